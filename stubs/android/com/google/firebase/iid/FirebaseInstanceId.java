/*
 * Stand-in for the Firebase instance-id client: Firebase runs through Google Play services on a
 * device and Google's servers, neither of which any machine here has. No token is ever issued
 * here, so getToken() is null.
 */
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return null;
    }
}
