/*
 * Runs a buyer search off the UI thread: doInBackground posts the search text and key as form
 * parameters to the buyer data URL and parses the response into StockBuyerDetails. onPostExecute
 * then hands that list to the listener on the UI thread. The listener is the search field text
 * watcher passed to the constructor.
 */
package com.evraro.autobiz.activities.stocks;

import android.content.Context;
import android.os.AsyncTask;

import com.evraro.autobiz.restwebservice.RestFulMethods;
import com.evraro.autobiz.utils.OnVehicleSearchFieldTextWatcher;
import com.evraro.interfaces.OnBuyerSearchListener;
import com.evraro.json.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchBuyerDetailAsyncTask extends AsyncTask<String, Void, ArrayList<String>>  {

    private Context mContext;
    private List<StockBuyerDetails> mBuyerDetails;
    private OnBuyerSearchListener mListener;

    public SearchBuyerDetailAsyncTask(Context context, OnVehicleSearchFieldTextWatcher listener) {
        this.mContext = context;
        mListener = listener;
        // Starts as an empty list, so a failed request still reports an empty result rather than
        // null.
        mBuyerDetails = new ArrayList<StockBuyerDetails>();

    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

    }

    @Override
    protected ArrayList<String> doInBackground(String... params) {

        // Callers must pass the key first and the search text second.
        String key = params[0];
        String queryText = params[1];
        List<NameValuePair> listParams = new ArrayList<NameValuePair>();
        listParams.add(new BasicNameValuePair("searchTxt",queryText));
        listParams.add(new BasicNameValuePair("key", key));
        // Fetch the buyers matching the search text
        String inputStream = null;

        try {
            inputStream = RestFulMethods.executeFormRequest(RestFulMethods.buyerDataUrl(), 1, listParams);
            mBuyerDetails = Parser.parseStockBuyers(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The task's own result is always null; the buyers reach onPostExecute through
        // mBuyerDetails instead.
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<String> names) {

        super.onPostExecute(names);
        mListener.onBuyersFound(mBuyerDetails);
    }

}
