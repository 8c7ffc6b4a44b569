/*
 * Loads the driver id-to-name map off the UI thread. It reads the TD cache first, and only when
 * that returns null or an empty map does it call the web service with the application key, parse
 * the reply into an ordered id-name map and save that map back to the cache. The map is handed to
 * the listener on the UI thread. When there is no network, onPreExecute cancels the task, so
 * onPostExecute does not run and the listener is not called, even if the cache holds data.
 */
package com.evraro.autobiz.activities.testdrive;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.interfaces.IAsyncDriversLoader;
import com.evraro.interfaces.IWebService;
import com.evraro.json.Parser;
import com.evraro.localdatautils.LocalDBCache;
import com.evraro.localdatautils.TDCacheManager;
import com.evraro.webservice.WebService;

import java.util.LinkedHashMap;

public class AsyncDriversLoader extends AsyncTask<String, Void, LinkedHashMap<String, String>> {

    private static final String TAG = AsyncDriversLoader.class.getSimpleName();

    private Context mContext;
    private IAsyncDriversLoader mListener;

    public AsyncDriversLoader(Context context, IAsyncDriversLoader listener) {
        super();
        mContext = context;
        mListener = listener;
    }

    @Override
    protected LinkedHashMap<String, String> doInBackground(String... params) {
        LinkedHashMap<String, String> map = null;

        TDCacheManager tdCacheManager = LocalDBCache.getTDCacheManager();
        map = tdCacheManager.getDriverMap(mContext);

        // A cache hit skips the network; null or zero entries both count as a miss.
        if(map == null || map.size() == 0) {
            IWebService webService = WebService.getInstance(mContext);
            if (webService != null) {
                String response = webService.loadData(ApplicationTradingCars.getInstance().getKey());
                if (response != null) {
                    // A null web service or null response leaves map as the cache result, which
                    // may be null or empty.
                    map = Parser.parseIdNameMap(response);
                    //Save Data in Cache Manager
                    tdCacheManager.saveDrivers(mContext, map);
                }
            }
        }
        return map;
    }

    @Override
    protected void onPostExecute(LinkedHashMap<String, String> result) {

        // The listener is optional; a null result is passed on as it is.
        if(mListener != null)
            mListener.onDriversLoaded(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if(!CommonUtils.isNetworkConnected(mContext.getApplicationContext())) {
            Toast.makeText(mContext, mContext.getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
            this.cancel(true);
        }
    }
}
