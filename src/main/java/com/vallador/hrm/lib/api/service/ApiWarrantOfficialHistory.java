/*
 * Fetches warrant history from selfService/warrantOfficialHistory for the stored session, limited
 * by the start and end dates in the shared FilterAbsent object. Both dates are sent on every call
 * under the warrant_ prefix, with no page, limit or org_id. The request from doRequest() is
 * returned as a one-element list.
 */
package com.vallador.hrm.lib.api.service;

import com.android.volley.toolbox.StringRequest;
import com.vallador.hrm.lib.object.FilterAbsent;
import com.vallador.hrm.mapp.MSharedData;
import com.vallador.hrm.mapp.mApi.MApi;
import com.vallador.hrm.mapp.mApi.MApiService;

import java.util.ArrayList;

public class ApiWarrantOfficialHistory extends MApiService{

    public static String TAG = ApiWarrantOfficialHistory.class.getSimpleName();
    public ApiWarrantOfficialHistory(MApi api) {
        super(api);
    }

    @Override
    public ArrayList<StringRequest> execute(MApi.ApiListener apiListener) {
        super.execute(apiListener);

        urlServer   = api.getDomain()+"selfService/warrantOfficialHistory";

        MSharedData msharedPref = MSharedData.getInstance(api.getContext());
        String session_id       = msharedPref.get("session_id");

        FilterAbsent filter = FilterAbsent.getInstance(api.getContext());

        request = "";
        request += "session_id="+session_id;
        // An empty filter date is still appended, producing warrant_start_date= with no value. A
        // null date would be sent as the text null.
        request += "&warrant_start_date="+filter.getStartDate();
        request += "&warrant_end_date="+filter.getEndDate();

        System.out.println(urlServer);
        System.out.println(request);

        ArrayList<StringRequest> array = new ArrayList<StringRequest>();
        StringRequest requestItem =doRequest();
        array.add( requestItem );
        return array;

    }

}
