/*
 * Submits a sick report to selfService/sick with the same fields as the permit submission. These
 * are the stored session_id and org_id, plus an absence start and end date, a reason_id and a
 * reason_description from the api's post data. Only the description goes through encode(). execute
 * returns the single request from doRequest() in a list.
 */
package com.vallador.hrm.lib.api.service;

import com.android.volley.toolbox.StringRequest;
import com.vallador.hrm.mapp.MSharedData;
import com.vallador.hrm.mapp.mApi.MApi;
import com.vallador.hrm.mapp.mApi.MApiService;

import java.util.ArrayList;
import java.util.HashMap;

public class ApiSick extends MApiService{

    public static String TAG = ApiSick.class.getSimpleName();
    public ApiSick(MApi api) {
        super(api);
    }

    @Override
    public ArrayList<StringRequest> execute(MApi.ApiListener apiListener) {
        super.execute(apiListener);

        urlServer   = api.getDomain()+"selfService/sick";

        MSharedData msharedPref = MSharedData.getInstance(api.getContext());
        String session_key      = msharedPref.get("session_id");
        String org_id           = msharedPref.get("org_id");

        HashMap params  = api.getPostData();
        request = "";
        request += "session_id="+session_key;
        request += "&org_id="+org_id;
        // Dates and reason_id are appended exactly as found in the post data. A missing key
        // becomes the text null.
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
