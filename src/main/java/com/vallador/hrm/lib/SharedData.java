/*
 * Keeps user and session values in the app's private preferences file, reached through one shared
 * instance and the key constants below.
 */
package com.vallador.hrm.lib;

import android.content.Context;

import com.vallador.hrm.mapp.MSharedData;

/**
 * Class yang menyimpan data user yang disimpan di device.
 */

public class SharedData extends MSharedData {
    public static final String USERNAME = "username";
    public static final String SESSION_ID = "session_id";
    public static final String AUTH_ID = "auth_id";
    public static final String USER_ID = "user_id";
    public static final String USER_TOKEN = "user_token";
    public static final String USER_COMPLETE_NAME = "user_complete_name";
    public static final String IS_EMPLOYEE = "is_employee";
    public static final String EMPLOYEE_ID = "employee_id";
    public static final String MEMBER_ID = "member_id";
    public static final String ORG_ID = "org_id";
    public static final String IS_LOGIN = "is_login";

    public SharedData(Context context) {
        super(context);
        // Replaces the inherited cookies store with the named private preferences file, so every
        // read and write goes there.
        cookies = context.getSharedPreferences("com.vallador.iproms.appdata", Context.MODE_PRIVATE);
    }

    /**
     * Lazily creates the single instance; later calls return it whatever context they pass, and
     * the return type is the base MSharedData.
     */
    public static MSharedData getInstance(Context context) {
        if (instance == null) {
            instance = new SharedData(context);
        }

        return instance;
    }
}
