/*
 * Calls four test-drive schedule operations on the primary SOAP service through SoapCommonMethods
 * and returns each call's named primitive result as a string. The three write methods share one
 * step: they flatten a parameter map into a JSONObject, turning null values and the literal string
 * "null" into empty strings. Each then sends that JSON text under its own parameter name. Every
 * method returns null when the call throws: any Throwable for the lookup, any Exception for the
 * writes.
 */
package com.evraro.soapwebservice;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class SoapTDSchedules {

    private static final String TAG = "SoapTDSchedules";

    /**
     * Sends the key and search text unchanged, and yields null if no response object comes back or
     * anything is thrown, because the catch swallows every Throwable.
     */
    public static String getScheduleDetails(String key, String searchString) {
        String result = null;
        SoapObject response;
        try {
            response = SoapCommonMethods.invokePrimaryService("http://api.example/wsapis/", "TDScheduleDetails",
                    "key", key,
                    "searchString", searchString);
            // Reads the result only when a response came back; otherwise result stays null.
            if (response != null) {
                result = SoapCommonMethods.getPrimitiveResult(response, "TDScheduleDetailsResult");
            }
        } catch (Throwable e) {
        }

        return result;
    }

    /**
     * Serializes params to JSON and sends it as inputString to SaveTDSchedule, returning
     * SaveTDScheduleResult, or null if any step throws.
     */
    static String saveSchedule(String key,
                               HashMap<String, Object> params) {
        String result = null;
        SoapObject response;
        try {
            JSONObject input = new JSONObject();
            // A null params map throws here and the catch returns null; an empty map sends {}.
            Iterator iterator = params.entrySet().iterator();
            while (iterator != null && iterator.hasNext()) {
                Map.Entry keyValuePair = (Map.Entry) iterator.next();
                if (keyValuePair != null && keyValuePair.getKey() != null) {
                    // Example: {"slot": null, "note": "null", "car": 12} becomes
                    // {"slot":"","note":"","car":12}. Entries with a null key are skipped, and a
                    // non-String key fails the cast, so the catch returns null.
                    input.put((String) keyValuePair.getKey(), keyValuePair != null && keyValuePair.getValue() != null && !"null".equals(keyValuePair.getValue()) ? keyValuePair.getValue() : "");
                }
            }
            response = SoapCommonMethods.invokePrimaryService("http://api.example/wsapis/", "SaveTDSchedule",
                    "key", key, "inputString",
                    input.toString());
            // Logs the full JSON payload at error level under the tag "Json TD", after the service
            // call has returned.
            Log.e("Json TD", input.toString());
            result = SoapCommonMethods.getPrimitiveResult(response,
                    "SaveTDScheduleResult");
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * Same map-to-JSON step as saveSchedule, but the text goes to TDChangeStatus as inputJson.
     */
    static String changeScheduleStatus(String key,
                                       HashMap<String, Object> params) {
        String result = null;
        SoapObject response;
        try {
            JSONObject input = new JSONObject();
            Iterator iterator = params.entrySet().iterator();
            while (iterator != null && iterator.hasNext()) {
                Map.Entry keyValuePair = (Map.Entry) iterator.next();
                if (keyValuePair != null && keyValuePair.getKey() != null) {
                    input.put((String) keyValuePair.getKey(), keyValuePair != null && keyValuePair.getValue() != null && !"null".equals(keyValuePair.getValue()) ? keyValuePair.getValue() : "");
                }
            }
            response = SoapCommonMethods.invokePrimaryService("http://api.example/wsapis/",
                    "TDChangeStatus", "key",
                    key, "inputJson", input.toString());

            result = SoapCommonMethods.getPrimitiveResult(response,
                    "TDChangeStatusResult");
        } catch (Exception e) {
            return null;
        }
        return result;
    }

    /**
     * Same map-to-JSON step, sent to TDUpdateTestDriveDateTime as jsonString; each operation
     * spells its own parameter name.
     */
    static String updateTestDriveTime(String key, HashMap<String, Object> params) {
        String result = null;
        SoapObject response;
        try {
            JSONObject input = new JSONObject();
            Iterator iterator = params.entrySet().iterator();
            while (iterator != null && iterator.hasNext()) {
                Map.Entry keyValuePair = (Map.Entry) iterator.next();
                if (keyValuePair != null && keyValuePair.getKey() != null) {
                    input.put((String) keyValuePair.getKey(), keyValuePair != null && keyValuePair.getValue() != null && !"null".equals(keyValuePair.getValue()) ? keyValuePair.getValue() : "");
                }
            }
            response = SoapCommonMethods.invokePrimaryService("http://api.example/wsapis/",
                    "TDUpdateTestDriveDateTime", "key", key, "jsonString", input.toString());
            result = SoapCommonMethods.getPrimitiveResult(response,
                    "TDUpdateTestDriveDateTimeResult");
        } catch (Exception e) {
            return null;
        }
        return result;
    }
}
