/*
 * Implements the ILocalDataCache contract for option lists and version lookups by handing each
 * request to a per-table connector object. Only saveOptions, loadString, loadOptions,
 * saveSourceOptions and loadSourceOptions touch storage; every other method does nothing and
 * returns null, 0 or no value. Each storing method follows the same order: it creates its
 * connector on first use from the passed context, calls openWritable on it, then makes one insert
 * or query call. Writes and reads pair across method names: saveOptions and loadSourceOptions
 * share the locations connector, and saveSourceOptions and loadOptions share the benefits
 * connector.
 */
package com.evraro.localdatautils;

import android.content.Context;

import com.evraro.autobiz.stockdetails.GetStockDetailsObject;
import com.evraro.autobiz.stockdetails.GetStocksRowObject;
import com.evraro.interfaces.ILocalDataCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class MakeModelVersionCache implements ILocalDataCache {

    private TcMakeDB makeConnector;
    private TcModelDB modelConnector;
    private TcVersionDB versionConnector;
    /**
     * Shared by saveOptions and loadSourceOptions; once built, it keeps the context of the first
     * call even when later calls pass a different one.
     */
    private TcLocationsDB locationssConnector;
    private TcBenefitsDB benefitsConnector;
    private TcSourceDB sourceConnector;
    private TcEnqDispositionDB enqDispConnector;


    @Override
    public long insertStock(Context context, GetStocksRowObject stocks){
        return 0L;
    }

    @Override
    public void saveStockDetails(Context context, GetStockDetailsObject stockDetails) {

    }

    @Override
    public GetStockDetailsObject loadStockDetails(Context context, String stockId) {
        return null;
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

        // Only the first call's ctx builds the connector, but openWritable runs on every call,
        // before the insert, not just when the connector is created.
        locationssConnector = (locationssConnector == null) ? new TcLocationsDB(ctx) : locationssConnector;
        locationssConnector.openWritable();
        locationssConnector.insertLocations(cityOptions);
    }

    @Override
    public String loadString(Context ctx, String methodName, boolean doRefresh) {

        // Looks up the version name for methodName through the version connector, which is still
        // opened with openWritable although this is a read; doRefresh is passed through unchanged.
        versionConnector = (versionConnector == null) ? new TcVersionDB(ctx) : versionConnector;
        versionConnector.openWritable();
        return versionConnector.getVersionName(methodName, doRefresh);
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

        // Returns the benefits connector's rows as a LinkedHashMap, which iterates in the order
        // queryBenefits filled it; these are the entries saveSourceOptions inserts, not the ones
        // saveOptions writes.
        benefitsConnector = (benefitsConnector == null) ? new TcBenefitsDB(ctx) : benefitsConnector;
        benefitsConnector.openWritable();
        return benefitsConnector.queryBenefits();
    }

    @Override
    public void deleteValue(Context context, String Key) {

    }

    @Override
    public void saveSourceOptions(Context ctx, LinkedHashMap<String, String> sourceOptions) {
        benefitsConnector = (benefitsConnector == null) ? new TcBenefitsDB(ctx) : benefitsConnector;
        benefitsConnector.openWritable();
        benefitsConnector.insertBenefits(sourceOptions);
    }

    @Override
    public ArrayList<Object> loadRowsByKey(Context ctx, String methodName) {
        return null;
    }

    @Override
    public LinkedHashMap<String, String> loadSourceOptions(Context ctx) {
        // Reads through the same locations connector that saveOptions writes with, so options
        // saved by saveOptions are what this method returns.
        locationssConnector = (locationssConnector == null) ? new TcLocationsDB(ctx) : locationssConnector;
        locationssConnector.openWritable();
        return locationssConnector.getLocations();
    }

}
