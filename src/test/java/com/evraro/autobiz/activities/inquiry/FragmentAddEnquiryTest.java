package com.evraro.autobiz.activities.inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.enquiry.FragmentEnquiryDetails;
import com.evraro.autobiz.activities.enquiry.SMSDialogFragmentTest;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.stubserver.BackEndStub;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A new-car dealer adds another enquiry to a lead from its details: the back end keeps it and the lead shows one more. */
@Config(application = ApplicationTradingCars.class)
@RunWith(RobolectricTestRunner.class)
public class FragmentAddEnquiryTest {
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    @Test
    public void addedEnquiryShowsOnTheLead() throws InterruptedException {
        SMSDialogFragmentTest.login("ncd", "ncd123");
        SharedPrefs.putBooleanPref(ApplicationTradingCars.getInstance(), SharedPrefs.authenticationDetailsKey,
                SharedPrefs.coachMarksShownDetailsKey, true);
        ActivityDashboardDrawer activity = Robolectric.buildActivity(ActivityDashboardDrawer.class).setup().get();
        EnquiryListObject lead = new EnquiryListObject();
        lead.setTC_LeadId("703");
        lead.setCustomerName("Vik Newcar");
        lead.setMobile("9822222222");
        Bundle args = new Bundle();
        args.putSerializable("enqId", lead);
        activity.addFragmentWithArgs(FragmentEnquiryDetails.TAG8, true, args, new FragmentEnquiryDetails());
        waitForCount(activity, "(1)");

        activity.findViewById(R.id.fab_addinquiry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentAddEnquiry dialog = (FragmentAddEnquiry) activity.getSupportFragmentManager().findFragmentByTag("FragmentAddEnquiry");
        assertNotNull(dialog);
        AutoCompleteTextView car = dialog.getDialog().findViewById(R.id.atv_car_name);
        car.setText("Swift");
        for (int i = 0; i < 200 && car.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        }
        car.getOnItemClickListener().onItemClick(null, car, 0, 0);
        dialog.getDialog().findViewById(R.id.btn_positive).performClick();

        waitForCount(activity, "(2)");
    }

    private static void waitForCount(ActivityDashboardDrawer activity, String expected) throws InterruptedException {
        TextView count = null;
        for (int i = 0; i < 200 && (count == null || !expected.contentEquals(count.getText())); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            count = activity.findViewById(R.id.tv_inq_count);
        }
        assertEquals(expected, count.getText().toString());
    }
}
