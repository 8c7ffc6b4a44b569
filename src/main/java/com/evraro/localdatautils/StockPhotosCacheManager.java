/*
 * Backs the photo cache with a lazily created TcCarPhotosDB connector behind the shared
 * ILocalDataCache interface. Only four methods reach the database: saving a list of photos for a
 * key, finding one photo by key and value, loading the photos for a stock id, and deleting photos
 * by key; each first creates the connector if needed and opens it writable. The other methods do
 * nothing or return null or zero, so callers get no data from them here.
 */
package com.evraro.localdatautils;

import android.content.Context;

import com.evraro.autobiz.stockdetails.GetStockDetailsObject;
import com.evraro.autobiz.stockdetails.GetStocksRowObject;
import com.evraro.interfaces.ILocalDataCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class StockPhotosCacheManager implements ILocalDataCache {

    /**
     * Shared by the four database-backed methods and built from the context of whichever of them
     * runs first.
     */
    private TcCarPhotosDB photosConnector;

    @Override
    public long insertStock(Context context, GetStocksRowObject carObj) {
        return 0L;//Dummy
    }

    @Override
    public GetStocksRowObject loadStock(Context context, String key, boolean flag) {
        return null;//Dummy
    }

    @Override
    public void clearAll(Context context) {

    }

    @Override
    public void saveStockDetails(Context context, GetStockDetailsObject gsdObj) {

    }

    @Override
    public void deleteStock(Context context, String key) {

    }

    @Override
    public void saveRows(Context context, ArrayList<Object> arrayList) {

    }

    @Override
    public void saveRowsForKey(Context context, ArrayList<Object> arrayList, String key) {
        if (photosConnector == null)
            photosConnector = new TcCarPhotosDB(context);
        photosConnector.openWritable();
        // The whole list and key go to the connector as given; unlike
        // StockListCacheManager.saveRows, the list is not checked for null or emptiness here.
        photosConnector.insertPhotos(arrayList, key);
    }

    @Override
    public void saveOptions(Context context, LinkedHashMap<String, String> sourceList) {

    }

    @Override
    public String loadString(Context context, String key, boolean isBackup) {
        return null;
    }

    @Override
    public ArrayList<Object> loadRows(Context context, String where) {
        return null;
    }

    @Override
    public HashMap<String, Object> stockRowToMap(Context context, GetStocksRowObject gsrObj) {
        return null;
    }

    @Override
    public LinkedHashMap<String, String> loadOptions(Context context) {
        return null;
    }

    @Override
    public Object loadValue(Context context, String key, String value) {
        if (photosConnector == null)
            photosConnector = new TcCarPhotosDB(context);
        photosConnector.openWritable();
        // The key and value are handed to findPhoto unchanged and its result is returned as a
        // plain Object.
        return photosConnector.findPhoto(key, value);
    }

    @Override
    public String serializeMap(Context context, HashMap<String, Object> stockDetailsMap) {
        return null;
    }

    @Override
    public void saveValue(Context context, String key, String value) {

    }

    @Override
    public void saveSourceOptions(Context context, LinkedHashMap<String, String> sourceOptions) {

    }

    @Override
    public ArrayList<Object> loadRowsByKey(Context context, String key) {
        if (photosConnector == null)
            photosConnector = new TcCarPhotosDB(context);
        photosConnector.openWritable();
        // The key is passed through as a stock id and the connector's list is returned unchanged.
        return photosConnector.getPhotosByStockId(key);
    }

    @Override
    public LinkedHashMap<String, String> loadSourceOptions(Context context) {
        return null;
    }

    @Override
    public void updateValue(Context context, String key, String value) {

    }

    @Override
    public GetStocksRowObject loadLastStock(Context context) {
        return null;
    }

    @Override
    public void deleteValue(Context context, String key) {

    }

    @Override
    public void replaceValue(Context context, String key, String value) {

    }

    @Override
    public void clearStocks(Context context) {

    }

    @Override
    public void deleteStocksByKey(Context context, String key) {
        if (photosConnector == null)
            photosConnector = new TcCarPhotosDB(context);
        photosConnector.openWritable();
        // StockListCacheManager.deleteOptionsByKey calls this with a quoted where fragment such as
        // StockId='42', which reaches deletePhotos unchanged.
        photosConnector.deletePhotos(key);
    }

    @Override
    public void clearOptions(Context context) {

    }

    @Override
    public void deleteOptionsByKey(Context context, String key) {

    }

    @Override
    public void clearValue(Context context, String key) {

    }

    @Override
    public GetStockDetailsObject loadStockDetails(Context context, String key) {
        return null;
    }
}
