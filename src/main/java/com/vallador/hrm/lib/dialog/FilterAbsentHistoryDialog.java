/*
 * A dialog that collects an absence-history filter: a category chosen from a spinner of five
 * localized labels, plus a start date and an end date picked through a material date picker.
 * Tapping a date's text or its icon records which field is being edited in dateMode and then opens
 * the picker. The picker's onDateSet callback writes the chosen day back into that same field as
 * dd-MM-yyyy. Each date is bounded by the other: the start picker cannot pass the current end
 * date, and the end picker cannot go before the start date. Callers read the selection and hook up
 * the filter button through the getters.
 */
package com.vallador.hrm.lib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import com.vallador.hrm.R;
import com.vallador.hrm.mapp.mComponent.MTextView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FilterAbsentHistoryDialog extends Dialog implements DatePickerDialog.OnDateSetListener {
    protected Context mContext;
    protected MTextView tvCategoryAbsentLabel;
    protected Spinner spinnerCategoryAbsent;
    protected MTextView tvStartDate;
    protected ImageView imageViewStartDate;
    protected MTextView tvEndDate;
    protected ImageView imageViewEndDate;
    protected Button btnFilter;
    /**
     * Holds "start_date" or "end_date". The click listeners set it before the picker opens, and
     * onDateSet reads it again, so one callback serves both fields. It stays null until the first
     * tap.
     */
    protected String dateMode;
    /**
     * The spinner shows these labels in this order, so a selected spinner position indexes into
     * this list.
     */
    protected List<String> listCategoryAbsent;

    public FilterAbsentHistoryDialog(Context context) {
        super(context);
        // This must run before setContentView in init, which the constructor calls next, because
        // Android rejects window features requested after content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = context;
        init();
    }

    protected void init() {
        setContentView(R.layout.dialog_filter_absent_history);

        tvCategoryAbsentLabel = findViewById(R.id.tv_category_absent_label);
        spinnerCategoryAbsent = findViewById(R.id.spinner_category_absent);
        tvStartDate = findViewById(R.id.tv_start_date);
        imageViewStartDate = findViewById(R.id.image_start_date);
        tvEndDate = findViewById(R.id.tv_end_date);
        imageViewEndDate = findViewById(R.id.image_end_date);
        btnFilter = findViewById(R.id.btn_filter);

        listCategoryAbsent = new ArrayList<>();
        listCategoryAbsent.add(mContext.getResources().getString(R.string.sick));
        listCategoryAbsent.add(mContext.getResources().getString(R.string.furlough_cut_salary));
        listCategoryAbsent.add(mContext.getResources().getString(R.string.furlough_cut_furlough));
        listCategoryAbsent.add(mContext.getResources().getString(R.string.permit));
        listCategoryAbsent.add(mContext.getResources().getString(R.string.not_attendance));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, listCategoryAbsent);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCategoryAbsent.setAdapter(dataAdapter);

        // Each date's text and icon trigger the same action, so both set the mode before opening
        // the picker.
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
    }

    /**
     * Requires dateMode to be set, which the click listeners do. The field being edited supplies
     * the initial date, and the opposite field supplies the bound.
     */
    public void datePickerOnClick() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");

        String minDateValue = "";
        String maxDateValue = "";
        String dateValue = "";

        // Start mode takes the end date as its maximum. End mode takes the start date as its
        // minimum.
        if (dateMode.equalsIgnoreCase("start_date")) {
            // get default date value
            dateValue = tvStartDate.getText().toString();

            // get max date value
            maxDateValue = tvEndDate.getText().toString();
        } else if (dateMode.equalsIgnoreCase("end_date")) {
            // get default date value
            dateValue = tvEndDate.getText().toString();

            // get min date value
            minDateValue = tvStartDate.getText().toString();
        }

        // get dialog title
        final String title = mContext.getResources().getString(R.string.date);
        // If the field is empty or not in dd-MM-yyyy, the parse below throws and cal keeps the
        // current time, so the picker opens on today.
        Date date = cal.getTime();

        try {
            // create default date from raw value
            date = df.parse(dateValue);
            cal.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The picker receives year, zero-based month and day as plain ints, so reusing cal below
        // for the bound does not move the initial date.
        final DatePickerDialog dpd = DatePickerDialog.newInstance(this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

        // set min or max date
        if (!minDateValue.equalsIgnoreCase("")) {
            try {
                date = df.parse(minDateValue);
                cal.setTime(date);
                dpd.setMinDate(cal);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (!maxDateValue.equalsIgnoreCase("")) {
            try {
                date = df.parse(maxDateValue);
                cal.setTime(date);
                dpd.setMaxDate(cal);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        dpd.setTitle(title);
        // mContext must be an Activity, because its fragment manager hosts the picker.
        dpd.show(((Activity) mContext).getFragmentManager(), "DatepickerDialog");
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String day;
        String month;

        // generate day and month based parameter
        monthOfYear = monthOfYear + 1;
        if (monthOfYear >= 10) {
            month = String.valueOf(monthOfYear);
        } else {
            month = "0" + String.valueOf(monthOfYear);
        }

        if (dayOfMonth >= 10) {
            day = String.valueOf(dayOfMonth);
        } else {
            day = "0" + String.valueOf(dayOfMonth);
        }

        String fullDate = day + "-" + month + "-" + year;

        // set new date to textview
        if (dateMode.equalsIgnoreCase("start_date")) {
            tvStartDate.setText(fullDate);
        } else if (dateMode.equalsIgnoreCase("end_date")) {
            tvEndDate.setText(fullDate);
        }
    }

    public Spinner getSpinnerCategoryAbsent() {
        return spinnerCategoryAbsent;
    }

    public MTextView getTvStartDate() {
        return tvStartDate;
    }

    public MTextView getTvEndDate() {
        return tvEndDate;
    }

    public Button getBtnFilter() {
        return btnFilter;
    }

    /**
     * Returns the same list the spinner adapter was built with, in spinner order.
     */
    public List<String> getListCategoryAbsent() {
        return listCategoryAbsent;
    }

    public MTextView getTvCategoryAbsentLabel() {
        return tvCategoryAbsentLabel;
    }
}
