package com.vallador.hrm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.vallador.hrm.mapp.mComponent.MTextInputEditText;

/**
 * Picks the place to record a presence at: a place name and its coordinates, which start at the
 * latitude and longitude given. Choosing returns them as selectedLocation, selectedLatitude and
 * selectedLongitude with RESULT_OK; Back returns RESULT_CANCELED.
 */
public class LocationActivity extends MAppActivity {
    protected MTextInputEditText edtLocation, edtLatitude, edtLongitude;
    protected Button btnSelectLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);

        activity = this;
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        layoutMain = findViewById(R.id.layout_main);

        edtLocation = findViewById(R.id.edt_location);
        edtLatitude = findViewById(R.id.edt_latitude);
        edtLongitude = findViewById(R.id.edt_longitude);
        btnSelectLocation = findViewById(R.id.btn_select_location);

        Intent intent = getIntent();
        edtLatitude.setText(String.valueOf(intent.getDoubleExtra("latitude", 0)));
        edtLongitude.setText(String.valueOf(intent.getDoubleExtra("longitude", 0)));

        btnSelectLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent result = new Intent();
                    result.putExtra("selectedLocation", edtLocation.getText().toString());
                    result.putExtra("selectedLatitude", Double.parseDouble(edtLatitude.getText().toString()));
                    result.putExtra("selectedLongitude", Double.parseDouble(edtLongitude.getText().toString()));
                    setResult(RESULT_OK, result);
                    finish();
                } catch (NumberFormatException e) {
                    edtLatitude.setError(getResources().getString(R.string.coordinate_invalid));
                }
            }
        });
    }
}
