/*
 * On click, moves focus to targetView and asks the input method manager to show the soft keyboard
 * for it; both fields must be set before any click.
 */
package com.evraro.autobiz.activities.enquiry;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class FragmentAddLead$12 implements View.OnClickListener {
    View targetView;
    FragmentAddLead fragment;

    @Override
    public void onClick(View v) {
        targetView.requestFocus();
        InputMethodManager imm =
                (InputMethodManager) fragment.getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(targetView, InputMethodManager.SHOW_IMPLICIT);
    }
}
