/*
 * Sends selfService/permitOut the stored session and organisation ids, along with separate start
 * and return dates and times, a reason_id and a reason_description from the api's post data. The
 * parameters are appended in a fixed order to the inherited request field. The single request from
 * doRequest() is wrapped in a list.
 */
package com.vallador.hrm.lib.api.service;

import com.android.volley.toolbox.StringRequest;
import com.vallador.hrm.mapp.MSharedData;
import com.vallador.hrm.mapp.mApi.MApi;
import com.vallador.hrm.mapp.mApi.MApiService;

import java.util.ArrayList;
import java.util.HashMap;

public class ApiPermitOut extends MApiService{

    public static String TAG = ApiPermitOut.class.getSimpleName();
    public ApiPermitOut(MApi api) {
        super(api);
    }

    @Override
    public ArrayList<StringRequest> execute(MApi.ApiListener apiListener) {
        super.execute(apiListener);

        urlServer   = api.getDomain()+"selfService/permitOut";

        MSharedData msharedPref = MSharedData.getInstance(api.getContext());
        String session_key      = msharedPref.get("session_id");
        String org_id           = msharedPref.get("org_id");

        HashMap params  = api.getPostData();
        request = "";
        request += "session_id="+session_key;
        request += "&org_id="+org_id;
        request += "&start_date="+params.get("start_date");
        request += "&start_time="+params.get("start_time");
        request += "&return_date="+params.get("return_date");
        request += "&return_time="+params.get("return_time");
        request += "&reason_id="+params.get("reason_id");
        // reason_description is the only value passed through encode(). The dates, times and
        // reason_id must therefore arrive in the post data in a form that can go into the body
        // unchanged.
        request += "&reason_description="+encode(params.get("reason_description"));

        System.out.println(urlServer);
        System.out.println(request);

        ArrayList<StringRequest> array = new ArrayList<StringRequest>();
        // urlServer and request are assigned before this call because doRequest() receives no
        // arguments.
        StringRequest requestItem =doRequest();
        array.add( requestItem );
        return array;

    }

}
