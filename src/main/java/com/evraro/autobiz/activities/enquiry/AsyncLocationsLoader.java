/*
 * Fetches an id-to-name map off the main thread and hands it to an IAsyncPost listener on the UI
 * thread. The local cache is read first; only when it returns null or an empty map does the task
 * query the web service with the application key, parse the reply with Parser.parseIdNameMap and
 * save the result back to the cache.
 */
package com.evraro.autobiz.activities.enquiry;

import android.content.Context;
import android.os.AsyncTask;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.interfaces.IAsyncPost;
import com.evraro.interfaces.ILocalDataCache;
import com.evraro.interfaces.IWebService;
import com.evraro.json.Parser;
import com.evraro.localdatautils.LocalDBCache;
import com.evraro.webservice.WebService;

import java.util.LinkedHashMap;

public class AsyncLocationsLoader extends
        AsyncTask<String, Void, LinkedHashMap<String, String>> {

    private IAsyncPost mListener;
    private final Context mActivity = ApplicationTradingCars.getInstance();
    public AsyncLocationsLoader(IAsyncPost listener) {
        mListener = listener;
    }

    @Override
    protected LinkedHashMap<String, String> doInBackground(
            String... params) {
        // The params passed to execute are not read.
        LinkedHashMap<String, String> mLocations;
        ILocalDataCache mCache = LocalDBCache.getMakeModelVersionCache();
        mLocations = mCache.loadSourceOptions(mActivity);
        if ((mLocations == null || mLocations.size()==0)) {
			IWebService mService = WebService.getWebService(mActivity);
			if (mService != null) {
				String mResponse = mService.queryStatus(ApplicationTradingCars
						.getInstance().getKey());
				if (mResponse != null)
                    {
                        mLocations = Parser.parseIdNameMap(mResponse);
                        mCache.saveOptions(mActivity, mLocations);
                    }
				}
        }
        // When the service is unavailable or replies with null, the cached map is returned as it
        // was, possibly null or empty.
        return mLocations;
    }

    @Override
    protected void onPostExecute(LinkedHashMap<String, String> mLocations) {
        if (mListener != null) mListener.onPostComplete(mLocations);
    }

}
