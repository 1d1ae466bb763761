/*
 * Shows a paged list of warrant official travel records waiting for confirmation, and lets the
 * user approve or reject a set of them. onCreate wires up the views and opens the filter dialog at
 * once. Scrolling near the end adds a null footer row and, after one second, calls
 * showHistory(true) to fetch the next page. A filter press or a successful confirmNow builds a
 * fresh WarrantOfficialList and adapter, resets page to 1, cancels pending delayed loads and calls
 * showHistory(false). The scroll listener, the network callbacks and these reload paths all share
 * page, loading, totalData and the current list.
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

import com.vallador.hrm.lib.adapter.AdapterWarrantOfficial;
import com.vallador.hrm.lib.api.ApiHRM;
import com.vallador.hrm.lib.dialog.FilterAbsentHistoryDialog;
import com.vallador.hrm.lib.dialog.LoadingDialog;
import com.vallador.hrm.lib.object.FilterAbsent;
import com.vallador.hrm.lib.object.WarrantOfficial;
import com.vallador.hrm.lib.object.WarrantOfficialList;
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

public class ListConfirmationWarrantOfficialActivity extends MAppActivity {
    /**
     * Values stored in mode. Within this class only MODE_NORMAL is ever set: at start, when the
     * confirmation bar is closed, and after a successful confirmation.
     */
    public static int MODE_NORMAL = 0;
    public static int MODE_SELECT = 1;

    /**
     * The list currently bound to the adapter. Each reload replaces it with a new object rather
     * than clearing it, and showHistory compares against it to drop stale load-more answers.
     */
    protected WarrantOfficialList warrantOfficialList;
    protected DrawerLayout layoutMain;
    protected LinearLayout llNodata, llBtnFilter, llBtnConfirmation;
    /**
     * Total record count from total_data in the last successful answer. The scroll listener stops
     * fetching once the adapter holds this many items, and it stays 0 until the first page
     * arrives.
     */
    protected int totalData;
    protected RecyclerView recyclerViewWarantOfficial;
    protected AdapterWarrantOfficial adapterWarrantOfficial;
    protected boolean loading = false;
    /**
     * page is the next page to request. visibleThreshold is sent as the page size (limit), so
     * after one full page the next request asks for page 2 with limit 8.
     */
    protected int totalItemCount, lastVisibleItem, page = 1, visibleThreshold = 8;
    protected Handler handler;
    protected Button btnFilter;
    protected String startDate, endDate, categoryAbsent;
    /**
     * Selected records. confirmNow sends only the values, and every reset swaps in a new empty map
     * rather than clearing this one.
     */
    protected  HashMap selectedItems;
    protected int mode;
    protected ImageView imageViewCloseConfirmation;
    protected Button btnAccept, btnReject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list_confirmation_warrant_official);

        // Set before any dialog, list or adapter is built, since each of them is handed activity.
        activity = this;

        // Setup toolbar
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);

        // Setup variable
        layoutMain = findViewById(R.id.layout_main);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loadingDialog = new LoadingDialog(activity);
        llNodata = findViewById(R.id.ll_no_data);

        // Setup recyclerview for history
        handler = new Handler();
        recyclerViewWarantOfficial = findViewById(R.id.rv_warrant_official);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerViewWarantOfficial.setLayoutManager(linearLayoutManager);
        recyclerViewWarantOfficial.setItemAnimator(new DefaultItemAnimator());
        // Fires a load-more when the last row is on screen. For example, with 8 rows loaded,
        // total_data 20 and last visible position 7: 8 <= 7 + 1 and 8 < 20, so a footer is added
        // and the next page is requested.
        recyclerViewWarantOfficial.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                if (!loading
                  && totalItemCount <= (lastVisibleItem +1)
                   && totalItemCount < totalData)
                {
                    // A null entry marks the footer row. A successful load-more removes the last
                    // entry, while stopLoadMore removes it only if it is still null.
                    warrantOfficialList.getWarrantOfficialArrayList().add(null);
                    adapterWarrantOfficial.notifyItemInserted(warrantOfficialList.getWarrantOfficialArrayList().size() - 1);
                    // The delayed fetch runs on this handler. Filter and confirmation reloads
                    // cancel it with removeCallbacksAndMessages, so it cannot fetch for a list
                    // that has been replaced.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showHistory(true);
                        }
                    }, 1000);

                    // This blocks further fetches while scrolling. It is cleared when the load-more's
                    // answer comes back, or when a filter or a confirmation reloads from page 1.
                    loading = true;
                }
            }
        });

        // The empty-state view shows until a full load returns at least one row.
        recyclerViewWarantOfficial.setVisibility(View.GONE);
        llNodata.setVisibility(View.VISIBLE);

        // An empty list and adapter exist before any filter is chosen, so the scroll listener and
        // the first reload always have objects to work with.
        warrantOfficialList = new WarrantOfficialList(activity);
        adapterWarrantOfficial = new AdapterWarrantOfficial(activity, warrantOfficialList, true);
        recyclerViewWarantOfficial.setAdapter(adapterWarrantOfficial);

        // Setup filter button
        btnFilter = findViewById(R.id.btn_filter);
        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog(true);
            }
        });

        loadingDialog = new LoadingDialog(activity);

        // Nothing is fetched until the dialog's button is pressed. Until then the scroll listener
        // stays idle, because totalData is 0.
        showFilterDialog(false);

        llBtnFilter = findViewById(R.id.ll_btn_filter);
        llBtnConfirmation = findViewById(R.id.ll_btn_confirmation);
        btnAccept = findViewById(R.id.btn_accept);
        btnReject = findViewById(R.id.btn_reject);
        imageViewCloseConfirmation = findViewById(R.id.iv_close_confirmation);

        // The screen starts with the filter row; the accept/reject bar and close icon stay hidden.
        showButtonFilter();

        setMode(MODE_NORMAL);
        selectedItems = new HashMap();

        // Leaves selection: drops every pick and rebinds all rows against the empty map, so none
        // reads as checked through isChecked.
        imageViewCloseConfirmation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMode(MODE_NORMAL);
                selectedItems = new HashMap();
                adapterWarrantOfficial.notifyDataSetChanged();
                showButtonFilter();
            }
        });

        // Accept and reject send the same selection and differ only in is_approved, which is 1 or
        // 0.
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
     * Builds a new dialog on every call, with both dates defaulting to today as dd-MM-yyyy. When
     * opened from the button, they are overwritten with the dates last stored in FilterAbsent.
     */
    public void showFilterDialog(boolean buttonClicked) {

        final FilterAbsentHistoryDialog filter = new FilterAbsentHistoryDialog(activity);
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dfDate = new SimpleDateFormat("dd-MM-yyyy");
        String currentDate = dfDate.format(c.getTime());

        filter.getTvStartDate().setText(currentDate);
        filter.getTvEndDate().setText(currentDate);

        // The category field of this shared absence filter does not apply to this list, so it is
        // hidden.
        filter.getTvCategoryAbsentLabel().setVisibility(View.GONE);
        filter.getSpinnerCategoryAbsent().setVisibility(View.GONE);

        if (buttonClicked) {
            // On the first open from onCreate buttonClicked is false, so this is skipped and
            // today's date stays in both fields.
            FilterAbsent filterAbsent = FilterAbsent.getInstance(activity);
            filter.getTvStartDate().setText(filterAbsent.getStartDate());
            filter.getTvEndDate().setText(filterAbsent.getEndDate());
        }

        filter.getBtnFilter().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //set filter
                startDate = filter.getTvStartDate().getText().toString();
                endDate = filter.getTvEndDate().getText().toString();
                FilterAbsent filterAbsent = FilterAbsent.getInstance(activity);
                filterAbsent.setEndDate(endDate);
                filterAbsent.setStartDate(startDate);

                // A new list and adapter replace the old ones. That marks any in-flight load-more
                // answer as stale, and paging restarts at page 1.
                warrantOfficialList = new WarrantOfficialList(activity);
                adapterWarrantOfficial = new AdapterWarrantOfficial(activity, warrantOfficialList, true);
                recyclerViewWarantOfficial.setAdapter(adapterWarrantOfficial);
                page = 1;
                // A load-more still waiting to start belonged to the old list.
                handler.removeCallbacksAndMessages(null);
                loading = false;

                filter.dismiss();
                // A full load: shows the loading dialog, and whether rows come back decides
                // between the list and the no-data view.
                showHistory(false);
            }
        });

        filter.show();
    }

    /**
     * Requests page number page, with limit visibleThreshold, from the
     * ListConfirmationWarrantOfficial service, and appends each returned record to the current
     * list. When loadMore is false, the loading dialog is shown and then dismissed on every way
     * out. When it is true, no dialog is used, the footer is removed on success, and server, parse
     * and connection failures call stopLoadMore.
     */
    protected void showHistory (final Boolean loadMore) {
        // A load-more answer is dropped once a filter or a confirmation has replaced the list it
        // was asked for.
        final WarrantOfficialList requestedList = warrantOfficialList;
        if (!loadMore) {
            loadingDialog.show();
        }

        try {
            apiHRM = ApiHRM.factory(this, "ListConfirmationWarrantOfficial");
            HashMap postData = new HashMap();
            postData.put("page", page);
            postData.put("limit", visibleThreshold);
            apiHRM.setPostData(postData);
            apiHRM.execute(new MApi.ApiListener() {
                @Override
                public void onResponse(String response) {
                    if (loadMore && requestedList != warrantOfficialList) {
                        return;
                    }
                    try {
                        JSONObject responseObj = new JSONObject(response);
                        String errCode = responseObj.getString("err_code");
                        String errMessage = responseObj.getString("err_message");

                        // An err_code of "0" (compared ignoring case) means success; any other
                        // code shows the server's err_message.
                        if (errCode.equalsIgnoreCase("0")) {
                            JSONObject data = responseObj.getJSONObject("data");
                            if (loadMore) {
                                // Removes the footer row added by the scroll listener, which is
                                // expected to still be last. The notified position equals the new
                                // size, which is the old last index.
                                warrantOfficialList.getWarrantOfficialArrayList().remove(warrantOfficialList.getWarrantOfficialArrayList().size() - 1);
                                adapterWarrantOfficial.notifyItemRemoved(warrantOfficialList.getWarrantOfficialArrayList().size());
                            }

                            // Refreshed on every successful answer, so the scroll listener's limit
                            // follows the server's latest count.
                            totalData = data.getInt("total_data");
                            JSONArray jsonArrResult  = data.getJSONArray("list");

                            // Each record is appended and announced one at a time, so the adapter
                            // inserts at the end of the list.
                            for (int i = 0; i < jsonArrResult.length(); i++) {
                                JSONObject objResult = jsonArrResult.getJSONObject(i);
                                String warrantOfficialId = objResult.getString("warrant_official_travel_id");
                                String warrantOfficialCode = objResult.getString("warrant_official_travel_code");
                                String startDateTime = objResult.getString("start_date");
                                String returnDateTime = objResult.getString("end_date");
                                String fullName = objResult.getString("full_name");
                                String nik = objResult.getString("nik");
                                String travelTo = objResult.getString("travel_to");
                                String description = objResult.getString("description");
                                String statusWarrantOfficial = objResult.getString("status_warrant_official_travel");
                                String isApprovedHead = objResult.getString("is_approved_head");

                                warrantOfficialList.addWarrantOfficial(new WarrantOfficial(activity)
                                        .setWarrantOfficialId(warrantOfficialId)
                                        .setWarrantOfficialCode(warrantOfficialCode)
                                        .setNik(nik)
                                        .setFullName(fullName)
                                        .setStartDate(startDateTime)
                                        .setEndDate(returnDateTime)
                                        .setTravelTo(travelTo)
                                        .setDescription(description)
                                        .setStatusWarrantOfficial(statusWarrantOfficial)
                                        .setIsApprovedHead(isApprovedHead)
                                );

                                adapterWarrantOfficial.notifyItemInserted(warrantOfficialList.getWarrantOfficialArrayList().size() - 1);
                            }

                            // page advances only when rows came back, so an empty answer leaves it
                            // unchanged for the next request. For example, after pages 1 and 2
                            // both return rows, page is 3.
                            if (jsonArrResult.length() > 0) {
                                if (!loadMore) {
                                    recyclerViewWarantOfficial.setVisibility(View.VISIBLE);
                                    llNodata.setVisibility(View.GONE);
                                }
                                page += 1;
                            } else {
                                // An empty load-more keeps the rows already shown; only an empty
                                // full load switches to the no-data view.
                                if (!loadMore) {
                                    recyclerViewWarantOfficial.setVisibility(View.GONE);
                                    llNodata.setVisibility(View.VISIBLE);
                                }
                            }

                            // Lets scrolling fetch again. A full load leaves loading as the filter
                            // or confirmation path set it.
                            if (loadMore) {
                                loading = false;
                            }
                        } else {
                            Snackbar.make(layoutMain, errMessage, Snackbar.LENGTH_LONG).show();
                            if (loadMore) {
                                stopLoadMore();
                            }
                        }


                        if (!loadMore) {
                            loadingDialog.dismiss();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                        Snackbar.make(layoutMain, getResources().getString(R.string.parse_error), Snackbar.LENGTH_LONG).show();
                        if (!loadMore) {
                            loadingDialog.dismiss();
                        } else {
                            stopLoadMore();
                        }
                    }
                }
                @Override
                public void onErrorResponse(Exception error) {
                    if (loadMore && requestedList != warrantOfficialList) {
                        return;
                    }
                    Snackbar.make(layoutMain, getResources().getString(R.string.connection_error), Snackbar.LENGTH_LONG).show();
                    if (!loadMore) {
                        loadingDialog.dismiss();
                    } else {
                        stopLoadMore();
                    }

                }
            });
        } catch (MApiException e) {
            e.printStackTrace();
            Snackbar.make(layoutMain, getResources().getString(R.string.unexpected_error), Snackbar.LENGTH_LONG).show();
            if (!loadMore) {
                loadingDialog.dismiss();
            }
        }

    }

    /**
     * Ends a load-more that brought no page: drops the footer row if it is still last, so that
     * the next scroll can ask again.
     */
    protected void stopLoadMore() {
        int last = warrantOfficialList.getWarrantOfficialArrayList().size() - 1;
        // The null check keeps a real record from being removed if the footer has already been
        // taken out.
        if (last >= 0 && warrantOfficialList.getWarrantOfficialArrayList().get(last) == null) {
            warrantOfficialList.getWarrantOfficialArrayList().remove(last);
            adapterWarrantOfficial.notifyItemRemoved(last);
        }
        loading = false;
    }

    /**
     * Sends every value in selectedItems to the ConfirmationWarrantOfficial service with
     * is_approved set to 1 or 0, and on success leaves selection mode and reloads from page 1.
     * After a success the loading dialog stays open, because the reload's showHistory(false) shows
     * it again and dismisses it later.
     */
    public void confirmNow(boolean isApproved) {
        loadingDialog.show();
        try {
            apiHRM = ApiHRM.factory(this, "ConfirmationWarrantOfficial");
            HashMap postData = new HashMap();

            if (isApproved) {
                postData.put("is_approved", "1");
            } else {
                postData.put("is_approved", "0");
            }

            String warrantOfficialId = "";

            // Packs the ids into one string of indexed pairs. For example, values "7" and "9" give
            // "&warrant_official_travel_id[0]=7&warrant_official_travel_id[1]=9". Order follows
            // HashMap iteration, which is unspecified, and an empty selection gives an empty
            // string.
            int i = 0;
            Iterator it = selectedItems.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry)it.next();
                warrantOfficialId += "&warrant_official_travel_id[" + i + "]=" + pair.getValue();
                i++;
            }

            postData.put("warrant_official_travel_id", warrantOfficialId);

            apiHRM.setPostData(postData);
            apiHRM.execute(new MApi.ApiListener() {
                @Override
                public void onResponse(String response) {
                    System.out.println(response);
                    try {
                        JSONObject responseObj = new JSONObject(response);
                        String errCode = responseObj.getString("err_code");
                        String errMessage = responseObj.getString("err_message");

                        if (errCode.equalsIgnoreCase("0")) {
                            JSONObject data = responseObj.getJSONObject("data");

                            // Returns to the starting state: filter row, normal mode, no
                            // selection, page 1, and a new list and adapter so that old load-more
                            // answers are ignored.
                            showButtonFilter();
                            setMode(MODE_NORMAL);
                            selectedItems = new HashMap();
                            page = 1;

                            warrantOfficialList = new WarrantOfficialList(activity);
                            adapterWarrantOfficial = new AdapterWarrantOfficial(activity, warrantOfficialList, true);
                            recyclerViewWarantOfficial.setAdapter(adapterWarrantOfficial);
                            // Cancels any delayed load-more aimed at the replaced list before the
                            // reload starts.
                            handler.removeCallbacksAndMessages(null);
                            showHistory(false);
                            // Clears any load-more block left over from before the confirmation.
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

    /**
     * Swaps the filter row for the accept/reject row and shows the close icon; showButtonFilter
     * reverses all three changes.
     */
    public void showButtonConfirmation() {
        llBtnConfirmation.setVisibility(View.VISIBLE);
        llBtnFilter.setVisibility(View.GONE);
        imageViewCloseConfirmation.setVisibility(View.VISIBLE);
    }

    public void showButtonFilter() {
        llBtnConfirmation.setVisibility(View.GONE);
        llBtnFilter.setVisibility(View.VISIBLE);
        imageViewCloseConfirmation.setVisibility(View.GONE);
    }

    public int getMode() {
        return mode;
    }

    /**
     * Only stores the value and changes no views, so this class pairs it with showButtonFilter.
     * Returns this for chaining.
     */
    public ListConfirmationWarrantOfficialActivity setMode(int mode) {
        this.mode = mode;
        return this;
    }

    /**
     * A repeated key replaces its earlier value, so confirmNow sends each key's value once.
     */
    public void addSelectedItems(String key, String value) {
        selectedItems.put(key, value);
    }

    /**
     * Removing a key that is not present does nothing.
     */
    public void removeSelectedItems(String key) {
        if (selectedItems.get(key) != null) {
            selectedItems.remove(key);
        }
    }

    /**
     * Tests whether the key is present, not what value it maps to.
     */
    public boolean isChecked(String key) {
        return selectedItems.containsKey(key);
    }
}
