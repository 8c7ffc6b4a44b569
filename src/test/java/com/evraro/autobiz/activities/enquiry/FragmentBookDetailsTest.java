package com.evraro.autobiz.activities.enquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.start.StartApp;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.stubserver.BackEndStub;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Booking the car of a lead's new-car enquiry: the booking reaches the back end, the lead shows booked and the booking opens for editing as saved. */
@Config(application = ApplicationTradingCars.class)
@RunWith(RobolectricTestRunner.class)
public class FragmentBookDetailsTest {
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    @Test
    public void bookingTheCarMarksTheEnquiryBooked() throws InterruptedException {
        ActivityDashboardDrawer activity = openLeadList("ncd", "ncd123");

        // Lead 703 (new car, Vik Newcar): its enquiry page offers Book.
        View page = openLeadsEnquiryPage(activity);
        StartApp.tap(page.findViewById(R.id.btnBook));
        Fragment form = activity.getSupportFragmentManager().findFragmentByTag(FragmentBookDetails.TAG);
        assertNotNull(form);

        StartApp.tap(form.getView().findViewById(R.id.bookingDate));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        StartApp.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        ((EditText) form.getView().findViewById(R.id.et_color)).setText("Red");
        // Paid in cash, picked up on 25 Dec 2030 at 10:30, with finance
        StartApp.tap(form.getView().findViewById(R.id.tv_cash));
        StartApp.tap(form.getView().findViewById(R.id.pickUpDate));
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2030, 11, 25);
        StartApp.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        // a time just after midnight shows its hour as 00
        StartApp.tap(form.getView().findViewById(R.id.pickUpTime));
        TimePickerDialog clock = (TimePickerDialog) ShadowDialog.getLatestDialog();
        clock.updateTime(0, 15);
        StartApp.tap(clock.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("00:15", ((TextView) form.getView().findViewById(R.id.pickUpTime)).getText().toString());
        StartApp.tap(form.getView().findViewById(R.id.pickUpTime));
        clock = (TimePickerDialog) ShadowDialog.getLatestDialog();
        clock.updateTime(10, 30);
        StartApp.tap(clock.getButton(DialogInterface.BUTTON_POSITIVE));
        StartApp.tap(form.getView().findViewById(R.id.tv_yes));
        StartApp.tap(form.getView().findViewById(R.id.btBookDetailDone));
        for (int i = 0; i < 200 && activity.getSupportFragmentManager().findFragmentByTag(FragmentBookDetails.TAG) != null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(FragmentBookDetails.TAG));

        // Opened again, the enquiry now offers to edit or cancel its booking instead of Book.
        page = openLeadsEnquiryPage(activity);
        assertEquals(View.GONE, page.findViewById(R.id.btnBook).getVisibility());
        StartApp.tap(page.findViewById(R.id.editBook));
        form = activity.getSupportFragmentManager().findFragmentByTag(FragmentBookDetails.TAG);
        TextView pickUpTime = form.getView().findViewById(R.id.pickUpTime);
        StartApp.await(() -> pickUpTime.length() > 0);
        assertEquals("10:30", pickUpTime.getText().toString());
        assertEquals("25/12/2030", ((TextView) form.getView().findViewById(R.id.pickUpDate)).getText().toString());
        assertTrue(form.getView().findViewById(R.id.tv_yes).isSelected());
    }

    /** Logs in, marks the details' coach mark seen and opens the lead list on the dashboard. */
    public static ActivityDashboardDrawer openLeadList(String user, String password) {
        SMSDialogFragmentTest.login(user, password);
        return openLeadList(Robolectric.buildActivity(ActivityDashboardDrawer.class).setup().get());
    }

    /** Marks the details' coach mark seen and opens the lead list on the given dashboard. */
    public static ActivityDashboardDrawer openLeadList(ActivityDashboardDrawer activity) {
        SharedPrefs.putBooleanPref(ApplicationTradingCars.getInstance(), SharedPrefs.authenticationDetailsKey,
                SharedPrefs.coachMarksShownDetailsKey, true);
        Bundle args = new Bundle();
        args.putInt("setToBookingItem", 0);
        activity.addFragmentWithArgs(FragmentEnquirySingleTab.logTag, true, args, new FragmentEnquirySingleTab());
        return activity;
    }

    /** Taps the first lead's card in the list and returns the view of its first enquiry page. */
    public static View openLeadsEnquiryPage(ActivityDashboardDrawer activity) throws InterruptedException {
        RecyclerView list = shownLeads(activity);
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        StartApp.tap(list.getChildAt(0).findViewById(R.id.rl_card_view));
        return shownEnquiryPage(activity);
    }

    /** Returns the view of the first enquiry page of the lead's details, once it shows. */
    public static View shownEnquiryPage(ActivityDashboardDrawer activity) throws InterruptedException {
        View page = null;
        for (int i = 0; i < 200 && (page == null || page.getHeight() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment details = activity.getSupportFragmentManager().findFragmentByTag(FragmentEnquiryDetails.TAG);
            Fragment first = details == null ? null : details.getChildFragmentManager().findFragmentById(R.id.pager);
            page = first == null ? null : first.getView();
        }
        return page;
    }

    /**
     * Waits until the lead list holds leads and shows their cards, and returns it. The rows come in on the load's
     * background thread, before its result shows the list (hidden as empty until then).
     */
    public static RecyclerView shownLeads(ActivityDashboardDrawer activity) throws InterruptedException {
        RecyclerView list = null;
        for (int i = 0; i < 200 && (list == null || list.getAdapter().getItemCount() == 0 || list.getChildCount() == 0 || !list.isShown()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            list = activity.findViewById(R.id.lvViewEnquiry);
        }
        return list;
    }
}
