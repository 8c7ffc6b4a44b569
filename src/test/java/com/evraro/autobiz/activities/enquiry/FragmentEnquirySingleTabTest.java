package com.evraro.autobiz.activities.enquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.stubserver.BackEndStub;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The active leads list shows the leads assigned to the signed-in user. */
@Config(application = ApplicationTradingCars.class)
@RunWith(RobolectricTestRunner.class)
public class FragmentEnquirySingleTabTest {
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    @Test
    public void listsTheUsersActiveLeads() throws InterruptedException {
        SMSDialogFragmentTest.login("sales", "sales123");
        ActivityDashboardDrawer activity = Robolectric.buildActivity(ActivityDashboardDrawer.class).setup().get();

        Bundle args = new Bundle();
        args.putInt("setToBookingItem", 0);
        activity.addFragmentWithArgs(FragmentEnquirySingleTab.logTag, true, args, new FragmentEnquirySingleTab());
        RecyclerView list = null;
        for (int i = 0; i < 200 && (list == null || list.getAdapter() == null || list.getChildCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            list = activity.findViewById(R.id.lvViewEnquiry);
            if (list != null) list.layout(0, 0, 1000, 2000);
        }
        assertNotNull(list.getAdapter());

        // Of the seeded leads only 702 (Asha Buyer) is assigned to user 101.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Asha Buyer", ((TextView) list.getChildAt(0).findViewById(R.id.tv_lead_name)).getText().toString());
    }
}
