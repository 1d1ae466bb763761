package com.vallador.hrm.mapp.mComponent;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vallador.hrm.mapp.MFont;

/**
 * TextView in MFont's default font; it takes MFont's default colour unless the layout gives one.
 */
public class MTextView extends AppCompatTextView {
    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyDefaults(this, attrs);
    }

    static void applyDefaults(TextView view, AttributeSet attrs) {
        MFont font = MFont.getInstance(view.getContext());
        if (font.getFont("default") != null) {
            view.setTypeface(font.getFont("default"), view.getTypeface() == null ? 0 : view.getTypeface().getStyle());
        }
        if (font.getDefaultColor() != null
                && (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textColor") == null)) {
            view.setTextColor(font.getDefaultColor());
        }
    }
}
