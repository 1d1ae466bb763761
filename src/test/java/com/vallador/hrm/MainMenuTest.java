/*
 * Drives MainActivity's menus as a signed-in employee: each main-menu button must start its own
 * screen, and the options menu's logout, change-password and version items are run end to end.
 * signIn gives back the Intent that opens MainActivity, or null when the credentials are refused,
 * and that is how a password change is proven. Logout and the password change finish after the
 * click returns, so results are awaited with waitUntil and waitForSnackbar.
 */
package com.vallador.hrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TextInputEditText;
import android.widget.TextView;

import com.vallador.hrm.mapp.mComponent.MDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

public class MainMenuTest extends AppDriver {
    /**
     * Opens MainActivity with the Intent signIn returns, so the screen starts inside a signed-in
     * session.
     */
    private MainActivity signedIn(String username, String password) throws Exception {
        return open(MainActivity.class, signIn(username, password));
    }

    @Test
    public void everyMenuButtonOpensItsScreen() throws Exception {
        MainActivity main = signedIn("employee", "employee123");
        // buttons and screens are parallel arrays: entry i of one must match entry i of the other,
        // so both keep the same length and order when a button is added.
        int[] buttons = {R.id.btn_sick, R.id.btn_permit, R.id.btn_furlough, R.id.btn_permit_out,
                R.id.btn_forget_checklock, R.id.btn_absent_history, R.id.btn_forget_checklock_history,
                R.id.btn_permit_out_history, R.id.btn_warrant_official_history, R.id.btn_confirmation_absent,
                R.id.btn_confirmation_permit_out, R.id.btn_confirmation_warrant_official, R.id.btn_presence,
                R.id.btn_attendance};
        // Sick and permit both lead to AbsentActivity; they are told apart only by the "type"
        // extra checked after the loop.
        Class<?>[] screens = {AbsentActivity.class, AbsentActivity.class, FurloughActivity.class,
                PermitOutActivity.class, ForgetChecklockActivity.class, AbsentHistoryActivity.class,
                ForgetChecklockHistoryActivity.class, PermitOutHistoryActivity.class,
                WarrantOfficialHistoryActivity.class, ListConfirmationAbsentActivity.class,
                ListConfirmationPermitOutActivity.class, ListConfirmationWarrantOfficialActivity.class,
                PresenceActivity.class, AttendanceActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Opening the started Intent checks that the target screen accepts what the menu
            // passes; a screen that finishes at once on missing extras fails here.
            Activity screen = open(screens[i].asSubclass(Activity.class), intent);
            assertFalse(screen.isFinishing());
        }
        assertEquals("sick", firstStarted(main, R.id.btn_sick).getStringExtra("type"));
        assertEquals("permit", firstStarted(main, R.id.btn_permit).getStringExtra("type"));
        idleFor(500);
    }

    private static Intent firstStarted(Activity main, int button) {
        main.findViewById(button).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToSignIn() throws Exception {
        final MainActivity main = signedIn("employee", "employee123");

        shadowOf(main).clickMenuItem(R.id.action_logout);
        // The activity does not finish within the click, so the test polls for it.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return main.isFinishing();
            }
        });

        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The default of true makes a missing is_login key fail, so the flag must have been
        // written as false.
        assertFalse(RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.vallador.iproms.appdata", 0).getBoolean("is_login", true));
        // A screen opened after logout still calls the server; the refused session shows logout
        // ended it there and not only in preferences.
        ChangePasswordActivity screen = open(ChangePasswordActivity.class, new Intent());
        changePassword(screen, "employee123", "new-pass", "new-pass");
        waitForSnackbar(screen, "Sesi tidak berlaku, silakan masuk lagi");
    }

    private static void changePassword(Activity screen, String old, String password, String confirm) {
        type(screen, R.id.edt_old_password, old);
        type(screen, R.id.edt_password, password);
        type(screen, R.id.edt_confirm_password, confirm);
        screen.findViewById(R.id.button_change_password).performClick();
    }

    private static CharSequence error(Activity screen, int id) {
        return ((TextInputEditText) screen.findViewById(id)).getError();
    }

    @Test
    public void changePasswordChecksItsFieldsThenSignsInWithTheNewOne() throws Exception {
        MainActivity main = signedIn("employee", "employee123");
        shadowOf(main).clickMenuItem(R.id.action_change_password);
        ChangePasswordActivity screen = open(ChangePasswordActivity.class, shadowOf(main).getNextStartedActivity());

        // All three empty fields are flagged together, so validation covers every field before
        // stopping.
        changePassword(screen, "", "", "");
        assertEquals("Kata sandi lama wajib diisi", error(screen, R.id.edt_old_password).toString());
        assertEquals("Kata sandi baru wajib diisi", error(screen, R.id.edt_password).toString());
        assertEquals("Konfirmasi kata sandi wajib diisi", error(screen, R.id.edt_confirm_password).toString());

        changePassword(screen, "employee123", "new-pass", "other");
        assertEquals("Konfirmasi kata sandi tidak sama", error(screen, R.id.edt_confirm_password).toString());

        // A wrong old password passes the local checks and is refused by the server, which is why
        // it shows as a snackbar rather than a field error.
        changePassword(screen, "wrong", "new-pass", "new-pass");
        waitForSnackbar(screen, "Kata sandi lama salah");

        // The new password holds & and %, which would break a form-encoded request if not escaped;
        // the sign-in with it below proves it arrived intact.
        changePassword(screen, "employee123", "Teh&Kopi50%", "Teh&Kopi50%");
        waitForSnackbar(screen, "Kata sandi berhasil diubah");
        assertEquals("", text(screen, R.id.edt_password));

        // A refused sign-in gives null, so the old password no longer works.
        assertNull(signIn("employee", "employee123"));
        assertEquals(MainActivity.class.getName(), signIn("employee", "Teh&Kopi50%").getComponent().getClassName());
    }

    @Test
    public void versionDialogOpensFromTheOptionsMenu() throws Exception {
        MainActivity main = signedIn("employee", "employee123");

        shadowOf(main).clickMenuItem(R.id.action_version);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MDialog);
        // The dialog shows the same version text MAndroidUtil.getVersionCode gives for this build.
        assertEquals("App Version 1.0.0", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        ((MDialog) dialog).getBtnOk().performClick();
        assertFalse(dialog.isShowing());
    }
}
