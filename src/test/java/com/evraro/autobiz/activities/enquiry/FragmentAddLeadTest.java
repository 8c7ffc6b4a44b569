/*
 * Drives the add-lead form on the dashboard under Robolectric, against the back-end stub, with the
 * login and lead-list helpers of FragmentBookDetailsTest, ActivityFilterTest and StartApp. Each
 * test first waits for the lead list to load, then taps the add button. Back-end answers land on
 * other threads, so the tests sleep and idle the main looper in turns until a view shows what they
 * wait for. The form's sections are opened one by one through openSection, in the order the form
 * asks for them.
 */
package com.evraro.autobiz.activities.enquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.ActivityFilterTest;
import com.evraro.autobiz.start.StartApp;
import com.evraro.stubserver.BackEndStub;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Adding a lead from the lead list's add button: the company picker offers the corporates the back end lists; a CRE adds a seller lead. */
@Config(application = ApplicationTradingCars.class)
@RunWith(RobolectricTestRunner.class)
public class FragmentAddLeadTest {
    /**
     * As a class rule, this one stub is started before the first test of the class and stopped
     * after the last, so both tests share it.
     */
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    @Test
    public void companyPickerListsTheCorporates() throws InterruptedException {
        // The sales user's dashboard opens on the lead list, and shownLeads waits for its cards,
        // so the add button is tapped on a loaded list.
        ActivityDashboardDrawer activity = FragmentBookDetailsTest.openLeadList("sales", "sales123");
        FragmentBookDetailsTest.shownLeads(activity);
        StartApp.tap(activity.findViewById(R.id.fab_add1));
        Spinner companies = null;
        // This polls 200 times, 50 ms each, so about 10 s, because the spinner's adapter is set
        // only once the corporates arrive from the back end.
        for (int i = 0; i < 200 && (companies == null || companies.getAdapter() == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            companies = activity.findViewById(R.id.company_names);
        }
        assertNotNull(companies.getAdapter());

        // The count is the two corporates plus the placeholder at index 0.
        assertEquals(3, companies.getAdapter().getCount());
        assertEquals("--Select Company--", companies.getAdapter().getItem(0));
        assertEquals("Acme Industries", companies.getAdapter().getItem(1));
        assertEquals("Globex Ltd", companies.getAdapter().getItem(2));
        // scrolled to, the fuel type grid's first cell shows on screen (the page once ran past the screen's end)
        View fuelType = ((GridView) activity.findViewById(R.id.id_fuel_type_gv)).getChildAt(0);
        // With immediate set to true, the scrolling parents jump to the cell without animating,
        // and idling the looper lets that layout pass run before the check.
        fuelType.requestRectangleOnScreen(new Rect(0, 0, fuelType.getWidth(), fuelType.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fuelType.getGlobalVisibleRect(new Rect()));
    }

    @Test
    public void aCreAddsASellerLeadWithItsMakeDatePickedFromTheCalendar() throws InterruptedException {
        // The CRE's list must show the seeded lead Kiran Rao before the form is opened, so that
        // the list's later reload can be told apart.
        ActivityDashboardDrawer activity = (ActivityDashboardDrawer) StartApp.signIn("cre", "cre123");
        ActivityFilterTest.awaitLeads(activity, "Kiran Rao");
        StartApp.tap(activity.findViewById(R.id.fab_add1));
        // a used-car dealer is offered no new-car buyer
        assertFalse(StartApp.shownAfterScrolling(activity.findViewById(R.id.tv_newCarBuyer)));
        ((TextView) activity.findViewById(R.id.etCustNm)).setText("Sunil Das");
        ((TextView) activity.findViewById(R.id.etContactNum)).setText("9844444444");
        StartApp.tap(activity.findViewById(R.id.tv_seller));
        // a seller is asked no buyer's buying time
        assertFalse(activity.findViewById(R.id.rg_buying_time).isShown());

        // each section is opened as the form asks; the selling preference keeps its make date only from the calendar
        ExpandableListView sections = activity.findViewById(R.id.activity_expandable_list_view);
        openSection(sections, 0);
        openSection(sections, 1);
        // The parent of the asking price field holds the selling preference's views, and later
        // lookups search only inside it.
        View selling = (View) sections.findViewById(R.id.et_asking_price).getParent();
        AutoCompleteTextView car = selling.findViewById(R.id.et_select_car);
        StartApp.tap(car);
        car.setText("Swift");
        // The suggestions adapter appears only after the typed text is searched, and calling the
        // click listener for item 0 then picks the first suggestion.
        assertTrue(StartApp.await(() -> car.getAdapter() != null));
        car.getOnItemClickListener().onItemClick(null, car, 0, 0);
        // the picked car replaces its search box
        assertFalse(car.isShown());
        StartApp.tap(selling.findViewById(R.id.iv_calendar));
        // The picker is confirmed unchanged, so the make date becomes today's date.
        StartApp.tap(((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        ((TextView) selling.findViewById(R.id.et_registration_no)).setText("MH01AB1234");
        ((TextView) selling.findViewById(R.id.et_registered_at)).setText("Mumbai");
        ((TextView) selling.findViewById(R.id.et_kilometers)).setText("42000");
        ((TextView) selling.findViewById(R.id.et_color)).setText("White");
        ((TextView) selling.findViewById(R.id.et_asking_price)).setText("350000");
        // Each of these taps picks the first option of the owner group and of the insurance group.
        StartApp.tap(((ViewGroup) selling.findViewById(R.id.rg_owner)).getChildAt(0));
        StartApp.tap(((ViewGroup) selling.findViewById(R.id.rg_insurance)).getChildAt(0));
        StartApp.tap(selling.findViewById(R.id.btn_done));
        openSection(sections, 2);
        openSection(sections, 3);
        StartApp.tap(activity.findViewById(R.id.btCustomerDone));

        // The wait passes only once the new lead is saved and the reloaded list shows both names.
        ActivityFilterTest.awaitLeads(activity, "Kiran Rao", "Sunil Das");
    }

    /** Taps the section's header (it must show), as a user opens it. */
    private static void openSection(ExpandableListView sections, int group) {
        // The flat position counts group headers and expanded children alike. Subtracting the
        // first visible position turns it into an index among the rows the list has laid out.
        int position = sections.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        View header = sections.getChildAt(position - sections.getFirstVisiblePosition());
        if (!StartApp.shownAfterScrolling(header)) throw new AssertionError("section " + group + " is not on screen");
        // The click goes through the list's item click, as a user's tap does, and idling lets the
        // opened section lay out.
        sections.performItemClick(header, position, sections.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
