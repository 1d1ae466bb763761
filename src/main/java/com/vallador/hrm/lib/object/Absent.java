/*
 * Holds one absence record as strings, with setters that return this so a record can be built in
 * one chain. The getters for start date, end date and status convert stored raw values into
 * display form. Dates go from yyyy-MM-dd to dd-MM-yyyy, and the status word becomes a localized
 * label, refined by the head's decision. Each of these getters writes its result back into the
 * field, so the raw value is not kept after the first read.
 */
package com.vallador.hrm.lib.object;

import android.content.Context;

import com.vallador.hrm.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Absent {
    protected Context context;
    protected String absentId;
    protected String absentCode;
    protected String furloughType;
    protected String nik;
    protected String fullName;
    protected String absentStartDate;
    protected String absentEndDate;
    protected String absentCategory;
    protected String reasonName;
    protected String reasonDescription;
    protected String absentStatus;
    /**
     * Starts as "" so the equalsIgnoreCase checks in getAbsentStatus work even if it is never set.
     * getAbsentStatus tests for "1", "0" and the literal text "null".
     */
    protected String isApprovedHead = "";
    protected String statusHead;

    public Absent(Context context) {
        this.context = context;
    }

    public String getAbsentId() {
        return absentId;
    }

    public Absent setAbsentId(String absentId) {
        this.absentId = absentId;
        return this;
    }

    public String getAbsentCode() {
        return absentCode;
    }

    public Absent setAbsentCode(String absentCode) {
        this.absentCode = absentCode;
        return this;
    }

    public String getFurloughType() {
        return furloughType;
    }

    public Absent setFurloughType(String furloughType) {
        this.furloughType = furloughType;
        return this;
    }

    public String getNik() {
        return nik;
    }

    public Absent setNik(String nik) {
        this.nik = nik;
        return this;
    }

    public String getFullName() {
        return fullName;
    }

    public Absent setFullName(String fullName) {
        this.fullName = fullName;
        return this;
    }

    /**
     * Strict parsing rejects impossible dates instead of rolling them over. After conversion the
     * field holds dd-MM-yyyy, which the strict yyyy-MM-dd parse rejects, so a later call catches
     * the error and returns the stored text unchanged.
     */
    public String getAbsentStartDate() {
        SimpleDateFormat beFormat = new SimpleDateFormat("yyyy-MM-dd");
        beFormat.setLenient(false);
        SimpleDateFormat af = new SimpleDateFormat("dd-MM-yyyy");

        try {
            Date currentDate = beFormat.parse(absentStartDate);
            absentStartDate = af.format(currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return absentStartDate;
    }

    public Absent setAbsentStartDate(String absentStartDate) {
        this.absentStartDate = absentStartDate;
        return this;
    }

    /**
     * Same conversion and write-back as getAbsentStartDate, applied to the end date.
     */
    public String getAbsentEndDate() {
        SimpleDateFormat beFormat = new SimpleDateFormat("yyyy-MM-dd");
        beFormat.setLenient(false);
        SimpleDateFormat af = new SimpleDateFormat("dd-MM-yyyy");

        try {
            Date currentDate = beFormat.parse(absentEndDate);
            absentEndDate = af.format(currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return absentEndDate;
    }

    public Absent setAbsentEndDate(String absentEndDate) {
        this.absentEndDate = absentEndDate;
        return this;
    }

    public String getAbsentCategory() {
        return absentCategory;
    }

    public Absent setAbsentCategory(String absentCategory) {
        this.absentCategory = absentCategory;
        return this;
    }

    public String getReasonName() {
        return reasonName;
    }

    public Absent setReasonName(String reasonName) {
        this.reasonName = reasonName;
        return this;
    }

    public String getReasonDescription() {
        return reasonDescription;
    }

    public Absent setReasonDescription(String reasonDescription) {
        this.reasonDescription = reasonDescription;
        return this;
    }

    /**
     * absentStatus must be set before this is called. For example, "requested" with isApprovedHead
     * "1" gives the head-approved label, with "0" the head-rejected label, and otherwise the plain
     * request label. "approved" or "rejected" with isApprovedHead "null" gives the HRD variant;
     * otherwise it gives the plain label. Any other raw word is returned as stored.
     */
    public String getAbsentStatus() {
        if (absentStatus.equalsIgnoreCase("requested")) {
            absentStatus = context.getResources().getString(R.string.status_request);

            // A head decision overrides the plain request label set just above.
            if (isApprovedHead.equalsIgnoreCase("1"))
                absentStatus = context.getResources().getString(R.string.status_head_approved);
            else if (isApprovedHead.equalsIgnoreCase("0"))
                absentStatus = context.getResources().getString(R.string.status_head_rejected);
        } else if (absentStatus.equalsIgnoreCase("approved")) {
            absentStatus = context.getResources().getString(R.string.status_approved);

            // The literal four-letter text "null", not a null reference, is what selects the HRD
            // label.
            if (isApprovedHead.equalsIgnoreCase("null"))
                absentStatus = context.getResources().getString(R.string.status_approved_by_hrd);
        } else if (absentStatus.equalsIgnoreCase("rejected")) {
            absentStatus = context.getResources().getString(R.string.status_rejected);

            if (isApprovedHead.equalsIgnoreCase("null"))
                absentStatus = context.getResources().getString(R.string.status_rejected_by_hrd);
        }

        return absentStatus;
    }

    public Absent setAbsentStatus(String absentStatus) {
        this.absentStatus = absentStatus;
        return this;
    }

    public String getIsApprovedHead() {
        return isApprovedHead;
    }

    public Absent setIsApprovedHead(String isApprovedHead) {
        this.isApprovedHead = isApprovedHead;
        return this;
    }

    public String getStatusHead() {
        return statusHead;
    }

    public Absent setStatusHead(String statusHead) {
        this.statusHead = statusHead;
        return this;
    }

    /**
     * absentId and statusHead are not included in this text.
     */
    @Override
    public String toString() {
        return "Absent{" +
                "context=" + context +
                ", absentCode='" + absentCode + '\'' +
                ", furloughType='" + furloughType + '\'' +
                ", nik='" + nik + '\'' +
                ", fullName='" + fullName + '\'' +
                ", absentStartDate='" + absentStartDate + '\'' +
                ", absentEndDate='" + absentEndDate + '\'' +
                ", absentCategory='" + absentCategory + '\'' +
                ", reasonName='" + reasonName + '\'' +
                ", reasonDescription='" + reasonDescription + '\'' +
                ", absentStatus='" + absentStatus + '\'' +
                ", isApprovedHead='" + isApprovedHead + '\'' +
                '}';
    }
}
