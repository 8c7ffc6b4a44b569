/*
 * Holds two Integer-keyed maps for a car's condition, one of Float ratings and one of String keys.
 * Callers supply both maps and read them back directly, and both stay null until set.
 */
package com.evraro.autobiz.stockdetails;

import java.io.Serializable;
import java.util.HashMap;

public class CarCondition implements Serializable {

	private static final long serialVersionUID = 3180407899705975793L;
	private HashMap<Integer, Float> mRatingMap;
	private HashMap<Integer, String> mKeyMap;
	
	/**
	 * Empties whichever maps exist but keeps the same instances, so a map that was null stays
	 * null.
	 */
	public void clear() {
		if(mRatingMap != null)
			mRatingMap.clear();
		if(mKeyMap != null)
			mKeyMap.clear();
	}
	
	public HashMap<Integer, String> getKeyMap() {
		return mKeyMap;
	}
	
	public HashMap<Integer, Float> getRatingMap() {
		return mRatingMap;
	}
	
	public void setKeyMap(HashMap<Integer, String> keyMap) {
		mKeyMap = keyMap;
	}
	
	public void setRatingMap(HashMap<Integer, Float> ratingMap) {
		mRatingMap = ratingMap;
	}
}
