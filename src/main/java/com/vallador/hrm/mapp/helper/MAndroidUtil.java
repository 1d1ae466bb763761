/*
 * Static helpers for Android checks and actions: whether a named process is running, API level and
 * tablet tests, showing the soft keyboard for an edit field, and turning the installed versionCode
 * into dotted text. Each method takes what it needs as arguments and keeps no state.
 */
package com.vallador.hrm.mapp.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;

import com.vallador.hrm.mapp.mComponent.MTextInputEditText;

import java.util.List;

@SuppressWarnings("unused")
public class MAndroidUtil {
    /**
     * Matches process names exactly against packageName and returns true at the first match; a
     * null process list gives false.
     */
    public static boolean isAppRunning(Context context, final String packageName) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        if (procInfos != null)
        {
            for (final ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
                if (processInfo.processName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isLollipop(){
        // True from API 21 on; at exactly API 21 both this and underLollipop return true.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) return true;
        else return false;
    }

    public static boolean underLollipop(){
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) return true;
        else return false;
    }

    /**
     * Inclusive like underLollipop, so it is also true at JELLY_BEAN itself.
     */
    public static boolean underJellyBean(){
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) return true;
        else return false;
    }

    public static boolean isTablet(Context context) {
        // Masks out the screen-size bits, so both LARGE and XLARGE screens count as tablets.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void showKeyboard(final Context context, final MTextInputEditText editText) {
        // Posting queues the focus request and keyboard call on the view's message queue, so they
        // run after the work already queued for the view.
        editText.post(new Runnable() {
            @Override
            public void run() {
                editText.requestFocusFromTouch();
                InputMethodManager lManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                lManager.showSoftInput(editText, 0);
            }
        });
    }

    // versionCode of the installed APK with its digits separated by dots (e.g. 123 -> "1.2.3")
    public static String getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        String version = String.valueOf(pInfo.versionCode);
        String tempVersionCode = "";
        // Puts a dot after every digit except the last, so versionCode 10 gives "1.0" and a single
        // digit such as 7 gives "7" with no dot.
        for(int i = 0; i < version.length(); i++){
            if(i + 1 == version.length()){
                tempVersionCode = tempVersionCode + version.substring(i, i+1);
            } else {
                tempVersionCode = tempVersionCode + version.substring(i, i+1) + ".";
            }
        }
        return tempVersionCode;
    }
}
