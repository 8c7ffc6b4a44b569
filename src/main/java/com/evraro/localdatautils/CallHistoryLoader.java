/*
 * Loads the whole call-history table on the loader's background thread, using the shared
 * CallHistoryCacheManager from LocalDBCache and the context given at construction; rows arrive
 * newest first by _id.
 */
package com.evraro.localdatautils;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.CursorLoader;

public class CallHistoryLoader extends CursorLoader {

    Cursor cursor;
    Context context;
    CallHistoryCacheManager cacheManager;

    public CallHistoryLoader(Context context) {
        super(context);
        this.context = context;

    }

    @Override
    public Cursor loadInBackground() {

        cacheManager = LocalDBCache.getCallHistoryCacheManager();
        cursor = cacheManager.getCallHistory(context);
        return cursor;

    }


}
