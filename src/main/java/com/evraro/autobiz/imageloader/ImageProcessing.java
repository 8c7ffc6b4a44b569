/*
 * Shrinks a local image and writes it as a JPEG into an image cache directory on external storage.
 * compressImageToCache decodes the file subsampled toward 1600 by 900. resizeIfLarge then scales
 * anything of 1,440,000 pixels or more so that its longer side is 1600, and the result is written
 * at quality 90 and recycled.
 */
package com.evraro.autobiz.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageProcessing {
    private static final String TAG = ImageProcessing.class.getCanonicalName();

    /**
     * Doubles the sample size while both half dimensions, divided by it, still reach the request.
     * For 4000x3000 against 1600x900 the halves are 2000 and 1500. Size 1 passes, so the size
     * becomes 2; at 2 the values are 1000 and 750, so 2 is returned and the image decodes at
     * 2000x1500. An image already within the request returns 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    private static Bitmap resizeIfLarge(Bitmap bitmap) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // 1,440,000 pixels is 1200 by 1200. For 2000x1500 the width is the longer side, so it
            // becomes 1600 and the height becomes 1600 x 0.75 = 1200.
            if (width * height >= 1440000) {
                int newWidth;
                int newHeight;
                int referenceDimensionPixel = 1600;
                if (width >= height) {
                    newHeight = (int) (referenceDimensionPixel * ((float) height / width));
                    newWidth = referenceDimensionPixel;
                } else {
                    newWidth = (int) (referenceDimensionPixel * ((float) width / height));
                    newHeight = referenceDimensionPixel;
                }

                return scaleBitmap(bitmap, newWidth, newHeight);
            }
        } catch (Exception ex) {

        }
        // Smaller images, and any failure such as a null bitmap, return the input unchanged.
        return bitmap;
    }

    private static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int preResizedWidth = bitmap.getWidth();
        int preResizedHeight = bitmap.getHeight();
        // An input that is already exactly 1600x900 is returned as is, whatever size was
        // requested.
        if (1600 == preResizedWidth && 900 == preResizedHeight) {
            Log.d(TAG, "Image Dimension is:" + preResizedWidth + "*" + preResizedHeight);
        } else {
            bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
            Log.d(TAG, "Resultant Image Dimension is:" + bitmap.getWidth() + "*" + bitmap.getHeight());
        }
        return bitmap;
    }

    private static Bitmap decodeSampledBitmap(String path) {

        Bitmap bitmap = null;
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, 1600, 900);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Null when the path cannot be decoded.
        return bitmap;
    }

    public static File compressImageToCache(String path, int factor) throws IOException, Exception {
        File resultantImage = null;
        try {
            Bitmap bitmap = resizeIfLarge(decodeSampledBitmap(path));
            File oldImagefile = new File(path);
            File cachedDirectory = new File(
                    Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                            + "autobiz" + File.separator + "imagecache");

            if (!cachedDirectory.isDirectory()) {
                cachedDirectory.mkdirs();
            }
            // String.replace changes every dot, so car.jpg with factor 2 becomes car_fact_2.jpg,
            // and a name with several dots gets the marker at each one.
            resultantImage = new File(cachedDirectory, oldImagefile.getName()
                    .replace(".", "_fact_" + factor + "."));
            // An existing file of that name is kept, and the stream below overwrites it.
            resultantImage.createNewFile();
            if (resultantImage.exists()) {

                FileOutputStream fOut = new FileOutputStream(resultantImage);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                    // The bitmap is recycled right after compressing, so it must not be used
                    // again.
                    bitmap.recycle();

                    fOut.flush();
                } finally {
                    fOut.close();
                }
            }

        } catch (IOException ex) {
            throw ex;
        } catch (Exception ex) {
            // Any other failure, including a null bitmap from an undecodable path, is rethrown as
            // a generic Exception without the cause.
            throw new Exception("Corrupt or deleted file???");
        }

        return resultantImage;
    }


}
