/*
 * Applies fonts loaded from the app's assets to MTextView labels, plus a fixed toolbar-title style
 * that builds on the regular font.
 */
package com.vallador.hrm.lib.Helper;

import android.content.Context;
import android.graphics.Typeface;

import com.vallador.hrm.R;
import com.vallador.hrm.mapp.mComponent.MTextView;

public class FontStyle {
    public static void toolbarTitle(Context context, MTextView tv){
        // The regular font is set first, then size 22 and the white text colour are applied on top
        // of it.
        MyriadPro(context, tv);
        tv.setTextSize(22);
        tv.setTextColor(context.getResources().getColor(R.color.colorTextWhite));
    }

    public static void MyriadPro(Context context, MTextView tv){
        // Each call loads the font file again from assets and yields a new Typeface.
        Typeface customFont = Typeface.createFromAsset(context.getAssets(), "fonts/MyriadPro-Regular.otf");
        tv.setTypeface(customFont);
    }

    public static void MyriadProBold(Context context, MTextView tv){
        Typeface customFont = Typeface.createFromAsset(context.getAssets(), "fonts/MyriadPro-Bold.otf");
        tv.setTypeface(customFont);
    }
}
