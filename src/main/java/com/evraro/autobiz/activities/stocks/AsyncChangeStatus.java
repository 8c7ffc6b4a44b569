/*
 * Background task that takes a message and a status, passes both to the stock list cache's
 * replaceValue, clears the application cache, marks the app as not synced and records an analytics
 * event. onPostExecute reports "success" to any set listener regardless of the outcome.
 */
package com.evraro.autobiz.activities.stocks;

import android.app.Activity;
import android.os.AsyncTask;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.datafactory.AnalyticsFactory;
import com.evraro.interfaces.IAsyncPost;
import com.evraro.localdatautils.LocalDBCache;

public class AsyncChangeStatus extends AsyncTask<String,Void,String> {

    private Activity mActivity;
    private static final String TAG = AsyncChangeStatus.class.getSimpleName();

    private IAsyncPost mListener;

    public AsyncChangeStatus(Activity activity) {
        mActivity = activity;
    }

    /**
     * A null message skips every step, including the sync flag, though the listener still gets
     * "success".
     */
    String changeStatus(String msgStr,String status) {
        if(msgStr == null) return msgStr;

        LocalDBCache.getStockListCache().replaceValue(mActivity,msgStr,status);
        ApplicationTradingCars.getInstance().clearCache();

        SharedPrefs.setDefaultBooleanPref(mActivity, "autobiz.isappsynced", false);
        AnalyticsFactory.getAnalyticsClient().trackEvent(mActivity, "Change Stock status", "status changed", "Stock Status Changed", TAG);

        return null;
    }

    @Override
    protected String doInBackground(String... params) {
        // Callers must pass at least two parameters, otherwise reading params[1] throws.
        return changeStatus(params[0],params[1]);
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
