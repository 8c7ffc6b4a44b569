/*
 * Loads the areas for one location id in the background. The TD cache is queried with a filter on
 * that location id; on a null or empty result the web service is called with the application key
 * and the location id, and the parsed id-name map is saved to the cache under that location. The
 * map is passed to the listener on the UI thread. When there is no network, onPreExecute cancels
 * the task.
 */
package com.evraro.autobiz.activities.testdrive;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.interfaces.IAsyncAreaLoader;
import com.evraro.interfaces.IWebService;
import com.evraro.json.Parser;
import com.evraro.localdatautils.LocalDBCache;
import com.evraro.localdatautils.TDCacheManager;
import com.evraro.webservice.WebService;

import java.util.LinkedHashMap;

public class AsyncTDAreasLoader extends AsyncTask<String, Void, LinkedHashMap<String, String>> {

    private static final String TAG = AsyncTDAreasLoader.class.getSimpleName();

    private Context mContext;
    private IAsyncAreaLoader mListener;

    public AsyncTDAreasLoader(Context context, IAsyncAreaLoader listener) {
        super();

        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    protected LinkedHashMap<String, String> doInBackground(String... params) {
        LinkedHashMap<String, String> map = null;

        // The location id must be passed as the first execute argument; with no arguments this
        // throws ArrayIndexOutOfBoundsException.
        String locationId = params[0];

        TDCacheManager tdCacheManager = LocalDBCache.getTDCacheManager();
        // The filter is a quoted clause built from the id: location id 12 gives LocationId='12'.
        map = tdCacheManager.getAreaMap(mContext, "LocationId='" + locationId + "'");

        if(map == null || map.size() == 0) {
            IWebService webService = WebService.getInstance(mContext);
            if (webService != null) {
                String response = webService.sendDataByKey(ApplicationTradingCars.getInstance().getKey(), locationId);
                if (response != null) {
                    map = Parser.parseIdNameMap(response);
                    //Save Data in Cache Manager
                    tdCacheManager.saveAreas(mContext, map, locationId);
                }
            }
        }
        return map;
    }

    @Override
    protected void onPostExecute(LinkedHashMap<String, String> result) {

        // The listener is optional; a null map is passed on as it is.
        if(mListener != null)
            mListener.onAreaLoaded(result);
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
