/*
 * Sends selfService/warrantOfficial the stored session and organisation ids, plus a start and end
 * date, a travelto value and a reason_description taken from the api's post data. Both free-text
 * values go through encode(), while the two dates are appended unchanged. The single request from
 * doRequest() is returned in a list.
 */
package com.vallador.hrm.lib.api.service;

import com.android.volley.toolbox.StringRequest;
import com.vallador.hrm.mapp.MSharedData;
import com.vallador.hrm.mapp.mApi.MApi;
import com.vallador.hrm.mapp.mApi.MApiService;

import java.util.ArrayList;
import java.util.HashMap;

public class ApiWarrantOfficial extends MApiService{

    public static String TAG = ApiWarrantOfficial.class.getSimpleName();
    public ApiWarrantOfficial(MApi api) {
        super(api);
    }

    @Override
    public ArrayList<StringRequest> execute(MApi.ApiListener apiListener) {
        super.execute(apiListener);

        urlServer   = api.getDomain()+"selfService/warrantOfficial";

        MSharedData msharedPref = MSharedData.getInstance(api.getContext());
        String session_key      = msharedPref.get("session_id");
        String org_id           = msharedPref.get("org_id");

        // The post data must use exactly the keys start_date, end_date, travelto and
        // reason_description. Any other spelling makes HashMap.get return null, which is then sent
        // as the text null.
        HashMap params  = api.getPostData();
        request = "";
        request += "session_id="+session_key;
        request += "&org_id="+org_id;
        request += "&start_date="+params.get("start_date");
        request += "&end_date="+params.get("end_date");
        request += "&travelto="+encode(params.get("travelto"));
        request += "&reason_description="+encode(params.get("reason_description"));

        System.out.println(urlServer);
        System.out.println(request);

        ArrayList<StringRequest> array = new ArrayList<StringRequest>();
        StringRequest requestItem =doRequest();
        array.add( requestItem );
        return array;

    }

}
