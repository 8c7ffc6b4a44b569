package com.evraro.autobiz.activities.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The Premier Circle page shows the reward points the back end holds for the user, and their transactions. */
@Config(application = ApplicationTradingCars.class)
@RunWith(RobolectricTestRunner.class)
public class FragmentPremierCircleTest {
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    /** Signs in as ncd from the launcher and opens Premier Circle from the dashboard's drawer. */
    private static ActivityDashboardDrawer openPremierCircle() {
        ActivityDashboardDrawer activity = (ActivityDashboardDrawer) StartApp.signIn("ncd", "ncd123");
        StartApp.openDrawerGroup(activity, "Premier Circle", activity.getString(R.string.premiercircle));
        return activity;
    }

    @Test
    public void showsThePointsTheLoginEarned() throws InterruptedException {
        ActivityDashboardDrawer activity = openPremierCircle();
        String points = "";
        for (int i = 0; i < 200 && !points.equals("5"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            TextView total = activity.findViewById(R.id.txttotalpointsvalue);
            points = total == null ? "" : total.getText().toString();
        }

        // one login: 5 points
        assertEquals("5", points);
        // the transactions searched for (the search button once was 0 px): the login's row shows on the page with its date
        StartApp.tap(activity.findViewById(R.id.btnSearch));
        RecyclerView transactions = activity.findViewById(R.id.recyclerView);
        assertTrue(StartApp.await(() -> transactions.getChildCount() > 0));
        View row = transactions.getChildAt(0);
        assertEquals("Login +5", ((TextView) row.findViewById(R.id.txtTransactionType)).getText() + " "
                + ((TextView) row.findViewById(R.id.txtTransactionPoints)).getText());
        assertEquals(new SimpleDateFormat("dd MMMM yyyy").format(new Date()), ((TextView) row.findViewById(R.id.txtDate)).getText().toString());
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(row.getGlobalVisibleRect(new Rect()));

        // the 5 points redeemed (as the amount picker would set them), the history popup shows the redemption
        // on screen, scrolled to (the popup's views once left its list 0 px)
        ((TextView) activity.findViewById(R.id.txtptdeductedvalue)).setText("5");
        ((TextView) activity.findViewById(R.id.edtEmail)).setText("ncd@dealer.example");
        StartApp.tap(activity.findViewById(R.id.btnRedeem));
        assertTrue(StartApp.await(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("Points redeemed", ShadowToast.getTextOfLatestToast());
        StartApp.tap(activity.findViewById(R.id.txtTriggerToDialog));
        // the popup's range applied (its Apply button once was 0 px)
        StartApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.date_apply));
        RecyclerView history = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerRedempHistory);
        assertTrue(StartApp.await(() -> history.getChildCount() > 0));
        View redemption = history.getChildAt(0);
        redemption.requestRectangleOnScreen(new Rect(0, 0, redemption.getWidth(), redemption.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(redemption.getGlobalVisibleRect(new Rect()));
    }
}
