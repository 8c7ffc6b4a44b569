package com.evraro.autobiz.activities.enquiry;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.ActivityFilterTest;
import com.evraro.autobiz.start.StartApp;
import com.evraro.stubserver.BackEndStub;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The active leads list shows the leads assigned to the signed-in user: a CRE's home, from the launcher. */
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
    }
}
