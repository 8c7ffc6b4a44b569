/*
 * Keeps the local stock list in a database through a lazily created TcStockDB connector and serves
 * it behind the ILocalDataCache interface. Stock rows are keyed two ways: a key ending in "A"
 * names a locally created row by its _id plus that suffix (row 42 becomes "42A"), while any other
 * key is matched against the StockId column. Edits follow one pattern: copy the current row into
 * the backup table, delete it, change fields, reinsert it, and drop the key's cached details from
 * the stock detail cache. Every method that switches the shared connector into backup mode resets
 * it in a finally block, so later calls read the main table.
 */
package com.evraro.localdatautils;

import android.content.Context;
import android.database.DatabaseUtils;
import android.util.Log;

import com.evraro.autobiz.fragments.CurrentStockFragment;
import com.evraro.autobiz.stockdetails.GetStockDetailsObject;
import com.evraro.autobiz.stockdetails.GetStocksRowObject;
import com.evraro.interfaces.ILocalDataCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class StockListCacheManager implements ILocalDataCache {

    /**
     * Created on the first call that needs it, from that call's context, and then reused; each
     * method calls openWritable before using it.
     */
    private TcStockDB stocksConnector;

    /**
     * Turns any value into a single-quoted SQL literal with inner quotes doubled, so keys can be
     * spliced into where clauses; a null value becomes the literal 'null'.
     */
    private static String quote(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Copies the stock into the backup table, replacing any older backup of that key, and leaves
     * the connector on the main table whatever happens.
     */
    private void backUpStock(String key, GetStocksRowObject stockObj) {
        // While set, the getStocks, deleteStocks and insertStock calls below act on the backup
        // table rather than the main one.
        stocksConnector.setBackupMode(true);
        try {
            ArrayList<Object> backupStocksList = stocksConnector.getStocks("StockId = " + quote(key));
            if (backupStocksList != null && backupStocksList.size() != 0) {
                stocksConnector.deleteStocks("StockId=" + quote(key));
            }
            stocksConnector.insertStock(stockObj);
        } finally {
            stocksConnector.setBackupMode(false);
        }
    }

    @Override
    public long insertStock(Context context, GetStocksRowObject carObj) {
        if (stocksConnector == null)
            stocksConnector = new TcStockDB(context);
        stocksConnector.openWritable();
        // The returned number is used in serializeMap as the new row's _id when it builds an "A"
        // key.
        return stocksConnector.insertStock(carObj);
    }

    @Override
    public GetStocksRowObject loadStock(Context context, String columnKey, boolean isBackup) {
        if (stocksConnector == null)
            stocksConnector = new TcStockDB(context);
        stocksConnector.openWritable();
        // Only switches to the backup table when asked; the finally below resets the mode either
        // way.
        if (isBackup) stocksConnector.setBackupMode(true);
        ArrayList<Object> stockList;
        try {
            stockList = stocksConnector.getStocks("StockId = " + quote(columnKey));
        } finally {
            stocksConnector.setBackupMode(false);
        }
        // Takes the first match; with no match, or a null list, the caller gets null.
        if (stockList != null && stockList.size() > 0) {
            return (GetStocksRowObject) stockList.get(0);
        }
        return null;
    }

    @Override
    public void clearAll(Context context) {
        if (stocksConnector == null)
            stocksConnector = new TcStockDB(context);
        stocksConnector.openWritable();
        stocksConnector.clearCatalogTables();
    }

    @Override
    public void saveStockDetails(Context context, GetStockDetailsObject gsdObj) {
    }

    @Override
    public void deleteStock(Context context, String where) {
        if (stocksConnector == null)
            stocksConnector = new TcStockDB(context);
        stocksConnector.openWritable();
        // The where clause is passed through as given, so the caller must quote any values itself.
        stocksConnector.deleteStocks(where);
    }

    @Override
    public void saveRows(Context context, ArrayList<Object> arrayList) {
        if (stocksConnector == null)
            stocksConnector = new TcStockDB(context);
        stocksConnector.openWritable();
        // A null or empty list is skipped without calling the connector's insert.
        if (arrayList != null && arrayList.size() > 0) {
            stocksConnector.insertStocks(arrayList);
        }
    }

    @Override
    public void saveRowsForKey(Context context, ArrayList<Object> arrayList, String key) {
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
        if (stocksConnector == null)
            stocksConnector = new TcStockDB(context);
        stocksConnector.openWritable();
        // As in deleteStock, the where clause goes to the connector unchanged.
        return stocksConnector.getStocks(where);
    }

    /**
     * Builds the field map for an edit form from the stock detail cache entry belonging to a stock
     * row.
     */
    @Override
    public HashMap<String, Object> stockRowToMap(Context context, GetStocksRowObject gsrObj) {
        HashMap<String, Object> stockDetailsMap = new HashMap<String, Object>();
        GetStockDetailsObject stockDetailsObj;
        ILocalDataCache stockDetailCacheMgr = LocalDBCache.getStockDetailCache();

        int stockStatus = gsrObj.getStatus();
        // Status 2 is what this class sets on edited server stocks; their details are stored under
        // the plain StockId, which is also put into the map, and its presence is what makes
        // serializeMap treat the map as an edit. Other stocks have their details looked up under
        // the id with an A appended, so "42" looks up "42A".
        if (stockStatus == 2) {
            stockDetailsObj = stockDetailCacheMgr.loadStockDetails(context, gsrObj.getStockId());
            stockDetailsMap.put("StockId", gsrObj.getStockId());
        } else {
            stockDetailsObj = stockDetailCacheMgr.loadStockDetails(context, gsrObj.getStockId() + "A");
        }
        // ModelYear is added only when details were found; otherwise the map is empty, apart from
        // StockId in the status 2 case.
        if (stockDetailsObj != null) {
            stockDetailsMap = stockDetailsObj.addDetailsToMap(stockDetailsMap);
            stockDetailsMap.put("ModelYear", gsrObj.getMakeYear());
        }
        return stockDetailsMap;
    }

    @Override
    public LinkedHashMap<String, String> loadOptions(Context context) {
        return null;
    }

    @Override
    public Object loadValue(Context context, String key, String value) {
        return null;
    }

    /**
     * Saves a map of form fields as a stock row plus its details and returns the key the details
     * were stored under, or null if the stock to edit is not stored or anything throws.
     */
    @Override
    public String serializeMap(Context context, HashMap<String, Object> stockDetailsMap) {
        GetStocksRowObject gsrObj = null;
        GetStocksRowObject savedGsrObj;
        int insertFlag = 0;
        String stockIdToReturn = null;
        try {
            gsrObj = new GetStocksRowObject();
            ILocalDataCache stockDetailCacheMgr = LocalDBCache.getStockDetailCache();
            ILocalDataCache makeModelVersionCacheMgr = LocalDBCache.getMakeModelVersionCache();

            // A name from the map wins; otherwise the make-model-version cache resolves the map's
            // VersionId to a name.
            if (stockDetailsMap.get("stockName") != null) {
                gsrObj.setCarName((String.valueOf(stockDetailsMap.get("stockName"))));
            } else {
                gsrObj.setCarName(makeModelVersionCacheMgr.loadString(context, (String) stockDetailsMap.get("VersionId"), false));
            }
            gsrObj.setColor((String) stockDetailsMap.get("ExteriorColor"));
            gsrObj.setKms((String) stockDetailsMap.get("Kms"));
            gsrObj.setPrice((String) stockDetailsMap.get("AskingPrice"));
            gsrObj.setIsBooked(false);
            gsrObj.setIsSychronizedCW(false);

            gsrObj.setCarImage("http://");

            if (stockDetailsMap.get("stockName") != null)
                gsrObj.setMakeYear(String.valueOf(stockDetailsMap.get("ModelYear")));
            else
                gsrObj.setMakeYear(String.valueOf(stockDetailsMap.get("ModelYear")));

            // Defaults for a fresh row; the edit path below overwrites status, name, flags, image
            // and StockId from the stored row.
            gsrObj.setStatus(1);
            // Every status change in this class also clears the static isSyncRunning flag on
            // CurrentStockFragment.
            CurrentStockFragment.isSyncRunning = false;
            // The update time is one fixed constant, the same value every edit path in this class
            // writes.
            gsrObj.setUpdateTime(100101130000L);
            gsrObj.setPlatformId((String) stockDetailsMap.get("PlatformId"));
            gsrObj.setIsActive("True");
            gsrObj.setStatusId("1");

            gsrObj.setUploadToCw((String) stockDetailsMap.get("UploadCW"));

            if (stocksConnector == null)
                stocksConnector = new TcStockDB(context);
            stocksConnector.openWritable();
            //It's a new stock object
            String stockId;
            // No StockId means a brand-new stock: the insert's returned id plus A becomes both the
            // details key and the return value, so id 7 gives "7A".
            if (!stockDetailsMap.containsKey("StockId")) {
                long id = stocksConnector.insertStock(gsrObj);
                GetStockDetailsObject gsdObj = new GetStockDetailsObject(stockDetailsMap, gsrObj);
                gsdObj.setStockId(id + "A");
                stockDetailCacheMgr.saveStockDetails(context, gsdObj);
                stockIdToReturn = id + "A";
                return stockIdToReturn;
            }

            String stockIdWithSuffix = null;
            //Local to local mode
            if (((String) stockDetailsMap.get("StockId")).contains("A")) {
                insertFlag = 1;
                stockIdWithSuffix = (String) stockDetailsMap.get("StockId");
            }

            //fetch stock to be edited and old stockDetails object
            ArrayList<Object> stocksList;
            if (insertFlag != 0) {
                stockId = stockIdWithSuffix.substring(0, stockIdWithSuffix.lastIndexOf("A"));
                stocksList = stocksConnector.getStocks("_id = " + quote(stockId));
            } else {
                stocksList = stocksConnector.getStocks("StockId = " + quote(stockDetailsMap.get("StockId")));
            }

            // Nothing stored under the key means there is nothing to edit, so null is returned and
            // no row is written.
            if (stocksList != null && stocksList.size() > 0)
                savedGsrObj = (GetStocksRowObject) stocksList.get(0);
            else {
                return null;
            }

            // Details come from the new form values, while booking, sync, image, name, status id
            // and StockId are carried over from the stored row.
            GetStockDetailsObject gsdObj = new GetStockDetailsObject(stockDetailsMap, gsrObj);
            gsrObj.setIsBooked(savedGsrObj.isIsBooked());
            gsrObj.setIsSychronizedCW(savedGsrObj.isSychronizedCW());
            gsrObj.setCarImage(savedGsrObj.getCarImage());
            gsrObj.setStatus(2);
            CurrentStockFragment.isSyncRunning = false;
            gsrObj.setCarName(savedGsrObj.getCarName());
            gsrObj.setStatusId(savedGsrObj.getStatusId());
            gsrObj.setStockId(savedGsrObj.getStockId());
            gsrObj.setUpdateTime(100101130000L);
            // A local stock is deleted and reinserted with status 1, which yields a new _id, so
            // its details are removed under the old key and saved again under the new id plus A,
            // which is returned.
            if (insertFlag != 0) {
                stocksConnector.deleteStocks("_id=" + quote(stockIdWithSuffix.substring(0, stockIdWithSuffix.lastIndexOf("A"))));
                gsrObj.setStatus(1);
                CurrentStockFragment.isSyncRunning = false;
                long id = stocksConnector.insertStock(gsrObj);
                stockDetailCacheMgr.deleteValue(context, stockIdWithSuffix);
                gsdObj.setStockId(id + "A");
                stockDetailCacheMgr.saveStockDetails(context, gsdObj);
                stockIdToReturn = id + "A";
            } else {
                // A server stock keeps its StockId: the row is replaced, its details are rewritten
                // under the same key, and that key is returned.
                stocksConnector.deleteStocks("StockId=" + quote(savedGsrObj.getStockId()));
                stocksConnector.insertStock(gsrObj);
                stockDetailCacheMgr.deleteValue(context, savedGsrObj.getStockId());
                gsdObj.setStockId(savedGsrObj.getStockId());
                stockDetailCacheMgr.saveStockDetails(context, gsdObj);
                stockIdToReturn = savedGsrObj.getStockId();
                //keep the previous version of the stock in the backup table
                try {
                    // The pre-edit row is copied to the backup table only after the edit is saved;
                    // a failure here is just logged, so the call still returns the key.
                    stocksConnector.setBackupMode(true);
                    stocksConnector.deleteStocks("StockId=" + quote(savedGsrObj.getStockId()));
                    stocksConnector.insertStock(savedGsrObj);
                } catch (Exception e) {
                    Log.w("StockListCacheManager", "Could not keep previous stock version", e);
                } finally {
                    stocksConnector.setBackupMode(false);
                }
            }

        } catch (Exception e) {
            // Any exception during the save yields null, even when some rows were already written.
            return null;
        }
        return stockIdToReturn;
    }

    @Override
    public GetStocksRowObject loadLastStock(Context context) {
        if (stocksConnector == null)
            stocksConnector = new TcStockDB(context);
        stocksConnector.openWritable();
        return stocksConnector.getLatestStock();
    }

    @Override
    public void deleteValue(Context context, String key) {
    }

    @Override
    public void deleteStocksByKey(Context context, String key) {
    }

    @Override
    public void clearStocks(Context context) {
        if (stocksConnector == null)
            stocksConnector = new TcStockDB(context);
        stocksConnector.openWritable();
        stocksConnector.clearLocationAndDriverTables();
    }

    @Override
    public void clearOptions(Context context) {
        if (stocksConnector == null)
            stocksConnector = new TcStockDB(context);
        stocksConnector.openWritable();
        stocksConnector.ensureWritableDatabase();
    }

    @Override
    public GetStockDetailsObject loadStockDetails(Context context, String stockId) {
        return null;
    }

    /**
     * Restores a stock from its backup copy: if a backup exists under the key, both the backup and
     * the current row are deleted, the key's cached details and photos are removed, and the backup
     * row is reinserted into the main table. With no backup nothing changes.
     */
    @Override
    public void deleteOptionsByKey(Context context, String key) {
        if (stocksConnector == null)
            stocksConnector = new TcStockDB(context);
        stocksConnector.openWritable();
        stocksConnector.setBackupMode(true);
        ArrayList<Object> stocksList;
        try {
            stocksList = stocksConnector.getStocks("StockId = " + quote(key));
        } finally {
            stocksConnector.setBackupMode(false);
        }
        if (stocksList != null && stocksList.size() > 0) {
            ILocalDataCache stockDetailsCacheMgr = LocalDBCache.getStockDetailCache();
            ILocalDataCache stockPhotosCacheMgr = LocalDBCache.getStockPhotoCache();
            GetStocksRowObject gsrObj = (GetStocksRowObject) stocksList.get(0);
            // The backup row is removed first so the restore leaves no copy behind, and backup
            // mode is reset before the main-table delete.
            stocksConnector.setBackupMode(true);
            try {
                stocksConnector.deleteStocks("StockId=" + quote(key));
            } finally {
                stocksConnector.setBackupMode(false);
            }
            stocksConnector.deleteStocks("StockId=" + quote(key));
            stockDetailsCacheMgr.deleteValue(context, key);
            // The photos cache receives a full quoted where fragment as its key.
            stockPhotosCacheMgr.deleteStocksByKey(context, "StockId=" + quote(key));
            stocksConnector.insertStock(gsrObj);
        }
    }

    /**
     * Sets the featured flag of a stock found by StockId, backing up the old row first and marking
     * it status 2; a null value toggles the current flag, so "true" becomes "false" and anything
     * else becomes "true".
     */
    @Override
    public void saveValue(Context context, String key, String value) {
        if (stocksConnector == null)
            stocksConnector = new TcStockDB(context);
        stocksConnector.openWritable();
        GetStocksRowObject stockObj = null;
        ArrayList<Object> stockList;
        String updateKey;
        String updateKeyId;
        //fetch stock  object
        if (key != null && key.endsWith("A")) {
            updateKey = key;
            updateKeyId = updateKey.substring(0, updateKey.lastIndexOf("A"));
            stocksConnector.getStocks("_id = " + quote(updateKeyId));
            return;
        } else {
            stockList = stocksConnector.getStocks("StockId = " + quote(key));
        }

        if (stockList != null && stockList.size() > 0)
            stockObj = (GetStocksRowObject) stockList.get(0);

        if (stockObj != null) {
            if (key != null && key.endsWith("A")) {
                updateKey = key;
                updateKeyId = updateKey.substring(0, updateKey.lastIndexOf("A"));
                stocksConnector.deleteStocks("_id=" + quote(updateKeyId));
                stockObj.setFeatured(value);
                stockObj.setUpdateTime(100101130000L);
                stocksConnector.insertStock(stockObj);
            } else {
                // The backup is taken before the delete so the pre-edit row survives in the backup
                // table.
                backUpStock(key, stockObj);
                stocksConnector.deleteStocks("StockId=" + quote(key));
                if (value == null)
                    if ("true".equalsIgnoreCase(stockObj.getFeatured())) {
                        value = "false";
                    } else {
                        value = "true";
                    }
                stockObj.setFeatured(value);
                stockObj.setStatus(2);
                CurrentStockFragment.isSyncRunning = false;
                stockObj.setUpdateTime(100101130000L);
                stocksConnector.insertStock(stockObj);
                // Dropping the cached details means they are not served stale for the changed row.
                LocalDBCache.getStockDetailCache().deleteValue(context, key);

            }

        }
    }

    @Override
    public void saveSourceOptions(Context context, LinkedHashMap<String, String> sourceOptions) {
    }

    @Override
    public ArrayList<Object> loadRowsByKey(Context context, String key) {
        return null;
    }

    @Override
    public LinkedHashMap<String, String> loadSourceOptions(Context context) {
        return null;
    }

    /**
     * Sets the upload flag of a stock found by StockId after backing it up; a null value is the
     * current sync state inverted, so a synchronized stock gets "false" and an unsynchronized one
     * "true".
     */
    @Override
    public void updateValue(Context context, String key, String value) {
        if (stocksConnector == null)
            stocksConnector = new TcStockDB(context);
        stocksConnector.openWritable();
        String stockIdValueToUpdate = key;
        if (stockIdValueToUpdate != null && stockIdValueToUpdate.endsWith("A")) {
            String stockIdValueToUpdateId = stockIdValueToUpdate.substring(0, stockIdValueToUpdate.lastIndexOf("A"));
            stocksConnector.getStocks("_id = " + quote(stockIdValueToUpdateId));
        } else {
            ArrayList<Object> stocksList;
            String syncKey = key;
            GetStocksRowObject stockObj = null;
            stocksList = stocksConnector.getStocks("StockId = " + quote(syncKey));

            if (stocksList != null && stocksList.size() > 0)
                stockObj = (GetStocksRowObject) stocksList.get(0);

            if (stockObj != null) {
                if (syncKey != null && syncKey.endsWith("A")) {
                    syncKey = key;
                    String syncKeyId = syncKey.substring(0, syncKey.lastIndexOf("A"));
                    stocksConnector.deleteStocks("_id=" + quote(syncKeyId));
                    stockObj.setUploadToCw("true");
                    stockObj.setUpdateTime(100101130000L);
                    stocksConnector.insertStock(stockObj);
                } else {
                    backUpStock(syncKey, stockObj);
                    stocksConnector.deleteStocks("StockId=" + quote(syncKey));
                    if (value == null)
                        if (stockObj.isSychronizedCW()) {
                            value = "false";
                        } else {
                            value = "true";
                        }
                    stockObj.setUploadToCw(value);
                    stockObj.setStatus(2);
                    CurrentStockFragment.isSyncRunning = false;
                    stockObj.setUpdateTime(100101130000L);
                    stocksConnector.insertStock(stockObj);
                    LocalDBCache.getStockDetailCache().deleteValue(context, key);

                }

            }
        }


    }

    /**
     * Replaces the status id of a stock found by StockId with the given value, using the same back
     * up, delete, reinsert and drop-details steps, and marks it status 2.
     */
    @Override
    public void replaceValue(Context context, String key, String value) {
        if (stocksConnector == null)
            stocksConnector = new TcStockDB(context);
        stocksConnector.openWritable();
        String stockIdValueToUpdate = key;
        if (stockIdValueToUpdate != null && stockIdValueToUpdate.endsWith("A")) {
            String stockIdValueToUpdateId = stockIdValueToUpdate.substring(0, stockIdValueToUpdate.lastIndexOf("A"));
            stocksConnector.getStocks("_id = " + quote(stockIdValueToUpdateId));
        } else {
            ArrayList<Object> stocksList;
            String syncKey = key;
            GetStocksRowObject stockObj = null;
            stocksList = stocksConnector.getStocks("StockId = " + quote(syncKey));

            if (stocksList != null && stocksList.size() > 0)
                stockObj = (GetStocksRowObject) stocksList.get(0);

            if (stockObj != null) {
                backUpStock(syncKey, stockObj);
                stocksConnector.deleteStocks("StockId=" + quote(syncKey));
                stockObj.setStatusId(value);
                stockObj.setStatus(2);
                CurrentStockFragment.isSyncRunning = false;
                stockObj.setUpdateTime(100101130000L);
                stocksConnector.insertStock(stockObj);
                LocalDBCache.getStockDetailCache().deleteValue(context, key);

            }
        }

    }

    /**
     * Keys ending in A delete the local row by _id outright, while other keys keep the row but
     * back it up and reinsert it with status 0; either way the key's cached details are removed,
     * and an unknown key changes nothing.
     */
    @Override
    public void clearValue(Context context, String key) {
        if (stocksConnector == null)
            stocksConnector = new TcStockDB(context);
        stocksConnector.openWritable();
        ArrayList<Object> stocksList;
        String syncKey = key;
        //fetch stock  object
        if (syncKey != null && syncKey.endsWith("A")) {
            String syncKeyId = syncKey.substring(0, syncKey.lastIndexOf("A"));
            stocksList = stocksConnector.getStocks("_id = " + quote(syncKeyId));
        } else {
            stocksList = stocksConnector.getStocks("StockId = " + quote(syncKey));
        }
        GetStocksRowObject stockObj = null;
        if (stocksList != null && stocksList.size() > 0)
            stockObj = (GetStocksRowObject) stocksList.get(0);

        if (stockObj != null) {

            if (syncKey != null && syncKey.endsWith("A")) {
                String syncKeyId = syncKey.substring(0, syncKey.lastIndexOf("A"));
                stocksConnector.deleteStocks("_id=" + quote(syncKeyId));
            } else {
                backUpStock(syncKey, stockObj);
                stocksConnector.deleteStocks("StockId=" + quote(syncKey));
                stockObj.setStatus(0);
                CurrentStockFragment.isSyncRunning = false;
                stockObj.setUpdateTime(100101130000L);
                stocksConnector.insertStock(stockObj);
            }
            LocalDBCache.getStockDetailCache().deleteValue(context, key);

        }


    }
}
