/*
 * Fetches lead counts per bucket in the background and saves five of them in shared preferences.
 * The constructor puts the key into the form parameters. doInBackground posts those parameters to
 * the lead-count URL and has Parser turn the reply into a map from bucket label to count.
 * onPostExecute then runs on the main thread and writes the counts for the ALL LEADS, NEW LEADS,
 * BOOKED, INVALID LEADS and CLOSED LEADS labels under the authentication-details group.
 */
package com.evraro.autobiz.model;

import android.content.Context;
import android.os.AsyncTask;

import com.evraro.autobiz.restwebservice.ApiUrls;
import com.evraro.autobiz.restwebservice.RestFulMethods;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.json.Parser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FetchLeadsCount extends AsyncTask<Void, Void, LinkedHashMap<String, String>> {
    private static final String TAG = FetchLeadsCount.class.getName();
    private Context mContext;
    private String key;
    /**
     * Form fields for the request. The constructor adds the single key pair, and nothing else is
     * added.
     */
    List<NameValuePair> params = new ArrayList<>();

    public FetchLeadsCount(Context context, String key) {
        mContext = context;
        this.key = key;
        params.add(new BasicNameValuePair("key", key));
    }

    @Override
    protected LinkedHashMap<String, String> doInBackground(Void... voids) {
        String result = "";
        // Starts empty, so a request that throws IOException still returns an empty map rather
        // than null.
        LinkedHashMap<String, String> mapLeadCount = new LinkedHashMap<>();
        try {
            // If this throws, Parser is skipped and the empty map from above is returned.
            result = RestFulMethods.executeFormRequest(ApiUrls.leadCountUrl, 2, params);
            mapLeadCount = Parser.parseBucketLeadCounts(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mapLeadCount;
    }

    @Override
    protected void onPostExecute(LinkedHashMap<String, String> stringStringLinkedHashMap) {
        // The map is null only if Parser returns null. An empty map still passes, and each get
        // below then yields null.
        if (stringStringLinkedHashMap != null) {
            // A label missing from the reply stores null under its key. For example, a reply
            // without BOOKED writes null for bookedLeadsKey.
            SharedPrefs.putStringPref(mContext, SharedPrefs.authenticationDetailsKey, SharedPrefs.activeLeadsKey, stringStringLinkedHashMap.get("ALL LEADS"));
            SharedPrefs.putStringPref(mContext, SharedPrefs.authenticationDetailsKey, SharedPrefs.unassignedLeadsKey, stringStringLinkedHashMap.get("NEW LEADS"));
            SharedPrefs.putStringPref(mContext, SharedPrefs.authenticationDetailsKey, SharedPrefs.bookedLeadsKey, stringStringLinkedHashMap.get("BOOKED"));
            SharedPrefs.putStringPref(mContext, SharedPrefs.authenticationDetailsKey, SharedPrefs.invalidLeadsKey, stringStringLinkedHashMap.get("INVALID LEADS"));
            SharedPrefs.putStringPref(mContext, SharedPrefs.authenticationDetailsKey, SharedPrefs.closedLeadsKey, stringStringLinkedHashMap.get("CLOSED LEADS"));
        }
        super.onPostExecute(stringStringLinkedHashMap);
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
