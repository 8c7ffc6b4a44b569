/*
 * Background task that parses its first parameter as an integer stock id and calls the WebService
 * singleton's removeFromEvraro with the application key. A null id does nothing, a non-numeric one
 * makes parseInt throw NumberFormatException on the worker thread, and no result or callback is
 * produced.
 */
package com.evraro.autobiz.activities.stocks;

import android.app.Activity;
import android.os.AsyncTask;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.webservice.WebService;

public class AsyncRemoveFromEvraro extends AsyncTask<String,Void, String> {

    Activity activity;
    private static final String TAG = AsyncRemoveFromEvraro.class.getSimpleName();

    @Override
    protected String doInBackground(String... params) {
        removeFromEvraro(params[0]);
        return null;
    }

    void removeFromEvraro(String stockId){
        if(stockId == null) return;
        WebService.getInstance(activity).removeFromEvraro(ApplicationTradingCars.getInstance().getKey(), Integer.parseInt(stockId));
    }
}
