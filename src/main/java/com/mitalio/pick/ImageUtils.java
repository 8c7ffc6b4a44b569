/*
 * Holds static image helpers: a sample-size calculator for downscaling, a preset of Universal
 * Image Loader options that resizes to fixed dimensions, a media store query that groups image
 * paths by folder name, and a display call that switches a progress bar and the image view as
 * loading moves on.
 */
package com.mitalio.pick;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evraro.autobiz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageUtils {


	//This method will calculate the sampleSize for down scaling bitmap
	public static int calculateInSampleSize(BitmapFactory.Options options,  int reqWidth, int reqHeight){

	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Divides by the shorter side. For example, a 4000x3000 source with a 500x500 request
            // gives round(3000/500)=6. When the shorter side is under half the request the result
            // is 0, as with 800x200 against 500x500, where round(0.4)=0.
            if (width > height) {
                inSampleSize = Math.round((float)height / (float)reqHeight);
            } else {
                inSampleSize = Math.round((float)width / (float)reqWidth);
            }
        }


		return inSampleSize;
	}

	
	public static DisplayImageOptions createDisplayOptions(final int width, final int height){
		// RGB_565 stores two bytes per pixel and drops alpha. considerExifParams lets the loader
		// apply EXIF orientation.
		return new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.placeholder)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.preProcessor(new BitmapProcessor(){
			@Override
			public Bitmap process(Bitmap bitmap) {
				// Each bitmap is stretched to exactly width x height, ignoring its aspect ratio.
				// The false filter flag picks nearest-neighbour sampling.
				Bitmap ResizedBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
				return ResizedBitmap;
			}
		})
		.build();
	}

	// Groups image paths from the media store by their folder (bucket) name
	public static HashMap<String,ArrayList<String>> getFolderImagePaths(Context activity){
        HashMap<String,ArrayList<String>> hashMap = new HashMap<String,ArrayList<String>>();

        String[] FILE_PATH_COLUMN={MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        ContentResolver content = activity.getContentResolver();
        // Rows come newest first by descending _ID, so each folder's list keeps that order.
        Cursor cursor = content.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, FILE_PATH_COLUMN, null, null, MediaStore.Images.Media._ID+" DESC");


        cursor.moveToFirst();
        try {

            // Moves by absolute position instead of moveToNext. On an empty result moveToFirst
            // fails and the body never runs.
            for (int imagesCount = 0; imagesCount < cursor.getCount(); ) {
                String id = cursor.getString(cursor.getColumnIndex(FILE_PATH_COLUMN[0]));
                String imagePath = cursor.getString(cursor.getColumnIndex(FILE_PATH_COLUMN[1]));
                String folderName = cursor.getString(cursor.getColumnIndex(FILE_PATH_COLUMN[2]));


                // Rows that share a bucket display name merge into one list even when they sit in
                // different directories. A null name becomes its own key, since HashMap allows
                // null.
                if (hashMap.containsKey(folderName)) {
                    hashMap.get(folderName).add(imagePath);
                } else {
                    ArrayList<String> imagePaths = new ArrayList<String>();
                    imagePaths.add(imagePath);
                    hashMap.put(folderName, imagePaths);
                }

                imagesCount++;
                cursor.moveToPosition(imagesCount);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            cursor.close();
        }
		System.out.print(hashMap.size());
		return hashMap;
	}

	public static void displayImage(String imagePath, ImageView view, final ProgressBar progressBar){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisk(true)
		.build();
		// The image view is hidden while loading and shown on completion. On failure it stays
		// hidden and only the optional progress bar is removed.
		ImageLoader.getInstance().displayImage(imagePath, view, options ,new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				if(progressBar!=null)
				progressBar.setVisibility(View.VISIBLE);
				view.setVisibility(View.GONE);
			}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if(progressBar!=null)
				progressBar.setVisibility(View.GONE);
				view.setVisibility(View.VISIBLE);
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if(progressBar!=null)
				progressBar.setVisibility(View.GONE);
			}
		});
	}	
}
