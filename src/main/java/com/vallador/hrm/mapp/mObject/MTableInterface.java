/*
 * Contract for a table to create and upgrade its schema on a given SQLiteDatabase.
 */
package com.vallador.hrm.mapp.mObject;

import android.database.sqlite.SQLiteDatabase;

public interface MTableInterface {
    void OnCreate(SQLiteDatabase db);
    void  OnUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
