package com.evraro.autobiz.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.start.StartApp;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.enums.MasterDataEnum;
import com.evraro.stubserver.BackEndStub;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Firebase-mode onboarding (StartApp's steps): the seeded field user logs in, the download signs in with the
 * custom token, has the server copy the leads into Firebase and downloads the master data; the dashboard opens
 * only once the coach marks are done.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityDataDownloadTest {
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    @Test
    public void aFirebaseModeUserDownloadsTheDataAndReachesTheDashboardAfterTheCoachMarks() {
        Activity screen = StartApp.signIn("field", "field123");
        assertTrue(screen instanceof ActivityDataDownload);

        boolean downloaded = StartApp.await(() -> SharedPrefs.getIntPref(screen, SharedPrefs.authenticationDetailsKey,
                SharedPrefs.dataDownloadingProcessKey, 0) == ActivityDataDownload.DownLoadStatesEnum.DATA_DOWNLOAD.getValue());
        assertTrue(downloaded);
        assertEquals(MasterDataEnum.STATE.getValue(), SharedPrefs.getIntPref(screen, SharedPrefs.authenticationDetailsKey,
                SharedPrefs.dataDownloadStateKey, 0));
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(ApplicationTradingCars.getInstance().getCustomToken(), FirebaseAuth.getInstance().getCurrentUser().getUid());
        // the field user's lead 701, copied into Firebase by the server, is counted
        assertEquals("1", SharedPrefs.getStringPref(screen, SharedPrefs.authenticationDetailsKey, SharedPrefs.activeLeadsKey, ""));
        // the coach marks are not done yet: the user stays on the download screen
        assertNull(shadowOf(screen).peekNextStartedActivity());

        assertTrue(StartApp.passDataDownload(screen) instanceof ActivityDashboardDrawer);
        assertTrue(screen.isFinishing());
    }
}
