/*
 * Walks the check-in and check-out flow and the attendance list under Robolectric, with the
 * camera, GPS and Geocoder played by shadows. A test signs in, grants permissions, places the
 * device with deviceAt, then takeAndUploadPhoto steps through PresenceActivity,
 * PresencePhotoActivity and PhotoPreviewActivity, handing each started Intent to the next screen;
 * what was sent shows up in the rows AttendanceActivity lists. Further tests cover the attendance
 * filter, how presence closes when location is refused or a place pick is cancelled, and how
 * SingleUploadBroadcastReceiver filters upload events by ID.
 */
package com.vallador.hrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallador.hrm.lib.SingleUploadBroadcastReceiver;
import com.vallador.hrm.lib.dialog.FilterDialog;
import com.vallador.hrm.lib.object.Filter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * Installs KnownAddress in place of the real Geocoder for every test in this class.
 */
@Config(shadows = PresenceTest.KnownAddress.class)
public class PresenceTest extends AppDriver {
    /** The device's Geocoder, which knows one address for every place. */
    @Implements(Geocoder.class)
    public static class KnownAddress {
        /**
         * Static so deviceAt can set it from outside the shadow; it starts empty, so lookups find
         * nothing until deviceAt runs.
         */
        static List<Address> addresses = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /** A device with a camera, GPS on at the given place, and the address its Geocoder knows. */
    private void deviceAt(double latitude, double longitude) {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Address address = new Address(new Locale("id", "ID"));
        address.setAddressLine(0, "Jalan Sudirman 12, Jakarta");
        address.setThoroughfare("Jalan Sudirman");
        address.setSubThoroughfare("12");
        // From here on the Geocoder returns this one address for whatever coordinates are asked
        // about.
        KnownAddress.addresses = Collections.singletonList(address);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Takes the photo (the camera app's part played here), previews and uploads it; returns where the app goes. */
    private static Intent takeAndUploadPhoto(PresenceActivity presence) throws Exception {
        // The camera button opens PresencePhotoActivity, which then asks a camera app for a
        // picture through ACTION_IMAGE_CAPTURE.
        presence.findViewById(R.id.fab_camera).performClick();
        PresencePhotoActivity photo = open(PresencePhotoActivity.class, shadowOf(presence).getNextStartedActivity());
        Intent camera = shadowOf(photo).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Plays the camera app: writes a 40x30 JPEG to the file named in EXTRA_OUTPUT, since the
        // result Intent below is null and the picture can only be found there.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
        shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, null);
        // After a good capture the photo screen hands over to the preview and closes.
        assertTrue(photo.isFinishing());

        final PhotoPreviewActivity preview = open(PhotoPreviewActivity.class, shadowOf(photo).getNextStartedActivity());
        Bitmap shown = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.img_preview)).getDrawable()).getBitmap();
        // Width and height are swapped from the 40x30 written, so the preview shows the picture
        // turned a quarter turn: 30 wide, 40 high.
        assertEquals(30, shown.getWidth());
        assertEquals(40, shown.getHeight());
        preview.findViewById(R.id.btn_upload_presence).performClick();
        // The upload completes after the click returns; the preview finishing marks the end, and
        // the Intent it started is where the app goes next.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return preview.isFinishing();
            }
        });
        return shadowOf(preview).getNextStartedActivity();
    }

    @Test
    public void checkInAtGpsAndCheckOutAtAPickedPlaceShowInTodaysAttendance() throws Exception {
        signIn("employee", "employee123");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PresenceActivity presence = open(PresenceActivity.class, new Intent());
        // The greeting uses the signed-in employee's name, so the session from signIn is in place
        // before the screen opens.
        assertEquals("Selamat datang, Siti Rahayu", text(presence, R.id.tv_welcome_presence));
        deviceAt(-6.2, 106.8);
        // Gives the simulated fix and the address lookup time to reach the screen.
        idleFor(100);
        assertEquals("Address : Jalan Sudirman 12, Jakarta", text(presence, R.id.tv_address));
        // The default place label joins thoroughfare and sub-thoroughfare: "Jalan Sudirman" and
        // "12" give 'Jalan Sudirman  /12'.
        assertEquals("Lokasi dipilih 'Jalan Sudirman  /12'", text(presence, R.id.tv_custom_location));
        // Clears the clock text so only the TIME_TICK broadcast below can fill it again.
        type(presence, R.id.tv_current_time, "");
        String before = "Jam : " + new SimpleDateFormat("HH:mm").format(new Date());
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idleFor(10);
        String after = "Jam : " + new SimpleDateFormat("HH:mm").format(new Date());
        // The minute may roll over between reading the clock and the tick being handled, so either
        // minute is accepted.
        assertTrue(Arrays.asList(before, after).contains(text(presence, R.id.tv_current_time)));

        Intent back = takeAndUploadPhoto(presence);
        assertEquals(PresenceActivity.class.getName(), back.getComponent().getClassName());
        PresenceActivity again = open(PresenceActivity.class, back);
        waitForSnackbar(again, "Presensi berhasil dikirim");

        // Second round: the place is picked by hand before check-out, replacing the GPS place.
        again.findViewById(R.id.btn_set_location).performClick();
        Intent pick = shadowOf(again).getNextStartedActivity();
        LocationActivity location = open(LocationActivity.class, pick);
        // The picker starts at the current GPS latitude, -6.2.
        assertEquals("-6.2", text(location, R.id.edt_latitude));
        type(location, R.id.edt_location, "Kantor Cabang");
        type(location, R.id.edt_latitude, "-6.25");
        location.findViewById(R.id.btn_select_location).performClick();
        assertTrue(location.isFinishing());
        // Hands the picker's result back to the presence screen, as the system would once it
        // finishes.
        shadowOf(again).receiveResult(pick, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
        assertEquals("Anda memilih 'Kantor Cabang'", text(again, R.id.tv_custom_location));
        // Makes the next upload a check-out.
        again.findViewById(R.id.btn_presence_out).performClick();
        takeAndUploadPhoto(again);

        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String[] row = attendance(open(AttendanceActivity.class, new Intent())).split("\\|");
        // Each row's fields come back '|'-separated: employee id, name, date, check-in, check-out,
        // check-in status, check-out status.
        assertEquals(Arrays.asList("1002", "Siti Rahayu", today), Arrays.asList(row).subList(0, 3));
        String checkIn = row[3], checkOut = row[4];
        assertTrue(checkIn.startsWith(today + " ") && checkOut.startsWith(today + " "));
        // substring(11) skips the "yyyy-MM-dd " prefix to reach HH:mm:ss, which compares correctly
        // as text because it is zero-padded; "08:30:00" is after "08:00:00" and would give
        // "Terlambat (GPS)". The suffix records that check-in used GPS.
        assertEquals(checkIn.substring(11).compareTo("08:00:00") > 0 ? "Terlambat (GPS)" : "Masuk (GPS)", row[5]);
        // Check-out used the picked place, so its status ends in "(MANUAL)"; a time before
        // 17:00:00 counts as leaving early.
        assertEquals(checkOut.substring(11).compareTo("17:00:00") < 0 ? "Pulang Cepat (MANUAL)" : "Presensi Pulang (MANUAL)", row[6]);

        // Ends the session through the API, so the next upload is refused and the failure message
        // shows.
        call("Logout");
        waitForSnackbar(open(PresenceActivity.class, takeAndUploadPhoto(again)), "Presensi gagal dikirim");
    }

    /** Waits for the attendance list and returns its rows' texts. */
    private static String attendance(final AttendanceActivity screen) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The list is ready once its loading dialog is gone; reading the rows earlier
                // would see the previous contents.
                return !screen.loadingDialog.isShowing();
            }
        });
        return listed((RecyclerView) screen.findViewById(R.id.rv_attendance));
    }

    @Test
    public void forgottenChecklocksGiveALateAndAnOnTimeDayAndTheLateBoxKeepsTheFirstAndTheInBoxTheSecond() throws Exception {
        signIn("employee", "employee123");
        // Each entry is date, time and attendance_type, where "1" records a check-in and "0" a
        // check-out, as the rows below show: 1 Dec gets only a late check-in, and 2 Dec gets an
        // on-time in and an out.
        for (String[] checklock : new String[][]{{"01-12-2026", "08:30", "1"}, {"02-12-2026", "07:50", "1"}, {"02-12-2026", "17:10", "0"}}) {
            assertTrue(call("ForgetChecklock", "attendance_date", checklock[0], "attendance_time", checklock[1],
                    "attendance_type", checklock[2], "reason_id", "1").contains("berhasil dikirim"));
        }
        AttendanceActivity screen = open(AttendanceActivity.class, new Intent());
        attendance(screen);

        screen.findViewById(R.id.btn_filter).performClick();
        // The same FilterDialog is shown again on each later filter click, so this one reference
        // serves all three rounds; dates are written straight into its text views instead of
        // through its pickers.
        FilterDialog dialog = (FilterDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.tv_presence_start_date)).setText("01-12-2026");
        ((TextView) dialog.findViewById(R.id.tv_presence_end_date)).setText("02-12-2026");
        dialog.findViewById(R.id.btn_filter_now).performClick();
        // 1 Dec: 08:30 is after 08:00, so "Terlambat", and with no check-out "Tidak Presensi
        // Pulang". 2 Dec: the 07:50 in gives "Masuk" and the 17:10 out gives "Presensi Pulang".
        assertEquals("1002|Siti Rahayu|2026-12-01|2026-12-01 08:30:00|Terlambat|Tidak Presensi Pulang|\n"
                        + "1002|Siti Rahayu|2026-12-02|2026-12-02 07:50:00|2026-12-02 17:10:00|Masuk|Presensi Pulang|\n",
                attendance(screen));

        screen.findViewById(R.id.btn_filter).performClick();
        ((CheckBox) dialog.findViewById(R.id.checkbox_late)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.checkbox_early_return)).setChecked(true);
        dialog.findViewById(R.id.btn_filter_now).performClick();
        // The chosen statuses are kept in checkbox order. Late matches 1 Dec, and early return
        // matches nothing because 17:10 is not before 17:00, so only 1 Dec is listed.
        assertEquals(Arrays.asList("late", "early_return"), Filter.getInstance(screen).getStatusList());
        assertEquals("1002|Siti Rahayu|2026-12-01|2026-12-01 08:30:00|Terlambat|Tidak Presensi Pulang|\n", attendance(screen));

        screen.findViewById(R.id.btn_filter).performClick();
        ((CheckBox) dialog.findViewById(R.id.checkbox_late)).setChecked(false);
        ((CheckBox) dialog.findViewById(R.id.checkbox_early_return)).setChecked(false);
        ((CheckBox) dialog.findViewById(R.id.checkbox_in)).setChecked(true);
        dialog.findViewById(R.id.btn_filter_now).performClick();
        // With only "in" ticked, the on-time 2 Dec row is listed and the late one is not.
        assertEquals("1002|Siti Rahayu|2026-12-02|2026-12-02 07:50:00|2026-12-02 17:10:00|Masuk|Presensi Pulang|\n",
                attendance(screen));
        // A new screen reopens the filter with "in" still ticked, so the choice outlives the
        // screen that made it.
        AttendanceActivity again = open(AttendanceActivity.class, new Intent());
        attendance(again);
        again.findViewById(R.id.btn_filter).performClick();
        assertTrue(((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.checkbox_in)).isChecked());
    }

    @Test
    public void aRefusedLocationPermissionOrACancelledPickClosesPresence() throws Exception {
        signIn("employee", "employee123");
        PresenceActivity refused = open(PresenceActivity.class, new Intent());
        // Without the location permission the screen asks for it first, and a denial closes it.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(refused).getLastRequestedPermission().requestedPermissions[0]);
        refused.onRequestPermissionsResult(shadowOf(refused).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(refused.isFinishing());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PresenceActivity presence = open(PresenceActivity.class, new Intent());
        presence.findViewById(R.id.btn_set_location).performClick();
        // A cancelled place pick also closes presence, even with the permission granted.
        shadowOf(presence).receiveResult(shadowOf(presence).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(presence.isFinishing());
    }

    @Test
    public void theUploadReceiverPassesOnOnlyItsOwnUploadsEvents() {
        final ArrayList<String> seen = new ArrayList<>();
        SingleUploadBroadcastReceiver receiver = new SingleUploadBroadcastReceiver();
        receiver.setDelegate(new SingleUploadBroadcastReceiver.Delegate() {
            public void onProgress(int progress) {
                seen.add("progress " + progress);
            }

            public void onProgress(long uploadedBytes, long totalBytes) {
                seen.add("bytes " + uploadedBytes);
            }

            public void onError(Exception exception) {
                seen.add("error " + exception.getMessage());
            }

            public void onCompleted(int serverResponseCode, byte[] serverResponseBody) {
                seen.add("completed " + serverResponseCode);
            }

            public void onCancelled() {
                seen.add("cancelled");
            }
        });
        // Only events carrying this ID reach the delegate.
        receiver.setUploadID("mine");

        // Events for another upload, whether success or error, are dropped.
        receiver.onCompleted("other", 200, new byte[0]);
        receiver.onError("other", new Exception("lost"));
        receiver.onProgress("mine", 50);
        receiver.onProgress("mine", 10, 20);
        receiver.onError("mine", new Exception("lost"));
        receiver.onCompleted("mine", 200, new byte[0]);
        receiver.onCancelled("mine");

        // Both progress forms and every other event type for "mine" pass through, in the order
        // sent.
        assertEquals(Arrays.asList("progress 50", "bytes 10", "error lost", "completed 200", "cancelled"), seen);
    }
}
