/*
 * Checks login and session handling of ApplicationTradingCars against the BackEndStub server,
 * which the class rule starts once for the whole class. The first test logs in the field user,
 * checks the session values and the stored user name, then rebuilds the session in a fresh
 * application object and clears it. The second checks that a refused login leaves no key and keeps
 * the server's message.
 */
package com.evraro.autobiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evraro.autobiz.activities.AppFlowController;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.json.Parser;
import com.evraro.stubserver.BackEndStub;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Login against the back-end stand-in, as the splash and login screens run it. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationTradingCarsLoginTest {
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    @Test
    public void loginKeepsTheSessionAndTheStartReadsItBack() {
        ApplicationTradingCars app = ApplicationTradingCars.getInstance();

        assertTrue(app.loginWithContext(app, "field", "field123"));

        assertFalse(app.getKey().isEmpty());
        assertEquals("102", app.getLoginUserId());
        assertEquals("5", app.getDealerId());
        assertTrue(app.getRoleIds().containsKey("4"));
        // A successful login leaves SQL mode off, while the refused login in the other test leaves
        // it on.
        assertFalse(AppFlowController.isSqlMode());
        assertEquals("field", SharedPrefs.getStringPref(app, SharedPrefs.authenticationDetailsKey, SharedPrefs.usernameKey, null));

        // a new process rebuilds the session from what the login stored
        ApplicationTradingCars restarted = new ApplicationTradingCars();
        // The fresh object reads what the login stored through the first instance's context and
        // must come back with the same key and user id.
        assertTrue(restarted.restoreSession(app));
        assertEquals(app.getKey(), restarted.getKey());
        assertEquals("102", restarted.getLoginUserId());

        app.clearSession(app);
        assertNull(app.getKey());
        // After clearSession a new object finds nothing to restore.
        assertFalse(new ApplicationTradingCars().restoreSession(app));
    }

    @Test
    public void aRefusedLoginKeepsTheServerMessageAndNoSession() {
        ApplicationTradingCars app = ApplicationTradingCars.getInstance();

        assertFalse(app.loginWithContext(app, "sales", "wrong"));

        assertNull(app.getKey());
        assertEquals("Invalid user name or password", Parser.parseMessage(app.getLastLoginResult()));
        assertTrue(AppFlowController.isSqlMode());
    }
}
