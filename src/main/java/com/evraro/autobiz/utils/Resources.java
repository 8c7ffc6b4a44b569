/*
 * Static helpers for case-insensitive lookup of a string in an array, loading a font from assets
 * and testing for blank text. The lookups log any Throwable and return -1, and the font loader
 * returns null when creating the font throws an exception.
 */
package com.evraro.autobiz.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

public class Resources {

	private static final String TAG = Resources.class.getSimpleName();
	private static final String BLANK_1 = "";
	private static final String BLANK_2 = "--";
	private static final String BLANK_3 = "N/A";

	/**
	 * Returns the index of the first entry equal to strObj ignoring case, or -1 if nothing matches
	 * or the array id cannot be read; e.g. array {"Petrol","Diesel"} with "diesel" gives 1.
	 */
	public static int indexOfResourceString(Context ctxObj, int arrayId, String strObj) {
		int result = -1;
		try {			
			String[] strArray = ctxObj.getResources().getStringArray(arrayId);
			
			for(int i=0; i < strArray.length; i++) {
				if(strArray[i].equalsIgnoreCase(strObj)) {
					result = i;
					break;
				}
			}
		} catch (Throwable e) {
			Log.e(TAG, "", e);
		}
		
		return result;
	}
	
	/**
	 * A null array, or a null entry met before any match, throws inside the try, so the result
	 * stays -1; a null strObj never matches.
	 */
	public static int indexOfString(Context ctx, String[] strArray, String strObj) {
		int index = -1;
		try {
			for(int i=0; i < strArray.length; i++) {
				if(strArray[i].equalsIgnoreCase(strObj)) {
					index = i;
					break;
				}
			}
		} catch (Throwable e) {
			Log.e(TAG, "", e);
		}
		
		return index;
	}

	public static Typeface loadTypefaceFromAsset(Context context, String filePath){
		Typeface typeface = null;
		try {
			typeface = Typeface.createFromAsset(context.getAssets(), filePath);
		} catch (Exception e){

		}
		return typeface;
	}

	/**
	 * Matching is exact and case-sensitive, so "n/a" or " " is not blank.
	 */
	public static boolean isBlankValue(String inputStr) {
		if(inputStr == null || inputStr.equals(BLANK_1) || inputStr.equals(BLANK_2) || inputStr.equals(BLANK_3) )
			return true;
		else
			return false;
	}
}
