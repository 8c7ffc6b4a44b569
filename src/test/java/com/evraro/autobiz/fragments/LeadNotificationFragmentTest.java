/*
 * Creates a lead as the sales user through WebService directly, then signs in as the owner and
 * waits for the dashboard's notification badge to read 1. Tapping the bell opens the notification
 * list, and tapping its one row opens that lead's details and empties the list. waitFor drains the
 * main looper between checks, so each step sees the server's answers.
 */
package com.evraro.autobiz.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;
import com.evraro.autobiz.start.StartApp;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.json.Parser;
import com.evraro.stubserver.BackEndStub;
import com.evraro.webservice.WebService;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.function.Supplier;

/**
 * A sales executive adds a lead, so the stand-in notifies the dealer principal; the principal taps the toolbar bell,
 * sees the notification in the inbox and taps it: the lead's details open and the notification is read.
 */
@Config(application = ApplicationTradingCars.class)
@RunWith(RobolectricTestRunner.class)
public class LeadNotificationFragmentTest {
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    @Test
    public void theBellListsTheNotificationAndOpensItsLead() throws Exception {
        ApplicationTradingCars app = ApplicationTradingCars.getInstance();
        assertTrue(app.loginWithContext(app, "sales", "sales123"));
        HashMap<String, Object> buyer = new HashMap<>();
        buyer.put("CustomerName", "Meera");
        buyer.put("CustomerMobile", "9844444444");
        buyer.put("InquirySourceId", "1");
        buyer.put("VersionId", "101");
        // Posts the buyer map under the sales user's key. The status must be success, and
        // response.leadId is kept so it can be matched against the details screen at the end.
        String added = WebService.getInstance().sendDataWithParams(app.getKey(), buyer);
        assertEquals("success", Parser.parseResponseStatus(added));
        String leadId = new JSONObject(added).getJSONObject("response").getString("leadId");

        // Logging in again switches the application's session to the owner before the activity is
        // built.
        assertTrue(app.loginWithContext(app, "owner", "owner123"));
        // Marks the details coach marks as already shown, so they do not appear on the dashboard.
        SharedPrefs.putBooleanPref(app, SharedPrefs.authenticationDetailsKey, SharedPrefs.coachMarksShownDetailsKey, true);
        ActivityDashboardDrawer activity = Robolectric.buildActivity(ActivityDashboardDrawer.class).setup().get();
        TextView badge = waitFor(() -> {
            TextView count = activity.findViewById(R.id.tv_count_notification);
            // The badge must read exactly "1"; contentEquals compares the CharSequence without
            // converting it first.
            return count != null && "1".contentEquals(count.getText()) ? count : null;
        });

        StartApp.tap(activity.findViewById(R.id.iv_ic_lead_notification));
        RecyclerView inbox = waitFor(() -> {
            Fragment inboxScreen = activity.getSupportFragmentManager().findFragmentByTag(activity.getString(R.string.leadnotificationfragment));
            // The fragment's root view is itself the RecyclerView, so the cast fails if the root
            // is anything else.
            RecyclerView list = inboxScreen == null ? null : (RecyclerView) inboxScreen.getView();
            return list != null && list.getChildCount() == 1 ? list : null;
        });
        assertEquals("Meera", ((TextView) inbox.getChildAt(0).findViewById(R.id.tv_lead_name)).getText().toString());

        StartApp.tap(inbox.getChildAt(0));
        // The list empties once the notification counts as read, so the details fragment is looked
        // up only after that.
        waitFor(() -> inbox.getAdapter().getItemCount() == 0 ? inbox : null);
        Fragment details = activity.getSupportFragmentManager().findFragmentByTag("FragmentEnquiryDetails");
        // The details screen receives the lead as a serialized EnquiryListObject under the enqId
        // argument.
        assertEquals(leadId, ((EnquiryListObject) details.getArguments().getSerializable("enqId")).getTC_LeadId());
    }

    /**
     * Makes at most 200 checks with 50 ms sleeps, about ten seconds, and throws an AssertionError
     * on timeout instead of returning null.
     */
    private static <T> T waitFor(Supplier<T> check) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T found = check.get();
            if (found != null) return found;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
