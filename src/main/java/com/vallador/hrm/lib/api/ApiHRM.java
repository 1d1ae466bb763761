/*
 * Sets up the shared MApi client for this backend. The base constructor runs first, then the
 * domain and the package-name string are assigned, and initiate() runs last so it sees both.
 */
package com.vallador.hrm.lib.api;

import android.content.Context;

import com.vallador.hrm.mapp.mApi.MApi;
import com.vallador.hrm.mapp.mApi.MApiException;

public class ApiHRM extends MApi {
    public ApiHRM (Context context, String serviceName) throws MApiException {
        super(context, serviceName);
        // The setting hrm.api.domain points the app at another backend, such as a local stand-in.
        this.domain = System.getProperty("hrm.api.domain", "https://hrm.example/api/");
        this.packageName = "com.vallador.hrm.lib.api.service.Api";
        this.initiate();
    }
    
    /**
     * Sets the static MApi.apiLib to "VOLLEY" before building, so the choice holds for the whole
     * process, not just this instance.
     */
    public static ApiHRM factory(Context context, String serviceName) throws MApiException {
        MApi.apiLib = "VOLLEY";
        return new ApiHRM(context, serviceName);
    }
}
