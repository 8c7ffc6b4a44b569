/*
 * Signs in as a sales user against the BackEndStub server, hosts FragmentVehicleDetails in a
 * dashboard activity and checks the vehicle list that the fragment loads in the background. The
 * single test drains the main looper until the list has an adapter and laid-out rows. It then
 * reads the first row's fields and taps through to the add screen.
 */
package com.evraro.autobiz.activities.testdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.start.StartApp;
import com.evraro.stubserver.BackEndStub;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The dealer's test-drive cars, as the drawer's vehicle list loads them from the back end. */
@Config(application = ApplicationTradingCars.class)
@RunWith(RobolectricTestRunner.class)
public class FragmentVehicleDetailsTest {
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    @Test
    public void listsTheBranchsTestDriveCarsWithTheirKilometres() throws InterruptedException {
        ApplicationTradingCars app = ApplicationTradingCars.getInstance();
        // Asserting the login makes a failed sign-in fail here, rather than later as an empty
        // list.
        assertTrue(app.loginWithContext(app, "sales", "sales123"));
        ActivityDashboardDrawer activity = Robolectric.buildActivity(ActivityDashboardDrawer.class).setup().get();

        FragmentVehicleDetails fragment = new FragmentVehicleDetails();
        fragment.setParentActivity(activity);
        activity.addFragmentWithArgs(AutoBizFragment.TAG, true, null, fragment);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerVD);
        // Polls up to 200 times with 50 ms sleeps, about ten seconds, because the rows come from a
        // background load. The loop ends silently on timeout, and the assertions below then report
        // the failure.
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getChildCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // branch 5 has one car; branch 6's car stays out
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("MH01TD0001", ((TextView) list.getChildAt(0).findViewById(R.id.tv_regNo)).getText().toString());
        assertEquals("1200 km", ((TextView) list.getChildAt(0).findViewById(R.id.tv_kmsDriven)).getText().toString());
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tv_car_name)).getText().toString().contains("Swift"));

        // the row's menu icon and the add button show (both once were 0 px or full-width placeholders); the add
        // screen shows its Submit, scrolled to
        StartApp.tap(list.getChildAt(0).findViewById(R.id.tripleDots));
        // The add button is looked up on the activity, not in the row, because it lies outside the
        // list.
        StartApp.tap(activity.findViewById(R.id.fab_add1));
        assertTrue(StartApp.await(() -> activity.findViewById(R.id.btSubmit) != null));
        assertTrue(StartApp.shownAfterScrolling(activity.findViewById(R.id.btSubmit)));
    }
}
