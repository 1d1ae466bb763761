/*
 * A shared absence filter holding a category, a start date and an end date, all "" until set.
 * getInstance creates one instance on its first call. The constructor is public, so an instance
 * built directly is separate from the shared one.
 */
package com.vallador.hrm.lib.object;

import android.content.Context;

public class FilterAbsent {
    protected Context context;
    protected String categoryAbsent;
    protected String startDate;
    protected String endDate;

    public static FilterAbsent instance = null;

    /**
     * Empty strings mean reading before any setter yields empty text rather than null.
     */
    public FilterAbsent(Context context) {
        this.context = context;
        categoryAbsent = "";
        startDate = "";
        endDate = "";
    }

    public static FilterAbsent getInstance(Context context) {
        if (instance == null) {
            instance = new FilterAbsent(context);
        }

        return instance;
    }

    public String getCategoryAbsent() {
        return categoryAbsent;
    }

    public FilterAbsent setCategoryAbsent(String categoryAbsent) {
        this.categoryAbsent = categoryAbsent;
        return this;
    }

    public String getStartDate() {
        return startDate;
    }

    public FilterAbsent setStartDate(String startDate) {
        this.startDate = startDate;
        return this;
    }

    public String getEndDate() {
        return endDate;
    }

    public FilterAbsent setEndDate(String endDate) {
        this.endDate = endDate;
        return this;
    }
}
