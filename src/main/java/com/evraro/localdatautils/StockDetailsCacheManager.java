/*
 * Implements the ILocalDataCache contract for stock details only. saveStockDetails,
 * loadStockDetails and deleteValue pass through to a car-condition connector, and every other
 * method does nothing and returns null, 0 or no value. The three storing methods share one
 * connector field, which is created on first use from that call's context and reused afterwards.
 * Each of them calls openWritable before its single insert, lookup or delete. loadStockDetails
 * passes its stockId and deleteValue passes its Key to the connector unchanged.
 */
package com.evraro.localdatautils;

import android.content.Context;

import com.evraro.autobiz.stockdetails.GetStockDetailsObject;
import com.evraro.autobiz.stockdetails.GetStocksRowObject;
import com.evraro.interfaces.ILocalDataCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class StockDetailsCacheManager implements ILocalDataCache {

    /**
     * Null until one of the three storing methods runs; after that it keeps the context it was
     * first built with, even when later calls pass another.
     */
    private TcCarConditionDB detailsConnector;

    @Override
    public long insertStock(Context context, GetStocksRowObject stocks){
        return 0L;
    }

    @Override
    public void saveStockDetails(Context context, GetStockDetailsObject stockDetails) {
        detailsConnector = (detailsConnector == null) ? new TcCarConditionDB(context) : detailsConnector;
        detailsConnector.openWritable();
        // The whole details object goes to insertCarCondition; openWritable comes before it on
        // every call, not only when the connector is first created.
        detailsConnector.insertCarCondition(stockDetails);
    }

    @Override
    public GetStockDetailsObject loadStockDetails(Context context, String stockId) {
        detailsConnector = (detailsConnector == null) ? new TcCarConditionDB(context) : detailsConnector;
        detailsConnector.openWritable();
        // This is a lookup, yet the connector is opened with openWritable, the same as on the save
        // path.
        return detailsConnector.getCarCondition(stockId);
    }

    @Override
    public void deleteStock(Context ctx, String compareStockId) {

    }

    @Override
    public void saveRows(Context ctx, ArrayList<Object> rows) {

    }
    @Override
    public GetStocksRowObject loadStock(Context context, String key, boolean returnAll) {
        return null;
    }

    @Override
    public void saveRowsForKey(Context ctx, ArrayList<Object> compareStocks, String key) {

    }

    @Override
    public void saveValue(Context ctx, String key, String stringValue) {

    }

    @Override
    public void updateValue(Context ctx, String key, String stringValue) {

    }

    @Override
    public Object loadValue(Context context, String key, String defaultValue) {
        return null;
    }

    @Override
    public void replaceValue(Context ctx, String key, String stringValue) {

    }

    @Override
    public GetStocksRowObject loadLastStock(Context ctx) {
        return null;
    }

    @Override
    public void clearAll(Context ctx) {

    }

    @Override
    public void clearStocks(Context ctx) {

    }

    @Override
    public void deleteStocksByKey(Context ctx, String key) {

    }

    @Override
    public void saveOptions(Context ctx, LinkedHashMap<String, String> cityOptions) {

    }

    @Override
    public String loadString(Context ctx, String methodName, boolean doRefresh) {
        return null;
    }

    @Override
    public void clearOptions(Context ctx) {

    }

    @Override
    public void deleteOptionsByKey(Context ctx, String methodName) {

    }

    @Override
    public ArrayList<Object> loadRows(Context ctx, String methodName) {
        return null;
    }

    @Override
    public void clearValue(Context ctx, String methodName) {

    }

    @Override
    public HashMap<String, Object> stockRowToMap(Context ctx, GetStocksRowObject stocks) {
        return null;
    }

    @Override
    public String serializeMap(Context ctx, HashMap<String, Object> newStocks) {
        return null;
    }

    @Override
    public LinkedHashMap<String, String> loadOptions(Context ctx) {
        return null;
    }

    @Override
    public void deleteValue(Context context, String Key) {
        detailsConnector = (detailsConnector == null) ? new TcCarConditionDB(context) : detailsConnector;
        detailsConnector.openWritable();
        // Key is passed unchanged to deleteCarCondition, so in this class the interface's
        // deleteValue removes stored car-condition data.
        detailsConnector.deleteCarCondition(Key);
    }

    @Override
    public void saveSourceOptions(Context ctx, LinkedHashMap<String, String> sourceOptions) {

    }


    @Override
    public ArrayList<Object> loadRowsByKey(Context ctx, String methodName) {
        return null;
    }

    @Override
    public LinkedHashMap<String, String> loadSourceOptions(Context ctx) {
        return null;
    }


}
