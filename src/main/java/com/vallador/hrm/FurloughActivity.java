/*
 * Runs a leave request form: the user picks a furlough type, a reason, a start and end date and
 * whether the leave cuts salary or the furlough balance, then submits it to the HRM API. On
 * creation it binds the views, fills both dates with today and starts the reason and furlough type
 * loads. Once the type list arrives, and on each type selection, loadFurloughLeft fetches the
 * remaining balance for the selected type into totalFurloughLeft. The date fields share one
 * DatePickerDialog, and the dateMode field tells onDateSet which field to fill. Loads raise and
 * lower the inherited ctrLoad counter so the shared loading dialog closes only when the last
 * pending request ends.
 */
package com.vallador.hrm;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.vallador.hrm.lib.api.ApiHRM;
import com.vallador.hrm.lib.dialog.LoadingDialog;
import com.vallador.hrm.lib.object.FurloughType;
import com.vallador.hrm.mapp.mApi.MApi;
import com.vallador.hrm.mapp.mApi.MApiException;
import com.vallador.hrm.mapp.mComponent.MTextInputEditText;
import com.vallador.hrm.mapp.mComponent.MTextView;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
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

public class FurloughActivity extends MAppActivity implements DatePickerDialog.OnDateSetListener {
    /**
     * Built in the same loop as listFurloughType, so index i here matches row i of the spinner
     * adapter, and the spinner's selected position can index this list directly.
     */
    protected ArrayList<FurloughType> arrFurloughType;
    protected SearchableSpinner spinnerFurloughType;
    protected RadioButton radioCutSalary;
    protected RadioButton radioCutFurlough;
    protected MTextInputEditText edtReasonDesc;
    protected Button btnSave;
    /**
     * Names only, in the order shown by spinnerFurloughType; it backs the ArrayAdapter.
     */
    protected ArrayList listFurloughType;
    protected MTextView tvStartDate;
    protected ImageView imageViewStartDate;
    protected MTextView tvEndDate;
    protected ImageView imageViewEndDate;
    protected MTextView tvFurloughLeft;
    /**
     * Either "start_date" or "end_date", set by the click listeners just before the picker opens
     * and read back in datePickerOnClick and onDateSet.
     */
    protected String dateMode;

