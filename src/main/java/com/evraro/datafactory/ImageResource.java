/*
 * Holds named properties of any type in a hash map behind the IData methods; DataFactory creates
 * one and may store a file under "propFile".
 */
package com.evraro.datafactory;

import com.evraro.interfaces.IData;

import java.io.Serializable;
import java.util.HashMap;

public class ImageResource implements IData, Serializable {
	
	private static final long serialVersionUID = 1L;
	private HashMap<String, Object> mMap;
	
	public ImageResource() {
		mMap = new HashMap<String,Object>();
	}
	
	@Override
	public boolean contain(String prop) {
		return mMap.containsKey(prop);
	}

	@Override
	public synchronized Object getProperty(String prop) {
		return mMap.get(prop);
	}

	@Override
	public synchronized void setProperty(String prop, Object obj) {
		// A repeated key replaces the earlier value.
		mMap.put(prop, obj);
	}
}
