/*
 * Shows a horizontal strip of stock photos that grows through camera captures or picks from a
 * folder picker, and lets the user mark one photo as default or as deleted. The photo list is a
 * static field shared with the caller of newInstance. onCreate hands a copy of it to PhotoLoader,
 * which decodes or downloads each remote row in the background and appends the results on the UI
 * thread before refreshing the adapter. Camera and picker results arrive in onActivityResult,
 * where one ProcessImages task per path calls ImageProcessing.compressImageToCache and inserts the
 * returned file at the front of the list. A tap opens the full-screen viewer over the file-backed
 * entries, and a long press checks the row and shows a popup whose actions go to
 * PhotoGalleryRecyclerAdapter.
 */
package com.evraro.autobiz.fragments;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityViewImage;
import com.evraro.autobiz.cachemanager.FileCache;
import com.evraro.autobiz.imageloader.ImageDownloader;
import com.evraro.autobiz.imageloader.ImageProcessing;
import com.evraro.autobiz.stockdetails.GetStockPhotosRow;
import com.evraro.autobiz.utils.Directory;
import com.evraro.autobiz.utils.Resources;
import com.evraro.datafactory.DataFactory;
import com.evraro.interfaces.IData;
import com.evraro.interfaces.ImageGalleryClickListener;
import com.mitalio.pick.CustomGallery;
import com.mitalio.pick.ImageFolderActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoGalleryBaseStockFragment extends AutoBizFragment implements View.OnClickListener,
        ImageGalleryClickListener, PhotoGalleryItemClickListener {

    public static final String TAG = PhotoGalleryBaseStockFragment.class.getSimpleName();
    /**
     * Key for mDataSavedFile in the application-wide cache, not in the Bundle; prefixing the
     * class's full name keeps it apart from other cache entries.
     */
    private static final String STATE_SAVED_FILE = PhotoGalleryBaseStockFragment.class.getName() + "_saved_file";
    private Uri myUri;
    private ContentResolver resolver;
    private ProcessImages mImageProcessor;
    private RecyclerView mRecyclerView;
    private PopupWindow photoGalleryOptionsPopupWindow;
    /**
     * Static, so every instance reads the list most recently passed to newInstance; the adapter
     * holds the same reference, so anything added here shows after notifyDataSetChanged.
     */
    private static List<IData> mImageList;
    private PhotoGalleryRecyclerAdapter mRecyclerAdapter;
    /**
     * Describes the file the camera was asked to write; set on each camera tap and read when the
     * camera result comes back.
     */
    private IData mDataSavedFile;
    private Typeface tf_regular;
    /**
     * Lets only the first successful camera result per tap be processed: set true on the camera
     * tap, cleared once that result is handled.
     */
    boolean captureReady = true;

    /**
     * Spacing comes from padding set on each item view (10 px left and right), not from outRect,
     * so it lies inside the item bounds.
     */
    private RecyclerView.ItemDecoration mPhotoGalleryItemDecor = new RecyclerView.ItemDecoration() {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            view.setPadding(10, 0, 10, 0);
            super.getItemOffsets(outRect, view, parent, state);
        }
    };
    /**
     * Records the child under each intercepted touch and feeds the event to the gesture detector,
     * which turns a single tap into onItemClick and a long press into onItemLongPress.
     */
    private RecyclerView.OnItemTouchListener mOnPhotoGalleryItemTouchListener = new RecyclerView.SimpleOnItemTouchListener() {

        private PhotoGalleryItemClickListener mListener = PhotoGalleryBaseStockFragment.this;
        private View mChildView;
        private int mChildViewPosition;

        private GestureDetector mGestureDetector = new GestureDetector(((Fragment) mListener)
                .getActivity(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mListener != null) {
                    mListener.onItemClick(mChildViewPosition);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mListener != null) {
                    mListener.onItemLongPress(mChildView, mChildViewPosition);
                }
            }
        });

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Refreshed on every intercepted event, so the gesture callbacks always use the child
            // under the latest touch.
            mChildView = rv.findChildViewUnder(e.getX(), e.getY());
            mChildViewPosition = rv.getChildAdapterPosition(mChildView);

            // Intercepts only when a child is hit and the detector reports a handled event, for
            // example the up of a single tap, so drags still reach the RecyclerView for scrolling.
            return mChildView != null && mListener != null && mGestureDetector
                    .onTouchEvent(e);
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupOptionsPopup();
        resolver = getActivity().getContentResolver();
        List<IData> mImageListPrevious = null;
        if (mImageList == null) {
            mImageList = new ArrayList<IData>();
        }
        // mImageList is the list handed to newInstance, held by reference. On first creation its
        // entries are copied here and the list is emptied, so PhotoLoader rebuilds it from the copy.
        // Entries without "propUrl" are not carried over. On recreation the list is kept as it is.
        mImageListPrevious = new ArrayList(mImageList);
        if (savedInstanceState == null) {
            mImageList.removeAll(mImageList);
        } else {
            mImageListPrevious.clear();
        }
        // With no activity the copied entries are never loaded; the .jpg files in the add-images
        // directory are deleted instead.
        if (getActivity() != null) {
            PhotoLoader mImageLoader = new PhotoLoader();
            mImageLoader.execute(mImageListPrevious);
        } else {
            deleteCachedImages();
        }

        // Only mDataSavedFile is restored, and only when a saved state exists.
        restoreState(savedInstanceState);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mDataSavedFile = (IData) ApplicationTradingCars.getInstance().getCachedValue(STATE_SAVED_FILE);
        }
    }

    /**
     * Compares by identity (==), not equals, so it finds the very object taken from mImageList;
     * returns -1 when that object is absent.
     */
    private int indexOfData(List<IData> dataList, IData data) {
        for (int index = 0; index < dataList.size(); index++) {
            if (dataList.get(index) == data) {
                return index;
            }
        }

        return -1;
    }

    /**
     * Keeps entries with a "propFile" property in their original order; the viewer receives this
     * list, so positions can shift relative to mImageList.
     */
    private ArrayList<IData> filterFileImages(List<IData> dataList) {
        ArrayList<IData> filteredList = new ArrayList<IData>();
        for (IData data : dataList) {
            if (data.contain("propFile")) {
                filteredList.add(data);
            }
        }

        return filteredList;
    }


    /**
     * Removes every .jpg in the add-images directory, returning early if the directory or its
     * listing is null; each delete result is ignored.
     */
    private void deleteCachedImages() {
        File dir = Directory.getAddImagesDir(getActivity());
        if (dir == null)
            return;
        String path = dir.getAbsolutePath();
        File[] files = Directory.listFilesWithExtensions(path, new String[]{".jpg"});
        if (files == null)
            return;
        for (File file : files) {
            file.delete();
        }
    }

    private void loadTypeface() {
        // Load TypeFace
        tf_regular = Resources.loadTypefaceFromAsset(getContext(), "fonts/OpenSans-Regular.ttf");
    }

    /**
     * The list is stored by reference in the static field rather than in arguments, so creating
     * another fragment through this method replaces it for all instances.
     */
    public static PhotoGalleryBaseStockFragment newInstance(List<IData> imageList) {
        PhotoGalleryBaseStockFragment fragment = new PhotoGalleryBaseStockFragment();
        mImageList = imageList;
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_stock_photo_gallery, container, false);
        loadTypeface();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(mPhotoGalleryItemDecor);
        mRecyclerView.addOnItemTouchListener(mOnPhotoGalleryItemTouchListener);

        // The adapter shares mImageList, so entries added later by PhotoLoader or ProcessImages
        // show up once the adapter is notified.
        mRecyclerAdapter = new PhotoGalleryRecyclerAdapter(getActivity(), mImageList);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        // Hidden while empty; onActivityResult and PhotoLoader.onPostExecute make it visible again
        // once items may exist.
        if (mImageList == null || mImageList.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
        }
        Button button_camera = (Button) view.findViewById(R.id.tv_camera);
        button_camera.setTypeface(tf_regular);
        button_camera.setOnClickListener(this);
        Button button_gallery = (Button) view.findViewById(R.id.tv_gallery);
        button_gallery.setTypeface(tf_regular);
        button_gallery.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_camera:
                // Re-armed on every camera tap so the coming result is processed.
                captureReady = true;
                File externalDirectory = Directory.getAddImagesDir(getActivity());
                if (externalDirectory == null) {
                    Toast toast = Toast.makeText(getActivity(), getString(R.string.msg_sdcard_please_mount), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }

                // Names the file after the next position: with 3 items it is "4.jpg". markDeleted
                // keeps deleted items in the list, so deletions do not lower this number.
                int imagecount = (mImageList == null) ? 1 : mImageList.size() + 1;
                File file = new File(externalDirectory, imagecount + ".jpg");
                // Remembers the capture target so onActivityResult can find the file;
                // onSaveInstanceState also stores it in case the fragment is recreated while the
                // camera is open.
                mDataSavedFile = DataFactory.createDataWithFile("typeImageResource", file);
                mDataSavedFile.setProperty("propIsDeletable", true); // Currently all images are deletable
                Uri selectedImaged = Uri.fromFile(file);
                final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImaged);
                cameraIntent.putExtra("android.intent.extra.screenOrientation", 0);
                // Started from the activity with request code 104, which onActivityResult matches
                // for the camera branch; 105 below marks the picker.
                getActivity().startActivityForResult(cameraIntent, 104);
                break;
            case R.id.tv_gallery:
                Intent intent = new Intent(getActivity(), ImageFolderActivity.class);
                getActivity().startActivityForResult(intent, 105);

        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity activity = getActivity();
        // Both request codes need RESULT_OK; a cancelled capture or pick changes nothing.
        if (resultCode == activity.RESULT_OK) {
            if (requestCode == 104) {
                if (captureReady) {
                    if (mRecyclerView.getVisibility() == View.GONE) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                    captureReady = false;
                    mImageProcessor = new ProcessImages();
                    if (mDataSavedFile != null) {
                        File file = (File) mDataSavedFile.getProperty("propFile");
                        if (file != null) {
                            // The full-size capture is not listed itself; ProcessImages adds the
                            // file returned by compressImageToCache.
                            mImageProcessor.execute(file.getAbsolutePath());
                        }
                    }
                }
            } else if (requestCode == 105) {
                if (data != null) {
                    if (mRecyclerView.getVisibility() == View.GONE) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                    // The picker returns its selection as a string list under "all_path".
                    ArrayList<String> filePaths = data.getStringArrayListExtra("all_path");
                    ArrayList<CustomGallery> dataT = new ArrayList<CustomGallery>();
                    String str = new String();
                    for (String string : filePaths) {
                        CustomGallery item = new CustomGallery();
                        item.sdcardPath = string;
                        str += item.sdcardPath + "|";
                        dataT.add(item);
                    }

                    Log.i(TAG, "filePaths->" + str);
                    if (str == null)
                        return;
                    // Joining with "|" and splitting on the escaped pipe gives the paths back; the
                    // trailing empty piece is dropped by split, so ["a", "b"] becomes "a|b|" and
                    // then ["a", "b"].
                    String[] path = str.split("\\|");
                    System.out.println("Sam" + str);
                    Log.i(TAG, "path.toString->" + path.toString());
                    for (int i = 0; i < path.length; i++) {
                        myUri = Uri.parse(path[i]);
                        Log.i(TAG, "path->" + path[i]);
                        Log.i(TAG, "myUri->" + myUri);
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};

                        Log.i(TAG, "filePathColumn before->" + filePathColumn[0]);
                        int sdkVersion = Build.VERSION.SDK_INT;
                        String id = path[i];
                        // One task per path. Tasks started with execute run one after another, and
                        // each inserts at index 0, so picking a then b leaves b's file first.
                        // mImageProcessor keeps only the last task.
                        mImageProcessor = new ProcessImages();
                        mImageProcessor.setDeleteOnFinish(false);
                        mImageProcessor.execute(id);
                    }
                }

            }
        }
    }


    @Override
    public void onItemClick(int pos) {
        if (mImageList != null && mImageList.size() > pos) {
            IData data = mImageList.get(pos);
            // Example: list [A with file, B without, C with file]; tapping C at position 2 gives
            // the filtered list [A, C] and index 1.
            ArrayList<IData> filteredList = filterFileImages(mImageList);
            int index = indexOfData(filteredList, data);
            if (index >= 0) {
                Intent intent = new Intent(getActivity(), ActivityViewImage.class);
                // Sent through the Serializable overload of putExtra, so each IData in the list is
                // serialized into the intent.
                intent.putExtra("image_files", filteredList);
                intent.putExtra("default_file", index);
                startActivity(intent);

            }
        }
    }

    @Override
    public void onItemLongPress(View view, final int viewPosition) {
        if (view != null) {
            final ImageView imageView = (ImageView) view.findViewById(R.id.ivPhoto);
            // Checks the pressed row before showing the popup; the dismiss listener toggles it
            // back, so however the popup closes, the row ends up unchecked. The single popup is
            // reused, so its listener is replaced on every long press.
            mRecyclerAdapter.toggleChecked(imageView, viewPosition);
            photoGalleryOptionsPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mRecyclerAdapter.toggleChecked(imageView, viewPosition);
                }
            });
            // Anchored below the pressed item, shifted 5 px to the left.
            photoGalleryOptionsPopupWindow.showAsDropDown(view, -5, 0);
        }
    }

    /**
     * Called from onCreate, so the popup uses the activity as its context. The order of options
     * and icons must match the cases in the click handler below: 0 sets the default, 1 deletes.
     */
    private void setupOptionsPopup() {
        photoGalleryOptionsPopupWindow = new PopupWindow(getActivity());
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_photo_gallery_options_popup, null);
        ListView listView = (ListView) popupView.findViewById(R.id.list_view);
        final String[] options = new String[]{"Set as default", "Delete",};
        final int[] icons = new int[]{R.drawable.set_def, R.drawable.delete_pht,};
        BaseAdapter photoOptionsAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return options.length;
            }

            @Override
            public Object getItem(int position) {
                return options[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row view when available and only rebinds icon and text.
                View v = convertView;
                if (v == null) {
                    LayoutInflater inflate = LayoutInflater.from(parent.getContext());
                    v = inflate.inflate(R.layout.item_photo_gallery_options_popup, parent, false);
                }
                ImageView iconView = (ImageView) v.findViewById(R.id.iv_option);
                iconView.setImageResource(icons[position]);
                TextView tv_option = (TextView) v.findViewById(R.id.tv_option);
                tv_option.setText(options[position]);
                return v;
            }
        };
        listView.setAdapter(photoOptionsAdapter);
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, final int pos, long id) {


                switch (pos) {

                    case 0:
                        mRecyclerAdapter.setDefaultImage();
                        break;

                    case 1:
                        // getCheckedIndex is still valid here because the row is unchecked only
                        // when the popup is dismissed, after this action.
                        mRecyclerAdapter.markDeleted(mRecyclerAdapter.getCheckedIndex());
                        break;
                }
                // Dismissing fires the dismiss listener set in onItemLongPress, which toggles the
                // pressed row.
                photoGalleryOptionsPopupWindow.dismiss();
            }
        });

        // Focusable so the popup takes input focus while shown; width is a fixed 350 px and height
        // wraps the list.
        photoGalleryOptionsPopupWindow.setFocusable(true);
        photoGalleryOptionsPopupWindow.setWidth(350);
        photoGalleryOptionsPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        photoGalleryOptionsPopupWindow.setContentView(popupView);
    }

    /**
     * Builds new file-backed entries from old rows on a background thread and collects them in
     * mLoaded; only onPostExecute, on the UI thread, touches mImageList.
     */
    class PhotoLoader extends AsyncTask<List<IData>, File, Void> {

        private final List<IData> mLoaded = new ArrayList<IData>();

        @Override
        protected Void doInBackground(List<IData>... lists) {
            List<IData> dataList = lists[0];
            Bitmap bitmap;
            for (int i = 0; i < dataList.size(); i++) {
                if (isCancelled()) {
                    break;
                }
                IData data = dataList.get(i);
                if (data.getProperty("propUrl") != null) {
                    GetStockPhotosRow photosRow = (GetStockPhotosRow) data.getProperty("propUrl");
                    FileCache fileCache = new FileCache(getActivity(), Directory.getImageCacheDir(getActivity()));
                    File imgBigFile = null;
                    // A row whose isUrl is "false" lives in the add-images directory under its
                    // file path; any other row uses the cache file for its thumbnail URL.
                    if ("false".equals(photosRow.getIsUrl())) {
                        File mAddImagesDir = Directory.getAddImagesDir(getActivity());
                        imgBigFile = new File(mAddImagesDir, photosRow.getFilePath());
                    } else {
                        imgBigFile = fileCache.getCachedFile(photosRow.getThumbnailUrl());
                    }
                    // Decoding tests whether the file already holds a readable image; if not, the
                    // thumbnail is downloaded and written to that same file as a quality-100 JPEG.
                    bitmap = BitmapFactory.decodeFile(imgBigFile.getAbsolutePath());
                    if (bitmap == null) {
                        bitmap = ImageDownloader.downloadBitmap(photosRow.getThumbnailUrl());
                        if (bitmap != null) {
                            FileOutputStream fileOutputStream = null;
                            try {
                                fileOutputStream = new FileOutputStream(imgBigFile);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } finally {
                                if (fileOutputStream != null) {
                                    try {
                                        fileOutputStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                    // Only rows with an image and an existing file become entries; the bitmap
                    // itself is dropped, because the adapter loads from the file.
                    if (bitmap != null && imgBigFile.exists()) {
                        IData dataT = DataFactory.createDataWithFile("typeImageResource", imgBigFile);
                        dataT.setProperty("largeimgurl", photosRow.getFullImageUrl());
                        dataT.setProperty("propNoteUploadable", true);
                        dataT.setProperty("fotoID", photosRow.getId());
                        dataT.setProperty("isSNC", photosRow.getIsUrl());
                        // isMain "true", in any case, becomes default "Y", which the adapter draws
                        // with the selected background.
                        if ("true".equalsIgnoreCase(photosRow.getIsMain())) {
                            dataT.setProperty("default", "Y");
                        }
                        mLoaded.add(dataT);
                    }
                }
                // Checked before and after each row, so cancellation stops the loop within one
                // row.
                if (isCancelled()) {
                    return null;
                }

            }
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            // AsyncTask skips onPostExecute for a cancelled task, so a cancelled load adds
            // nothing.
            if (mImageList != null) {
                mImageList.addAll(mLoaded);
            }
            if (mImageList != null && mImageList.size() > 0) {
                if (mRecyclerView.getVisibility() == View.GONE) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
            }
            if (mRecyclerAdapter != null) {
                mRecyclerAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Incremented in each ProcessImages onPreExecute and decremented in its onPostExecute.
     */
    int pendingTaskCount = 0;


    private class ProcessImages extends AsyncTask<String, Void, File> {

        private boolean mIsDelete = true; // By default

        @Override
        protected File doInBackground(String... params) {
            try {
                // Any exception yields null, and onPostExecute then adds nothing for that path.
                return ImageProcessing.compressImageToCache(params[0], 1);
            } catch (Exception ex) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(File file) {
            if (file != null) {
                IData data = DataFactory.createDataWithFile("typeImageResource", file);
                data.setProperty("propIsDeletable", true); // Currently all images are deletable
                // Inserted at the front so the newest image shows first.
                mImageList.add(0, data);
                if (mRecyclerAdapter != null) {
                    mRecyclerAdapter.notifyDataSetChanged();
                }
            }
            pendingTaskCount--;
        }

        void setDeleteOnFinish(boolean toDelete) {
            mIsDelete = toDelete;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pendingTaskCount++;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels only the task referenced by mImageProcessor, interrupting it; a cancelled task
        // never runs onPostExecute, so its image is not added.
        if (mImageProcessor != null && !mImageProcessor.isCancelled()) {
            mImageProcessor.cancel(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written to the application cache; restoreState reads it back only when onCreate receives
        // a saved state.
        if (mDataSavedFile != null) {
            ApplicationTradingCars.getInstance().putCache(STATE_SAVED_FILE, mDataSavedFile);
        }
    }

}
