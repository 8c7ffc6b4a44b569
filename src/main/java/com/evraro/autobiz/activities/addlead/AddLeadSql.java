/*
 * Loads lead sources and companies from REST endpoints through Volley and uploads new leads
 * through a web service on a background thread. Results reach the NetworkCallback with the same
 * ids as the Firebase class: fetch 0 for sources, fetch 1 for companies and fetchForTarget 2 for
 * saving. Failed requests pass the integer request id to onError instead of the error object. Lead
 * sources go into the primary list when the application id is "1", and into the secondary list
 * otherwise.
 */
package com.evraro.autobiz.activities.addlead;

import android.os.AsyncTask;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.activities.AutobizNetwork;
import com.evraro.autobiz.activities.NetworkCallback;
import com.evraro.autobiz.activities.enquiry.LeadSource;
import com.evraro.autobiz.activities.enquiry.LeadSourceGlobalClass;
import com.evraro.autobiz.enquirydetails.BuyerEnquiryMap;
import com.evraro.autobiz.model.Company;
import com.evraro.autobiz.restwebservice.RestFulMethods;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.autobiz.utils.VolleyClass;
import com.evraro.interfaces.IWebService;
import com.evraro.json.LeadResponse;
import com.evraro.json.Parser;
import com.evraro.webservice.WebService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddLeadSql implements AutobizNetwork<BuyerEnquiryMap> {

    private static volatile AddLeadSql _instance;

    private AddLeadSql() {
    }

    /**
     * Returns the shared instance, creating it on the first call while the field is still null.
     */
    public static AddLeadSql getInstance() {
        if (_instance == null) {
            synchronized (AddLeadSql.class) {
                _instance = new AddLeadSql();
            }
        }
        return _instance;
    }

    @Override
    public void fetch(final int id, final NetworkCallback listener) {
        // Ids other than 0 and 1 do nothing and never reach the listener.
        switch (id) {
            case 0: // lead sources
                loadLeadSources(id, listener);
                break;
            case 1: // companies
                loadCompanies(id, listener);
                break;
        }

    }

    /**
     * Sends a GET to the corporate list URL and has Gson parse the body as a JSON array into
     * List<Company> through a TypeToken, which keeps the generic element type. An empty body
     * parses to null, which is passed on as is.
     */
    private void loadCompanies(final int id, final NetworkCallback listener) {
        String corporateListUrl = RestFulMethods.corporateListWithKeyUrl();
        // 0 is the GET request method
        VolleyClass request = new VolleyClass(0, corporateListUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                List<Company> companies = gson.fromJson(response, new TypeToken<List<Company>>() {
                }.getType());
                listener.onSuccess(companies, id);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The listener receives the Integer id instead of the VolleyError, so
                // AddLeadPresenter shows its generic message.
                listener.onError(id);
            }
        }, null, null);
        request.addToRequestQueue();
    }

    @Override
    public void fetchWithArg(int id, NetworkCallback callback, Object arg1) {

    }

    /**
     * Only callbackId 2 triggers an upload; any other id is ignored silently.
     */
    @Override
    public void fetchForTarget(BuyerEnquiryMap model, int callbackId, NetworkCallback listener) {
        // 2 saves a lead
        if (callbackId == 2) {
               saveLead(model,callbackId,listener);
        }
    }

    private void saveLead(BuyerEnquiryMap map, int callbackId, NetworkCallback listener) {
        // THREAD_POOL_EXECUTOR lets several uploads run in parallel instead of queuing on
        // AsyncTask's serial default executor.
        new LeadsUploader(callbackId, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, map);
    }

    /**
     * The static nested class holds no reference to AddLeadSql. It keeps the request id and
     * listener so that the result can be reported from onPostExecute.
     */
    private static class LeadsUploader extends AsyncTask<BuyerEnquiryMap, Void, LeadResponse> {

        private int mId;
        private NetworkCallback mListener;

        LeadsUploader(int id,NetworkCallback listener) {
           this.mId = id;
           this.mListener = listener;
        }

        @Override
        protected LeadResponse doInBackground(BuyerEnquiryMap... buyerEnquiryModels) {
            // Only the first map passed to executeOnExecutor is uploaded.
            BuyerEnquiryMap model = buyerEnquiryModels[0];
            String response = null;
            IWebService uploadLead = WebService.getInstance();
            // If the web service or the model is missing, no request is sent and the response
            // stays null.
            if (uploadLead != null && model != null) {
                response = uploadLead.sendDataWithParams(ApplicationTradingCars.getInstance().getKey(), model.getMap());
            }
            // A LeadResponse is returned even without a response, with its fields left unset, so
            // the listener always gets an object. The success flag comes from
            // Parser.isSuccessStatus applied to the parsed status.
            LeadResponse mLeadResponse = new LeadResponse();
            if (response != null) {
                String status = Parser.parseResponseStatus(response);
                mLeadResponse.setStatus(status);
                mLeadResponse.setIsSuccess(Parser.isSuccessStatus(status));
                mLeadResponse.setBuyerInquiryId(Parser.parseBuyerInquiryId(response));
                mLeadResponse.setLeadId(Parser.parseLeadId(response));
                mLeadResponse.setCustomerId(Parser.parseCustomerId(response));
            }
            return mLeadResponse;
        }

        @Override
        protected void onPostExecute(LeadResponse leadResponse) {
            // Runs on the UI thread after the upload and reports with the stored id, which is 2
            // for a save.
            mListener.onSuccess(leadResponse, mId);
        }
    }
    private void loadLeadSources(final int id, final NetworkCallback listener) {
        String inquiryUrl = RestFulMethods.inquirySourceUrl();
        // 0 is the GET request method
        sendRequest(0, inquiryUrl, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // The raw listener delivers Object, so the body is cast to String before parsing.
                ArrayList<LeadSource> sources = Parser.parseLeadSources((String) response);
                LeadSourceGlobalClass globalSource = new LeadSourceGlobalClass();
                // The parsed list fills only one of the two lists, chosen by the application id;
                // the other stays unset.
                if(ApplicationTradingCars.getInstance().getApplicationId().equals("1")) {
                    globalSource.setPrimarySources(sources);
                } else {
                    globalSource.setSecondarySources(sources);
                }
                listener.onSuccess(globalSource, id);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the message is built and the listener receives the request id.
                CommonUtils.getErrorMessage(error);
                listener.onError(id);
            }
        }, null);
    }
    /**
     * Unlike ActiveCustomerSQL.sendRequest, this sets no retry policy on the request before
     * queuing it.
     */
    void sendRequest(int requsetMethod, String requestUrl,
            Response.Listener responseListner, Response.ErrorListener errorListner, HashMap<String, String> parameters) {
        VolleyClass volleyclass = new VolleyClass(requsetMethod, requestUrl, responseListner, errorListner, parameters, null);
        volleyclass.addToRequestQueue();

    }
}
