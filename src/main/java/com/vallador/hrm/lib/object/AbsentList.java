/*
 * Keeps a list of Absent records behind a lazily created shared instance. getInstance builds it on
 * the first call with that context and returns the same object afterwards, ignoring later
 * contexts. The constructor calls resetArrayList, so addAbsent always has a list to append to.
 */
package com.vallador.hrm.lib.object;

import android.content.Context;

import java.util.ArrayList;

public class AbsentList {
    protected Context context;
    protected ArrayList<Absent> absentArrayList;
    public static AbsentList instance = null;

    public AbsentList(Context context) {
        this.context = context;
        resetArrayList();
    }

    public static AbsentList getInstance(Context context) {
        if (instance == null)
            instance = new AbsentList(context);

        return instance;
    }

    public ArrayList<Absent> getAbsentArrayList() {
        return absentArrayList;
    }

    /**
     * This replaces the list reference, so later addAbsent calls append to the caller's list.
     */
    public AbsentList setAbsentArrayList(ArrayList<Absent> absentArrayList) {
        this.absentArrayList = absentArrayList;
        return this;
    }

    public void resetArrayList() {
        absentArrayList = new ArrayList<>();
    }

    public void addAbsent(Absent absent) {
        absentArrayList.add(absent);
    }
}
