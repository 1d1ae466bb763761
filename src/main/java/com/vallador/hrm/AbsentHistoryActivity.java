/*
 * Shows the user's absence history as a list, filtered through a dialog that opens as soon as the
 * screen is created and again from the filter button. When opened from the button, the dialog
 * restores the category and dates last saved in the FilterAbsent object. Applying a filter turns
 * the category label back into a key and saves it with the dates. showHistory then calls the
 * "AbsentHistory" service, turns each result into an Absent inside a new AbsentList and hands it
 * to AdapterAbsent. When the list is empty it shows a no-data layout instead.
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

import com.vallador.hrm.lib.adapter.AdapterAbsent;
import com.vallador.hrm.lib.api.ApiHRM;
import com.vallador.hrm.lib.dialog.FilterAbsentHistoryDialog;
import com.vallador.hrm.lib.dialog.LoadingDialog;
import com.vallador.hrm.lib.object.Absent;
import com.vallador.hrm.lib.object.AbsentList;
import com.vallador.hrm.lib.object.FilterAbsent;
import com.vallador.hrm.mapp.mApi.MApi;
import com.vallador.hrm.mapp.mApi.MApiException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbsentHistoryActivity extends MAppActivity {

    protected Button btnFilter;
    /**
     * Anchor view for the Snackbar messages in showHistory.
     */
    protected DrawerLayout layoutMain;
    protected RecyclerView recyclerViewAbsent;
    protected AdapterAbsent adapterAbsent;
    /**
     * The last applied filter: a category key such as "sick" or "cut_salary", plus two dd-MM-yyyy
     * date strings.
     */
    protected String categoryAbsent;
    protected String startDate;
    protected String endDate;

    /**
     * Shown in place of the list when the server returns an empty list.
     */
    protected LinearLayout llNodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_absent_history);

        activity = this;
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        layoutMain = findViewById(R.id.layout_main);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loadingDialog = new LoadingDialog(activity);
        recyclerViewAbsent = findViewById(R.id.rv_absent);
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerViewAbsent.setLayoutManager(linearLayoutManager);
        recyclerViewAbsent.setItemAnimator(new DefaultItemAnimator());

        btnFilter = findViewById(R.id.btn_filter);

        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilterDialog(true);
            }
        });

        loadingDialog = new LoadingDialog(activity);

        llNodata = findViewById(R.id.ll_no_data);

        // The list stays hidden until a response with at least one item arrives. The first dialog
        // opens with buttonClicked false, so saved filter values are not restored on that first
        // open.
        recyclerViewAbsent.setVisibility(View.GONE);
        showFilterDialog(false);
    }

    /**
     * Builds a new dialog on every call, prefilled with today as both dates. Saved values are
     * restored only when buttonClicked is true.
     */
    public void showFilterDialog(boolean buttonClicked) {
        final FilterAbsentHistoryDialog filter = new FilterAbsentHistoryDialog(activity);

        //get current date
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dfDate  = new SimpleDateFormat("dd-MM-yyyy");
        String currentDate = dfDate.format(c.getTime());
        filter.getTvStartDate().setText(currentDate);
        filter.getTvEndDate().setText(currentDate);

        if(buttonClicked) {
            FilterAbsent filterAbsent = FilterAbsent.getInstance(activity);

            String categoryAbsentTemp = filterAbsent.getCategoryAbsent();

            // The saved value is a key, but the spinner lists display labels, so the key is mapped
            // to its localized label before indexOf. For example, "cut_salary" becomes the
            // furlough_cut_salary string. An unknown key is passed to indexOf unchanged, and an
            // empty category keeps the default selection.
            if(!categoryAbsentTemp.equalsIgnoreCase("")) {
                if (categoryAbsentTemp.equalsIgnoreCase("sick")) {
                    categoryAbsentTemp = getResources().getString(R.string.sick);
                } else if (categoryAbsentTemp.equalsIgnoreCase("cut_salary")) {
                    categoryAbsentTemp = getResources().getString(R.string.furlough_cut_salary);
                } else if (categoryAbsentTemp.equalsIgnoreCase("cut_furlough")) {
                    categoryAbsentTemp = getResources().getString(R.string.furlough_cut_furlough);
                } else if (categoryAbsentTemp.equalsIgnoreCase("permit")) {
                    categoryAbsentTemp = getResources().getString(R.string.permit);
                } else if (categoryAbsentTemp.equalsIgnoreCase("not_attendance")) {
                    categoryAbsentTemp = getResources().getString(R.string.not_attendance);
                }

                filter.getSpinnerCategoryAbsent().setSelection(filter.getListCategoryAbsent().indexOf(categoryAbsentTemp));
            }

            // An empty saved date leaves today's date in place.
            if(!filterAbsent.getStartDate().equalsIgnoreCase("")) {
                filter.getTvStartDate().setText(filterAbsent.getStartDate());
            }

            if(!filterAbsent.getEndDate().equalsIgnoreCase("")) {
                filter.getTvEndDate().setText(filterAbsent.getEndDate());
            }
        }

        filter.getBtnFilter().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the reverse of the mapping above: the selected label is matched against
                // the localized strings and turned into a fixed key. A label that matches none is
                // kept as its own text.
                categoryAbsent = filter.getSpinnerCategoryAbsent().getSelectedItem().toString();
                if(categoryAbsent.equalsIgnoreCase(getResources().getString(R.string.sick))) {
                    categoryAbsent = "sick";
                }
                else if(categoryAbsent.equalsIgnoreCase(getResources().getString(R.string.furlough_cut_salary))) {
                    categoryAbsent = "cut_salary";
                }
                else if(categoryAbsent.equalsIgnoreCase(getResources().getString(R.string.furlough_cut_furlough))) {
                    categoryAbsent = "cut_furlough";
                }
                else if(categoryAbsent.equalsIgnoreCase(getResources().getString(R.string.permit))) {
                    categoryAbsent = "permit";
                }
                else if(categoryAbsent.equalsIgnoreCase(getResources().getString(R.string.not_attendance))) {
                    categoryAbsent = "not_attendance";
                }

                startDate    = filter.getTvStartDate().getText().toString();
                endDate      = filter.getTvEndDate().getText().toString();

                // Saved before showHistory runs, so the next dialog opened from the button can
                // prefill these values.
                FilterAbsent filterAbsent = FilterAbsent.getInstance(activity);
                filterAbsent.setCategoryAbsent(categoryAbsent);
                filterAbsent.setEndDate(endDate);
                filterAbsent.setStartDate(startDate);

                filter.dismiss();

                showHistory();
            }
        });

        filter.show();
    }

    /**
     * Shows the loading dialog and calls the "AbsentHistory" service with an empty post map. It
     * parses data.list into Absent objects, and every response path dismisses the dialog.
     */
    protected void showHistory() {
        loadingDialog.show();

        try {
            apiHRM = ApiHRM.factory(this, "AbsentHistory");

            HashMap postData = new HashMap();

            apiHRM.setPostData(postData);

            apiHRM.execute(new MApi.ApiListener() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject responseObj = new JSONObject(response);

                        String errCode = responseObj.getString("err_code");
                        String errMessage = responseObj.getString("err_message");

                        // A fresh list is built for each response, so new results replace the old
                        // rows instead of adding to them.
                        AbsentList absentList = new AbsentList(activity);

                        if(errCode.equalsIgnoreCase("0")) {
                            JSONObject data = responseObj.getJSONObject("data");

                            JSONArray jsonArrResult = data.getJSONArray("list");

                            for (int i = 0; i < jsonArrResult.length(); i++) {
                                JSONObject objResult = jsonArrResult.getJSONObject(i);

                                // Each of these keys must be present in every item. A single
                                // missing key throws a JSONException, which drops the whole
                                // response and leaves the earlier list on screen.
                                String absentCode        = objResult.getString("absent_code");
                                String furloughType      = objResult.getString("furlough_type");
                                String absentCategory    = objResult.getString("absent_category");
                                String nik               = objResult.getString("nik");
                                String fullName          = objResult.getString("full_name");
                                String absentStartDate   = objResult.getString("absent_start_date");
                                String absentEndDate     = objResult.getString("absent_end_date");
                                String reasonName        = objResult.getString("reason_name");
                                String reasonDescription = objResult.getString("reason_description");
                                String statusAbsent      = objResult.getString("status_absent");
                                String isApprovedHead    = objResult.getString("is_approved_head");

                                absentList.addAbsent(
                                        new Absent(activity)
                                                .setNik(nik)
                                                .setFullName(fullName)
                                                .setAbsentCode(absentCode)
                                                .setFurloughType(furloughType)
                                                .setAbsentCategory(absentCategory)
                                                .setAbsentStartDate(absentStartDate)
                                                .setAbsentEndDate(absentEndDate)
                                                .setReasonName(reasonName)
                                                .setReasonDescription(reasonDescription)
                                                .setAbsentStatus(statusAbsent)
                                                .setIsApprovedHead(isApprovedHead)
                                );
                            }

                            // Only a non-empty result gets a new adapter. An empty one hides the
                            // list and shows llNodata.
                            if(jsonArrResult.length() > 0) {
                                recyclerViewAbsent.setVisibility(View.VISIBLE);
                                llNodata.setVisibility(View.GONE);

                                adapterAbsent = new AdapterAbsent(activity, absentList);
                                recyclerViewAbsent.setAdapter(adapterAbsent);
                            }
                            else {
                                recyclerViewAbsent.setVisibility(View.GONE);
                                llNodata.setVisibility(View.VISIBLE);
                            }
                        }
                        else {
                            // On a server-side error only the message is shown, and the list and
                            // no-data views keep their previous state.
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
        } catch (MApiException e) {
            // A failure to build or run the request is only logged, and the dialog is closed
            // without a message to the user.
            e.printStackTrace();
            loadingDialog.dismiss();
        }
    }
}
