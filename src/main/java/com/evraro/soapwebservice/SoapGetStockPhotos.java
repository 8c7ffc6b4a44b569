/*
 * Stock photo calls on the primary service URL: list a stock's photos, delete one image, or make
 * one image the main image, each returning the matching Result text or null.
 */
package com.evraro.soapwebservice;

import org.ksoap2.serialization.SoapObject;

public class SoapGetStockPhotos {

	static String getStockPhotos(String key, int stockId) {
		SoapObject result = SoapCommonMethods.invokePrimaryService(
                "http://soap.dealerapi.example/services/", 
				"GetStockPhotos", "key", key, "stockId", stockId);
		return SoapCommonMethods.getPrimitiveResult(result, "GetStockPhotosResult");
	}

	/**
	 * Both image calls send key, stockId and imageId in that order as SOAP parameters, with the
	 * IDs as ints.
	 */
	static String deleteImage(String key, int stockId, int imageId) {
		SoapObject result = SoapCommonMethods.invokePrimaryService(
                "http://soap.dealerapi.example/services/", 
				"DeleteImage", "key", key, "stockId", stockId, "imageId", imageId);
		return SoapCommonMethods.getPrimitiveResult(result, "DeleteImageResult");
	}

	static String makeMainImage(String key, int stockId, int imageId) {
		SoapObject result = SoapCommonMethods.invokePrimaryService(
                "http://soap.dealerapi.example/services/", 
				"MakeMainImage", "key", key, "stockId", stockId, "imageId", imageId);
		return SoapCommonMethods.getPrimitiveResult(result, "MakeMainImageResult");
	}

}
