/*
 * Form for an out-of-office permit. It has departure and return date and time fields that start at
 * the current moment. Tapping a field's text or icon records which field is being edited in
 * dateMode or timeMode and opens a picker, and this activity receives the picked value and writes
 * it back as text. The pickers keep departure no later than return, comparing times only when both
 * dates match. Reasons come from the inherited loadReason. Save requires a loaded reason list,
 * then submitPermitOut posts the fields to the "PermitOut" API.
 */
package com.vallador.hrm;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.vallador.hrm.lib.api.ApiHRM;
import com.vallador.hrm.lib.dialog.LoadingDialog;
import com.vallador.hrm.mapp.mApi.MApi;
import com.vallador.hrm.mapp.mApi.MApiException;
import com.vallador.hrm.mapp.mComponent.MTextInputEditText;
import com.vallador.hrm.mapp.mComponent.MTextView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PermitOutActivity extends MAppActivity implements DatePickerDialog.OnDateSetListener,TimePickerDialog.OnTimeSetListener {

    /**
     * Hold dates as dd-MM-yyyy text and times as HH:mm text. The pickers parse these strings back
     * and submitPermitOut sends them unchanged.
     */
    protected MTextView tvDepartureDate,tvDepartureTime;
    protected MTextView tvReturnDate,tvReturnTime;

    protected ImageView imageViewDepartureDate,imageViewDepartureTime;
    protected ImageView imageViewReturnDate,imageViewReturnTime;

    /**
     * "departure" or "return". The tapped view's listener sets it just before the picker opens,
     * and onDateSet reads it to choose the field to update. Both methods call equalsIgnoreCase on
     * it, so it must be set before a picker opens.
     */
    protected String dateMode;
    /**
     * Same role as dateMode, for the time pickers and onTimeSet.
     */
    protected String timeMode;

    protected MTextInputEditText edtReasonDesc;

    protected Button btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permit_out);

        activity=this;

        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);

        layoutMain = findViewById(R.id.layout_main);

        // Shows the Up arrow, which MAppActivity.onOptionsItemSelected handles by finishing with
        // the back transition.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loadingDialog = new LoadingDialog(activity);

        tvDepartureDate = findViewById(R.id.tv_departure_date);
        tvDepartureTime = findViewById(R.id.tv_departure_time);

        tvReturnDate    = findViewById(R.id.tv_return_date);
        tvReturnTime    = findViewById(R.id.tv_return_time);

        imageViewDepartureDate     = findViewById(R.id.image_departure_date);
        imageViewDepartureTime     = findViewById(R.id.image_departure_time);
        imageViewReturnDate        = findViewById(R.id.image_return_date);
        imageViewReturnTime        = findViewById(R.id.image_return_time);

        spinnerReason    = findViewById(R.id.spinner_reason);
        // Sets the spinner's search dialog title and OK button; its items arrive later from
        // loadReason.
        spinnerReason.setTitle(getResources().getString(R.string.reason_select));
        spinnerReason.setPositiveButton("OK");

        edtReasonDesc    = findViewById(R.id.edt_reason_desc);

        btnSave          = findViewById(R.id.btn_save);

        // Both fields start at the current moment, formatted to match the parsers in the picker
        // methods. Example: day 5 of month 3 at 9:07 in the morning gives "05-03-" plus the
        // four-digit year, and "09:07".
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dfDate = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat dfTime = new SimpleDateFormat("HH:mm");

        String currentDate = dfDate.format(c.getTime());
        String currentTime = dfTime.format(c.getTime());

        tvDepartureDate.setText(currentDate);
        tvDepartureTime.setText(currentTime);

        tvReturnDate.setText(currentDate);
        tvReturnTime.setText(currentTime);

        // Each field's text and its icon share one action, so both listeners set the same mode and
        // open the same picker.
        tvDepartureDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateMode = "departure";
                datePickerOnClick();
            }
        });

        imageViewDepartureDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateMode = "departure";
                datePickerOnClick();
            }
        });

        tvDepartureTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeMode = "departure";
                timePickerOnClick();
            }
        });

        imageViewDepartureTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeMode = "departure";
                timePickerOnClick();
            }
        });

        tvReturnDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateMode = "return";
                datePickerOnClick();
            }
        });

        imageViewReturnDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateMode = "return";
                datePickerOnClick();
            }
        });

        tvReturnTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeMode = "return";
                timePickerOnClick();
            }
        });

        imageViewReturnTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeMode = "return";
                timePickerOnClick();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int errCode = 0;

                // Only checks that a reason list has been received. arrReason stays null while
                // loadReason is pending or after it failed, and then a Snackbar is shown instead
                // of submitting.
                if(errCode == 0 && arrReason == null){
                    errCode++;
                    Snackbar.make(layoutMain, getResources().getString(R.string.reason_is_required), Snackbar.LENGTH_LONG).show();
                }

                if(errCode == 0){
                    submitPermitOut();
                }

            }
        });

        // Called last, once layoutMain and spinnerReason exist, because loadReason's callbacks use
        // both.
        loadReason();


    }

    /**
     * Posts the four date and time strings as displayed, the selected reason's id and the
     * free-text description to the "PermitOut" API. Every outcome shows one Snackbar and dismisses
     * the loading dialog. On success the server's data.message is shown and the form stays open.
     * ctrLoad is not touched here.
     */
    public void submitPermitOut(){
        loadingDialog.show();
        try{
            apiHRM = ApiHRM.factory(this,"PermitOut");

            HashMap<String, String> postData = new HashMap<>();

            postData.put("start_date",tvDepartureDate.getText().toString());
            postData.put("start_time",tvDepartureTime.getText().toString());
            postData.put("return_date",tvReturnDate.getText().toString());
            postData.put("return_time",tvReturnTime.getText().toString());
            // The spinner position indexes arrReason directly, because loadReason filled both
            // lists in the same order.
            postData.put("reason_id",arrReason.get(spinnerReason.getSelectedItemPosition()).getReasonId());
            postData.put("reason_description",edtReasonDesc.getText().toString());

            apiHRM.setPostData(postData);

            apiHRM.execute(
                    new MApi.ApiListener() {
                        @Override
                        public void onResponse(String response) {

                            System.out.println(response);

                            try{
                                JSONObject responseObj = new JSONObject(response);
                                String errCode = responseObj.getString("err_code");
                                String errMessage = responseObj.getString("err_message");

                                if(errCode.equalsIgnoreCase("0")){
                                    JSONObject dataObj  = responseObj.getJSONObject("data");

                                    Snackbar.make(layoutMain,dataObj.getString("message"),Snackbar.LENGTH_LONG).show();

                                } else {

                                    Snackbar.make(layoutMain,errMessage,Snackbar.LENGTH_LONG).show();

                                }

                            } catch(JSONException e){
                                Snackbar.make(layoutMain, getResources().getString(R.string.parse_error), Snackbar.LENGTH_LONG).show();
                            }

                            loadingDialog.dismiss();

                        }

                        @Override
                        public void onErrorResponse(Exception error) {
                            Snackbar.make(layoutMain, getResources().getString(R.string.connection_error), Snackbar.LENGTH_LONG).show();
                            loadingDialog.dismiss();
                        }
                    }
            );
        } catch (MApiException e){
            e.printStackTrace();
            Snackbar.make(layoutMain, getResources().getString(R.string.unexpected_error), Snackbar.LENGTH_LONG).show();
            loadingDialog.dismiss();
        }
    }

    /**
     * Opens a date picker for the field named by dateMode, starting on that field's current date.
     * The other field sets the bound: departure cannot go past the return date, and return cannot
     * fall before the departure date. The result arrives in onDateSet on this activity.
     */
    public void datePickerOnClick(){
        Calendar cal = Calendar.getInstance();

        String dateValue    = "";
        String minDateValue = "";
        String maxDateValue = "";
        String title        = "";

        // Any other dateMode leaves the value empty; parsing it then fails and the picker starts
        // on today.
        if(dateMode.equalsIgnoreCase("departure")){
            dateValue = tvDepartureDate.getText().toString();
            title = getResources().getString(R.string.departure_date);

            maxDateValue = tvReturnDate.getText().toString();

        } else if(dateMode.equalsIgnoreCase("return")){
            dateValue = tvReturnDate.getText().toString();
            title = getResources().getString(R.string.return_date);

            minDateValue = tvDepartureDate.getText().toString();

        }

        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        Date dateParse;

        // On ParseException cal keeps the current date, so the picker opens on today.
        try {
            dateParse = df.parse(dateValue);
            cal.setTime(dateParse);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        DatePickerDialog dpd = DatePickerDialog.newInstance(
                this,
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)
        );

        // At most one bound is set, because each mode fills only one of the two values.
        if(!minDateValue.equalsIgnoreCase("")){
            try {
                dateParse = df.parse(minDateValue);
                // cal is overwritten only after its values went into newInstance, so the starting
                // date is unaffected.
                cal.setTime(dateParse);
                dpd.setMinDate(cal);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if(!maxDateValue.equalsIgnoreCase("")){
            try {
                dateParse = df.parse(maxDateValue);
                cal.setTime(dateParse);
                dpd.setMaxDate(cal);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        dpd.setTitle(title);
        dpd.show(getFragmentManager(),"DatepickerDialog");

    }

    /**
     * Opens a 24-hour time picker for the field named by timeMode. Bounds apply only when both
     * date texts are identical: departure time cannot exceed the return time, and return time
     * cannot precede the departure time. Example: with equal dates and return at 17:30, the
     * departure picker has a maximum of 17:30. With different dates it has no limits.
     */
    public void timePickerOnClick(){
        Calendar cal = Calendar.getInstance();

        String timeValue    = "";
        String minTimeValue = "";
        String maxTimeValue = "";
        String title        = "";

        if(timeMode.equalsIgnoreCase("departure")){
            timeValue   = tvDepartureTime.getText().toString();
            title       = getResources().getString(R.string.departure_time);

            // The two texts are compared directly; both come from the same dd-MM-yyyy format.
            if(tvDepartureDate.getText().toString().equalsIgnoreCase(tvReturnDate.getText().toString())){
                maxTimeValue = tvReturnTime.getText().toString();
            }

        } else {
            // Unlike in datePickerOnClick, every mode other than "departure" is treated as return
            // here.
            timeValue = tvReturnTime.getText().toString();
            title = getResources().getString(R.string.return_time);

            if(tvDepartureDate.getText().toString().equalsIgnoreCase(tvReturnDate.getText().toString())){
                minTimeValue = tvDepartureTime.getText().toString();
            }

        }

        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        Date dateParse;

        // Parsing "HH:mm" leaves seconds at 0. If parsing fails, cal keeps the current time,
        // seconds included.
        try{
            dateParse = df.parse(timeValue);
            cal.setTime(dateParse);
        } catch (ParseException e){
            e.printStackTrace();
        }

        // The final true selects 24-hour mode, matching the HH:mm text.
        TimePickerDialog tpd = TimePickerDialog.newInstance(
                this,
                cal.get(Calendar.HOUR_OF_DAY),
                cal.get(Calendar.MINUTE),
                cal.get(Calendar.SECOND),
                true
        );

        if(!minTimeValue.equalsIgnoreCase("")){
            try{
                dateParse = df.parse(minTimeValue);
                cal.setTime(dateParse);
                tpd.setMinTime(
                        cal.get(Calendar.HOUR_OF_DAY),
                        cal.get(Calendar.MINUTE),
                        cal.get(Calendar.SECOND)
                );
            } catch (ParseException e){
                e.printStackTrace();
            }
        }

        if(!maxTimeValue.equalsIgnoreCase("")){
            try{
                dateParse = df.parse(maxTimeValue);
                cal.setTime(dateParse);
                tpd.setMaxTime(
                        cal.get(Calendar.HOUR_OF_DAY),
                        cal.get(Calendar.MINUTE),
                        cal.get(Calendar.SECOND)
                );
            } catch (ParseException e){
                e.printStackTrace();
            }
        }

        tpd.setTitle(title);
        tpd.show(getFragmentManager(),"Timepickerdialog");

    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // The picker passes the month zero-based, as Calendar does.
        monthOfYear++;

        String month = "";
        // A char plus a String concatenates, so '0' + "3" gives "03". Two-digit values pass
        // through unchanged.
        if(monthOfYear >= 10)
            month = String.valueOf(monthOfYear);
        else
            month = '0' + String.valueOf(monthOfYear);

        String day  = "";
        if(dayOfMonth >= 10)
            day = String.valueOf(dayOfMonth);
        else
            day = '0' + String.valueOf(dayOfMonth);

        String fullDate = day+"-"+month+"-"+year;

        if(dateMode.equalsIgnoreCase("departure")){
            tvDepartureDate.setText(fullDate);
        } else if(dateMode.equalsIgnoreCase("return")){
            tvReturnDate.setText(fullDate);
        }

    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        String hourStr = "";
        if(hourOfDay >= 10)
            hourStr = String.valueOf(hourOfDay);
        else
            hourStr = '0' + String.valueOf(hourOfDay);

        String minuteStr = "";
        if(minute >= 10)
            minuteStr = String.valueOf(minute);
        else
            minuteStr = '0' + String.valueOf(minute);

        String fullTime = hourStr+":"+minuteStr;

        if(timeMode.equalsIgnoreCase("departure")){
            tvDepartureTime.setText(fullTime);
        } else if(timeMode.equalsIgnoreCase("return")){
            tvReturnTime.setText(fullTime);
        }

    }

}
