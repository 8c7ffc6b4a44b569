package com.evraro.autobiz.activities.enquiry;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog; dialog must be set before any click.
 */
final class DialogRewardPoints$1 implements View.OnClickListener {
    Dialog dialog;

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
