/*
 * Builds HTTP requests for an MApi. The caller passes a listener to execute, sets urlServer and
 * the request body, and then calls doRequest. It returns either an OkHttp Request or a Volley
 * StringRequest, chosen by MApi.apiLib. The Volley request uses api's method, sends request as its
 * UTF-8 body, and sends both the response and the error to the stored apiListener.
 */
package com.vallador.hrm.mapp.mApi;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

@SuppressWarnings("all")
public class MApiService {
	@SuppressWarnings({ "hiding", "unused" })
	private static final String TAG = MApiService.class.getSimpleName();
	
	protected MApi api;
    protected String postData = null;
	protected String urlServer;
    protected String request;
    protected MApi.ApiListener apiListener;

    public MApiService(MApi api) {
		this.api = api;
	}

	/**
	 * The base version only stores the listener that doRequest's callbacks will use, and it
	 * returns null.
	 */
	public ArrayList execute(MApi.ApiListener apiListener) {
        this.apiListener = apiListener;
        return null;
	}


    /**
     * urlServer must be set first; callers get either an OkHttp Request or a Volley StringRequest,
     * typed as the variable they assign it to.
     */
    protected <T> T doRequest() {
        // Stays null only if neither branch runs; each branch replaces it with a built request.
        Object requestObject = null;
        if (MApi.apiLib == "OKHTTP") {
            requestObject = new okhttp3.Request.Builder()
                    .url(urlServer)
                    .build();
        } else {
            // The callbacks read apiListener when the response arrives, so execute must have set
            // it by then or they throw NullPointerException.
            final StringRequest volleyRequest = new StringRequest(api.getMethod(), urlServer,
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response) {
                            apiListener.onResponse(response);
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            apiListener.onErrorResponse(error);
                        }
                    }
            ) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // A null request leaves the body null, so no body bytes are supplied.
                    byte[] body = null;
                    try {
                        if(request != null){
                            body = request.getBytes("utf-8");
                        }
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                                request, "utf-8");
                    }
                    return body;
                }
            };
            // Volley's arguments are the initial timeout in ms, the retry count and the backoff
            // multiplier: 0 ms, one retry and a factor of 1.
            volleyRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1));
            requestObject = volleyRequest;
        }
        // The cast is unchecked, so assigning the result to a type other than the built request
        // fails with ClassCastException at the caller.
        return (T) requestObject;
    }

    /**
     * Form-encodes a typed value for the request body. A null gives "null", as plain
     * concatenation did.
     */
    protected static String encode(Object value) {
        try {
            // Applies form encoding: "a b&c" becomes "a+b%26c".
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Returns the text unencoded.
            return String.valueOf(value);
        }
    }

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

}
