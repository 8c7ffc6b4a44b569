package com.evraro.autobiz.activities.enquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.ActivityFilterTest;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;
import com.evraro.autobiz.start.StartApp;
import com.evraro.stubserver.BackEndStub;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The active leads list shows the leads assigned to the signed-in user and a row's tap opens the lead: a CRE's home, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class FragmentEnquirySingleTabTest {
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    @Test
    public void theCresHomeListsTheCresLeads() throws InterruptedException {
        Activity dashboard = StartApp.signIn("cre", "cre123");
        assertTrue(dashboard instanceof ActivityDashboardDrawer);

        // Of the seeded leads only 704 (Kiran Rao) is assigned to the CRE, user 103.
        ActivityFilterTest.awaitLeads(dashboard, "Kiran Rao");

        // a tap on the lead's row opens its details
        StartApp.tap(((RecyclerView) dashboard.findViewById(R.id.lvViewEnquiry)).getChildAt(0).findViewById(R.id.rl_card_view));
        Fragment details = ((ActivityDashboardDrawer) dashboard).getSupportFragmentManager().findFragmentByTag(FragmentEnquiryDetails.TAG);
        assertEquals("704", ((EnquiryListObject) details.getArguments().getSerializable("enqId")).getTC_LeadId());
    }
}
