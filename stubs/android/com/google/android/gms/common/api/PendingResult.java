/*
 * Stand-in for a Google Play services client class: Play services runs on a device and answers from
 * Google's servers, neither of which any machine here has. The stand-in's results are ready at
 * once, so the callback is called when it is set.
 */
package com.google.android.gms.common.api;

public class PendingResult<R> {
    protected final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(result);
    }
}
