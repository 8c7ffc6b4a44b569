package com.evraro.autobiz.activities.enquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;
import com.evraro.autobiz.start.StartApp;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.stubserver.BackEndStub;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A lead's details screen shows the customer and the lead's enquiries from the back end. */
@Config(application = ApplicationTradingCars.class)
@RunWith(RobolectricTestRunner.class)
public class FragmentEnquiryDetailsTest {
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    @Test
    public void showsTheCustomerAndTheLeadsEnquiries() throws InterruptedException {
        SMSDialogFragmentTest.login("sales", "sales123");
        // The coach mark is taken as seen, so the screen opens straight on the lead.
        SharedPrefs.putBooleanPref(ApplicationTradingCars.getInstance(), SharedPrefs.authenticationDetailsKey,
                SharedPrefs.coachMarksShownDetailsKey, true);
        ActivityDashboardDrawer activity = Robolectric.buildActivity(ActivityDashboardDrawer.class).setup().get();
        EnquiryListObject lead = new EnquiryListObject();
        lead.setTC_LeadId("702");
        lead.setCustomerName("Asha Buyer");
        lead.setMobile("9811111111");

        Bundle args = new Bundle();
        args.putSerializable("enqId", lead);
        activity.addFragmentWithArgs(FragmentEnquiryDetails.TAG8, true, args, new FragmentEnquiryDetails());
        TextView count = null;
        for (int i = 0; i < 200 && (count == null || count.getText().length() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            count = activity.findViewById(R.id.tv_inq_count);
        }

        assertEquals("Asha Buyer", ((TextView) activity.findViewById(R.id.tvCustName)).getText().toString());
        assertEquals("(1)", count.getText().toString());
        // the enquiry's page shows on screen, the pager sized to it by the page (it once stayed 0 px)
        ViewPager pager = activity.findViewById(R.id.pager);
        for (int i = 0; i < 100 && pager.getHeight() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(pager.getChildAt(0).getGlobalVisibleRect(new Rect()));
    }

    /** Field (Firebase mode): the lead tapped in the list opens on its details, with its enquiry's page. */
    @Test
    public void opensFromTheLeadListInFirebaseMode() throws InterruptedException {
        ActivityDashboardDrawer activity = (ActivityDashboardDrawer) StartApp.passDataDownload(StartApp.signIn("field", "field123"));

        assertNotNull(FragmentBookDetailsTest.openLeadsEnquiryPage(FragmentBookDetailsTest.openLeadList(activity)));
        assertEquals("Asha Buyer", ((TextView) activity.findViewById(R.id.tvCustName)).getText().toString());
        assertEquals("(1)", ((TextView) activity.findViewById(R.id.tv_inq_count)).getText().toString());
    }
}
