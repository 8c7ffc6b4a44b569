/*
 * Two key-only lookups on the primary service URL, TDCars and TDConsultants, each returning its
 * Result text or null.
 */
package com.evraro.soapwebservice;

import org.ksoap2.serialization.SoapObject;

public class SoapTDCars {

    private static final String TAG = "SoapTDCars";

	static public String getTdCars(String key) {
        try {
            String result = null;
            SoapObject response = SoapCommonMethods.invokePrimaryService(
                    "http://soap.dealerapi.example/services/",
                    "TDCars", "key", key);
            // result stays null when invokePrimaryService returned null, so a failed call returns
            // null without reading the reply.
            if (response != null) {
                result = SoapCommonMethods.getPrimitiveResult(response,
                        "TDCarsResult");
            }
            return result;
        } catch (Throwable e) {
            return null;
        }
    }

    static public String getTdConsultants(String key) {
        try {
            String result = null;
            SoapObject response = SoapCommonMethods.invokePrimaryService(
                    "http://soap.dealerapi.example/services/",
                    "TDConsultants", "key", key);
            if(response != null) {
                result = SoapCommonMethods.getPrimitiveResult(response,
                        "TDConsultantsResult");
            }
            return result;
        } catch (Throwable e) {
            return null;
        }
    }
}
