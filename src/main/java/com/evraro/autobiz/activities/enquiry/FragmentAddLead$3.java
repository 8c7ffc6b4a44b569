package com.evraro.autobiz.activities.enquiry;

import android.util.Log;

import com.alexvasilkov.android.commons.utils.GsonHelper;
import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.model.Company;
import com.evraro.autobiz.restwebservice.ApiUrls;
import com.evraro.autobiz.restwebservice.RestFulMethods;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Fetches the corporate list with the app key and fills fragment.companies with one Company per
 * array element.
 */
class FragmentAddLead$3 implements Runnable {
    FragmentAddLead fragment;

    @Override
    public void run() {

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair(ApiUrls.keyParam, ApplicationTradingCars
                .getInstance().getKey()));
        try {
            String response = RestFulMethods.executeFormRequest(
                    RestFulMethods.corporateListUrl(), 1, params);
            // A response that is not a JSON array raises JSONException, which is only logged.
            JSONArray companyStrings = new JSONArray(response);

            // An empty array keeps the previous companies list and does not reload the spinner.
            if (companyStrings.length() != 0) {
                fragment.companies = new ArrayList<>();
                for (int i = 0; i < companyStrings.length(); i++) {
                    // If one element fails to parse, the list is left partly filled and the
                    // spinner is not loaded.
                    fragment.companies.add(GsonHelper.fromJson(companyStrings.getString(i), Company.class));
                }
                if (fragment.companies.size() != 0) {
                    fragment.loadCompanySpinner();
                }
            }
        } catch (JSONException e) {
            Log.e(FragmentAddLead.logTag, e.getMessage());

        } catch (IOException e) {
            Log.e(FragmentAddLead.logTag, e.getMessage());

        }
    }
}
