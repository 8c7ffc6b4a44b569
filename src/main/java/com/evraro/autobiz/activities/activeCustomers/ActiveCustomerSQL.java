/*
 * Fetches active customers from a REST endpoint through Volley and filters the cached result by
 * name or number. Action 1 builds the lead-data URL with the application key, sends a GET request,
 * parses the body into ActiveCustomer objects, stores them in activeCustomerData and hands that
 * list to the callback. Action 2 filters the cached list without any request, so it finds nothing
 * until an action 1 response has arrived. A failed request only builds an error message and does
 * not notify the callback.
 */
package com.evraro.autobiz.activities.activeCustomers;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.activities.AutobizNetwork;
import com.evraro.autobiz.activities.NetworkCallback;
import com.evraro.autobiz.restwebservice.RestFulMethods;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.autobiz.utils.VolleyClass;
import com.evraro.json.ActiveCustomer;
import com.evraro.json.Parser;

import java.util.ArrayList;
import java.util.HashMap;

public class ActiveCustomerSQL implements AutobizNetwork {
    public static volatile ActiveCustomerSQL instance;

    /**
     * Filled by each action 1 response and read by action 2 searches; it stays null until the
     * first response, which filterCustomers treats as an empty list.
     */
    private ArrayList<ActiveCustomer> activeCustomerData;

    public static ActiveCustomerSQL getInstance() {
        if (instance == null) {
            synchronized (ActiveCustomerSQL.class) {
                instance = new ActiveCustomerSQL();
            }
        }
        return instance;
    }

    @Override
    public void fetch(int id, NetworkCallback callback) {

    }

    @Override
    public void fetchWithArg(int action, final NetworkCallback callback, Object searchParam) {
        switch (action) {
            case 1: // load all active customers
                String key = ApplicationTradingCars.getInstance().getKey();
                // When the application holds no key in memory, the app key saved in shared
                // preferences is used instead, with the in-memory key as the default value.
                String getLeadUrlParams = key == null ? SharedPrefs.getStringPref(ApplicationTradingCars.getInstance().getApplicationContext(), SharedPrefs.authenticationDetailsKey, SharedPrefs.appKeyKey, ApplicationTradingCars.getInstance().getKey()) : key;
                String getLeadData = RestFulMethods.getLeadDataUrl + "?key=" + getLeadUrlParams;
                // 0 is the GET request method
                sendRequest(0, getLeadData, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A null body produces no callback at all.
                        if (response != null) {
                            activeCustomerData = Parser.parseActiveCustomers(response);
                            callback.onSuccess(activeCustomerData,0);
                        }
                    }
                },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // The message is built but not passed on, so the callback receives
                                // neither onError nor onSuccess on failure.
                                CommonUtils.getErrorMessage(error);
                            }
                        }, null);
                break;

            case 2: // search customers
                // The search parameter is cast to String before filtering.
                ArrayList<Object> filteredCustomers = filterCustomers(activeCustomerData, (String) searchParam);
                callback.onSuccess(filteredCustomers,0);
                break;
        }
    }

    @Override
    public void fetchForTarget(Object object, int id, NetworkCallback callback) {

    }



    /**
     * A null list yields an empty result through the loop guard. A query of digits only is matched
     * against the customer number, and any other query against the name, both case-insensitively
     * as substrings. For example, "555" keeps the number "9555012345", and "an" keeps "Ann".
     * Customers whose compared field is null are skipped.
     */
    private ArrayList<Object> filterCustomers(ArrayList<ActiveCustomer> activeCustomersData, String searchQuery) {
        ArrayList<Object> filteredCustomers = new ArrayList<>();
        ActiveCustomer activeCustomer;

        for (int i = 0; activeCustomersData != null && i < activeCustomersData.size(); i++) {
            activeCustomer = activeCustomersData.get(i);
            if (searchQuery.toString().matches("\\d+")) {
                if (activeCustomer.getCustomerNumber() != null && activeCustomer.getCustomerNumber().toLowerCase().contains(searchQuery.toLowerCase())) {
                    filteredCustomers.add(activeCustomer);
                }
            } else {
                if (activeCustomer.getCustomerName() != null && activeCustomer.getCustomerName().toLowerCase().contains(searchQuery.toLowerCase())) {
                    filteredCustomers.add(activeCustomer);
                }
            }

        }
        return filteredCustomers;
    }

    void sendRequest(int method, String url,
                     Response.Listener responseListener, Response.ErrorListener errorListener, HashMap<String, String> params) {
        VolleyClass volleyclass = new VolleyClass(method, url, responseListener, errorListener, params, null);
        // 2500 ms timeout, zero retries and the default backoff multiplier, so each request is
        // tried once.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        volleyclass.setRetryPolicy(retryPolicy);
        volleyclass.addToRequestQueue();

    }
}
