/*
 * Shows a paged list of permit-out requests awaiting confirmation, fetched from the HRM API, and
 * lets the user approve or reject the selected ones. onCreate wires the list, scroll listener and
 * buttons, then opens the filter dialog; applying the filter swaps in a fresh list and adapter and
 * calls showHistory for page 1, whose answers append rows and advance page. Reaching the list's
 * end adds a null placeholder row and, after a delay, asks for the next page; the loading flag and
 * the requestedList check keep one load-more at a time and drop answers meant for a replaced list.
 * Selection lives in selectedItems through addSelectedItems, removeSelectedItems and isChecked,
 * while mode and the two button bars switch between filtering and confirming. confirmNow posts the
 * selected ids and, on success, returns to normal mode and reloads from page 1.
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

import com.vallador.hrm.lib.adapter.AdapterPermitOut;
import com.vallador.hrm.lib.api.ApiHRM;
import com.vallador.hrm.lib.dialog.FilterAbsentHistoryDialog;
import com.vallador.hrm.lib.dialog.LoadingDialog;
import com.vallador.hrm.lib.object.FilterAbsent;
import com.vallador.hrm.lib.object.PermitOut;
import com.vallador.hrm.lib.object.PermitOutList;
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

public class ListConfirmationPermitOutActivity extends MAppActivity {
    /**
     * Backs the adapter and is replaced, never cleared, on each filter or confirmation reload; its
     * array list may end with a null placeholder while a load-more is pending.
     */
    protected PermitOutList permitOutList;
    protected RecyclerView recyclerViewPermitOut;
    protected AdapterPermitOut adapterPermitOut;
    /**
     * True from the moment a load-more is queued until its answer arrives or stopLoadMore runs;
     * the scroll listener queues nothing while it is set.
     */
    protected boolean loading = false;
    /**
     * Next page to request: reset to 1 on every reload and advanced only when a page brings at
     * least one row.
     */
    protected int page = 1;
    /**
     * Sent as the request's "limit", so each page asks for 8 rows.
     */
    protected int visibleThreshold = 8;
    protected String categoryAbsent;

    protected LinearLayout llNodata;
    protected Handler handler;
    /**
     * The server's "total_data" from the latest successful page; scrolling stops asking for more
     * once the adapter's item count reaches it.
     */
    protected int totalData;
    protected int lastVisibleItem;
    protected int totalItemCount;

    protected String startDate;
    protected String endDate;

    protected DrawerLayout layoutMain;
    /**
     * Raw map from key to value; confirmNow posts its values as the ids, and it is replaced by a
     * new map rather than cleared.
     */
    protected HashMap selectedItems;

    protected LinearLayout llBtnFilter;
    protected LinearLayout llBtnConfirmation;
    protected Button btnFilter;
    protected Button btnAccept;
    protected Button btnReject;

    protected ImageView imageViewCloseConfirmation;

    /**
     * The mode constants are only stored and returned through setMode and getMode in this class.
     */
    public static int MODE_NORMAL = 0;
    public static int MODE_SELECT = 1;
    protected int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_confirmation_permit_out);
        activity = this;

        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        layoutMain = findViewById(R.id.layout_main);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loadingDialog = new LoadingDialog(activity);

        llNodata = findViewById(R.id.ll_no_data);
        handler = new Handler();

        recyclerViewPermitOut = findViewById(R.id.rv_permit_out);
        // Kept final so the scroll listener can read the item count and last visible position from
        // it.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerViewPermitOut.setLayoutManager(linearLayoutManager);
        recyclerViewPermitOut.setItemAnimator(new DefaultItemAnimator());

        // Load the next page with a placeholder item once the end of the list is reached
        recyclerViewPermitOut.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // Example: totalData 20, 8 rows loaded and row index 7 visible gives 8 <= 8 and 8
                // < 20, so a page is queued; the placeholder then raises the count to 9.
                if (!loading && totalItemCount <= (lastVisibleItem + 1) && totalItemCount < totalData) {
                    // The null entry is the placeholder row; a successful load-more removes the
                    // last element, and stopLoadMore removes it on failure.
                    permitOutList.getPermitOutArrayList().add(null);
                    adapterPermitOut.notifyItemInserted(permitOutList.getPermitOutArrayList().size() - 1);

                    // The request starts 1000 ms later; a reload removes this pending callback
                    // through handler.removeCallbacksAndMessages.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            showHistory(true);
                        }
                    }, 1000);

                    // Set straight away, so further scroll events before the delayed load cannot
                    // queue a second page. The load-more's answer, or a reload from page 1, clears
                    // it.
                    loading = true;
                }
            }
        });

        // Starts on the no-data view until a first page brings rows.
        recyclerViewPermitOut.setVisibility(View.GONE);
        llNodata.setVisibility(View.VISIBLE);

        // An empty list and adapter exist before any filter is applied, so the scroll listener
        // never works on null; with totalData still 0 it cannot queue a load.
        permitOutList = new PermitOutList(activity);
        adapterPermitOut = new AdapterPermitOut(activity, permitOutList, true);

        recyclerViewPermitOut.setAdapter(adapterPermitOut);

        btnFilter = findViewById(R.id.btn_filter);
        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog(true);
            }
        });
        loadingDialog = new LoadingDialog(activity);


        // Opens the filter with today's date in both fields; nothing is loaded until its button is
        // pressed.
        showFilterDialog(false);

        llBtnFilter = findViewById(R.id.ll_btn_filter);
        llBtnConfirmation = findViewById(R.id.ll_btn_confirmation);

        btnAccept = findViewById(R.id.btn_accept);
        btnReject = findViewById(R.id.btn_reject);

        imageViewCloseConfirmation = findViewById(R.id.iv_close_confirmation);

        // Starts in normal mode with the filter bar shown; selectedItems is created here, before
        // any accept, reject or close click can read it.
        showButtonFilter();
        setMode(MODE_NORMAL);
        selectedItems = new HashMap();

        imageViewCloseConfirmation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves select mode, drops the selection and redraws every row after the
                // selection is emptied.
                setMode(MODE_NORMAL);
                selectedItems = new HashMap();
                adapterPermitOut.notifyDataSetChanged();
                showButtonFilter();
            }
        });

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accept posts is_approved "1" and reject posts "0" for the same selection.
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
     * Builds a new dialog on each call; buttonClicked true pre-fills it with the dates last stored
     * in FilterAbsent, false with today's date.
     */
    public void showFilterDialog(boolean buttonClicked) {
        final FilterAbsentHistoryDialog filter = new FilterAbsentHistoryDialog(activity);
        Calendar c = Calendar.getInstance();
        // Formats as two-digit day, two-digit month and four-digit year joined by hyphens.
        SimpleDateFormat dfDate = new SimpleDateFormat("dd-MM-yyyy");
        String currentDate = dfDate.format(c.getTime());
        filter.getTvStartDate().setText(currentDate);
        filter.getTvEndDate().setText(currentDate);

        // This screen has no absence category, so its label and spinner are hidden.
        filter.getTvCategoryAbsentLabel().setVisibility(View.GONE);
        filter.getSpinnerCategoryAbsent().setVisibility(View.GONE);

        if (buttonClicked) {
            FilterAbsent filterAbsent = FilterAbsent.getInstance(activity);
            filter.getTvStartDate().setText(filterAbsent.getStartDate());
            filter.getTvEndDate().setText(filterAbsent.getEndDate());
        }

        filter.getBtnFilter().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen dates go to fields and the FilterAbsent instance, so the next
                // button-opened dialog shows them; showHistory posts only page and limit.
                startDate = filter.getTvStartDate().getText().toString();
                endDate = filter.getTvEndDate().getText().toString();

                FilterAbsent filterAbsent = FilterAbsent.getInstance(activity);
                filterAbsent.setEndDate(endDate);
                filterAbsent.setStartDate(startDate);

                // The new list object is what makes a load-more answer for the old list fail the
                // requestedList check and be dropped.
                permitOutList = new PermitOutList(activity);
                adapterPermitOut = new AdapterPermitOut(activity, permitOutList, true);
                recyclerViewPermitOut.setAdapter(adapterPermitOut);
                page = 1;
                // A load-more still waiting to start belonged to the old list.
                handler.removeCallbacksAndMessages(null);
                // Cleared so that scrolling the new list can queue its own pages.
                loading = false;
                filter.dismiss();
                // loadMore false, so this load shows the blocking dialog and sets the list or
                // no-data view.
                showHistory(false);
            }
        });
        filter.show();
    }

    /**
     * loadMore false is a first-page load under the loading dialog; true is a scroll-triggered
     * page that ends by removing the placeholder and clearing loading.
     */
    protected void showHistory(final Boolean loadMore) {
        // A load-more answer is dropped once a filter or a confirmation has replaced the list it
        // was asked for.
        final PermitOutList requestedList = permitOutList;
        if (!loadMore) {
            loadingDialog.show();
        }

        try {
            // The factory may throw MApiException, which is caught at the end of this method.
            apiHRM = ApiHRM.factory(this, "ListConfirmationPermitOut");
            HashMap postData = new HashMap();
            // Example: page 2 with limit 8 asks for the second page of 8 rows.
            postData.put("page", page);
            postData.put("limit", visibleThreshold);

            apiHRM.setPostData(postData);
            apiHRM.execute(new MApi.ApiListener() {
                @Override
                public void onResponse(String response) {
                    if (loadMore && requestedList != permitOutList) {
                        return;
                    }
                    try {
                        JSONObject responseObj = new JSONObject(response);

                        String errCode = responseObj.getString("err_code");
                        String errMessage = responseObj.getString("err_message");

                        // Only err_code "0" counts as success; any other code shows err_message
                        // from the same answer.
                        if (errCode.equalsIgnoreCase("0")) {
                            JSONObject data = responseObj.getJSONObject("data");
                            if (loadMore) {
                                // Removes the last element, which is the scroll listener's
                                // placeholder; after removal the size equals its old index, e.g. 9
                                // items become 8 and index 8 is notified.
                                permitOutList.getPermitOutArrayList().remove(permitOutList.getPermitOutArrayList().size() - 1);
                                adapterPermitOut.notifyItemRemoved(permitOutList.getPermitOutArrayList().size());
                            }

                            // Refreshed on every page so the scroll listener compares against the
                            // server's latest total.
                            totalData = data.getInt("total_data");
                            JSONArray jsonArrResult = data.getJSONArray("list");
                            JSONObject objResult;
                            for (int i = 0; i < jsonArrResult.length(); i++) {
                                // A missing key makes getString throw JSONException, stopping the
                                // loop; rows already added stay in the list.
                                objResult = jsonArrResult.getJSONObject(i);

                                String permitOutOfficeId = objResult.getString("permit_out_office_id");
                                String permitOutOfficeCode = objResult.getString("permit_out_office_code");
                                String startDateTime = objResult.getString("start_datetime");
                                String fullName = objResult.getString("full_name");
                                String nik = objResult.getString("nik");
                                String returnDateTime = objResult.getString("return_datetime");
                                String reasonName = objResult.getString("reason_name");
                                String reasonDescription = objResult.getString("reason_description");
                                String statusPermitOut = objResult.getString("status_permit_out_office");
                                String isApprovedHead = objResult.getString("is_approved_head");

                                permitOutList.addPermitOut(
                                        new PermitOut(activity)
                                                .setPermitOutId(permitOutOfficeId)
                                                .setNik(nik)
                                                .setFullName(fullName)
                                                .setPermitOutCode(permitOutOfficeCode)
                                                .setStartDateTime(startDateTime)
                                                .setReturnDateTime(returnDateTime)
                                                .setReasonName(reasonName)
                                                .setReasonDescription(reasonDescription)
                                                .setStatusPermitOut(statusPermitOut)
                                                .setIsApprovedHead(isApprovedHead)
                                );
                                // Each row is announced as it is appended, so the adapter count
                                // matches the list during the loop.
                                adapterPermitOut.notifyItemInserted(permitOutList.getPermitOutArrayList().size() - 1);
                            }
                            // Example: page 1 returning 8 rows sets page to 2; an empty page
                            // leaves page unchanged.
                            if (jsonArrResult.length() > 0) {
                                if (!loadMore) {
                                    recyclerViewPermitOut.setVisibility(View.VISIBLE);
                                    llNodata.setVisibility(View.GONE);
                                }
                                page += 1;
                            } else if(!loadMore){
                                recyclerViewPermitOut.setVisibility(View.GONE);
                                llNodata.setVisibility(View.VISIBLE);
                            }
                            // Only a load-more clears loading here; a first-page load never set
                            // it.
                            if (loadMore) {
                                loading = false;
                            }

                        } else {
                            // For a load-more, stopLoadMore drops the placeholder and clears
                            // loading so a later scroll can retry.
                            Snackbar.make(layoutMain, errMessage, Snackbar.LENGTH_LONG).show();
                            if (loadMore) {
                                stopLoadMore();
                            }
                        }
                        // The dialog is shown only for first-page loads, so only they dismiss it.
                        if (!loadMore) {
                            loadingDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed answer ends a first load by closing the dialog and a
                        // load-more by stopLoadMore.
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
                    if (loadMore && requestedList != permitOutList) {
                        return;
                    }
                    // Connection failures end the same way as parse errors, after the same
                    // stale-answer check as onResponse.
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
            // Reached when the API object cannot be built or run; for first loads the dialog is
            // closed here.
            Snackbar.make(layoutMain, getResources().getString(R.string.unexpected_error), Snackbar.LENGTH_LONG).show();
            if (!loadMore) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Ends a load-more that brought no page: drops the placeholder row if it is still last, so
     * that the next scroll can ask again.
     */
    protected void stopLoadMore() {
        int last = permitOutList.getPermitOutArrayList().size() - 1;
        // The null check keeps a real row from being removed; with an empty list last is -1 and
        // nothing is removed.
        if (last >= 0 && permitOutList.getPermitOutArrayList().get(last) == null) {
            permitOutList.getPermitOutArrayList().remove(last);
            adapterPermitOut.notifyItemRemoved(last);
        }
        loading = false;
    }

    /**
     * The loading dialog stays up until an error path dismisses it or, on success, the reload's
     * answer does.
     */
    public void confirmNow(boolean isApproved) {
        loadingDialog.show();
        try {
            apiHRM = ApiHRM.factory(this, "ConfirmationPermitOut");
            HashMap postData = new HashMap();
            if(isApproved) {
                postData.put("is_approved", "1");
            } else {
                postData.put("is_approved", "0");
            }
            // Each selected value becomes an indexed pair, e.g. values "5" and "9" give
            // "&permit_out_office_id[0]=5&permit_out_office_id[1]=9"; the order follows HashMap
            // iteration, and an empty selection sends an empty string.
            Iterator it = selectedItems.entrySet().iterator();
            int i = 0;
            String permitOutString = "";
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry)it.next();
                permitOutString += ("&permit_out_office_id[" + i + "]=" + pair.getValue());
                i++;
            }
            // The whole joined string is posted under the single key permit_out_office_id.
            postData.put("permit_out_office_id", permitOutString);

            apiHRM.setPostData(postData);
            apiHRM.execute(new MApi.ApiListener() {
                @Override
                public void onResponse(String response) {
                    // Prints the raw answer to standard output.
                    System.out.println(response);
                    try {
                        JSONObject responseObj = new JSONObject(response);

                        String errCode = responseObj.getString("err_code");
                        String errMessage = responseObj.getString("err_message");

                        if (errCode.equalsIgnoreCase("0")) {
                            // The value is not used, but a missing "data" object throws
                            // JSONException and takes the parse-error path even when err_code is
                            // "0".
                            responseObj.getJSONObject("data");

                            // Success restores normal mode and an empty selection, then rebuilds
                            // list and adapter from page 1 and removes any pending load-more
                            // callback before reloading.
                            showButtonFilter();
                            setMode(ListConfirmationPermitOutActivity.MODE_NORMAL);
                            selectedItems = new HashMap();

                            page = 1;
                            permitOutList = new PermitOutList(activity);
                            adapterPermitOut = new AdapterPermitOut(activity, permitOutList, true);
                            recyclerViewPermitOut.setAdapter(adapterPermitOut);
                            handler.removeCallbacksAndMessages(null);
                            showHistory(false);
                            // Cleared after the reload is started, so a load-more flag set against
                            // the old list cannot block scrolling of the new one.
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
                    // On connection failure the selection and mode are kept, so the user can try
                    // again.
                    Snackbar.make(layoutMain, getResources().getString(R.string.connection_error), Snackbar.LENGTH_LONG).show();
                    loadingDialog.dismiss();
                }
            });
        } catch (MApiException e) {
            // The selection and mode are likewise kept when the request cannot be built.
            Snackbar.make(layoutMain, getResources().getString(R.string.unexpected_error), Snackbar.LENGTH_LONG).show();
            e.printStackTrace();
            loadingDialog.dismiss();
        }
    }

    /**
     * Shows the accept/reject bar and close icon in place of the filter bar; showButtonFilter is
     * its exact inverse.
     */
    public void showButtonConfirmation()
    {
        llBtnConfirmation.setVisibility(View.VISIBLE);
        llBtnFilter.setVisibility(View.GONE);
        imageViewCloseConfirmation.setVisibility(View.VISIBLE);
    }

    public void showButtonFilter()
    {
        llBtnConfirmation.setVisibility(View.GONE);
        llBtnFilter.setVisibility(View.VISIBLE);
        imageViewCloseConfirmation.setVisibility(View.GONE);
    }

    public int getMode() {
        return mode;
    }

    /**
     * Only stores the mode and returns this for chaining; buttons and selection are changed by the
     * callers.
     */
    public ListConfirmationPermitOutActivity setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public void addSelectedItems(String key, String value) {
        // put replaces the value under an existing key, so a key selected twice is posted once.
        this.selectedItems.put(key, value);
    }

    public void removeSelectedItems(String key) {
        // Removing a key that is absent is already a no-op for HashMap; with this check, a key
        // mapped to null stays in the map.
        if(this.selectedItems.get(key) != null) {
            this.selectedItems.remove(key);
        }
    }

    public boolean isChecked(String key) {
        // Uses containsKey, so a key mapped to null still counts as checked.
        return this.selectedItems.containsKey(key);
    }
}
