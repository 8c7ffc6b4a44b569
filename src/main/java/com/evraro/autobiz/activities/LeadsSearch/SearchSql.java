/*
 * Runs a lead search through a SearchEnquiry task, passing the application key, the query text and
 * "1". The returned string list goes to the stored callback with request code 0. Only the query
 * text is read from the argument map.
 */
package com.evraro.autobiz.activities.LeadsSearch;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.activities.AutobizNetwork;
import com.evraro.autobiz.activities.FirebaseHelper;
import com.evraro.autobiz.activities.NetworkCallback;
import com.evraro.autobiz.activities.SearchEnquiry;
import com.evraro.datafactory.CarModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchSql implements AutobizNetwork, SearchEnquiry.Response {
    private static SearchSql instance;

    public static SearchSql getInstance() {

        if (instance == null) {
            synchronized (SearchSql.class) {
                instance = new SearchSql();
            }
        }
        return instance;
    }

    /**
     * Shared across calls, so a newer search replaces the callback that an earlier one would
     * report to.
     */
    NetworkCallback callback;

    @Override
    public void fetch(int requestCode, NetworkCallback callback) {

    }

    @Override
    public void fetchWithArg(int requestCode, NetworkCallback callback, Object target) {
        this.callback = callback;
        HashMap<String, Object> map = (HashMap<String, Object>) target;
        String searchQuery = (String) map.get(FirebaseHelper.queryTextKey);
        SearchEnquiry searchEnquiry = new SearchEnquiry(null);
        searchEnquiry.responseListener = this;
        searchEnquiry.execute(new String[]{ApplicationTradingCars.getInstance().getKey(), searchQuery, "1"});
    }

    @Override
    public void fetchForTarget(Object target, int requestCode, NetworkCallback callback) {

    }

    @Override
    public void onResponse(ArrayList<String> finalList) {
        callback.onSuccess(finalList, 0);
    }

    /**
     * Has no body, so map results from the task are dropped.
     */
    @Override
    public void onMapResult(Map<String, CarModel> result) {

    }
}
