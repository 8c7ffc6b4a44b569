/*
 * Loads one image for one view on a worker thread and hands it to the UI thread. run first skips
 * the work if the shared view-to-URL map no longer maps the view to this request's URL. Otherwise
 * it loads the bitmap from the file cache, or downloads it into the cache file, and stores the
 * result in the memory cache. It then checks the map again and posts a BitmapDisplayer to the
 * view's activity. The displayer checks a third time on the UI thread, so a view recycled for
 * another URL in the meantime does not show this image.
 */
package com.evraro.autobiz.imageloader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.evraro.autobiz.R;
import com.evraro.autobiz.cachemanager.FileCache;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

class ThreadImageLoader implements Runnable {
    private ImageData mImageData;
    private FileCache mFileCache;
    private MemoryCache mMemCache;
    private Map<ImageView, String> mImageViewsMap;

    ThreadImageLoader(ImageData imageData, FileCache fileCache, MemoryCache memCache,
                      Map<ImageView, String> imageViewsMap) {
        mImageData = imageData;
        mFileCache = fileCache;
        mMemCache = memCache;
        mImageViewsMap = imageViewsMap;
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    private Bitmap decodeSampledFile(File file) {
        try {
            BitmapFactory.Options imageOptions = new BitmapFactory.Options();
            imageOptions.inJustDecodeBounds = true;
            // Files whose path contains 640x428 are decoded at full size, and all others are
            // sampled.
            boolean needToSample = file.getAbsolutePath().indexOf("640x428") > -1 ? false : true;
            FileInputStream boundsStream = new FileInputStream(file);
            try {
                BitmapFactory.decodeStream(boundsStream, null, imageOptions);
            } finally {
                closeQuietly(boundsStream);
            }
            // An undecodable file leaves these dimensions at -1, so the loop below stops at once.
            int width_tmp = imageOptions.outWidth, height_tmp = imageOptions.outHeight;
            int scale = 1;

            // Halves while both halves stay at least 70 pixels. A 640x480 image goes to 320x240
            // and then 160x120; 80x60 would drop below 70, so the scale is 4.
            while (needToSample) {
                if (width_tmp / 2 < 70 || height_tmp / 2 < 70) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            BitmapFactory.Options imageOptions2 = new BitmapFactory.Options();
            imageOptions2.inSampleSize = scale;
            FileInputStream sampledStream = new FileInputStream(file);
            try {
                return BitmapFactory.decodeStream(sampledStream, null, imageOptions2);
            } finally {
                closeQuietly(sampledStream);
            }
        } catch (FileNotFoundException files_notfound) {
            // A missing cache file yields null, which makes loadBitmap download the image.
            return null;
        }
    }

    private Bitmap loadBitmap(String url) {
        File file = mFileCache.getCachedFile(url);
        Bitmap bitmap = decodeSampledFile(file);
        // A cached file that decodes is used without a network request; a missing or undecodable
        // file is downloaded again over it.
        if (bitmap != null) {
            return bitmap;
        }
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        boolean downloaded = false;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Sets 20-second timeouts for connecting and for each read.
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            connection.setInstanceFollowRedirects(true);

            inputStream = connection.getInputStream();
            outputStream = new FileOutputStream(file);
            // Copied here, not by Utils.copyStream, which swallows read errors and would leave a
            // truncated file marked as downloaded.
            byte[] buffer = new byte[1024];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
            }
            outputStream.close();
            // Set only after the whole body is written and the file is closed, which is what keeps
            // the file if a later step fails.
            downloaded = true;
            bitmap = decodeSampledFile(file);
            return bitmap;
        } catch (Throwable err) {
            if (!downloaded) {
                closeQuietly(outputStream);
                // A partial file is removed, so the next attempt downloads again instead of
                // decoding a truncated copy.
                file.delete();
            }
            if (err instanceof OutOfMemoryError) {
                // Running out of memory empties the memory cache to free its bitmaps.
                mMemCache.clear();
            }
            return null;
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    boolean isViewReused(ImageData imageData) {
        String imageUrl = mImageViewsMap.get(imageData.imageView);
        // True when the view maps to no URL or to a different one than this request, meaning the
        // view now belongs to another item.
        boolean tag = (imageUrl == null || !imageUrl.equals(imageData.url));
        return tag;
    }

    @Override
    public void run() {
        if (isViewReused(mImageData)) return;
        Bitmap bmp = loadBitmap(mImageData.url);
        // A null bitmap from a failed load is cached as well, under the URL.
        mMemCache.put(mImageData.url, bmp);
        if (isViewReused(mImageData)) return;
        BitmapDisplayer bd = new BitmapDisplayer(bmp, mImageData);
        // The view's context must be an Activity, because the display has to run on that
        // activity's UI thread.
        Activity temp = (Activity) mImageData.imageView.getContext();
        temp.runOnUiThread(bd);
    }


    class BitmapDisplayer implements Runnable {
        Bitmap bitmap;
        ImageData imageData;

        public BitmapDisplayer(Bitmap bitmap, ImageData imageData) {
            this.bitmap = bitmap;
            this.imageData = imageData;
        }

        @Override
        public void run() {
            if (isViewReused(imageData)) return;
            if (bitmap != null) {
                imageData.progressBar.setVisibility(View.GONE);
                imageData.imageView.setImageBitmap(bitmap);
            } else {
                imageData.progressBar.setVisibility(View.GONE);
                // A failed load shows the placeholder drawable, and in both branches the progress
                // bar is hidden.
                imageData.imageView.setImageResource(R.drawable.nocar_img);
            }
        }
    }

}
