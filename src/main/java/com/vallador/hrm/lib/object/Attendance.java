/*
 * One attendance record held as strings, with setters that return this for chaining. Four setters
 * (nik, scanDate, dateTimeIn, dateTimeOut) turn the literal text "null" into an empty string
 * before storing it. The other fields are stored exactly as given. The context can be replaced
 * after construction through setContext.
 */
package com.vallador.hrm.lib.object;

import android.content.Context;

public class Attendance {
    protected String nik;
    protected String fullName;
    protected String lateDesc;
    protected String returnDesc;
    protected String scanDate;
    protected String shifDescription;
    protected String dateTimeIn;
    protected String dateTimeOut;
    protected String description;
    protected Context context;

    public Attendance(Context context) {
        this.context = context;
    }

    public Attendance setNik(String nik) {
        // Putting the literal first means a real null argument is stored as null instead of
        // throwing.
        if ("null".equals(nik)) {
            nik = "";
        }

        this.nik = nik;
        return this;
    }

    public Attendance setFullName(String fullName) {
        this.fullName = fullName;
        return this;
    }

    public Attendance setLateDesc(String lateDesc) {
        this.lateDesc = lateDesc;
        return this;
    }

    public Attendance setReturnDesc(String returnDesc) {
        this.returnDesc = returnDesc;
        return this;
    }

    public Attendance setScanDate(String scanDate) {
        // Same "null"-to-empty rule as nik, so a missing scan date reads back as "".
        if ("null".equals(scanDate)) {
            scanDate = "";
        }

        this.scanDate = scanDate;
        return this;
    }

    public Attendance setShifDescription(String shifDescription) {
        this.shifDescription = shifDescription;
        return this;
    }

    public Attendance setDateTimeIn(String dateTimeIn) {
        // Same rule for the check-in and check-out times.
        if ("null".equals(dateTimeIn)) {
            dateTimeIn = "";
        }

        this.dateTimeIn = dateTimeIn;
        return this;
    }

    public Attendance setDateTimeOut(String dateTimeOut) {
        if ("null".equals(dateTimeOut)) {
            dateTimeOut = "";
        }

        this.dateTimeOut = dateTimeOut;
        return this;
    }

    public Attendance setContext(Context context) {
        this.context = context;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public Attendance setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getNik() {
        return nik;
    }

    public String getFullName() {
        return fullName;
    }

    public String getLateDesc() {
        return lateDesc;
    }

    public String getReturnDesc() {
        return returnDesc;
    }

    public String getScanDate() {
        return scanDate;
    }

    public String getShifDescription() {
        return shifDescription;
    }

    public String getDateTimeIn() {
        return dateTimeIn;
    }

    public String getDateTimeOut() {
        return dateTimeOut;
    }

    public Context getContext() {
        return context;
    }
}
