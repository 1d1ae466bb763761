package com.vallador.hrm.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.vallador.hrm.R;

/**
 * Attendance filter form with no title bar: a presence date range, the status check boxes and the
 * filter button. The screen that opens it looks up and handles its views.
 */
public class FilterDialog extends Dialog {
    protected Context context;

    public FilterDialog(Context context) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        init();
    }

    public void init() {
        setContentView(R.layout.dialog_filter);
    }
}
