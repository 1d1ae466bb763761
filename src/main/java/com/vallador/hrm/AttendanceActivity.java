/*
 * Shows attendance records fetched from the HRM API and lets the user edit a filter of presence
 * dates and status tokens in a dialog. onCreate puts today's date into Filter as both start and
 * end, loads the list once, then wires up the dialog. The filter button copies Filter state into
 * the dialog's fields, and the filter-now button writes the fields back into Filter and reloads.
 * Tapping a date field sets dateMode to record which field was tapped, so the picker and onDateSet
 * know where to read and write. Each load shows a loading dialog that every handled response,
 * error or exception path dismisses.
 */
package com.vallador.hrm;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.vallador.hrm.lib.adapter.AdapterAttendance;
import com.vallador.hrm.lib.api.ApiHRM;
import com.vallador.hrm.lib.dialog.FilterDialog;
import com.vallador.hrm.lib.dialog.LoadingDialog;
import com.vallador.hrm.lib.object.Attendance;
import com.vallador.hrm.lib.object.AttendanceList;
import com.vallador.hrm.lib.object.Filter;
import com.vallador.hrm.mapp.mApi.MApi;
import com.vallador.hrm.mapp.mApi.MApiException;
import com.vallador.hrm.mapp.mComponent.MTextView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceActivity extends MAppActivity implements DatePickerDialog.OnDateSetListener {
    protected MTextView tvPresenceStartDate, tvPresenceEndDate;
    protected Button btnFilterNow, btnResetNow, btnFilter;
    protected Filter filter;
    /* status */
    protected CheckBox checkBoxIn, checkBoxLate, checkBoxWorking, checkBoxNotPresenceIn,
            checkBoxNotPresenceOut, checkBoxPermit, checkBoxSick, checkBoxNotAttendance,
            checkBoxFurlough, checkBoxAbsent, checkBoxEarlyReturn;
    /* end status*/

    protected String dateMode;
    /**
     * Built once in onCreate and reused for every opening, so its views keep their state between
     * showings.
     */
    protected FilterDialog filterDialog;
    protected RecyclerView recyclerViewAttendance;
    protected GridLayoutManager mLayoutManager;
    protected AdapterAttendance adapterAttendance;
    protected LoadingDialog loadingDialog;
    protected DrawerLayout layoutMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);

        /********************************
         * Toolbar
         **********************************/
        activity = this;
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        layoutMain = findViewById(R.id.layout_main);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerViewAttendance = findViewById(R.id.rv_attendance);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerViewAttendance.setLayoutManager(mLayoutManager);
        recyclerViewAttendance.setItemAnimator(new DefaultItemAnimator());
        loadingDialog = new LoadingDialog(activity);

        // The filter-button listener below uses this captured reference, while the filter-now
        // listener calls Filter.getInstance again.
        final Filter filter = Filter.getInstance(activity);

        Calendar c = Calendar.getInstance();
        // The pattern dd-MM-yyyy is the one datePickerOnClick parses and onDateSet produces, so
        // all three must stay in step.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(c.getTime());

        filter.setPresenceStartDate(formattedDate);
        filter.setPresenceEndDate(formattedDate);

        // Runs before the dialog views exist; doAttendanceList uses only loadingDialog,
        // recyclerViewAttendance, layoutMain and activity, all of which are set above.
        doAttendanceList();

        filterDialog = new FilterDialog(activity);
        // These views live in the dialog's layout, so they are looked up through filterDialog
        // rather than through the activity.
        tvPresenceStartDate = filterDialog.findViewById(R.id.tv_presence_start_date);
        tvPresenceEndDate = filterDialog.findViewById(R.id.tv_presence_end_date);
        btnFilterNow = filterDialog.findViewById(R.id.btn_filter_now);
        checkBoxIn = filterDialog.findViewById(R.id.checkbox_in);
        checkBoxLate = filterDialog.findViewById(R.id.checkbox_late);
        checkBoxSick = filterDialog.findViewById(R.id.checkbox_sick);
        checkBoxPermit = filterDialog.findViewById(R.id.checkbox_permit);
        checkBoxFurlough = filterDialog.findViewById(R.id.checkbox_furlough);
        checkBoxAbsent = filterDialog.findViewById(R.id.checkbox_absent);
        checkBoxNotAttendance = filterDialog.findViewById(R.id.checkbox_not_attendance);
        checkBoxNotPresenceIn = filterDialog.findViewById(R.id.checkbox_not_presence_in);
        checkBoxNotPresenceOut = filterDialog.findViewById(R.id.checkbox_not_presence_out);
        checkBoxWorking = filterDialog.findViewById(R.id.checkbox_working);
        checkBoxEarlyReturn = filterDialog.findViewById(R.id.checkbox_early_return);

        btnFilterNow.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The dates are taken as shown in the dialog, in the dd-MM-yyyy form written
                // either by onDateSet or by onCreate.
                String presenceStartDate = tvPresenceStartDate.getText().toString();
                String presenceEndDate = tvPresenceEndDate.getText().toString();

                Filter filter = Filter.getInstance(activity);
                filter.setPresenceStartDate(presenceStartDate);
                filter.setPresenceEndDate(presenceEndDate);

                /* Clear Status List */
                filter.clearStatusList();

                // Clearing first means the list ends up holding exactly the tokens of the boxes
                // ticked now, in this fixed order. For example, with only late and sick ticked,
                // the list becomes [late, sick] whatever it held before.
                if (checkBoxIn.isChecked())
                    filter.addStatusList("in");

                if (checkBoxLate.isChecked())
                    filter.addStatusList("late");

                if (checkBoxWorking.isChecked())
                    filter.addStatusList("working");

                if (checkBoxNotPresenceIn.isChecked())
                    filter.addStatusList("not_presence_in");

                if (checkBoxNotPresenceOut.isChecked())
                    filter.addStatusList("not_presence_out");

                if (checkBoxPermit.isChecked())
                    filter.addStatusList("permit");

                if (checkBoxSick.isChecked())
                    filter.addStatusList("sick");

                if (checkBoxNotAttendance.isChecked())
                    filter.addStatusList("not_attendance");

                if (checkBoxFurlough.isChecked())
                    filter.addStatusList("furlough");

                if (checkBoxAbsent.isChecked())
                    filter.addStatusList("absent");

                if (checkBoxEarlyReturn.isChecked())
                    filter.addStatusList("early_return");

                doAttendanceList();
                filterDialog.dismiss();
            }
        });

        // Starts both dialog fields at today's date, matching what onCreate put into Filter.
        tvPresenceStartDate.setText(formattedDate);
        tvPresenceEndDate.setText(formattedDate);

        tvPresenceStartDate.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // dateMode must be set before datePickerOnClick runs, because that method reads it
                // to choose the field and title, and onDateSet reads it again later.
                dateMode = "presence_start";
                datePickerOnClick();
            }
        });

        tvPresenceEndDate.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                dateMode = "presence_end";
                datePickerOnClick();
            }
        });

        btnFilter = findViewById(R.id.btn_filter);

        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fills the dialog from Filter after showing it, so reopening the dialog replaces
                // any unapplied edits to the date fields with the last applied dates.
                filterDialog.show();

                tvPresenceStartDate.setText(filter.getPresenceStartDate());
                tvPresenceEndDate.setText(filter.getPresenceEndDate());

                ArrayList<String> statusList = filter.getStatusList();

                // indexOf >= 0 means the token is in the list. Boxes are only ticked here, never
                // unticked, so a box whose token is absent keeps the state it had when the reused
                // dialog was last closed.
                if (statusList.indexOf("in") >= 0)
                    checkBoxIn.setChecked(true);

                if (statusList.indexOf("late") >= 0)
                    checkBoxLate.setChecked(true);

                if (statusList.indexOf("working") >= 0)
                    checkBoxWorking.setChecked(true);

                if (statusList.indexOf("not_presence_in") >= 0)
                    checkBoxNotPresenceIn.setChecked(true);

                if (statusList.indexOf("not_presence_out") >= 0)
                    checkBoxNotPresenceOut.setChecked(true);

                if (statusList.indexOf("permit") >= 0)
                    checkBoxPermit.setChecked(true);

                if (statusList.indexOf("sick") >= 0)
                    checkBoxSick.setChecked(true);

                if (statusList.indexOf("not_attendance") >= 0)
                    checkBoxNotAttendance.setChecked(true);

                if (statusList.indexOf("furlough") >= 0)
                    checkBoxFurlough.setChecked(true);

                if (statusList.indexOf("absent") >= 0)
                    checkBoxAbsent.setChecked(true);

                if (statusList.indexOf("early_return") >= 0)
                    checkBoxEarlyReturn.setChecked(true);
            }
        });
    }

    /**
     * Opens the date picker preset to the date currently shown in the field named by dateMode,
     * with the matching title.
     */
    public void datePickerOnClick() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String dateValue = "", title = "";


        if (dateMode.equalsIgnoreCase("presence_start")){
            dateValue = tvPresenceStartDate.getText().toString();
            title = getResources().getString(R.string.filter_presence_start_date);
        }
        else if (dateMode.equalsIgnoreCase("presence_end")){
            dateValue = tvPresenceEndDate.getText().toString();
            title = getResources().getString(R.string.filter_presence_end_date);
        }

        df = new SimpleDateFormat("dd-MM-yyyy");

        // Defaults to now. If the field text does not parse as dd-MM-yyyy, the catch leaves cal at
        // the current time, so the picker opens on today.
        Date d = cal.getTime();

        try {
            d = df.parse(dateValue);
            cal.setTime(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Calendar.MONTH is zero-based and is passed on unchanged; onDateSet adds one back when it
        // builds the text.
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                this,
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)
        );

        dpd.setTitle(title);
        dpd.show(getFragmentManager(), "DatepickerDialog");
    }

    /**
     * Requests attendance through an ApiHRM created with the name Attendance, then shows the
     * results in a fresh adapter. The loading dialog shown first is dismissed in every handled
     * case: on success, on a non-zero err_code, on a JSON parse failure, on a connection error,
     * and when the request cannot be set up.
     */
    protected void doAttendanceList(){
        loadingDialog.show();
        try {
            apiHRM = ApiHRM.factory(this, "Attendance");
            HashMap<String, String> postData = new HashMap<String, String>();

            apiHRM.setPostData(postData);

            apiHRM.execute(new MApi.ApiListener() {
                @Override
                public void onResponse(String response) {
                    try {

                        // Get Value
                        JSONObject responseObj = new JSONObject(response);

                        // getString throws JSONException when a key is missing, which jumps to the
                        // parse_error branch. So one record that lacks any of the eight fields
                        // drops the whole response.
                        String errCode = responseObj.getString("err_code");
                        String errMessage = responseObj.getString("err_message");
                        AttendanceList attendanceList = new AttendanceList(activity);

                        // err_code is compared as text: "0" means success, and any other value
                        // shows err_message instead.
                        if (errCode.equalsIgnoreCase("0")) {

                            JSONObject data = responseObj.getJSONObject("data");
                            JSONArray jsonArrResult = data.getJSONArray("results");
                            JSONObject objResult;
                            String nik, fullName, datetimeIn, datetimeOut, scanDate,
                                    lateDesc, returnDesc, description;

                            for (int i = 0; i < jsonArrResult.length(); i++) {
                                objResult = jsonArrResult.getJSONObject(i);
                                nik = objResult.getString("nik");
                                fullName = objResult.getString("full_name");
                                datetimeIn = objResult.getString("datetime_in");
                                datetimeOut = objResult.getString("datetime_out");
                                scanDate = objResult.getString("scan_date");
                                lateDesc = objResult.getString("late_desc");
                                returnDesc = objResult.getString("return_desc");
                                description = objResult.getString("description");

                                // Each Attendance setter returns the object, so the record is
                                // built and added in a single chained expression.
                                attendanceList.addAttendance(
                                        new Attendance(activity)
                                        .setNik(nik)
                                        .setFullName(fullName)
                                        .setDateTimeIn(datetimeIn)
                                        .setDateTimeOut(datetimeOut)
                                        .setScanDate(scanDate)
                                        .setLateDesc(lateDesc)
                                        .setReturnDesc(returnDesc)
                                        .setDescription(description)
                                );
                            }

                            // A new adapter is set on each successful load and replaces what the
                            // previous load showed. On an error response, the old list stays on
                            // screen.
                            adapterAttendance = new AdapterAttendance(activity, attendanceList);
                            recyclerViewAttendance.setAdapter(adapterAttendance);

                        }else {
                            Snackbar.make(
                                layoutMain,
                                errMessage,
                                Snackbar.LENGTH_LONG
                            ).show();
                        }

                        loadingDialog.dismiss();
                    } catch (JSONException e) {
                        Snackbar.make(
                                layoutMain,
                                getResources().getString(R.string.parse_error),
                                Snackbar.LENGTH_LONG
                        ).show();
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
            // Dismissed here as well, so the loading dialog does not stay up when factory or
            // execute throws.
            e.printStackTrace();
            loadingDialog.dismiss();
        }
    }

    /* Handle Datepicker */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Builds the dd-MM-yyyy text by hand. monthOfYear is zero-based, so 8 becomes month 9 and
        // is padded to "09", while 9 becomes "10". A dayOfMonth of 7 is padded to "07".
        String month, day;

        if ((monthOfYear + 1) >= 10){
            month = String.valueOf((monthOfYear + 1));
        } else {
            month = "0" + String.valueOf((monthOfYear + 1));
        }

        if (dayOfMonth >= 10){
            day = String.valueOf(dayOfMonth);
        } else {
            day = "0" + String.valueOf(dayOfMonth);
        }

        String fullDate = day + "-" + month + "-" + year;

        // Writes only to the field that opened the picker; any other dateMode leaves both fields
        // unchanged.
        if (dateMode.equalsIgnoreCase("presence_start")){
            tvPresenceStartDate.setText(fullDate);
        } else if (dateMode.equalsIgnoreCase("presence_end")){
            tvPresenceEndDate.setText(fullDate);
        }
    }
}
