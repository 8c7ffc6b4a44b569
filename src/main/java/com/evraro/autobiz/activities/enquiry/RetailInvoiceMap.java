/*
 * Wraps a HashMap from String keys to any values; getMap returns the live map itself, so later
 * puts show through it.
 */
package com.evraro.autobiz.activities.enquiry;

import java.util.HashMap;

public class RetailInvoiceMap
{
	private HashMap<String,Object> mMap;

	public RetailInvoiceMap()
	{
		mMap = new HashMap<String,Object>();
	}

	public HashMap<String,Object> getMap() {
		return mMap;
	}

	public void put(String key,Object value)
	{
		mMap.put(key, value);
	}

}
