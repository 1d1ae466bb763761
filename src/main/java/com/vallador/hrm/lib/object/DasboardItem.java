/*
 * Pairs a key with its total, both held as strings, with setters that return the item for
 * chaining.
 */
package com.vallador.hrm.lib.object;

public class DasboardItem {
    protected String key;
    protected String total;

    public String getKey() {
        return key;
    }

    public DasboardItem setKey(String key) {
        this.key = key;
        return this;
    }

    public String getTotal() {
        return total;
    }

    public DasboardItem setTotal(String total) {
        this.total = total;
        return this;
    }
}
