package com.evraro.autobiz.activities.enquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.ReactNative.UtilsModule;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.start.StartApp;
import com.evraro.localdatautils.LocalDBCache;
import com.evraro.stubserver.BackEndStub;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;

/** Closing a lead's only enquiry from its page closes the lead: it leaves the local cache and its details screen. */
@Config(application = ApplicationTradingCars.class)
@RunWith(RobolectricTestRunner.class)
public class InquiryPagerFragmentTest {
    /** Each test starts from the seed data: each closes lead 702. */
    @Rule
    public BackEndStub server = new BackEndStub();

    @Test
    public void closingTheLastEnquiryClosesTheLead() throws InterruptedException {
        ActivityDashboardDrawer activity = FragmentBookDetailsTest.openLeadList("sales", "sales123");

        // Lead 702 has one enquiry; its page's close button opens the React close screen.
        View page = FragmentBookDetailsTest.openLeadsEnquiryPage(activity);
        assertEquals(1, LocalDBCache.getInquiriesCacheManager().getInquiries(activity, "TC_LeadId='702'", null, 10).size());
        StartApp.tap(page.findViewById(R.id.btLeadClose1));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("ReactLostCasesDispositions"));

        // The close screen's JS (not in the project) reports the closed enquiry through the bridge.
        UtilsModule utils = StartApp.utilsModule(activity);
        // the list's refresh that the close starts asks the server again: held back, so the cache is read as the close left it
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        utils.closeLeadPopFragments("702");
        assertEquals(0, LocalDBCache.getInquiriesCacheManager().getInquiries(activity, "TC_LeadId='702'", null, 10).size());
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ReactLostCasesDispositions"));
        Fragment details = activity.getSupportFragmentManager().findFragmentByTag(FragmentEnquiryDetails.TAG);
        assertNull(details);
        assertEquals(activity.getString(R.string.enquiry_lead_close_all), ShadowToast.getTextOfLatestToast());
    }

    /** The same close on the lead opened from its notification, whose details the dashboard opens with no list behind them. */
    @Test
    public void closingTheLastEnquiryOfALeadOpenedFromItsNotificationClosesTheLead() throws InterruptedException {
        ActivityDashboardDrawer list = FragmentBookDetailsTest.openLeadList("sales", "sales123");
        FragmentBookDetailsTest.openLeadsEnquiryPage(list);
        Serializable lead = list.getSupportFragmentManager().findFragmentByTag(FragmentEnquiryDetails.TAG).getArguments().getSerializable("enqId");

        // the notification's tap: the splash screen hands its lead to the dashboard
        Intent tapped = new Intent(ApplicationTradingCars.getInstance(), ActivityDashboardDrawer.class).putExtra("enqId", lead);
        ActivityDashboardDrawer activity = Robolectric.buildActivity(ActivityDashboardDrawer.class, tapped).setup().get();
        StartApp.tap(FragmentBookDetailsTest.shownEnquiryPage(activity).findViewById(R.id.btLeadClose1));
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        StartApp.utilsModule(activity).closeLeadPopFragments("702");
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(activity.getSupportFragmentManager().findFragmentByTag(FragmentEnquiryDetails.TAG));
        assertEquals(activity.getString(R.string.enquiry_lead_close_all), ShadowToast.getTextOfLatestToast());
    }
}
