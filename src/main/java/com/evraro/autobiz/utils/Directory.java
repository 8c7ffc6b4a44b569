/*
 * Resolves and creates the app's storage folders and lists files by name ending. getStorageDir
 * picks the root: external storage when it is mounted, otherwise the app's internal files folder.
 * Both folder getters build their paths under that root and create missing folders before
 * returning. listFilesWithExtensions gives a DirectoryFileFilter to File.listFiles so only
 * matching names come back.
 */
package com.evraro.autobiz.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.evraro.autobiz.R;

import java.io.File;
import java.io.FileFilter;

public class Directory {
    private static final String TAG = Directory.class.getSimpleName();

    public static File getAddImagesDir(Context context) {
        if(context == null) {
            Log.d(TAG, "image cache dir can not be created because of null context");
            return null;
        }
        File storageDir = getStorageDir(context);
        if(storageDir == null) {
            return null;
        }
        // The path is the storage root followed by two folder names read from string resources,
        // joined with the platform separator.
        File dir = new File(storageDir + File.separator +
                context.getString(R.string.dir_autobiz) + File.separator +
                context.getString(R.string.dir_add_images));

        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File[] listFilesWithExtensions (String dir, String[] extensions) {
        File f = new File(dir);
        // A missing folder gives null. File.listFiles also returns null when the path is not a
        // folder, so callers must check for null in both cases.
        if (!f.exists()) {
            return null;
        }
        File[] files = f.listFiles(new DirectoryFileFilter(extensions));
        return files;
    }

    public static File getImageCacheDir(Context context) {
        File storageDir = getStorageDir(context);
        if(storageDir == null) {
            return null;
        }
        // Both folder names start with a dot, so listings that skip dot-files do not show them.
        File dir = new File(storageDir + File.separator + ".autobiz" + File.separator + ".imagecache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getStorageDir(Context context) {
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return context.getFilesDir();
        return Environment.getExternalStorageDirectory();
    }

    private static class DirectoryFileFilter implements FileFilter {
        private String[] mExtensions = new String[]{};

        DirectoryFileFilter(String[] extensions) {
            this.mExtensions = extensions;
        }

        @SuppressLint("DefaultLocale")
        @Override
        public boolean accept(File pathname) {
            // Only the file name is lower-cased, not the extensions, so extensions must be given
            // in lower case: "A.JPG" matches ".jpg" but not ".JPG". An empty extension list
            // rejects every file.
            for( String extension : this.mExtensions) {
                if(pathname.getName().toLowerCase().endsWith(extension)) {
                    return true;
                }
            }
            return false;
        }
    }
}
