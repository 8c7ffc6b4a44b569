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
import com.evraro.stubserver.BackEndStub;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Premier Circle page shows the reward points the back end holds for the user, and their transactions. */
@Config(application = ApplicationTradingCars.class)
@RunWith(RobolectricTestRunner.class)
public class FragmentPremierCircleTest {
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    @Test
    public void showsThePointsTheLoginEarned() throws InterruptedException {
        ApplicationTradingCars app = ApplicationTradingCars.getInstance();
        assertTrue(app.loginWithContext(app, "ncd", "ncd123"));
        ActivityDashboardDrawer activity = Robolectric.buildActivity(ActivityDashboardDrawer.class).setup().get();

        activity.addFragmentWithArgs(FragmentPremierCircle.class.getSimpleName(), true, null, new FragmentPremierCircle());
        String points = "";
        for (int i = 0; i < 200 && !points.equals("5"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            TextView total = activity.findViewById(R.id.txttotalpointsvalue);
            points = total == null ? "" : total.getText().toString();
        }

        // one login: 5 points
        assertEquals("5", points);
        // its transaction row shows on the page, scrolled to (a placeholder view once left the list 0 px)
        RecyclerView transactions = activity.findViewById(R.id.recyclerView);
        for (int i = 0; i < 200 && transactions.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View row = transactions.getChildAt(0);
        assertEquals("Login +5", ((TextView) row.findViewById(R.id.txtTransactionType)).getText() + " "
                + ((TextView) row.findViewById(R.id.txtTransactionPoints)).getText());
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(row.getGlobalVisibleRect(new Rect()));

        // the 5 points redeemed (as the amount picker would set them), the history popup shows the redemption
        // on screen, scrolled to (the popup's views once left its list 0 px)
        ((TextView) activity.findViewById(R.id.txtptdeductedvalue)).setText("5");
        ((TextView) activity.findViewById(R.id.edtEmail)).setText("ncd@dealer.example");
        activity.findViewById(R.id.btnRedeem).performClick();
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Points redeemed", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.txtTriggerToDialog).performClick();
        RecyclerView history = null;
        for (int i = 0; i < 200 && (history == null || history.getChildCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            history = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerRedempHistory);
        }
        View redemption = history.getChildAt(0);
        redemption.requestRectangleOnScreen(new Rect(0, 0, redemption.getWidth(), redemption.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(redemption.getGlobalVisibleRect(new Rect()));
    }
}
