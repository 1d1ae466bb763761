/*
 * Shows a captured attendance photo, saves it upright and uploads it with location data as a
 * presence record. onCreate reads several values from the intent extras: the photo path, GPS and
 * manually chosen coordinates, the presence mode and the camera id. It rotates the bitmap a
 * quarter turn one way or the other depending on the camera, overwrites the same file with a JPEG
 * and displays it. The button calls FileUpload, which appends a query string to the API domain and
 * starts a multipart upload tracked by uploadReceiver. The receiver's onCompleted opens
 * PresenceActivity with the result. A separate time-tick receiver keeps the on-screen clock
 * current between onStart and onStop.
 */
package com.vallador.hrm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallador.hrm.lib.SingleUploadBroadcastReceiver;
import com.vallador.hrm.lib.api.ApiHRM;
import com.vallador.hrm.mapp.MSharedData;
import com.vallador.hrm.mapp.mApi.MApiException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;

public class PhotoPreviewActivity extends MAppActivity implements SingleUploadBroadcastReceiver.Delegate {

    protected DrawerLayout layoutMain;
    protected ImageView imagePreview;
    private File imgFile;

    /**
     * Camera id 0 rotates the photo +90 degrees; any other id rotates it -90 degrees.
     */
    protected int currentCameraId = 0;

    // uploader
    private final SingleUploadBroadcastReceiver uploadReceiver = new SingleUploadBroadcastReceiver();
    /**
     * Sent to the server as attendance_type.
     */
    private String presenceMode;
    private Button btnPresence;
    /**
     * Boxed, so they stay null when the intent has no extras; encode then sends the text "null"
     * for them.
     */
    protected Double currentLatitude;
    protected Double currentLongitude;
    protected String currentLocation;
    protected Double selectedLatitude;
    protected Double selectedLongitude;
    protected String selectedLocation;
    protected String uid;
    private String domain;
    private Uri selectedfile;
    /**
     * Formats the moment of upload for the presence_datetime parameter.
     */
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-d HH:mm:ss");
    private final SimpleDateFormat sdfWatchTime = new SimpleDateFormat("HH:mm");
    private TextView tvPreviewTime;
    protected BroadcastReceiver _broadcastReceiver;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        activity = PhotoPreviewActivity.this;

        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        // Setting ActionBar
        setSupportActionBar(toolbar);

