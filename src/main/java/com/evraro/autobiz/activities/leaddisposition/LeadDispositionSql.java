/*
 * Sends the disposition screen's requests and returns parsed results through NetworkCallback under
 * the request id that asked for them. fetchWithArg sends lookups by id as Volley GET requests:
 * dispositions for an inquiry type, sub-dispositions for a disposition, and the state list, each
 * parsed from the String response. fetchForTarget runs a blocking document download on a new
 * thread, reads the status in the reply and posts either onSuccess(true) or onError to the main
 * looper. One instance is kept in a static field.
 */
package com.evraro.autobiz.activities.leaddisposition;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.activities.AutobizNetwork;
import com.evraro.autobiz.activities.FirebaseHelper;
import com.evraro.autobiz.activities.NetworkCallback;
import com.evraro.autobiz.restwebservice.RestFulMethods;
import com.evraro.autobiz.utils.CloseLeadDispositionsData;
import com.evraro.autobiz.utils.VolleyClass;
import com.evraro.json.Parser;
import com.evraro.webservice.WebService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Network backend for the disposition screen. Ids 0, 1 and 6 go through fetchWithArg, and the save
 * goes through fetchForTarget.
 */
public class LeadDispositionSql implements AutobizNetwork<HashMap<String, Object>> {

    /**
     * Declared volatile so that other threads see the object written under the class lock.
     */
    private static volatile LeadDispositionSql _instance;

    private LeadDispositionSql() {
    }

    /**
     * The instance is created on first use inside the class lock; later calls return the stored
     * one.
     */
    public static LeadDispositionSql getInstance() {
        if (_instance == null) {
            synchronized (LeadDispositionSql.class) {
                _instance = new LeadDispositionSql();
            }
        }
        return _instance;
    }

    @Override
    public void fetch(final int requestId, final NetworkCallback callback) {

    }

    private void fetchDispositionList(final int requestId, String inquiryTypeId, final NetworkCallback callback) {
        // The first URL argument is always an empty string here; only the inquiry type changes
        // between calls.
        String url = RestFulMethods.leadDispositionUrl("", inquiryTypeId);
        sendRequest(Request.Method.GET, url, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        ArrayList<CloseLeadDispositionsData> dispositionsDetails = Parser.parseCloseLeadDispositions((String) response);
                        callback.onSuccess(dispositionsDetails, requestId);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onError(error);
                    }
                }
        );
    }

    private void fetchDispositionListForLead(final int requestId, String inquiryTypeId, String leadId, final NetworkCallback callback) {
        // The leadId parameter gets the disposition id that fetchWithArg reads from
        // leadDispositionIdKey.
        String url = RestFulMethods.leadSubDispositionUrl(leadId, inquiryTypeId);
        // A null params map gives VolleyClass the same arguments that sendRequest passes.
        sendRequestWithParams(Request.Method.GET, url, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        ArrayList<CloseLeadDispositionsData> dispositionsDetails = Parser.parseCloseLeadSubDispositions((String) response);
                        callback.onSuccess(dispositionsDetails, requestId);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onError(error);
                    }
                }, null
        );
    }

    private void fetchDispositionOptions(final int requestId, final NetworkCallback callback) {
        // Takes no arguments, and the reply is parsed with Parser.parseStates.
        String url = RestFulMethods.stateWiseCitiesUrl();
        sendRequestWithParams(Request.Method.GET, url, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        callback.onSuccess(Parser.parseStates((String) response), requestId);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onError(error);
                    }
                }, null
        );
    }

    @Override
    public void fetchWithArg(int requestId, NetworkCallback callback, Object arg) {
        // Ids 0 and 1 call params.get, so they need a non-null map. String.valueOf turns a missing
        // key into the text "null", which is then passed to the URL builder.
        HashMap<String, String> params = (HashMap<String, String>) arg;
        // An id that matches no case sends no request and gets no callback.
        switch (requestId) {
            case 0: // sub-dispositions
                fetchDispositionListForLead(requestId, String.valueOf(params.get(FirebaseHelper.inquiryTypeIdKey)), String.valueOf(params.get(FirebaseHelper.leadDispositionIdKey)), callback);
                break;
            case 1: // dispositions
                fetchDispositionList(requestId, String.valueOf(params.get(FirebaseHelper.inquiryTypeIdKey)), callback);
                break;
            case 6: // state list
                fetchDispositionOptions(requestId, callback);
                break;
        }
    }

    void sendRequest(int requestMethod, String requestUrl, Response.Listener listener, Response.ErrorListener errorListener) {
        // Both helpers build a VolleyClass and queue it. The listeners handle the outcome.
        new VolleyClass(requestMethod, requestUrl, listener, errorListener, null, null).addToRequestQueue();
    }

    void sendRequestWithParams(int requestMethod, String requestUrl, Response.Listener listener, Response.ErrorListener errorListener, HashMap<String, String> params) {
        new VolleyClass(requestMethod, requestUrl, listener, errorListener, params, null).addToRequestQueue();
    }


    @Override
    public void fetchForTarget(final HashMap<String, Object> arg, final int requestId, final NetworkCallback callback) {
        // The download blocks, so it runs on its own thread, and each outcome is posted to the
        // main looper so the callback can update the view.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Object response = null;
                // A null result skips the status check and reaches onError with a null error.
                String result = WebService.getInstance().downloadDocument(ApplicationTradingCars.getInstance().getKey(), arg);
                if (result != null) {
                    String[] resultParts = new String[]{result, String.valueOf(arg.get("TC_InquiryId"))};
                    final boolean status = Parser.isSuccessStatus(Parser.parseResponseStatus(result));
                    // Example of success: onSuccess(true, 2) is posted, then return stops the
                    // error post below from also being sent.
                    if (status) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(status, requestId);
                            }
                        });
                        return;
                    }
                    // A failed status reaches onError as Boolean false. LeadDispositionPresenter
                    // treats both null and Boolean as its generic "Something wrong happened" case.
                    response = status;
                }
                final Object errorResponse = response;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(errorResponse);
                    }
                });
            }
        });
        thread.start();

    }
}
