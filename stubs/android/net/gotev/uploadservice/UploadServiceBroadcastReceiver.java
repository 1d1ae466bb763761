/*
 * Stand-in for the upload library's status receiver (the library is not served). It receives the
 * status broadcasts MultipartUploadRequest sends through the app's LocalBroadcastManager and
 * hands each to the callback of its kind, with the id of the upload it belongs to.
 */
package net.gotev.uploadservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class UploadServiceBroadcastReceiver extends BroadcastReceiver {
    static final String ACTION = "net.gotev.uploadservice.STATUS";
    static final int PROGRESS = 0, COMPLETED = 1, ERROR = 2;

    public void register(Context context) {
        LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter(ACTION));
    }

    public void unregister(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String uploadId = intent.getStringExtra("id");
        switch (intent.getIntExtra("status", -1)) {
            case PROGRESS:
                long uploaded = intent.getLongExtra("uploaded", 0), total = intent.getLongExtra("total", 0);
                onProgress(uploadId, total == 0 ? 100 : (int) (uploaded * 100 / total));
                onProgress(uploadId, uploaded, total);
                break;
            case COMPLETED:
                onCompleted(uploadId, intent.getIntExtra("code", 0), intent.getByteArrayExtra("body"));
                break;
            case ERROR:
                onError(uploadId, (Exception) intent.getSerializableExtra("error"));
                break;
        }
    }

    public void onProgress(String uploadId, int progress) {
    }

    public void onProgress(String uploadId, long uploadedBytes, long totalBytes) {
    }

    public void onError(String uploadId, Exception exception) {
    }

    public void onCompleted(String uploadId, int serverResponseCode, byte[] serverResponseBody) {
    }

    public void onCancelled(String uploadId) {
    }
}
