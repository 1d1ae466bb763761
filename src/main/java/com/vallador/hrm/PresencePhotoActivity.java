package com.vallador.hrm;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Asks the device's camera app for the presence photo, saved in the folder PhotoPreviewActivity
 * uses. A photo taken goes on to PhotoPreviewActivity with the location and presence extras this
 * screen got; a cancelled camera closes this screen.
 */
public class PresencePhotoActivity extends MAppActivity {
    protected static final int REQUEST_IMAGE_CAPTURE = 1;

    protected File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        File dir = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name));
        dir.mkdirs();
        photoFile = new File(dir, "presence_" + System.currentTimeMillis() + ".jpg");

        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        startActivityForResult(camera, REQUEST_IMAGE_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            Intent intent = new Intent(activity, PhotoPreviewActivity.class);
            intent.putExtras(getIntent());
            intent.putExtra("file_location", photoFile.getAbsolutePath());
            intent.putExtra("currentCameraId", 0);
            startActivity(intent);
        }
        finish();
    }
}
