/*
 * Contract for a store on the device, keyed by strings, that holds row lists, single string
 * values, stock rows with their details, and ordered option maps. Every method takes an Android
 * Context, which implementations can use to reach storage. Data goes in under a key and comes back
 * by the same key, and a GetStocksRowObject can be turned into a plain map through stockRowToMap.
 */
package com.evraro.interfaces;

import android.content.Context;

import com.evraro.autobiz.stockdetails.GetStockDetailsObject;
import com.evraro.autobiz.stockdetails.GetStocksRowObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public interface ILocalDataCache {

	public String serializeMap(Context context, HashMap<String, Object> map);
	
	public void saveRows(Context context, ArrayList<Object> rows);
	
	public void saveRowsForKey(Context context, ArrayList<Object> rows, String key);

	public ArrayList<Object> loadRows(Context context, String key);
	
	public ArrayList<Object> loadRowsByKey(Context context, String key);

	public HashMap<String,Object> stockRowToMap(Context context, GetStocksRowObject row);
	
	public void saveValue(Context context, String key, String value);

	public void replaceValue(Context context, String key, String value);

	public void updateValue(Context context, String key, String value);

	public void deleteValue(Context context, String key);

	public void clearValue(Context context, String key);

	public void clearAll(Context context);

	public void deleteStock(Context context, String id);

	public void clearStocks(Context context);
	
	public void saveStockDetails(Context context, GetStockDetailsObject row);
	
	public void clearOptions(Context context);

	public void deleteStocksByKey(Context context, String key);
	
	public void deleteOptionsByKey(Context context, String key);
	
	/**
	 * allColumns lets the caller choose between a full row and a partial one.
	 */
	public GetStocksRowObject loadStock(Context context, String key, boolean allColumns);
	
	public GetStockDetailsObject loadStockDetails(Context context, String key);

	public GetStocksRowObject loadLastStock(Context context);

	public String loadString(Context context, String key, boolean isSaved);


	/**
	 * Returns a long, unlike the other stock writes, which return nothing.
	 */
	public long insertStock(Context context, GetStocksRowObject detailsRow);
	
	/**
	 * The LinkedHashMap type lets implementations keep options in insertion order.
	 */
	public void saveOptions(Context context,
			LinkedHashMap<String, String> options);

	public LinkedHashMap<String, String> loadOptions(Context context);

	public void saveSourceOptions(Context context,
			LinkedHashMap<String, String> options);

	public LinkedHashMap<String, String> loadSourceOptions(Context context);
	
	/**
	 * Unlike the other loaders, this one takes a file name as well as a key.
	 */
	public Object loadValue(Context context, String key, String fileName);

}
