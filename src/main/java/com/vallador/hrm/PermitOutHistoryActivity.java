/*
 * Shows the permit-out history in a vertical list, filtered through a date dialog. On creation it
 * opens the filter dialog straight away. Confirming the dialog stores the chosen start and end
 * dates in this activity's fields and in the shared FilterAbsent object, then calls showHistory.
 * showHistory sends a "PermitOutHistory" request through ApiHRM and turns each entry of the
 * response's data.list into a PermitOut inside a PermitOutList. It then binds that list to the
 * RecyclerView through AdapterPermitOut, or shows the no-data panel. The loading dialog is shown
 * before the request and dismissed on the response, parse-error, connection-error and API-setup
 * paths.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermitOutHistoryActivity extends MAppActivity {

    /**
     * Root layout, used as the anchor view for every Snackbar message in this screen.
     */
    protected DrawerLayout layoutMain;

    protected RecyclerView recyclerViewPermitOut;
    protected AdapterPermitOut adapterPermitOut;
    protected Button btnFilter;
    /**
     * Filled from the dialog's text views only when the dialog is confirmed; the same values are
     * copied into FilterAbsent so a later dialog can restore them.
     */
    protected String startDate;
    protected String endDate;
    protected LinearLayout llNodata;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permit_out_history);
        activity = PermitOutHistoryActivity.this;

        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);

        layoutMain = findViewById(R.id.layout_main);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loadingDialog = new LoadingDialog(activity);

        recyclerViewPermitOut = findViewById(R.id.rv_permit_out);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                this,
                LinearLayoutManager.VERTICAL,
                false
        );

        recyclerViewPermitOut.setLayoutManager(linearLayoutManager);

        recyclerViewPermitOut.setItemAnimator(
                new DefaultItemAnimator()
        );

        btnFilter = findViewById(R.id.btn_filter);

        // Reopening the filter from the button passes true, so the dialog restores the last
        // confirmed dates instead of today's.
        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilterDialog(true);
            }
        });

        loadingDialog = new LoadingDialog(activity);
        llNodata = findViewById(R.id.ll_no_data);
        // With false, both dates start at today's date; no history is requested until the user
        // confirms this dialog.
        showFilterDialog(false);
    }

    /**
     * Fills both date fields with today's date in day-month-year form, then overwrites them with
     * the saved FilterAbsent dates when buttonClicked is true.
     */
    public void showFilterDialog(boolean buttonClicked) {
        final FilterAbsentHistoryDialog filter = new FilterAbsentHistoryDialog(activity);
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dfDate = new SimpleDateFormat("dd-MM-yyyy");
        String currentDate = dfDate.format(c.getTime());
        filter.getTvStartDate().setText(currentDate);
        filter.getTvEndDate().setText(currentDate);
        // The dialog also carries absence-category controls, which do not apply to permits and are
        // hidden here.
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
                startDate = filter.getTvStartDate().getText().toString();
                endDate = filter.getTvEndDate().getText().toString();
                // FilterAbsent is fetched through getInstance, so the dates stored here are what
                // the next showFilterDialog(true) reads back.
                FilterAbsent filterAbsent = FilterAbsent.getInstance(activity);
                filterAbsent.setEndDate(endDate);
                filterAbsent.setStartDate(startDate);
                // The filter is closed before showHistory runs, so the loading dialog appears on
                // its own.
                filter.dismiss();
                showHistory();
            }
        });
        filter.show();
    }

    /**
     * Builds the request with an empty post map; the outcome is reported through the listener
     * callbacks, or through the MApiException handler if the API cannot be set up.
     */
    protected void showHistory() {
        loadingDialog.show();
        try {
            // The factory can throw MApiException, which lands in the outer catch and shows
            // unexpected_error.
            apiHRM = ApiHRM.factory(this, "PermitOutHistory");
            HashMap<String, String> postData = new HashMap<String, String>();
            apiHRM.setPostData(postData);
            apiHRM.execute(new MApi.ApiListener() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject responseObj = new JSONObject(response);
                        // Both keys are read with getString, so a response missing either one goes
                        // to the JSONException branch and shows parse_error.
                        String errCode = responseObj.getString("err_code");
                        String errMessage = responseObj.getString("err_message");
                        PermitOutList permitOutList = new PermitOutList(activity);
                        // Only the code "0" is treated as success; any other code shows the
                        // server's err_message and leaves the list views as they were.
                        if (errCode.equalsIgnoreCase("0")) {
                            JSONObject data = responseObj.getJSONObject("data");
                            JSONArray jsonArrResult = data.getJSONArray("list");

                            // Every field is read with getString, so one entry missing any key
                            // aborts the whole parse and no partial list is shown.
                            for (int i = 0; i < jsonArrResult.length(); i++) {
                                JSONObject objResult = jsonArrResult.getJSONObject(i);
                                String permitOutOfficeCode = objResult.getString("permit_out_office_code");
                                String startDateTime = objResult.getString("start_datetime");
                                String returnDateTime = objResult.getString("return_datetime");
                                String reasonName = objResult.getString("reason_name");
                                String reasonDescription = objResult.getString("reason_description");
                                String statusPermitOut = objResult.getString("status_permit_out_office");
                                String nik = objResult.getString("nik");
                                String fullName = objResult.getString("full_name");

                                permitOutList.addPermitOut(
                                        new PermitOut(activity)
                                                .setNik(nik)
                                                .setFullName(fullName)
                                                .setPermitOutCode(permitOutOfficeCode)
                                                .setStartDateTime(startDateTime)
                                                .setReturnDateTime(returnDateTime)
                                                .setReasonName(reasonName)
                                                .setReasonDescription(reasonDescription)
                                                .setStatusPermitOut(statusPermitOut)
                                );
                            }
                            // For an empty list the RecyclerView is hidden rather than emptied, so
                            // an adapter from an earlier load stays attached but invisible.
                            if (jsonArrResult.length() > 0) {
                                recyclerViewPermitOut.setVisibility(View.VISIBLE);
                                llNodata.setVisibility(View.GONE);

                                // A new adapter is created on each successful load, replacing any
                                // previous one.
                                adapterPermitOut = new AdapterPermitOut(activity, permitOutList);
                                recyclerViewPermitOut.setAdapter(adapterPermitOut);
                            } else {
                                recyclerViewPermitOut.setVisibility(View.GONE);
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
                    Snackbar.make(layoutMain, getResources().getString(R.string.connection_error), Snackbar.LENGTH_LONG).show();
                    loadingDialog.dismiss();
                }
            });
        } catch (MApiException apiException) {
            apiException.printStackTrace();
            Snackbar.make(layoutMain, getResources().getString(R.string.unexpected_error), Snackbar.LENGTH_LONG).show();
            loadingDialog.dismiss();
        }

    }
}
