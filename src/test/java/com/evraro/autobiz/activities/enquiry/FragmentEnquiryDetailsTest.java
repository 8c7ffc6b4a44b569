package com.evraro.autobiz.activities.enquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.ActivityFilterTest;
import com.evraro.autobiz.fragments.MyLeadsContainerFragmentTest;
import com.evraro.autobiz.start.StartApp;
import com.evraro.stubserver.BackEndStub;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** A lead's details, opened from the lead list: the customer, the lead's enquiries, editing the customer and assigning the lead. */
@Config(application = ApplicationTradingCars.class)
@RunWith(RobolectricTestRunner.class)
public class FragmentEnquiryDetailsTest {
    /** Each test starts from the seed data: one renames the customer whom another expects. */
    @Rule
    public BackEndStub server = new BackEndStub();

    /** Sales opens the lead from the list, edits the customer's email and assigns the lead to the CRE, with the taps a user makes. */
    @Test
    public void editsTheCustomerAndAssignsTheLeadFromItsDetails() throws InterruptedException {
        ActivityDashboardDrawer activity = FragmentBookDetailsTest.openLeadList("sales", "sales123");
        FragmentBookDetailsTest.openLeadsEnquiryPage(activity);
        View details = activity.getSupportFragmentManager().findFragmentByTag(FragmentEnquiryDetails.TAG).getView();
        assertEquals("Asha Buyer", ((TextView) details.findViewById(R.id.tvCustName)).getText().toString());
        assertEquals("asha@mail.example", ((TextView) details.findViewById(R.id.tvCustEmail)).getText().toString());
        assertEquals("(1)", ((TextView) details.findViewById(R.id.tv_inq_count)).getText().toString());

        StartApp.tap(details.findViewById(R.id.btn_edit));
        ((EditText) details.findViewById(R.id.etCustEmail)).setText("asha@example.com");
        StartApp.tap(details.findViewById(R.id.btn_collapse));
        TextView email = details.findViewById(R.id.tvCustEmail);
        assertTrue(StartApp.await(() -> "asha@example.com".contentEquals(email.getText())));

        assignTo(details, "Cara Care");
        assertTrue(StartApp.await(() -> activity.getSupportFragmentManager().findFragmentByTag(FragmentEnquiryDetails.TAG) == null));
    }

    /** Field (Firebase mode): the lead tapped in the list opens on its details, with its enquiry's page. */
    @Test
    public void opensFromTheLeadListInFirebaseMode() throws InterruptedException {
        ActivityDashboardDrawer activity = (ActivityDashboardDrawer) StartApp.passDataDownload(StartApp.signIn("field", "field123"));

        View page = FragmentBookDetailsTest.openLeadsEnquiryPage(FragmentBookDetailsTest.openLeadList(activity));
        assertEquals("Maruti Swift ZXi", ((TextView) page.findViewById(R.id.tvCarName)).getText().toString());
        assertEquals("Asha Buyer", ((TextView) activity.findViewById(R.id.tvCustName)).getText().toString());
        assertEquals("(1)", ((TextView) activity.findViewById(R.id.tv_inq_count)).getText().toString());
    }

