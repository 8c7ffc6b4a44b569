/*
 * Runs a lead search in SQL mode against the stub back end. It logs in and adds a seller lead
 * through helpers of other test classes, then opens the single-tab enquiry list on the dashboard
 * and waits until both leads are listed. It types a partial name into the toolbar's search view,
 * polls until the suggestions adapter has rows, and checks the single suggestion. Finally it fires
 * the drop-down's item click and waits until only that lead is listed.
 */
package com.evraro.autobiz.activities.LeadsSearch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.ActivityFilterTest;
import com.evraro.autobiz.activities.enquiry.FragmentEnquirySingleTab;
import com.evraro.autobiz.activities.enquiry.SMSDialogFragmentTest;
import com.evraro.stubserver.BackEndStub;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Searching leads (SQL mode): typing part of a name offers the server's suggestion, and picking it lists only that lead. */
@Config(application = ApplicationTradingCars.class)
@RunWith(RobolectricTestRunner.class)
public class LeadsSearchTest {
    /**
     * A class rule, so one stub back end serves the login, the added lead, the listing and the
     * suggestion query.
     */
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    @Test
    public void aPickedSuggestionListsOnlyThatLead() throws InterruptedException {
        SMSDialogFragmentTest.login("sales", "sales123");
        ActivityFilterTest.addSellerLead("Ravi Rao");

        ActivityDashboardDrawer activity = Robolectric.buildActivity(ActivityDashboardDrawer.class).setup().get();
        Bundle args = new Bundle();
        args.putInt("setToBookingItem", 0);
        activity.addFragmentWithArgs(FragmentEnquirySingleTab.logTag, true, args, new FragmentEnquirySingleTab());
        // Both leads must be listed before searching, so a narrower list later shows that the
        // search filtered it.
        ActivityFilterTest.awaitLeads(activity, "Asha Buyer", "Ravi Rao");

        Toolbar toolbar = activity.findViewById(R.id.id_toolbar);
        // The search item is expanded before its action view is fetched and given a query, as a
        // user tapping the search icon would.
        toolbar.getMenu().findItem(R.id.menu_search).expandActionView();
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView();
        // false sets the text without submitting it, so only suggestions are requested.
        search.setQuery("ravi", false);
        // Polls up to 200 × 50 ms = 10 s for the server's suggestions to reach the adapter.
        for (int i = 0; i < 200 && search.getSuggestionsAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Cursor suggestions = search.getSuggestionsAdapter().getCursor();
        // Exactly one row: the typed part must match only one of the two leads.
        assertEquals(1, suggestions.getCount());
        suggestions.moveToPosition(0);
        // Column index 1 of the cursor is read as the suggestion text.
        assertEquals("Ravi Rao", suggestions.getString(1));

        // The user taps that row of the search box's drop-down (drawing the row has moved the cursor onto it).
        AutoCompleteTextView box = search.findViewById(androidx.appcompat.R.id.search_src_text);
        // The listener is called directly with position 0; no parent view or id is passed.
        box.getOnItemClickListener().onItemClick(null, null, 0, 0);
        ActivityFilterTest.awaitLeads(activity, "Ravi Rao");
    }
}
