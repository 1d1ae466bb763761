/*
 * Sends an approve or reject decision for warrant travel to
 * selfService/confirmationWarrantOfficial, using the session id, the is_approved flag and one more
 * post-data value, then calls doRequest.
 */
package com.vallador.hrm.lib.api.service;

import com.android.volley.toolbox.StringRequest;
import com.vallador.hrm.mapp.MSharedData;
import com.vallador.hrm.mapp.mApi.MApi;
import com.vallador.hrm.mapp.mApi.MApiService;

import java.util.ArrayList;
import java.util.HashMap;

public class ApiConfirmationWarrantOfficial extends MApiService {
    public static String TAG = ApiConfirmationWarrantOfficial.class.getSimpleName();
    public ApiConfirmationWarrantOfficial (MApi api){
        super(api);
    }
    
    @Override
    public ArrayList<StringRequest> execute(MApi.ApiListener apiListener) {
        super.execute(apiListener);
        this.urlServer = this.api.getDomain() + "selfService/confirmationWarrantOfficial";
        String sessionId = MSharedData.getInstance(this.api.getContext()).get("session_id");
        HashMap postData = this.api.getPostData();
        // Rebuilt from empty each time so earlier bodies are not carried over; is_approved goes in
        // unencoded.
        this.request = "";
        this.request += "session_id=" + sessionId;
        this.request += "&is_approved=" + postData.get("is_approved");
        // The warrant_official_travel_id value is appended with no key or & of its own, so the
        // caller's string must already hold the parameter text.
        this.request += postData.get("warrant_official_travel_id");
        System.out.println(this.urlServer);
        ArrayList<StringRequest> stringRequestArrayList = new ArrayList<>();
        // Builds the request and returns it as a one-element list.
        stringRequestArrayList.add(this.doRequest());
        return stringRequestArrayList;
    }
}
