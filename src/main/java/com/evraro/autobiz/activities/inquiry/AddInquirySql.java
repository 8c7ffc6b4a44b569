/*
 * Uploads a new car inquiry to the web service with an AsyncTask and turns the response status
 * into callback calls on the main thread. fetchForTarget takes the BuyerEnquiryMap out of the
 * request map and starts the task; the lead id entry is not read here. fetch and fetchWithArg do
 * nothing.
 */
package com.evraro.autobiz.activities.inquiry;

import android.os.AsyncTask;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.activities.AutobizNetwork;
import com.evraro.autobiz.activities.FirebaseHelper;
import com.evraro.autobiz.activities.NetworkCallback;
import com.evraro.autobiz.enquirydetails.BuyerEnquiryMap;
import com.evraro.json.Parser;
import com.evraro.webservice.WebService;

import java.util.Map;

public class AddInquirySql implements AutobizNetwork<Map> {
    private static AddInquirySql mInstance = null;

    private AddInquirySql() {
    }

    public static AddInquirySql getInstance() {
        if (mInstance == null) {
            mInstance = new AddInquirySql();
        }
        return mInstance;
    }

    @Override
    public void fetch(int id, NetworkCallback listener) {

    }

    @Override
    public void fetchWithArg(int id, NetworkCallback listener, Object arg1) {

    }

    @Override
    public void fetchForTarget(Map map, int id, NetworkCallback listener) {
        BuyerEnquiryMap buyerEnquiryMap = (BuyerEnquiryMap) map.get(FirebaseHelper.inquiryMapKey);
        UploadNewCarEnquiry newCarEnquiry = new UploadNewCarEnquiry(listener);
        // SERIAL_EXECUTOR runs these uploads one at a time, in submission order.
        newCarEnquiry.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, buyerEnquiryMap);
    }

    /**
     * Because the class is static, the task keeps only the callback and no reference to an
     * AddInquirySql instance.
     */
    private static class UploadNewCarEnquiry extends AsyncTask<BuyerEnquiryMap, Void, String> {
        NetworkCallback callback;

        public UploadNewCarEnquiry(NetworkCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(BuyerEnquiryMap... params) {
            BuyerEnquiryMap postInquiry = params[0];
            // Runs off the main thread; the application key and the inquiry's backing map are sent
            // as parameters.
            String result = WebService.getInstance().sendDataWithParams(ApplicationTradingCars.getInstance().getKey(), postInquiry.getMap());
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the main thread. If the result or its parsed status is null,
            // the callback reports an error.
            if (result != null) {
                String status = Parser.parseResponseStatus(result);
                if (status != null) {
                    if (Parser.isSuccessStatus(status)) {
                        // Success is reported with an empty string and id 0, and the response body
                        // is discarded.
                        callback.onSuccess("",0);
                    } else {
                        // A non-success status passes the full response text to onError.
                        callback.onError(result);
                    }
                } else {
                    callback.onError(result);
                }
            } else {
                callback.onError("");
            }
        }
    }
}
