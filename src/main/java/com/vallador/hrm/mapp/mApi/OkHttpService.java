/*
 * Declares the same kind of request fields as MApiService, but its constructor stores none of
 * them.
 */
package com.vallador.hrm.mapp.mApi;

public class OkHttpService {
    @SuppressWarnings({"hiding", "unused"})
    private static final String TAG = MApiService.class.getSimpleName();

    protected MApi api;
    protected String postData = null;
    protected String urlServer;
    protected String stringResponse;

    public OkHttpService(MApi api) {
    }

}
