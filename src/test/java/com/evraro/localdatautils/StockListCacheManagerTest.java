package com.evraro.localdatautils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.evraro.autobiz.stockdetails.GetStocksRowObject;
import com.evraro.interfaces.ILocalDataCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** A local stock change waits for the sync as a pending row and can be put back from its backup, on SQLite. */
@RunWith(RobolectricTestRunner.class)
public class StockListCacheManagerTest {

    @Test
    public void aChangedStockIsPendingAndItsBackupPutsItBack() {
        Context context = RuntimeEnvironment.getApplication();
        ILocalDataCache stocks = LocalDBCache.getStockListCache();
        GetStocksRowObject row = new GetStocksRowObject();
        row.setStockId("42");
        row.setCarName("Maruti Alto");
        row.setUploadToCw("false");
        row.setStatus(3);
        stocks.insertStock(context, row);

        // the upload flag changes locally: the row becomes a pending change (Status 2) for DataService
        stocks.updateValue(context, "42", "true");
        ArrayList<Object> pending = stocks.loadRows(context, "Status < 3");
        assertEquals(1, pending.size());
        assertEquals("true", ((GetStocksRowObject) pending.get(0)).getUploadToCw());

        // DataService resets a stock whose change the server refused: the synced row comes back
        stocks.deleteOptionsByKey(context, "42");
        GetStocksRowObject restored = stocks.loadStock(context, "42", false);
        assertEquals("false", restored.getUploadToCw());
        assertEquals(3, restored.getStatus());
        assertEquals("Maruti Alto", restored.getCarName());
    }
}
