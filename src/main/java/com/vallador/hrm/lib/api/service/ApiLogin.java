/*
 * Builds the sign-in request for data/login from the stored session and organisation ids, the
 * username and password in the api's post data, and the device's Firebase instance token. Username
 * and password pass through encode() before they are appended. The single request from doRequest()
 * is returned in a list.
 */
package com.vallador.hrm.lib.api.service;

import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.vallador.hrm.mapp.MSharedData;
import com.vallador.hrm.mapp.mApi.MApi;
import com.vallador.hrm.mapp.mApi.MApiService;

import java.util.ArrayList;
import java.util.HashMap;

public class ApiLogin extends MApiService{

    public static String TAG = ApiLogin.class.getSimpleName();
    public ApiLogin(MApi api) {
        super(api);
    }

    @Override
    public ArrayList<StringRequest> execute(MApi.ApiListener apiListener) {
        super.execute(apiListener);

        urlServer   = api.getDomain()+"data/login";

        MSharedData msharedPref = MSharedData.getInstance(api.getContext());
        String session_key      = msharedPref.get("session_id");
        String org_id           = msharedPref.get("org_id");

        HashMap params          = api.getPostData();
        request = "";
        request += "session_id="+session_key;
        request += "&org_id="+org_id;
        request += "&username="+encode(params.get("username"));
        request += "&password="+encode(params.get("password"));
        // getToken() returns null while no token has been issued, and concatenation then sends the
        // text null as the token.
        request += "&token="+ FirebaseInstanceId.getInstance().getToken();

        // the request body holds the password and push token, so only the URL is logged
        System.out.println(urlServer);

        ArrayList<StringRequest> array = new ArrayList<StringRequest>();
        // doRequest() takes no arguments, so urlServer and request must already be set when it
        // runs.
        StringRequest requestItem =doRequest();
        array.add( requestItem );
        return array;

    }

}
