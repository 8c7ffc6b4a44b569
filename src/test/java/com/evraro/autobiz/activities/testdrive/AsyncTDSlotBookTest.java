/*
 * Signs in, books a slot for car 301, then books an overlapping slot for the same car, and checks
 * both server answers and the rows kept in TDScheduleDB. book runs AsyncTDSlotBook with a filled
 * TDAdditionMap and polls the callback's result field. The calendar fragment is then opened on the
 * dashboard, today's day cell is tapped, and the first slot row is scrolled into view and must be
 * visible.
 */
package com.evraro.autobiz.activities.testdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.testdrive.beans.TDAdditionMap;
import com.evraro.json.Parser;
import com.evraro.json.TDSlot;
import com.evraro.localdatautils.TDScheduleDB;
import com.evraro.autobiz.start.StartApp;
import com.evraro.stubserver.BackEndStub;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Booking a test-drive slot, as FragmentTDBook hands its map to AsyncTDSlotBook. */
@Config(application = ApplicationTradingCars.class)
@RunWith(RobolectricTestRunner.class)
public class AsyncTDSlotBookTest {
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    /**
     * A one-element array lets the callback lambda store the answer. It is cleared before each
     * booking so the poll waits for that call only.
     */
    private final Object[] result = new Object[1];

    private String book(ApplicationTradingCars app, String start, String end) throws InterruptedException {
        TDAdditionMap map = new TDAdditionMap();
        map.set(TDAdditionMap.KEY_CarId, "301");
        map.set(TDAdditionMap.KEY_CarName, "Maruti Swift ZXi");
        map.set(TDAdditionMap.KEY_TDDate, "20301015");
        map.set(TDAdditionMap.KEY_StartTime, start);
        map.set(TDAdditionMap.KEY_EndTime, end);
        map.set(TDAdditionMap.KEY_ConsultantId, "101");
        map.set(TDAdditionMap.KEY_Status, TDAdditionMap.STATUS_CONFIRMED);
        result[0] = null;
        new AsyncTDSlotBook(app, loadedData -> result[0] = loadedData).execute(map);
        // Polls at most 200 times at 50 ms, about ten seconds, idling the main looper each time so
        // the task's delivery to the callback runs. If no answer arrives, null is returned.
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (String) result[0];
    }

    @Test
    public void aBookedSlotIsKeptAndAnOverlappingOneForTheSameCarIsRefused() throws InterruptedException {
        ApplicationTradingCars app = ApplicationTradingCars.getInstance();
        // Sign-in must succeed before any booking is made.
        assertTrue(app.loginWithContext(app, "sales", "sales123"));

        String first = book(app, "1000", "1100");
        assertTrue(Parser.isSuccessStatus(Parser.parseResponseStatus(first)));
        // On success the answer's message is the calendar id, which must match the slot kept on
        // the device.
        String calendarId = Parser.parseMessage(first);
        TDScheduleDB db = new TDScheduleDB(app);
        db.openWritable();
        List<TDSlot> kept = db.querySlots(null);
        assertEquals(1, kept.size());
        assertEquals(calendarId, kept.get(0).getTC_TDCalendarId());
        // The start time "1000" is kept as 100000.
        assertEquals(100000, kept.get(0).getTDStartTime());

        // 1030 to 1130 overlaps the 1000 to 1100 booking for the same car, so it is refused and no
        // second row is kept.
        String second = book(app, "1030", "1130");
        assertFalse(Parser.isSuccessStatus(Parser.parseResponseStatus(second)));
        assertEquals("The car is already booked for this slot", Parser.parseMessage(second));
        assertEquals(1, db.querySlots(null).size());

        // the calendar, opened as the drawer opens it, shows the day's first slot on screen, scrolled to
        // (the day strip's views once left the slot list 0 px)
        ActivityDashboardDrawer activity = Robolectric.buildActivity(ActivityDashboardDrawer.class).setup().get();
        // The fragment is placed as the drawer places it, and its slot list is looked up again
        // each round until it exists and has rows.
        activity.replaceFragment(new FragmentTDCalender(), FragmentTDCalender.TAG);
        RecyclerView slots = null;
        for (int i = 0; i < 200 && (slots == null || slots.getChildCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            slots = activity.findViewById(R.id.td_slot_List);
        }
        // today's cell in the day strip (the cells once were empty 0-px views) shows its slots
        StartApp.tap(activity.findViewById(R.id.ll_day_8));
        // The wait ends only when the tapped day has at least one slot row attached.
        assertTrue(StartApp.await(() -> ((RecyclerView) activity.findViewById(R.id.td_slot_List)).getChildCount() > 0));
        slots = activity.findViewById(R.id.td_slot_List);
        View slot = slots.getChildAt(0);
        // Asks the slot's ancestors to scroll its whole rectangle on screen immediately. After
        // idling, at least part of the slot must be visible.
        slot.requestRectangleOnScreen(new Rect(0, 0, slot.getWidth(), slot.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(slot.getGlobalVisibleRect(new Rect()));
    }
}
