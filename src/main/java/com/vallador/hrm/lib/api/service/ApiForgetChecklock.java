/*
 * Submits a missed clock-in or clock-out request to selfService/forgetChecklock. Session and
 * organisation ids come from MSharedData, and the date, time, type and reason come from the api's
 * post data. The body goes out through doRequest.
 */
package com.vallador.hrm.lib.api.service;

import com.android.volley.toolbox.StringRequest;
import com.vallador.hrm.mapp.MSharedData;
import com.vallador.hrm.mapp.mApi.MApi;
import com.vallador.hrm.mapp.mApi.MApiService;

import java.util.ArrayList;
import java.util.HashMap;

public class ApiForgetChecklock extends MApiService {
    public static String TAG = ApiForgetChecklock.class.getSimpleName();
    public ApiForgetChecklock (MApi api){
        super(api);
    }
    
    @Override
    public ArrayList<StringRequest> execute(MApi.ApiListener apiListener) {
        super.execute(apiListener);
        this.urlServer = this.api.getDomain() + "selfService/forgetChecklock";
        MSharedData shareData = MSharedData.getInstance(this.api.getContext());
        String sessionId = shareData.get("session_id");
        String orgId = shareData.get("org_id");
        HashMap postData = this.api.getPostData();
        // Reset before building; none of the six values go through encode, so they are sent
        // exactly as stored.
        this.request = "";
        this.request += "session_id=" + sessionId;
        this.request += "&org_id=" + orgId;
        // Each of the four post-data keys must be present, otherwise whatever HashMap.get returns
        // for a missing key, null, is turned into text in the body.
        this.request += "&attendance_date=" + postData.get("attendance_date");
        this.request += "&attendance_time=" + postData.get("attendance_time");
        this.request += "&attendance_type=" + postData.get("attendance_type");
        this.request += "&reason_id=" + postData.get("reason_id");
        System.out.println(this.urlServer);
        ArrayList<StringRequest> stringRequestArrayList = new ArrayList<>();
        // Builds the request and returns it as a one-element list.
        stringRequestArrayList.add(this.doRequest());
        return stringRequestArrayList;
    }
}
