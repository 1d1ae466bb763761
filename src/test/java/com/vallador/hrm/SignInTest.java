package com.vallador.hrm;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.vallador.hrm.mapp.MSharedData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SignInTest extends AppDriver {
    @Test
    public void signInOpensTheMainMenuAndKeepsTheSession() throws Exception {
        Intent next = signIn("employee", "employee123");

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MSharedData shared = MSharedData.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("Siti Rahayu", shared.get("user_complete_name"));
        assertEquals(shared.get("user_token"), shared.get("session_id"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndTheVersion() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        assertEquals("App Version 1.0.0", text(login, R.id.tv_version));

        type(login, R.id.edt_username, "employee");
        type(login, R.id.edt_password, "wrong");
        login.findViewById(R.id.button_login).performClick();

        waitForSnackbar(login, "Nama pengguna atau kata sandi salah");
    }
}
