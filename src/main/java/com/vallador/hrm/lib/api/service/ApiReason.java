/*
 * Requests data/reason with only the stored session_id and org_id. No post data is read, so every
 * call on the same stored session produces the same body. The single request from doRequest() is
 * returned in a list.
 */
package com.vallador.hrm.lib.api.service;

import com.android.volley.toolbox.StringRequest;
import com.vallador.hrm.mapp.MSharedData;
import com.vallador.hrm.mapp.mApi.MApi;
import com.vallador.hrm.mapp.mApi.MApiService;

import java.util.ArrayList;

public class ApiReason extends MApiService{

    public static String TAG = ApiReason.class.getSimpleName();
    public ApiReason(MApi api) {
        super(api);
    }

    @Override
    public ArrayList<StringRequest> execute(MApi.ApiListener apiListener) {
        super.execute(apiListener);

        urlServer   = api.getDomain()+"data/reason";

        MSharedData msharedPref = MSharedData.getInstance(api.getContext());
        String session_key      = msharedPref.get("session_id");
        String org_id           = msharedPref.get("org_id");

        // The body starts from empty so that text from an earlier execute on this object is not
        // carried over by +=.
        request = "";
        request += "session_id="+session_key;
        request += "&org_id="+org_id;

        System.out.println(urlServer);
        System.out.println(request);

        ArrayList<StringRequest> array = new ArrayList<StringRequest>();
        StringRequest requestItem =doRequest();
        array.add( requestItem );
        return array;

    }

}
