/*
 * Holds one warrant record as raw strings and converts some of them for display when they are
 * read. getStartDate and getEndDate turn stored "yyyy-MM-dd" dates into "dd-MM-yyyy".
 * getStatusWarrantOfficial turns the raw status plus isApprovedHead into a localized label from
 * the Context's resources. Each of these three getters overwrites the field it reads, so the raw
 * value is lost after the first successful read.
 */
package com.vallador.hrm.lib.object;

import android.content.Context;

import com.vallador.hrm.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WarrantOfficial {
    protected String warrantOfficialId;
    /**
     * Empty by default, so the status lookup never compares against null unless a caller sets it.
     * "1" and "0" only matter for a requested status, and the text "null" only for approved or
     * rejected.
     */
    protected String isApprovedHead = "";
    protected String startDate;
    protected String endDate;
    protected String statusHead;
    protected String travelTo;
    protected String description;
    protected String statusWarrantOfficial;
    protected String nik;
    protected String fullName;
    protected String warrantOfficialCode;

    protected Context context;

    public WarrantOfficial(Context context) {
        this.context = context;
    }

    public String getWarrantOfficialCode() {
        return warrantOfficialCode;
    }

    public WarrantOfficial setWarrantOfficialCode(String warrantOfficialCode) {
        this.warrantOfficialCode = warrantOfficialCode;
        return this;
    }

    /**
     * Turns "yyyy-MM-dd" into "dd-MM-yyyy" and stores the result, which a later call returns
     * unchanged.
     */
    public String getStartDate() {
        SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
        // Strict parsing rejects out-of-range parts, such as a month of 13, instead of rolling
        // them into a later date, so such text stays as stored.
        curFormater.setLenient(false);
        SimpleDateFormat postFormater = new SimpleDateFormat("dd-MM-yyyy");

        try {
            // A null startDate makes parse throw NullPointerException, which the catch below does
            // not handle.
            Date dateObj = curFormater.parse(this.startDate);
            this.startDate = postFormater.format(dateObj);
        } catch (final ParseException e) {
            e.printStackTrace();
        }

        return startDate;
    }

    public WarrantOfficial setStartDate(String startDate) {
        this.startDate = startDate;
        return this;
    }

    /**
     * Mirrors getStartDate for endDate: strict "yyyy-MM-dd" in, "dd-MM-yyyy" out, with the result
     * written back and unparsable text left in place.
     */
    public String getEndDate() {
        SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
        curFormater.setLenient(false);
        SimpleDateFormat postFormater = new SimpleDateFormat("dd-MM-yyyy");

        try {
            Date dateObj = curFormater.parse(this.endDate);
            this.endDate = postFormater.format(dateObj);
        } catch (final ParseException e) {
            e.printStackTrace();
        }

        return endDate;
    }

    public WarrantOfficial setEndDate(String endDate) {
        this.endDate = endDate;
        return this;
    }

    /**
     * Picks a localized label from the raw status, ignoring case. For "requested", isApprovedHead
     * "1" selects status_head_approved, "0" selects status_head_rejected, and anything else keeps
     * status_request. For "approved" or "rejected", the text "null" in isApprovedHead switches to
     * the by-HRD label. Any other status is returned unchanged, and a null status throws.
     */
    public String getStatusWarrantOfficial() {
        if (this.statusWarrantOfficial.equalsIgnoreCase("requested")){
            // The general label is assigned first and then refined by the isApprovedHead checks
            // below.
            this.statusWarrantOfficial = context.getResources().getString(R.string.status_request);

            if (this.isApprovedHead.equalsIgnoreCase("1")){
                this.statusWarrantOfficial = context.getResources().getString(R.string.status_head_approved);
            } else if (this.isApprovedHead.equalsIgnoreCase("0")){
                this.statusWarrantOfficial = context.getResources().getString(R.string.status_head_rejected);
            }
        } else if (this.statusWarrantOfficial.equalsIgnoreCase("approved")) {
            // The check below overrides this label only when isApprovedHead is the text "null", in
            // any case.
            this.statusWarrantOfficial = context.getResources().getString(R.string.status_approved);

            if (this.isApprovedHead.equalsIgnoreCase("null")){
                this.statusWarrantOfficial = context.getResources().getString(R.string.status_approved_by_hrd);
            }
        } else if (this.statusWarrantOfficial.equalsIgnoreCase("rejected")) {
            this.statusWarrantOfficial = context.getResources().getString(R.string.status_rejected);

            if (this.isApprovedHead.equalsIgnoreCase("null")){
                this.statusWarrantOfficial = context.getResources().getString(R.string.status_rejected_by_hrd);
            }
        }

        // A later call reads this label; it only enters a branch again if the label text itself
        // equals "requested", "approved" or "rejected", ignoring case.
        return statusWarrantOfficial;
    }

    public WarrantOfficial setStatusWarrantOfficial(String statusWarrantOfficial) {
        this.statusWarrantOfficial = statusWarrantOfficial;
        return this;
    }

    public String getTravelTo() {
        return travelTo;
    }

    public WarrantOfficial setTravelTo(String travelTo) {
        this.travelTo = travelTo;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public WarrantOfficial setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getWarrantOfficialId() {
        return warrantOfficialId;
    }

    public WarrantOfficial setWarrantOfficialId(String warrantOfficialId) {
        this.warrantOfficialId = warrantOfficialId;
        return this;
    }

    public String getNik() {
        return nik;
    }

    public WarrantOfficial setNik(String nik) {
        this.nik = nik;
        return this;
    }

    public String getFullName() {
        return fullName;
    }

    public WarrantOfficial setFullName(String fullName) {
        this.fullName = fullName;
        return this;
    }

    public String getIsApprovedHead() {
        return isApprovedHead;
    }

    /**
     * The value is not validated here. The status lookup reacts only to "1", "0" and "null",
     * ignoring case.
     */
    public WarrantOfficial setIsApprovedHead(String isApprovedHead) {
        this.isApprovedHead = isApprovedHead;
        return this;
    }

    public String getStatusHead() {
        return statusHead;
    }

    public WarrantOfficial setStatusHead(String statusHead) {
        this.statusHead = statusHead;
        return this;
    }
}
