/*
 * Opens the ncd user's first lead and waits for its enquiry count to read (1). The details' + menu
 * then opens the add-enquiry dialog, where a typed car name is matched, its first suggestion is
 * chosen and the dialog is confirmed. The count is then awaited at (2), the sign that the new
 * enquiry reached the lead.
 */
package com.evraro.autobiz.activities.inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.enquiry.FragmentBookDetailsTest;
import com.evraro.autobiz.start.StartApp;
import com.evraro.stubserver.BackEndStub;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A new-car dealer adds another enquiry to a lead from its details, opened from the lead list: the back end keeps it and the lead shows one more. */
@Config(application = ApplicationTradingCars.class)
@RunWith(RobolectricTestRunner.class)
public class FragmentAddEnquiryTest {
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    @Test
    public void addedEnquiryShowsOnTheLead() throws InterruptedException {
        ActivityDashboardDrawer activity = FragmentBookDetailsTest.openLeadList("ncd", "ncd123");
        FragmentBookDetailsTest.openLeadsEnquiryPage(activity);
        waitForCount(activity, "(1)");

        StartApp.tap(activity.findViewById(R.id.fab_add));
        StartApp.tap(activity.findViewById(R.id.card_call_saler));
        FragmentAddEnquiry dialog = (FragmentAddEnquiry) activity.getSupportFragmentManager().findFragmentByTag("FragmentAddEnquiry");
        assertNotNull(dialog);
        AutoCompleteTextView car = dialog.getDialog().findViewById(R.id.atv_car_name);
        car.setText("Swift");
        // Up to 200 passes, each taking 50 ms of real time and 500 ms of looper time; the loop
        // stops as soon as the field has an adapter to pick from.
        for (int i = 0; i < 200 && car.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        }
        // The listener is called directly with position 0 and a null parent, which chooses the
        // first suggestion without showing the dropdown.
        car.getOnItemClickListener().onItemClick(null, car, 0, 0);
        StartApp.tap(dialog.getDialog().findViewById(R.id.btn_positive));

        waitForCount(activity, "(2)");
    }

    private static void waitForCount(ActivityDashboardDrawer activity, String expected) throws InterruptedException {
        TextView count = null;
        // The view is looked up again on each pass because it may not exist yet; if it never
        // appears, count stays null and the final line throws.
        for (int i = 0; i < 200 && (count == null || !expected.contentEquals(count.getText())); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            count = activity.findViewById(R.id.tv_inq_count);
        }
        assertEquals(expected, count.getText().toString());
    }
}
