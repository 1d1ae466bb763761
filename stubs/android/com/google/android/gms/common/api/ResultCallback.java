/*
 * Stand-in for a Google Play services client class: Play services runs on a device and answers from
 * Google's servers, neither of which any machine here has.
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
