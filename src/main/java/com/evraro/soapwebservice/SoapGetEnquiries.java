/*
 * Lookup and reward calls for enquiries, leads, tasks, car catalogue data and reward points, each
 * a thin wrapper that sends a SOAP request through SoapCommonMethods and returns the named result
 * property as text or null. Simple lookups pass the key and at most one ID string as SOAP
 * parameters. Map-based methods first copy the map into a JSONObject, turning null values and the
 * string "null" into "", and send the JSON text as one parameter. getCustomerNmeSuggestion goes to
 * the tertiary URL; every other method here uses the secondary URL.
 */
package com.evraro.soapwebservice;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class SoapGetEnquiries {

    private static final String TAG = "SoapGetEnquiries";

	static String getDealerCities(String key) {
		SoapObject result = SoapCommonMethods.invokeSecondaryService(
				"http://soap.dealerapi.example/services/",
				"GetDealerCities", "key", key);
		return SoapCommonMethods.getPrimitiveResult(result, "GetDealerCitiesResult");
	}

	static String getLeadFollowupLoad(String key, String leadId) {
        // Writes the lead ID to the Android log at error level under the tag EnqDetLeadId before
        // the call is made.
        Log.e("EnqDetLeadId", leadId);
		SoapObject result = SoapCommonMethods.invokeSecondaryService(
				"http://soap.dealerapi.example/services/",
				"LeadFollowupLoad", "key", key, "leadId", leadId);
		return SoapCommonMethods.getPrimitiveResult(result, "LeadFollowupLoadResult");
	}

	/**
	 * Sends the key as its own SOAP parameter and the params JSON under inputJson; any exception,
	 * including one from a null params map, returns null.
	 */
	static String getTaskListDetails(String key, HashMap<String, Object> params) {
		try {
            JSONObject inputJson = new JSONObject();
            Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
            while (iterator != null && iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                // Entries with a null key are dropped; e.g. {a=null, b="null", c=2} becomes
                // {"a":"","b":"","c":2}.
                if (entry != null && entry.getKey() != null) {
                    inputJson.put(entry.getKey(),
                            entry.getValue() != null && !"null".equals(entry.getValue())
                                    ? entry.getValue() : "");
                }
            }
            SoapObject result = SoapCommonMethods.invokeSecondaryService(
                    "http://soap.dealerapi.example/services/",
                    "GetTaskListDetails", "key", key, "inputJson",
                    inputJson.toString());
            return SoapCommonMethods.getPrimitiveResult(result,
                    "GetTaskListDetailsResult");
        } catch (Exception e) {
            return null;
        }
    }

	/**
	 * Takes a String-valued map and no key; the JSON goes out as jsonAutoSuggest to the tertiary
	 * URL, so a key reaches the server only if params contains one.
	 */
	static String getCustomerNmeSuggestion(HashMap<String, String> params) {
		try {
			JSONObject inputJson = new JSONObject();
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            while (iterator != null && iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                if (entry != null && entry.getKey() != null) {
                    inputJson.put(entry.getKey(),
                            entry.getValue() != null && !"null".equals(entry.getValue())
                                    ? entry.getValue() : "");
                }
            }
            SoapObject result = SoapCommonMethods.invokeTertiaryService(
                    "http://soap.dealerapi.example/services/",
                    "GetCustomerNMESuggestion", "jsonAutoSuggest",
                    inputJson.toString());
            return SoapCommonMethods.getPrimitiveResult(result,
                    "GetCustomerNMESuggestionResult");
        } catch (Exception e) {
            return null;
        }
    }

	static String getInquirySource(String key) {
		SoapObject result = SoapCommonMethods.invokeSecondaryService(
				"http://soap.dealerapi.example/services/",
				"GetInquirySource", "key", key);
		return SoapCommonMethods.getPrimitiveResult(result, "GetInquirySourceResult");
	}

	/**
	 * Passes makeId as a string parameter next to the key; exceptions are caught, so the result is
	 * either the reply text or null.
	 */
	static String getNewCarModel(String key, String makeId) {
		try {
			SoapObject result = SoapCommonMethods.invokeSecondaryService(
					"http://soap.dealerapi.example/services/",
					"GetNewCarModel", "key", key, "makeId", makeId);
			return SoapCommonMethods.getPrimitiveResult(result, "GetNewCarModelResult");
        } catch (Exception e) {
            return null;
        }

    }

	/**
	 * The key argument is never added to the request: only the params entries, as JSON under
	 * jsonRewardDetails, reach RewardRedeemSave.
	 */
	static String rewardRedeemSave(String key, HashMap<String, Object> params) {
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
					"RewardRedeemSave", "jsonRewardDetails",
					inputJson.toString());
			return SoapCommonMethods.getPrimitiveResult(result,
					"RewardRedeemSaveResult");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The method name GetAllWebFolloWUp and the result name GetAllWebFolloWUpResult are sent and
	 * looked up exactly as written, casing included.
	 */
	static String getAllWebFollowUp(String key) {
        SoapObject result = SoapCommonMethods.invokeSecondaryService(
                "http://soap.dealerapi.example/services/",
                "GetAllWebFolloWUp", "key", key);
        return SoapCommonMethods.getPrimitiveResult(result, "GetAllWebFolloWUpResult");
    }

	/**
	 * stockId is taken and sent as a String here, while the stock methods on the primary URL send
	 * an int.
	 */
	static String getStockLeadDetails(String key, String stockId) {
		SoapObject result = SoapCommonMethods.invokeSecondaryService(
                "http://soap.dealerapi.example/services/",
				"GetStockLeadDetails", "key", key, "stockId", stockId);
		return SoapCommonMethods.getPrimitiveResult(result, "GetStockLeadDetailsResult");
	}

	/**
	 * Like rewardRedeemSave, sends only the params JSON under jsonRewardDetails; the key argument
	 * is not sent.
	 */
	static String getRewardPointsDescription(String key, HashMap<String, Object> params) {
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
					"RewardPointsDescription", "jsonRewardDetails",
					inputJson.toString());
            return SoapCommonMethods.getPrimitiveResult(result,
                    "RewardPointsDescriptionResult");
        } catch (Exception e) {
            return null;
        }
    }

	/**
	 * A plain lookup by modelId on the secondary URL, returning GetCarVersionResult text or null.
	 */
	static String getCarVersion(String key, String modelId) {
		SoapObject result = SoapCommonMethods.invokeSecondaryService(
                "http://soap.dealerapi.example/services/", 
				"GetCarVersion", "key", key, "modelId", modelId);
		return SoapCommonMethods.getPrimitiveResult(result, "GetCarVersionResult");
    }

    /**
     * The third reward call, with the same payload rules: only params, as JSON under
     * jsonRewardDetails, are sent, and the key argument is not added.
     */
    static String getTotalAvailableRewardPoints(String key, HashMap<String, Object> params) {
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
                    "TotalAvailableRewardPoints", "jsonRewardDetails",
                    inputJson.toString());
            return SoapCommonMethods.getPrimitiveResult(result,
                    "TotalAvailableRewardPointsResult");
        } catch (Exception e) {
            return null;
        }
    }
}
