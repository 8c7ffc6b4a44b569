/*
 * Fetches one page of the lead task list on a background AsyncTask and merges it into the caller's
 * enquiry list. fetchWithArg copies paging, search and bucket values from the request map into
 * instance fields, and FetchEnquiryList reads those fields rather than the map. The task builds
 * the request from either a screen's static enquiryFilter or the search filter, parses the page,
 * caches it locally and reports a three-part result through onSuccess with id 1. Id 2 replies at
 * once with null data.
 */
package com.evraro.autobiz.activities.leads;

import android.os.AsyncTask;
import android.util.Log;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.activities.AutobizNetwork;
import com.evraro.autobiz.activities.NetworkCallback;
import com.evraro.autobiz.activities.enquiry.FragmentEnquirySingleTab;
import com.evraro.autobiz.enquirydetails.EnquiryFilterMap;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;
import com.evraro.autobiz.fragments.MyLeadsContainerFragment;
import com.evraro.autobiz.model.BucketListModelClass;
import com.evraro.autobiz.restwebservice.ApiUrls;
import com.evraro.autobiz.restwebservice.RestFulMethods;
import com.evraro.interfaces.IWebService;
import com.evraro.json.Parser;
import com.evraro.localdatautils.LocalDBCache;
import com.evraro.webservice.WebService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class LeadsSql implements AutobizNetwork {

    /**
     * Default page size: when endIndex arrives as 0, the first page is rows 1 to 20.
     */
    private final int pageStep = 20;
    private String TAG = LeadsSql.class.getName();
    private boolean isLoadMore;
    private boolean isSearched;
    private EnquiryFilterMap mSearchFilter;
    private EnquiryFilterMap enquiryFilter;
    private int mBucketType;
    private ArrayList<Object> mEnquiryList = new ArrayList<>();
    private int startIndex;
    private int endIndex;
    private int searchWordCounts = 0;
    private HashMap<String, Object> getData = new HashMap<>();
    private static volatile LeadsSql instance;

    public static LeadsSql getInstance() {
        // Each call builds a new LeadsSql and stores it, so fields set through one instance are
        // not seen through a later getInstance call.
        instance = new LeadsSql();
        return instance;
    }

    @Override
    public void fetch(int requestId, NetworkCallback callback) {

    }

    @Override
    public void fetchWithArg(int requestId, NetworkCallback callback, Object arg) {
        getData = (HashMap<String, Object>) arg;
        switch (requestId) {
            case 1:
                // With a null map, id 1 does nothing and no callback fires.
                if (getData != null) {
                    // These casts unbox, so isLoadMore, isSearched, startIndex and endIndex must
                    // be present; a missing one throws on the calling thread before any task
                    // starts.
                    isLoadMore = (boolean) getData.get("isLoadMore");
                    isSearched = (boolean) getData.get("isSearched");
                    mSearchFilter = (EnquiryFilterMap) getData.get("mSearchFilter");
                    // FragmentEnquirySingleTab sends "sqlBucketType"; FragmentEnquiryList sends only
                    // "mBucketType", which LeadsFirebase also falls back on.
                    mBucketType = (int) getData.get(getData.get("sqlBucketType") != null ? "sqlBucketType" : "mBucketType");
                    // Each screen pages through its own enquiryFilter: the single tab's, or the My Leads tabs'.
                    enquiryFilter = getData.get("sqlBucketType") != null ? FragmentEnquirySingleTab.enquiryFilter : MyLeadsContainerFragment.enquiryFilter;
                    mEnquiryList = (ArrayList<Object>) getData.get("mEnquiryList");
                    startIndex = (int) getData.get("startIndex");
                    endIndex = (int) getData.get("endIndex");

                    // The task reads the instance fields just set, not the map, so they must stay
                    // unchanged until it runs.
                    new FetchEnquiryList(callback).execute();
                }
                break;
            case 2:
                // No fetch is made for id 2; the callback gets null data straight away on the
                // calling thread.
                callback.onSuccess(null, 2);
                break;
        }
    }

    @Override
    public void fetchForTarget(Object arg, int requestId, NetworkCallback callback) {

    }


    /**
     * Result is [Boolean fetched, merged list, bucket counts]. If an exception is thrown, the list
     * is empty.
     */
    class FetchEnquiryList extends AsyncTask {

        NetworkCallback callback;

        FetchEnquiryList(NetworkCallback callback) {
            this.callback = callback;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            ArrayList<Object> result = new ArrayList<>();
            try {
                boolean getData = false;
                String response = null;
                ArrayList<Object> enquiryListPage = null;
                IWebService webService = WebService.getInstance();
                if (webService != null) {
                    // An endIndex of 0 means no range was given. For example, startIndex 5 with
                    // endIndex 0 becomes rows 1 to 20, so the start is replaced as well.
                    if (endIndex == 0) {
                        startIndex = 1;
                        endIndex = pageStep;
                    }
                    // With no search and no filter, the list's enquiryFilter carries paging and
                    // bucket. Otherwise mSearchFilter's own map is sent unchanged, and a null
                    // mSearchFilter ends in the outer catch.
                    if (!isSearched && mSearchFilter == null && searchWordCounts == 0) {
                        // The page bounds and bucket are set on the static filter before getMap()
                        // is read for the URL, so the request carries them.
                        enquiryFilter.set("FromIndex", String.valueOf(startIndex));
                        enquiryFilter.set("ToIndex", String.valueOf(endIndex));
                        enquiryFilter.set("BucketType", String.valueOf(mBucketType));
                        try {
                            response = RestFulMethods.executeFormRequest(ApiUrls.buildLeadTaskListUrl(
                                    ApplicationTradingCars.getInstance().getKey(), enquiryFilter.getMap()), 1, null);
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.e(TAG, e.toString());
                        }

                    } else {
                        try {
                            response = RestFulMethods.executeFormRequest(ApiUrls.buildLeadTaskListUrl(
                                    ApplicationTradingCars.getInstance().getKey(), mSearchFilter.getMap()), 1, null);
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.e(TAG, e.toString());
                        }

                    }

                    Log.d(TAG, "BucketType: " + mBucketType);
                    Log.d(TAG, "Get Lead Req Response:" + response);
                    // With no response, enquiryListPage stays null, mEnquiryList is left unchanged
                    // and the flag stays false.
                    if (response != null) {
                        enquiryListPage = Parser.parseTaskData(response, EnquiryListObject.class);
                        // replace entries already in the list with the freshly fetched ones
                        for (Object temp : enquiryListPage) {
                            // indexOf uses equals, so this needs a non-null mEnquiryList; a null
                            // list throws and falls to the outer catch.
                            int myIndex = mEnquiryList.indexOf(temp);
                            if (myIndex > -1)
                                mEnquiryList.remove(myIndex);
                        }
                        // Refreshed entries end up at the end in page order: a list [A,B,C] with
                        // page [B,D] becomes [A,C,B,D]. The list from the request map is changed
                        // in place.
                        mEnquiryList.addAll(enquiryListPage);
                        if (!FragmentEnquirySingleTab.isFilterApplied) {
                            ArrayList<Object> enquiryListPage1 = new ArrayList<>();
                            if (mEnquiryList.size() > 0 && !isSearched)
                                enquiryListPage1.addAll(mEnquiryList);
                        }
                        getData = true;
                    }
                }
                // This runs even when no response came, in which case saveInquiries receives a
                // null page.
                LocalDBCache.getInquiriesCacheManager().saveInquiries(ApplicationTradingCars.getInstance().getApplicationContext(), enquiryListPage);
                // Order matters: callers read the flag at index 0, the list at index 1 and the
                // bucket counts the task list answers with (null when nothing came) at index 2.
                result.add(getData);
                result.add(mEnquiryList);
                result.add(Parser.parseObjectList(response, BucketListModelClass.class, "BucketData"));

            } catch (Exception ex) {
                // Exceptions are only logged; onPostExecute still passes the result to onSuccess
                // with id 1, so callers should check its size before reading an index.
                Log.e("Exception", "Exception in FragmentEnquiryList");
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // AsyncTask runs this on the main thread, so the callback can update the view
            // directly.
            callback.onSuccess(o, 1);
        }
    }

}
