package com.evraro.autobiz.activities.enquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;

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

/** Adding a lead from the lead list's add button: the company picker offers the corporates the back end lists. */
@Config(application = ApplicationTradingCars.class)
@RunWith(RobolectricTestRunner.class)
public class FragmentAddLeadTest {
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    @Test
    public void companyPickerListsTheCorporates() throws InterruptedException {
        ActivityDashboardDrawer activity = FragmentBookDetailsTest.openLeadList("sales", "sales123");
        FragmentBookDetailsTest.shownLeads(activity);
        StartApp.tap(activity.findViewById(R.id.fab_add1));
        Spinner companies = null;
        for (int i = 0; i < 200 && (companies == null || companies.getAdapter() == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            companies = activity.findViewById(R.id.company_names);
        }
        assertNotNull(companies.getAdapter());

        assertEquals(3, companies.getAdapter().getCount());
        assertEquals("--Select Company--", companies.getAdapter().getItem(0));
        assertEquals("Acme Industries", companies.getAdapter().getItem(1));
        assertEquals("Globex Ltd", companies.getAdapter().getItem(2));
        // scrolled to, the body type grid's first cell shows on screen (the page once ran past the screen's end)
        View bodyType = ((GridView) activity.findViewById(R.id.id_body_type_gv)).getChildAt(0);
        bodyType.requestRectangleOnScreen(new Rect(0, 0, bodyType.getWidth(), bodyType.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bodyType.getGlobalVisibleRect(new Rect()));
    }
}
