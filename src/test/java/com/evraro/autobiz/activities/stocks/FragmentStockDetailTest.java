package com.evraro.autobiz.activities.stocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.WhatsAppLocalService;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.fragments.CurrentStockFragment;
import com.evraro.autobiz.stockdetails.GetStocksRowObject;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.localdatautils.LocalDBCache;
import com.evraro.stubserver.BackEndStub;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Tapping a stock of the current-stock list opens its details, filled from the back end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationTradingCars.class)
public class FragmentStockDetailTest {
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void tappedStockShowsItsDetailsPhotosAndLeads() throws InterruptedException {
        ApplicationTradingCars app = ApplicationTradingCars.getInstance();
        assertTrue(app.loginWithContext(app, "sales", "sales123"));
        // the list was synced before: it shows the cached stock
        SharedPrefs.setDefaultBooleanPref(app, "autobiz.isAppUsed", true);
        SharedPrefs.setDefaultBooleanPref(app, "autobiz.isappsynced", true);
        GetStocksRowObject row = new GetStocksRowObject();
        row.setStockId("502");
        row.setCarName("Stock 502");
        row.setMakeYear("2018");
        row.setPrice("720000");
        row.setKms("51000");
        row.setColor("Silver");
        row.setStatusId("1");
        row.setMyInq("0");
        row.setStatus(3);
        LocalDBCache.getStockListCache().insertStock(app, row);

        // the system binds the list's WhatsApp share service
        WhatsAppLocalService share = Robolectric.buildService(WhatsAppLocalService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WhatsAppLocalService.class), share.onBind(null));
        ActivityDashboardDrawer activity = Robolectric.buildActivity(ActivityDashboardDrawer.class).setup().get();
        activity.replaceFragment(new CurrentStockFragment(), "CurrentStockFragment");
        RecyclerView list = null;
        for (int i = 0; i < 200 && (list == null || list.getChildCount() == 0); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            list = activity.findViewById(R.id.recycler);
        }
        list.getChildAt(0).performClick();

        // details (GetStockDetails), photos (GetStockPhotos) and the stock's leads (GetStockLeadDetails)
        View details = null;
        for (int i = 0; i < 200 && (details == null || !text(details, R.id.rb_my_leads_top).contains("(1)")
                || text(details, R.id.tv_stock_version).isEmpty()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
            details = shown instanceof FragmentStockDetail ? shown.getView() : null;
        }
        assertEquals("Hyundai i20", text(details, R.id.tv_stock_make_model));
        assertEquals("Asta Diesel", text(details, R.id.tv_stock_version));
        assertEquals("\u20B9 7.2 Lakh", text(details, R.id.tv_stock_price));
        assertEquals("1 of 1", text(details, R.id.tv_stock_photo_count));
        assertEquals("My Leads (1)", text(details, R.id.rb_my_leads_top));
        // scrolled to, the stock's lead row shows whole on screen (the page's views once left the list a few px)
        View lead = ((RecyclerView) details.findViewById(R.id.recycler_matching_leads)).getChildAt(0);
        lead.requestRectangleOnScreen(new Rect(0, 0, lead.getWidth(), lead.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect shown = new Rect();
        assertTrue(lead.getGlobalVisibleRect(shown));
        assertEquals(lead.getHeight(), shown.height());
    }
}
