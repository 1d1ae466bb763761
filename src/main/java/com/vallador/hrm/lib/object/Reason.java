package com.vallador.hrm.lib.object;

/**
 * Id and name pair for one absence reason; setters return this for chaining.
 */
public class Reason {

    protected String reasonId;
    protected String reasonName;

    public String getReasonId() {
        return reasonId;
    }

    public Reason setReasonId(String reasonId) {
        this.reasonId = reasonId;
        return this;
    }

    public Reason setReasonName(String reasonName) {
        this.reasonName = reasonName;
        return this;
    }
}
