/*
 * Lets the user file a forgotten attendance check: they pick a date and time, choose in or out and
 * a reason, then save to the "ForgetChecklock" API. The two text views are the only store of the
 * chosen date and time. They start at the current moment, seed the pickers when tapped, are
 * rewritten by onDateSet and onTimeSet in the same "dd-MM-yyyy" and "HH:mm" formats, and are sent
 * to the server verbatim. attendanceType follows the radio buttons, and the save button checks
 * arrReason before submitForgetChecklock reads the selected reason from it.
 */
package com.vallador.hrm;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.vallador.hrm.lib.api.ApiHRM;
import com.vallador.hrm.lib.dialog.LoadingDialog;
import com.vallador.hrm.mapp.mApi.MApi;
import com.vallador.hrm.mapp.mApi.MApiException;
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

public class ForgetChecklockActivity extends MAppActivity implements
        DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Holds the date as "dd-MM-yyyy"; datePickerOnClick parses it back with that same pattern, so
     * any other format makes the picker fall back to today.
     */
    protected MTextView tvForgetChecklockDate;
    protected MTextView tvForgetChecklockTime;
    protected RadioButton radioIn;
    protected RadioButton radioOut;
    /**
     * Sent as attendance_type; the radio click handlers keep it as "1" or "0".
     */
    protected String attendanceType;
    protected Button btnSave;
    protected ImageView imageViewForgetChecklockDate;
    protected ImageView imageViewForgetChecklockTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_checklock);
        this.activity = this;

        this.toolbar = findViewById(R.id.toolbar);
        this.toolbarTitle = findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        this.layoutMain = findViewById(R.id.layout_main);

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must exist before the save button can be pressed, because submitForgetChecklock shows it
        // first and every response path dismisses it.
        loadingDialog = new LoadingDialog(activity);

        tvForgetChecklockDate = findViewById(R.id.tv_forget_checklock_date);
        tvForgetChecklockTime = findViewById(R.id.tv_forget_checklock_time);
        imageViewForgetChecklockDate = findViewById(R.id.image_forget_checklock_date);
        imageViewForgetChecklockTime = findViewById(R.id.image_forget_checklock_time);

        // get current date and time
        Calendar c = Calendar.getInstance();
        // These patterns must match the ones used by the pickers and by onDateSet and onTimeSet,
        // since the text views are parsed again later.
        SimpleDateFormat dfDate = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat dfTime = new SimpleDateFormat("HH:mm");
        String currentDate = dfDate.format(c.getTime());
        String currentTime = dfTime.format(c.getTime());

        // set current date and time
        tvForgetChecklockDate.setText(currentDate);
        tvForgetChecklockTime.setText(currentTime);

        // Tapping the date text or its icon opens the same picker, as the time text and its icon
        // do below.
        tvForgetChecklockDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerOnClick();
            }
        });

        imageViewForgetChecklockDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerOnClick();
            }
        });

        tvForgetChecklockTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePickerOnClick();
            }
        });

        imageViewForgetChecklockTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePickerOnClick();
            }
        });

        spinnerReason = findViewById(R.id.spinner_reason);
        spinnerReason.setTitle(getResources().getString(R.string.reason_select));
        spinnerReason.setPositiveButton("OK");
        loadReason();

        radioIn = findViewById(R.id.radio_in);
        radioOut = findViewById(R.id.radio_out);
        radioIn.setChecked(true);
        // "1" = in, "0" = out; matches the radio checked by default
        attendanceType = "1";
        // Each handler sets both buttons so exactly one stays checked and the visible choice
        // always matches attendanceType.
        radioIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attendanceType = "1";
                radioIn.setChecked(true);
                radioOut.setChecked(false);
            }
        });

        radioOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attendanceType = "0";
                radioIn.setChecked(false);
                radioOut.setChecked(true);
            }
        });


        btnSave = findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts failed checks; the errCode==0 guard on each check means only the first
                // failure shows a Snackbar and submission runs only when none failed.
                int errCode = 0;

                // submitForgetChecklock indexes arrReason by the spinner position, so it is
                // blocked while arrReason is null.
                if(errCode==0 && arrReason==null) {
                    errCode++;
                    Snackbar.make(layoutMain, getResources().getString(R.string.reason_is_required), Snackbar.LENGTH_LONG).show();
                }

                if(errCode==0) {
                    submitForgetChecklock();
                }
            }
        });
    }

    /**
     * Sends the form fields as POST data and reports the outcome in a Snackbar. The loading dialog
     * is shown first and dismissed on every path: success, server error, parse error, connection
     * error or an MApiException.
     */
    public void submitForgetChecklock() {
        loadingDialog.show();
        try {
            apiHRM = ApiHRM.factory(this, "ForgetChecklock");

            HashMap<String, String> postData = new HashMap<String, String>();
            postData.put("attendance_date", tvForgetChecklockDate.getText().toString());
            postData.put("attendance_time", tvForgetChecklockTime.getText().toString());
            postData.put("attendance_type", attendanceType);
            // The selected spinner position is used as an index into arrReason, so the spinner's
            // items must be in the same order as that list.
            postData.put("reason_id", arrReason.get(spinnerReason.getSelectedItemPosition()).getReasonId());
            apiHRM.setPostData(postData);
            apiHRM.execute(new MApi.ApiListener() {

                @Override
                public void onResponse(String response) {
                    System.out.println(response);
                    // **PARSE RESPONSE
                    try {
                        JSONObject responseObj = new JSONObject(response);
                        // getString throws JSONException when a key is missing, so a response
                        // without err_message is reported as a parse error even if err_code is
                        // "0".
                        String errCode = responseObj.getString("err_code");
                        String errMessage = responseObj.getString("err_message");

                        // Only err_code "0" counts as success; the message then comes from
                        // data.message instead of err_message.
                        if (errCode.equalsIgnoreCase("0")) {
                            JSONObject data = responseObj.getJSONObject("data");
                            Snackbar.make(layoutMain, data.getString("message"), Snackbar.LENGTH_LONG).show();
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

                    // **CONNECTION ERROR MESSAGE
                    Snackbar.make(layoutMain, getResources().getString(R.string.connection_error), Snackbar.LENGTH_LONG).show();

                    loadingDialog.dismiss();
                }
            });

        } catch (MApiException e) {
            // **ERROR MESSAGE
            e.printStackTrace();
            // Covers failures raised while building or starting the request, before any response
            // arrives.
            Snackbar.make(layoutMain, getResources().getString(R.string.unexpected_error), Snackbar.LENGTH_LONG).show();

            loadingDialog.dismiss();
        }
    }

    /**
     * Opens the date picker at the date currently shown; the picker reports the choice through
     * onDateSet.
     */
    public void datePickerOnClick() {
        Calendar cal = Calendar.getInstance();

        String dateValue = tvForgetChecklockDate.getText().toString();
        String title = getResources().getString(R.string.departure_date);

        // set initial date
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Date date = df.parse(dateValue);
            // If parsing fails, the exception is only printed and cal keeps the current date, so
            // the picker opens on today.
            cal.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // show datepicker
        DatePickerDialog dpd = DatePickerDialog.newInstance(ForgetChecklockActivity.this, cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        dpd.setTitle(title);
        dpd.show(getFragmentManager(), "DatepickerDialog");
    }

    /**
     * Opens the time picker at the time currently shown; the choice comes back through onTimeSet.
     */
    public void timePickerOnClick() {
        Calendar cal = Calendar.getInstance();

        String timeValue = tvForgetChecklockTime.getText().toString();
        String title = getResources().getString(R.string.departure_time);

        // set initial time
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        // After a successful parse, cal's date is the parser's default day, but only hour and
        // minute are passed on and seconds are 0; the final true asks for 24-hour mode, matching
        // HH:mm.
        try {
            Date date = df.parse(timeValue);
            cal.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // show timepicker
        TimePickerDialog tpd = TimePickerDialog.newInstance(ForgetChecklockActivity.this, cal.get(Calendar.HOUR_OF_DAY),
                cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND), true);
        tpd.setTitle(title);
        tpd.show(getFragmentManager(), "Timepickerdialog");
    }

    /**
     * The picker's month is zero-based, so 1 is added; month and day are zero-padded to two
     * digits. For example, monthOfYear 2 and dayOfMonth 5 give "05-03-" followed by the year,
     * which datePickerOnClick can parse again.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String month;
        if((monthOfYear+1) >= 10) {
            month = String.valueOf(monthOfYear+1);
        }
        else {
            month = "0"+String.valueOf(monthOfYear+1);
        }

        String day;
        if(dayOfMonth >= 10) {
            day = String.valueOf(dayOfMonth);
        }
        else {
            day = "0" + String.valueOf(dayOfMonth);
        }

        String fullDate = day + "-" + month + "-"
                + year;

        tvForgetChecklockDate.setText(fullDate);
    }

    /**
     * Zero-pads hour and minute and drops the seconds; for example, hourOfDay 7 and minute 5 give
     * "07:05".
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        String hour;
        if(hourOfDay >= 10) {
            hour = String.valueOf(hourOfDay);
        }
        else {
            hour = "0"+String.valueOf(hourOfDay);
        }

        String minuteValue;
        if(minute >= 10) {
            minuteValue = String.valueOf(minute);
        }
        else {
            minuteValue = "0"+String.valueOf(minute);
        }

        String time = hour + ":" + minuteValue;

        tvForgetChecklockTime.setText(time);
    }
}
