package com.evraro.autobiz.activities.pricequote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.pricequote.PriceQuoteDetailsTest;
import com.evraro.autobiz.start.StartApp;
import com.evraro.stubserver.BackEndStub;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The EMI calculator of a price quote, on its default down payment, rate and tenure: an EMI quote sent to a customer. */
@Config(application = ApplicationTradingCars.class)
@RunWith(RobolectricTestRunner.class)
public class FragmentCalculateEmiTest {
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    /**
     * ncdowner sends the Swift LXi's quote with its EMI on the ex-showroom price, on its defaults, to a customer
     * picked from the list.
     */
    @Test
    public void anEmiQuoteSentToACustomerReachesTheBackEnd() throws Exception {
        ActivityDashboardDrawer activity = PriceQuoteDetailsTest.openSwiftQuote();
        StartApp.tap(activity.findViewById(R.id.sendEMI));
        // 10% down (60,000) leaves 540,000 at 8.25% a year over 36 months
        String emi = ((TextView) activity.findViewById(R.id.tvEmiPrice)).getText().toString();
        assertTrue(emi, emi.endsWith("16,984"));
        StartApp.tap(activity.findViewById(R.id.btActionButton));

        assertEquals("PQ Sent Successfully", PriceQuoteDetailsTest.sendToFirstCustomer(activity));
        JSONArray quotes = new JSONArray(server.priceQuotes());
        assertEquals(1, quotes.length());
        JSONObject quote = quotes.getJSONObject(0);
        assertEquals("Vik Newcar", quote.getString("customerName"));
        assertEquals(60000, quote.getJSONObject("emi").getLong("downPayment"));
        assertTrue(emi, emi.endsWith(String.format("%,d", quote.getInt("emiAmount"))));
    }
}
