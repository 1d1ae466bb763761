/*
 * Runs an attendance screen for checking in or out. It shows a greeting, today's date, a clock and
 * the device's position with a reverse-geocoded street line, and it lets the user pick another
 * place through LocationActivity before opening PresencePhotoActivity. Location starts when
 * onCreate builds the Google API client: onConnected calls checkPermissions, which calls
 * getMyLocation, which subscribes to fused updates that arrive in onLocationChanged. The fields
 * isCustom, the selected values, presenceMode and allowCam are shared by the click handlers, the
 * permission callback and onActivityResult. A minute-tick receiver is registered in onStart and
 * unregistered in onStop.
 */
package com.vallador.hrm;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.vallador.hrm.mapp.MSharedData;
import com.vallador.hrm.mapp.mComponent.MTextView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The activity itself is the connection callback, the failure listener and the location listener,
 * so setUpGClient and requestLocationUpdates both pass this.
 */
public class PresenceActivity extends MAppActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    /**
     * Formats 24-hour hour and minute in the default locale, for example 14:05; it is used for the
     * first clock text and for every minute tick.
     */
    private final SimpleDateFormat sdfWatchTime = new SimpleDateFormat("HH:mm");

    /**
     * A new receiver is created in each onStart and paired with the unregister in onStop.
     */
    protected BroadcastReceiver _broadcastReceiver;
    protected DrawerLayout layoutMain;

    protected GoogleApiClient googleApiClient;

    protected MTextView tvLatitude;
    protected MTextView tvLongitude;
    protected MTextView tvAddress;
    protected MTextView tvTime;

    /**
     * Holds the latest fix, from either getLastLocation or onLocationChanged; it may be null when
     * no last location is known.
     */
    protected Location mylocation;

    protected MSharedData sharedData;

    /**
     * These stay null until a fix arrives, yet they are already passed to LocationActivity and
     * PresencePhotoActivity, so those screens can receive empty coordinates.
     */
    protected Double latitude;
    protected Double longitude;

    /**
     * Becomes true only after LocationActivity returns RESULT_OK; from then on, geocoder updates
     * stop overwriting the selected location and its label.
     */
    protected Boolean isCustom;
    /**
     * The selected values are copied from the current ones at launch time when isCustom is false,
     * or taken from the LocationActivity result when it is true.
     */
    protected String selectedLocation;
    protected String currentLocation;
    protected Double selectedLatitude;
    protected Double selectedLongitude;

    /**
     * Request code for LocationActivity; it differs from the permission codes 2 and 3 and the
     * settings code 1, so onActivityResult can tell the results apart.
     */
    static public final int REQUEST_SELECTED_LOCATION = 997;

    protected Button btnSetLocation;
    protected MTextView tvCurrentLocation;
    protected MTextView tvCustomLocation;
    protected FloatingActionButton fabCamera;
    protected MTextView tvDayName;
    protected MTextView tvDate;
    protected MTextView tvMonth;
    protected MTextView tvYear;
    protected MTextView tvWelcomePresence;
    protected Button btnPresenceIn;
    protected Button btnPresenceOut;

    /**
     * "1" means check-in and "0" means check-out; the two buttons toggle it and it starts as "1".
     */
    protected String presenceMode;

    /**
     * Holds the HH:mm text from the last update, either onCreate or a minute tick.
     */
    protected String currentTime;

    /**
     * Starts at 0 and becomes 1 once checkCameraPermissions finds camera and storage both granted;
     * nothing in this class sets it back to 0.
     */
    protected int allowCam;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presence);

        // activity, toolbar and toolbarTitle are not declared here and come from MAppActivity.
        activity = this;
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        layoutMain = findViewById(R.id.layout_main);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // An incoming presence_result extra chooses the snackbar: "1" shows the success text, "0"
        // the failure text, and any other value shows nothing.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String presenceResult = extras.getString("presence_result");
            if(presenceResult.equalsIgnoreCase("1")) {
                Snackbar.make(layoutMain, getResources().getString(R.string.presence_success), Snackbar.LENGTH_LONG).show();
            } else if (presenceResult.equalsIgnoreCase("0")) {
                Snackbar.make(layoutMain, getResources().getString(R.string.presence_fail), Snackbar.LENGTH_LONG).show();
            }
        }

        // These defaults are set before the listeners below are attached, because those listeners
        // read them.
        allowCam = 0;
        isCustom = false;
        tvLatitude = findViewById(R.id.tv_latitude);
        tvLongitude = findViewById(R.id.tv_longitude);
        tvAddress = findViewById(R.id.tv_address);
        tvCurrentLocation = findViewById(R.id.tv_current_location);
        tvCustomLocation = findViewById(R.id.tv_custom_location);
        tvTime = findViewById(R.id.tv_current_time);
        btnSetLocation = findViewById(R.id.btn_set_location);

        fabCamera = findViewById(R.id.fab_camera);

        tvWelcomePresence = findViewById(R.id.tv_welcome_presence);

        btnPresenceIn = findViewById(R.id.btn_presence_in);
        btnPresenceOut = findViewById(R.id.btn_presence_out);

        // Starts in check-in mode, the same value the in button sets.
        presenceMode = "1";

        // Each button swaps the blue and white drawables and text colours, so only the chosen mode
        // looks active.
        btnPresenceIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenceMode = "1";
                btnPresenceIn.setBackground(getResources().getDrawable(R.drawable.button_radius_top_blue));
                btnPresenceIn.setTextColor(getResources().getColor(R.color.colorTextWhite));
                btnPresenceOut.setBackground(getResources().getDrawable(R.drawable.button_radius_bottom_white));
                btnPresenceOut.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });

        btnPresenceOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenceMode = "0";
                btnPresenceIn.setBackground(getResources().getDrawable(R.drawable.button_radius_top_white));
                btnPresenceIn.setTextColor(getResources().getColor(R.color.colorPrimary));
                btnPresenceOut.setBackground(getResources().getDrawable(R.drawable.button_radius_bottom_blue));
                btnPresenceOut.setTextColor(getResources().getColor(R.color.colorTextWhite));
            }
        });

        currentTime = sdfWatchTime.format(new Date());
        sharedData = MSharedData.getInstance(this);
        // The greeting joins the string resource with the user_complete_name value stored in
        // MSharedData.
        tvWelcomePresence.setText(
                getResources().getString(R.string.welcome_presence)+sharedData.get("user_complete_name")
        );

        Calendar c = Calendar.getInstance();

        // Only the day name uses a fixed US locale, so it is in English, while the day, month and
        // year formats follow the device's default locale.
        SimpleDateFormat sdfDayName = new SimpleDateFormat("EEEE", Locale.US);
        SimpleDateFormat sdfDay = new SimpleDateFormat("dd");
        SimpleDateFormat sdfMonth = new SimpleDateFormat("MMMM");
        SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
        // The first clock text uses the welcome_presence_time resource as its prefix, while later
        // minute ticks use the fixed prefix set in onStart.
        tvTime.setText(getResources().getString(R.string.welcome_presence_time)+sdfWatchTime.format(new Date()));
        // Sends the current coordinates, which may still be null, to LocationActivity; the result
        // comes back under REQUEST_SELECTED_LOCATION.
        btnSetLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, LocationActivity.class);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                startActivityForResult(intent, REQUEST_SELECTED_LOCATION);
            }
        });

        // When both permissions are already granted, checkCameraPermissions sets allowCam to 1 and
        // the photo screen opens at once. Otherwise a permission dialog opens, and the launch
        // happens later in onRequestPermissionsResult.
        fabCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isDeviceSupportCamera()) {
                    checkCameraPermissions();
                    if(allowCam == 1) {
                        // With no custom choice, the selected values mirror the current position
                        // at the moment of the tap.
                        if(!isCustom) {
                            selectedLatitude = latitude;
                            selectedLongitude = longitude;
                            selectedLocation = currentLocation;
                        }
                        // Sends both the selected and the current position, plus the mode, so the
                        // photo screen receives both places.
                        Intent intent = new Intent(activity, PresencePhotoActivity.class);
                        intent.putExtra("selectedLatitude", selectedLatitude);
                        intent.putExtra("selectedLongitude", selectedLongitude);
                        intent.putExtra("selectedLocation", selectedLocation);
                        intent.putExtra("currentLatitude", latitude);
                        intent.putExtra("currentLongitude", longitude);
                        intent.putExtra("currentLocation", currentLocation);
                        intent.putExtra("presenceMode", presenceMode);
                        startActivity(intent);
                    }
                }
            }
        });

        tvDayName = findViewById(R.id.tv_day_name);
        tvDate = findViewById(R.id.tv_date);
        tvMonth = findViewById(R.id.tv_month);
        tvYear = findViewById(R.id.tv_year);

        tvDayName.setText(sdfDayName.format(c.getTime()));
        tvDate.setText(sdfDay.format(c.getTime()));
        tvMonth.setText(sdfMonth.format(c.getTime()));
        tvYear.setText(sdfYear.format(c.getTime()));

        // The client is built last because its callbacks write into the text views found above.
        setUpGClient();
    }

    /**
     * Request codes for the permission dialogs; onRequestPermissionsResult branches on them.
     */
    protected static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 2;
    protected static final int REQUEST_ID_CAMERA_PERMISSIONS = 3;
    /**
     * Reports whether the device declares the FEATURE_CAMERA system feature.
     */
    public boolean isDeviceSupportCamera() {
        if (getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }

    /**
     * Camera and storage must both be granted to set allowCam; if either is missing, both are
     * requested together under code 3.
     */
    private void checkCameraPermissions() {
        int permissionCamera = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.CAMERA);
        int permissionStorage = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionCamera == PackageManager.PERMISSION_GRANTED && permissionStorage == PackageManager.PERMISSION_GRANTED) {
            allowCam = 1;
        } else {
            listPermissionsNeeded.add(android.Manifest.permission.CAMERA);
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(this,
                        listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                        REQUEST_ID_CAMERA_PERMISSIONS);
            }
        }
    }

    /**
     * Asks for fine location under code 2 when it is missing; when it is already granted, it goes
     * straight to getMyLocation.
     */
    private void checkPermissions() {
        int permissionLocation = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_FINE_LOCATION);

            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(this,
                        listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                        REQUEST_ID_MULTIPLE_PERMISSIONS);
            }
        } else {
            getMyLocation();
        }
    }

    /**
     * Routes by request code and reads the current permission state again instead of reading
     * grantResults. A denial in either branch finishes the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        System.out.println(requestCode);
        System.out.println(permissions);
        System.out.println(grantResults);
        if(requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
            int permissionLocation = ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionLocation == PackageManager.PERMISSION_GRANTED) {
                getMyLocation();
            } else {
                this.finish();
            }
        }

        if(requestCode == REQUEST_ID_CAMERA_PERMISSIONS) {
            int permissionCamera = ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.CAMERA);
            int permissionStorage = ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionStorage == PackageManager.PERMISSION_GRANTED && permissionCamera == PackageManager.PERMISSION_GRANTED) {

                // Follows the same steps as the camera button, so granting the permissions goes on
                // to the photo screen without a second tap.
                if(!isCustom) {
                    selectedLatitude = latitude;
                    selectedLongitude = longitude;
                    selectedLocation = currentLocation;
                }
                Intent intent = new Intent(activity, PresencePhotoActivity.class);
                intent.putExtra("selectedLatitude", selectedLatitude);
                intent.putExtra("selectedLongitude", selectedLongitude);
                intent.putExtra("selectedLocation", selectedLocation);
                intent.putExtra("currentLatitude", latitude);
                intent.putExtra("currentLongitude", longitude);
                intent.putExtra("currentLocation", currentLocation);
                intent.putExtra("presenceMode", presenceMode);
                startActivity(intent);
            } else {
                this.finish();
            }
        }
    }

    /**
     * enableAutoManage with client id 0 ties the client to this activity's lifecycle and routes
     * unresolved connection failures to onConnectionFailed; connect() then starts the first
     * connection, which leads to onConnected.
     */
    private synchronized void setUpGClient() {
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, 0, this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();
    }

    /**
     * Called for each fused update, which comes about every 3000 ms as requested in getMyLocation.
     * It stores the coordinates, shows them, then looks up one address to build currentLocation.
     */
    @Override
    public void onLocationChanged(Location location) {
        mylocation = location;
        if (mylocation != null) {
            latitude = mylocation.getLatitude();
            longitude = mylocation.getLongitude();
            tvLatitude.setText("Latitude : " + latitude);
            tvLongitude.setText("Longitude : " + longitude);

            Geocoder geocoder = new Geocoder(this, Locale.getDefault());

            try {
                // Asks for at most one address at this position.
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                // no address known for this position
                if (addresses == null || addresses.isEmpty()) {
                    // Returning here keeps the new coordinates on screen but leaves the address
                    // text and currentLocation from the previous fix.
                    return;
                }
                String currentAddress = addresses.get(0).getAddressLine(0);
                tvAddress.setText("Address : " + currentAddress);
                String _streetName = addresses.get(0).getThoroughfare();
                String _streetNumber = addresses.get(0).getPremises();
                String _subStreetNumber = addresses.get(0).getSubThoroughfare();

                // Missing parts become empty strings, and a sub-thoroughfare gets a "/" prefix.
                // For example, street "Main St", no premises and sub-thoroughfare "12" give "Main
                // St  /12", with two spaces.
                if(_streetName == null) {
                    _streetName = "";
                }

                if(_streetNumber == null) {
                    _streetNumber = "";
                }

                if(_subStreetNumber == null) {
                    _subStreetNumber = "";
                } else {
                    _subStreetNumber = "/" + addresses.get(0).getSubThoroughfare();
                }

                currentLocation = _streetName + " " + _streetNumber + " " + _subStreetNumber;
                tvCurrentLocation.setText(getResources().getString(R.string.welcome_presence_your_location) + " '" + currentLocation + "'");

                // The selected label follows the live location only while no custom place has been
                // chosen.
                if(!isCustom) {
                    selectedLocation = currentLocation;
                    tvCustomLocation.setText(getResources().getString(R.string.welcome_presence_selected_location) + " '" + selectedLocation + "'");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The connected client is the starting point of the location flow: permission check, then
     * getMyLocation.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        checkPermissions();
    }

    @Override
    public void onConnectionSuspended(int i) {
        System.out.println("Suspend");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        System.out.println(connectionResult.toString());
    }

    protected static final int REQUEST_CHECK_SETTINGS_GPS = 1;

    /**
     * Does nothing when the client is missing or not connected, and finishes the activity when
     * fine location is not granted. Otherwise it subscribes to high-accuracy updates every 3000 ms
     * and asks the settings API whether the device settings satisfy that request.
     */
    private void getMyLocation(){
        if(googleApiClient!=null) {
            if (googleApiClient.isConnected()) {
                int permissionLocation = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);
                if(permissionLocation == PackageManager.PERMISSION_GRANTED){
                    // The last known fix may be null here, and it is not copied into latitude or
                    // longitude at this point.
                    mylocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                    LocationRequest locationRequest = new LocationRequest();
                    locationRequest.setInterval(3000);
                    locationRequest.setFastestInterval(3000);
                    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                    LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
                    // setAlwaysShow(true) asks the settings API to show its resolution dialog
                    // whenever a settings change is needed.
                    builder.setAlwaysShow(true);
                    LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
                    PendingResult<LocationSettingsResult> result =
                            LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
                    result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                        @Override
                        public void onResult(LocationSettingsResult result) {
                            final Status status = result.getStatus();
                            switch (status.getStatusCode()) {
                                case LocationSettingsStatusCodes.SUCCESS:
                                    // All location settings are satisfied. The client can
                                    // initialize location requests here.
                                    int permissionLocation = ContextCompat.checkSelfPermission(PresenceActivity.this,
                                            Manifest.permission.ACCESS_FINE_LOCATION);
                                    if(permissionLocation == PackageManager.PERMISSION_GRANTED){
                                        // On SUCCESS, fills latitude and longitude from the last
                                        // known fix so a value exists before the first update. The
                                        // text views still wait for onLocationChanged.
                                        mylocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                                        if (mylocation != null) {
                                            latitude = mylocation.getLatitude();
                                            longitude = mylocation.getLongitude();
                                            System.out.println("location");
                                            System.out.println(mylocation);
                                        }
                                    }
                                    break;
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    // Location settings are not satisfied. But could be fixed by showing the user
                                    // a dialog.
                                    try {
                                        // Show the dialog by calling startResolutionForResult(),
                                        // and check the result in onActivityResult().
                                        status.startResolutionForResult(
                                                PresenceActivity.this,
                                                REQUEST_CHECK_SETTINGS_GPS);
                                    } catch (IntentSender.SendIntentException e) {
                                    }
                                    break;
                                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                    System.out.println("UNAVAILABLE");
                                    // Location settings are not satisfied. However, we have no way
                                    // to fix the settings so we won't show the dialog.
                                    break;
                            }
                        }
                    });
                }else{
                    this.finish();
                }
            }
        }else{
            System.out.println("NULL");
        }
    }

    /**
     * Code 1 with RESULT_OK runs getMyLocation again, which subscribes to updates again. Code 997
     * with RESULT_OK stores the custom place, using 0 for any missing coordinate, and
     * RESULT_CANCELED from LocationActivity also closes this screen.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        System.out.println("onResult"+requestCode);
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS_GPS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        getMyLocation();
                        break;
                    case Activity.RESULT_CANCELED:
                        break;
                    default:
                        break;
                }
                break;

            case REQUEST_SELECTED_LOCATION:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        System.out.println("Data" + data);
                        isCustom = true;
                        selectedLocation = data.getStringExtra("selectedLocation");
                        selectedLatitude = data.getDoubleExtra("selectedLatitude", 0);
                        selectedLongitude = data.getDoubleExtra("selectedLongitude", 0);

                        // Unlike the other labels, this one uses a fixed string literal instead of
                        // a string resource.
                        tvCustomLocation.setText("Anda memilih '" + selectedLocation + "'");
                        break;
                    case Activity.RESULT_CANCELED:
                        this.finish();
                        break;
                }
                break;
        }
    }

    /**
     * ACTION_TIME_TICK is sent once a minute and can only be received by a receiver registered in
     * code, so it is registered here and not in the manifest.
     */
    @Override
    public void onStart() {
        super.onStart();

        _broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {

                // Only minute ticks update currentTime and the clock text; other actions are
                // ignored.
                if (intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0) {
                    currentTime = sdfWatchTime.format(new Date());
                    tvTime.setText("Jam : " + sdfWatchTime.format(new Date()));
                }

            }
        };

        registerReceiver(_broadcastReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    /**
     * Unregistering matches the registration in onStart; the field keeps the old receiver, and the
     * next onStart replaces it.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (_broadcastReceiver != null) {
            unregisterReceiver(_broadcastReceiver);
        }
    }
}
