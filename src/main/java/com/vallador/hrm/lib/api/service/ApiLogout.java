package com.vallador.hrm.lib.api.service;

import com.android.volley.toolbox.StringRequest;
import com.vallador.hrm.mapp.MSharedData;
import com.vallador.hrm.mapp.mApi.MApi;
import com.vallador.hrm.mapp.mApi.MApiService;

import java.util.ArrayList;

/**
 * Ends the session on the server. The body is only the stored session_id and org_id.
 */
public class ApiLogout extends MApiService{

    public static String TAG = ApiLogout.class.getSimpleName();
    public ApiLogout(MApi api) {
        super(api);
    }

    @Override
    public ArrayList<StringRequest> execute(MApi.ApiListener apiListener) {
        super.execute(apiListener);

        urlServer   = api.getDomain()+"data/logout";

        MSharedData msharedPref = MSharedData.getInstance(api.getContext());
        String session_key      = msharedPref.get("session_id");
        String org_id           = msharedPref.get("org_id");

        request = "";
        request += "session_id="+session_key;
        request += "&org_id="+org_id;

        System.out.println(urlServer);

        ArrayList<StringRequest> array = new ArrayList<StringRequest>();
        StringRequest requestItem =doRequest();
        array.add( requestItem );
        return array;

    }

}
