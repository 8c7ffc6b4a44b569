/*
 * Background task that passes its first parameter to the stock list cache's saveValue, clears the
 * application cache, marks the app as not synced and tracks an analytics event. When it finishes,
 * any listener set through setListener receives "success" regardless of the result.
 */
package com.evraro.autobiz.activities.stocks;

import android.app.Activity;
import android.os.AsyncTask;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.datafactory.AnalyticsFactory;
import com.evraro.interfaces.IAsyncPost;
import com.evraro.localdatautils.LocalDBCache;

public class AsyncMarkFeatured extends AsyncTask<String,Void,String>{

    private Activity mActivity;
    private static final String TAG = AsyncMarkFeatured.class.getSimpleName();

    private IAsyncPost mListener;

    public AsyncMarkFeatured(Activity activity) {
        mActivity=activity;
    }

    /**
     * A null message leaves all state unchanged, though onPostExecute still reports "success".
     */
    String markFeatured(String msgStr) {
        if(msgStr == null) return msgStr;

        LocalDBCache.getStockListCache().saveValue(mActivity,msgStr,null);
        ApplicationTradingCars.getInstance().clearCache();

        SharedPrefs.setDefaultBooleanPref(mActivity, "autobiz.isappsynced", false);
        AnalyticsFactory.getAnalyticsClient().trackEvent(mActivity, "Stock Marked Featured ", "Marked Featured", "Stock Made Featured Successfully", TAG);

        return null;
    }

    @Override
    protected String doInBackground(String... params) {
        return markFeatured(params[0]);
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
