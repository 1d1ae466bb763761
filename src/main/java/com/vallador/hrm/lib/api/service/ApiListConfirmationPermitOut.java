/*
 * Requests one page of selfService/listConfirmationPermitOut, sending the stored session_id with
 * page and limit from the post data. Start and end dates from the shared FilterAbsent object are
 * forwarded under the permit_out_ prefix, and the filter's absent category is not read. The
 * finished body goes into request, and the one request from doRequest() is returned in a list.
 */
package com.vallador.hrm.lib.api.service;

import com.android.volley.toolbox.StringRequest;
import com.vallador.hrm.lib.object.FilterAbsent;
import com.vallador.hrm.mapp.MSharedData;
import com.vallador.hrm.mapp.mApi.MApi;
import com.vallador.hrm.mapp.mApi.MApiService;

import java.util.ArrayList;
import java.util.HashMap;

public class ApiListConfirmationPermitOut extends MApiService{

    public static String TAG = ApiListConfirmationPermitOut.class.getSimpleName();
    public ApiListConfirmationPermitOut(MApi api) {
        super(api);
    }

    @Override
    public ArrayList<StringRequest> execute(MApi.ApiListener apiListener) {
        super.execute(apiListener);

        urlServer   = api.getDomain()+"selfService/listConfirmationPermitOut";

        MSharedData msharedPref = MSharedData.getInstance(api.getContext());
        String session_id       = msharedPref.get("session_id");

        HashMap params  = api.getPostData();

        FilterAbsent filter_confirmation = FilterAbsent.getInstance(api.getContext());

        request = "";
        request += "session_id="+session_id;
        request += "&page="+params.get("page");
        request += "&limit="+params.get("limit");

        // A date is added only when it is non-empty. An empty start date with a set end date sends
        // permit_out_end_date alone, and a null date throws NullPointerException.
        if(! filter_confirmation.getStartDate().equalsIgnoreCase("")){
            request += "&permit_out_start_date="+filter_confirmation.getStartDate();
        }
        if(! filter_confirmation.getEndDate().equalsIgnoreCase("")){
            request += "&permit_out_end_date="+filter_confirmation.getEndDate();
        }

        System.out.println(urlServer);
        System.out.println(request);

        ArrayList<StringRequest> array = new ArrayList<StringRequest>();
        StringRequest requestItem =doRequest();
        array.add( requestItem );
        return array;

    }

}
