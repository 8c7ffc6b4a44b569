/*
 * Contract for HTTP requests that return each server response as a String, which the caller then
 * parses. The methods come in families named after an operation, and each family has variants that
 * add a parameter map, an int id, a string key, a page number or a start and end to the URL. A
 * later group takes a key in place of a URL, together with JSON text, stock and image ids or
 * parameter maps, and each of those names the operation it reaches. How a request is built and
 * sent is left to implementations.
 */
package com.evraro.interfaces;

import java.util.HashMap;

/**
 * Interface used for implementing different verbs over http for getting
 * server response in a string
 */
public interface IWebService {
	String fetchPage(String strUrl);

	String loadData(String strUrl);

	String sendData(String strUrl);

	String submitForm(String strUrl);

	String deleteRecord(String strUrl);

	String updateRecord(String strUrl);

	String queryStatus(String strUrl);

	/**
	 * Upload and download take the same URL plus property map as the WithParams methods.
	 */
	String uploadDocument(String strUrl, HashMap<String, Object> dataProps);

	String downloadDocument(String strUrl, HashMap<String, Object> dataProps);

	String fetchPageWithParams(String strUrl, HashMap<String, Object> dataProps);

	String loadDataWithParams(String strUrl, HashMap<String, Object> dataProps);

	String sendDataWithParams(String strUrl, HashMap<String, Object> dataProps);

	String submitFormWithParams(String strUrl, HashMap<String, Object> dataProps);

	/**
	 * Use this method of you donot need any specific format or specific versions
	 */
	String fetchPageFromMap(HashMap<String, String> dataProps);

	String deleteRecordWithParams(String strUrl, HashMap<String, Object> dataProps);

	String updateRecordWithParams(String strUrl, HashMap<String, Object> dataProps);

	String queryStatusWithParams(String strUrl, HashMap<String, Object> dataProps);

	String cancelBooking(String strUrl, HashMap<String, Object> dataProps);

	String confirmOrder(String strUrl, HashMap<String, Object> dataProps);

	String searchListings(String strUrl, HashMap<String, Object> dataProps);

	/**
	 * save draft in server
	 */
	String saveDraft(String strUrl, HashMap<String, Object> dataProps);

	/**
	 * Every ById method pairs the URL with an int identifier named numSeed.
	 */
	String fetchPageById(String strUrl, int numSeed);

	String fetchPageByIdAndType(String strUrl, int numSeed, String strType);

	/**
	 * Page is the page number used together with the id.
	 */
	String fetchPageByIdAndPage(String strUrl, int numSeed, int Page);

	String fetchPageByKey(String strUrl, String strKey);

	String loadDataById(String strUrl, int numSeed);

	String loadDataByKey(String strUrl, String strKey);

	/**
	 * start and end mark the limits of the requested range.
	 */
	String loadDataByRange(String strUrl, int start, int end);

	String sendDataById(String strUrl, int numSeed);

	String sendDataByKey(String strUrl, String strKey);

	String submitFormById(String strUrl, int numSeed);

	String submitFormByKey(String strUrl, String strKey);

	String deleteRecordById(String strUrl, int numSeed);

	String deleteRecordByKey(String strUrl, String strKey);

	String updateRecordById(String strUrl, int numSeed);

	String updateRecordByKey(String strUrl, String strKey);

	String queryStatusById(String strUrl, int numSeed);

	String queryStatusByKey(String strUrl, String strKey);

	/**
	 * registers the user and on success returns an OTP
	 */
	String registerUser(String strUrl, HashMap<String, Object> dataProps);

	/**
	 * on successfull OTP generation verify it by sending back to the server
	 */
	String verifyOtp(String strUrl, HashMap<String, Object> dataProps);

	/**
	 * get settings from server and store them
	 */
	String syncAccount(String strUrl, HashMap<String, Object> dataProps);

	/**
	 * The calls below name the operation they reach.
	 */
	String getTestDriveSlots(String key, String searchJson);

	String fetchTdSlots(String key, String searchJson);

	/**
	 * Two overloads: one sends JSON text and the other a parameter map, both under the same key.
	 */
	String postRequest(String key, String searchJson);

	String postRequest(String key, HashMap<String, Object> params);

	String getConsultants(String key);

	String getStockPhotos(String key, int stockId);

	String getStockEnquiries(String key, String stockId);

	String getModelVersions(String key, String modelId);

	/**
	 * Takes String map values, as do fetchPageFromMap and getTotalAvailablePoints; the other map
	 * methods take Object values.
	 */
	String getSearchResults(HashMap<String, String> params);

	/**
	 * Both photo calls take the stock id first and the image id second.
	 */
	String setMainStockPhoto(String key, int stockId, int imageId);

	String deleteStockPhoto(String key, int stockId, int imageId);

	String removeFromEvraro(String key, int stockId);

	String unpublishById(String key, int stockId);

	/**
	 * Overloads fetchPageById(String, int) with a status string, and Java tells the two apart by
	 * this third parameter.
	 */
	String fetchPageById(String key, int stockId, String status);

	String uploadRetailInvoice(String key, HashMap<String, Object> params);

	String getTotalAvailablePoints(String key, HashMap<String, String> params);
}
