package com.vallador.hrm.mapp.mComponent;

import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.util.AttributeSet;

/**
 * Text input in MFont's default font and colour, as MTextView.
 */
public class MTextInputEditText extends TextInputEditText {
    public MTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        MTextView.applyDefaults(this, attrs);
    }
}
