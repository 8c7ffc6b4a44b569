/*
 * Packs the leads and query text into a map under FirebaseHelper's keys. It hands the map to
 * network 7's fetchWithArg, with request code 0 and itself as callback, and passes any result
 * straight to the view.
 */
package com.evraro.autobiz.activities.LeadsSearch;

import com.evraro.autobiz.activities.AppFlowController;
import com.evraro.autobiz.activities.FirebaseHelper;
import com.evraro.autobiz.activities.NetworkCallback;

import java.util.HashMap;

public class SearchPresenter implements NetworkCallback, SearchContract.Presenter {

    SearchContract.View view;

    public SearchPresenter(SearchContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void search(Object leads, String searchQuery) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(FirebaseHelper.leadListKey, leads);
        map.put(FirebaseHelper.queryTextKey, searchQuery);
        AppFlowController.createNetwork(7).fetchWithArg(0, this, map);
    }

    /**
     * Errors are ignored, so the view stays unchanged on failure.
     */
    @Override
    public void onError(Object error) {

    }

    @Override
    public void onSuccess(Object object, int requestCode) {
        view.showResults(object);
    }

    @Override
    public void start() {
    }
}
