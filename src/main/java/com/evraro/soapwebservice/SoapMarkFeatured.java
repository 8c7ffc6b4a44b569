/*
 * Marks a stock featured, removes that mark, or changes stock status through the primary service
 * URL, returning each call's Result text or null.
 */
package com.evraro.soapwebservice;

import org.ksoap2.serialization.SoapObject;

public class SoapMarkFeatured {

	static String makeStockFeatured(String key, int stockId) {
		SoapObject result = SoapCommonMethods.invokePrimaryService(
				"http://soap.dealerapi.example/services/", 
				"MakeStockFeatured", "key", key, "stockId", stockId);
		return SoapCommonMethods.getPrimitiveResult(result,
				"MakeStockFeaturedResult");
	}

	/**
	 * Sends one int under the parameter name stockIds together with the status string, so each
	 * call covers a single stock.
	 */
	static String changeStatus(String key, int stockIds, String status) {
		SoapObject result = SoapCommonMethods.invokePrimaryService(
				"http://soap.dealerapi.example/services/", 
				"ChangeStatus", "key", key, "stockIds", stockIds, "status", status);
		return SoapCommonMethods.getPrimitiveResult(result,
				"ChangeStatusResult");
	}

	static String removeStockFeatured(String key, int stockId) {
		SoapObject result = SoapCommonMethods.invokePrimaryService(
				"http://soap.dealerapi.example/services/", 
				"RemoveStockFeatured", "key", key, "stockId", stockId);
		return SoapCommonMethods.getPrimitiveResult(result,
				"RemoveStockFeaturedResult");
	}
}
