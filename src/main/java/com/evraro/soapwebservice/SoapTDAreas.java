/*
 * Fetches TDAreas for a city ID from the primary service URL and returns the TDAreasResult text,
 * or null if the call or the reading of the reply fails.
 */
package com.evraro.soapwebservice;

import org.ksoap2.serialization.SoapObject;

public class SoapTDAreas {

    private static final String TAG = "SoapTDAreas";

	static public String getTdAreas (String key, String cityId) {
        try {
            String result = null;
            SoapObject response = SoapCommonMethods.invokePrimaryService(
                    "http://soap.dealerapi.example/services/",
                    "TDAreas", "key", key, "cityId", cityId);
            if(response != null) {
                result = SoapCommonMethods.getPrimitiveResult(response,
                        "TDAreasResult");
            }
            return result;
        } catch (Throwable e) {
            return null;
        }
	}
}
