/*
 * Shows a paged list of absence requests waiting for confirmation and lets the user approve or
 * reject a selection of them. onCreate wires the views and asks for page 1; showHistory posts page
 * and limit to the "ListConfirmationAbsent" call and appends each returned row to absentList,
 * whose adapter the RecyclerView shows. Scrolling to the last row appends a null placeholder and,
 * a second later, requests the next page. Applying a filter or a successful confirmation replaces
 * absentList and its adapter, resets page to 1 and reloads. The loading flag, page, totalData and
 * the current absentList are shared by all these paths.
 */
package com.vallador.hrm;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vallador.hrm.lib.adapter.AdapterAbsent;
import com.vallador.hrm.lib.api.ApiHRM;
import com.vallador.hrm.lib.dialog.FilterAbsentHistoryDialog;
import com.vallador.hrm.lib.dialog.LoadingDialog;
import com.vallador.hrm.lib.object.Absent;
import com.vallador.hrm.lib.object.AbsentList;
import com.vallador.hrm.lib.object.FilterAbsent;
import com.vallador.hrm.mapp.mApi.MApi;
import com.vallador.hrm.mapp.mApi.MApiException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both selection mode and the selected ids live in this activity; the getters and add/remove
 * methods are public, so code outside this class can read and change them.
 */
public class ListConfirmationAbsentActivity extends MAppActivity {
    public static int MODE_NORMAL = 0;
    public static int MODE_SELECT = 1;

    protected DrawerLayout layoutMain;

    protected RecyclerView recyclerViewConfAbsent;

    protected Handler handler;

    /**
     * Both are refreshed from the layout manager on every scroll event and only feed the load-more
     * test.
     */
    protected int lastVisibleItem, totalItemCount;

    /**
     * True from the moment a placeholder row is added until the next page is handled or
     * stopLoadMore runs; while true, scrolling starts no further request.
     */
    protected boolean loading = false;

    /**
     * Replaced wholesale on filter and after confirmation, so any code holding an old reference is
     * working with a list no longer on screen.
     */
    protected AbsentList absentList;

    protected AdapterAbsent adapterAbsent;

    protected LinearLayout llNodata, llBtnFilter, llBtnConfirmation;

    /**
     * Next page to request, 1-based; it only grows when a response brings at least one row.
     */
    protected int page = 1;

    /**
     * Sent as the request's limit, so it is the page size as well as the count of rows per step.
     */
    protected int visibleThreshold = 8;

    /**
     * Server's total_data from the latest successful response; the scroll test stops loading once
     * the held rows reach it.
     */
    protected int totalData;

    protected Button btnFilter;

    /**
     * Holds the category key chosen in the filter dialog (for example "sick"), not the displayed
     * label.
     */
    protected String categoryAbsent;

    protected String startDate;

    protected String endDate;

    /**
     * Holds MODE_NORMAL or MODE_SELECT; nothing in this class reads it beyond getMode.
     */
    protected int mode;

    /**
     * Raw map of key to value; confirmNow sends only the values, in the map's iteration order.
     */
    protected HashMap selectedItems;

    protected Button btnAccept;

    protected Button btnReject;

