package com.evraro.autobiz.activities.followup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.leaddetail.LeadDetailsContract;
import com.evraro.autobiz.activities.leaddetail.LeadDetailsPresenter;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;
import com.evraro.stubserver.BackEndStub;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** A follow-up added through the follow-up screen, as the lead's details then read it from the activity feed, in either mode. */
@Config(application = ApplicationTradingCars.class)
@RunWith(RobolectricTestRunner.class)
public class FragmentFollowUpTest {
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    @Test
    public void aFollowUpAddedInFirebaseModeShowsInTheLeadsActivityFeed() throws InterruptedException {
        ApplicationTradingCars app = ApplicationTradingCars.getInstance();
        assertTrue(app.loginWithContext(app, "field", "field123"));

        Map<String, Object> entry = addFollowUpAndReadTheFeed("701", "wants a test drive on Sunday");

        assertEquals("wants a test drive on Sunday", entry.get("ActionComments"));
        assertNotNull(entry.get("Action"));
        assertNotNull(entry.get("ActionTakenOn"));
    }

    @Test
    public void aFollowUpAddedInSqlModeShowsInTheLeadsActivityFeed() throws InterruptedException {
        ApplicationTradingCars app = ApplicationTradingCars.getInstance();
        assertTrue(app.loginWithContext(app, "sales", "sales123"));

        Map<String, Object> entry = addFollowUpAndReadTheFeed("702", "call again after the salary date");

        assertEquals("call again after the salary date", entry.get("ActionComments"));
        assertNotNull(entry.get("Action"));
    }

    /** Adds the follow-up through the screen, as a lead card opens it, then reads the lead's newest feed entry. */
    private static Map<String, Object> addFollowUpAndReadTheFeed(String leadId, String comment) throws InterruptedException {
        ActivityDashboardDrawer activity = Robolectric.buildActivity(ActivityDashboardDrawer.class).setup().get();
        EnquiryListObject lead = new EnquiryListObject();
        lead.setTC_LeadId(leadId);
        lead.setCustomerName("Ravi Kumar");
        lead.setTC_InquiryStatusId("2");
        FragmentFollowUp fragment = new FragmentFollowUp();
        Bundle args = new Bundle();
        args.putSerializable("enqLeadId", lead);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.main_content_frame, fragment, FragmentFollowUp.TAG).addToBackStack(null).commit();
        new FollowUpPresenter(fragment);
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) fragment.getView().findViewById(R.id.edtFollowupComment)).setText(comment);
        fragment.getView().findViewById(R.id.btnAddFollowUp).performClick();
        // the screen closes itself once the follow-up is saved
        waitFor(() -> !fragment.isAdded());

        final List<Map<String, Object>> feed = new ArrayList<>();
        new LeadDetailsPresenter(new LeadDetailsContract.View() {
            @Override
            public void showError(Object error) {
            }

            @Override
            public void showSuccess(Object result, int resultCode) {
                feed.addAll(((ArrayList<ArrayList<Map<String, Object>>>) ((Map<String, Object>) result).get("arrays")).get(4));
            }

            @Override
            public void setPresenter(LeadDetailsContract.Presenter presenter) {
            }
        }).fetchLeadDetails(leadId);
        waitFor(() -> !feed.isEmpty());
        Map<String, Object> newest = feed.get(0);
        for (Map<String, Object> entry : feed) {
            if (comment.equals(entry.get("ActionComments"))) newest = entry;
        }
        return newest;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