    /**
     * Field (Firebase mode): the customer renamed on the details, then lead 701 assigned to Sam Sales from them, reach
     * the lead list through the Firebase tree: the list and the details show the new name, then the lead leaves the list.
     */
    @Test
    public void aRenameAndAnAssignmentReachTheListInFirebaseMode() throws Exception {
        ActivityDashboardDrawer activity = (ActivityDashboardDrawer) StartApp.passDataDownload(StartApp.signIn("field", "field123"));
        FragmentBookDetailsTest.openLeadsEnquiryPage(FragmentBookDetailsTest.openLeadList(activity));
        StartApp.tap(activity.findViewById(R.id.btn_edit));
        ((EditText) activity.findViewById(R.id.etCustName)).setText("Asha Pillai");
        StartApp.tap(activity.findViewById(R.id.btn_collapse));
        assertTrue(StartApp.await(() -> ShadowToast.showedToast(activity.getString(R.string.enquiry_enq_cust_success))));
        activity.onBackPressed();

        ActivityFilterTest.awaitLeads(activity, "Asha Pilla..."); // the card cuts names to 10 characters
        FragmentBookDetailsTest.openLeadsEnquiryPage(activity);
        assertEquals("Asha Pillai", ((TextView) activity.findViewById(R.id.tvCustName)).getText().toString());
        activity.onBackPressed();

        FragmentBookDetailsTest.openLeadsEnquiryPage(activity);
        assignTo(activity.getSupportFragmentManager().findFragmentByTag(FragmentEnquiryDetails.TAG).getView(), "Sam Sales");
        assertTrue(StartApp.await(() -> ((RecyclerView) activity.findViewById(R.id.lvViewEnquiry)).getAdapter().getItemCount() == 0));
    }

    /**
     * Field (Firebase mode), lead 701 given a second enquiry: one closed on the close screen, whose removal Firebase
     * brings before the screen reports the close, is counted once, and the lead stays open with the other.
     */
    @Test
    public void anEnquiryClosedThatFirebaseRemovedFirstLeavesTheLeadOpen() throws Exception {
        ActivityDashboardDrawer activity = (ActivityDashboardDrawer) StartApp.passDataDownload(StartApp.signIn("field", "field123"));
        JSONObject enquiries = new JSONObject(MyLeadsContainerFragmentTest.firebase("GET", "Leads/5/102/701/InquiryData", null));
        JSONObject second = enquiries.getJSONObject(enquiries.keys().next()).put("Id", "9901");
        MyLeadsContainerFragmentTest.firebase("PUT", "Leads/5/102/701/InquiryData/9901", second.toString());
        FragmentBookDetailsTest.openLeadsEnquiryPage(FragmentBookDetailsTest.openLeadList(activity));
        TextView count = activity.findViewById(R.id.tv_inq_count);
        assertTrue(StartApp.await(() -> "(2)".contentEquals(count.getText())));

        // the close button of the enquiry page that shows
        View close = null;
        for (Fragment page : activity.getSupportFragmentManager().findFragmentByTag(FragmentEnquiryDetails.TAG).getChildFragmentManager().getFragments()) {
            View button = page.getView() == null ? null : page.getView().findViewById(R.id.btLeadClose1);
            if (close == null && button != null && StartApp.shownAfterScrolling(button)) close = button;
        }
        StartApp.tap(close);
        MyLeadsContainerFragmentTest.firebase("DELETE", "Leads/5/102/701/InquiryData/9901", null);
        assertTrue(StartApp.await(() -> "(1)".contentEquals(count.getText())));
        // the close screen's JS (not in the project) then reports the closed enquiry through the bridge
        StartApp.utilsModule(activity).closeLeadPopFragments("9901");
        assertTrue(StartApp.await(() -> ShadowToast.showedToast(activity.getString(R.string.enquiry_enq_close_success))));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(FragmentEnquiryDetails.TAG));
    }

    /** Opens the details' "+" menu, taps Assign lead, picks the named user and confirms, with the taps a user makes. */
    private static void assignTo(View details, String user) {
        StartApp.tap(details.findViewById(R.id.fab_add));
        StartApp.tap(details.findViewById(R.id.card_assign_lead));
        assertTrue(StartApp.await(() -> ShadowDialog.getLatestDialog() instanceof SelectAssigneeDialog));
        RecyclerView assignees = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerListUsers);
        View row = null;
        for (int i = 0; i < assignees.getChildCount(); i++) {
            TextView name = assignees.getChildAt(i).findViewById(R.id.txtUser);
            if (name.getText().toString().equals(user)) row = assignees.getChildAt(i);
        }
        StartApp.tap(row);
        StartApp.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
    }
}
