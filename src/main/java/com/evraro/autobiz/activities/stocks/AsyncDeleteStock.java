/*
 * Background task that removes a stock entry from the local stock list cache through clearValue,
 * clears the application cache, sets "autobiz.isappsynced" to false and logs an analytics event.
 * onPostExecute then reports "success" to the listener if one was set, whatever the outcome.
 */
package com.evraro.autobiz.activities.stocks;

import android.app.Activity;
import android.os.AsyncTask;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.datafactory.AnalyticsFactory;
import com.evraro.interfaces.IAsyncPost;
import com.evraro.localdatautils.LocalDBCache;

public class AsyncDeleteStock extends AsyncTask<String,Void,String> {

    private Activity mActivity;
    private static final String TAG = AsyncDeleteStock.class.getSimpleName();

    private IAsyncPost mListener;

    public AsyncDeleteStock(Activity activity) {
        mActivity = activity;
    }


    /**
     * A null message returns early without touching the cache or the sync flag, yet the listener
     * is still told "success".
     */
    String deleteStock(String msgStr){
        if(msgStr == null) return msgStr;

        LocalDBCache.getStockListCache().clearValue(mActivity,msgStr);
        ApplicationTradingCars.getInstance().clearCache();

        SharedPrefs.setDefaultBooleanPref(mActivity, "autobiz.isappsynced", false);
        AnalyticsFactory.getAnalyticsClient().trackEvent(mActivity, "Stock Deletion", "Delete Stock", "Stock Deleted Successfully", TAG);
        return null;
    }


    @Override
    protected String doInBackground(String... params) {
        return deleteStock(params[0]);
    }

    public void setListener(IAsyncPost listener) {
        this.mListener = listener;
    }

    @Override
    protected void onPostExecute(String resultStr) {
        if(null!=mListener) {
            mListener.onPostComplete("success");
        }
    }

}
