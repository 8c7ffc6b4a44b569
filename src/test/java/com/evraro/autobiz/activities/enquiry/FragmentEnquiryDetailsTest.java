package com.evraro.autobiz.activities.enquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.ActivityFilterTest;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;
import com.evraro.autobiz.restwebservice.RestFulMethods;
import com.evraro.autobiz.start.StartApp;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.stubserver.BackEndStub;

import org.apache.http.message.BasicNameValuePair;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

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

    /**
     * Field (Firebase mode): the customer renamed on the details, then lead 701 assigned to Sam Sales on the portal, reach
     * the lead list through the Firebase tree: the list and the details show the new name, then the lead leaves the list.
     */
    @Test
    public void aRenameAndAnAssignmentReachTheListInFirebaseMode() throws Exception {
        ActivityDashboardDrawer activity = (ActivityDashboardDrawer) StartApp.passDataDownload(StartApp.signIn("field", "field123"));
        FragmentBookDetailsTest.openLeadsEnquiryPage(FragmentBookDetailsTest.openLeadList(activity));
        // clicked, not tapped: the customer box's edit and save buttons are still 0 px on the default screen
        activity.findViewById(R.id.btn_edit).performClick();
        ((EditText) activity.findViewById(R.id.etCustName)).setText("Asha Pillai");
        activity.findViewById(R.id.btn_collapse).performClick();
        assertTrue(StartApp.await(() -> ShadowToast.showedToast(activity.getString(R.string.enquiry_enq_cust_success))));
        activity.onBackPressed();

        ActivityFilterTest.awaitLeads(activity, "Asha Pilla..."); // the card cuts names to 10 characters
        FragmentBookDetailsTest.openLeadsEnquiryPage(activity);
        assertEquals("Asha Pillai", ((TextView) activity.findViewById(R.id.tvCustName)).getText().toString());
        activity.onBackPressed();

        // on the portal, the lead goes to Sam Sales (101), by the request the details' assign dialog sends
        RestFulMethods.executeFormRequest(RestFulMethods.updateAssignLeadsPathUrl(), 2, Arrays.asList(
                new BasicNameValuePair("key", ApplicationTradingCars.getInstance().getKey()),
                new BasicNameValuePair("assignedTo", "101"), new BasicNameValuePair("inqLeadIds", "701")));
        assertTrue(StartApp.await(() -> ((RecyclerView) activity.findViewById(R.id.lvViewEnquiry)).getAdapter().getItemCount() == 0));
    }
}
