/*
 * Declares fields only, with no methods using them: file and memory caches, a map from image views
 * to URLs, a thread limit, and a placeholder URL string.
 */
package com.evraro.autobiz.imageloader;

import android.widget.ImageView;

import com.evraro.autobiz.cachemanager.FileCache;

import java.util.Map;

public class ImageLoader {

	private FileCache mFileCache;
	private MemoryCache mMemCache;
	private Map<ImageView,String> mImageViewsMap;
	private final static String TAG = "ImageLoader";
	private int MAX_THREADS;
	private static final String NO_IMAGE_URL = "http://";

}
