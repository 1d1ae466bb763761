/*
 * Builds the request for the selfService/furloughLeft endpoint, which needs one furlough_id
 * besides the session. The overridden execute reads the session and organisation ids from
 * MSharedData and the furlough_id from the api's post data. It writes them into the inherited
 * urlServer and request fields, then wraps the single request made by doRequest() in a list.
 */
package com.vallador.hrm.lib.api.service;

import com.android.volley.toolbox.StringRequest;
import com.vallador.hrm.mapp.MSharedData;
import com.vallador.hrm.mapp.mApi.MApi;
import com.vallador.hrm.mapp.mApi.MApiService;

import java.util.ArrayList;
import java.util.HashMap;

public class ApiFurloughLeft extends MApiService{

    public static String TAG = ApiFurloughLeft.class.getSimpleName();
    public ApiFurloughLeft(MApi api) {
        super(api);
    }

    @Override
    public ArrayList<StringRequest> execute(MApi.ApiListener apiListener) {
        super.execute(apiListener);

        urlServer   = api.getDomain()+"selfService/furloughLeft";

        MSharedData msharedPref = MSharedData.getInstance(api.getContext());
        String session_key      = msharedPref.get("session_id");
        String org_id           = msharedPref.get("org_id");

        HashMap params  = api.getPostData();
        // The body is reset to empty first because request is an inherited field, and += would
        // otherwise extend text left by an earlier execute on the same object.
        request = "";
        request += "session_id="+session_key;
        request += "&org_id="+org_id;
        // A furlough_id absent from the post data is sent as the text null, because HashMap.get
        // returns null and string concatenation prints it.
        request += "&furlough_id="+params.get("furlough_id");

        System.out.println(urlServer);
        System.out.println(request);

        ArrayList<StringRequest> array = new ArrayList<StringRequest>();
        StringRequest requestItem =doRequest();
        array.add( requestItem );
        return array;

    }

}
