/*
 * Serves a fixed media-store cursor and opens ImageFolderActivity with the selection limit set to
 * 1. It opens the Camera folder, taps two images and confirms, then reads the result intent. The
 * limit is a static, so the @After method restores it. tap drives the grid through on-screen cells
 * and idles the main looper after each one. Only the first tapped image must come back in
 * "all_path".
 */
package com.mitalio.pick;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.start.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** The stock photo gallery pick (request 105): the images tapped in a folder come back as "all_path", at most maxSelection. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationTradingCars.class)
public class ImageFolderActivityTest {

    /** The media store of the device: two photos in "Camera" (under cameraFolder), one in "Download". */
    public static class MediaStoreImages extends ContentProvider {
        /**
         * This is a static that the query paths are built from. The final assertion hard-codes
         * "/sdcard/DCIM", so changing this default breaks it.
         */
        public static String cameraFolder = "/sdcard/DCIM";

        @Override public boolean onCreate() { return true; }
        /**
         * The projection, selection and sort order are ignored, so every query gets the same three
         * rows, with ids in descending order 3, 2, 1.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
            cursor.addRow(new Object[]{3, cameraFolder + "/car_front.jpg", "Camera"});
            cursor.addRow(new Object[]{2, cameraFolder + "/car_side.jpg", "Camera"});
            cursor.addRow(new Object[]{1, "/sdcard/Download/invoice.jpg", "Download"});
            return cursor;
        }
        /**
         * The write and type operations are no-ops, which is enough for a provider that is only
         * read.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @After
    public void restoreLimit() {
        // Without this reset the limit of 1 set by the test would carry over to later tests in the
        // same JVM.
        AppConstants.maxSelection = 10;
    }

    /** Taps the grid's cell as a user does: it must show on the screen. */
    public static void tap(GridView grid, int position) {
        // getChildAt counts only laid-out cells, so the position is offset by the first visible
        // one. A cell that is off screen gives null.
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        StartApp.tap(cell);
        // The position is passed as both position and id, and idling afterwards runs whatever the
        // click posted.
        grid.performItemClick(cell, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tappedImagesOfAFolderComeBackUpToTheLimit() {
        // Registering under MediaStore.AUTHORITY routes the activity's media queries to
        // MediaStoreImages.
        Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
        AppConstants.maxSelection = 1;
        ImageFolderActivity activity = Robolectric.buildActivity(ImageFolderActivity.class).setup().get();
        // The grid is the first child of the activity's root layout; the root's second child is
        // tapped later to finish the pick.
        ViewGroup content = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) content.getChildAt(0);

        // Folder order is not assumed. If the adapter lists "Download" first, item 0 is not
        // "Camera", so camera is 1.
        int camera = "Camera".equals(grid.getAdapter().getItem(0)) ? 0 : 1;
        tap(grid, camera);
        // Opening a folder reuses the same grid for its images. With the limit at 1, the second
        // tap must not add car_side.
        tap(grid, 0);
        tap(grid, 1);
        StartApp.tap(content.getChildAt(1));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<String> picked = shadowOf(activity).getResultIntent().getStringArrayListExtra("all_path");
        assertEquals(Arrays.asList("/sdcard/DCIM/car_front.jpg"), picked);
    }
}
