/*
 * Keeps one process-wide list of WarrantOfficial objects in a static instance built on first
 * request. Callers empty it with resetArrayList and append with addWarrantOfficial, and all
 * callers share the same list.
 */
package com.vallador.hrm.lib.object;

import android.content.Context;

import java.util.ArrayList;

public class WarrantOfficialList {
    protected ArrayList<WarrantOfficial> warrantOfficialArrayList;
    protected Context context;

    public static WarrantOfficialList instance = null;

    public WarrantOfficialList(Context context) {
        this.context = context;
        this.resetArrayList();
    }

    /**
     * Only the first call creates the object and stores its Context; later calls get that same
     * object whatever they pass.
     */
    public static WarrantOfficialList getInstance(Context context) {
        if (instance == null) {
            instance = new WarrantOfficialList(context);
        }
        return instance;
    }

    public ArrayList<WarrantOfficial> getWarrantOfficialArrayList() {
        return warrantOfficialArrayList;
    }

    /**
     * Stores the given list reference, not a copy; with null, addWarrantOfficial throws
     * NullPointerException until resetArrayList installs a new list.
     */
    public WarrantOfficialList setWarrantOfficialArrayList(ArrayList<WarrantOfficial> warrantOfficialArrayList) {
        this.warrantOfficialArrayList = warrantOfficialArrayList;
        return this;
    }

    public void resetArrayList() {
        this.warrantOfficialArrayList = new ArrayList<WarrantOfficial>();
    }

    public void addWarrantOfficial(WarrantOfficial warrantOfficial) {
        this.warrantOfficialArrayList.add(warrantOfficial);
    }
}
