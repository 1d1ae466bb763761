/*
 * Stand-in for the searchable spinner library's view (the library is not served): a plain
 * Spinner whose dialog shows the given title; the positive-button label is kept but no search
 * dialog is drawn.
 */
package com.toptoche.searchablespinnerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class SearchableSpinner extends Spinner {
    protected String positiveButtonText;

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        setPrompt(title);
    }

    public void setPositiveButton(String text) {
        positiveButtonText = text;
    }
}
