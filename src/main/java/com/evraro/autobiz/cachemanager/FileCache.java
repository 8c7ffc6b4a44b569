/*
 * Resolves where cached files live. The constructor picks a directory, either a copy of the given
 * one or the context's cache directory, and creates it if absent; getCachedFile then maps a URL to
 * a file name inside it.
 */
package com.evraro.autobiz.cachemanager;

import android.content.Context;

import java.io.File;

public class FileCache {

    private File cacheDir;

    public FileCache(Context context, File cacheDir) {

        try {
            if (cacheDir != null) this.cacheDir = new File(cacheDir.toString());

            else this.cacheDir = context.getCacheDir();

            if (!this.cacheDir.exists()) this.cacheDir.mkdirs();

        } catch (Throwable e) {

        }
    }

    public File getCachedFile(String url) {
        // Keeps the text after the last separator, so "a/b/img.png" gives "img.png"; with no
        // separator, lastIndexOf returns -1 and the whole URL is used.
        String filename = url.substring(url.lastIndexOf(File.separator) + 1);
        File f = new File(cacheDir, filename);
        return f;

    }
}
