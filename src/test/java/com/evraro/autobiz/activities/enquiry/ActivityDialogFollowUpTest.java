package com.evraro.autobiz.activities.enquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evraro.autobiz.R;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The follow-up dialog that CallEndReceiver opens after a call dialled from the app. */
@RunWith(RobolectricTestRunner.class)
public class ActivityDialogFollowUpTest {

    private ActivityDialogFollowUp open() {
        EnquiryListObject lead = new EnquiryListObject();
        lead.setTC_LeadId("42");
        // The extras CallEndReceiver puts on its intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDialogFollowUp.class)
                .putExtra("enquiry", lead)
                .putExtra("callEndFromApp", "Followup");
        return Robolectric.buildActivity(ActivityDialogFollowUp.class, intent).setup().get();
    }

    @Test
    public void showsTheDialogForTheCalledLeadAndClosingItEndsTheScreen() {
        ActivityDialogFollowUp activity = open();
        DialogFollowUp dialog = (DialogFollowUp) activity.getSupportFragmentManager().findFragmentByTag(DialogFollowUp.TAG);
        assertNotNull(dialog);
        assertEquals("42", ((EnquiryListObject) dialog.getArguments().getSerializable("enquiry")).getTC_LeadId());

        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFollowUpWithoutCommentIsNotSaved() {
        ActivityDialogFollowUp activity = open();
        DialogFollowUp dialog = (DialogFollowUp) activity.getSupportFragmentManager().findFragmentByTag(DialogFollowUp.TAG);

        dialog.getDialog().findViewById(R.id.dfu_btnAddFollowUp).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Comment is mandatory", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
