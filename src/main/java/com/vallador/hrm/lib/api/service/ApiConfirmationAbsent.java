/*
 * Sends an approve or reject decision to selfService/confirmationAbsent. It takes the session id
 * and two post-data values and ends with doRequest.
 */
package com.vallador.hrm.lib.api.service;

import com.android.volley.toolbox.StringRequest;
import com.vallador.hrm.mapp.MSharedData;
import com.vallador.hrm.mapp.mApi.MApi;
import com.vallador.hrm.mapp.mApi.MApiService;

import java.util.ArrayList;
import java.util.HashMap;

public class ApiConfirmationAbsent extends MApiService {
    public static String TAG = ApiConfirmationAbsent.class.getSimpleName();
    public ApiConfirmationAbsent (MApi api){
        super(api);
    }
    
    @Override
    public ArrayList<StringRequest> execute(MApi.ApiListener apiListener) {
        super.execute(apiListener);
        this.urlServer = this.api.getDomain() + "selfService/confirmationAbsent";
        String sessionId = MSharedData.getInstance(this.api.getContext()).get("session_id");
        HashMap postData = this.api.getPostData();
        // The body starts from empty, then gets the session id and the is_approved flag exactly as
        // stored in post data.
        this.request = "";
        this.request += "session_id=" + sessionId;
        this.request += "&is_approved=" + postData.get("is_approved");
        // The absent_id value is appended as is, with no key or & added here, so that value must
        // carry its own separator and parameter names.
        this.request += postData.get("absent_id");
        System.out.println(this.urlServer);
        ArrayList<StringRequest> stringRequestArrayList = new ArrayList<>();
        // Builds the request and returns it as a one-element list.
        stringRequestArrayList.add(this.doRequest());
        return stringRequestArrayList;
    }
}
