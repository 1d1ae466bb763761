/*
 * Submits a leave request to selfService/furlough. The stored session and organisation ids are
 * combined with the dates, furlough type and id, and reason fields from the api's post data, and
 * the result is sent through doRequest.
 */
package com.vallador.hrm.lib.api.service;

import com.android.volley.toolbox.StringRequest;
import com.vallador.hrm.mapp.MSharedData;
import com.vallador.hrm.mapp.mApi.MApi;
import com.vallador.hrm.mapp.mApi.MApiService;

import java.util.ArrayList;
import java.util.HashMap;

public class ApiFurlough extends MApiService {
    public static String TAG = ApiFurlough.class.getSimpleName();
    public ApiFurlough (MApi api){
        super(api);
    }
    
    @Override
    public ArrayList<StringRequest> execute(MApi.ApiListener apiListener) {
        super.execute(apiListener);
        this.urlServer = this.api.getDomain() + "selfService/furlough";
        MSharedData shareData = MSharedData.getInstance(this.api.getContext());
        String sessionId = shareData.get("session_id");
        String orgId = shareData.get("org_id");
        HashMap postData = this.api.getPostData();
        // The body is rebuilt from empty each call so nothing from an earlier request remains.
        this.request = "";
        this.request += "session_id=" + sessionId;
        this.request += "&org_id=" + orgId;
        // These five post-data values are appended raw, so a missing key is turned into text as
        // null.
        this.request += "&absent_start_date=" + postData.get("absent_start_date");
        this.request += "&absent_end_date=" + postData.get("absent_end_date");
        this.request += "&furlough_type=" + postData.get("furlough_type");
        this.request += "&furlough_id=" + postData.get("furlough_id");
        this.request += "&reason_id=" + postData.get("reason_id");
        // Only the free-text reason goes through encode, so spaces, & or = typed by the user stay
        // inside this one value.
        this.request += "&reason_description=" + encode(postData.get("reason_description"));
        System.out.println(this.urlServer);
        ArrayList<StringRequest> stringRequestArrayList = new ArrayList<>();
        // Builds the request and returns it as a one-element list.
        stringRequestArrayList.add(this.doRequest());
        return stringRequestArrayList;
    }
}