    protected ImageView imageViewCloseConfirmation;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_confirmation_absent);
        activity = this;

        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        layoutMain = findViewById(R.id.layout_main);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loadingDialog = new LoadingDialog(activity);

        recyclerViewConfAbsent = findViewById(R.id.rv_conf_absent);
        llNodata = findViewById(R.id.ll_no_data);

        // Created on the main thread, so the delayed load-more runs there and may touch views.
        handler = new Handler();


        // Kept final so the scroll listener can query it for the item count and the last visible
        // position.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        recyclerViewConfAbsent.setLayoutManager(linearLayoutManager);
        recyclerViewConfAbsent.setItemAnimator(new DefaultItemAnimator());

        recyclerViewConfAbsent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // Loads the next page only when no load is in progress, the last item is visible
                // and fewer items are held than the server's total_data. Setting loading to true
                // blocks further triggers while the request runs; the load-more's answer, or a
                // reload from page 1, sets it back to false.
                if(!loading && totalItemCount <= ((lastVisibleItem + 1)) && totalItemCount < totalData) {
                    // The null entry is the placeholder row; showHistory(true) removes the last
                    // entry before appending, so it must still be last when the answer arrives.
                    absentList.getAbsentArrayList().add(null);
                    adapterAbsent.notifyItemInserted(absentList.getAbsentArrayList().size() - 1);
                    // The one-second delay is the only gap in which the filter or a confirmation
                    // can cancel the pending load through removeCallbacksAndMessages.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showHistory(true);
                        }
                    }, 1000);
                    loading = true;
                }
            }
        });

        // Until the first page arrives the list is hidden and the no-data view shown; showHistory
        // swaps them once rows come back.
        recyclerViewConfAbsent.setVisibility(View.GONE);
        llNodata.setVisibility(View.VISIBLE);

        absentList = new AbsentList(activity);
        adapterAbsent = new AdapterAbsent(activity, absentList, true);
        recyclerViewConfAbsent.setAdapter(adapterAbsent);

        btnFilter = findViewById(R.id.btn_filter);
        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog(true);
            }
        });

        // The request starts before the button views below are looked up, but its answer comes
        // back through a callback that runs later.
        showHistory(false);

        llBtnFilter = findViewById(R.id.ll_btn_filter);
        llBtnConfirmation = findViewById(R.id.ll_btn_confirmation);
        btnAccept = findViewById(R.id.btn_accept);
        btnReject = findViewById(R.id.btn_reject);
        imageViewCloseConfirmation = findViewById(R.id.iv_close_confirmation);

        // Must follow the findViewById calls above, since it sets the visibility of those views.
        showButtonFilter();
        setMode(MODE_NORMAL);
        selectedItems = new HashMap();


        // Leaving selection mode empties the map and rebinds every row, then brings the filter
        // button back.
        imageViewCloseConfirmation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMode(MODE_NORMAL);
                selectedItems = new HashMap();
                adapterAbsent.notifyDataSetChanged();
                showButtonFilter();
            }
        });

        // Both buttons send every id in selectedItems; only the approval flag differs.
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmNow(true);
            }
        });

        btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmNow(false);
            }
        });



    }



    /**
     * Requests page "page" with "visibleThreshold" rows; loadMore false shows the loading dialog
     * and controls list/no-data visibility, loadMore true instead clears the placeholder and the
     * loading flag. The request carries only page and limit.
     */
    protected void showHistory(final boolean loadMore) {
        // A load-more answer is dropped once a filter or a confirmation has replaced the list it
        // was asked for.
        final AbsentList requestedList = absentList;

        if(!loadMore) {
            loadingDialog.show();
        }

        try{
            apiHRM = ApiHRM.factory(this, "ListConfirmationAbsent");
            HashMap postData = new HashMap();
            // Example: with total_data 20 and limit 8, pages 1, 2 and 3 bring 8, 8 and 4 rows;
            // after page 3 the list holds 20, which is not below totalData, so scrolling stops
            // asking.
            postData.put("page", page);
            postData.put("limit", visibleThreshold);
            apiHRM.setPostData(postData);
            apiHRM.execute(new MApi.ApiListener() {
                @Override
                public void onResponse(String response) {
                    // Only load-more answers are checked; a page-1 answer is always applied to
                    // whatever absentList is current.
                    if(loadMore && requestedList != absentList) {
                        return;
                    }
                    try {
                        JSONObject responseObj = new JSONObject(response);
                        String errCode = responseObj.getString("err_code");
                        String errMessage = responseObj.getString("err_message");
                        if(errCode.equalsIgnoreCase("0")) {
                            JSONObject data = responseObj.getJSONObject("data");

                            // Drops the placeholder added by the scroll listener; the notified
                            // position equals the new size, which was the placeholder's index.
                            if(loadMore) {
                                absentList.getAbsentArrayList().remove(absentList.getAbsentArrayList().size() - 1);
                                adapterAbsent.notifyItemRemoved(absentList.getAbsentArrayList().size());
                            }

                            // Read before the rows are parsed; if "list" or any field of a row is
                            // missing, the JSONException path runs and the rows already appended
                            // stay in the list.
                            totalData = data.getInt("total_data");
                            JSONArray jsonArrResult = data.getJSONArray("list");
                            for(int i = 0; i < jsonArrResult.length(); i++) {
                                JSONObject objResult = jsonArrResult.getJSONObject(i);
                                String absentId = objResult.getString("absent_id");
                                String absentCode = objResult.getString("absent_code");
                                String furloughType = objResult.getString("furlough_type");
                                String absentCategory = objResult.getString("absent_category");
                                String nik = objResult.getString("nik");
                                String fullName = objResult.getString("full_name");
                                String absentStartDate = objResult.getString("absent_start_date");
                                String absentEndDate = objResult.getString("absent_end_date");
                                String reasonName = objResult.getString("reason_name");
                                String reasonDescription = objResult.getString("reason_description");
                                String statusAbsent = objResult.getString("status_absent");
                                String isApprovedHead = objResult.getString("is_approved_head");

                                absentList.addAbsent(new Absent(activity)
                                    .setAbsentId(absentId)
                                    .setNik(nik)
                                    .setFullName(fullName)
                                    .setAbsentCode(absentCode)
                                    .setFurloughType(furloughType)
                                    .setAbsentCategory(absentCategory)
                                    .setAbsentStartDate(absentStartDate)
                                    .setAbsentEndDate(absentEndDate)
                                    .setReasonName(reasonName)
                                    .setReasonDescription(reasonDescription)
                                    .setAbsentStatus(statusAbsent)
                                    .setIsApprovedHead(isApprovedHead)
                                );
                                adapterAbsent.notifyItemInserted(absentList.getAbsentArrayList().size() - 1);
                            }

                            // An empty page leaves page unchanged, so the next load asks for the
                            // same page again.
                            if(jsonArrResult.length() > 0) {
                                if(!loadMore) {
                                    recyclerViewConfAbsent.setVisibility(View.VISIBLE);
                                    llNodata.setVisibility(View.GONE);
                                }

                                page += 1;
                            } else {
                                if(!loadMore) {
                                    recyclerViewConfAbsent.setVisibility(View.GONE);
                                    llNodata.setVisibility(View.VISIBLE);
                                }
                            }

                            // An error code on a load-more goes through stopLoadMore instead,
                            // which also resets loading.
                            if(loadMore) {
                                loading = false;
                            }
                        } else {
                            Snackbar.make(layoutMain, errMessage, Snackbar.LENGTH_LONG).show();
                            if(loadMore) {
                                stopLoadMore();
                            }
                        }
                        // The dialog is dismissed on both the success and the server-error branch
                        // of a first-page load.
                        if(!loadMore) {
                            loadingDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Snackbar.make(layoutMain, getResources().getString(R.string.parse_error), Snackbar.LENGTH_LONG).show();
                        if(!loadMore) {
                            loadingDialog.dismiss();
                        } else {
                            stopLoadMore();
                        }
                    }
                }

                @Override
                public void onErrorResponse(Exception error) {
                    // A failed load-more for a list that has since been replaced is ignored, so it
                    // cannot remove a row from the new list.
                    if(loadMore && requestedList != absentList) {
                        return;
                    }
                    Snackbar.make(layoutMain, getResources().getString(R.string.connection_error), Snackbar.LENGTH_LONG).show();
                    if(!loadMore) {
                        loadingDialog.dismiss();
                    } else {
                        stopLoadMore();
                    }
                }
            });
        } catch (MApiException e) {
            Snackbar.make(layoutMain, getResources().getString(R.string.unexpected_error), Snackbar.LENGTH_LONG).show();
            e.printStackTrace();
            if(!loadMore) {
                loadingDialog.dismiss();
            }
        }

    }

    /**
     * Ends a load-more that brought no page: drops the placeholder row if it is still last, so
     * that the next scroll can ask again.
     */
    protected void stopLoadMore() {
        // The null check keeps a real row from being removed when the placeholder is already gone.
        int last = absentList.getAbsentArrayList().size() - 1;
        if(last >= 0 && absentList.getAbsentArrayList().get(last) == null) {
            absentList.getAbsentArrayList().remove(last);
            adapterAbsent.notifyItemRemoved(last);
        }
        loading = false;
    }

    /**
     * Entered from outside this class; it hides the filter row and shows the accept/reject row
     * with its close icon.
     */
    public void showButtonConfirmation() {
        llBtnConfirmation.setVisibility(View.VISIBLE);
        llBtnFilter.setVisibility(View.GONE);
        imageViewCloseConfirmation.setVisibility(View.VISIBLE);
    }

    /**
     * Opposite of showButtonConfirmation; called at start-up, on close and after a successful
     * confirmation.
     */
    public void showButtonFilter() {
        llBtnConfirmation.setVisibility(View.GONE);
        llBtnFilter.setVisibility(View.VISIBLE);
        imageViewCloseConfirmation.setVisibility(View.GONE);
    }

    /**
     * Opens the filter dialog with both dates set to today; buttonClicked true replaces them, and
     * the category, with the values last saved in FilterAbsent.
     */
    public void showFilterDialog(boolean buttonClicked) {
        final FilterAbsentHistoryDialog filter = new FilterAbsentHistoryDialog(activity);
        Calendar c = Calendar.getInstance();
        // The same dd-MM-yyyy text is later read back from the dialog as startDate and endDate.
        SimpleDateFormat dfDate  = new SimpleDateFormat("dd-MM-yyyy");

        String currentDate = dfDate.format(c.getTime());

        filter.getTvStartDate().setText(currentDate);
        filter.getTvEndDate().setText(currentDate);

        if(buttonClicked) {
            FilterAbsent filterAbsent = FilterAbsent.getInstance(activity);
            String categoryAbsentTemp = filterAbsent.getCategoryAbsent();

            // Stored keys are turned back into the localized labels the spinner holds; a key not
            // in the chain is used as it stands when looking up the index.
            if(!categoryAbsentTemp.equalsIgnoreCase("")) {
                if(categoryAbsentTemp.equalsIgnoreCase("sick")) {
                    categoryAbsentTemp = getResources().getString(R.string.sick);
                } else if (categoryAbsentTemp.equalsIgnoreCase("cut_salary")) {
                    categoryAbsentTemp = getResources().getString(R.string.furlough_cut_salary);
                } else if (categoryAbsentTemp.equalsIgnoreCase("cut_furlough")) {
                    categoryAbsentTemp = getResources().getString(R.string.furlough_cut_furlough);
                } else if (categoryAbsentTemp.equalsIgnoreCase("permit")) {
                    categoryAbsentTemp = getResources().getString(R.string.permit);
                } else if (categoryAbsentTemp.equalsIgnoreCase("not_attendance")) {
                    categoryAbsentTemp = getResources().getString(R.string.not_attendance);
                }

                // The spinner is positioned by the label's index in the dialog's category list.
                filter.getSpinnerCategoryAbsent().setSelection(filter.getListCategoryAbsent().indexOf(categoryAbsentTemp));
            }

            if(!filterAbsent.getStartDate().equalsIgnoreCase("")) {
                filter.getTvStartDate().setText(filterAbsent.getStartDate());
            }

            if(!filterAbsent.getEndDate().equalsIgnoreCase("")) {
                filter.getTvEndDate().setText(filterAbsent.getEndDate());
            }
        }

        filter.getBtnFilter().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reverse mapping turns the selected label into its key; a label matching none
                // of the five is kept as the text itself.
                categoryAbsent = filter.getSpinnerCategoryAbsent().getSelectedItem().toString();

                if(categoryAbsent.equalsIgnoreCase(getResources().getString(R.string.sick))) {
                    categoryAbsent = "sick";
                } else if (categoryAbsent.equalsIgnoreCase(getResources().getString(R.string.furlough_cut_salary))) {
                    categoryAbsent = "cut_salary";
                } else if (categoryAbsent.equalsIgnoreCase(getResources().getString(R.string.furlough_cut_furlough))) {
                    categoryAbsent = "cut_furlough";
                } else if (categoryAbsent.equalsIgnoreCase(getResources().getString(R.string.permit))) {
                    categoryAbsent = "permit";
                } else if (categoryAbsent.equalsIgnoreCase(getResources().getString(R.string.not_attendance))) {
                    categoryAbsent = "not_attendance";
                }
                startDate = filter.getTvStartDate().getText().toString();
                endDate = filter.getTvEndDate().getText().toString();

                // Saving to FilterAbsent is what lets the next opening of the dialog show these
                // choices.
                FilterAbsent filterAbsent = FilterAbsent.getInstance(activity);
                filterAbsent.setCategoryAbsent(categoryAbsent);
                filterAbsent.setEndDate(endDate);
                filterAbsent.setStartDate(startDate);

                // A fresh list and adapter replace the old ones instead of clearing them, which is
                // what makes the requestedList check in showHistory drop late load-more answers.
                absentList = new AbsentList(activity);
                adapterAbsent = new AdapterAbsent(activity, absentList, true);
                recyclerViewConfAbsent.setAdapter(adapterAbsent);
                page = 1;
                // A load-more still waiting to start belonged to the old list.
                handler.removeCallbacksAndMessages(null);
                loading = false;
                filter.dismiss();
                showHistory(false);
            }
        });

        filter.show();
    }

    public int getMode() {
        return mode;
    }

    /**
     * Returns this so that calls can be chained.
     */
    public ListConfirmationAbsentActivity setMode(int mode) {
        this.mode = mode;
        return this;
    }

    /**
     * Putting the same key again overwrites its value, so each key is sent at most once.
     */
    public void addSelectedItems(String key, String value) {
        selectedItems.put(key, value);
    }

    /**
     * A key mapped to null is left in the map, since only non-null values are removed.
     */
    public void removeSelectedItems(String key) {
        if(selectedItems.get(key) != null) {
            selectedItems.remove(key);
        }
    }

    /**
     * Tests the key only, so a key mapped to null still counts as checked.
     */
    public boolean isChecked(String key) {
        return selectedItems.containsKey(key);
    }

    /**
     * Sends the selected values to "ConfirmationAbsent" with is_approved "1" or "0"; on success it
     * leaves selection mode and reloads page 1, otherwise the selection and mode are kept.
     */
    public void confirmNow(boolean isApproved) {
        loadingDialog.show();
        try{
            apiHRM = ApiHRM.factory(this, "ConfirmationAbsent");
            HashMap postData = new HashMap();

            if(isApproved) {
                postData.put("is_approved", "1");
            } else {
                postData.put("is_approved", "0");
            }

            // Builds one string from every value, for example values A and B give
            // "&absent_id[0]=A&absent_id[1]=B"; an empty map sends an empty string.
            String absentId = "";

            int i = 0;
            Iterator it = selectedItems.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry)it.next();
                absentId += "&absent_id[" + i + "]=" + pair.getValue();
                i += 1;
            }

            postData.put("absent_id", absentId);
            apiHRM.setPostData(postData);
            apiHRM.execute(new MApi.ApiListener() {
                @Override
                public void onResponse(String response) {
                    System.out.println(response);
                    try {
                        JSONObject responseObj = new JSONObject(response);
                        String errCode = responseObj.getString("err_code");
                        String errMessage = responseObj.getString("err_message");
                        if(errCode.equalsIgnoreCase("0")) {
                            // The result is unused, but a missing "data" object throws and takes
                            // the parse-error path even with err_code "0".
                            responseObj.getJSONObject("data");

                            // Resets the same state as the close icon, then replaces list and
                            // adapter as the filter does.
                            showButtonFilter();
                            setMode(MODE_NORMAL);
                            selectedItems = new HashMap();
                            page = 1;

                            absentList = new AbsentList(activity);
                            adapterAbsent = new AdapterAbsent(activity, absentList, true);
                            recyclerViewConfAbsent.setAdapter(adapterAbsent);
                            handler.removeCallbacksAndMessages(null);
                            showHistory(false);
                            // Safe to clear after the call because showHistory(false) returns
                            // before its response is handled.
                            loading = false;
                        } else {
                            Snackbar.make(layoutMain, errMessage, Snackbar.LENGTH_LONG).show();
                            // After a success the reload's own answer closes the loading dialog.
                            loadingDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Snackbar.make(layoutMain, getResources().getString(R.string.parse_error), Snackbar.LENGTH_LONG).show();
                        loadingDialog.dismiss();
                    }
                }

                // A failed connection keeps the selection, so the user can press accept or reject
                // again.
                @Override
                public void onErrorResponse(Exception error) {
                    Snackbar.make(layoutMain, getResources().getString(R.string.connection_error), Snackbar.LENGTH_LONG).show();
                    loadingDialog.dismiss();
                }
            });
        } catch (MApiException e) {
            Snackbar.make(layoutMain, getResources().getString(R.string.unexpected_error), Snackbar.LENGTH_LONG).show();
            e.printStackTrace();
            loadingDialog.dismiss();
        }
    }



}
