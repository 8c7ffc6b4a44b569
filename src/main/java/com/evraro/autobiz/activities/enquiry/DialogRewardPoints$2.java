package com.evraro.autobiz.activities.enquiry;

import android.content.SharedPreferences;
import android.view.View;

final class DialogRewardPoints$2 implements View.OnClickListener {
    SharedPreferences.Editor editor;

    @Override
    public void onClick(View v) {
        // Writes "dontshowagain" only when the box is ticked. Unticked, nothing is written. commit
        // is synchronous.
        if (editor != null && DialogRewardPoints.dontShowAgainCheckBox.isChecked()) {
            editor.putBoolean("dontshowagain", true);
            editor.commit();
        }
    }
}
