/*
 * One manual attendance request held as strings, with setters that return this for chaining. Three
 * getters turn stored raw values into display form. The date goes from yyyy-MM-dd to dd-MM-yyyy,
 * the time from HH:mm:ss to HH:mm, and the status word becomes a localized label. Each writes its
 * result back into the field, so the raw value is not kept after the first read.
 */
package com.vallador.hrm.lib.object;

import android.content.Context;

import com.vallador.hrm.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ForgetChecklock {
    protected Context context;
    protected String attendanceManualId;
    protected String attendanceType;
    protected String nik;
    protected String fullName;
    protected String attendanceDate;
    protected String attendanceTime;
    protected String reasonName;
    protected String statusAttendanceManual;

    public ForgetChecklock(Context context) {
        this.context = context;
    }

    public String getAttendanceManualId() {
        return attendanceManualId;
    }

    public ForgetChecklock setAttendanceManualId(String attendanceManualId) {
        this.attendanceManualId = attendanceManualId;
        return this;
    }

    public String getAttendanceType() {
        return attendanceType;
    }

    public ForgetChecklock setAttendanceType(String attendanceType) {
        this.attendanceType = attendanceType;
        return this;
    }

    public String getNik() {
        return nik;
    }

    public ForgetChecklock setNik(String nik) {
        this.nik = nik;
        return this;
    }

    public String getFullName() {
        return fullName;
    }

    public ForgetChecklock setFullName(String fullName) {
        this.fullName = fullName;
        return this;
    }

    /**
     * Strict parsing rejects impossible dates. A value that fails to parse, including one already
     * converted to dd-MM-yyyy, is returned as stored.
     */
    public String getAttendanceDate() {
        SimpleDateFormat beFormat = new SimpleDateFormat("yyyy-MM-dd");
        beFormat.setLenient(false);
        SimpleDateFormat af = new SimpleDateFormat("dd-MM-yyyy");

        try {
            Date currentDate = beFormat.parse(attendanceDate);
            attendanceDate = af.format(currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return attendanceDate;
    }

    public ForgetChecklock setAttendanceDate(String attendanceDate) {
        this.attendanceDate = attendanceDate;
        return this;
    }

    /**
     * Unlike the date parser, this parser stays lenient. For example, "08:30:15" becomes "08:30".
     * Once converted, the field no longer has seconds, so the HH:mm:ss parse fails and the stored
     * text is returned.
     */
    public String getAttendanceTime() {
        SimpleDateFormat beFormat = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat af = new SimpleDateFormat("HH:mm");

        try {
            Date currentDate = beFormat.parse(attendanceTime);
            attendanceTime = af.format(currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return attendanceTime;
    }

    public ForgetChecklock setAttendanceTime(String attendanceTime) {
        this.attendanceTime = attendanceTime;
        return this;
    }

    public String getReasonName() {
        return reasonName;
    }

    public ForgetChecklock setReasonName(String reasonName) {
        this.reasonName = reasonName;
        return this;
    }

    /**
     * statusAttendanceManual must be set first. "requested", "approved" and "rejected" in any case
     * map to their localized labels, and any other word is returned unchanged. There is no
     * head-approval refinement as there is in Absent.
     */
    public String getStatusAttendanceManual() {
        if (statusAttendanceManual.equalsIgnoreCase("requested"))
            statusAttendanceManual = context.getResources().getString(R.string.status_request);
        else if (statusAttendanceManual.equalsIgnoreCase("approved"))
            statusAttendanceManual = context.getResources().getString(R.string.status_approved);
        else if (statusAttendanceManual.equalsIgnoreCase("rejected"))
            statusAttendanceManual = context.getResources().getString(R.string.status_rejected);

        return statusAttendanceManual;
    }

    public ForgetChecklock setStatusAttendanceManual(String statusAttendanceManual) {
        this.statusAttendanceManual = statusAttendanceManual;
        return this;
    }
}
