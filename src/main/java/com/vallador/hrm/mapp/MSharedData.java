package com.vallador.hrm.mapp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept on the device in the preferences file MShareDataString.SHARED_PREFERENCES. A key
 * never set reads as "".
 */
public class MSharedData {
    public static MSharedData instance = null;
    protected SharedPreferences cookies;

    public MSharedData(Context context) {
        cookies = context.getSharedPreferences(MShareDataString.SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }

    public static MSharedData getInstance(Context context) {
        if (instance == null) {
            instance = new MSharedData(context);
        }

        return instance;
    }

    public String get(String key) {
        return cookies.getString(key, "");
    }

    public void set(String key, String value) {
        cookies.edit().putString(key, value).apply();
    }

    public void setBoolean(String key, boolean value) {
        cookies.edit().putBoolean(key, value).apply();
    }
}
