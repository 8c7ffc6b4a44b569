/*
 * Builds a JSON stock description from a parameter map and sends it with the key to AddStock on
 * the primary service URL, returning the AddStockResult text or null.
 */
package com.evraro.soapwebservice;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class SoapAddStock {

    private static final String TAG = "SoapAddStock";

	/**
	 * An instance method, unlike most senders here; null or "null" values become "" in the JSON,
	 * and only JSONException is caught, so a null params map throws.
	 */
	String addStock(String key, HashMap<String, Object> params) {
		try {
			JSONObject inputJson = new JSONObject();
            Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
            while (iterator != null && iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                if (entry != null && entry.getKey() != null) {
                    inputJson.put(entry.getKey(),
                            entry.getValue() != null && !"null".equals(entry.getValue())
                                    ? entry.getValue() : "");
                }
            }
			SoapObject result = SoapCommonMethods.invokePrimaryService(
					"http://soap.dealerapi.example/services/", 
					"AddStock", "key", key, "jsonStockDetails",
					inputJson.toString());
			return SoapCommonMethods.getPrimitiveResult(result,
					"AddStockResult");
		} catch (JSONException e) {
			return null;
        }	
    }
}
