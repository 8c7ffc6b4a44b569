package com.evraro.autobiz.pricequote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.pricequote.FragmentPriceQuote;
import com.evraro.autobiz.start.StartApp;
import com.evraro.stubserver.BackEndStub;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import it.moondroid.coverflow.components.ui.containers.FeatureCoverFlow;

import java.time.Duration;

/** A price quote from a lead's enquiry: the version's prices come from the back end and add up; one sent to a customer reaches it. */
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
        // scrolled to, the first price row shows whole on screen (the page's views once left the list a few px)
        View row = ((RecyclerView) activity.findViewById(R.id.recyclerList)).getChildAt(0);
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect shown = new Rect();
        assertTrue(row.getGlobalVisibleRect(shown));
        assertEquals(row.getHeight(), shown.height());
    }

    /** The new-car dealer's owner sends the Swift LXi's quote to a customer picked from the list. */
    @Test
    public void aQuoteSentToACustomerReachesTheBackEnd() throws Exception {
        ActivityDashboardDrawer activity = openSwiftQuote();
        StartApp.tap(activity.findViewById(R.id.sendPriceQuote));

        assertEquals("PQ Sent Successfully", sendToFirstCustomer(activity));
        JSONArray quotes = new JSONArray(server.priceQuotes());
        assertEquals(1, quotes.length());
        JSONObject quote = quotes.getJSONObject(0);
        assertEquals("Vik Newcar", quote.getString("customerName"));
        assertEquals(602, quote.getInt("customerId"));
        assertEquals(669000, quote.getLong("finalAmount"));
    }

    /**
     * Signs in as ncdowner from the launcher, opens Price Quote from the drawer and taps View price quote for the car the
     * cover flow centres (the Swift: a device's first frame reports it, drawn here as the device draws); waits for its prices.
     */
    public static ActivityDashboardDrawer openSwiftQuote() {
        ActivityDashboardDrawer activity = (ActivityDashboardDrawer) StartApp.signIn("ncdowner", "ncdowner123");
        View page = StartApp.openDrawerGroup(activity, "Price Quote", FragmentPriceQuote.TAG).getView();
        FeatureCoverFlow cars = page.findViewById(R.id.slider);
        assertTrue(StartApp.await(() -> cars.getChildCount() > 0));
        cars.draw(new Canvas(Bitmap.createBitmap(cars.getWidth(), cars.getHeight(), Bitmap.Config.ARGB_8888)));
        StartApp.tap(page.findViewById(R.id.bt_view_price_quote));
        assertTrue(StartApp.await(() -> activity.findViewById(R.id.txtFinalPrice) != null
                && "669,000".contentEquals(((TextView) activity.findViewById(R.id.txtFinalPrice)).getText())));
        return activity;
    }

    /** Taps the first customer of the open customer list, answers YES and returns the toast the send ends with. */
    public static String sendToFirstCustomer(ActivityDashboardDrawer activity) throws InterruptedException {
        ListView customers = null;
        for (int i = 0; i < 200 && (customers == null || customers.getChildCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            customers = activity.findViewById(R.id.active_customer_list);
        }
        // a touch at the first row's middle reaches it (a placeholder view once left the list 0 px)
        View row = customers.getChildAt(0);
        Rect shown = new Rect();
        assertTrue(row.getGlobalVisibleRect(shown) && shown.height() > 0);
        String name = ((TextView) row.findViewById(R.id.tv_cus_name)).getText().toString();
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to send price quote to " + name + " ?",
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
