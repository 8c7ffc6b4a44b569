package com.evraro.autobiz.activities.stocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.ActivityViewImage;
import com.evraro.autobiz.start.StartApp;
import com.evraro.stubserver.BackEndStub;
import com.evraro.webservice.WebService;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** Tapping a stock of the current-stock list opens its details, filled from the back end, with its shares, preview and photo actions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationTradingCars.class)
public class FragmentStockDetailTest {
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Intent started(ApplicationTradingCars app) {
        assertTrue(StartApp.await(() -> shadowOf(app).peekNextStartedActivity() != null));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void tappedStockShowsItsDetailsAndItsSharesPreviewAndPhotoActionsWork() {
        ApplicationTradingCars app = ApplicationTradingCars.getInstance();
        // a mail app that takes several files of any type, as mail apps declare
        ComponentName mail = new ComponentName("com.mail.example", "com.mail.example.Compose");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter send = IntentFilter.create(Intent.ACTION_SEND_MULTIPLE, "*/*");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, send);
        ActivityDashboardDrawer activity = StockListActionsTest.openStock(0);
        // uploaded to EvraRo first, so that it can be previewed there
        StartApp.tap(StockListActionsTest.row(StockListActionsTest.settled(activity, 2), "i20").findViewById(R.id.tv_stock_upload));
        assertTrue(StartApp.await(() -> ((TextView) StockListActionsTest.row(StockListActionsTest.settled(activity, 2), "i20")
                .findViewById(R.id.tv_stock_upload)).getText().toString().equals("Remove from EvraRo")));
        StartApp.tap(StockListActionsTest.row(StockListActionsTest.settled(activity, 2), "i20"));

        // details (GetStockDetails), photos (GetStockPhotos) and the stock's leads (GetStockLeadDetails)
        View[] shown = new View[1];
        assertTrue(StartApp.await(() -> {
            Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
            shown[0] = top instanceof FragmentStockDetail ? top.getView() : null;
            // the count shows the list row's before the leads come: the lead's row is waited for too
            return shown[0] != null && text(shown[0], R.id.rb_my_leads_top).contains("(1)") && !text(shown[0], R.id.tv_stock_version).isEmpty()
                    && ((RecyclerView) shown[0].findViewById(R.id.recycler_matching_leads)).getChildCount() > 0;
        }));
        View details = shown[0];
        assertEquals("Hyundai i20", text(details, R.id.tv_stock_make_model));
        assertEquals("Asta Diesel", text(details, R.id.tv_stock_version));
        assertEquals("\u20B9 7.2 Lakh", text(details, R.id.tv_stock_price));
        assertEquals("1 of 1", text(details, R.id.tv_stock_photo_count));
        assertEquals("My Leads (1)", text(details, R.id.rb_my_leads_top));
        // scrolled to, the stock's lead row shows whole on screen (the page's views once left the list a few px)
        View lead = ((RecyclerView) details.findViewById(R.id.recycler_matching_leads)).getChildAt(0);
        lead.requestRectangleOnScreen(new Rect(0, 0, lead.getWidth(), lead.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect visible = new Rect();
        assertTrue(lead.getGlobalVisibleRect(visible));
        assertEquals(lead.getHeight(), visible.height());
        // its SMS icon texts the lead
        StartApp.tap(lead.findViewById(R.id.iv_sms));
        assertEquals("smsto:9811111111", started(app).getDataString());
        // the info page shows the stock's details, each with its value
        String info = ((TextView) ((ViewGroup) ((ViewPager) details.findViewById(R.id.pager)).getChildAt(0)).getChildAt(0)).getText().toString();
        assertTrue(info, info.contains("Interior colour: Black") && info.contains("Fuel economy: 20") && !info.contains("null"));
        ((RadioButton) details.findViewById(R.id.rb_matching_leads_top)).setChecked(true);
        assertTrue(((RadioButton) details.findViewById(R.id.rb_matching_leads_bottom)).isChecked());

        // SMS to a typed number
        StartApp.tap(details.findViewById(R.id.btn_sms_share_stock));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        AlertDialog number = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) number.findViewById(R.id.editTextForMobile)).setText("9811111111");
        StartApp.tap(number.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent sms = started(app);
        assertEquals("9811111111", sms.getStringExtra("address"));
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("i20"));

        // e-mail: the mail app gets the text and the stock's photo, downloaded for the share
        StartApp.tap(details.findViewById(R.id.btn_email_share_stock));
        Intent email = started(app).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, email.getAction());
        assertEquals(mail.getClassName(), app.getPackageManager().resolveActivity(email, 0).activityInfo.name);
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT), email.getStringExtra(Intent.EXTRA_TEXT).contains("i20"));
        ArrayList<Uri> photos = email.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, photos.size());
        assertEquals("file", photos.get(0).getScheme());
        assertTrue(photos.get(0).toString(), new File(photos.get(0).getPath()).length() > 0);

        // preview on the site
        StartApp.tap(details.findViewById(R.id.btn_preview_on_evraro));
        Intent preview = started(app);
        assertEquals(ActivityWebView.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getStringExtra("stockurl").contains("stockid=502"));

        // the photo, set as main and then deleted on the server
        StartApp.tap(details.findViewById(R.id.layout_photo_pager_demo));
        Intent photo = started(app);
        ActivityViewImage viewer = Robolectric.buildActivity(ActivityViewImage.class, photo).setup().get();
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.edit_photo));
        assertTrue(StartApp.await(viewer::isFinishing));
        viewer = Robolectric.buildActivity(ActivityViewImage.class, photo).setup().get();
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.delete_photo));
        assertTrue(StartApp.await(viewer::isFinishing));
        assertEquals("{\"Table\":[]}", WebService.getInstance(app).getStockPhotos(app.getKey(), 502));
        // the deleted photo still shows on the details: set as main again the server answers "Image not found", deleted
        // again its cached row is gone; each time the wait ends and the viewer stays open
        for (int action : new int[] {R.id.edit_photo, R.id.delete_photo}) {
            StartApp.tap(details.findViewById(R.id.layout_photo_pager_demo));
            ActivityViewImage stale = Robolectric.buildActivity(ActivityViewImage.class, started(app)).setup().get();
            stale.onOptionsItemSelected(new RoboMenuItem(action));
            assertTrue(StartApp.await(() -> !ShadowDialog.getLatestDialog().isShowing()));
            assertFalse(stale.isFinishing());
        }
    }

    @Test
    public void detailsThatLoadAfterTheDashboardClosedAreDropped() {
        ActivityDashboardDrawer activity = StockListActionsTest.openStock(0);
        RecyclerView list = StockListActionsTest.settled(activity, 2);
        // the loads that the tap starts are held until the user has left the dashboard
        ArrayList<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        StartApp.tap(StockListActionsTest.row(list, "Swift"));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame) instanceof FragmentStockDetail);
        StartApp.current().pause().stop().destroy();
        held.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editedPriceReachesTheServer() {
        ApplicationTradingCars app = ApplicationTradingCars.getInstance();
        ActivityDashboardDrawer activity = StockListActionsTest.openStock(0);
        StartApp.tap(StockListActionsTest.row(StockListActionsTest.settled(activity, 2), "Swift"));
        View[] shown = new View[1];
        assertTrue(StartApp.await(() -> {
            Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
            shown[0] = top instanceof FragmentStockDetail ? top.getView() : null;
            return shown[0] != null && !text(shown[0], R.id.tv_stock_version).isEmpty();
        }));
        StartApp.tap(shown[0].findViewById(R.id.btn_edit_stock));
        // the edit screen covers the dashboard, which pauses, and gets its result when it comes back
        Intent editScreen = started(app);
        StartApp.current().pause();
        EditStockActivity edit = Robolectric.buildActivity(EditStockActivity.class, editScreen).setup().get();
        assertTrue(StartApp.await(() -> edit.findViewById(R.id.et_asking_price) != null));
        ((EditText) edit.findViewById(R.id.et_asking_price)).setText("575000");
        // the tax section, at the end of the form, is filled from the stock when it shows
        ListView sections = edit.findViewById(R.id.list_view);
        while (sections.getLastVisiblePosition() < sections.getCount() - 1) {
            sections.scrollListBy(sections.getHeight() / 3);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(StartApp.await(() -> edit.findViewById(R.id.rg_one_time_tax) != null));
        StartApp.tap(edit.findViewById(R.id.btn_add_stock));
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), StartApp.await(edit::isFinishing));
        shadowOf(activity).receiveResult(editScreen, shadowOf(edit).getResultCode(), null);
        StartApp.current().resume();

        assertTrue(StartApp.await(() -> StockListActionsTest.onServer("501").contains("\"Price\":\"575000\"")));
    }
}
