package com.evraro.autobiz.activities.carspecs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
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

import java.util.HashMap;
import java.util.Map;

/** Car specifications of a model: its versions, then the chosen version's overview rows; back leaves them. */
@Config(application = ApplicationTradingCars.class)
@RunWith(RobolectricTestRunner.class)
public class FragmentCarSpecDetailsTest {
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    @Test
    public void showsTheOverviewOfTheModelsFirstVersionAndBackReturns() throws InterruptedException {
        ApplicationTradingCars app = ApplicationTradingCars.getInstance();
        assertTrue(app.loginWithContext(app, "sales", "sales123"));
        ActivityDashboardDrawer activity = Robolectric.buildActivity(ActivityDashboardDrawer.class).setup().get();

        Fragment previous = activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
        Bundle bundle = new Bundle();
        bundle.putString("ModelId", "10");
        bundle.putString("makeNames", "Maruti");
        bundle.putString("modelName", "Swift");
        activity.addFragmentWithArgs("FragmentCarSpecDetails", true, bundle, new FragmentCarSpecDetails());
        RecyclerView overview = null;
        for (int i = 0; i < 200 && (overview == null || overview.getChildCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            overview = activity.findViewById(R.id.recyclerCarSpecsOverview);
        }
        assertNotNull(overview);

        Map<String, String> rows = new HashMap<>();
        for (int i = 0; i < overview.getChildCount(); i++) {
            View row = overview.getChildAt(i);
            rows.put(((TextView) row.findViewById(R.id.carOverviewlabel)).getText().toString(),
                    ((TextView) row.findViewById(R.id.carOverviewValue)).getText().toString());
        }
        assertEquals("Petrol", rows.get("Fuel"));
        assertEquals("600000", rows.get("Price"));
        // the tab's rows show on screen (a placeholder view once left the pager 0 px)
        assertTrue(overview.getChildAt(0).getGlobalVisibleRect(new Rect()));

        // back leaves the specs for the screen before them
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(previous, activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("FragmentCarSpecDetails"));
    }
}
