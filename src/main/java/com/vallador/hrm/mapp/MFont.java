package com.vallador.hrm.mapp;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * App-wide fonts, loaded once from assets under a name, and the default text colour. MTextView and
 * MTextInputEditText take the font named "default" and this colour.
 */
public class MFont {
    protected static MFont instance = null;
    protected Context context;
    protected HashMap<String, Typeface> fonts = new HashMap<>();
    protected Integer defaultColor;

    protected MFont(Context context) {
        this.context = context.getApplicationContext();
    }

    public static MFont getInstance(Context context) {
        if (instance == null) {
            instance = new MFont(context);
        }

        return instance;
    }

    public MFont addFont(String name, String assetPath) {
        if (!fonts.containsKey(name)) {
            fonts.put(name, Typeface.createFromAsset(context.getAssets(), assetPath));
        }
        return this;
    }

    public Typeface getFont(String name) {
        return fonts.get(name);
    }

    public MFont setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
        return this;
    }

    public Integer getDefaultColor() {
        return defaultColor;
    }
}
