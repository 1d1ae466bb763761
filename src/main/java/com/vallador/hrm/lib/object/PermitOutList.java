/*
 * Keeps one process-wide list of PermitOut objects in a static instance created on first request.
 * Callers clear it with resetArrayList and append with addPermitOut. The stored Context is kept
 * but not used here.
 */
package com.vallador.hrm.lib.object;

import android.content.Context;

import java.util.ArrayList;

public class PermitOutList {
    protected ArrayList<PermitOut> permitOutArrayList;
    protected Context context;

    public static PermitOutList instance = null;

    public PermitOutList(Context context) {
        this.context = context;
        this.resetArrayList();
    }

    /**
     * The first call decides which Context is kept; every later call returns the same object.
     */
    public static PermitOutList getInstance(Context context) {
        if (instance == null) {
            instance = new PermitOutList(context);
        }
        return instance;
    }

    public ArrayList<PermitOut> getPermitOutArrayList() {
        return permitOutArrayList;
    }

    /**
     * Keeps a reference to the given list rather than a copy, so addPermitOut then changes the
     * caller's list.
     */
    public PermitOutList setPermitOutArrayList(ArrayList<PermitOut> permitOutArrayList) {
        this.permitOutArrayList = permitOutArrayList;
        return this;
    }

    public void resetArrayList() {
        this.permitOutArrayList = new ArrayList<PermitOut>();
    }

    public void addPermitOut(PermitOut permitOut) {
        this.permitOutArrayList.add(permitOut);
    }
}
