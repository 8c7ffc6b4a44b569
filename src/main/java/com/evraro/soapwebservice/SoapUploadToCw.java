/*
 * Two SOAP calls that add or remove one stock id through the primary service's CW operations, each
 * returning its named primitive result.
 */
package com.evraro.soapwebservice;

import org.ksoap2.serialization.SoapObject;

public class SoapUploadToCw {

    static String uploadToCw(String key, int stockId) {
        String result = null;
        // There is no try/catch here, so any exception from the service call reaches the caller.
        SoapObject response = SoapCommonMethods.invokePrimaryService("http://api.example/wsapis/", "UploadToCW",
                "key", key, "stockIds", stockId);
        result = SoapCommonMethods.getPrimitiveResult(response,
                "UploadToCWResult");
        return result;
    }

    static String removeFromCw(String key, int stockId) {
        String result = null;
        SoapObject response = SoapCommonMethods.invokePrimaryService("http://api.example/wsapis/", "RemoveFromCW",
                "key", key, "stockId", stockId);
        result = SoapCommonMethods.getPrimitiveResult(response,
                "RemoveFromCWResult");
        return result;
    }

}
