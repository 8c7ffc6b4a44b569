package com.evraro.interfaces;

import android.view.View;

public interface OnDialogResult {
    /**
     * this must implement in child view (such as fragment or activity) to get value from dialog_one_field_selection
     * @param id key (numeric) to recognize between more than one child that implement this Interface
     * @param result selected value from dialog_one_field_selection
     */
    public void onDialogTextResult(int id, String result);

    /**
     * Uses the same id convention as onDialogTextResult, but carries a numeric code instead of
     * text.
     */
    public void onDialogCodeResult(int id, int code);

    /**
     * @param view listener for click on each button in dialog
     */
    public void onClick(View view);
}
