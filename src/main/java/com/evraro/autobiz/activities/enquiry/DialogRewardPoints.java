package com.evraro.autobiz.activities.enquiry;

import android.widget.CheckBox;

public class DialogRewardPoints {
    /**
     * Read by the "don't show again" handler, so it must be assigned before that click.
     */
    static CheckBox dontShowAgainCheckBox;
}
