/*
 * Fetches stock lists from the primary service URL, either stocks changed since a caller-given
 * date string or a filtered list built from a parameter map, and returns the result text or null.
 */
package com.evraro.soapwebservice;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class SoapGetStocks {

	String getUpdatedStocks(String key, String lastUpdatedDate) {
		SoapObject result = SoapCommonMethods.invokePrimaryService(
                "http://soap.dealerapi.example/services/", 
				"GetUpdatedStocks", "key", key, "lastUpdatedDate",
                lastUpdatedDate);
        return SoapCommonMethods.getPrimitiveResult(result,
                "GetUpdatedStocksResult");
    }

    String getStocks(String key, HashMap<String, Object> params) {
        try {
            JSONObject inputJson = new JSONObject();
            Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
            while (iterator != null && iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                if (entry != null && entry.getKey() != null) {
                    // Unlike the other map-based senders, each value is stored through toString(),
                    // so every JSON field is a string: e.g. {pageNo=2} becomes {"pageNo":"2"}, and
                    // null or "null" still become "".
                    inputJson.put(entry.getKey(),
                            entry.getValue() != null && !"null".equals(entry.getValue())
                                    ? entry.getValue().toString() : "");
                }
            }

            SoapObject result = SoapCommonMethods.invokePrimaryService(
                    "http://soap.dealerapi.example/services/",
                    "GetStocks", "key", key, "inputJson",
                    inputJson.toString());
            return SoapCommonMethods.getPrimitiveResult(result,
					"GetStocksResult");
		} catch (Exception e) {
			return null;
		}
	}
}
