/*
 * Runs the start path through StartApp against a class-wide stub back end. Valid credentials must
 * reach the dashboard with dealer id "5" set on the application. A wrong password must leave the
 * login screen open and showing the server's message in the latest dialog.
 */
package com.evraro.autobiz.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.start.StartApp;
import com.evraro.stubserver.BackEndStub;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The app's start as its users start it (StartApp's steps): launcher, splash, login, dashboard. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    @Test
    public void aSeededUserReachesTheDashboard() {
        Activity screen = StartApp.signIn("sales", "sales123");

        assertTrue(screen instanceof ActivityDashboardDrawer);
        // The dealer id is read from the application object, so this checks that login stored it
        // there.
        assertEquals("5", ((ApplicationTradingCars) screen.getApplication()).getDealerId());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageOnTheLoginScreen() {
        Activity screen = StartApp.signIn("sales", "wrong");

        assertTrue(screen instanceof ActivityLogin);
        // Not finishing means the login screen stays open for another try.
        assertFalse(screen.isFinishing());
        // getLatestDialog returns null if no dialog was shown, which assertNotNull turns into a
        // clear failure.
        Dialog error = ShadowDialog.getLatestDialog();
        assertNotNull(error);
        assertTrue(error.isShowing());
        assertEquals("Invalid user name or password", ((TextView) error.findViewById(R.id.tvError)).getText().toString());
    }
}
