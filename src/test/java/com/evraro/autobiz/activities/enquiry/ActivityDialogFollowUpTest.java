package com.evraro.autobiz.activities.enquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.ReactNative.UtilsModule;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.leaddetail.LeadDetailsContract;
import com.evraro.autobiz.activities.leaddetail.LeadDetailsPresenter;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;
import com.evraro.autobiz.start.StartApp;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.localdatautils.DataService;
import com.evraro.localdatautils.LocalDBCache;
import com.evraro.stubserver.BackEndStub;
import com.facebook.react.bridge.PromiseImpl;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The follow-up dialog that CallEndReceiver opens after a call dialled from the app. */
@Config(application = ApplicationTradingCars.class)
@RunWith(RobolectricTestRunner.class)
public class ActivityDialogFollowUpTest {
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    private ActivityDialogFollowUp open() {
        EnquiryListObject lead = new EnquiryListObject();
        lead.setTC_LeadId("42");
        // The extras CallEndReceiver puts on its intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDialogFollowUp.class)
                .putExtra("enquiry", lead)
                .putExtra("callEndFromApp", "Followup");
        return Robolectric.buildActivity(ActivityDialogFollowUp.class, intent).setup().get();
    }

    @Test
    public void showsTheDialogForTheCalledLeadAndClosingItEndsTheScreen() {
        ActivityDialogFollowUp activity = open();
        DialogFollowUp dialog = (DialogFollowUp) activity.getSupportFragmentManager().findFragmentByTag(DialogFollowUp.TAG);
        assertNotNull(dialog);
        assertEquals("42", ((EnquiryListObject) dialog.getArguments().getSerializable("enquiry")).getTC_LeadId());

        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFollowUpWithoutCommentIsNotSaved() {
        ActivityDialogFollowUp activity = open();
        DialogFollowUp dialog = (DialogFollowUp) activity.getSupportFragmentManager().findFragmentByTag(DialogFollowUp.TAG);

        StartApp.tap(dialog.getDialog().findViewById(R.id.dfu_btnAddFollowUp));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Comment is mandatory", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    /** Field (Firebase mode): a lead called from the lead list is named by the popup after the call, and its follow-up reaches the Firebase tree. */
    @Test
    public void afterACallFromTheLeadListThePopupNamesTheLeadAndSavesItsFollowUp() throws Exception {
        ActivityDashboardDrawer activity = (ActivityDashboardDrawer) StartApp.passDataDownload(StartApp.signIn("field", "field123"));
        RecyclerView list = FragmentBookDetailsTest.shownLeads(FragmentBookDetailsTest.openLeadList(activity));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        list.getChildAt(0).findViewById(R.id.iv_call).performClick();

        hangUpAndSaveTheFollowUpOf("701", "bring the papers tomorrow");
    }

    /**
     * Sales (SQL mode): the React dashboard (its JS is not in the project) calls lead 702 as the app's call buttons do: it keeps
     * the called number, then UtilsModule.callPhone. The popup finds the lead among those the login's follow-up sync cached.
     */
    @Test
    public void afterACallInSqlModeThePopupNamesTheLeadAndSavesItsFollowUp() throws Exception {
        ActivityDashboardDrawer activity = (ActivityDashboardDrawer) StartApp.signIn("sales", "sales123");
        // the system runs the work the application enqueued at start: the login's follow-up sync
        Robolectric.buildService(DataService.class).create().get().onHandleWork(new Intent(activity, DataService.class));
        // the popup looks the called number up among the leads that sync caches, on its own thread: a user's call ends
        // long after it is done, this test's call at once, so the test waits for the lead in the cache
        assertTrue(StartApp.await(() -> LocalDBCache.getInquiriesCacheManager().getInquiries(activity, "Mobile='9811111111'", null, 1).size() > 0));
        UtilsModule utils = StartApp.utilsModule(activity);
        utils.sharedPrefsSetBoolean(SharedPrefs.authenticationDetailsKey, SharedPrefs.calledFromAppKey, true, new PromiseImpl());
        utils.sharedPrefsSetString(SharedPrefs.authenticationDetailsKey, SharedPrefs.calledFromAppNumberKey, "9811111111", new PromiseImpl());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        utils.callPhone("9811111111", "702");

        hangUpAndSaveTheFollowUpOf("702", "visit on Saturday");
    }

    /** The phone goes off hook and back to idle; the popup must name the lead, and its saved follow-up shows in the lead's feed. */
    private static void hangUpAndSaveTheFollowUpOf(String leadId, String comment) throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        Intent popup = null;
        for (int i = 0; i < 200 && popup == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent() != null
                    && started.getComponent().getClassName().equals(ActivityDialogFollowUp.class.getName())) popup = started;
        }
        assertEquals(leadId, ((EnquiryListObject) popup.getSerializableExtra("enquiry")).getTC_LeadId());

        ActivityDialogFollowUp activity = Robolectric.buildActivity(ActivityDialogFollowUp.class, popup).setup().get();
        DialogFollowUp dialog = (DialogFollowUp) activity.getSupportFragmentManager().findFragmentByTag(DialogFollowUp.TAG);
        ((EditText) dialog.getDialog().findViewById(R.id.dfu_edtFollowupComment)).setText(comment);
        StartApp.tap(dialog.getDialog().findViewById(R.id.dfu_btnAddFollowUp));
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        final List<Object> comments = new ArrayList<>();
        new LeadDetailsPresenter(new LeadDetailsContract.View() {
            @Override
            public void showError(Object error) {
            }

            @Override
            public void showSuccess(Object result, int resultCode) {
                for (Map<String, Object> entry : ((ArrayList<ArrayList<Map<String, Object>>>) ((Map<String, Object>) result).get("arrays")).get(4)) {
                    comments.add(entry.get("ActionComments"));
                }
            }

            @Override
            public void setPresenter(LeadDetailsContract.Presenter presenter) {
            }
        }).fetchLeadDetails(leadId);
        for (int i = 0; i < 200 && !comments.contains(comment); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(comments.contains(comment));
    }
}
