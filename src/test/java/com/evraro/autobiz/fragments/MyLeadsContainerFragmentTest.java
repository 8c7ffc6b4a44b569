package com.evraro.autobiz.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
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

/** My Leads, opened with the dashboard toolbar's ibAddTd: its first tab (New) lists the user's new leads. */
@RunWith(RobolectricTestRunner.class)
public class MyLeadsContainerFragmentTest {
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    @Test
    public void inSqlModeTheTabListsTheServersLeadsOffersTheSearchAndARowOpensTheLead() throws InterruptedException {
        Activity dashboard = StartApp.signIn("sales", "sales123");
        ActivityFilterTest.addSellerLead("Ravi Rao");
        shadowOf(dashboard).clickMenuItem(R.id.ibAddTd);
        ActivityFilterTest.awaitLeads(dashboard, "Asha Buyer", "Ravi Rao");

        Toolbar toolbar = dashboard.findViewById(R.id.id_toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.menu_search).getActionView() instanceof SearchView);

        ((RecyclerView) dashboard.findViewById(R.id.lvViewEnquiry)).getChildAt(0).findViewById(R.id.rl_card_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment details = ((ActivityDashboardDrawer) dashboard).getSupportFragmentManager().findFragmentByTag("FragmentEnquiryDetails");
        assertEquals("702", ((EnquiryListObject) details.getArguments().getSerializable("enqId")).getTC_LeadId());
    }

    @Test
    public void inFirebaseModeTheTabListsTheFirebaseLeads() throws InterruptedException {
        Activity dashboard = StartApp.passDataDownload(StartApp.signIn("field", "field123"));
        shadowOf(dashboard).clickMenuItem(R.id.ibAddTd);
        ActivityFilterTest.awaitLeads(dashboard, "Asha Buyer");
    }
}
