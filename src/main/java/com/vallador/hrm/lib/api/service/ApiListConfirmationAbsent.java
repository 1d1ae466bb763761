/*
 * Builds a paged list request for selfService/listConfirmationAbsent from three sources: the
 * stored session_id, the page and limit in the api's post data, and optional filters from the
 * FilterAbsent instance. Only filter fields that hold text are appended, so an unset filter leaves
 * its key out of the body entirely. execute sets urlServer and request before calling doRequest(),
 * and returns the result as a one-item list.
 */
package com.vallador.hrm.lib.api.service;

import com.android.volley.toolbox.StringRequest;
import com.vallador.hrm.lib.object.FilterAbsent;
import com.vallador.hrm.mapp.MSharedData;
import com.vallador.hrm.mapp.mApi.MApi;
import com.vallador.hrm.mapp.mApi.MApiService;

import java.util.ArrayList;
import java.util.HashMap;

public class ApiListConfirmationAbsent extends MApiService{

    public static String TAG = ApiListConfirmationAbsent.class.getSimpleName();
    public ApiListConfirmationAbsent(MApi api) {
        super(api);
    }

    @Override
    public ArrayList<StringRequest> execute(MApi.ApiListener apiListener) {
        super.execute(apiListener);

        urlServer   = api.getDomain()+"selfService/listConfirmationAbsent";

        MSharedData msharedPref = MSharedData.getInstance(api.getContext());
        // No org_id is read or sent for this list.
        String session_id       = msharedPref.get("session_id");

        HashMap params  = api.getPostData();

        FilterAbsent filter_confirmation = FilterAbsent.getInstance(api.getContext());

        request = "";
        request += "session_id="+session_id;
        // With page 2 and limit 10 in the post data, the body so far reads
        // session_id=...&page=2&limit=10.
        request += "&page="+params.get("page");
        request += "&limit="+params.get("limit");

        // equalsIgnoreCase("") is true only for the empty string. For example, with only a start
        // date set, the body gains just &start_date=..., and no category or end date is added. A
        // getter returning null would throw NullPointerException here.
        if(! filter_confirmation.getCategoryAbsent().equalsIgnoreCase("")){
            request += "&absent_category="+filter_confirmation.getCategoryAbsent();
        }
        if(! filter_confirmation.getStartDate().equalsIgnoreCase("")){
            request += "&start_date="+filter_confirmation.getStartDate();
        }
        if(! filter_confirmation.getEndDate().equalsIgnoreCase("")){
            request += "&end_date="+filter_confirmation.getEndDate();
        }

        System.out.println(urlServer);
        System.out.println(request);

        ArrayList<StringRequest> array = new ArrayList<StringRequest>();
        StringRequest requestItem =doRequest();
        array.add( requestItem );
        return array;

    }

}
