/*
 * Holds an id and a name for one furlough type as plain strings; nothing is checked or converted,
 * and each setter returns the same object so calls can be chained.
 */
package com.vallador.hrm.lib.object;

public class FurloughType {

    protected String furloughTypeId;
    protected String furloughTypeName;

    public String getFurloughTypeId() {
        return furloughTypeId;
    }

    public FurloughType setFurloughTypeId(String furloughTypeId) {
        this.furloughTypeId = furloughTypeId;
        return this;
    }

    public String getFurloughTypeName() {
        return furloughTypeName;
    }

    public FurloughType setFurloughTypeName(String furloughTypeName) {
        this.furloughTypeName = furloughTypeName;
        return this;
    }
}
