/*
 * Lets the user file a sick or permit absence request, choosing a date range, a reason and a
 * free-text description. The "type" extra sets absentType, which picks the toolbar title, the date
 * label, the picker title and the API service name. The date fields, datePickerOnClick and
 * onDateSet share the dateMode field: each click handler sets it before opening the picker, and
 * onDateSet reads it to know which field gets the chosen date. Saving checks that the reasons are
 * present, then submitAbsent posts the form through ApiHRM and shows the outcome in a Snackbar.
 */
package com.vallador.hrm;

import android.content.Intent;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AbsentActivity extends MAppActivity implements DatePickerDialog.OnDateSetListener {
    protected Button btnSave;
    /**
     * Holds "start_date" or "end_date". A click handler writes it just before datePickerOnClick
     * runs, and onDateSet reads it again when the picker returns.
     */
    protected String dateMode;
    /**
     * Value of the "type" extra, compared case-insensitively with "sick" and "permit". It stays
     * null when the activity starts without extras, and the other methods read it without a null
     * check.
     */
    protected String absentType;
    protected ImageView imageViewStartDate;
    protected ImageView imageViewEndDate;
    protected MTextView tvDateLabel;
    protected MTextView tvStartDate;
    protected MTextView tvEndDate;
    protected MTextInputEditText edtReasonDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_absent);

        activity = this;
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        layoutMain = findViewById(R.id.layout_main);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loadingDialog = new LoadingDialog(activity);
        tvDateLabel = findViewById(R.id.tv_date_label);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // With no extras, or with a type other than sick or permit, the title and date label keep
        // the values set in the layout.
        if(bundle != null) {
            absentType = bundle.getString("type");
            if(absentType.equalsIgnoreCase("sick")) {
                toolbarTitle.setText(getResources().getString(R.string.sick));
                tvDateLabel.setText(getResources().getString(R.string.sick_date));
            }
            else if(absentType.equalsIgnoreCase("permit")) {
                toolbarTitle.setText(getResources().getString(R.string.permit));
                tvDateLabel.setText(getResources().getString(R.string.permit_date));
            }
        }

        spinnerReason = findViewById(R.id.spinner_reason);
        spinnerReason.setTitle(getResources().getString(R.string.reason_select));
        spinnerReason.setPositiveButton("OK");

        tvStartDate = findViewById(R.id.tv_start_date);
        imageViewStartDate = findViewById(R.id.image_start_date);
        tvEndDate = findViewById(R.id.tv_end_date);
        imageViewEndDate = findViewById(R.id.image_end_date);
        edtReasonDesc = findViewById(R.id.edt_reason_desc);

        //get current date
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dfDate  = new SimpleDateFormat("dd-MM-yyyy");
        String currentDate = dfDate.format(c.getTime());
        tvStartDate.setText(currentDate);
        tvEndDate.setText(currentDate);

        // The text and the icon of each date run the same pair of steps. dateMode has to be set
        // first, because datePickerOnClick reads it to choose the initial value and the bound.
        tvStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateMode = "start_date";
                datePickerOnClick();
            }
        });

        imageViewStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateMode = "start_date";
                datePickerOnClick();
            }
        });

        tvEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateMode = "end_date";
                datePickerOnClick();
            }
        });

        imageViewEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateMode = "end_date";
                datePickerOnClick();
            }
        });

        btnSave = findViewById(R.id.btn_save);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // errCode counts failed checks. Each check runs only while no earlier one has
                // failed, and submitAbsent is called only when the count stays zero.
                int errCode = 0;

                if(errCode == 0) {
                    // With a null arrReason there is nothing to take a reason id from, so the
                    // request is stopped before submitAbsent would index into it.
                    if(arrReason == null) {
                        errCode++;
                        Snackbar.make(layoutMain, getResources().getString(R.string.reason_is_required), Snackbar.LENGTH_LONG).show();
                    }
                }

                if(errCode == 0) {
                    submitAbsent();
                }
            }
        });

        loadReason();
    }

    /**
     * Shows the loading dialog, builds the service from absentType and posts the form. Every path
     * dismisses the dialog: success, server error, bad JSON, connection failure and MApiException.
     */
    public void submitAbsent() {
        loadingDialog.show();

        try {
            String serviceName = "";
            // "sick" maps to service "Sick" and "permit" to "Permit". Any other type leaves the
            // name empty.
            if(absentType.equalsIgnoreCase("sick")) serviceName = "Sick";
            else if(absentType.equalsIgnoreCase("permit")) serviceName = "Permit";

            apiHRM = ApiHRM.factory(this, serviceName);

            HashMap postData = new HashMap();
            // The dates are sent exactly as displayed, in dd-MM-yyyy form.
            postData.put("absent_start_date", tvStartDate.getText().toString());
            postData.put("absent_end_date"  , tvEndDate.getText().toString());
            // The spinner's selected position indexes arrReason directly, so the spinner items
            // must be in the same order as arrReason.
            postData.put("reason_id"        , arrReason.get(spinnerReason.getSelectedItemPosition()).getReasonId());
            postData.put("reason_description", edtReasonDesc.getText().toString());

            apiHRM.setPostData(postData);

            apiHRM.execute(new MApi.ApiListener() {
                @Override
                public void onResponse(String response) {

                    System.out.println(response);

                    try {
                        JSONObject responseObj = new JSONObject(response);

                        String errCode = responseObj.getString("err_code");
                        String errMessage = responseObj.getString("err_message");

                        // An err_code of "0" means success. A missing err_code or err_message
                        // makes getString throw, which the catch below reports as a parse error.
                        // On success only the description is cleared, and the dates and reason
                        // stay for another request.
                        if (errCode.equalsIgnoreCase("0")) {
                            JSONObject data = responseObj.getJSONObject("data");

                            Snackbar.make(layoutMain, data.getString("message"), Snackbar.LENGTH_LONG).show();

                            edtReasonDesc.setText("");
                        } else {
                            Snackbar.make(layoutMain, errMessage, Snackbar.LENGTH_LONG).show();
                        }

                        loadingDialog.dismiss();
                    } catch (JSONException e) {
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
            // A failure to build or run the request is only logged, and the user sees no message.
            e.printStackTrace();
            loadingDialog.dismiss();
        }
    }

    /**
     * Opens the picker at the date in the field chosen by dateMode and bounds it by the other
     * field. The start date cannot pass the end date, and the end date cannot precede the start
     * date.
     */
    public void datePickerOnClick() {
        Calendar cal = Calendar.getInstance();

        SimpleDateFormat df  = new SimpleDateFormat("dd-MM-yyyy");
        String dateValue = "";
        String minDateValue = "";
        String maxDateValue = "";
        String title = "";

        if(dateMode.equalsIgnoreCase("start_date")) {
            dateValue = tvStartDate.getText().toString();
            maxDateValue = tvEndDate.getText().toString();
        }
        else if(dateMode.equalsIgnoreCase("end_date")) {
            dateValue = tvEndDate.getText().toString();
            minDateValue = tvStartDate.getText().toString();
        }

        if(absentType.equalsIgnoreCase("sick")) title =  getResources().getString(R.string.sick_date);
        else if(absentType.equalsIgnoreCase("permit")) title =  getResources().getString(R.string.permit_date);

        // If the text does not parse, cal keeps the current time, so the picker opens at today.
        try {
            Date dt  = df.parse(dateValue);
            cal.setTime(dt);
        }
        catch (ParseException ex) {
            ex.printStackTrace();
        }

        DatePickerDialog dpd = DatePickerDialog.newInstance(
                AbsentActivity.this,
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)
        );

        // Only one bound is ever set, because start mode fills only maxDateValue and end mode only
        // minDateValue. cal is reused here after its year, month and day were already passed to
        // newInstance as plain ints.
        if(!minDateValue.equalsIgnoreCase("")) {
            try {
                Date minDate = df.parse(minDateValue);
                cal.setTime(minDate);
                dpd.setMinDate(cal);
            }
            catch (ParseException ex) {
                ex.printStackTrace();
            }
        }
        else if(!maxDateValue.equalsIgnoreCase("")) {
            try {
                Date maxDate = df.parse(maxDateValue);
                cal.setTime(maxDate);
                dpd.setMaxDate(cal);
            }
            catch (ParseException ex) {
                ex.printStackTrace();
            }
        }


        dpd.setTitle(title);

        dpd.show(getFragmentManager(), "DatepickerDialog");
    }

    /**
     * monthOfYear is zero-based, so 1 is added before padding month and day to two digits. For
     * example, monthOfYear 2 and dayOfMonth 5 give "05-03-" followed by the year, matching the
     * dd-MM-yyyy form parsed elsewhere.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String month = (monthOfYear+1) >= 10 ? String.valueOf(monthOfYear+1) : "0" + String.valueOf(monthOfYear+1);
        String day = dayOfMonth >= 10 ? String.valueOf(dayOfMonth) : "0" + String.valueOf(dayOfMonth);

        String fullDate = day + "-"  + month + "-" + year;

        if(dateMode.equalsIgnoreCase("start_date")) {
            tvStartDate.setText(fullDate);
        }
        else if(dateMode.equalsIgnoreCase("end_date")) {
            tvEndDate.setText(fullDate);
        }
    }
}
