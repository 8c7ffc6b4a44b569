/*
 * Signs in through StartApp as the advantage user, who lands on ActivityAdvanatge, and follows the
 * portal flow on Robolectric's WebView shadow. The test checks the loaded URL, then fires
 * onPageFinished by hand, since the shadow loads no real page, and expects the login script built
 * from the signed-in user name and password. It then calls the logout of the "app" JavaScript
 * bridge and waits for the login screen to start, with the stored user name removed.
 */
package com.evraro.autobiz.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.evraro.autobiz.R;
import com.evraro.autobiz.start.StartApp;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.interfaces.WebViewJavaScriptInterface;
import com.evraro.stubserver.BackEndStub;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * A user of a type-11 dealer signs in and lands on the Advantage web portal, which the app signs in with the stored
 * credentials; the portal's "app" bridge logs the user out back to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityAdvanatgeTest {
    private static final String PORTAL = "https://www.dealerportal.example/?isauthenticated=true";

    @ClassRule
    public static BackEndStub server = new BackEndStub();

    @Test
    public void aType11DealerGetsThePortalSignedInAndItsBridgeLogsOut() {
        Activity screen = StartApp.signIn("advantage", "advantage123");
        assertTrue(screen instanceof ActivityAdvanatge);

        WebView portal = screen.findViewById(R.id.advantage_web);
        ShadowWebView shadow = shadowOf(portal);
        assertEquals(PORTAL, shadow.getLastLoadedUrl());
        // The client is asked directly, so the script it evaluates can be checked.
        shadow.getWebViewClient().onPageFinished(portal, PORTAL);
        assertEquals("javascript:CheckLogin(\"advantage\",\"advantage123\");", shadow.getLastEvaluatedJavascript());

        ((WebViewJavaScriptInterface) shadow.getJavascriptInterface("app")).LogOutFromApp();
        // The next activity is awaited with StartApp.await rather than read at once.
        assertTrue(StartApp.await(() -> shadowOf(screen).peekNextStartedActivity() != null));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
        // Logging out also clears the stored user name from the authentication preferences.
        assertNull(SharedPrefs.getStringPref(screen, SharedPrefs.authenticationDetailsKey, SharedPrefs.usernameKey, null));
    }
}
