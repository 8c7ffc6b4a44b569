/*
 * Full-screen pager over the images passed in the "image_files" extra, opened at the
 * "default_file" index; each page shows either a remote large image or a decoded local file. When
 * a "stockId" extra is present the menu also offers delete and set-main. Both block the screen
 * with a non-cancelable progress dialog and send the request on a new thread, then either finish
 * the activity on the server's success text or dismiss the dialog. The adapter holds the same list
 * object as imageFiles, and currentPosition is written on the UI thread and read by the delete
 * worker.
 */
package com.evraro.autobiz.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.stockdetails.GetStockPhotosRow;
import com.evraro.autobiz.utils.AutobizActivity;
import com.evraro.interfaces.IData;
import com.evraro.interfaces.ILocalDataCache;
import com.evraro.localdatautils.LocalDBCache;
import com.evraro.webservice.WebService;
import com.mitalio.pick.ImageUtils;

import java.io.File;
import java.util.ArrayList;

public class ActivityViewImage extends AutobizActivity implements View.OnClickListener {

    private static final String TAG = ActivityViewImage.class.getSimpleName();
    public ViewPager viewPager;
    /**
     * Same list instance the adapter mutates, so changes made by deleteCurrentPhoto are visible
     * here.
     */
    ArrayList<IData> imageFiles;
    ImagePagerAdapter pagerAdapter;
    private LayoutInflater mInflator;
    /**
     * Null means view-only: no edit menu and the "View Photos" title.
     */
    String stockId;
    /**
     * Page index captured when a delete or main-photo request starts; the delete worker thread
     * reads it later.
     */
    int currentPosition;
    ProgressDialog progressDialog;

    /**
     * Built once and reused by both menu actions.
     */
    private void initProgressDialog(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("");
        progressDialog.setMessage(getString(R.string.msg_dialog_please_wait));
        progressDialog.setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ibBackArrow) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        initProgressDialog();

        viewPager = (ViewPager) findViewById(R.id.vpImage);
        Intent intent = getIntent();
        mInflator = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        imageFiles = (ArrayList<IData>) intent.getSerializableExtra("image_files");
        stockId = intent.getStringExtra("stockId");
        // Must run after stockId is read, since the title depends on it.
        clearCurrentActivity();
        int defaultPosition = intent.getIntExtra("default_file", 0);

        // Without a list there is nothing to page through, so the screen closes before any adapter
        // is made.
        if (imageFiles == null){
            finish();
            return;
        }

        pagerAdapter = new ImagePagerAdapter(imageFiles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(defaultPosition);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The edit menu exists only when a stock id was passed.
        if (stockId!=null)
            inflater.inflate(R.menu.image_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.delete_photo:
                // Each action checks stockId again because it is parsed as the stock number for
                // the request.
                if (stockId==null)
                    break;
                // The dialog cannot be cancelled by the user. The screen closes through finish()
                // once the server reports success; any other reply, or none, only dismisses it.
                progressDialog.show();
                pagerAdapter.deleteCurrentPhoto();
                break;
            case R.id.edit_photo:
                if (stockId==null)
                    break;
                progressDialog.show();
                pagerAdapter.setMainPhoto();
            default:
        }

        return true;
    }

