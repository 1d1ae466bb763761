package com.vallador.hrm;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: opens the launcher activity the manifest names against the backend
 * stand-in, signs in with -Dhrm.user and -Dhrm.password and prints what each screen shows. Not a
 * test: the test command leaves it out.
 */
public class StartApp extends AppDriver {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.vallador.hrm");
        Activity login = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        print("Launcher " + login.getClass().getSimpleName(), login);

        Intent main = signIn(login, System.getProperty("hrm.user", "employee"), System.getProperty("hrm.password", "employee123"));
        if (main == null) {
            print("Sign-in refused", login);
            return;
        }
        print("Signed in: " + main.getComponent().getShortClassName(), open(MainActivity.class, main));
    }

    private static void print(String title, Activity screen) {
        System.out.println("== " + title);
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) System.out.println("  " + view.getClass().getSimpleName() + ": " + text.getText());
            else if (text.getHint() != null) System.out.println("  " + view.getClass().getSimpleName() + ": (" + text.getHint() + ")");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
