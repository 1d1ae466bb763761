/*
 * Stand-in for the Firebase messaging service: Firebase runs through Google Play services on a
 * device and Google's servers, neither of which any machine here has. A plain Service whose
 * onMessageReceived does nothing; no message is delivered here but by a caller.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
