/*
 * Base for table classes, keeping a Context for subclasses; the no-argument constructor leaves
 * context null.
 */
package com.vallador.hrm.mapp.mObject;

import android.content.Context;

public class MDatabaseTable {
    protected Context context;

    public MDatabaseTable(Context context){
        this.context = context;
    }

    public MDatabaseTable() {

    }
}
