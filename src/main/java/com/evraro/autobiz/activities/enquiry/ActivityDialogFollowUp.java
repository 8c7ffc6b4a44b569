package com.evraro.autobiz.activities.enquiry;

import android.os.Bundle;

import com.evraro.autobiz.utils.AutobizActivity;

/**
 * Hosts DialogFollowUp for a call that ended after being dialled from the app (CallEndReceiver).
 * The intent's extras ("enquiry", "callEndFromApp") become the dialog's arguments; the dialog
 * finishes this activity when its view is destroyed.
 */
public class ActivityDialogFollowUp extends AutobizActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            DialogFollowUp dialogFollowUp = new DialogFollowUp();
            dialogFollowUp.setArguments(getIntent().getExtras());
            dialogFollowUp.show(getSupportFragmentManager(), DialogFollowUp.TAG);
        }
    }
}
