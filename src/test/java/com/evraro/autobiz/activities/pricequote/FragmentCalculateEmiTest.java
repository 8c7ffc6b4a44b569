package com.evraro.autobiz.activities.pricequote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.pricequote.PriceQuoteDetailsTest;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.stubserver.BackEndStub;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** The EMI calculator of a price quote, on its default down payment, rate and tenure; an EMI quote sent to a customer. */
@Config(application = ApplicationTradingCars.class)
@RunWith(RobolectricTestRunner.class)
public class FragmentCalculateEmiTest {
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    @Test
    public void theExShowroomPriceGivesTheEmiOfItsDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        String reply = "{\"key\":\"k1\",\"status\":\"success\",\"UserId\":\"101\",\"BranchId\":\"5\",\"ApplicationId\":\"1\","
                + "\"DealerTypeId\":\"2\",\"RoleIds\":\"4\",\"IsOperatingOffline\":false}";
        SharedPrefs.putStringPref(context, SharedPrefs.authenticationDetailsKey, SharedPrefs.loginResponseKey, reply);
        SharedPrefs.putStringPref(context, SharedPrefs.authenticationDetailsKey, SharedPrefs.appKeyKey, "k1");
        ApplicationTradingCars.getInstance().restoreSession(context);
        ActivityDashboardDrawer activity = Robolectric.buildActivity(ActivityDashboardDrawer.class).setup().get();

        HashMap<String, Object> quote = new HashMap<>();
        quote.put("Ex-Showroom price", 900000L);
        quote.put("finalAmount", 1000000L);
        Bundle bundle = new Bundle();
        bundle.putSerializable("MAP", quote);
        bundle.putString("inquiryId", "1");
        bundle.putBoolean("displayCustomerList", false);
        activity.addFragmentWithArgs(FragmentCalculateEmi.className, true, bundle, new FragmentCalculateEmi());
        shadowOf(Looper.getMainLooper()).idle();

        // 10% down (90,000) leaves 810,000 at 8.25% a year over 36 months
        String emi = ((TextView) activity.findViewById(R.id.tvEmiPrice)).getText().toString();
        assertTrue(emi, emi.endsWith("25,476"));
    }

    /** ncdowner sends the Swift LXi's quote with its EMI on the ex-showroom price to a customer picked from the list. */
    @Test
    public void anEmiQuoteSentToACustomerReachesTheBackEnd() throws Exception {
        ActivityDashboardDrawer activity = PriceQuoteDetailsTest.openSwiftQuote();
        activity.findViewById(R.id.sendEMI).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String emi = ((TextView) activity.findViewById(R.id.tvEmiPrice)).getText().toString();
        activity.findViewById(R.id.btActionButton).performClick();

        assertEquals("PQ Sent Successfully", PriceQuoteDetailsTest.sendToFirstCustomer(activity));
        JSONArray quotes = new JSONArray(server.priceQuotes());
        assertEquals(1, quotes.length());
        JSONObject quote = quotes.getJSONObject(0);
        assertEquals("Vik Newcar", quote.getString("customerName"));
        assertEquals(60000, quote.getJSONObject("emi").getLong("downPayment"));
        assertTrue(emi, emi.endsWith(String.format("%,d", quote.getInt("emiAmount"))));
    }
}
