/*
 * Auto-complete field whose chosen suggestion is inserted as its "contact" value rather than the
 * item's toString.
 */
package com.evraro.autobiz.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import java.util.HashMap;

/**
 * Custom class for autocomplete TextView
 */

public class CustomAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    public CustomAutoCompleteTextView(Context context) {
        super(context);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        // Each suggestion must be a HashMap; a missing "contact" key gives null text.
        return (CharSequence) ((HashMap) selectedItem).get("contact");
    }
}
