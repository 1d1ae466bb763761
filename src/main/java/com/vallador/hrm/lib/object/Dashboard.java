/*
 * A shared holder for two dashboard figures, today and this month, both held as strings and
 * starting as "". The constructor is protected, and getInstance creates the single instance on its
 * first call, keeping the context from that call.
 */
package com.vallador.hrm.lib.object;

import android.content.Context;

public class Dashboard {
    protected Context context;
    /**
     * Starting as "" means the getters return empty text, not null, before any setter runs.
     */
    protected String today = "";
    protected String thisMonth = "";

    public static Dashboard instance = null;

    protected Dashboard(Context context) {
        this.context = context;
    }

    public static Dashboard getInstance(Context context) {
        if (instance == null) {
            instance = new Dashboard(context);
        }

        return instance;
    }

    public Dashboard setToday(String today) {
        this.today = today;
        return this;
    }

    public Dashboard setThisMonth(String thisMonth) {
        this.thisMonth = thisMonth;
        return this;
    }

    public String getToday() {
        return today;
    }

    public String getThisMonth() {
        return thisMonth;
    }

    @Override
    public String toString() {
        return "Dashboard{" +
                "context=" + context +
                ", today='" + today + '\'' +
                ", thisMonth='" + thisMonth + '\'' +
                '}';
    }
}
