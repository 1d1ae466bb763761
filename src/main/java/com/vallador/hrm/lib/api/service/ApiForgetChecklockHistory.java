/*
 * Requests the missed clock history from selfService/forgetChecklockHistory, using the session id
 * and the FilterAbsent date range, and calls doRequest.
 */
package com.vallador.hrm.lib.api.service;

import com.android.volley.toolbox.StringRequest;
import com.vallador.hrm.lib.object.FilterAbsent;
import com.vallador.hrm.mapp.MSharedData;
import com.vallador.hrm.mapp.mApi.MApi;
import com.vallador.hrm.mapp.mApi.MApiService;

import java.util.ArrayList;

public class ApiForgetChecklockHistory extends MApiService {
    public static String TAG = ApiForgetChecklockHistory.class.getSimpleName();
    public ApiForgetChecklockHistory (MApi api){
        super(api);
    }
    
    @Override
    public ArrayList<StringRequest> execute(MApi.ApiListener apiListener) {
        super.execute(apiListener);
        this.urlServer = this.api.getDomain() + "selfService/forgetChecklockHistory";
        String sessionId = MSharedData.getInstance(this.api.getContext()).get("session_id");
        FilterAbsent filterAbsent = FilterAbsent.getInstance(this.api.getContext());
        // Cleared first, then built from three values appended without encode.
        this.request = "";
        this.request += "session_id=" + sessionId;
        // Only the start and end dates are read from FilterAbsent; its absent category is not part
        // of this body.
        this.request += "&start_date=" + filterAbsent.getStartDate();
        this.request += "&end_date=" + filterAbsent.getEndDate();
        System.out.println(this.urlServer);
        ArrayList<StringRequest> stringRequestArrayList = new ArrayList<>();
        // Builds the request and returns it as a one-element list.
        stringRequestArrayList.add(this.doRequest());
        return stringRequestArrayList;
    }
}
