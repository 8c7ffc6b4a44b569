/*
 * Serializable wrapper around one String-to-Integer map set by the caller; get returns that map
 * itself, and clear empties it in place and does nothing while it is null.
 */
package com.evraro.autobiz.stockdetails;

import java.io.Serializable;
import java.util.HashMap;

public class CarFeatures implements Serializable {

	private static final long serialVersionUID = -6976236787961558022L;
	private HashMap<String, Integer> mSelectedItemMap;
	
	public void clear() {
		if(mSelectedItemMap != null)
			mSelectedItemMap.clear();
	}
	
	public HashMap<String, Integer> get() {
		return mSelectedItemMap;
	}
	
	public void set(HashMap<String, Integer> selectedItemsMap) {
		mSelectedItemMap = selectedItemsMap;
	}
}
