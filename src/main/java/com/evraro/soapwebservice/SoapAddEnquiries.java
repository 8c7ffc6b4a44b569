/*
 * Turns caller-supplied maps into JSON payloads for enquiry, invoice and customer writes, and
 * sends each as a SOAP request to the secondary service URL through
 * SoapCommonMethods.invokeSecondaryService. Every method repeats the same step: it copies each map
 * entry that has a non-null key into a JSONObject, replacing a null value or the literal string
 * "null" with an empty string, then serialises the object and passes it as one named SOAP
 * parameter. The reply is unpacked with getPrimitiveResult, so each method returns the named
 * result property as text, or null when the call, the reply shape or the JSON building fails.
 */
package com.evraro.soapwebservice;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class SoapAddEnquiries {

    private static final String TAG = "SoapAddEnquiries";

	/**
	 * Sends the key as its own SOAP parameter next to the JSON text under inputJson, so the key is
	 * inside the JSON only if params holds it; e.g. params {a=1, b=null} becomes {"a":1,"b":""}.
	 */
	static String inquiriesFollowUp(String key, HashMap<String, Object> params) {
		try {
			JSONObject inputJson = new JSONObject();
            Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
            while (iterator != null && iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                // Entries with a null key are skipped, and a null value or the string "null" is
                // stored as "", so the field is still present in the payload.
                if (entry != null && entry.getKey() != null) {
                    inputJson.put(entry.getKey(),
                            entry.getValue() != null && !"null".equals(entry.getValue())
                                    ? entry.getValue() : "");
                }
            }
			SoapObject result = SoapCommonMethods.invokeSecondaryService(
					"http://soap.dealerapi.example/services/", 
					"InquiriesFollowUp", "key",
					key, "inputJson", inputJson.toString());
			return SoapCommonMethods.getPrimitiveResult(result,
					"InquiriesFollowUpResult");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Unlike inquiriesFollowUp, puts the key inside the JSON and sends that JSON as the only SOAP
	 * parameter, jsonInquiryDetails.
	 */
	static String insertNewCarInquiry(String key, HashMap<String, Object> params) {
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
            // Written after the loop, so these two values replace any key or IsAutoVerified entry
            // that came in params.
            inputJson.put("key", key);
            inputJson.put("IsAutoVerified", "true"); // Automatically mark any inquiry being added as verified
			SoapObject result = SoapCommonMethods.invokeSecondaryService(
					"http://soap.dealerapi.example/services/", 
					"InsertNewCarInquiry", "jsonInquiryDetails",
					inputJson.toString());
			return SoapCommonMethods.getPrimitiveResult(result,
					"InsertNewCarInquiryResult");
		} catch (JSONException e) {
			return null;
        }
    }

    /**
     * Builds the same payload as insertNewCarInquiry, with key and IsAutoVerified written last,
     * but calls InsertBuyerInquiry and reads InsertBuyerInquiryResult.
     */
    static String insertBuyerInquiry(String key, HashMap<String, Object> params) {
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
            inputJson.put("key", key);
            inputJson.put("IsAutoVerified", "true"); // Automatically mark any inquiry being added as verified
            SoapObject result = SoapCommonMethods.invokeSecondaryService(
                    "http://soap.dealerapi.example/services/",
                    "InsertBuyerInquiry", "jsonInquiryDetails",
                    inputJson.toString());
            return SoapCommonMethods.getPrimitiveResult(result,
                    "InsertBuyerInquiryResult");
        } catch (JSONException e) {
            return null;
        }
    }

	/**
	 * Puts Key, with a capital K, into the JSON before the loop, so a Key entry in params
	 * overwrites it; the payload goes out as jsonRetailDetails after a branchId parameter that has
	 * a fixed value.
	 */
	static String captureInvoiceDetails(String key, HashMap<String, Object> params) {
		try {
			JSONObject inputJson = new JSONObject();
            Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
            inputJson.put("Key", key);
			while (iterator != null && iterator.hasNext()) {
				Map.Entry<String, Object> entry = iterator.next();
				if (entry != null && entry.getKey() != null) {
					inputJson.put(entry.getKey(),
							entry.getValue() != null && !"null".equals(entry.getValue())
									? entry.getValue() : "");
				}
			}
			SoapObject result = SoapCommonMethods.invokeSecondaryService(
                    "http://soap.dealerapi.example/services/", 
					"CaptureInvoiceDetails", "branchId", "", "jsonRetailDetails",
					inputJson.toString());
			return SoapCommonMethods.getPrimitiveResult(result,
					"CaptureInvoiceDetailsResult");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Same payload rules as insertNewCarInquiry, with key and IsAutoVerified written last, but the
	 * request also carries a fixed branchId parameter ahead of jsonInquiryDetails.
	 */
	static String insertSellerInquiry(String key, HashMap<String, Object> params) {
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
            inputJson.put("key", key);
            inputJson.put("IsAutoVerified", "true"); // Automatically mark any inquiry being added as verified
			SoapObject result = SoapCommonMethods.invokeSecondaryService(
                    "http://soap.dealerapi.example/services/", 
					"InsertSellerInquiry", "branchId", "", "jsonInquiryDetails",
					inputJson.toString());
			return SoapCommonMethods.getPrimitiveResult(result,
					"InsertSellerInquiryResult");
		} catch (JSONException e) {
			return null;
        }
    }

	/**
	 * Mirrors inquiriesFollowUp: the key is a separate SOAP parameter and the params JSON goes
	 * under inputJson, here for ChangeInquiryDisposition.
	 */
	static String changeInquiryDisposition(String key, HashMap<String, Object> params) {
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
			SoapObject result = SoapCommonMethods.invokeSecondaryService(
                    "http://soap.dealerapi.example/services/", 
					"ChangeInquiryDisposition", "key", key, "inputJson",
					inputJson.toString());
			return SoapCommonMethods.getPrimitiveResult(result,
					"ChangeInquiryDispositionResult");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Same shape as changeInquiryDisposition, targeting UpdateCustomerDetails; any exception,
	 * including one from a null params map, yields null.
	 */
	static String updateCustomerDetails(String key, HashMap<String, Object> params) {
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
			SoapObject result = SoapCommonMethods.invokeSecondaryService(
                    "http://soap.dealerapi.example/services/", 
					"UpdateCustomerDetails", "key", key, "inputJson",
					inputJson.toString());
			return SoapCommonMethods.getPrimitiveResult(result,
					"UpdateCustomerDetailsResult");
		} catch (Exception e) {
			return null;
		}
	}
}
