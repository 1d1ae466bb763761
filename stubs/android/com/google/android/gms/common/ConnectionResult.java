/*
 * Stand-in for a Google Play services client class: Play services runs on a device and answers from
 * Google's servers, neither of which any machine here has. The stand-in client never fails to
 * connect, so no result is ever made.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
