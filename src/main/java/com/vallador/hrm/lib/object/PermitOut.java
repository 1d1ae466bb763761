/*
 * Holds one permit-out record as raw strings and converts some of them to display text when they
 * are read. The two date-time getters reformat their stored value, and getStatusPermitOut combines
 * the raw status with isApprovedHead to pick a localized label from the Context's resources. Each
 * of these three getters writes its result back into the field it read. A null Context makes the
 * status lookup throw when it reaches a resource call.
 */
package com.vallador.hrm.lib.object;

import android.content.Context;

import com.vallador.hrm.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PermitOut {
    protected String permitOutId;
    /**
     * Empty by default, so the status lookup can compare it without a null check; only "1", "0"
     * and the literal four-letter text "null" change the chosen label.
     */
    protected String isApprovedHead = "";
    protected String startDateTime;
    protected String returnDateTime;
    protected String reasonName;
    protected String reasonDescription;
    protected String statusHead;
    protected String statusPermitOut;
    protected String nik;
    protected String fullName;
    protected String permitOutCode;

    protected Context context;

    public PermitOut(Context context) {
        this.context = context;
    }

    public String getPermitOutCode() {
        return permitOutCode;
    }

    public PermitOut setPermitOutCode(String permitOutCode) {
        this.permitOutCode = permitOutCode;
        return this;
    }

    /**
     * Parses the stored "yyyy-MM-dd HH:mm:ss" text and replaces it with "dd-MM-yyyy HH:mm", so
     * seconds are dropped and day and year swap places. startDateTime must be set first, because
     * parsing null throws NullPointerException, which the catch does not handle. The field is
     * overwritten, so a later call parses the converted text instead of the original.
     */
    public String getStartDateTime() {
        SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat postFormater = new SimpleDateFormat("dd-MM-yyyy HH:mm");

        try {
            Date dateObj = curFormater.parse(this.startDateTime);
            this.startDateTime = postFormater.format(dateObj);
        } catch (final ParseException e) {
            e.printStackTrace();
        }

        return startDateTime;
    }

    public PermitOut setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
        return this;
    }

    /**
     * Same conversion as getStartDateTime, applied to returnDateTime and written back into that
     * field.
     */
    public String getReturnDateTime() {
        SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat postFormater = new SimpleDateFormat("dd-MM-yyyy HH:mm");

        try {
            Date dateObj = curFormater.parse(this.returnDateTime);
            this.returnDateTime = postFormater.format(dateObj);
        } catch (final ParseException e) {
            e.printStackTrace();
        }

        return returnDateTime;
    }

    public PermitOut setReturnDateTime(String returnDateTime) {
        this.returnDateTime = returnDateTime;
        return this;
    }

    public String getReasonName() {
        return reasonName;
    }

    public PermitOut setReasonName(String reasonName) {
        this.reasonName = reasonName;
        return this;
    }

    public String getReasonDescription() {
        return reasonDescription;
    }

    public PermitOut setReasonDescription(String reasonDescription) {
        this.reasonDescription = reasonDescription;
        return this;
    }

    /**
     * Maps the raw status to a localized label, matching case-insensitively. "requested" gives
     * status_head_approved when isApprovedHead is "1", status_head_rejected when it is "0", and
     * status_request otherwise. "approved" and "rejected" give their plain labels unless
     * isApprovedHead is the text "null", which picks the by-HRD variant. Any other status is
     * returned untouched, and a null status throws NullPointerException.
     */
    public String getStatusPermitOut() {
        if (this.statusPermitOut.equalsIgnoreCase("requested")){
            // The plain label is set first and replaced only when isApprovedHead calls for a more
            // specific one.
            this.statusPermitOut = context.getResources().getString(R.string.status_request);

            if (this.isApprovedHead.equalsIgnoreCase("1")){
                this.statusPermitOut = context.getResources().getString(R.string.status_head_approved);
            } else if (this.isApprovedHead.equalsIgnoreCase("0")){
                this.statusPermitOut = context.getResources().getString(R.string.status_head_rejected);
            }
        } else if (this.statusPermitOut.equalsIgnoreCase("approved")) {
            this.statusPermitOut = context.getResources().getString(R.string.status_approved);

            if (this.isApprovedHead.equalsIgnoreCase("null")){
                this.statusPermitOut = context.getResources().getString(R.string.status_approved_by_hrd);
            }

        } else if (this.statusPermitOut.equalsIgnoreCase("rejected")) {
            this.statusPermitOut = context.getResources().getString(R.string.status_rejected);

            if (this.isApprovedHead.equalsIgnoreCase("null")){
                this.statusPermitOut = context.getResources().getString(R.string.status_rejected_by_hrd);
            }
        }

        // The label has replaced the raw value, so a later call compares the label rather than the
        // original status.
        return statusPermitOut;
    }

    public PermitOut setStatusPermitOut(String statusPermitOut) {
        this.statusPermitOut = statusPermitOut;
        return this;
    }

    public String getPermitOutId() {
        return permitOutId;
    }

    public PermitOut setPermitOutId(String permitOutId) {
        this.permitOutId = permitOutId;
        return this;
    }

    public String getIsApprovedHead() {
        return isApprovedHead;
    }

    /**
     * If this is set to null, the status lookup throws once it reaches an isApprovedHead
     * comparison.
     */
    public PermitOut setIsApprovedHead(String isApprovedHead) {
        this.isApprovedHead = isApprovedHead;
        return this;
    }

    public String getStatusHead() {
        return statusHead;
    }

    public PermitOut setStatusHead(String statusHead) {
        this.statusHead = statusHead;
        return this;
    }

    public String getNik() {
        return nik;
    }

    public PermitOut setNik(String nik) {
        this.nik = nik;
        return this;
    }

    public String getFullName() {
        return fullName;
    }

    public PermitOut setFullName(String fullName) {
        this.fullName = fullName;
        return this;
    }
}
