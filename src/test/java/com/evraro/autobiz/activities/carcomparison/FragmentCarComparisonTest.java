/*
 * Compares two car versions on the dashboard, against a stub back end. It logs in through the
 * application without any screens, adds the comparison fragment for the first version, sets the
 * second version as its search would, taps compare, and polls until the second heading shows a
 * price. The texts helper then reads the shared rows list after each tab tap. The two colour lists
 * are checked for their first name, swatch colour, item count and visibility.
 */
package com.evraro.autobiz.activities.carcomparison;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Comparing a car opened from its specifications with a second chosen version: prices, the three tabs' rows and the colours. */
@Config(application = ApplicationTradingCars.class)
@RunWith(RobolectricTestRunner.class)
public class FragmentCarComparisonTest {
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    @Test
    public void comparingTwoVersionsShowsBothPricesTheTabsAndTheColours() throws InterruptedException {
        ApplicationTradingCars app = ApplicationTradingCars.getInstance();
        // loginWithContext reports success as a boolean, so a failed login stops the test here.
        assertTrue(app.loginWithContext(app, "sales", "sales123"));
        ActivityDashboardDrawer activity = Robolectric.buildActivity(ActivityDashboardDrawer.class).setup().get();

        Bundle b = new Bundle();
        b.putString("carName", "Maruti Swift LXi");
        // Bundle getters return a default on a type mismatch, so each value's type (int for the
        // version, String for the model) must match what the fragment reads.
        b.putInt("versionId", 100);
        b.putString("modelId", "10");
        FragmentCarComparison fragment = new FragmentCarComparison();
        activity.addFragmentWithArgs(FragmentCarComparison.class.getSimpleName(), true, b, fragment);
        shadowOf(Looper.getMainLooper()).idle();
        // what the second search field's selection does
        fragment.setSecondSearchCarVersionId("101");
        StartApp.tap(activity.findViewById(R.id.bt_compare));
        TextView first = activity.findViewById(R.id.tv_car1), second = activity.findViewById(R.id.tv_car2);
        // Polls up to 200 × 50 ms = 10 s until the second heading contains a price.
        for (int i = 0; i < 200 && !second.getText().toString().contains("Price"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The first heading must be exact: name, a blank line, then the price.
        assertEquals("Maruti Swift LXi\n\nPrice: 600000", first.getText().toString());
        // Only the ending is checked, since the start of the second heading depends on the name
        // the server gives.
        assertTrue(second.getText().toString(), second.getText().toString().endsWith("Price: 780000"));
        RecyclerView rows = activity.findViewById(R.id.rv_general_list);
        // A flat list: the section title, then for each row its label, the first car's value and
        // the second car's value, e.g. "Price", "600000", "780000".
        assertEquals(Arrays.asList("Price", "600000", "780000", "Fuel", "Petrol", "Petrol"), texts(rows));
        // Each tab tap refills the same RecyclerView, so texts(rows) is read again after each one.
        StartApp.tap(activity.findViewById(R.id.ll_features));
        assertEquals(Arrays.asList("Features", "Airbags", "2", "6", "ABS", "Yes", "Yes"), texts(rows));
        StartApp.tap(activity.findViewById(R.id.ll_specifications));
        assertEquals(Arrays.asList("Specifications", "Engine", "1197 cc", "1197 cc", "Power", "82 bhp", "88 bhp",
                "Mileage", "22 kmpl", "23 kmpl", "Seats", "5", "5"), texts(rows));
        // scrolled to, the last row shows on screen
        ArrayList<View> seats = new ArrayList<>();
        rows.findViewsWithText(seats, "Seats", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(StartApp.shownAfterScrolling(seats.get(0)));

        // each car's colours side by side, a swatch of the colour and its name
        RecyclerView colours = activity.findViewById(R.id.carColorsList), coloursTwo = activity.findViewById(R.id.carColorsListTwo);
        assertEquals("Red", texts(colours).get(0));
        // The cast fails if the swatch background is not a plain colour drawable; assertNotNull
        // catches a missing background.
        ColorDrawable swatch = (ColorDrawable) colours.getChildAt(0).findViewById(R.id.vCarColor).getBackground();
        assertNotNull("no swatch colour", swatch);
        // parseColor turns the hex string into the same ARGB int that the drawable reports.
        assertEquals(Color.parseColor("#C0392B"), swatch.getColor());
        // Two items per car: each colour list is checked for its own count.
        assertEquals(2, colours.getAdapter().getItemCount());
        assertEquals("Blue", texts(coloursTwo).get(0));
        assertEquals(2, coloursTwo.getAdapter().getItemCount());
        assertTrue(StartApp.shownAfterScrolling(coloursTwo.getChildAt(0)));
    }

    /** Reads the view's texts in order, those of nested lists included. */
    private static List<String> texts(View view) {
        // Idles first, so pending adapter updates are bound before reading. The recursion idles
        // again at each level, which changes nothing once the queue is empty.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        // Pre-order: a view's own text comes before its children's, so list rows read label first,
        // then values.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }
}
