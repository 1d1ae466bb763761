package com.vallador.hrm;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;


/**
 * Main menu, opened after login: one button per screen. Its options menu holds change password,
 * logout and the app version.
 */
public class MainActivity extends MAppActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        activity = this;
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        layoutMain = findViewById(R.id.layout_main);

        openOnClick(R.id.btn_sick, AbsentActivity.class, "sick");
        openOnClick(R.id.btn_permit, AbsentActivity.class, "permit");
        openOnClick(R.id.btn_furlough, FurloughActivity.class, null);
        openOnClick(R.id.btn_permit_out, PermitOutActivity.class, null);
        openOnClick(R.id.btn_forget_checklock, ForgetChecklockActivity.class, null);
        openOnClick(R.id.btn_absent_history, AbsentHistoryActivity.class, null);
        openOnClick(R.id.btn_forget_checklock_history, ForgetChecklockHistoryActivity.class, null);
        openOnClick(R.id.btn_permit_out_history, PermitOutHistoryActivity.class, null);
        openOnClick(R.id.btn_warrant_official_history, WarrantOfficialHistoryActivity.class, null);
        openOnClick(R.id.btn_confirmation_absent, ListConfirmationAbsentActivity.class, null);
        openOnClick(R.id.btn_confirmation_permit_out, ListConfirmationPermitOutActivity.class, null);
        openOnClick(R.id.btn_confirmation_warrant_official, ListConfirmationWarrantOfficialActivity.class, null);
        openOnClick(R.id.btn_presence, PresenceActivity.class, null);
        openOnClick(R.id.btn_attendance, AttendanceActivity.class, null);
    }

    /**
     * The button opens the screen; a non-null type goes with it as the "type" extra.
     */
    protected void openOnClick(int buttonId, final Class<?> screen, final String type) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, screen);
                if (type != null) {
                    intent.putExtra("type", type);
                }
                startActivity(intent);
                overridePendingTransition(R.anim.going_out, R.anim.going_in);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_version) {
            showVersion();
        }
        return super.onOptionsItemSelected(item);
    }
}
