/*
 * Drives the settings screen inside the running app under Robolectric, with a stub back end shared
 * by the class. Each test signs in, opens Settings through the drawer helper, then logs out
 * through a helper that waits for the login screen to be started and checks how it was launched.
 * The first test checks that the alerts toggle is written to shared preferences and that logout
 * clears the app-wide key and the stored login. The second checks that the Firebase user is signed
 * out, that a browsable link opened afterwards leads to the login screen, and that a second user
 * can sign in from there.
 */
package com.evraro.autobiz.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;


import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.start.StartApp;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.stubserver.BackEndStub;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/**
 * The signed-in user opens "Settings" from the dashboard's drawer, turns off new-lead alerts and logs out: the
 * session and the stored login go, and the login screen opens on a cleared task.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitySettingsTest {
    /**
     * A class rule, so the stub back end is started once and answers the sign-ins and logouts of
     * both tests.
     */
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    @Test
    public void aToggleIsStoredAndLogoutReturnsToTheLoginScreen() {
        // StartApp.signIn returns the screen reached after logging in; for this user that must be
        // the dashboard, or the drawer steps that follow could not run.
        Activity screen = StartApp.signIn("sales", "sales123");
        assertTrue(screen instanceof ActivityDashboardDrawer);
        openSettings(screen);

        CheckBox newLeadAlerts = screen.findViewById(R.id.cbLeadGCMSetting);
        // The alerts start checked, so the single tap below is what turns them off.
        assertTrue(newLeadAlerts.isChecked());
        assertEquals("New lead alerts", ((TextView) screen.findViewById(R.id.tvLeadGCMSetting)).getText().toString());
        StartApp.tap(newLeadAlerts);
        // The read uses true as its default, so this passes only if false was actually stored; a
        // missing entry would read as true.
        assertFalse(SharedPrefs.getBooleanPref(screen, SharedPrefs.authenticationDetailsKey, SharedPrefs.showNewLeadAlertsKey, true));

        logOut(screen);
        assertNull(ApplicationTradingCars.getInstance().getKey());
        // With an empty default, both a removed entry and one cleared to empty pass.
        assertEquals("", SharedPrefs.getStringPref(screen, SharedPrefs.authenticationDetailsKey, SharedPrefs.loginResponseKey, ""));
        assertEquals("", SharedPrefs.getStringPref(screen, SharedPrefs.authenticationDetailsKey, SharedPrefs.usernameKey, ""));
    }

    /**
     * A Firebase-mode user's logout also signs out of Firebase; a link opened then leads to the login screen, where
     * a SQL-mode user signs in straight to the dashboard.
     */
    @Test
    public void aFirebaseModeLogoutSignsOutOfFirebaseAndALinkThenOpensTheLogin() {
        // The field user's sign-in result goes through StartApp.passDataDownload before Settings
        // is opened, and Firebase must hold a current user by then, or the sign-out check below
        // would prove nothing.
        Activity screen = StartApp.passDataDownload(StartApp.signIn("field", "field123"));
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        openSettings(screen);
        logOut(screen);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // Uri.encode escapes the inner address, so its own query marks stay inside the outer link
        // parameter; the browsable category lets the link match a browsable intent filter.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vd.app.example/?link="
                + Uri.encode("https://vd.app.example/vc?l=701&v=9"))).addCategory(Intent.CATEGORY_BROWSABLE);
        // The manifest decides which activity takes the link, and the intent is then aimed at it
        // explicitly; if nothing matched, resolveActivity returns null and the test fails here.
        link.setClassName(screen, screen.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Activity linkScreen = Robolectric.buildActivity(ActivityIntentFilter.class, link).setup().get();
        // Runs the work the link screen posted to the main thread, so its forward to the login
        // screen has been started before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityLogin.class.getName(), shadowOf(linkScreen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(linkScreen.isFinishing());

        // StartApp.next(screen) follows on from the screen that logout left, and the SQL-mode user
        // needs no passDataDownload step to reach the dashboard.
        assertTrue(StartApp.login(StartApp.next(screen), "sales", "sales123") instanceof ActivityDashboardDrawer);
    }

    /**
     * Opens the drawer group labelled Settings, passing the settings screen's TAG along with the
     * label.
     */
    private static void openSettings(Activity screen) {
        StartApp.openDrawerGroup(screen, "Settings", ActivitySettings.TAG);
    }

    private static void logOut(Activity screen) {
        StartApp.tap(screen.findViewById(R.id.btnLogout));
        // Waits until an activity start has been recorded, since logout may finish only after
        // posted work. Peek, unlike getNextStartedActivity, leaves the intent in place for later
        // reads.
        assertTrue(StartApp.await(() -> shadowOf(screen).peekNextStartedActivity() != null));
        Intent next = shadowOf(screen).peekNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
        // Compares the flags exactly, so any extra flag on the login intent fails the check; new
        // task plus clear task leaves the login screen with no screens behind it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(screen.isFinishing());
    }
}
