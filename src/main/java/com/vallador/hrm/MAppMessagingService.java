/*
 * Receives Firebase Cloud Messaging pushes and hands each one to FirebaseMessagingService's own
 * handler, with no further processing in this class.
 */
package com.vallador.hrm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MAppMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MAppMessagingService";

    private String myTitle = "";

    public MAppMessagingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
    }

    private void showNotification(Map messageData) {
    }

}
