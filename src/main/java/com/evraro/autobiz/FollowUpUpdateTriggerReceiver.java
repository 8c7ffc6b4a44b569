/*
 * On each broadcast, queues a follow-up sync request on the application's data queue when a
 * network is present. It records in shared preferences whether the request was queued.
 */
package com.evraro.autobiz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.interfaces.IDataObj;
import com.evraro.localdatautils.DataObj;

public class FollowUpUpdateTriggerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (isNetworkAvailable(context)) {
            Log.e("MAR", "Updating Follow Ups");
            IDataObj dataObj = new DataObj();
            dataObj.setData("FllwUpSyncRQST");
            ApplicationTradingCars.getInstance().getDataQueue().offer(dataObj);
            // The databaseUpdatedKey flag ends up true when the request was queued and false when
            // the device was offline.
            SharedPrefs.putBooleanPref(context, SharedPrefs.authenticationDetailsKey, SharedPrefs.databaseUpdatedKey, true);
        } else {
            Log.e("MAR", "No Internet Connection Available For Updating Follow ups.");
            SharedPrefs.putBooleanPref(context, SharedPrefs.authenticationDetailsKey, SharedPrefs.databaseUpdatedKey, false);
        }
    }

    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // Any active network counts, whether or not it is currently connected.
        return (networkInfo != null);
    }
}
