/*
 * Sends DeleteStock with the key and an int stock ID to the primary service URL, returning the
 * DeleteStockResult text, or null on failure.
 */
package com.evraro.soapwebservice;

import org.ksoap2.serialization.SoapObject;

public class SoapDeleteStock {

    private static final String TAG = "SoapDeleteStock";

	static String deleteStock(String key, int stockId) {
		SoapObject result = SoapCommonMethods.invokePrimaryService(
				"http://soap.dealerapi.example/services/", "DeleteStock", 
				"key", key, "stockId", stockId);
		return SoapCommonMethods.getPrimitiveResult(result, "DeleteStockResult");
	}
}
