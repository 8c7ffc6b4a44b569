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

import com.google.android.material.tabs.TabLayout;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** My Leads, opened with the dashboard toolbar's ibAddTd: its first tab (New) lists the user's new leads, its tabs' titles count each bucket's leads. */
@RunWith(RobolectricTestRunner.class)
public class MyLeadsContainerFragmentTest {
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    @Test
    public void inSqlModeTheTabListsTheServersLeadsCountsThemOffersTheSearchAndARowOpensTheLead() throws InterruptedException {
        Activity dashboard = StartApp.signIn("sales", "sales123");
        ActivityFilterTest.addSellerLead("Ravi Rao");
        shadowOf(dashboard).clickMenuItem(R.id.ibAddTd);
        ActivityFilterTest.awaitLeads(dashboard, "Asha Buyer", "Ravi Rao");
        assertTabTitles(dashboard, "New (2)", "Call Today (0)", "Personal Visit (0)", "Pending (0)", "Booked (0)", "All (2)");

        Toolbar toolbar = dashboard.findViewById(R.id.id_toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.menu_search).getActionView() instanceof SearchView);

        ((RecyclerView) dashboard.findViewById(R.id.lvViewEnquiry)).getChildAt(0).findViewById(R.id.rl_card_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment details = ((ActivityDashboardDrawer) dashboard).getSupportFragmentManager().findFragmentByTag("FragmentEnquiryDetails");
        assertEquals("702", ((EnquiryListObject) details.getArguments().getSerializable("enqId")).getTC_LeadId());
    }

    @Test
    public void inFirebaseModeTheTabListsTheFirebaseLeadsAndCountsThem() throws InterruptedException {
        Activity dashboard = StartApp.passDataDownload(StartApp.signIn("field", "field123"));
        shadowOf(dashboard).clickMenuItem(R.id.ibAddTd);
        ActivityFilterTest.awaitLeads(dashboard, "Asha Buyer");
        assertTabTitles(dashboard, "New (1)", "Call Today", "Personal Visit", "Pending (0)", "Booked (0)", "All (1)");
    }

    /** Waits (bounded) for the tabs' titles, which the list's answer brings after its rows fill. */
    private static void assertTabTitles(Activity dashboard, String... titles) {
        TabLayout tabs = dashboard.findViewById(R.id.id_tab_bar);
        List<String> shown = new ArrayList<>();
        StartApp.await(() -> {
            shown.clear();
            for (int i = 0; i < tabs.getTabCount(); i++) shown.add(String.valueOf(tabs.getTabAt(i).getText()));
            return shown.equals(Arrays.asList(titles));
        });
        assertEquals(Arrays.asList(titles), shown);
    }
}
