/*
 * Gets one stock's details from the primary service by key and int stock ID, returning the
 * GetStockDetailsResult text or null.
 */
package com.evraro.soapwebservice;

import org.ksoap2.serialization.SoapObject;

public class SoapStockDetails {

	public String getStockDetails(String key, int stockId) {
		SoapObject result = SoapCommonMethods.invokePrimaryService(
                "http://soap.dealerapi.example/services/", 
				"GetStockDetails", "key", key, "stockId", stockId);
		return SoapCommonMethods.getPrimitiveResult(result, "GetStockDetailsResult");
	}
}
