package com.evraro.autobiz.pricequote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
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

/** A price quote from a lead's enquiry: the version's prices come from the back end and add up. */
@Config(application = ApplicationTradingCars.class)
@RunWith(RobolectricTestRunner.class)
public class PriceQuoteDetailsTest {
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    @Test
    public void theFinalAmountIsExShowroomPlusRegistrationPlusInsurance() throws InterruptedException {
        ApplicationTradingCars app = ApplicationTradingCars.getInstance();
        assertTrue(app.loginWithContext(app, "sales", "sales123"));
        ActivityDashboardDrawer activity = Robolectric.buildActivity(ActivityDashboardDrawer.class).setup().get();

        Bundle b = new Bundle();
        b.putString("ModelId", "10");
        b.putInt("VersionId", 100);
        b.putString("makeNames", "Maruti");
        b.putString("modelName", "Swift");
        b.putString("versionName", "LXi");
        b.putString("inquiryId", "1");
        b.putBoolean("displayCustomerList", false);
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
    }
}
