package com.vallador.hrm.mapp.mApi;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One call to a backend service. A subclass sets domain and packageName, then calls initiate(),
 * which loads the service class packageName + serviceName (an MApiService) by reflection.
 * execute() sends the requests that service builds through one app-wide Volley queue.
 */
public class MApi {
    public static String apiLib = "VOLLEY";
    protected static RequestQueue requestQueue;

    protected String domain;
    protected String packageName;
    protected String serviceName;
    protected Context context;
    protected HashMap postData = new HashMap();
    protected MApiService service;

    public MApi(Context context, String serviceName) throws MApiException {
        this.context = context;
        this.serviceName = serviceName;
    }

    public void initiate() throws MApiException {
        try {
            service = (MApiService) Class.forName(packageName + serviceName)
                    .getConstructor(MApi.class)
                    .newInstance(this);
        } catch (Exception e) {
            throw new MApiException("No API service " + packageName + serviceName, e);
        }
    }

    public void execute(ApiListener apiListener) {
        ArrayList requests = service.execute(apiListener);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        for (Object request : requests) {
            requestQueue.add((Request) request);
        }
    }

    public String getDomain() {
        return domain;
    }

    public Context getContext() {
        return context;
    }

    public HashMap getPostData() {
        return postData;
    }

    public void setPostData(HashMap postData) {
        this.postData = postData;
    }

    public int getMethod() {
        return Request.Method.POST;
    }

    public interface ApiListener {
        void onResponse(String response);

        void onErrorResponse(Exception error);
    }
}
