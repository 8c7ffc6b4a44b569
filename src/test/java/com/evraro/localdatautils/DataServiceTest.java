package com.evraro.localdatautils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.WhatsAppLocalService;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.fragments.CurrentStockFragment;
import com.evraro.autobiz.stockdetails.GetStocksRowObject;
import com.evraro.stubserver.BackEndStub;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The current-stock list asks DataService's queue for a "StockSync": the server's stocks land in the SQLite cache and the list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationTradingCars.class)
public class DataServiceTest {
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    /** No stock sync is waiting or running: every one that started ("StockSyncRotate") has ended ("StockSync"). */
    public static boolean syncIdle(ApplicationTradingCars app) {
        int started = 0, ended = 0;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("StockSyncRotate".equals(sent.getAction())) started++;
            if ("StockSync".equals(sent.getAction())) ended++;
        }
        return app.getDataQueue().isEmpty() && ended > 0 && started == ended;
    }

    @Test
    public void stockSyncBringsTheServersStocksIntoTheList() throws InterruptedException {
        ApplicationTradingCars app = ApplicationTradingCars.getInstance();
        assertTrue(app.loginWithContext(app, "sales", "sales123"));
        // the system runs the work that the application enqueued at start, and binds the list's share service
        Robolectric.buildService(DataService.class).create().get().onHandleWork(new Intent(app, DataService.class));
        WhatsAppLocalService share = Robolectric.buildService(WhatsAppLocalService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WhatsAppLocalService.class), share.onBind(null));

        ActivityDashboardDrawer activity = Robolectric.buildActivity(ActivityDashboardDrawer.class).setup().get();
        activity.replaceFragment(new CurrentStockFragment(), "CurrentStockFragment");
        RecyclerView list = null;
        for (int i = 0; i < 400 && (list == null || list.getAdapter().getItemCount() < 2 || !syncIdle(app)); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            list = activity.findViewById(R.id.recycler);
        }

        assertTrue(syncIdle(app));
        List<String> cached = new ArrayList<>();
        for (Object row : LocalDBCache.getStockListCache().loadRows(app, "Status = 3"))
            cached.add(((GetStocksRowObject) row).getStockId());
        cached.sort(null);
        assertEquals(Arrays.asList("501", "502"), cached);
        assertEquals(2, list.getAdapter().getItemCount());
        // the next sync asks for the changes since the last synced stock's date, read back from the cache
        GetStocksRowObject last = LocalDBCache.getStockListCache().loadLastStock(app);
        long synced = last.getUpdateTime();
        last.convertLongToDate();
        last.convertDateToLong();
        assertEquals(synced, last.getUpdateTime());
    }
}
