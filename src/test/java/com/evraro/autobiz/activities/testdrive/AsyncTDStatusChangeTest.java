package com.evraro.autobiz.activities.testdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.activities.testdrive.beans.TDAdditionMap;
import com.evraro.json.Parser;
import com.evraro.json.TDSlot;
import com.evraro.localdatautils.TDScheduleDB;
import com.evraro.stubserver.BackEndStub;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Completing and cancelling booked test drives, as FragmentTDDetails runs AsyncTDStatusChange. */
@Config(application = ApplicationTradingCars.class)
@RunWith(RobolectricTestRunner.class)
public class AsyncTDStatusChangeTest {
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    private final Object[] result = new Object[1];

    private String await() throws InterruptedException {
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (String) result[0];
    }

    private String book(ApplicationTradingCars app, String start, String end) throws InterruptedException {
        TDAdditionMap map = new TDAdditionMap();
        map.set(TDAdditionMap.KEY_CarId, "301");
        map.set(TDAdditionMap.KEY_CarName, "Maruti Swift ZXi");
        map.set(TDAdditionMap.KEY_TDDate, "20301016");
        map.set(TDAdditionMap.KEY_StartTime, start);
        map.set(TDAdditionMap.KEY_EndTime, end);
        map.set(TDAdditionMap.KEY_ConsultantId, "101");
        map.set(TDAdditionMap.KEY_Status, TDAdditionMap.STATUS_CONFIRMED);
        result[0] = null;
        new AsyncTDSlotBook(app, loadedData -> result[0] = loadedData).execute(map);
        return Parser.parseMessage(await());
    }

    private String change(ApplicationTradingCars app, String calendarId, String status) throws InterruptedException {
        result[0] = null;
        new AsyncTDStatusChange(app, loadedData -> result[0] = loadedData).execute(calendarId, status, "");
        return Parser.parseResponseStatus(await());
    }

    @Test
    public void aCompletedDriveStaysWithItsNewStatusAndACancelledOneLeaves() throws InterruptedException {
        ApplicationTradingCars app = ApplicationTradingCars.getInstance();
        assertTrue(app.loginWithContext(app, "sales", "sales123"));
        String done = book(app, "1000", "1100");
        String dropped = book(app, "1200", "1300");

        assertTrue(Parser.isSuccessStatus(change(app, done, TDAdditionMap.STATUS_COMPLETED)));
        assertTrue(Parser.isSuccessStatus(change(app, dropped, TDAdditionMap.STATUS_CANCELLED)));

        TDScheduleDB db = new TDScheduleDB(app);
        db.openWritable();
        List<TDSlot> kept = db.querySlots(null);
        assertEquals(1, kept.size());
        assertEquals(done, kept.get(0).getTC_TDCalendarId());
        assertEquals(TDAdditionMap.STATUS_COMPLETED, kept.get(0).getTDStatus());
    }
}
