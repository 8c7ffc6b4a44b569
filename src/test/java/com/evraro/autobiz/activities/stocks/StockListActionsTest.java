package com.evraro.autobiz.activities.stocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.stockdetails.GetStocksRowObject;
import com.evraro.interfaces.ILocalDataCache;
import com.evraro.localdatautils.LocalDBCache;
import com.evraro.stubserver.BackEndStub;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The current-stock menu actions (feature, status, upload) change the stock's row in the local cache. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationTradingCars.class)
public class StockListActionsTest {
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    private Activity activity;
    private ILocalDataCache cache;

    @Before
    public void insertStock() {
        ApplicationTradingCars app = ApplicationTradingCars.getInstance();
        assertTrue(app.loginWithContext(app, "sales", "sales123"));
        activity = Robolectric.buildActivity(Activity.class).create().get();
        cache = LocalDBCache.getStockListCache();
        GetStocksRowObject row = new GetStocksRowObject();
        row.setStockId("501");
        row.setFeatured("false");
        row.setStatusId("1");
        row.setUploadToCw("false");
        row.setStatus(2);
        cache.insertStock(activity, row);
    }

    @Test
    public void markFeaturedTogglesTheFlagAndMarksTheRowForSync() {
        new AsyncMarkFeatured(activity).markFeatured("501");
        GetStocksRowObject saved = cache.loadStock(activity, "501", false);
        assertEquals("true", saved.getFeatured());
        assertEquals(2, saved.getStatus());

        new AsyncMarkFeatured(activity).markFeatured("501");
        assertEquals("false", cache.loadStock(activity, "501", false).getFeatured());
    }

    @Test
    public void statusChangeStoresTheNewStatusAndKeepsTheOldRowAsBackup() {
        new AsyncChangeStatus(activity).changeStatus("501", "3");
        assertEquals("3", cache.loadStock(activity, "501", false).getStatusId());
        assertEquals("1", cache.loadStock(activity, "501", true).getStatusId());
    }

    @Test
    public void uploadMarksAnUnsyncedStockForUpload() {
        new AsyncCWUpload(activity).uploadToEvraro("501");
        assertEquals("true", cache.loadStock(activity, "501", false).getUploadToCw());
    }
}
