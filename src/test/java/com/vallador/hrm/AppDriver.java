package com.vallador.hrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallador.hrm.lib.api.ApiHRM;
import com.vallador.hrm.lib.dialog.FilterAbsentHistoryDialog;
import com.vallador.hrm.lib.object.AbsentList;
import com.vallador.hrm.lib.object.Filter;
import com.vallador.hrm.lib.object.FilterAbsent;
import com.vallador.hrm.lib.object.User;
import com.vallador.hrm.mapp.MSharedData;
import com.vallador.hrm.mapp.mApi.MApi;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;

import stubs.server.HrmServer;

/**
 * Runs the app under Robolectric against a fresh backend stand-in for each test, and drives it as
 * a user would: signs in through the login screen, clicks, waits for the server's answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {
    protected HrmServer server;

    @Before
    public void startServer() throws Exception {
        server = new HrmServer(0);
        System.setProperty("hrm.api.domain", server.domain());
        MSharedData.instance = null;
        Filter.instance = null;
        FilterAbsent.instance = null;
        AbsentList.instance = null;
        User.instance = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
        }
        fail("timed out waiting for the app");
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClassName("com.vallador.hrm", screen.getName())).setup().get();
    }

    /** Lets the app take the server's answers for a while. */
    protected static void idleFor(long millis) throws Exception {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Signs in on the login screen and returns the screen it opens, or null if it stays. */
    protected Intent signIn(String username, String password) throws Exception {
        return signIn(open(LoginActivity.class, new Intent()), username, password);
    }

    protected static Intent signIn(final Activity login, String username, String password) throws Exception {
        type(login, R.id.edt_username, username);
        type(login, R.id.edt_password, password);
        login.findViewById(R.id.button_login).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing() || snackbar(login.getWindow().getDecorView()) != null;
            }
        });
        return shadowOf(login).getNextStartedActivity();
    }

    /** Calls a backend service through the app's own ApiHRM, as a screen does, and returns the answer. */
    protected static String call(String service, String... keysAndValues) throws Exception {
        final String[] reply = new String[1];
        ApiHRM api = ApiHRM.factory(RuntimeEnvironment.getApplication(), service);
        HashMap<String, String> postData = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) postData.put(keysAndValues[i], keysAndValues[i + 1]);
        api.setPostData(postData);
        api.execute(new MApi.ApiListener() {
            public void onResponse(String response) {
                reply[0] = response;
            }

            public void onErrorResponse(Exception error) {
                reply[0] = error.toString();
            }
        });
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return reply[0] != null;
            }
        });
        return reply[0];
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Applies the history screen's filter dialog with the given dates. */
    protected static void filter(Activity screen, String from, String to, int category) throws Exception {
        FilterAbsentHistoryDialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof FilterAbsentHistoryDialog && shown.isShowing()) dialog = (FilterAbsentHistoryDialog) shown;
        }
        dialog.getSpinnerCategoryAbsent().setSelection(category);
        dialog.getTvStartDate().setText(from);
        dialog.getTvEndDate().setText(to);
        dialog.getBtnFilter().performClick();
    }

    /** Waits for the list or the no-data panel and returns the list's rows, each row's texts joined. */
    protected static String rows(final MAppActivity screen, int listId) throws Exception {
        final RecyclerView list = (RecyclerView) screen.findViewById(listId);
        final View noData = screen.findViewById(R.id.ll_no_data);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !screen.loadingDialog.isShowing()
                        && (list.getVisibility() == View.VISIBLE || noData.getVisibility() == View.VISIBLE);
            }
        });
        return list.getVisibility() == View.VISIBLE ? listed(list) : "";
    }

    /** Lays the list out and returns the texts of the rows it shows, a line each. */
    protected static String listed(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.append(texts(list.getChildAt(i))).append('\n');
        }
        return rows.toString();
    }

    protected static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText().length() == 0 ? "" : ((TextView) view).getText() + "|";
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** Waits for a Snackbar with the given text on the screen. */
    protected static void waitForSnackbar(final Activity activity, final String expected) throws Exception {
        try {
            waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return expected.equals(snackbar(activity.getWindow().getDecorView()));
                }
            });
        } catch (AssertionError e) {
            assertEquals(expected, snackbar(activity.getWindow().getDecorView()));
        }
    }

    protected static String snackbar(View view) {
        String found = null;
        if (view.getId() == android.support.design.R.id.snackbar_text) found = ((TextView) view).getText().toString();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String inner = snackbar(((ViewGroup) view).getChildAt(i));
                if (inner != null) found = inner;
            }
        }
        return found;
    }
}
