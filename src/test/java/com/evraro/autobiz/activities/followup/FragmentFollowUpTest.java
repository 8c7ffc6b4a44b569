/*
 * Runs one call-then-follow-up flow in both data modes: the field user after the Firebase
 * download, and the sales user on the SQL path. The shared helper opens the first lead's details
 * and fakes a call by holding the telephony shadow off-hook for 65 s of main-looper time. It then
 * saves a follow-up comment and reopens the lead until its activity feed lists that comment. The
 * Firebase test also reads the lead tree from the Firebase endpoint to check the call's recorded
 * duration.
 */
package com.evraro.autobiz.activities.followup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.enquiry.FragmentBookDetailsTest;
import com.evraro.autobiz.activities.enquiry.FragmentEnquiryDetails;
import com.evraro.autobiz.fragments.MyLeadsContainerFragmentTest;
import com.evraro.autobiz.start.StartApp;
import com.evraro.stubserver.BackEndStub;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** A lead called and given a follow-up from its details, opened from the lead list: the follow-up shows in the lead's activity feed, in either mode. */
@Config(application = ApplicationTradingCars.class)
@RunWith(RobolectricTestRunner.class)
public class FragmentFollowUpTest {
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    @Test
    public void aFollowUpAddedInFirebaseModeShowsInTheLeadsActivityFeed() throws Exception {
        ActivityDashboardDrawer activity = (ActivityDashboardDrawer) StartApp.passDataDownload(StartApp.signIn("field", "field123"));

        callAndFollowUpFromTheLeadList(FragmentBookDetailsTest.openLeadList(activity), "wants a test drive on Sunday");
        // the call, about 65 s off-hook, is in the lead's feed with its length in whole seconds
        String tree = MyLeadsContainerFragmentTest.firebase("GET", "Leads/5/102", null);
        // (?s) lets . match across line breaks in the tree's JSON; either 64 or 65 passes for the
        // 65 s the looper advanced, and the tree itself is the failure message.
        assertTrue(tree, tree.matches("(?s).*\"Duration\":\"6[45]\".*"));
    }

    @Test
    public void aFollowUpAddedInSqlModeShowsInTheLeadsActivityFeed() throws InterruptedException {
        callAndFollowUpFromTheLeadList(FragmentBookDetailsTest.openLeadList("sales", "sales123"), "call again after the salary date");
    }

    /** Opens the first lead's details, calls the lead, adds the follow-up and waits for it in the details' activity feed. */
    private static void callAndFollowUpFromTheLeadList(ActivityDashboardDrawer activity, String comment) throws InterruptedException {
        FragmentBookDetailsTest.openLeadsEnquiryPage(activity);
        Fragment details = activity.getSupportFragmentManager().findFragmentByTag(FragmentEnquiryDetails.TAG);
        // Granted before the tap, so the call button finds the permission already held.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        StartApp.tap(details.getView().findViewById(R.id.rlCallBtn));
        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Off-hook, then 65 s of looper time, then idle again: the looper clock, not the wall
        // clock, runs through the call.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // One more second of looper time lets anything posted on the return to idle run before the
        // follow-up tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        StartApp.tap(details.getView().findViewById(R.id.rlFollowUpBtn));
        Fragment followUp = activity.getSupportFragmentManager().findFragmentByTag(FragmentFollowUp.TAG);
        ((EditText) followUp.getView().findViewById(R.id.edtFollowupComment)).setText(comment);
        StartApp.tap(followUp.getView().findViewById(R.id.btnAddFollowUp));
        // the screen closes itself once the follow-up is saved; the lead, opened again from the list, shows it in its feed
        waitFor(() -> !followUp.isAdded());
        // Popping drops the old details, so the lookup below finds the fragment that the reopening
        // creates.
        activity.getSupportFragmentManager().popBackStackImmediate();
        FragmentBookDetailsTest.openLeadsEnquiryPage(activity);
        details = activity.getSupportFragmentManager().findFragmentByTag(FragmentEnquiryDetails.TAG);
        LinearLayout feed = details.getView().findViewById(R.id.llActFeed);
        waitFor(() -> feedShows(feed, comment));
    }

    private static boolean feedShows(LinearLayout feed, String comment) {
        // Items are matched on the exact text of their comments view; an empty feed returns false.
        for (int i = 0; i < feed.getChildCount(); i++) {
            View item = feed.getChildAt(i);
            if (comment.equals(((TextView) item.findViewById(R.id.comments)).getText().toString())) return true;
        }
        return false;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 400 passes of 50 ms, about 20 s of real time. Each pass idles the main looper so
        // posted callbacks run, and the condition is checked before the first sleep.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more, so a condition still false after the last pass fails the test.
        assertTrue(done.getAsBoolean());
    }
}
