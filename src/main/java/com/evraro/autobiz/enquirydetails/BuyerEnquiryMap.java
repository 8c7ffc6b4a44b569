/*
 * Wraps a string-keyed HashMap of any values; getMap returns the live map, so edits through it
 * change this object.
 */
package com.evraro.autobiz.enquirydetails;

import java.util.HashMap;

public class BuyerEnquiryMap {
	private HashMap<String, Object> mMap;

	public BuyerEnquiryMap() {
		mMap = new HashMap<String, Object>();
	}

	public Object getValue(String key) {
		return mMap.get(key);
	}

	public HashMap<String, Object> getMap() {
		return mMap;

	}

	public void putValue(String key, Object value) {
		mMap.put(key, value);
	}

}