    /**
     * Installs the toolbar as action bar with an up arrow, which onOptionsItemSelected maps to
     * back; the title needs stockId set first.
     */
    void clearCurrentActivity() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle((stockId==null)?"View Photos":"Photo Edit");
    }

    private class ImagePagerAdapter extends PagerAdapter {


        private ArrayList<IData> mList;

        /**
         * Keeps the given list itself, not a copy.
         */
        ImagePagerAdapter(ArrayList<IData> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            View view = mInflator.inflate(R.layout.photo_loader_frame, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.ivImage);
            int padding = getResources().getDimensionPixelSize(R.dimen.padding_medium);
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            imageView.setLayoutParams(params);

            // An item with "largeimgurl" loads from that URL through ImageUtils even when it also
            // has "propFile". An item with only "propFile" is decoded from the file. An item with
            // neither leaves the page empty with its progress bar still showing. Example: an item
            // holding both keys takes the remote branch.
            if (!mList.get(position).contain("propFile") || mList.get(position).contain("largeimgurl")) {
                if (mList.get(position).contain("largeimgurl")) {
                    ProgressBar loading = (ProgressBar) view.findViewById(R.id.pImageLoading);
                    ImageUtils.displayImage(((String) mList.get(position).getProperty("largeimgurl")), imageView, loading);
                }
            } else {

                Bitmap bitmap = BitmapFactory.decodeFile(((File) mList.get(position).getProperty("propFile")).getAbsolutePath());
                // A file that cannot be decoded gives null, and the spinner stays visible.
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    ProgressBar loading = (ProgressBar) view.findViewById(R.id.pImageLoading);
                    loading.setVisibility(View.GONE);
                }
            }

            container.addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((FrameLayout) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as its key, so identity comparison
            // matches page to view.
            return view == o;
        }

        /**
         * Marks the current photo for deletion, then asks the server to delete it. The item is
         * taken out and put back at the same index after isDel and isMod are set to "Y" and fotoID
         * to the id of its "propUrl" row, so the list size is unchanged. The worker looks up the
         * cached row by stock id and fotoID, then sends the delete with both ids parsed as
         * integers. On the success text it removes the matching local rows and closes the screen.
         */
        public void deleteCurrentPhoto(){
            currentPosition=viewPager.getCurrentItem();
            if (currentPosition < 0 || currentPosition >= mList.size())
                return;
            IData currentObject = mList.get(currentPosition);
            mList.remove(currentPosition);
            currentObject.setProperty("isDel","Y");
            currentObject.setProperty("fotoID",((GetStockPhotosRow)currentObject.getProperty("propUrl")).getId());
            currentObject.setProperty("isMod","Y");
            mList.add(currentPosition,currentObject);

            notifyDataSetChanged();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    ILocalDataCache localDataCache = LocalDBCache.getStockPhotoCache();
                    IData object = imageFiles.get(currentPosition);
                    GetStockPhotosRow row = (GetStockPhotosRow) localDataCache.loadValue(ActivityViewImage.this, stockId, (String) object.getProperty("fotoID"));
                    // A photo whose cached row is gone (it was deleted already) is not sent again.
                    String response = row == null ? null : WebService.getInstance(getApplicationContext()).deleteStockPhoto(
                            ApplicationTradingCars.getInstance().getKey(),
                            Integer.parseInt(stockId),
                            Integer.parseInt(row.getId()));
                    if (response != null && response.contains("Image deleted successfully")){
                        // Both values go through sqlEscapeString so they are quoted as SQL
                        // literals in the where clause.
                        localDataCache.deleteStocksByKey(ActivityViewImage.this,"Id="+DatabaseUtils.sqlEscapeString(String.valueOf(object.getProperty("fotoID")))+" AND " +
                                "StockId="+DatabaseUtils.sqlEscapeString(String.valueOf(stockId)));
                        finish();
                    } else
                        progressDialog.dismiss();
                }
            }).start();
        }

        /**
         * Asks the server to make the current page's photo the stock's main image. The row is read
         * on the UI thread before the worker starts, so a later page change does not alter the
         * request. Success is recognised only by the text "Main image updated successfully" in the
         * reply.
         */
        void setMainPhoto() {
            currentPosition = viewPager.getCurrentItem();
            final GetStockPhotosRow photo = (GetStockPhotosRow) mList.get(currentPosition).getProperty("propUrl");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String response = WebService.getInstance(ActivityViewImage.this).setMainStockPhoto(
                            ApplicationTradingCars.getInstance().getKey(),
                            Integer.parseInt(stockId),
                            Integer.parseInt(photo.getId()));
                    Log.e(TAG, String.valueOf(response));
                    if (response != null && response.contains("Main image updated successfully"))
                        ActivityViewImage.this.finish();
                    else
                        progressDialog.dismiss();
                }
            }).start();
        }
    }
}
