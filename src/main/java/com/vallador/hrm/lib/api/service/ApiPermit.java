/*
 * Submits a permit request to selfService/permit with the stored session_id and org_id. It adds an
 * absence start and end date, a reason_id and a free-text reason_description, all taken from the
 * api's post data. Only the description passes through encode(); the dates and reason id are
 * appended as they are. execute returns the one request built by doRequest().
 */
package com.vallador.hrm.lib.api.service;

import com.android.volley.toolbox.StringRequest;
import com.vallador.hrm.mapp.MSharedData;
import com.vallador.hrm.mapp.mApi.MApi;
import com.vallador.hrm.mapp.mApi.MApiService;

import java.util.ArrayList;
import java.util.HashMap;

public class ApiPermit extends MApiService{

    public static String TAG = ApiPermit.class.getSimpleName();
    public ApiPermit(MApi api) {
        super(api);
    }

    @Override
    public ArrayList<StringRequest> execute(MApi.ApiListener apiListener) {
        super.execute(apiListener);

        urlServer   = api.getDomain()+"selfService/permit";

        MSharedData msharedPref = MSharedData.getInstance(api.getContext());
        String session_key      = msharedPref.get("session_id");
        String org_id           = msharedPref.get("org_id");

        HashMap params  = api.getPostData();
        request = "";
        request += "session_id="+session_key;
        request += "&org_id="+org_id;
        // A key missing from the post data is appended as the text null, because HashMap.get
        // returns null.
        request += "&absent_start_date="+params.get("absent_start_date");
        request += "&absent_end_date="+params.get("absent_end_date");
        request += "&reason_id="+params.get("reason_id");
        request += "&reason_description="+encode(params.get("reason_description"));

        System.out.println(urlServer);
        System.out.println(request);

        ArrayList<StringRequest> array = new ArrayList<StringRequest>();
        StringRequest requestItem =doRequest();
        array.add( requestItem );
        return array;

    }

}
