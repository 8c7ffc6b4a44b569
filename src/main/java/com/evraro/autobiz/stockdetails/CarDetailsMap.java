/*
 * Wraps a String-keyed HashMap that drops blank String values on insert, so only filled-in text
 * and any non-String values reach the map.
 */
package com.evraro.autobiz.stockdetails;

import com.evraro.autobiz.utils.Resources;

import java.util.HashMap;

public class CarDetailsMap{

	private HashMap<String, Object> mMap;
	
	public CarDetailsMap() {
		mMap = new HashMap<String, Object>();
	}
	
	public HashMap<String, Object> getMap() {
		return mMap;
	}
	
	public void put(String paramName, Object paramValue) {
		// A null value is not a String, so it is stored; for example, put("Kms", null) adds a null
		// entry.
		if(paramValue instanceof String) {
			if(Resources.isBlankValue((String) paramValue)) {
				return;
			}
		}
		mMap.put(paramName, paramValue);
	}
}
