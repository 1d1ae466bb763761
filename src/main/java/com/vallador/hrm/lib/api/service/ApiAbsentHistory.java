/*
 * Builds the request for the selfService/absentHistory endpoint. The body holds the stored session
 * id plus the absent category and date range from the FilterAbsent instance, and it is sent
 * through doRequest.
 */
package com.vallador.hrm.lib.api.service;

import com.android.volley.toolbox.StringRequest;
import com.vallador.hrm.lib.object.FilterAbsent;
import com.vallador.hrm.mapp.MSharedData;
import com.vallador.hrm.mapp.mApi.MApi;
import com.vallador.hrm.mapp.mApi.MApiService;

import java.util.ArrayList;

public class ApiAbsentHistory extends MApiService {
    public static String TAG = ApiAbsentHistory.class.getSimpleName();
    public ApiAbsentHistory (MApi api){
        super(api);
    }
    
    @Override
    public ArrayList<StringRequest> execute(MApi.ApiListener apiListener) {
        // The base execute runs before the URL and body are set here.
        super.execute(apiListener);
        this.urlServer = this.api.getDomain() + "selfService/absentHistory";
        String sessionId = MSharedData.getInstance(this.api.getContext()).get("session_id");
        FilterAbsent filterAbsent = FilterAbsent.getInstance(this.api.getContext());
        // The body is reset first so a reused service object does not append to an earlier body;
        // the result reads like "session_id=…&absent_category=…&start_date=…&end_date=…", with
        // each value appended as returned and not passed through encode.
        this.request = "";
        this.request += "session_id=" + sessionId;
        this.request += "&absent_category=" + filterAbsent.getCategoryAbsent();
        this.request += "&start_date=" + filterAbsent.getStartDate();
        this.request += "&end_date=" + filterAbsent.getEndDate();
        System.out.println(this.urlServer);
        ArrayList<StringRequest> stringRequestArrayList = new ArrayList<>();
        // Builds the request and returns it as a one-element list.
        stringRequestArrayList.add(this.doRequest());
        return stringRequestArrayList;
    }
}