    /**
     * Stays 0 until a FurloughLeft response succeeds, so the save check below treats "not loaded
     * yet" the same as "no days left".
     */
    protected int totalFurloughLeft = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_furlough);

        // Kept as the context for the loading dialog and for the adapter built later inside the
        // API listener, where "this" would be the listener.
        activity = this;

        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);

        setSupportActionBar(toolbar);
        layoutMain = findViewById(R.id.layout_main);

        // getSupportActionBar only returns the toolbar after setSupportActionBar above, so these
        // two lines must stay in this order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loadingDialog = new LoadingDialog(activity);

        spinnerFurloughType = findViewById(R.id.spinner_furlough_type);
        spinnerFurloughType.setTitle(getResources().getString(R.string.furlough_type_select));
        spinnerFurloughType.setPositiveButton("OK");

        spinnerReason = findViewById(R.id.spinner_reason);
        spinnerReason.setTitle(getResources().getString(R.string.reason_select));
        spinnerReason.setPositiveButton("OK");

        tvFurloughLeft = findViewById(R.id.tv_furlough_left);
        radioCutSalary = findViewById(R.id.radio_cut_salary);
        radioCutFurlough = findViewById(R.id.radio_cut_furlough);

        tvStartDate = findViewById(R.id.tv_start_date);
        imageViewStartDate = findViewById(R.id.image_start_date);
        tvEndDate = findViewById(R.id.tv_end_date);
        imageViewEndDate = findViewById(R.id.image_end_date);

        edtReasonDesc = findViewById(R.id.edt_reason_desc);

        // The same dd-MM-yyyy pattern is parsed by datePickerOnClick and written by onDateSet, so
        // all three must change together.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dfDate  = new SimpleDateFormat("dd-MM-yyyy");
        String currentDate = dfDate.format(c.getTime());
        tvStartDate.setText(currentDate);
        tvEndDate.setText(currentDate);

        // The label and its icon open the same picker, so each pair sets the same dateMode before
        // calling datePickerOnClick.
        tvStartDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dateMode = "start_date";
                datePickerOnClick();
            }
        });
        imageViewStartDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dateMode = "start_date";
                datePickerOnClick();
            }
        });
        tvEndDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dateMode = "end_date";
                datePickerOnClick();
            }
        });
        imageViewEndDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dateMode = "end_date";
                datePickerOnClick();
            }
        });
        // Each listener checks its own button and clears the other, so exactly one of the two
        // stays checked; submitFurlough reads only radioCutFurlough.
        radioCutSalary.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                radioCutSalary.setChecked(true);
                radioCutFurlough.setChecked(false);
            }
        });
        radioCutFurlough.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                radioCutFurlough.setChecked(true);
                radioCutSalary.setChecked(false);
            }
        });
        // Each new type selection refetches the balance, because the remaining days differ per
        // furlough type.
        spinnerFurloughType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                loadFurloughLeft();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });
        btnSave = findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every check requires errCode to still be 0, so at most one blocking message is
                // shown, and submission happens only when nothing failed.
                int errCode = 0;

                // This check only shows a message and leaves errCode at 0, so a zero balance does
                // not stop submitFurlough from running.
                if(errCode == 0 && totalFurloughLeft == 0) {
                    Snackbar.make(layoutMain , getResources().getString(R.string.total_furlough_left_zero), Snackbar.LENGTH_LONG).show();
                }
                if(errCode == 0 && arrReason == null) {
                    errCode++;
                    Snackbar.make(layoutMain , getResources().getString(R.string.reason_is_required), Snackbar.LENGTH_LONG).show();
                }
                // The furlough type is read the same way, and its list may be missing or empty.
                if(errCode == 0 && (arrFurloughType == null || arrFurloughType.isEmpty())) {
                    errCode++;
                    Snackbar.make(layoutMain , getResources().getString(R.string.furlough_type_is_required), Snackbar.LENGTH_LONG).show();
                }
                if(errCode == 0) {
                    submitFurlough();
                }
            }
        });

        // Both lists load in parallel; each raises ctrLoad before its request so the loading
        // dialog waits for both.
        loadReason();
        loadFurloughType();
    }
    /**
     * Posts the filled form to the "Furlough" endpoint. On success it shows the server's message,
     * clears the description and refreshes the balance; on any failure it shows an error Snackbar.
     * It uses no ctrLoad counting and closes the dialog itself.
     */
    public void submitFurlough() {
        loadingDialog.show();

        try {
            // The radio pair maps to one string: "cut_salary" unless the furlough radio is
            // checked, then "cut_furlough".
            String furloughType = "cut_salary";
            if(radioCutFurlough.isChecked()) {
                furloughType = "cut_furlough";
            }
            // apiHRM is a shared field replaced by every request, so each listener must use only
            // its own response and never read apiHRM later.
            apiHRM = ApiHRM.factory(this, "Furlough");

            HashMap postData = new HashMap();
            // Dates are sent as the raw dd-MM-yyyy text from the labels.
            postData.put("absent_start_date", tvStartDate.getText().toString());
            postData.put("absent_end_date", tvEndDate.getText().toString());
            postData.put("furlough_type", furloughType);
            // The selected spinner position is used as an index into arrFurloughType, which
            // depends on both lists having been built in the same order.
            postData.put("furlough_id", arrFurloughType.get(spinnerFurloughType.getSelectedItemPosition()).getFurloughTypeId());
            postData.put("reason_id", arrReason.get(spinnerReason.getSelectedItemPosition()).getReasonId());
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
                        // The server signals success with err_code "0"; any other value shows
                        // err_message as it arrives.
                        if(errCode.equalsIgnoreCase("0")) {
                            JSONObject data = responseObj.getJSONObject("data");

                            Snackbar.make(layoutMain , data.getString("message"), Snackbar.LENGTH_LONG).show();
                            edtReasonDesc.setText("");
                            // Refreshes the balance after a successful request, which starts a new
                            // counted load.
                            loadFurloughLeft();
                        }
                        else {
                            Snackbar.make(layoutMain , errMessage, Snackbar.LENGTH_LONG).show();
                        }
                    }
                    catch(JSONException e) {
                        Snackbar.make(layoutMain , getResources().getString(R.string.parse_error), Snackbar.LENGTH_LONG).show();
                    }
                    // Reached after success, server error and parse error alike, so the dialog
                    // never stays open after a response.
                    loadingDialog.dismiss();
                }

                @Override
                public void onErrorResponse(Exception error) {
                    Snackbar.make(layoutMain, getResources().getString(R.string.connection_error), Snackbar.LENGTH_LONG).show();
                    loadingDialog.dismiss();
                }
            });
        }
        catch (MApiException apiException) {
            apiException.printStackTrace();
            Snackbar.make(layoutMain , getResources().getString(R.string.unexpected_error), Snackbar.LENGTH_LONG).show();
            loadingDialog.dismiss();
        }

    }
    /**
     * Fetches all furlough types, rebuilds the two parallel lists and the spinner adapter, then
     * loads the balance for the first selected type. Errors at any stage show a Snackbar, and the
     * loading dialog closes only when ctrLoad reaches zero.
     */
    public void loadFurloughType() {
        loadingDialog.show();

        try {
            apiHRM = ApiHRM.factory(this, "FurloughType");

            // The endpoint takes no parameters, so an empty map is posted.
            HashMap postData = new HashMap();
            apiHRM.setPostData(postData);
            // Raised before execute, then lowered exactly once on each exit path (response,
            // connection error or a failed request setup), so the count stays balanced.
            ctrLoad++;
            apiHRM.execute(new MApi.ApiListener() {
                @Override
                public void onResponse(String response) {
                    System.out.println(response);
                    ctrLoad--;
                    try {
                        JSONObject responseObj = new JSONObject(response);
                        String errCode = responseObj.getString("err_code");
                        String errMessage = responseObj.getString("err_message");
                        if(errCode.equalsIgnoreCase("0")) {
                            JSONObject data = responseObj.getJSONObject("data");
                            JSONArray list = data.getJSONArray("list");
                            // Both lists are replaced on each successful response rather than
                            // appended to, so a reload cannot duplicate entries.
                            listFurloughType = new ArrayList();
                            arrFurloughType = new ArrayList<>();
                            for(int i = 0; i < list.length();i++) {
                                JSONObject objResult = list.getJSONObject(i);
                                String furloughTypeId = objResult.getString("furlough_id");
                                String furloughTypeName = objResult.getString("furlough");
                                listFurloughType.add(furloughTypeName);

                                arrFurloughType.add(new FurloughType().setFurloughTypeId(furloughTypeId).setFurloughTypeName(furloughTypeName));
                            }

                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, listFurloughType);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                            spinnerFurloughType.setAdapter(dataAdapter);
                            // Called only after the adapter is set, and only when a type came
                            // back. loadFurloughLeft needs arrFurloughType filled and a valid
                            // selected position.
                            if(arrFurloughType.size() > 0) {
                                loadFurloughLeft();
                            }
                        }
                        else {
                            Snackbar.make(layoutMain , errMessage, Snackbar.LENGTH_LONG).show();
                        }
                    }
                    catch(JSONException e) {
                        Snackbar.make(layoutMain , getResources().getString(R.string.parse_error), Snackbar.LENGTH_LONG).show();
                    }
                    // With the type and reason loads both pending, ctrLoad goes 2, 1, 0, and only
                    // the response that brings it to 0 closes the dialog.
                    if(ctrLoad <= 0) {
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void onErrorResponse(Exception error) {
                    Snackbar.make(layoutMain, getResources().getString(R.string.connection_error), Snackbar.LENGTH_LONG).show();
                    ctrLoad--;
                    if(ctrLoad <= 0) {
                        loadingDialog.dismiss();
                    }
                }
            });
        }
        catch (MApiException apiException) {
            apiException.printStackTrace();
            Snackbar.make(layoutMain , getResources().getString(R.string.unexpected_error), Snackbar.LENGTH_LONG).show();
            ctrLoad--;
            if(ctrLoad <= 0) {
                loadingDialog.dismiss();
            }
        }

    }
    /**
     * Asks the "FurloughLeft" endpoint for the remaining balance of the selected furlough type,
     * then stores it in totalFurloughLeft and shows it. It uses the same ctrLoad counting as
     * loadFurloughType. It expects arrFurloughType to be filled and a valid item to be selected
     * when it is called.
     */
    public void loadFurloughLeft() {
        loadingDialog.show();

        try {
            apiHRM = ApiHRM.factory(this, "FurloughLeft");

            HashMap postData = new HashMap();
            postData.put("furlough_id", arrFurloughType.get(spinnerFurloughType.getSelectedItemPosition()).getFurloughTypeId());
            apiHRM.setPostData(postData);
            ctrLoad++;
            apiHRM.execute(new MApi.ApiListener() {
                @Override
                public void onResponse(String response) {
                    System.out.println(response);
                    ctrLoad--;
                    try {
                        JSONObject responseObj = new JSONObject(response);
                        String errCode = responseObj.getString("err_code");
                        String errMessage = responseObj.getString("err_message");
                        if(errCode.equalsIgnoreCase("0")) {
                            JSONObject data = responseObj.getJSONObject("data");

                            // The save check uses the numeric value, and the label shows the same
                            // string as sent by the server.
                            totalFurloughLeft = Integer.parseInt(data.getString("total_furlough"));
                            tvFurloughLeft.setText(data.getString("total_furlough"));
                        }
                        else {
                            Snackbar.make(layoutMain , errMessage, Snackbar.LENGTH_LONG).show();
                        }
                    }
                    catch(JSONException e) {
                        Snackbar.make(layoutMain , getResources().getString(R.string.parse_error), Snackbar.LENGTH_LONG).show();
                    }
                    if(ctrLoad <= 0) {
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void onErrorResponse(Exception error) {
                    Snackbar.make(layoutMain, getResources().getString(R.string.connection_error), Snackbar.LENGTH_LONG).show();
                    ctrLoad--;
                    if(ctrLoad <= 0) {
                        loadingDialog.dismiss();
                    }
                }
            });
        }
        catch (MApiException apiException) {
            apiException.printStackTrace();
            Snackbar.make(layoutMain , getResources().getString(R.string.unexpected_error), Snackbar.LENGTH_LONG).show();
            ctrLoad--;
            if(ctrLoad <= 0) {
                loadingDialog.dismiss();
            }
        }

    }
    /**
     * Opens the shared date picker at the date currently shown in the field named by dateMode. It
     * bounds the other end so that the start date cannot be later than the end date and the end
     * date cannot be earlier than the start date.
     */
    public void datePickerOnClick() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String dateValue = "";
        String minDateValue = "";
        String maxDateValue = "";

        // In start mode only maxDateValue is filled and in end mode only minDateValue, so exactly
        // one bound applies below.
        if(dateMode.equalsIgnoreCase("start_date")) {
            dateValue = tvStartDate.getText().toString();
            maxDateValue = tvEndDate.getText().toString();
        }
        else if(dateMode.equalsIgnoreCase("end_date")) {
            dateValue = tvEndDate.getText().toString();
            minDateValue = tvStartDate.getText().toString();
        }

        String title = getResources().getString(R.string.furlough_date);

        // If the label text does not match dd-MM-yyyy, cal keeps the current time and the picker
        // opens on today.
        try {
            Date date = df.parse(dateValue);
            cal.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The year, month and day are copied out as ints here, so reusing cal for the bound
        // afterwards does not move the date the picker opens on.
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                this,
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)
        );
        // In end mode with a start label of 05-03-yyyy, the end picker cannot go earlier than the
        // 5th of March of that year. In start mode the end label becomes the latest selectable
        // day.
        if(!minDateValue.equalsIgnoreCase("")) {
            try {
                Date minDate = df.parse(minDateValue);
                cal.setTime(minDate);
                dpd.setMinDate(cal);
            }
            catch (ParseException e) {
                e.printStackTrace();
            }
        }
        else {
            if(!maxDateValue.equalsIgnoreCase("")) {
                try {
                    Date maxDate = df.parse(maxDateValue);
                    cal.setTime(maxDate);
                    dpd.setMaxDate(cal);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        dpd.setTitle(title);
        dpd.show(getFragmentManager(), "DatepickerDialog");
    }
    /**
     * Formats the picked date back to dd-MM-yyyy and writes it into the label chosen by dateMode;
     * neither the other label nor the bounds are rechecked here.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String month;
        String day;

        // monthOfYear is zero-based like Calendar.MONTH, so 1 is added and single digits are
        // zero-padded; monthOfYear 2 with dayOfMonth 7 gives "07-03-" followed by the year.
        if((monthOfYear+1) >= 10) {
            month = String.valueOf(monthOfYear + 1);
        }
        else {
            month = "0" + String.valueOf(monthOfYear + 1);
        }
        if(dayOfMonth >= 10) {
            day = String.valueOf(dayOfMonth);
        }
        else {
            day = "0" + String.valueOf(dayOfMonth);
        }
        String fullDate = day + "-" + month + "-" + year;
        if(dateMode.equalsIgnoreCase("start_date")) {
            tvStartDate.setText(fullDate);
        }
        else if(dateMode.equalsIgnoreCase("end_date")) {
            tvEndDate.setText(fullDate);
        }
    }
}
