/*
 * Drives the add-stock form end to end against the BackEndStub server. The first test checks that
 * the form, opened after a stock's details screen, still holds one child fragment per section. The
 * second fills the sections, attaches one camera photo and two gallery photos, saves, and then
 * checks both the local SQLite cache and the server. Tests run in name order, so the form check
 * runs first. Photos are JPEG files written to disk, gallery images come through a MediaStore
 * provider taken from ImageFolderActivityTest, and photosOnServer asks the web service directly
 * whether the uploads arrived.
 */
package com.evraro.autobiz.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.stocks.FragmentStockDetail;
import com.evraro.autobiz.activities.stocks.StockListActionsTest;
import com.evraro.autobiz.stockdetails.GetStockPhotosRow;
import com.evraro.autobiz.start.StartApp;
import com.evraro.autobiz.stockdetails.GetStocksRowObject;
import com.evraro.localdatautils.DataServiceTest;
import com.evraro.localdatautils.LocalDBCache;
import com.evraro.json.Parser;
import com.evraro.stubserver.BackEndStub;
import com.evraro.webservice.WebService;
import com.mitalio.pick.ImageFolderActivity;
import com.mitalio.pick.ImageFolderActivityTest;

import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** A stock saved on the add-stock form (drawer › Add stock) with a camera photo and two gallery photos is stored locally, pushed by DataService (AddStock, photo uploads) and comes back from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationTradingCars.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AddStockFragmentTest {
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    /**
     * Polls up to 400 times with 25 ms sleeps, about ten seconds, draining the main looper after
     * each sleep. It returns without failing when time runs out, so each caller's next assertion
     * reports the failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void jpeg(File file) throws IOException {
        file.getParentFile().mkdirs();
        // Writes a 64 × 48 all-black RGB image. Parent directories are created first because the
        // target path, such as the camera's output Uri, may not exist yet.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
    }

    private static int photosOnServer(String stockId) {
        ApplicationTradingCars app = ApplicationTradingCars.getInstance();
        // Parses the server's photo table for the stock into GetStockPhotosRow objects and counts
        // them; the id must be numeric, or parseInt throws.
        return Parser.parseTableObjects(WebService.getInstance(app).getStockPhotos(app.getKey(), Integer.parseInt(stockId)), GetStockPhotosRow.class).size();
    }

    @Test
    public void addStockOpenedAfterAStocksDetailsHoldsEachFieldOnce() {
        // The details screen is opened first and then left with Back, so the add form opens over a
        // back stack that held the details screen.
        ActivityDashboardDrawer activity = StockListActionsTest.openStock(0);
        StartApp.tap(StockListActionsTest.row(StockListActionsTest.settled(activity, 2), "Swift"));
        assertTrue(StartApp.await(() -> {
            Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
            // Waits until the details fragment is on top and its version text has been filled in,
            // which shows that the stock's data has arrived.
            return top instanceof FragmentStockDetail && top.getView() != null && ((TextView) top.getView().findViewById(R.id.tv_stock_version)).length() > 0;
        }));
        activity.onBackPressed();
        StockListActionsTest.settled(activity, 2);
        StockListActionsTest.openStock(activity, 1);
        Fragment form = activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
        assertTrue(StartApp.await(() -> form.getView() != null && form.getView().findViewById(R.id.et_kilometers) != null));
        // the photos, the month of make, the car and the insurance expiry, each once
        assertEquals(4, form.getChildFragmentManager().getFragments().size());
    }

    @Test
    public void savedStockIsPushedToTheServerWithItsPhotosAndListed() throws Exception {
        ApplicationTradingCars app = ApplicationTradingCars.getInstance();
        ActivityDashboardDrawer activity = StockListActionsTest.openStock(1);
        // openStock(1) is expected to leave AddStockFragment in the main frame; otherwise the cast
        // fails.
        AddStockFragment form = (AddStockFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
        await(() -> form.getView() != null && form.getView().findViewById(R.id.et_kilometers) != null);
        View root = form.getView();

        // the car, from the back end's suggestions
        AutoCompleteTextView car = root.findViewById(R.id.et_select_carf);
        car.setText("i20");
        // the search starts after a pause in typing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Once the listener is set and at least one suggestion exists, position 0 is passed
        // straight to the listener, without opening the dropdown.
        await(() -> car.getOnItemClickListener() != null && car.getAdapter().getCount() > 0);
        car.getOnItemClickListener().onItemClick(null, car, 0, 0);
        // the manufacturing month, picked in the date dialog
        for (Fragment child : form.getChildFragmentManager().getFragments()) {
            // The make-year section is picked out from the child fragments by its type.
            if (child instanceof BuyingPreferenceMakeYearFragment) {
                StartApp.tap(child.getView().findViewById(R.id.iv_calendar));
                DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
                // DatePicker counts months from zero.
                picker.updateDate(2020, 5, 1);
                StartApp.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
                break;
            }
        }
        ((EditText) root.findViewById(R.id.et_kilometers)).setText("12000");
        ((EditText) root.findViewById(R.id.et_asking_price)).setText("650000");
        ((EditText) root.findViewById(R.id.et_registration_no)).setText("MH03EF9012");
        ((EditText) root.findViewById(R.id.et_registered_at)).setText("Pune");
        StartApp.tap(root.findViewById(R.id.tvFirst));
        StartApp.tap(((ViewGroup) root.findViewById(R.id.rg_body_color)).getChildAt(0));
        // the tax section is at the end of the form: the user scrolls down to it, a part of a screen at a time
        ListView sections = root.findViewById(R.id.list_view);
        // Loops until the last section is visible and its bottom edge lies inside the list. Each
        // step scrolls a third of the list's height and drains the looper so the ListView lays out
        // the new rows; a 900 px list, for example, moves 300 px per step.
        while (sections.getLastVisiblePosition() < sections.getCount() - 1 || sections.getChildAt(sections.getChildCount() - 1).getBottom() > sections.getHeight()) {
            sections.scrollListBy(sections.getHeight() / 3);
            shadowOf(Looper.getMainLooper()).idle();
        }
        StartApp.tap(((ViewGroup) root.findViewById(R.id.rg_one_time_tax)).getChildAt(0));
        // and back up to the photos, in the car details the form opened with: its child fragments are still the four it made
        while (sections.getFirstVisiblePosition() > 0) {
            // Scrolls back up in thirds until the first section is visible again, so the photo
            // section's fragment can be looked up by its tag below.
            sections.scrollListBy(-sections.getHeight() / 3);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(4, form.getChildFragmentManager().getFragments().size());
        // a photo from the camera and two from the gallery
        View photos = form.getChildFragmentManager().findFragmentByTag(PhotoGalleryBaseStockFragment.TAG).getView();
        StartApp.tap(photos.findViewById(R.id.tv_camera));
        // The camera intent is recorded rather than launched. Its EXTRA_OUTPUT Uri names the file
        // the form reads, and jpeg writes that file before RESULT_OK is delivered.
        Intent camera = shadowOf(activity).getNextStartedActivity();
        jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        // the photo joins the gallery above the buttons once it is processed (in the background)
        RecyclerView added = photos.findViewById(R.id.recycler);
        // Waits for at least one item, because the photo is processed in the background and the
        // count rises only when that work ends.
        await(() -> added.getAdapter() != null && added.getAdapter().getItemCount() >= 1);
        File gallery = Files.createTempDirectory("DCIM").toFile();
        jpeg(new File(gallery, "car_front.jpg"));
        jpeg(new File(gallery, "car_side.jpg"));
        // The gallery directory is set as the provider's camera folder before the provider is
        // registered under MediaStore.AUTHORITY, so the picker lists these two files.
        ImageFolderActivityTest.MediaStoreImages.cameraFolder = gallery.getPath();
        Robolectric.setupContentProvider(ImageFolderActivityTest.MediaStoreImages.class, MediaStore.AUTHORITY);
        StartApp.tap(photos.findViewById(R.id.tv_gallery));
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // The picker is built from the recorded intent, so it receives the extras the form sent.
        ImageFolderActivity picker = Robolectric.buildActivity(ImageFolderActivity.class, pick).setup().get();
        ViewGroup content = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) content.getChildAt(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Taps the entry equal to "Camera" (position 0 if it comes first, else 1), then grid
        // positions 0 and 1, then the content's second child.
        ImageFolderActivityTest.tap(grid, "Camera".equals(grid.getAdapter().getItem(0)) ? 0 : 1);
        ImageFolderActivityTest.tap(grid, 0);
        ImageFolderActivityTest.tap(grid, 1);
        StartApp.tap(content.getChildAt(1));
        // The picker's own result code and intent are handed back to the form, as the system would
        // do when the picker finishes.
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        await(() -> added.getAdapter() != null && added.getAdapter().getItemCount() >= 3);
        // Exactly three: the camera photo plus the two picked images.
        assertEquals(3, added.getAdapter().getItemCount());

        StartApp.tap(root.findViewById(R.id.btn_add_stock));

        // stage 1 keeps it in SQLite (Status 1) and opens the list, which asks DataService to sync: AddStock, then the server's rows
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame) instanceof CurrentStockFragment);
        RecyclerView list = activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame).getView().findViewById(R.id.recycler);
        // Three rows are expected: the two stocks that settled waited for above, plus the new one.
        // syncIdle must also be true, so that no push is still running when the cache is queried.
        await(() -> list.getAdapter().getItemCount() == 3 && DataServiceTest.syncIdle(app));
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(DataServiceTest.syncIdle(app));
        List<String> synced = new ArrayList<>();
        // Rows with Status 3 and these kilometres are the synced copy of the saved stock, and
        // exactly one must exist.
        for (Object row : LocalDBCache.getStockListCache().loadRows(app, "Status = 3 AND Kms = '12000'"))
            synced.add(((GetStocksRowObject) row).getStockId());
        assertEquals(1, synced.size());
        // The stock id is also passed as the assertion message, so a failure shows it.
        assertTrue(synced.get(0), Integer.parseInt(synced.get(0)) > 502);
        // No local row may remain in an earlier stage.
        assertEquals(0, LocalDBCache.getStockListCache().loadRows(app, "Status < 3").size());
        // Polls the server until all three photos are stored, because the photo uploads can finish
        // after the row has synced.
        assertTrue(StartApp.await(() -> photosOnServer(synced.get(0)) == 3));
    }
}
