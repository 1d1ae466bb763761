/*
 * A shared attendance filter holding a presence start date and end date, both "" until set, plus a
 * list of selected status codes. The constants are the status codes meant to be added. getInstance
 * makes one instance on its first call and returns it afterwards. Chainable methods let callers
 * clear the list and add codes in one expression.
 */
package com.vallador.hrm.lib.object;

import android.content.Context;

import java.util.ArrayList;

public class Filter {
    protected Context context;
    protected String presenceStartDate = "";
    protected String presenceEndDate = "";
    /**
     * A raw ArrayList that holds whatever addStatusList receives, duplicates included.
     */
    protected ArrayList statusList;

    public static final String __IN = "in";
    public static final String __WORKING = "working";
    public static final String __ABSENT = "absent";
    public static final String __SICK = "sick";
    public static final String __LATE = "late";
    public static final String __EARLY_RETURN = "early_return";
    public static final String __NOT_PRESENCE_IN = "not_presence_in";
    public static final String __NOT_PRESENCE_OUT = "not_presence_out";
    public static final String __NOT_ATTENDANCE = "not_attendance";
    public static final String __PERMIT = "permit";
    public static final String __FURLOUGH = "furlough";

    public static Filter instance = null;

    protected Filter(Context context) {
        this.context = context;
        this.statusList = new ArrayList();
    }

    public static Filter getInstance(Context context) {
        if (instance == null) {
            instance = new Filter(context);
        }

        return instance;
    }

    /**
     * Assigns a new list instead of clearing the old one, so a list obtained earlier from
     * getStatusList keeps its old codes.
     */
    public Filter clearStatusList() {
        statusList = new ArrayList();
        return this;
    }

    public Filter addStatusList(String status) {
        statusList.add(status);
        return this;
    }

    public ArrayList getStatusList() {
        return statusList;
    }

    public String getPresenceStartDate() {
        return presenceStartDate;
    }

    public Filter setPresenceStartDate(String presenceStartDate) {
        this.presenceStartDate = presenceStartDate;
        return this;
    }

    public String getPresenceEndDate() {
        return presenceEndDate;
    }

    public Filter setPresenceEndDate(String presenceEndDate) {
        this.presenceEndDate = presenceEndDate;
        return this;
    }
}
