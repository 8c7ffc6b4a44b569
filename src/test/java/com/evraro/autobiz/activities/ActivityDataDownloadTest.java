package com.evraro.autobiz.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.fragments.MyLeadsContainerFragmentTest;
import com.evraro.autobiz.start.StartApp;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.enums.MasterDataEnum;
import com.evraro.stubserver.BackEndStub;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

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

    /**
     * The dealer has no companies, so that step of the download fails while the user is on the home screen; back on the
     * download screen nothing has crashed, and the connection's return resumes the download from the saved step.
     * (JUnit orders the cases by their names' hashes, which run this one after the case above: that case counts lead 701
     * as the first download.)
     */
    @Test
    public void aStepThatFailsWhileTheScreenIsAwayDoesNotCrashTheDownload() throws Exception {
        String companies = MyLeadsContainerFragmentTest.firebase("GET", "MasterData/CorporateList", null);
        MyLeadsContainerFragmentTest.firebase("DELETE", "MasterData/CorporateList", null);
        Activity screen;
        try {
            screen = StartApp.signIn("field", "field123");
            StartApp.current().pause().stop();
            assertTrue(StartApp.await(() -> ShadowLog.getLogsForTag("MasterData").stream()
                    .anyMatch(log -> "CompanyNamesListener Success".equals(log.msg))));
        } finally {
            MyLeadsContainerFragmentTest.firebase("PUT", "MasterData/CorporateList", companies);
        }
        StartApp.current().restart().resume();
        assertFalse(screen.isFinishing());
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(StartApp.await(() -> SharedPrefs.getIntPref(screen, SharedPrefs.authenticationDetailsKey,
                SharedPrefs.dataDownloadingProcessKey, 0) == ActivityDataDownload.DownLoadStatesEnum.DATA_DOWNLOAD.getValue()));
    }
}
