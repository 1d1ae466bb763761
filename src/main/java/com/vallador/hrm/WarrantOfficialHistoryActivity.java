/*
 * Shows the signed-in user's official-travel warrant history, refreshed each time a date range is
 * applied in a filter dialog. onCreate wires the toolbar and list and opens the dialog at once.
 * The dialog's button stores the chosen dates in the shared FilterAbsent object and calls
 * showHistory, which posts to the "WarrantOfficialHistory" endpoint. showHistory parses the JSON
 * reply into a WarrantOfficialList and either hands it to a new adapter or shows the no-data
 * layout. The loading dialog opened at the start of a request is closed on each handled outcome.
 */
package com.vallador.hrm;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WarrantOfficialHistoryActivity extends MAppActivity {

    protected DrawerLayout layoutMain;
    protected RecyclerView recyclerViewWarrantOfficial;
    protected Button btnFilter;
    protected AdapterWarrantOfficial adapterWarrantOfficial;
    /**
     * Hold the start and end text of the last range applied in the filter dialog, in the dialog's
     * own text format.
     */
    protected String startDate;
    protected String endDate;
    protected LinearLayout llNodata;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warrant_official_history);
        this.activity = this;
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);

        layoutMain = findViewById(R.id.layout_main);

        // getSupportActionBar only returns this toolbar because setSupportActionBar ran just
        // above; called earlier it would not.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Init variable
        loadingDialog = new LoadingDialog(activity);

        // Add the view
        recyclerViewWarrantOfficial = findViewById(R.id.rv_warrant_official);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerViewWarrantOfficial.setLayoutManager(linearLayoutManager);
        recyclerViewWarrantOfficial.setItemAnimator(new DefaultItemAnimator());

        // Filter
        btnFilter = findViewById(R.id.btn_filter);
        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog(true);
            }
        });

        // Init variable
        loadingDialog = new LoadingDialog(activity);
        llNodata = findViewById(R.id.ll_no_data);
        // Opens the filter as soon as the screen starts, with today's date, so no history is
        // requested until the user applies a range.
        showFilterDialog(false);
    }

    /**
     * Builds a fresh dialog on each call; buttonClicked is true when opened from the filter
     * button, which prefills the previously saved range instead of today.
     */
    public void showFilterDialog(boolean buttonClicked) {
        final FilterAbsentHistoryDialog filter = new FilterAbsentHistoryDialog(activity);
        Calendar c = Calendar.getInstance();
        // The pattern gives a two-digit day and month and a four-digit year joined by dashes,
        // which becomes both default dates.
        SimpleDateFormat dfDate = new SimpleDateFormat("dd-MM-yyyy");
        String currentDate = dfDate.format(c.getTime());
        filter.getTvStartDate().setText(currentDate);
        filter.getTvEndDate().setText(currentDate);
        // Only the date range is asked for here, so the category label and spinner are hidden.
        filter.getTvCategoryAbsentLabel().setVisibility(View.GONE);
        filter.getSpinnerCategoryAbsent().setVisibility(View.GONE);

        if(buttonClicked){
            // Overrides today's date with the range stored the last time the dialog's button was
            // pressed; the first call passes false and keeps today.
            FilterAbsent filterAbsent = FilterAbsent.getInstance(activity);
            filter.getTvStartDate().setText(filterAbsent.getStartDate());
            filter.getTvEndDate().setText(filterAbsent.getEndDate());
        }

        filter.getBtnFilter().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDate = filter.getTvStartDate().getText().toString();
                endDate = filter.getTvEndDate().getText().toString();

                // Save filter values
                FilterAbsent filterAbsent = FilterAbsent.getInstance(activity);
                filterAbsent.setEndDate(endDate);
                filterAbsent.setStartDate(startDate);
                filter.dismiss();
                // The dialog is dismissed before loading begins, so the loading dialog is the only
                // one on screen.
                showHistory();
            }
        });

        filter.show();
    }

    protected void showHistory(){
        // Shown before the request; each handled outcome below dismisses it again.
        loadingDialog.show();

        try {
            apiHRM = ApiHRM.factory(this, "WarrantOfficialHistory");
            HashMap postData = new HashMap();
            apiHRM.setPostData(postData);
            apiHRM.execute(new MApi.ApiListener() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject responseObj = new JSONObject(response);
                        // Both err_code and err_message must be present or getString throws and
                        // the parse-error message is shown instead.
                        String errCode = responseObj.getString("err_code");
                        String errMessage = responseObj.getString("err_message");

                        WarrantOfficialList warrantOfficialList = new WarrantOfficialList(activity);
                        // A code of "0", compared ignoring case, is the only success case; any
                        // other code shows the server's err_message.
                        if(errCode.equalsIgnoreCase("0")){
                            JSONObject data = responseObj.getJSONObject("data");
                            JSONArray jsonArrResult = data.getJSONArray("list");

                            for (int i = 0; i < jsonArrResult.length(); i++) {
                                // Each item needs all six keys; one missing key throws, so the
                                // whole response falls into the parse-error path and the list is
                                // left unchanged.
                                JSONObject objResult = jsonArrResult.getJSONObject(i);
                                String warrantOfficialCode = objResult.getString("warrant_official_travel_code");
                                String startDateTime = objResult.getString("start_date");
                                String returnDateTime = objResult.getString("end_date");
                                String travelTo = objResult.getString("travel_to");
                                String description = objResult.getString("description");
                                String statusWarrantOfficial = objResult.getString("status_warrant_official_travel");



                                warrantOfficialList.addWarrantOfficial(new WarrantOfficial(activity)
                                        .setWarrantOfficialCode(warrantOfficialCode)
                                        .setStartDate(startDateTime)
                                        .setEndDate(returnDateTime)
                                        .setTravelTo(travelTo)
                                        .setDescription(description)
                                        .setStatusWarrantOfficial(statusWarrantOfficial)
                                );
                            }

                            // An empty list hides the RecyclerView and shows the no-data layout;
                            // otherwise a new adapter replaces any previous one.
                            if(jsonArrResult.length() > 0){
                                recyclerViewWarrantOfficial.setVisibility(View.VISIBLE);
                                llNodata.setVisibility(View.GONE);
                                adapterWarrantOfficial = new AdapterWarrantOfficial(activity, warrantOfficialList);
                                recyclerViewWarrantOfficial.setAdapter(adapterWarrantOfficial);
                            } else {
                                recyclerViewWarrantOfficial.setVisibility(View.GONE);
                                llNodata.setVisibility(View.VISIBLE);

                            }
                        } else {
                            Snackbar.make(layoutMain, errMessage, Snackbar.LENGTH_LONG).show();
                        }

                        loadingDialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Snackbar.make(layoutMain, getResources().getString(R.string.parse_error), Snackbar.LENGTH_LONG).show();
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void onErrorResponse(Exception error) {
                    // Called for request failures rather than server error codes, so a generic
                    // connection message is shown.
                    Snackbar.make(layoutMain, getResources().getString(R.string.connection_error), Snackbar.LENGTH_LONG).show();
                    loadingDialog.dismiss();
                }
            });
        } catch (MApiException e) {
            e.printStackTrace();
            Snackbar.make(layoutMain, getResources().getString(R.string.unexpected_error), Snackbar.LENGTH_LONG).show();
            loadingDialog.dismiss();
        }
    }
}
