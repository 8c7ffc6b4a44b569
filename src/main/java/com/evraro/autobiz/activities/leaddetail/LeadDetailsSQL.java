/*
 * Loads lead details on a background thread for request id 1 and hands them to a callback, while
 * fetch and fetchForTarget do nothing. fetchWithArg stores the listener and lead id on the shared
 * instance and starts a task that copies both when it is constructed. The task fetches one
 * response by app key and lead id, splits it into five row lists and picks an inquiry lead id from
 * them. It then reports a map holding "arrays" and "inquiryLeadId" to the listener on the main
 * thread.
 */
package com.evraro.autobiz.activities.leaddetail;

import android.os.AsyncTask;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.User;
import com.evraro.autobiz.activities.AutobizNetwork;
import com.evraro.autobiz.activities.NetworkCallback;
import com.evraro.interfaces.IWebService;
import com.evraro.json.Parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LeadDetailsSQL implements AutobizNetwork {
    private static volatile LeadDetailsSQL _instance;
    /**
     * These fields belong to the one shared instance. A second fetch started before the first
     * completes replaces listener and leadId, but each task keeps the values it was started with.
     */
    private NetworkCallback listener;
    /**
     * Each fetch resolves its own inquiryLeadId. A response with no rows in the first four tables
     * returns null.
     */
    private String inquiryLeadId;
    private String leadId;
    private String customerId;
    private String upDatName, upDatEemail, upDatMobile;

    public static LeadDetailsSQL getInstance() {
        if (_instance == null) {
            synchronized (LeadDetailsSQL.class) {
                _instance = new LeadDetailsSQL();
            }
        }
        return _instance;
    }

    @Override
    public void fetch(int networkid, NetworkCallback listener) {

    }

    @Override
    public void fetchWithArg(int networkid, NetworkCallback listener, Object param) {
        // Only id 1 is handled, and any other id returns without calling the listener.
        switch (networkid) {
            case 1:
                this.listener = listener;
                this.leadId = (String) param;
                new GetEnquiryDetails().execute();
                break;
        }
    }

    @Override
    public void fetchForTarget(Object object, int networkId, NetworkCallback listener) {

    }

    private class GetEnquiryDetails extends AsyncTask<String, Void, HashMap> {
        /**
         * Field initializers run when the task is constructed, so listener and leadId must be
         * assigned before new GetEnquiryDetails() is called, as fetchWithArg does.
         */
        private final NetworkCallback taskListener = LeadDetailsSQL.this.listener;
        private final String taskLeadId = LeadDetailsSQL.this.leadId;

        @Override
        protected HashMap<String, Object> doInBackground(String... variable) {
            String inquiryLeadId = null;
            IWebService WebService = com.evraro.webservice.WebService.getInstance();

            // Stays empty when there is no web service or no response, so the listener receives
            // zero lists and a null inquiryLeadId yet still gets onSuccess.
            ArrayList<ArrayList<Map<String, Object>>> arrays = new ArrayList<>();

            if (WebService != null) {
                String fetchDealerResponse = WebService.fetchPageByKey(ApplicationTradingCars.getInstance().getKey(), taskLeadId);
                if (fetchDealerResponse != null) {
                    ArrayList<Map<String, Object>> array1 = Parser.parseMapList(fetchDealerResponse, "Table");
                    ArrayList<Map<String, Object>> array2 = Parser.parseMapList(fetchDealerResponse, "Table1");
                    ArrayList<Map<String, Object>> array3 = Parser.parseMapList(fetchDealerResponse, "Table2");
                    // For NCD users the fourth slot comes from parseTable3Maps instead of "Table3".
                    ArrayList<Map<String, Object>> array4 = User.isNcd() ? Parser.parseTable3Maps(fetchDealerResponse) : Parser.parseMapList(fetchDealerResponse, "Table3");
                    ArrayList<Map<String, Object>> array5 = Parser.parseMapList(fetchDealerResponse, "Table4");
                    // Indexes 0 to 4 hold Table to Table4 in order, except that index 3 comes from
                    // parseTable3Maps for NCD users.
                    arrays.add(array1);
                    arrays.add(array2);
                    arrays.add(array3);
                    arrays.add(array4);
                    arrays.add(array5);

                    // The first non-empty list among the first four supplies the id, and Table4 is
                    // never consulted. For example, if Table has no rows and Table1 has one, the
                    // InquiriesLeadId of that first Table1 row is used.
                    if (array1.size() > 0) {
                        inquiryLeadId = (String) array1.get(0).get("InquiriesLeadId");
                    } else if (array2.size() > 0) {
                        inquiryLeadId = (String) array2.get(0).get("InquiriesLeadId");
                    } else if (array3.size() > 0) {
                        inquiryLeadId = (String) array3.get(0).get("InquiriesLeadId");
                    } else if (array4.size() > 0) {
                        inquiryLeadId = (String) array4.get(0).get("InquiriesLeadId");
                    }
                }
            }

            HashMap<String, Object> map = new HashMap<>();
            map.put("arrays", arrays);
            map.put("inquiryLeadId", inquiryLeadId);
            return map;
        }

        @Override
        protected void onPostExecute(HashMap inqMap) {
            super.onPostExecute(inqMap);
            // The id 1 sent back matches the only request id this class handles, and the listener
            // comes from the task's own copy, not the shared field.
            taskListener.onSuccess(inqMap, 1);
        }
    }
}
