/*
 * Shows the user's forgotten-check history in a vertical list behind a date-range filter dialog.
 * On start the dialog opens with today's date; confirming it stores the range in the FilterAbsent
 * instance and calls showHistory. Later taps on the filter button reopen the dialog with the
 * stored range. showHistory calls the "ForgetChecklockHistory" API, turns each returned record
 * into a ForgetChecklock, and either shows the list through a new AdapterForgetChecklock or shows
 * the no-data panel.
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

import com.vallador.hrm.lib.adapter.AdapterForgetChecklock;
import com.vallador.hrm.lib.api.ApiHRM;
import com.vallador.hrm.lib.dialog.FilterAbsentHistoryDialog;
import com.vallador.hrm.lib.dialog.LoadingDialog;
import com.vallador.hrm.lib.object.FilterAbsent;
import com.vallador.hrm.lib.object.ForgetChecklock;
import com.vallador.hrm.lib.object.ForgetChecklockList;
import com.vallador.hrm.mapp.mApi.MApi;
import com.vallador.hrm.mapp.mApi.MApiException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetChecklockHistoryActivity extends MAppActivity {

    protected RecyclerView recyclerViewForgetChecklock;
    protected Button btnFilter;
    /**
     * Set from the dialog's text fields each time the filter is confirmed, in the dialog's
     * "dd-MM-yyyy" text form.
     */
    protected String startDate;
    protected String endDate;
    protected LinearLayout llNodata;
    protected DrawerLayout layoutMain;
    /**
     * Replaced with a new instance on every non-empty load rather than updated.
     */
    protected AdapterForgetChecklock adapterForgetChecklock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_checklock_history);
        this.activity = this;

        this.toolbar = findViewById(R.id.toolbar);
        this.toolbarTitle = findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        this.layoutMain = findViewById(R.id.layout_main);

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loadingDialog = new LoadingDialog(activity);

        recyclerViewForgetChecklock = findViewById(R.id.rv_warrant_official);
        // Vertical and not reversed, so records appear in the order the server returns them.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this ,LinearLayoutManager.VERTICAL,false);
        recyclerViewForgetChecklock.setLayoutManager(linearLayoutManager);
        recyclerViewForgetChecklock.setItemAnimator(new DefaultItemAnimator());

        btnFilter = findViewById(R.id.btn_filter);
        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog(true);
            }
        });

        loadingDialog = new LoadingDialog(activity);
        llNodata = findViewById(R.id.ll_no_data);
        // No history is requested at startup; the first load happens only when the user confirms
        // this dialog.
        showFilterDialog(false);
    }

    /**
     * buttonClicked false shows today's date in both fields; true overwrites them with the range
     * stored in FilterAbsent, so a reopened dialog shows the last confirmed range.
     */
    public void showFilterDialog(boolean buttonClicked) {
        final FilterAbsentHistoryDialog filter = new FilterAbsentHistoryDialog(activity);

        // get current date
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dfDate = new SimpleDateFormat("dd-MM-yyyy");
        String currentDate = dfDate.format(c.getTime());

        // set current date
        filter.getTvStartDate().setText(currentDate);
        filter.getTvEndDate().setText(currentDate);

        // Only the date range is used on this screen, so the category label and spinner are
        // hidden.
        filter.getTvCategoryAbsentLabel().setVisibility(View.GONE);
        filter.getSpinnerCategoryAbsent().setVisibility(View.GONE);

        if(buttonClicked==true) {
            // show saved filter data
            FilterAbsent filterAbsent = FilterAbsent.getInstance(activity);
            filter.getTvStartDate().setText(filterAbsent.getStartDate());
            filter.getTvEndDate().setText(filterAbsent.getEndDate());
        }

        filter.getBtnFilter().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDate = filter.getTvStartDate().getText().toString();
                endDate = filter.getTvEndDate().getText().toString();

                // set value to FilterAbsent object
                FilterAbsent filterAbsent = FilterAbsent.getInstance(activity);
                filterAbsent.setEndDate(endDate);
                filterAbsent.setStartDate(startDate);

                // The dialog is dismissed before showHistory runs, so the loading dialog is the
                // only one on screen during the request.
                filter.dismiss();

                showHistory();
            }
        });

        filter.show();
    }

    /**
     * Requests the history list and rebuilds the screen from it. The loading dialog is dismissed
     * on every outcome, and error paths leave the list and no-data panel as they were.
     */
    protected void showHistory() {
        loadingDialog.show();
        try {
            apiHRM = ApiHRM.factory(this, "ForgetChecklockHistory");
            HashMap<String, String> postData = new HashMap<String, String>();
            apiHRM.setPostData(postData);
            apiHRM.execute(new MApi.ApiListener() {

                @Override
                public void onResponse(String response) {
                    // **PARSE RESPONSE
                    try {
                        JSONObject responseObj = new JSONObject(response);
                        String errCode = responseObj.getString("err_code");
                        String errMessage = responseObj.getString("err_message");

                        // A new list is built for each response, so earlier results are never
                        // merged in.
                        ForgetChecklockList forgetChecklockList = new ForgetChecklockList(activity);

                        if(errCode.equalsIgnoreCase("0")) {
                            JSONObject data = responseObj.getJSONObject("data");
                            JSONArray jsonArrResult = data.getJSONArray("list");
                            for (int i = 0; i < jsonArrResult.length(); i++) {
                                // Each field is read with getString, so a record missing any key
                                // throws JSONException; the whole response is then reported as a
                                // parse error and no records are shown.
                                JSONObject objResult = jsonArrResult.getJSONObject(i);

                                String attendanceManualId = objResult.getString("attendance_manual_id");
                                String attendanceDate = objResult.getString("attendance_date");
                                String attendanceTime = objResult.getString("attendance_time");
                                String attendanceType = objResult.getString("attendance_type");
                                String fullName = objResult.getString("full_name");
                                String reasonName = objResult.getString("reason_name");
                                String statusAttendanceManual  = objResult.getString("status_attendance_manual");

                                forgetChecklockList.addForgetChecklock(new ForgetChecklock(activity)
                                        .setAttendanceManualId(attendanceManualId)
                                        .setAttendanceDate(attendanceDate)
                                        .setAttendanceTime(attendanceTime)
                                        .setAttendanceType(attendanceType)
                                        .setFullName(fullName)
                                        .setStatusAttendanceManual(statusAttendanceManual)
                                        .setReasonName(reasonName)
                                );
                            }

                            // An empty list hides the RecyclerView and shows the no-data panel;
                            // otherwise the reverse happens and a fresh adapter is attached.
                            if(jsonArrResult.length() > 0) {
                                recyclerViewForgetChecklock.setVisibility(View.VISIBLE);
                                llNodata.setVisibility(View.GONE);

                                adapterForgetChecklock = new AdapterForgetChecklock(activity, forgetChecklockList);
                                recyclerViewForgetChecklock.setAdapter(adapterForgetChecklock);
                            }
                            else {
                                recyclerViewForgetChecklock.setVisibility(View.GONE);
                                llNodata.setVisibility(View.VISIBLE);
                            }
                        }
                        else {
                            // A server error only shows its message; whatever list or panel was
                            // visible stays on screen.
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

                    // **CONNECTION ERROR MESSAGE
                    Snackbar.make(layoutMain, getResources().getString(R.string.connection_error), Snackbar.LENGTH_LONG).show();

                    loadingDialog.dismiss();
                }
            });

        } catch (MApiException e) {
            // **ERROR MESSAGE
            e.printStackTrace();
            // Covers failures raised while building or starting the request, before any response
            // is received.
            Snackbar.make(layoutMain, getResources().getString(R.string.unexpected_error), Snackbar.LENGTH_LONG).show();

            loadingDialog.dismiss();
        }
    }
}
