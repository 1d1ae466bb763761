/*
 * A small loading dialog with no title bar and a transparent window background, so only the
 * content of its loading layout is visible.
 */
package com.vallador.hrm.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.vallador.hrm.R;

public class LoadingDialog extends Dialog {
    protected Context context;

    public LoadingDialog(Context context) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        this.context = context;
        init();
    }

    public void init() {
        setContentView(R.layout.dialog_small_loading);
    }

}
