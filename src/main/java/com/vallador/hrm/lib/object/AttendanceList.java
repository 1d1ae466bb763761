/*
 * Keeps a list of Attendance records behind a lazily created shared instance. getInstance builds
 * it on the first call and keeps that first context. The constructor starts with an empty list, so
 * addAttendance can append immediately.
 */
package com.vallador.hrm.lib.object;

import android.content.Context;

import java.util.ArrayList;

public class AttendanceList {
    protected Context context;
    protected ArrayList<Attendance> attendanceArrayList;

    public static AttendanceList instance = null;

    public AttendanceList(Context context) {
        this.context = context;
        resetArrayList();
    }

    public static AttendanceList getInstance(Context context) {
        if (instance == null) {
            instance = new AttendanceList(context);
        }

        return instance;
    }

    public ArrayList<Attendance> getAttendanceArrayList() {
        return attendanceArrayList;
    }

    /**
     * Assigns a new list instead of clearing the old one, so a list obtained earlier from
     * getAttendanceArrayList keeps its entries.
     */
    public void resetArrayList() {
        attendanceArrayList = new ArrayList<>();
    }

    public void addAttendance(Attendance attendance) {
        attendanceArrayList.add(attendance);
    }

    @Override
    public String toString() {
        return "AttendanceList{" +
                "context=" + context +
                ", attendanceArrayList=" + attendanceArrayList +
                '}';
    }
}
