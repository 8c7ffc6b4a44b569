/*
 * Asks the primary service for TDDrivers with the key alone and returns the TDDriversResult text;
 * a null reply or any Throwable gives null.
 */
package com.evraro.soapwebservice;

import org.ksoap2.serialization.SoapObject;

public class SoapTDDrivers {

    private static final String TAG = "SoapTDDrivers";

	static public String getTdDrivers(String key) {
        try {
            String result = null;
            SoapObject response = SoapCommonMethods.invokePrimaryService(
                    "http://soap.dealerapi.example/services/",
                    "TDDrivers", "key", key);
            if(response != null) {
                result = SoapCommonMethods.getPrimitiveResult(response,
                        "TDDriversResult");
            }
            return result;
        } catch (Throwable e) {
            return null;
        }
	}
}