        layoutMain = findViewById(R.id.layout_main);
        // Enabling Back navigation on Action Bar icon
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        imagePreview = findViewById(R.id.img_preview);
        btnPresence = findViewById(R.id.btn_upload_presence);
        tvPreviewTime = findViewById(R.id.tv_preview_time);
        // Sets the clock once here; the time-tick receiver registered in onStart updates it each
        // minute after that.
        tvPreviewTime.setText(sdfWatchTime.format(new Date()));
        btnPresence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FileUpload();
            }
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String fileLocation = extras.getString("file_location");
            // Bundle.getDouble returns 0.0 for a missing key, so absent coordinates are sent as
            // 0.0.
            currentLatitude = extras.getDouble("currentLatitude");
            currentLongitude = extras.getDouble("currentLongitude");
            currentLocation = extras.getString("currentLocation");
            selectedLatitude = extras.getDouble("selectedLatitude");
            selectedLongitude = extras.getDouble("selectedLongitude");
            selectedLocation = extras.getString("selectedLocation");
            presenceMode = extras.getString("presenceMode");
            currentCameraId = extras.getInt("currentCameraId");
            System.out.println(fileLocation);
            imgFile = new File(fileLocation);

            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                Matrix matrix = new Matrix();
                if (currentCameraId == 0) {
                    matrix.postRotate(90);
                } else {
                    matrix.postRotate(-90);
                }

                Bitmap scaledBitmap = Bitmap.createScaledBitmap(myBitmap,
                        myBitmap.getWidth(),
                        myBitmap.getHeight(),
                        true);

                // A quarter-turn swaps the dimensions, for example a 1280x960 capture becomes
                // 960x1280.
                Bitmap rotatedBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
                try {
                    File sdCard = Environment.getExternalStorageDirectory();
                    // Creates a folder named after the app on external storage, but the photo is
                    // written back to imgFile's own path.
                    File dir = new File(sdCard.getAbsolutePath() + "/" + getResources().getString(R.string.app_name));
                    dir.mkdirs();
                    if (imgFile.exists()) {
                        // The original file is replaced, so the upload sends the rotated JPEG at
                        // quality 90 rather than the raw capture.
                        imgFile.delete();
                    }
                    FileOutputStream out = new FileOutputStream(imgFile);
                    rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);

                    out.flush();
                    out.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The preview shows the rotated bitmap even if writing it to disk failed.
                imagePreview.setImageBitmap(rotatedBitmap);

            }

        }

    }

    /**
     * Takes the server domain from an ApiHRM built for "Login" and adds the presenceNow path and
     * query string. It then starts a multipart upload whose outcome arrives later through the
     * SingleUploadBroadcastReceiver.Delegate callbacks.
     */
    public void FileUpload(){
        String sessionId = MSharedData.getInstance(activity).get("session_id");
        try {
            ApiHRM apiHRM = ApiHRM.factory(this, "Login");
            domain = apiHRM.getDomain();
            System.out.println(apiHRM.getDomain());

        } catch (MApiException e) {
            e.printStackTrace();
        }
        String pathHolder = imgFile.getPath();
        String path = "";
        // Each value goes through encode, so spaces or '&' in a location name cannot break the
        // query string.
        path+="session_id="+encode(sessionId);
        path+="&gps_location="+encode(currentLocation);
        path+="&gps_latitude="+encode(currentLatitude);
        path+="&gps_longitude="+encode(currentLongitude);
        path+="&manual_location="+encode(selectedLocation);
        path+="&manual_latitude="+encode(selectedLatitude);
        path+="&manual_longitude="+encode(selectedLongitude);
        Date presenceDateTime = new Date();
        path+="&presence_datetime="+encode(simpleDateFormat.format(presenceDateTime));
        path+="&attendance_type="+encode(presenceMode);
        // The result looks like domain +
        // "selfService/presenceNow?session_id=...&attendance_type=...", and the field is
        // overwritten with this full URL.
        domain = domain+"selfService/presenceNow?"+path;

        if (pathHolder == null) {

            Toast.makeText(this,
                    "Please move your File to internal storage & try again.", Toast.LENGTH_LONG).show();

        } else {
            try {
                // The same random UUID is given to the receiver and to the upload request, tying
                // the callbacks to this upload.
                uid = UUID.randomUUID().toString();
                uploadReceiver.setDelegate(this);
                uploadReceiver.setUploadID(uid);

                // The photo is sent as the form field "image" with up to 5 retries, and
                // startUpload returns the upload id.
                String in = new MultipartUploadRequest(this, uid, domain)
                        .addFileToUpload(pathHolder, "image")
                        .setNotificationConfig(new UploadNotificationConfig())
                        .setMaxRetries(5)
                        .startUpload();
                System.out.println(in);

                System.out.println(pathHolder + " is uploading to " + domain);
            } catch (Exception exc) {
                System.out.println("Error:" + exc);
                Toast.makeText(this, exc.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }

    }

    // Escapes a value for use in the query string
    private static String encode(Object value) {
        // String.valueOf turns null into "null"; a value such as "Main Office & Gate" is encoded
        // as "Main+Office+%26+Gate".
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If the encoding is unsupported, the raw text is returned unescaped.
            return text;
        }
    }

    protected void onResume() {
        super.onResume();
        // The upload receiver is registered only between onResume and onPause, so upload events
        // arriving while the activity is paused do not reach these callbacks.
        uploadReceiver.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        uploadReceiver.unregister(this);
    }

    @Override
    public void onProgress(int progress) { }

    @Override
    public void onProgress(long uploadedBytes, long totalBytes) { }

    @Override
    public void onError(Exception exception) { }

    @Override
    public void onCompleted(int serverResponseCode, byte[] serverResponseBody) {
        // The body is decoded with the platform default charset.
        String response = new String(serverResponseBody);
        System.out.println("Server Response : "+response);
        // Only a 2xx answer with err_code "0" counts as a recorded presence; PresenceActivity
        // shows the failure message for "0".
        String presenceResult = "0";
        try {
            // Integer division groups codes by hundreds: 201 / 100 is 2 and counts, while 404 /
            // 100 is 4 and does not; a body that is not JSON also leaves "0".
            if (serverResponseCode / 100 == 2 && new JSONObject(response).getString("err_code").equals("0")) {
                presenceResult = "1";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(activity, PresenceActivity.class);
        // CLEAR_TOP returns to an existing PresenceActivity and closes the activities above it,
        // and finish removes this screen as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("presence_result", presenceResult);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCancelled() { }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes the preview clock every minute
        _broadcastReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context ctx, Intent intent)
            {
                // ACTION_TIME_TICK is broadcast once per minute and is delivered only to receivers
                // registered at runtime, as this one is.
                if(intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0)
                    tvPreviewTime.setText(sdfWatchTime.format(new Date()));
            }
        };
        registerReceiver(_broadcastReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    @Override
    public void onStop() {
        super.onStop();
        if(_broadcastReceiver != null) {
            unregisterReceiver(_broadcastReceiver);
        }
    }


}
