/*
 * Books two slots for today, at 1000 and 1200, through AsyncTDSlotBook. It then opens the calendar
 * fragment and changes each slot from its details: the first is completed and the second is
 * cancelled, each confirmed with Yes and answered with the status-changed toast. Finally it reads
 * TDScheduleDB, where only the completed booking may remain, with its id and completed status.
 * changeFromTheCalendar must run only after the calendar fragment has been placed.
 */
package com.evraro.autobiz.activities.testdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.testdrive.beans.TDAdditionMap;
import com.evraro.autobiz.start.StartApp;
import com.evraro.json.Parser;
import com.evraro.json.TDSlot;
import com.evraro.localdatautils.TDScheduleDB;
import com.evraro.stubserver.BackEndStub;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Two of today's test drives, opened from the calendar's slots: one is completed with its details' Complete button and
 * keeps its new status, the other is cancelled with Cancel and leaves the device's schedule.
 */
@Config(application = ApplicationTradingCars.class)
@RunWith(RobolectricTestRunner.class)
public class AsyncTDStatusChangeTest {
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    /**
     * The callback stores its answer here, and book clears it before each booking.
     */
    private final Object[] result = new Object[1];

    private String book(ApplicationTradingCars app, String start, String end) throws InterruptedException {
        TDAdditionMap map = new TDAdditionMap();
        map.set(TDAdditionMap.KEY_CarId, "301");
        map.set(TDAdditionMap.KEY_CarName, "Maruti Swift ZXi");
        // Today's date in yyyyMMdd form puts the bookings on the day the calendar opens on.
        map.set(TDAdditionMap.KEY_TDDate, new SimpleDateFormat("yyyyMMdd").format(new Date()));
        map.set(TDAdditionMap.KEY_StartTime, start);
        map.set(TDAdditionMap.KEY_EndTime, end);
        map.set(TDAdditionMap.KEY_ConsultantId, "101");
        map.set(TDAdditionMap.KEY_Status, TDAdditionMap.STATUS_CONFIRMED);
        result[0] = null;
        new AsyncTDSlotBook(app, loadedData -> result[0] = loadedData).execute(map);
        assertTrue(StartApp.await(() -> result[0] != null));
        // Returns the answer's message. For a successful booking this is the calendar id later
        // compared with the kept row.
        return Parser.parseMessage((String) result[0]);
    }

    /** Taps today's booked slot that starts at the time shown, then the details' button and Yes. */
    private static void changeFromTheCalendar(ActivityDashboardDrawer activity, String time, int button) {
        // The list is searched again on each of up to 200 rounds, because its rows appear only
        // after the calendar loads.
        View card = null;
        for (int i = 0; i < 200 && card == null; i++) {
            StartApp.await(() -> true);
            RecyclerView slots = activity.findViewById(R.id.td_slot_List);
            for (int row = 0; slots != null && row < slots.getChildCount() && card == null; row++) {
                View item = slots.getChildAt(row);
                String details = ((TextView) item.findViewById(R.id.tv_slot_details)).getText().toString();
                // A card matches only if it is visible, mentions "Swift" and has a time starting
                // with the prefix. For example, "10" picks the slot whose time text starts with
                // 10.
                if (item.findViewById(R.id.td_slot_card_view).getVisibility() == View.VISIBLE && details.contains("Swift")
                        && ((TextView) item.findViewById(R.id.tv_slot_time)).getText().toString().startsWith(time)) {
                    card = item.findViewById(R.id.td_slot_card_view);
                }
            }
        }
        // No matching card was found in any round.
        assertNotNull(card);
        StartApp.tap(card);
        // the details wait for the cities and areas before they offer their buttons
        assertTrue(StartApp.await(() -> activity.findViewById(button) != null && !showing(ShadowDialog.getLatestDialog())));
        // Clearing toasts means the wait below can only end on a toast raised by this change.
        ShadowToast.reset();
        StartApp.tap(activity.findViewById(button));
        // Confirms the change on the dialog the button opens.
        StartApp.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(StartApp.await(() -> ShadowToast.getTextOfLatestToast() != null));
        // The toast must be the done message, not another message raised during the change.
        assertEquals(activity.getString(R.string.td_status_change_done), ShadowToast.getTextOfLatestToast());
    }

    private static boolean showing(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    @Test
    public void aCompletedDriveStaysWithItsNewStatusAndACancelledOneLeaves() throws InterruptedException {
        ActivityDashboardDrawer activity = (ActivityDashboardDrawer) StartApp.signIn("sales", "sales123");
        ApplicationTradingCars app = ApplicationTradingCars.getInstance();
        String done = book(app, "1000", "1100");
        book(app, "1200", "1300");

        // the calendar, opened as the drawer opens it, on today
        activity.replaceFragment(new FragmentTDCalender(), FragmentTDCalender.TAG);
        // Completing the 10 o'clock slot first and then cancelling the 12 o'clock one leaves
        // exactly one row to check.
        changeFromTheCalendar(activity, "10", R.id.btcompleteTD);
        changeFromTheCalendar(activity, "12", R.id.btcancelTD);

        TDScheduleDB db = new TDScheduleDB(app);
        db.openWritable();
        List<TDSlot> kept = db.querySlots(null);
        // Only the completed drive remains; its id is the first booking's message and its status
        // is STATUS_COMPLETED.
        assertEquals(1, kept.size());
        assertEquals(done, kept.get(0).getTC_TDCalendarId());
        assertEquals(TDAdditionMap.STATUS_COMPLETED, kept.get(0).getTDStatus());
    }
}
