package com.evraro.autobiz.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.evraro.autobiz.R;
import com.evraro.autobiz.ReactNative.UtilsModule;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.ActivityFilter;
import com.evraro.autobiz.activities.ActivityFilterTest;
import com.evraro.autobiz.activities.ActivitySettings;
import com.evraro.autobiz.activities.enquiry.FragmentEnquiryList;
import com.evraro.autobiz.activities.followup.FragmentFollowUp;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;
import com.evraro.autobiz.start.StartApp;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.stubserver.BackEndStub;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * My Leads, opened with the dashboard toolbar's ibAddTd: its first tab (New) lists the user's new leads, its tabs' titles
 * count each bucket's leads (also after a change from the Firebase tree), its filter and search narrow the lists, a row's
 * icons open the lead's follow-up and details, and leads added with its add button show on its New tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MyLeadsContainerFragmentTest {
    /** Each test starts from the seed data: the Firebase-mode test renames the customer whom the SQL-mode test expects. */
    @Rule
    public BackEndStub server = new BackEndStub();

    @Test
    public void inSqlModeTheTabListsTheServersLeadsCountsThemOffersTheSearchAndARowOpensTheLead() throws InterruptedException {
        Activity dashboard = StartApp.signIn("sales", "sales123");
        ActivityFilterTest.addSellerLead("Ravi Rao");
        shadowOf(dashboard).clickMenuItem(R.id.ibAddTd);
        ActivityFilterTest.awaitLeads(dashboard, "Asha Buyer", "Ravi Rao");
        assertTabTitles(dashboard, "New (2)", "Call Today (0)", "Personal Visit (0)", "Pending (0)", "Booked (0)", "All (2)");

        Toolbar toolbar = dashboard.findViewById(R.id.id_toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.menu_search).getActionView() instanceof SearchView);

        // the row's follow-up icon opens the follow-up over the list
        View row = ((RecyclerView) dashboard.findViewById(R.id.lvViewEnquiry)).getChildAt(0);
        StartApp.tap(row.findViewById(R.id.iv_follow_up));
        assertNotNull(((ActivityDashboardDrawer) dashboard).getSupportFragmentManager().findFragmentByTag(FragmentFollowUp.TAG));
        dashboard.onBackPressed();

        StartApp.tap(row.findViewById(R.id.rl_card_view));
        Fragment details = ((ActivityDashboardDrawer) dashboard).getSupportFragmentManager().findFragmentByTag("FragmentEnquiryDetails");
        assertEquals("702", ((EnquiryListObject) details.getArguments().getSerializable("enqId")).getTC_LeadId());

        // the toolbar's My Leads, tapped over the lead's details, goes back to the list, and tapped on the list keeps it
        FragmentManager screens = ((ActivityDashboardDrawer) dashboard).getSupportFragmentManager();
        shadowOf(dashboard).clickMenuItem(R.id.ibAddTd);
        assertTrue(StartApp.await(() -> screens.findFragmentById(R.id.main_content_frame) instanceof MyLeadsContainerFragment));
        shadowOf(dashboard).clickMenuItem(R.id.ibAddTd);
        ActivityFilterTest.awaitLeads(dashboard, "Asha Buyer", "Ravi Rao");
        assertTrue(screens.findFragmentById(R.id.main_content_frame) instanceof MyLeadsContainerFragment);
    }

    @Test
    public void inFirebaseModeTheTabListsTheFirebaseLeadsAndCountsThem() throws Exception {
        Activity dashboard = StartApp.passDataDownload(StartApp.signIn("field", "field123"));
        // the dashboard's "New" counter (its JS calls navigateToFilteredMyTask) lists the lead (its coach mark seen before); Back, then My Leads
        SharedPrefs.putBooleanPref(dashboard, SharedPrefs.authenticationDetailsKey, SharedPrefs.coachMarksShownLeadListKey, true);
        UtilsModule utils = StartApp.utilsModule(dashboard);
        Method newCounter = UtilsModule.class.getDeclaredMethod("navigateToFilteredMyTask", int.class, boolean.class, String.class);
        newCounter.setAccessible(true);
        newCounter.invoke(utils, 2, true, "");
        ActivityFilterTest.awaitLeads(dashboard, "Asha Buyer");
        dashboard.onBackPressed();
        assertTrue(StartApp.await(() -> dashboard.findViewById(R.id.lvViewEnquiry) == null));
        shadowOf(dashboard).clickMenuItem(R.id.ibAddTd);
        ActivityFilterTest.awaitLeads(dashboard, "Asha Buyer");
        assertTabTitles(dashboard, "New (1)", "Call Today (0)", "Personal Visit (0)", "Pending (0)", "Booked (0)", "All (1)");

        // the customer renamed from the lead's details reaches the list through the Firebase tree; the titles keep their counts
        StartApp.tap(((RecyclerView) dashboard.findViewById(R.id.lvViewEnquiry)).getChildAt(0).findViewById(R.id.rl_card_view));
        StartApp.tap(dashboard.findViewById(R.id.btn_edit));
        ((EditText) dashboard.findViewById(R.id.etCustName)).setText("Asha Pillai");
        StartApp.tap(dashboard.findViewById(R.id.btn_collapse));
        assertTrue(StartApp.await(() -> ShadowToast.showedToast(dashboard.getString(R.string.enquiry_enq_cust_success))));
        dashboard.onBackPressed();
        ActivityFilterTest.awaitLeads(dashboard, "Asha Pilla...");
        assertTabTitles(dashboard, "New (1)", "Call Today (0)", "Personal Visit (0)", "Pending (0)", "Booked (0)", "All (1)");

        // signed out and in again, the open list shows a lead put under field's node (as the owner's assigning does)
        StartApp.openDrawerGroup(dashboard, "Settings", ActivitySettings.TAG);
        StartApp.tap(dashboard.findViewById(R.id.btnLogout));
        Activity again = StartApp.passDataDownload(StartApp.login(StartApp.next(dashboard), "field", "field123"));
        shadowOf(again).clickMenuItem(R.id.ibAddTd);
        ActivityFilterTest.awaitLeads(again, "Asha Pilla...");
        String lead = firebase("GET", "Leads/5/102/701", null).replace("\"701\"", "\"799\"").replace("Asha Pillai", "Kiran Kale");
        firebase("PUT", "Leads/5/102/799", lead);
        ActivityFilterTest.awaitLeads(again, "Kiran Kale", "Asha Pilla...");
        assertTabTitles(again, "New (2)", "Call Today (0)", "Personal Visit (0)", "Pending (0)", "Booked (0)", "All (2)");
    }

    /**
     * field's leads 701 (New, Maruti Swift ZXi), 704 (Pending, Maruti Swift LXi, put under field's node) and 705 (due
     * tomorrow, Maruti Swift LXi, with no creation date): the dashboard's Pending counter lists only 704 at each visit,
     * My Leads' car filter leaves only 701, on its New tab and on All, with counts to match, its Reset brings all back,
     * 705 on All alone, and its search lists only the searched lead.
     */
    @Test
    public void inFirebaseModeTheCounterTheCarFilterAndTheSearchListOnlyTheirLeads() throws Exception {
        ActivityDashboardDrawer dashboard = (ActivityDashboardDrawer) StartApp.passDataDownload(StartApp.signIn("field", "field123"));
        SharedPrefs.putBooleanPref(dashboard, SharedPrefs.authenticationDetailsKey, SharedPrefs.coachMarksShownLeadListKey, true);
        SimpleDateFormat due = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
        firebase("PUT", "Leads/5/102/704", firebase("GET", "Leads/5/102/701", null).replace("\"701\"", "\"704\"").replace("Asha Buyer", "Kiran Rao")
                .replace("\"CallType\":\"1\"", "\"CallType\":\"2\"").replace("Swift ZXi\"", "Swift LXi\"")
                .replaceAll("\"NextFollowUpDate\":\"[^\"]*\"", "\"NextFollowUpDate\":\"" + due.format(System.currentTimeMillis() - 86_400_000L) + "\""));
        // 705 is 704 due tomorrow, with no creation date
        String upcoming = firebase("GET", "Leads/5/102/704", null).replace("\"704\"", "\"705\"").replace("Kiran Rao", "Meera Das")
                .replaceAll("\"NextFollowUpDate\":\"[^\"]*\"", "\"NextFollowUpDate\":\"" + due.format(System.currentTimeMillis() + 86_400_000L) + "\"")
                .replaceAll("\"LeadCreationDate\":\"[^\"]*\"", "\"LeadCreationDate\":\"\"");
        Method counter = UtilsModule.class.getDeclaredMethod("navigateToFilteredMyTask", int.class, boolean.class, String.class);
        counter.setAccessible(true);
        for (int visit = 0; visit < 2; visit++) {
            counter.invoke(StartApp.utilsModule(dashboard), 5, true, "");
            ActivityFilterTest.awaitLeads(dashboard, "Kiran Rao");
            dashboard.onBackPressed();
            assertTrue(StartApp.await(() -> dashboard.findViewById(R.id.lvViewEnquiry) == null));
        }

        firebase("PUT", "Leads/5/102/705", upcoming);
        shadowOf(dashboard).clickMenuItem(R.id.ibAddTd);
        ActivityFilterTest.awaitLeads(dashboard, "Asha Buyer");
        // the filter by car: New (1) lists 701, All (1) too, every other tab (0)
        filterMyLeads(dashboard, "Maruti Swift ZXi");
        assertTabTitles(dashboard, "New (1)", "Call Today (0)", "Personal Visit (0)", "Pending (0)", "Booked (0)", "All (1)");
        ActivityFilterTest.awaitLeads(dashboard, "Asha Buyer");
        StartApp.tap(((TabLayout) dashboard.findViewById(R.id.id_tab_bar)).getTabAt(5).view);
        MyLeadsContainerFragment container = (MyLeadsContainerFragment) dashboard.getSupportFragmentManager().findFragmentByTag(dashboard.getString(R.string.myLeadsContainerFragment));
        RecyclerView all = container.pagerAdapter.getItem(5).getView().findViewById(R.id.lvViewEnquiry);
        assertTrue(StartApp.await(() -> all.getAdapter().getItemCount() == 1));
        filterMyLeads(dashboard, null);
        assertTabTitles(dashboard, "New (1)", "Call Today (0)", "Personal Visit (0)", "Pending (1)", "Booked (0)", "All (3)");

        // then My Leads' search box: the picked suggestion's list holds only that lead
        Toolbar toolbar = dashboard.findViewById(R.id.id_toolbar);
        toolbar.getMenu().findItem(R.id.menu_search).expandActionView();
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView();
        search.setQuery("Kiran", false);
        assertTrue(StartApp.await(() -> search.getSuggestionsAdapter().getCount() == 1));
        ((AutoCompleteTextView) search.findViewById(androidx.appcompat.R.id.search_src_text)).getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertTrue(StartApp.await(() -> dashboard.getSupportFragmentManager().findFragmentByTag(FragmentEnquiryList.TAG) != null));
        RecyclerView found = dashboard.getSupportFragmentManager().findFragmentByTag(FragmentEnquiryList.TAG).getView().findViewById(R.id.lvViewEnquiry);
        assertTrue(StartApp.await(() -> found.getAdapter().getItemCount() == 1 && found.getChildCount() == 1
                && "Kiran Rao".equals(((TextView) found.getChildAt(0).findViewById(R.id.tv_lead_name)).getText().toString())));
        // the found list's own search (its box holds the picked name), opened, suggests the names typed into it
        MenuItem listSearch = null;
        for (int i = 0; i < toolbar.getMenu().size(); i++) {
            View box = toolbar.getMenu().getItem(i).getActionView();
            if (box instanceof SearchView && "Kiran Rao".contentEquals(((SearchView) box).getQuery())) listSearch = toolbar.getMenu().getItem(i);
        }
        listSearch.expandActionView();
        SearchView listBox = (SearchView) listSearch.getActionView();
        assertTrue(StartApp.shownAfterScrolling(listBox));
        listBox.setQuery("Buyer", false);
        assertTrue(StartApp.await(() -> listBox.getSuggestionsAdapter().getCount() == 1));
    }

    /** Taps My Leads' filter icon; on the filter screen types the car and taps Filter, or with no car taps Reset; hands its answer back. */
    private static void filterMyLeads(Activity dashboard, String car) {
        StartApp.tap(dashboard.findViewById(R.id.id_toolbar_item_filter));
        ShadowActivity.IntentForResult request = shadowOf(dashboard).getNextStartedActivityForResult();
        ActivityFilter filter = Robolectric.buildActivity(ActivityFilter.class, request.intent).setup().get();
        if (car == null) {
            StartApp.tap(filter.findViewById(R.id.id_toolbar_item_reset));
        } else {
            ((EditText) filter.findViewById(R.id.et_select_car)).setText(car);
            StartApp.tap(filter.findViewById(R.id.btn_submit));
        }
        shadowOf(dashboard).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
    }

    /** Reads or writes a node of the Firebase stand-in's tree, as another device would. */
    public static String firebase(String method, String path, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("https://autobiz-db.firebaseio.example/" + path + ".json").openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The new-car dealer adds two leads with the container's add button; back on the tabs, the New tab lists all three new leads. */
    @Test
    public void theNewCarDealersAddedLeadsShowOnTheNewTab() throws InterruptedException {
        ActivityDashboardDrawer dashboard = (ActivityDashboardDrawer) StartApp.signIn("ncd", "ncd123");
        shadowOf(dashboard).clickMenuItem(R.id.ibAddTd);
        ActivityFilterTest.awaitLeads(dashboard, "Vik Newcar");
        MyLeadsContainerFragment container = (MyLeadsContainerFragment) dashboard.getSupportFragmentManager().findFragmentByTag(dashboard.getString(R.string.myLeadsContainerFragment));
        addLead(dashboard, container, "Nina Nair", "9844444444");
        addLead(dashboard, container, "Omar Oak", "9855555555");
        assertTabTitles(dashboard, "New (3)", "Call Today (0)", "Personal Visit (0)", "Pending (0)", "Booked (0)", "All (3)");

        // back on the tabs, the container shows the New tab, which lists the three new leads
        TabLayout tabs = dashboard.findViewById(R.id.id_tab_bar);
        assertEquals("New (3)", String.valueOf(tabs.getTabAt(tabs.getSelectedTabPosition()).getText()));
        RecyclerView shown = container.pagerAdapter.getItem(container.viewPager.getCurrentItem()).getView().findViewById(R.id.lvViewEnquiry);
        assertTrue(StartApp.await(() -> shown.getAdapter().getItemCount() == 3 && StartApp.shownAfterScrolling(shown)));
    }

    /** Taps the container's add button, fills the new-car lead form (a name, a mobile, a car picked from the search) and taps Done. */
    private static void addLead(ActivityDashboardDrawer dashboard, MyLeadsContainerFragment container, String name, String mobile) {
        StartApp.tap(((ViewGroup) container.getView()).getChildAt(2)); // the container's own add button, below its tabs
        assertTrue(StartApp.await(() -> dashboard.findViewById(R.id.btCustomerDone) != null));
        ((EditText) dashboard.findViewById(R.id.etCustNm)).setText(name);
        ((EditText) dashboard.findViewById(R.id.etContactNum)).setText(mobile);
        AutoCompleteTextView car = dashboard.findViewById(R.id.et_select_car);
        car.setText("Swift");
        assertTrue(StartApp.await(() -> car.getAdapter() != null && car.getAdapter().getCount() > 0));
        car.getOnItemClickListener().onItemClick(null, car, 0, 0);
        StartApp.tap(dashboard.findViewById(R.id.btCustomerDone));
        assertTrue(StartApp.await(() -> dashboard.findViewById(R.id.btCustomerDone) == null));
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
