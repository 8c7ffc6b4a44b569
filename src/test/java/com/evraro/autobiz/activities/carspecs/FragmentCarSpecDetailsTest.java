package com.evraro.autobiz.activities.carspecs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.start.StartApp;
import com.evraro.stubserver.BackEndStub;
import com.google.android.material.tabs.TabLayout;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import it.moondroid.coverflow.components.ui.containers.FeatureCoverFlow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** Car specifications of a model: its versions, then the chosen version's overview, specs and colours; back leaves them. */
@Config(application = ApplicationTradingCars.class)
@RunWith(RobolectricTestRunner.class)
public class FragmentCarSpecDetailsTest {
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    @Test
    public void showsTheOverviewOfTheModelsFirstVersionAndBackReturns() {
        ActivityDashboardDrawer activity = (ActivityDashboardDrawer) StartApp.signIn("ncdowner", "ncdowner123");
        Fragment previous = StartApp.openDrawerGroup(activity, "Car Specifications", FragmentCarSpecs.TAG);
        // the cover flow reports the car it centres on the device's first frame, drawn here as the device draws
        FeatureCoverFlow cars = previous.getView().findViewById(R.id.slider_cs);
        assertTrue(StartApp.await(() -> cars.getChildCount() > 0));
        cars.draw(new Canvas(Bitmap.createBitmap(cars.getWidth(), cars.getHeight(), Bitmap.Config.ARGB_8888)));
        StartApp.tap(previous.getView().findViewById(R.id.bt_view_specs));
        assertTrue(StartApp.await(() -> activity.findViewById(R.id.recyclerCarSpecsOverview) != null
                && ((RecyclerView) activity.findViewById(R.id.recyclerCarSpecsOverview)).getChildCount() > 0));
        RecyclerView overview = activity.findViewById(R.id.recyclerCarSpecsOverview);

        Map<String, String> rows = new HashMap<>();
        for (int i = 0; i < overview.getChildCount(); i++) {
            View row = overview.getChildAt(i);
            rows.put(((TextView) row.findViewById(R.id.carOverviewlabel)).getText().toString(),
                    ((TextView) row.findViewById(R.id.carOverviewValue)).getText().toString());
        }
        assertEquals("Petrol", rows.get("Fuel"));
        assertEquals("600000", rows.get("Price"));
        // the Specs tab, tapped, shows its last row once scrolled to, and the colours show below the pages
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        StartApp.tap(tabs.getTabAt(2).view);
        ViewPager pages = activity.findViewById(R.id.pager);
        // plays the pages' scroll to its end, as the frames that Robolectric does not draw would
        assertTrue(StartApp.await(() -> {
            pages.computeScroll();
            return pages.getScrollX() == 2 * (pages.getWidth() + pages.getPageMargin());
        }));
        ArrayList<View> seats = new ArrayList<>();
        activity.findViewById(R.id.pager).findViewsWithText(seats, "Seats", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(StartApp.shownAfterScrolling(seats.get(seats.size() - 1)));
        RecyclerView colours = activity.findViewById(R.id.carColorsList);
        assertEquals("Red", ((TextView) colours.getChildAt(0).findViewById(R.id.tvColorName)).getText().toString());
        assertTrue(StartApp.shownAfterScrolling(colours.getChildAt(0)));

        // back leaves the specs for the screen before them
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(previous, activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("FragmentCarSpecDetails"));
    }
}
