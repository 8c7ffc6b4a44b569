package com.evraro.autobiz.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.enquiry.FragmentEnquirySingleTab;
import com.evraro.autobiz.activities.enquiry.SMSDialogFragmentTest;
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
        addSellerLead("Ravi Rao");

        ActivityDashboardDrawer activity = Robolectric.buildActivity(ActivityDashboardDrawer.class).setup().get();
        Bundle args = new Bundle();
        args.putInt("setToBookingItem", 0);
        activity.addFragmentWithArgs(FragmentEnquirySingleTab.logTag, true, args, new FragmentEnquirySingleTab());
        awaitLeads(activity, "Asha Buyer", "Ravi Rao");

        shadowOf(activity).clickMenuItem(R.id.id_toolbar_item_filter);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ActivityFilter.class.getName(), request.intent.getComponent().getClassName());
        ActivityFilter filter = Robolectric.buildActivity(ActivityFilter.class, request.intent).setup().get();
        filter.findViewById(R.id.tv_seller).performClick();
        filter.findViewById(R.id.btn_submit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());

        awaitLeads(activity, "Ravi Rao");
    }

    /** Adds a seller lead for the signed-in user beside the seeded buyer lead 702, sent the way FragmentAddLead sends one. */
    public static void addSellerLead(String name) {
        HashMap<String, Object> seller = new HashMap<>();
        seller.put("CustomerName", name);
        seller.put("CustomerMobile", "9833333333");
        seller.put("InquirySourceId", "1");
        WebService.getInstance().verifyOtp(ApplicationTradingCars.getInstance().getKey(), seller);
    }

    /** Waits (bounded) until the lead list shows the leads of the given names, in that order. */
    public static void awaitLeads(Activity activity, String... names) throws InterruptedException {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 200 && !shown.equals(Arrays.asList(names)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            shown.clear();
            RecyclerView list = activity.findViewById(R.id.lvViewEnquiry);
            if (list == null) continue;
            list.layout(0, 0, 1000, 2000);
            for (int c = 0; c < list.getChildCount(); c++) {
                shown.add(((TextView) list.getChildAt(c).findViewById(R.id.tv_lead_name)).getText().toString());
            }
        }
        assertEquals(Arrays.asList(names), shown);
    }
}
