/*
 * Keeps decoded bitmaps in memory by URL, within a byte budget of one tenth of the runtime's
 * maximum heap. The map is kept in access order. Each put adds the bitmap's byte size to a running
 * total and evicts from the least recently accessed end until the total fits. Replacing an
 * existing URL first subtracts the old bitmap's size. put and clear lock the map so that the total
 * stays consistent with its contents.
 */
package com.evraro.autobiz.imageloader;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * *****Cache manager*********
 *
 */
public class MemoryCache {
    private final static String TAG = MemoryCache.class.getSimpleName();
    private final int INITIAL_MAP_CAPACITY = 10;
    private final float LOAD_FACTOR = 1.5F;
    private final float CACHE_MEMORY_FRACTION = 0.1F; //fraction of the total RAM for cache.
    private Map<String, Bitmap> mCacheMap = Collections.synchronizedMap(
            new LinkedHashMap<String, Bitmap>(INITIAL_MAP_CAPACITY, LOAD_FACTOR, true));
    private long mCurrentSize = 0; //current allocated cache size
    private long mMaxSize;

    public MemoryCache() {
        // For a 256 MiB heap the budget is about 26.8 million bytes.
        mMaxSize = (int) (Runtime.getRuntime().maxMemory() * CACHE_MEMORY_FRACTION);

    }

    public void put(String url, Bitmap bitmap) {
        try {
            synchronized (mCacheMap) {
            if (mCacheMap.containsKey(url)) {
                Bitmap tempBitmap = mCacheMap.get(url);
                mCurrentSize -= getBitmapSize(tempBitmap);
            }

            mCacheMap.put(url, bitmap);
            mCurrentSize += getBitmapSize(bitmap);
            evictIfOverLimit();
            }
        } catch (Throwable th) {
            Log.d(TAG, "", th);
        }

    }

    private void evictIfOverLimit() {
        Log.d(TAG, "Current size = " + mCurrentSize + " ,Map size = " + mCacheMap.size());

        if (mCurrentSize > mMaxSize) {
            Iterator<Map.Entry<String, Bitmap>> iter =
                    mCacheMap.entrySet().iterator(); //least recently accessed item will be the first one iterated
            while (true && iter != null && iter.hasNext()) {
                Map.Entry<String, Bitmap> entry = iter.next();
                mCurrentSize -= getBitmapSize(entry.getValue());
                // A bitmap that alone exceeds the budget is removed too, even though it was just
                // added, since it is iterated last.
                iter.remove();
                if (mCurrentSize <= mMaxSize) break;
            }
        }
    }

    long getBitmapSize(Bitmap bitmap) {
        if (bitmap != null) {
            // Bytes per row times rows: a 1000x1000 ARGB_8888 bitmap counts 4,000 x 1,000 =
            // 4,000,000 bytes, and null counts 0.
            return bitmap.getRowBytes() * bitmap.getHeight();
        } else {
            return 0;
        }
    }

    public void clear() {
        try {
            synchronized (mCacheMap) {
                mCacheMap.clear();
                mCurrentSize = 0;
            }
        } catch (Throwable th) {
            Log.d(TAG, "", th);
        }
    }

}
