/*
 * Drives the current-stock screen of a signed-in sales user through its row actions, and checks
 * each change by reading the stock back from the server with onServer. Static helpers do the
 * shared steps: openStock opens the screen from the drawer, row finds a row by scrolling, tapMenu
 * runs a row-menu item, and settled and quiet wait for the list and its background sync.
 * FragmentStockDetailTest reuses openStock, row, settled and onServer. The fixed method order
 * means job4 begins with only the i20 left after job3. Sync activity is measured by counting
 * broadcasts whose action is "StockSync".
 */
package com.evraro.autobiz.activities.stocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.WhatsAppLocalService;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.CurrentStockFilterActivity;
import com.evraro.autobiz.start.StartApp;
import com.evraro.localdatautils.DataService;
import com.evraro.localdatautils.DataServiceTest;
import com.evraro.stubserver.BackEndStub;
import com.evraro.webservice.WebService;

import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The current-stock list, opened from the drawer as sales: its row menu's actions reach the server and the list shows the
 * result. The class's stand-in keeps its state from job to job (the Swift is sold and deleted in job 3), so they run in order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationTradingCars.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StockListActionsTest {
    /**
     * Being a static ClassRule, one back end wraps the whole class, so every test method here sees
     * the changes the earlier ones made.
     */
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    /**
     * Signs in as sales from the launcher, with DataService running and the WhatsApp share service bound as the system
     * does, and taps the drawer's Stock › child (0 current stock, 1 add stock).
     */
    public static ActivityDashboardDrawer openStock(int child) {
        ApplicationTradingCars app = ApplicationTradingCars.getInstance();
        // openStock casts the screen that signIn returns to ActivityDashboardDrawer, so a sign-in
        // that lands on any other screen fails here with a ClassCastException.
        Activity screen = StartApp.signIn("sales", "sales123");
        // Calls the service's onHandleWork directly on the test thread, so its work has finished
        // before the drawer is touched.
        Robolectric.buildService(DataService.class).create().get().onHandleWork(new Intent(app, DataService.class));
        WhatsAppLocalService share = Robolectric.buildService(WhatsAppLocalService.class).create().get();
        // Registers the created service's binder for its component, so a later bindService to
        // WhatsAppLocalService connects to this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WhatsAppLocalService.class), share.onBind(null));
        return openStock((ActivityDashboardDrawer) screen, child);
    }

    /** Opens the dashboard's drawer and taps its Stock › child. */
    public static ActivityDashboardDrawer openStock(ActivityDashboardDrawer screen, int child) {
        ((DrawerLayout) screen.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // Each 300 ms idle advances the main looper's clock so posted layout and click callbacks
        // run before the drawer list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ExpandableListView drawerList = screen.findViewById(R.id.id_drawer_list);
        // The group is located by its view tag rather than by a fixed index, and its flat position
        // is then taken from that view.
        View stock = drawerList.findViewWithTag("Stock");
        int group = drawerList.getPositionForView(stock);
        // Clicking the group expands it, so its children occupy the flat positions right after it.
        drawerList.performItemClick(stock, group, drawerList.getItemIdAtPosition(group));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // With the Stock group expanded at flat position 3, child 0 is at 4 and child 1 is at 5.
        int position = group + 1 + child;
        // getChildAt counts only attached views, so the first visible position is subtracted. For
        // example, flat position 5 with first visible position 2 gives child view 3.
        drawerList.performItemClick(drawerList.getChildAt(position - drawerList.getFirstVisiblePosition()), position,
                drawerList.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return screen;
    }

    /** The list's row whose title holds the car's name, scrolled to as a user scrolls the list. */
    public static View row(RecyclerView list, String car) {
        // A RecyclerView keeps views only for rows near the screen, so each adapter position is
        // scrolled to and only the then-attached rows are searched. The first title containing the
        // text wins, which means "i20" matches any title that contains it.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (((TextView) row.findViewById(R.id.tv_toolbar_title)).getText().toString().contains(car)) return row;
            }
        }
        // No row matched. Callers either assert non-null or use the row directly, in which case
        // they fail with a NullPointerException.
        return null;
    }

    /** Taps the row's menu button, then the item of its menu, which must be offered. */
    static void tapMenu(View row, int item) {
        // The overflow button is taken to be the last child of the toolbar's ActionMenuView. If
        // the toolbar has no ActionMenuView, menuView stays null and the tap below throws.
        Toolbar toolbar = row.findViewById(R.id.stock_toolbar);
        ActionMenuView menuView = null;
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ActionMenuView) menuView = (ActionMenuView) toolbar.getChildAt(i);
        // The tap opens the menu the way a user would, and the item is then checked for visibility
        // before it is run.
        StartApp.tap(menuView.getChildAt(menuView.getChildCount() - 1));
        MenuItem menuItem = toolbar.getMenu().findItem(item);
        // The item's title doubles as the failure message, so a hidden item shows up by name.
        assertTrue(menuItem.getTitle().toString(), menuItem.isVisible());
        // The item is run by its id through the menu rather than by clicking a popup row.
        toolbar.getMenu().performIdentifierAction(item, 0);
        // Closes the popup the tap opened, so it does not stay over the screen for later steps.
        toolbar.dismissPopupMenus();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user's pull on the list: the layout hands it to its refresh listener. */
    static void pullToRefresh(Activity screen) throws ReflectiveOperationException {
        // Reads the private mListener field of SwipeRefreshLayout and calls its onRefresh. This
        // runs the app's refresh listener without a drag gesture, and it throws
        // NoSuchFieldException if the library's field is renamed.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(R.id.swipeRefreshLayout))).onRefresh();
    }

    /** The stock as the server holds it (GetStockDetails). */
    static String onServer(String stockId) {
        ApplicationTradingCars app = ApplicationTradingCars.getInstance();
        // Uses the app's current key. Integer.parseInt throws on a non-numeric id, and callers
        // search the returned text for quoted "Field":"value" pairs.
        return WebService.getService(app).submitFormById(app.getKey(), Integer.parseInt(stockId));
    }

    /**
     * The shadow keeps every broadcast sent since the test began, so this count only grows;
     * callers compare counts taken before and after an action.
     */
    static int syncs() {
        int n = 0;
        for (Intent sent : shadowOf(ApplicationTradingCars.getInstance()).getBroadcastIntents())
            if ("StockSync".equals(sent.getAction())) n++;
        return n;
    }

    /** Waits for the list to show rows rows with the stock sync settled. */
    public static RecyclerView settled(Activity screen, int rows) {
        // The wait ends only when the adapter holds exactly rows items, child views exist exactly
        // when rows is not 0, and the sync is idle. For rows 0 the list must hold no child views;
        // for rows 2 it must hold at least one.
        RecyclerView list = screen.findViewById(R.id.recycler);
        assertTrue(StartApp.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows
                && (list.getChildCount() == 0) == (rows == 0) && DataServiceTest.syncIdle(ApplicationTradingCars.getInstance())));
        return list;
    }

    /** Waits for the list to settle on rows rows, then sees no further sync start for two seconds. */
    static RecyclerView quiet(Activity screen, int rows) throws InterruptedException {
        // Settling comes first, so the count taken next excludes syncs still running from the
        // preceding action.
        settled(screen, rows);
        int before = syncs();
        // Twenty rounds each advance the looper clock by 100 ms and sleep 100 ms of real time.
        // Together they cover two seconds for both scheduled main-thread work and background
        // threads.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // Any sync started during the two seconds fails here, and the list is then settled again
        // in case late work changed it.
        assertEquals(before, syncs());
        return settled(screen, rows);
    }

    /**
     * The not-available action is checked on the server as StatusId "2", and the available action
     * as StatusId "1".
     */
    @Test
    public void job1NotAvailableReachesTheServerARefreshKeepsBothStocksAndAvailableUndoesIt() throws Exception {
        ActivityDashboardDrawer screen = openStock(0);
        RecyclerView list = settled(screen, 2);
        View swift = row(list, "Swift");
        assertEquals("Year: 2019", ((TextView) swift.findViewById(R.id.tv_stock_make_yr)).getText().toString());
        assertEquals("Price : Rs. 5.5 Lakh", ((TextView) swift.findViewById(R.id.tv_stock_price)).getText().toString());

        tapMenu(swift, R.id.action_not_available);
        // Waiting for an idle sync as well means the list the refresh starts from already reflects
        // the status change.
        assertTrue(StartApp.await(() -> onServer("501").contains("\"StatusId\":\"2\"") && DataServiceTest.syncIdle(ApplicationTradingCars.getInstance())));

        // a refresh is one sync: the server's rows reach the list and nothing asks for more
        int before = syncs();
        pullToRefresh(screen);
        // The wait ends at the first new sync, then quiet settles the list and checks that nothing
        // follows. As a result the assert below requires exactly one more sync.
        assertTrue(StartApp.await(() -> syncs() > before));
        list = quiet(screen, 2);
        assertEquals(before + 1, syncs());
        // The row is looked up again in the list quiet returned, because the refresh can rebind
        // rows.
        tapMenu(row(list, "Swift"), R.id.action_available);
        assertTrue(StartApp.await(() -> onServer("501").contains("\"StatusId\":\"1\"") && DataServiceTest.syncIdle(ApplicationTradingCars.getInstance())));
    }

    /**
     * Registers a picker activity whose filter accepts SEND and SEND_MULTIPLE of images and plain
     * text, so a share intent aimed at that package resolves to it.
     */
    @Test
    public void job2ShareOnWhatsAppHandsThePhotosToWhatsApp() {
        ApplicationTradingCars app = ApplicationTradingCars.getInstance();
        ComponentName picker = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter share = new IntentFilter(Intent.ACTION_SEND);
        share.addAction(Intent.ACTION_SEND_MULTIPLE);
        share.addCategory(Intent.CATEGORY_DEFAULT);
        // addDataType declares a checked exception. The types here are constants, so it is
        // rethrown unchecked.
        try {
            share.addDataType("image/*");
            share.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, share);
        ActivityDashboardDrawer screen = openStock(0);
        RecyclerView list = settled(screen, 2);

        tapMenu(row(list, "Swift"), R.id.action_whatsapp);
        // A toast also ends the wait, so a failed share stops waiting at once; the lines below
        // still need a started activity.
        assertTrue(StartApp.await(() -> shadowOf(app).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null));
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        // Exactly one photo is expected, passed as a file-scheme Uri.
        assertEquals(1, sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        assertEquals("file", ((Uri) sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0)).getScheme());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).contains("Swift"));
    }

    /**
     * The server checks that the stock has a photo before it accepts the upload.
     */
    @Test
    public void job3UploadFeaturedSoldAndDeleteReachTheServer() {
        ApplicationTradingCars app = ApplicationTradingCars.getInstance();
        ActivityDashboardDrawer screen = openStock(0);
        RecyclerView list = settled(screen, 2);

        // upload to EvraRo (the server checks the stock has a photo), then feature it
        StartApp.tap(row(list, "i20").findViewById(R.id.tv_stock_upload));
        // The upload is confirmed on the server as IsSychronizedCW "True".
        assertTrue(StartApp.await(() -> onServer("502").contains("\"IsSychronizedCW\":\"True\"") && DataServiceTest.syncIdle(app)));
        // settled and row are called inside the wait, so each poll searches the list as it is
        // after the latest sync.
        assertTrue(StartApp.await(() -> ((TextView) row(settled(screen, 2), "i20").findViewById(R.id.tv_stock_upload)).getText().toString().equals("Remove from EvraRo")));
        // The featured action is used only after the upload has been confirmed.
        tapMenu(row(settled(screen, 2), "i20"), R.id.action_featured);
        assertTrue(StartApp.await(() -> onServer("502").contains("\"IsFeatured\":\"True\"") && DataServiceTest.syncIdle(app)));

        // sold: a source typed by hand must not be empty
        tapMenu(row(settled(screen, 2), "Swift"), R.id.action_sold);
        // The latest dialog is cast to SoldStockDialog, so any other dialog showing here fails
        // with a ClassCastException.
        SoldStockDialog sold = (SoldStockDialog) ShadowDialog.getLatestDialog();
        Spinner source = sold.findViewById(R.id.source);
        // The spinner's adapter is filled after the dialog shows, so it is awaited before its
        // items are scanned.
        assertTrue(StartApp.await(() -> source.getAdapter() != null));
        // "Other Sources" is selected by scanning the adapter's items. If it is missing, the
        // selection stays unchanged.
        for (int i = 0; i < source.getAdapter().getCount(); i++)
            if ("Other Sources".equals(source.getAdapter().getItem(i))) source.setSelection(i);
        // Idling delivers the spinner's selection callback before save is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        StartApp.tap(sold.findViewById(R.id.saveandsold));
        // With an empty typed source, save shows this toast (trailing space included) and the
        // dialog stays open.
        assertEquals("Please enter the source ", ShadowToast.getTextOfLatestToast());
        assertTrue(sold.isShowing());
        ((EditText) sold.findViewById(R.id.etOtherSource)).setText("A friend");
        StartApp.tap(sold.findViewById(R.id.saveandsold));
        // Once a source is typed, the sale reaches the server as StatusId "3".
        assertTrue(StartApp.await(() -> onServer("501").contains("\"StatusId\":\"3\"") && DataServiceTest.syncIdle(app)));

        // delete, confirmed
        tapMenu(row(settled(screen, 2), "Swift"), R.id.action_delete);
        // The positive button of the confirmation dialog confirms the delete.
        StartApp.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(StartApp.await(() -> onServer("501").contains("\"IsActive\":\"False\"")));
        // After the delete the list settles on one row, and that row is the i20.
        assertTrue(row(settled(screen, 1), "i20") != null);
    }

    /** Filter menu → Reset → budget → Apply (the max field still focused): the filter screen's result comes back to the list. */
    static void filterByBudget(ActivityDashboardDrawer screen, String from, String to) {
        // The menu click only records the started intent. That intent is then built into a real
        // filter activity.
        shadowOf(screen).clickMenuItem(R.id.action_filter);
        Intent filterScreen = shadowOf(screen).getNextStartedActivity();
        CurrentStockFilterActivity filter = Robolectric.buildActivity(CurrentStockFilterActivity.class, filterScreen).setup().get();
        EditText min = filter.findViewById(R.id.et_budget_min), max = filter.findViewById(R.id.et_budget_max);
        // Reset clears any earlier filter, and the min field being empty confirms it.
        shadowOf(filter).clickMenuItem(R.id.action_reset);
        assertEquals("", min.getText().toString());
        // Each field is focused before it is typed into, so max is still focused when Apply is
        // tapped.
        min.requestFocus();
        min.setText(from);
        max.requestFocus();
        max.setText(to);
        StartApp.tap(filter.findViewById(R.id.btn_apply));
        // Apply finishes the filter screen at once, without waiting on the looper.
        assertTrue(filter.isFinishing());
        // Hands the filter's result code and intent to the dashboard, as returning from the filter
        // screen would.
        shadowOf(screen).receiveResult(filterScreen, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
    }

    /**
     * The list starts at one row because job3 deleted the Swift.
     */
    @Test
    public void job4BudgetFilterLeavesTheStocksInTheRangeAndAnEmptyRangeSettles() throws InterruptedException {
        ActivityDashboardDrawer screen = openStock(0);
        settled(screen, 1);
        // The i20 is shown elsewhere at 7.2 Lakh, that is 720000, which falls inside 600000 to
        // 800000.
        filterByBudget(screen, "600000", "800000");
        assertTrue(row(quiet(screen, 1), "i20") != null);
        // No remaining stock is priced from 100000 to 200000, so the list must settle on zero rows
        // and stay quiet.
        filterByBudget(screen, "100000", "200000");
        quiet(screen, 0);
    }
}
