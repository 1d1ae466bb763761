/*
 * Builds the request for data/attendanceList. The body is the session id, the presence date range
 * from the Filter instance and one indexed entry per selected presence status, and it goes out
 * through doRequest.
 */
package com.vallador.hrm.lib.api.service;

import com.android.volley.toolbox.StringRequest;
import com.vallador.hrm.lib.object.Filter;
import com.vallador.hrm.mapp.MSharedData;
import com.vallador.hrm.mapp.mApi.MApi;
import com.vallador.hrm.mapp.mApi.MApiService;

import java.util.ArrayList;

public class ApiAttendance extends MApiService {
    public static String TAG = ApiAttendance.class.getSimpleName();
    public ApiAttendance (MApi api){
        super(api);
    }
    
    @Override
    public ArrayList<StringRequest> execute(MApi.ApiListener apiListener) {
        super.execute(apiListener);
        this.urlServer = this.api.getDomain() + "data/attendanceList";
        String sessionId = MSharedData.getInstance(this.api.getContext()).get("session_id");
        Filter filter = Filter.getInstance(this.api.getContext());
        // The body is cleared before building so repeated calls start from nothing; values are
        // appended without encode.
        this.request = "";
        this.request += "session_id=" + sessionId;
        this.request += "&presence_start_date=" + filter.getPresenceStartDate();
        this.request += "&presence_end_date=" + filter.getPresenceEndDate();
        // Statuses become indexed keys in list order, so a list of A and B adds
        // "&status_presence[0]=A&status_presence[1]=B"; an empty list adds no status keys.
        for (int i =0; i < filter.getStatusList().size(); i++){
            this.request += "&status_presence[" + i + "]=" + filter.getStatusList().get(i);
        }
        
        System.out.println(this.urlServer);
        ArrayList<StringRequest> stringRequestArrayList = new ArrayList<>();
        // Builds the request and returns it as a one-element list.
        stringRequestArrayList.add(this.doRequest());
        return stringRequestArrayList;
    }
}
