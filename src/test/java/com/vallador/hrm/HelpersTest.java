/*
 * Checks three app helpers under Robolectric: how UserPermission rebuilds its entries from raw
 * JSON, how MAndroidUtil turns the package's version code into text, and that MAppMessagingService
 * accepts a data-only push message without throwing.
 */
package com.vallador.hrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.vallador.hrm.mapp.helper.MAndroidUtil;
import com.vallador.hrm.mapp.mObject.UserPermission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    @Test
    public void userPermissionKeepsTheNamesReadBeforeABadEntry() {
        UserPermission permission = new UserPermission();
        permission.add("old", "Old");
        permission.setRawData("{\"home\":{\"name\":\"Home\"},\"bad\":1}");

        // process drops the entry added beforehand ("old"), keeps "home" with its name, and leaves
        // the non-object "bad" value out.
        permission.process();

        assertEquals("Home", permission.get("home"));
        assertFalse(permission.isExists("bad"));
        assertFalse(permission.isExists("old"));
    }

    @Test
    public void versionCodeGetsADotBetweenItsDigits() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("1.0.0", MAndroidUtil.getVersionCode(app));

        // A one-digit code has no pair of digits to separate, so the text is just "7".
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 7;
        assertEquals("7", MAndroidUtil.getVersionCode(app));
    }

    @Test
    public void messagingServiceTakesAPushMessage() {
        MAppMessagingService service = Robolectric.buildService(MAppMessagingService.class).create().get();
        Bundle data = new Bundle();
        data.putString("message", "Halo");

        // Passes if delivery throws nothing; the service's effects are not checked.
        service.onMessageReceived(new RemoteMessage(data));
    }
}
