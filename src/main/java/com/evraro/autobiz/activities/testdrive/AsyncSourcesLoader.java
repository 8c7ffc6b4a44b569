/*
 * Loads the nested source map in the background: the TD cache is read first, and on a miss the web
 * service is called with the application key. The reply is parsed into Source objects, those are
 * saved to the cache, and the map is then read back from the cache, so a fresh fetch and a cache
 * hit return the same shape. The result goes to the listener on the UI thread. When there is no
 * network, onPreExecute shows a toast and cancels the task.
 */
package com.evraro.autobiz.activities.testdrive;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.interfaces.ISourcesLoadListener;
import com.evraro.interfaces.IWebService;
import com.evraro.json.Parser;
import com.evraro.json.Source;
import com.evraro.localdatautils.LocalDBCache;
import com.evraro.localdatautils.TDCacheManager;
import com.evraro.webservice.WebService;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class AsyncSourcesLoader extends AsyncTask<String, Void, LinkedHashMap<String, LinkedHashMap<String, String>>> {

    private ISourcesLoadListener mListener;
    private Context mContext;

    public AsyncSourcesLoader(ISourcesLoadListener listener, Context context) {

        this.mListener = listener;
        this.mContext = context;
    }

    @Override
    protected LinkedHashMap<String, LinkedHashMap<String, String>> doInBackground(String... params) {
        LinkedHashMap<String, LinkedHashMap<String, String>> map = null;

        TDCacheManager tdCacheManager = LocalDBCache.getTDCacheManager();
        map = tdCacheManager.getSourceMap(mContext);

        // Null or an empty outer map counts as a miss and triggers the web call.
        if(map == null || map.size() == 0) {
            IWebService webService = WebService.getInstance(mContext);

            if (webService != null) {
                String response = webService.deleteRecord(ApplicationTradingCars.getInstance().getKey());

                if (response != null) {
                    // Parsed into a generic object list of Source entries; only a non-null list is
                    // saved.
                    ArrayList<Object> sources = Parser.parseTableObjects(response, Source.class);
                    if (tdCacheManager != null) {
                        if (sources != null) {
                            tdCacheManager.saveSources(mContext, sources);
                        }
                        // The result is read back from the cache after the save, not built from
                        // the parsed list, so a failed parse still returns whatever the cache then
                        // holds.
                        map = tdCacheManager.getSourceMap(mContext);
                    }
                }
            }
        }
        return map;
    }

    @Override
    protected void onPostExecute(LinkedHashMap<String, LinkedHashMap<String, String>> result) {
        // Receives null when neither the cache nor the web call produced data.
        mListener.onSourcesLoaded(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if(!CommonUtils.isNetworkConnected(mContext.getApplicationContext())) {
            Toast.makeText(mContext, mContext.getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
            this.cancel(true);
        }
        else{
            mListener.onLoadError();
        }
    }
}
