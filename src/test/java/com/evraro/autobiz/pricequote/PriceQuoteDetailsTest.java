package com.evraro.autobiz.pricequote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** A price quote from a lead's enquiry: the version's prices come from the back end and add up. */
@Config(application = ApplicationTradingCars.class)
@RunWith(RobolectricTestRunner.class)
public class PriceQuoteDetailsTest {
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    @Test
    public void theFinalAmountIsExShowroomPlusRegistrationPlusInsurance() throws InterruptedException {
        openQuote("sales", "sales123", false);
    }

    /** Sent without a lead, the quote asks for the customer: the list shows the user's customers, and a tap on one picks it. */
    @Test
    public void sendingListsTheCustomersToTapOn() throws InterruptedException {
        ActivityDashboardDrawer activity = openQuote("ncdowner", "ncdowner123", true);
        activity.findViewById(R.id.sendPriceQuote).performClick();
        ListView customers = null;
        for (int i = 0; i < 200 && (customers == null || customers.getChildCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            customers = activity.findViewById(R.id.active_customer_list);
        }

        // a touch at the first row's middle reaches it (a placeholder view once left the list 0 px)
        View row = customers.getChildAt(0);
        String name = ((TextView) row.findViewById(R.id.tv_cus_name)).getText().toString();
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to send price quote to " + name + " ?",
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
    }

    /** Logs in, opens the quote of the Swift LXi and waits for its prices. */
    private static ActivityDashboardDrawer openQuote(String user, String password, boolean displayCustomerList) throws InterruptedException {
        ApplicationTradingCars app = ApplicationTradingCars.getInstance();
        assertTrue(app.loginWithContext(app, user, password));
        ActivityDashboardDrawer activity = Robolectric.buildActivity(ActivityDashboardDrawer.class).setup().get();

        Bundle b = new Bundle();
        b.putString("ModelId", "10");
        b.putInt("VersionId", 100);
        b.putString("makeNames", "Maruti");
        b.putString("modelName", "Swift");
        b.putString("versionName", "LXi");
        b.putString("inquiryId", "1");
        b.putBoolean("displayCustomerList", displayCustomerList);
        activity.addFragmentWithArgs(PriceQuoteDetails.class.getSimpleName(), true, b, new PriceQuoteDetails());
        String total = "";
        for (int i = 0; i < 200 && !total.equals("669,000"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            TextView finalPrice = activity.findViewById(R.id.txtFinalPrice);
            total = finalPrice == null ? "" : finalPrice.getText().toString();
        }

        // LXi: 600,000 ex-showroom + 48,000 registration + 21,000 insurance
        assertEquals("669,000", total);
        return activity;
    }
}
