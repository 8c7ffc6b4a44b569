/*
 * Searches in memory rather than remotely. It reads the query text and a list of lead lists from
 * the passed map, and scans only the list at index 1. Results are returned synchronously through
 * onSuccess with request code 0.
 */
package com.evraro.autobiz.activities.LeadsSearch;

import com.evraro.autobiz.activities.AutobizNetwork;
import com.evraro.autobiz.activities.FirebaseHelper;
import com.evraro.autobiz.activities.NetworkCallback;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchFirebase implements AutobizNetwork {
    private static SearchFirebase instance;

    public static SearchFirebase getInstance() {

        if (instance == null) {
            synchronized (SearchFirebase.class) {
                instance = new SearchFirebase();
            }
        }
        return instance;
    }

    @Override
    public void fetch(int requestCode, NetworkCallback callback) {

    }

    @Override
    public void fetchWithArg(int requestCode, NetworkCallback callback, Object target) {
        ArrayList<String> results = new ArrayList<>();
        HashMap<String, Object> map = (HashMap<String, Object>) target;
        String searchQuery = (String) map.get(FirebaseHelper.queryTextKey);
        ArrayList<ArrayList<EnquiryListObject>> lead = (ArrayList<ArrayList<EnquiryListObject>>) map.get(FirebaseHelper.leadListKey);
        // The outer list must hold at least two entries, since only index 1 is searched.
        ArrayList<EnquiryListObject> leadList = lead.get(1);
        for (int i = 0; i < leadList.size(); i++) {
            EnquiryListObject leadObject = leadList.get(i);
            // Each lead adds at most one string, the first of name, mobile or email containing the
            // query ignoring case; query "ram" matches name "Ramesh", so mobile and email are not
            // checked, and an empty query matches the first non-null field.
            if (leadObject.getCustomerName() != null && leadObject.getCustomerName().toLowerCase().contains(searchQuery.toLowerCase())) {
                results.add(leadObject.getCustomerName());
            } else if (leadObject.getMobile() != null && leadObject.getMobile().toLowerCase().contains(searchQuery.toLowerCase())) {
                results.add(leadObject.getMobile());
            } else if (leadObject.getEmail() != null && leadObject.getEmail().toLowerCase().contains(searchQuery.toLowerCase())) {
                results.add(leadObject.getEmail());
            }
        }
        callback.onSuccess(results, 0);

    }

    @Override
    public void fetchForTarget(Object target, int requestCode, NetworkCallback callback) {

    }
}
