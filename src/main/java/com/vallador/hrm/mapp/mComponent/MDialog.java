package com.vallador.hrm.mapp.mComponent;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.vallador.hrm.R;

/**
 * Message dialog. setButtonType chooses the buttons shown; BTN_OK shows the single OK button.
 */
public class MDialog extends Dialog {
    public static final int BTN_OK = 1;

    protected MTextView tvMessage;
    protected Button btnOk;

    public MDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_message);
        tvMessage = findViewById(R.id.tv_message);
        btnOk = findViewById(R.id.btn_ok);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    public void setButtonType(int buttonType) {
        btnOk.setVisibility(buttonType == BTN_OK ? View.VISIBLE : View.GONE);
    }

    public Button getBtnOk() {
        return btnOk;
    }
}
