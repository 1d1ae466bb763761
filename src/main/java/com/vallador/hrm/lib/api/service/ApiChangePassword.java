/*
 * Sends a password change to data/changePassword. It combines the stored session and organisation
 * ids with the old, new and confirm passwords taken from the api's post data, then calls
 * doRequest.
 */
package com.vallador.hrm.lib.api.service;

import com.android.volley.toolbox.StringRequest;
import com.vallador.hrm.mapp.MSharedData;
import com.vallador.hrm.mapp.mApi.MApi;
import com.vallador.hrm.mapp.mApi.MApiService;

import java.util.ArrayList;
import java.util.HashMap;

public class ApiChangePassword extends MApiService {
    public static String TAG = ApiChangePassword.class.getSimpleName();
    public ApiChangePassword (MApi api){
        super(api);
    }
    
    @Override
    public ArrayList<StringRequest> execute(MApi.ApiListener apiListener) {
        super.execute(apiListener);
        this.urlServer = this.api.getDomain() + "data/changePassword";
        MSharedData shareData = MSharedData.getInstance(this.api.getContext());
        // Both ids come from MSharedData; a missing entry is appended as whatever get returns.
        String sessionId = shareData.get("session_id");
        String orgId = shareData.get("org_id");
        HashMap postData = this.api.getPostData();
        this.request = "";
        this.request += "session_id=" + sessionId;
        this.request += "&org_id=" + orgId;
        // Only the three password values go through encode, so characters such as & or = in a
        // password cannot split the body; the session and org ids are appended raw.
        this.request += "&old_password=" + encode(postData.get("old_password"));
        this.request += "&password=" + encode(postData.get("password"));
        this.request += "&confirm_password=" + encode(postData.get("confirm_password"));
        System.out.println(this.urlServer);
        ArrayList<StringRequest> stringRequestArrayList = new ArrayList<>();
        // Builds the request and returns it as a one-element list.
        stringRequestArrayList.add(this.doRequest());
        return stringRequestArrayList;
    }
}
