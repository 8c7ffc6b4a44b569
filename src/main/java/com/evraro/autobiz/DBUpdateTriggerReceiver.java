/*
 * Broadcast receiver that starts a sync of active customers through SyncCallHistoryHandler when
 * the device has a network, and only logs a message when it does not.
 */
package com.evraro.autobiz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.evraro.localdatautils.SyncCallHistoryHandler;

public class DBUpdateTriggerReceiver extends BroadcastReceiver {
    private boolean isNetworkConnected(Context context) {
        final ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final android.net.NetworkInfo wifi = connMgr.getActiveNetworkInfo();
        // True for any active network, whatever its type; it does not check that the network can
        // actually reach the internet.
        return wifi != null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (isNetworkConnected(context)) {
            Log.e("MAR", "Downloading ActiveCustomerDatabase.");
            SyncCallHistoryHandler.getInstance(context).requestSyncActiveCustomers();
        } else {
            Log.e("MAR", "No Internet Connection Available For Downloading ActiveCustomerDatabase.");
        }
    }
}
