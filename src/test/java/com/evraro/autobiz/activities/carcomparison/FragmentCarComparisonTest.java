package com.evraro.autobiz.activities.carcomparison;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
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

/** Comparing a car opened from its specifications with a second chosen version. */
@Config(application = ApplicationTradingCars.class)
@RunWith(RobolectricTestRunner.class)
public class FragmentCarComparisonTest {
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    @Test
    public void comparingTwoVersionsShowsBothPrices() throws InterruptedException {
        ApplicationTradingCars app = ApplicationTradingCars.getInstance();
        assertTrue(app.loginWithContext(app, "sales", "sales123"));
        ActivityDashboardDrawer activity = Robolectric.buildActivity(ActivityDashboardDrawer.class).setup().get();

        Bundle b = new Bundle();
        b.putString("carName", "Maruti Swift LXi");
        b.putInt("versionId", 100);
        b.putString("modelId", "10");
        FragmentCarComparison fragment = new FragmentCarComparison();
        activity.addFragmentWithArgs(FragmentCarComparison.class.getSimpleName(), true, b, fragment);
        shadowOf(Looper.getMainLooper()).idle();
        // what the second search field's selection does
        fragment.setSecondSearchCarVersionId("101");
        activity.findViewById(R.id.bt_compare).performClick();
        TextView first = activity.findViewById(R.id.tv_car1), second = activity.findViewById(R.id.tv_car2);
        for (int i = 0; i < 200 && !second.getText().toString().contains("Price"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("Maruti Swift LXi\n\nPrice: 600000", first.getText().toString());
        assertTrue(second.getText().toString(), second.getText().toString().endsWith("Price: 780000"));
        // scrolled to, the table's first row shows on screen (a placeholder view once took all the height)
        RecyclerView table = activity.findViewById(R.id.rv_general_list);
        ((NestedScrollView) activity.findViewById(R.id.main_scroll_view)).scrollTo(0, table.getTop());
        shadowOf(Looper.getMainLooper()).idle();
        View price = table.getChildAt(0);
        assertEquals("Price 600000 780000", ((TextView) price.findViewById(R.id.tv_title)).getText() + " "
                + ((TextView) price.findViewById(R.id.tv_item_first_car)).getText() + " " + ((TextView) price.findViewById(R.id.tv_item_second_car)).getText());
        assertTrue(price.getGlobalVisibleRect(new Rect()));
    }
}
