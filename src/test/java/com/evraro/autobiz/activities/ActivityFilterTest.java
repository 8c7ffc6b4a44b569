/*
 * Signs in the sales user, adds a seller lead next to the seeded buyer lead and opens the lead
 * list on the dashboard, which must show both leads. It then drives the filter screen by hand. The
 * toolbar's filter tap must request ActivityFilter for a result, a filter activity is built from
 * that request's intent, and the seller option and submit are tapped. Its result is then fed back
 * to the dashboard, after which only the seller lead may remain. The public static helpers
 * addSellerLead and awaitLeads can also be used from other test classes.
 */
package com.evraro.autobiz.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.enquiry.FragmentBookDetailsTest;
import com.evraro.autobiz.activities.enquiry.SMSDialogFragmentTest;
import com.evraro.autobiz.start.StartApp;
import com.evraro.stubserver.BackEndStub;
import com.evraro.webservice.WebService;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** Filtering leads: the filter screen opened from the lead list's toolbar narrows the list to the chosen lead type. */
@Config(application = ApplicationTradingCars.class)
@RunWith(RobolectricTestRunner.class)
public class ActivityFilterTest {
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    @Test
    public void theSellerFilterLeavesOnlyTheSellerLead() throws InterruptedException {
        SMSDialogFragmentTest.login("sales", "sales123");
        // The lead is added before the dashboard is built, so the first load of the list already
        // holds it.
        addSellerLead("Ravi Rao");
        ActivityDashboardDrawer activity = FragmentBookDetailsTest.openLeadList(Robolectric.buildActivity(ActivityDashboardDrawer.class).setup().get());
        awaitLeads(activity, "Asha Buyer", "Ravi Rao");

        StartApp.tap(activity.findViewById(R.id.id_toolbar_item_filter));
        // Returns the request the filter tap started, whose intent is used both to build the
        // filter and to route its result back.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ActivityFilter.class.getName(), request.intent.getComponent().getClassName());
        ActivityFilter filter = Robolectric.buildActivity(ActivityFilter.class, request.intent).setup().get();
        StartApp.tap(filter.findViewById(R.id.tv_seller));
        StartApp.tap(filter.findViewById(R.id.btn_submit));
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        // The filter activity was built on its own, so its result intent is handed to the
        // dashboard with receiveResult under the same request intent.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());

        awaitLeads(activity, "Ravi Rao");
    }

    /** Adds a seller lead for the signed-in user beside the seeded buyer lead 702, sent the way FragmentAddLead sends one. */
    public static void addSellerLead(String name) {
        HashMap<String, Object> seller = new HashMap<>();
        seller.put("CustomerName", name);
        seller.put("CustomerMobile", "9833333333");
        seller.put("InquirySourceId", "1");
        // Needs the session key of an earlier login, so a login must run first.
        WebService.getInstance().verifyOtp(ApplicationTradingCars.getInstance().getKey(), seller);
    }

    /** Waits (bounded) until the lead list shows the leads of the given names, in that order, each row scrolled to; the list is left at its top. */
    public static void awaitLeads(Activity activity, String... names) throws InterruptedException {
        List<String> shown = new ArrayList<>();
        // Polls up to 200 rounds, 50 ms apart, until the names read equal the expected ones in
        // order. The assertion below then reports the last list read.
        for (int i = 0; i < 200 && !shown.equals(Arrays.asList(names)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            shown.clear();
            RecyclerView list = activity.findViewById(R.id.lvViewEnquiry);
            // The list view may not exist yet, in which case the round is skipped and shown stays
            // empty.
            if (list == null) continue;
            for (int c = 0; c < list.getAdapter().getItemCount(); c++) {
                // A RecyclerView binds only rows near the visible area, so each position is
                // scrolled to and the looper idled before its holder is looked up. A row still
                // unbound is left out of shown, and another round is needed.
                list.scrollToPosition(c);
                shadowOf(Looper.getMainLooper()).idle();
                RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(c);
                if (row != null) shown.add(((TextView) row.itemView.findViewById(R.id.tv_lead_name)).getText().toString());
            }
            list.scrollToPosition(0);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList(names), shown);
    }
}
