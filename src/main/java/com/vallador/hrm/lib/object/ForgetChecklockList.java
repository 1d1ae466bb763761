/*
 * Keeps one process-wide list of ForgetChecklock objects behind a lazily created shared instance.
 * Callers reach it through getInstance, empty it with resetArrayList and fill it with
 * addForgetChecklock.
 */
package com.vallador.hrm.lib.object;

import android.content.Context;

import java.util.ArrayList;

public class ForgetChecklockList {
    protected ArrayList<ForgetChecklock> forgetChecklockArrayList;
    protected Context context;

    public static ForgetChecklockList instance = null;

    public ForgetChecklockList(Context context) {
        this.context = context;
        this.resetArrayList();
    }

    /**
     * Builds the object on the first call only; later calls return that same object and ignore the
     * Context they pass.
     */
    public static ForgetChecklockList getInstance(Context context) {
        if (instance == null) {
            instance = new ForgetChecklockList(context);
        }
        return instance;
    }

    public ArrayList<ForgetChecklock> getForgetChecklockArrayList() {
        return forgetChecklockArrayList;
    }

    /**
     * Stores the caller's list itself, not a copy, so later adds go into that list; after setting
     * null, addForgetChecklock throws NullPointerException until resetArrayList runs.
     */
    public ForgetChecklockList setForgetChecklockArrayList(ArrayList<ForgetChecklock> forgetChecklockArrayList) {
        this.forgetChecklockArrayList = forgetChecklockArrayList;
        return this;
    }

    public void resetArrayList() {
        this.forgetChecklockArrayList = new ArrayList<ForgetChecklock>();
    }

    public void addForgetChecklock(ForgetChecklock forgetChecklock) {
        this.forgetChecklockArrayList.add(forgetChecklock);
    }
}
