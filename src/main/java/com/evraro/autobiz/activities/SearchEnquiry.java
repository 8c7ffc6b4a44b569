/*
 * Runs a search request off the main thread and returns the matching suggestion strings.
 * doInBackground sends the key, search text and filter type to the web service. It turns each row
 * of the "Table" array into a CarModel and collects each row's suggestion text. onPostExecute then
 * passes first the list and then the suggestion-to-model map to responseListener.
 */
package com.evraro.autobiz.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.alexvasilkov.android.commons.utils.GsonHelper;
import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.datafactory.CarModel;
import com.evraro.webservice.WebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchEnquiry extends AsyncTask<String, Void, ArrayList<String>> {
    private Context mContext;
    private ArrayList<String> list = new ArrayList<        String>();
    private ProgressDialog mWaitDialog;
    private Map<String, CarModel> mMapResult;
    public Response responseListener = null;
    HashMap<String, String> requestParams;

    public interface Response extends AsyncResponse {
        void onMapResult(Map<String, CarModel> mapResult);
    }

    public SearchEnquiry(Context context) {
        this.mContext=context;
    }

    private void createWaitDialog() {
        mWaitDialog = new ProgressDialog(ApplicationTradingCars.getInstance());
        mWaitDialog.setTitle("");
        mWaitDialog.setMessage(ApplicationTradingCars.getInstance().getString(R.string.msg_dialog_please_wait));
        mWaitDialog.setCancelable(false);
    }

    @Override
    protected ArrayList<String> doInBackground(String... params) {
        try {
            requestParams = new HashMap<>();
            requestParams.put("Key", ApplicationTradingCars.getInstance().getKey());
            requestParams.put("SearchText", params[1]);
            requestParams.put("FilterType", params[2]);
            String jsonResult = WebService.getInstance().getSearchResults(requestParams);

            if (jsonResult != null) {
                Log.e(SearchEnquiry.class.getName(), "Result not null");
                try {
                    // Map each result row to a CarModel keyed by its suggestion text
                    JSONObject jsonObject = new JSONObject(jsonResult);
                    if (jsonObject.has("Table") == true) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Table");
                        if (jsonArray.length() != 0) {

                            mMapResult = new HashMap<>();
                            // Clears results from any earlier run. A repeated suggestion text
                            // keeps only the last model in the map but appears twice in the list.
                            list.removeAll(list);
                            String s;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                s = jsonArray.getString(i);
                                CarModel carmodel = GsonHelper.fromJson(s, CarModel.class);
                                mMapResult.put(carmodel.getAutoSuggest(), carmodel);
                                list.add(carmodel.getAutoSuggest());
                            }
                        }
                    }

                } catch (JSONException ex) {
                    Log.e(SearchEnquiry.class.getSimpleName(), ex.getMessage());
                }

            } else {
                Log.e(SearchEnquiry.class.getName(), "Result IS null");
            }
        } catch (Exception e) {
            list = null;
        }
        return list;
    }

    /**
     * mMapResult stays null when the response had no rows. The dialog is dismissed only if it is
     * showing.
     */
    protected void onPostExecute(ArrayList<String> result) {
        if (responseListener != null) {
            responseListener.onResponse(result);
            responseListener.onMapResult(mMapResult);
        }
        if (mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        createWaitDialog();
    }
}
