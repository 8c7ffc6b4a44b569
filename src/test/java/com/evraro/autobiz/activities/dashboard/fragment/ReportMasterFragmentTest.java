package com.evraro.autobiz.activities.dashboard.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.ReactNative.UtilsModule;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.start.StartApp;
import com.evraro.stubserver.BackEndStub;
import com.google.android.material.tabs.TabLayout;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/** The reports screen, opened from the React dashboard, shows the counts the back end makes of the user's leads. */
@Config(application = ApplicationTradingCars.class)
@RunWith(RobolectricTestRunner.class)
public class ReportMasterFragmentTest {
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    /** The new-car sales user's one seeded lead, made today, open, normal, not called yet: the last 30 days count it; every page shows. */
    @Test
    public void showsTheCountsOfTheUsersLeads() throws Exception {
        ActivityDashboardDrawer activity = openReports("ncd", "ncd123");

        Map<String, String> counts = leadCounts(activity, "1");
        assertEquals("1", counts.get("Active Leads"));
        assertEquals("1", counts.get("Normal"));
        assertEquals("0", counts.get("Hot"));
        assertEquals("1", counts.get("Pending First Call"));
        assertEquals("0", counts.get("Bookings"));
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_lead_assigned_count)).getText().toString());

        // each page, its tab tapped, brings every text it shows on screen by scrolling: the monthly summary,
        // the lead report, the lost leads and the employees' performance
        showsEveryPage(activity);
    }

    /** A range picked by hand and applied asks the pages again: nothing was made 300 to 200 days ago. */
    @Test
    public void applyingADateRangeAsksThePagesAgain() throws Exception {
        ActivityDashboardDrawer activity = openReports("ncd", "ncd123");
        leadCounts(activity, "1");

        pickDate(activity, R.id.from_date_text, -300);
        pickDate(activity, R.id.to_date_text, -200);
        StartApp.tap(activity.findViewById(R.id.date_apply));

        assertEquals("0", leadCounts(activity, "0").get("Active Leads"));
        assertEquals("0", ((TextView) activity.findViewById(R.id.tv_lead_assigned_count)).getText().toString());
    }

    /**
     * A used-car dealer's owner has no date filter: the lead report page counts the last month, the branch's three leads;
     * every page shows, the stock report's cards one after another through its arrow.
     */
    @Test
    public void theOwnersLeadReportCountsTheBranchsLeads() throws Exception {
        ActivityDashboardDrawer activity = openReports("owner", "owner123");

        assertEquals("3", leadCounts(activity, "3").get("Active Leads"));
        assertEquals(View.GONE, activity.findViewById(R.id.date_layout).getVisibility());
        showsEveryPage(activity);
        TabLayout tabs = activity.findViewById(R.id.sliding_tabs);
        StartApp.tap(tabs.getTabAt(1).view);
        settle(activity.findViewById(R.id.viewpager));
        ViewPager cards = activity.findViewById(R.id.viewPager_report);
        assertTrue(StartApp.await(() -> cards.getAdapter().getCount() == 4));
        for (int card = 1; card < cards.getAdapter().getCount(); card++) {
            StartApp.tap(activity.findViewById(R.id.ivRightArrow));
            assertEquals(card, cards.getCurrentItem());
            settle(cards);
            assertEveryTextShows(cards);
        }
    }

    /** Left while its pages load (the system closes the dashboard behind another app), the answers that come later crash nothing. */
    @Test
    public void answersAfterTheDashboardClosedAreDropped() throws Exception {
        ApplicationTradingCars app = ApplicationTradingCars.getInstance();
        assertTrue(app.loginWithContext(app, "ncd", "ncd123"));
        ActivityController<ActivityDashboardDrawer> screen = Robolectric.buildActivity(ActivityDashboardDrawer.class).setup();
        Field queue = ApplicationTradingCars.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        RequestQueue network = (RequestQueue) queue.get(app);
        network.stop(); // a slow network: the pages' requests wait
        Method redirect = UtilsModule.class.getDeclaredMethod("redirectToReports");
        redirect.setAccessible(true);
        redirect.invoke(StartApp.utilsModule(screen.get()));
        shadowOf(Looper.getMainLooper()).idle();
        screen.pause().stop().destroy();
        network.start(); // the answers come after the dashboard has gone
        for (int i = 0; i < 20; i++) {
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Taps each page's tab and brings each text of the page on screen. */
    private static void showsEveryPage(ActivityDashboardDrawer activity) {
        TabLayout tabs = activity.findViewById(R.id.sliding_tabs);
        ViewPager pages = activity.findViewById(R.id.viewpager);
        for (int page = 0; page < tabs.getTabCount(); page++) {
            StartApp.tap(tabs.getTabAt(page).view);
            assertEquals(page, pages.getCurrentItem());
            settle(pages);
            assertEveryTextShows(pages);
        }
    }

    /** Plays the pager's scroll to its current page to its end, as the frames that Robolectric does not draw would. */
    private static void settle(ViewPager pager) {
        assertTrue(StartApp.await(() -> {
            pager.computeScroll();
            return pager.getScrollX() == pager.getCurrentItem() * (pager.getWidth() + pager.getPageMargin());
        }));
    }

    /** Scrolls to each text the view shows (on the shown page of a pager) and asserts that it is on screen. */
    private static void assertEveryTextShows(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            assertTrue(((TextView) view).getText() + " is not on screen", StartApp.shownAfterScrolling(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            if (!(view instanceof ViewPager) || child.getLeft() == view.getScrollX()) assertEveryTextShows(child);
        }
    }

    /** Logs in, opens the dashboard and calls redirectToReports as the dashboard's JS does through the bridge. */
    private static ActivityDashboardDrawer openReports(String user, String password) throws Exception {
        ApplicationTradingCars app = ApplicationTradingCars.getInstance();
        assertTrue(app.loginWithContext(app, user, password));
        ActivityDashboardDrawer activity = Robolectric.buildActivity(ActivityDashboardDrawer.class).setup().get();
        UtilsModule utils = StartApp.utilsModule(activity);
        Method redirect = UtilsModule.class.getDeclaredMethod("redirectToReports");
        redirect.setAccessible(true);
        redirect.invoke(utils);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Waits until the Lead Report page shows the wanted total, then reads its rows. */
    private static Map<String, String> leadCounts(ActivityDashboardDrawer activity, String total) throws InterruptedException {
        Map<String, String> counts = new HashMap<>();
        for (int i = 0; i < 200 && !total.equals(counts.get("Total Leads")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            TableLayout table = activity.findViewById(R.id.table_lead_report);
            counts.clear();
            for (int r = 0; table != null && r < table.getChildCount(); r++) {
                TableRow row = (TableRow) table.getChildAt(r);
                counts.put(((TextView) row.getChildAt(0)).getText().toString(), ((TextView) row.getChildAt(1)).getText().toString());
            }
        }
        assertEquals(total, counts.get("Total Leads"));
        return counts;
    }

    /** Taps a date field and sets the date that many days from today in its picker. */
    private static void pickDate(ActivityDashboardDrawer activity, int field, int days) {
        StartApp.tap(activity.findViewById(field));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, days);
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
