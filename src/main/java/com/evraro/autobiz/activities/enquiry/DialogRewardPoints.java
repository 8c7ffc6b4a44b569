/*
 * Static helpers that make click listeners for a dialog: one dismisses the given dialog, the other
 * saves "dontshowagain" as true when the shared checkbox is ticked.
 */
package com.evraro.autobiz.activities.enquiry;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

public class DialogRewardPoints {
    /**
     * Must be assigned before a click; it is read when clicked, not when the listener is made.
     */
    static CheckBox dontShowAgainCheckBox;

    /**
     * Closes the dialog.
     */
    static View.OnClickListener closeListener(final Dialog dialog) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
    }

    static View.OnClickListener dontShowAgainListener(final SharedPreferences.Editor editor) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When unchecked nothing is written, and the flag is never reset to false here.
                if (editor != null && DialogRewardPoints.dontShowAgainCheckBox.isChecked()) {
                    editor.putBoolean("dontshowagain", true);
                    // commit writes synchronously and blocks until the preference is saved.
                    editor.commit();
                }
            }
        };
    }
}
