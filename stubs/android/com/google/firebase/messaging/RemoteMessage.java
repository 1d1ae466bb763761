/*
 * Stand-in for a Firebase push message: Firebase runs through Google Play services on a device and
 * Google's servers, neither of which any machine here has. It holds the message's bundle.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {
    protected final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }
}
