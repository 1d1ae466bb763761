package com.vallador.hrm.lib;

import net.gotev.uploadservice.UploadServiceBroadcastReceiver;

/**
 * Upload receiver for one upload at a time: it passes to its delegate only the events of the
 * upload whose id was set with setUploadID, and drops those of any other upload.
 */
public class SingleUploadBroadcastReceiver extends UploadServiceBroadcastReceiver {

    public interface Delegate {
        void onProgress(int progress);

        void onProgress(long uploadedBytes, long totalBytes);

        void onError(Exception exception);

        void onCompleted(int serverResponseCode, byte[] serverResponseBody);

        void onCancelled();
    }

    protected String uploadID;
    protected Delegate delegate;

    public void setUploadID(String uploadID) {
        this.uploadID = uploadID;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    protected boolean isMine(String uploadId) {
        return delegate != null && uploadId.equals(uploadID);
    }

    @Override
    public void onProgress(String uploadId, int progress) {
        if (isMine(uploadId)) delegate.onProgress(progress);
    }

    @Override
    public void onProgress(String uploadId, long uploadedBytes, long totalBytes) {
        if (isMine(uploadId)) delegate.onProgress(uploadedBytes, totalBytes);
    }

    @Override
    public void onError(String uploadId, Exception exception) {
        if (isMine(uploadId)) delegate.onError(exception);
    }

    @Override
    public void onCompleted(String uploadId, int serverResponseCode, byte[] serverResponseBody) {
        if (isMine(uploadId)) delegate.onCompleted(serverResponseCode, serverResponseBody);
    }

    @Override
    public void onCancelled(String uploadId) {
        if (isMine(uploadId)) delegate.onCancelled();
    }
}
