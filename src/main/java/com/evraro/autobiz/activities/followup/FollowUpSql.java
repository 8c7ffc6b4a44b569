/*
 * Posts a follow-up map to the web service on a fresh background thread and reports the outcome on
 * the main thread. The shared instance is created lazily through getInstance; fetch and
 * fetchWithArg do nothing.
 */
package com.evraro.autobiz.activities.followup;

import android.os.Handler;
import android.os.Looper;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.activities.AutobizNetwork;
import com.evraro.autobiz.activities.NetworkCallback;
import com.evraro.autobiz.enquirydetails.EnquiryFollowUpMap;
import com.evraro.interfaces.IWebService;
import com.evraro.json.Parser;
import com.evraro.webservice.WebService;

public class FollowUpSql implements AutobizNetwork<EnquiryFollowUpMap> {

    private static volatile FollowUpSql _instance;

    private FollowUpSql() {

    }

    public static FollowUpSql getInstance() {
        if (_instance == null) {
            synchronized (FollowUpSql.class) {
                _instance = new FollowUpSql();
            }
        }
        return _instance;
    }

    @Override
    public void fetch(int id, NetworkCallback listener) {

    }

    @Override
    public void fetchWithArg(int id, NetworkCallback listener, Object arg1) {

    }

    @Override
    public void fetchForTarget(final EnquiryFollowUpMap map, int id, final NetworkCallback callback) {
        // Each call starts its own thread, so several follow-ups may be in flight at once with no
        // ordering between them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                IWebService service = WebService.getInstance();
                // If no web service instance is available, neither callback is invoked.
                if(service != null ) {
                    final String result = service.queryStatusWithParams(ApplicationTradingCars.getInstance().getKey(), map.getMap());
                    // Success needs a non-null response whose parsed status counts as success;
                    // anything else, including a null response, goes to the error branch.
                    if(result!=null && Parser.isSuccessStatus(Parser.parseResponseStatus(result))) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // The raw response string is delivered with id 2.
                                callback.onSuccess(result,2);
                            }
                        });
                    } else {
                        // Errors are posted to the main looper too, with 2 as the error object.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(2);
                            }
                        });
                    }
                }
            }
        }).start();

    }
}
