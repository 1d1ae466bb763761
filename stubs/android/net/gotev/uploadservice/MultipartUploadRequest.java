/*
 * Stand-in for the upload library's multipart request (the library is not served). startUpload()
 * POSTs the file as multipart/form-data to the URL on a background thread, tries again up to
 * setMaxRetries times when the connection fails, and broadcasts the progress, then the server's
 * answer (completed for a 2xx code, else error) or the last connection error, to the receivers
 * registered through UploadServiceBroadcastReceiver.register.
 */
package net.gotev.uploadservice;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class MultipartUploadRequest {
    protected final Context context;
    protected final String uploadId;
    protected final String serverUrl;
    protected File file;
    protected String parameterName;
    protected int maxRetries = 0;

    public MultipartUploadRequest(Context context, String uploadId, String serverUrl) {
        this.context = context.getApplicationContext();
        this.uploadId = uploadId;
        this.serverUrl = serverUrl;
    }

    public MultipartUploadRequest addFileToUpload(String path, String parameterName) throws FileNotFoundException {
        file = new File(path);
        if (!file.isFile()) throw new FileNotFoundException(path);
        this.parameterName = parameterName;
        return this;
    }

    public MultipartUploadRequest setNotificationConfig(UploadNotificationConfig config) {
        return this;
    }

    public MultipartUploadRequest setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
        return this;
    }

    public String startUpload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int attempt = 0; ; attempt++) {
                    try {
                        upload();
                        return;
                    } catch (IOException e) {
                        if (attempt >= maxRetries) {
                            broadcast(status(UploadServiceBroadcastReceiver.ERROR).putExtra("error", e));
                            return;
                        }
                    }
                }
            }
        }).start();
        return uploadId;
    }

    protected void upload() throws IOException {
        String boundary = "-------" + UUID.randomUUID();
        byte[] head = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + parameterName
                + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8");
        byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            connection.setFixedLengthStreamingMode(head.length + file.length() + tail.length);
            long total = file.length(), sent = 0;
            try (OutputStream out = connection.getOutputStream(); InputStream in = new FileInputStream(file)) {
                out.write(head);
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    sent += n;
                    broadcast(status(UploadServiceBroadcastReceiver.PROGRESS).putExtra("uploaded", sent).putExtra("total", total));
                }
                out.write(tail);
            }
            int code = connection.getResponseCode();
            InputStream body = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            if (body != null) {
                try (InputStream in = body) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) response.write(buffer, 0, n);
                }
            }
            if (code / 100 == 2) {
                broadcast(status(UploadServiceBroadcastReceiver.COMPLETED).putExtra("code", code).putExtra("body", response.toByteArray()));
            } else {
                broadcast(status(UploadServiceBroadcastReceiver.ERROR).putExtra("error", new IOException("Server answered " + code + ": " + response)));
            }
        } finally {
            connection.disconnect();
        }
    }

    protected Intent status(int status) {
        return new Intent(UploadServiceBroadcastReceiver.ACTION).putExtra("id", uploadId).putExtra("status", status);
    }

    protected void broadcast(Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
