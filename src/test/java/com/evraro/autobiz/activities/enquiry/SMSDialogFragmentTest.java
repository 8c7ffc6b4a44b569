/*
 * Drives the SMS action on a lead-list row from start to finish. The sales user's list is opened,
 * and the first row's SMS icon opens a dialog. A template is written through its add screen, and
 * the dialog that saving reopens is checked for that single template before its row is tapped. The
 * tap's result is read as the next started activity's intent, not as a sent message. The static
 * login helper posts credentials straight to the authentication URL and stores the reply where the
 * session is restored from.
 */
package com.evraro.autobiz.activities.enquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.start.StartApp;
import com.evraro.stubserver.BackEndStub;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** SMS to a lead from its row in the lead list: a template written once is offered in the SMS dialog and sends its body. */
@Config(application = ApplicationTradingCars.class)
@RunWith(RobolectricTestRunner.class)
public class SMSDialogFragmentTest {
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    /** Signs in against the back-end stand-in the way the login screen's reply is kept, then restores that session. */
    public static void login(String user, String password) {
        ApplicationTradingCars app = ApplicationTradingCars.getInstance();
        try {
            // setDoOutput(true) turns the request into a POST whose form-encoded body carries the
            // credentials; the reply is read in full only after the body is written.
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                    com.evraro.autobiz.restwebservice.RestFulMethods.authenticateUserUrl()).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(("UserName=" + user + "&Password=" + password).getBytes());
            String reply = new String(c.getInputStream().readAllBytes());
            // The raw reply is stored under the authentication-details and login-response keys so
            // that restoreSession can rebuild the session from it; a false return fails the
            // assertion.
            com.evraro.autobiz.utils.SharedPrefs.putStringPref(app, com.evraro.autobiz.utils.SharedPrefs.authenticationDetailsKey,
                    com.evraro.autobiz.utils.SharedPrefs.loginResponseKey, reply);
            assertTrue(app.restoreSession(app));
        } catch (java.io.IOException e) {
            // The IOException is rethrown unchecked, so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    @Test
    public void aSavedTemplateIsOfferedAndSendsItsBodyToTheLead() throws InterruptedException {
        ActivityDashboardDrawer activity = FragmentBookDetailsTest.openLeadList("sales", "sales123");
        RecyclerView leads = FragmentBookDetailsTest.shownLeads(activity);
        // Scrolling to the top and idling the main looper lays out the rows, so child 0 is the
        // first lead's row when its icon is tapped.
        leads.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        StartApp.tap(leads.getChildAt(0).findViewById(R.id.iv_sms));
        Dialog sms = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tag")).getDialog();
        StartApp.tap(sms.findViewById(R.id.tv_add_template));

        ((EditText) activity.findViewById(R.id.template_title)).setText("Visit");
        ((EditText) activity.findViewById(R.id.template_body)).setText("Please visit our showroom today");
        StartApp.tap(activity.findViewById(R.id.template_ok));

        // Saving reopens the SMS dialog for the same lead, now listing the template.
        Dialog reopened = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        RecyclerView list = reopened.findViewById(R.id.sms_recycler_view);
        // A count of exactly one shows that the saved template is the only entry listed.
        assertEquals(1, list.getAdapter().getItemCount());
        StartApp.tap(list.getChildAt(0));

        // Tapping the template starts an activity rather than sending anything; its intent carries
        // the lead's number in the smsto: URI and the template body as sms_body.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("smsto:9811111111", sent.getDataString());
        assertEquals("Please visit our showroom today", sent.getStringExtra("sms_body"));
    }
}
