/*
 * Asks the primary service for GetCarValueAdditions with only the key, and returns the
 * GetCarValueAdditionsResult text, or null on failure.
 */
package com.evraro.soapwebservice;

import org.ksoap2.serialization.SoapObject;

public class SoapGetProfileVariables {

    static String getCarValueAdditions(String key) {
		SoapObject result = SoapCommonMethods.invokePrimaryService(
                "http://soap.dealerapi.example/services/", 
				"GetCarValueAdditions", "key", key);
		return SoapCommonMethods.getPrimitiveResult(result, "GetCarValueAdditionsResult");
	}
}
