/*
 * Sends an approve or reject decision to selfService/confirmationPermitOut, using the session id,
 * the is_approved flag and the stored permit value, then calls doRequest.
 */
package com.vallador.hrm.lib.api.service;

import com.android.volley.toolbox.StringRequest;
import com.vallador.hrm.mapp.MSharedData;
import com.vallador.hrm.mapp.mApi.MApi;
import com.vallador.hrm.mapp.mApi.MApiService;

import java.util.ArrayList;
import java.util.HashMap;

public class ApiConfirmationPermitOut extends MApiService {
    public static String TAG = ApiConfirmationPermitOut.class.getSimpleName();
    public ApiConfirmationPermitOut (MApi api){
        super(api);
    }
    
    @Override
    public ArrayList<StringRequest> execute(MApi.ApiListener apiListener) {
        super.execute(apiListener);
        this.urlServer = this.api.getDomain() + "selfService/confirmationPermitOut";
        String sessionId = MSharedData.getInstance(this.api.getContext()).get("session_id");
        HashMap postData = this.api.getPostData();
        // The body is rebuilt from empty on every call; is_approved is appended raw from post
        // data.
        this.request = "";
        this.request += "session_id=" + sessionId;
        this.request += "&is_approved=" + postData.get("is_approved");
        // The permit_out_office_id value is appended with no key or & of its own, so it must
        // already contain the text that follows is_approved in the body.
        this.request += postData.get("permit_out_office_id");
        System.out.println(this.urlServer);
        ArrayList<StringRequest> stringRequestArrayList = new ArrayList<>();
        // Builds the request and returns it as a one-element list.
        stringRequestArrayList.add(this.doRequest());
        return stringRequestArrayList;
    }
}
