/*
 * Runs background synchronisation for a car-stock app. A consumer thread, started once per queue
 * from onHandleWork, takes jobs off the application's shared data queue and dispatches each job by
 * its string tag to a stock, test-drive slot, follow-up or inquiry sync. A stock sync first
 * refreshes a page of stocks into the local list cache. It then pushes rows with a pending local
 * status (0, 1 or 2) to the server, pulls newer server changes, and reports through the
 * "StockSyncRotate" and "StockSync" broadcasts. State is shared through static fields: syncQueue,
 * stockParams, and the isReset, isRefresh and isStockUpdated flags on CurrentStockFragment, which
 * callers set before a job and this code reads and clears. When auto refresh is on, every stock
 * sync ends by posting another one to the main looper 15 seconds later.
 */
package com.evraro.localdatautils;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.enquirydetails.EnquiryFilterMap;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;
import com.evraro.autobiz.fragments.CurrentStockFragment;
import com.evraro.autobiz.restwebservice.RestFulMethods;
import com.evraro.autobiz.stockdetails.GetStockPhotosRow;
import com.evraro.autobiz.stockdetails.GetStocksRowObject;
import com.evraro.autobiz.stockdetails.StockFilterMap;
import com.evraro.autobiz.utils.Directory;
import com.evraro.autobiz.utils.SetGetParam;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.interfaces.IDataObj;
import com.evraro.interfaces.ILocalDataCache;
import com.evraro.interfaces.IWebService;
import com.evraro.json.Parser;
import com.evraro.json.TDSlot;
import com.evraro.uploadimage.ImageUploader;
import com.evraro.uploadimage.Listener.EventListener;
import com.evraro.webservice.WebService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;

import javax.annotation.Nonnull;

public class DataService extends JobIntentService{
    /**
     * Null until scheduleStockSyncRetry first runs, after which it is replaced on each call. The
     * finally block of a stock sync removes the pending post from the latest instance before a new
     * one is made, so with auto refresh on only one delayed stock sync waits at a time.
     */
    Handler syncHandler;
    private static final String TAG	= DataService.class.getSimpleName();
    /**
     * Static, so it is shared by every service instance. It is read only on the refresh path of a
     * stock sync, where each getter becomes one entry of the request map, so callers must fill it
     * before requesting a refresh.
     */
    public static SetGetParam stockParams = new SetGetParam();
    /**
     * JobIntentService needs the same job id on every enqueueWork call for this service class.
     */
    private static final int JOB_ID = 101;
    /**
     * Replaced by a fresh map on each onHandleWork. The consumer thread reads this field directly,
     * so the page bounds it sends come from the latest map, which holds only what this class sets
     * into it.
     */
    private StockFilterMap mFilters;
    /**
     * Set when a reset is applied and consumed by the first non-refresh fetch after it, so cached
     * options are cleared once per reset on that path.
     */
    private boolean flag = false;

    /**
     * Posted on the main looper by scheduleStockSyncRetry. Stock syncs still waiting are dropped
     * first, so the queue then holds only this one stock sync besides other waiting jobs.
     */
    Runnable stockSyncTask = new Runnable() {

        @Override
        public void run() {

            IDataObj dataObj = new DataObj();
            dataObj.setData("StockSync");

            BlockingQueue<IDataObj> queue = ApplicationTradingCars.getInstance().getDataQueue();
            for (Iterator<IDataObj> it = queue.iterator(); it.hasNext(); ) {
                if ("StockSync".equals(it.next().getData()))
                    it.remove();
            }
            queue.offer(dataObj);

        }
    };
    /**
     * Static and compared by identity in onHandleWork, so a second consumer thread starts only
     * when the application hands out a different queue object.
     */
    static BlockingQueue<IDataObj> syncQueue;
    /**
     * Loops forever. take blocks until a job arrives, and every Exception, including an interrupt,
     * is swallowed, so one failing job never ends the thread. Jobs run strictly one after another
     * on this thread.
     */
    Runnable queueConsumer = new Runnable() {

        @Override
        public void run() {

            // A local copy is taken once, so if onHandleWork later swaps syncQueue this thread
            // keeps draining the old queue while the new queue gets its own thread.
            final BlockingQueue<IDataObj> queue = syncQueue;
            while (true) {
                try {
                    IDataObj job = queue.take();
                    if (job != null)
                        processSyncJob(job);
                } catch (Exception e) {
                }
            }

        }
    };


    /**
     * Handles a row whose local status is 0 by calling loadDataById with the session key and the
     * numeric stock id. On a success status the stock is removed from the list, detail and photo
     * caches. On a null response nothing changes, the row keeps status 0, and it is tried again on
     * the next sync. A non-numeric id makes Integer.parseInt throw, which ends the pending-row
     * loop in processSyncJob.
     */
    private String syncDeletedStock(GetStocksRowObject stockObj) {
        String str = "";
        IWebService service = WebService.getService(this);
        String response = service.loadDataById(ApplicationTradingCars.getInstance().getKey(), Integer.parseInt(stockObj.getStockId()));
        if(response != null)
        {
            String responseStatus = Parser.parseResponseStatus(response);
            if(Parser.isSuccessStatus(responseStatus))
            {
                LocalDBCache.getStockListCache().deleteStock(this, "StockId = "+toSqlLiteral(stockObj.getStockId()));
                LocalDBCache.getStockDetailCache().deleteValue(this, stockObj.getStockId());
                LocalDBCache.getStockPhotoCache().deleteStocksByKey(this, "StockId="+toSqlLiteral(stockObj.getStockId()));
            }
            else{
                // On a failure status the list and detail rows are dropped, and the row is
                // reinserted as status 3 so later syncs stop retrying it. Its photo rows are left
                // in place.
                LocalDBCache.getStockListCache().deleteStock(this, "StockId = "+toSqlLiteral(stockObj.getStockId()));
                LocalDBCache.getStockDetailCache().deleteValue(this, stockObj.getStockId());

                stockObj.setStatus(3);
                CurrentStockFragment.isStockUpdated = true;
                LocalDBCache.getStockListCache().insertStock(this, stockObj);

                // The "<br>"-prefixed text is appended by the caller to the error report sent with
                // the StockSync broadcast.
                str= "<br>"+stockObj.getStockId()+" - Failed to Delete stock - "+Parser.parseMessage(response);
                logMessage("syncDeletedStock(): ID="+stockObj.getStockId()+" - Failed to Delete stock - "+Parser.parseMessage(response));
            }
        }
        return str;
    }

    @Override
    public void onCreate() {

        super.onCreate();

    }

    @Override
    public void onDestroy() {

        Log.d(TAG, "Service on destroy");
        super.onDestroy();
        stopSelf();
    }

    /**
     * Only enqueues the intent. The work itself arrives in onHandleWork, which starts the consumer
     * thread that does the syncing.
     */
    public static void startSync(Context context, Intent work) {
        enqueueWork(context, DataService.class, JOB_ID, work);
    }

    /**
     * The flags must be set before the job is queued, because the consumer thread reads them as
     * soon as it takes the job.
     */
    public void requestStockSync(boolean isReset, boolean isRefresh) {

        CurrentStockFragment.isRefresh = isRefresh;
        CurrentStockFragment.isReset = isReset;

        IDataObj dataObj = new DataObj();
        dataObj.setData("StockSync");
        ApplicationTradingCars.getInstance().getDataQueue().offer(dataObj);

    }

    /**
     * Unknown tags fall through and are ignored. Only the StockSync branch broadcasts results and
     * schedules a retry. The other three tags run one call each and report nothing.
     */
    public void processSyncJob(IDataObj dataObj) {

        String errorMSG = "";

        if ("StockSync".equals(dataObj.getData())) {

            try {

                if (isNetworkAvailable()) {

                    // Notify listeners that a stock sync is starting
                    Intent intent = new Intent();
                    intent.setAction("StockSyncRotate");
                    sendBroadcast(intent);

                    IWebService service = WebService.getService(this);
                    ILocalDataCache cache = LocalDBCache.getStockListCache();
                    ILocalDataCache fCache = LocalDBCache.getStockDetailCache();
                    ILocalDataCache phCache = LocalDBCache.getStockPhotoCache();
                    ArrayList<Object> stkobj = new ArrayList<>();


                    // Runs before the fetch, so rows marked for removal (status 4) are gone before
                    // new rows are saved.
                    purgeCompletedStocks();
                    // Paging and refresh state live on DataObj. For any other IDataObj, obj stays
                    // null and the page fetch below is skipped.
                    DataObj obj = null;
                    if (dataObj instanceof DataObj)
                        obj = (DataObj) dataObj;

                    // A reset clears cached options, forces a refresh and restarts paging at rows
                    // 1 to 20. flag carries the reset forward to the non-refresh branch.
                    if (CurrentStockFragment.isReset) {
                        cache.clearOptions(this);
                        obj.requestRefresh();
                        obj.setStartIndex(1);
                        obj.setEndIndex(20);
                        flag = true;
                        CurrentStockFragment.isReset = false;
                    }

                    if (obj != null && (obj.isNeedRefresh() || obj.isLoadMore())) {

                        String response;
                        // The refresh path builds its request from every stockParams filter. The
                        // other path reuses mFilters and changes only its page bounds.
                        if (CurrentStockFragment.isRefresh) {
                            HashMap<String, Object> map = new HashMap<>();

                            if (CurrentStockFragment.isReset) {
                                cache.clearOptions(this);
                                CurrentStockFragment.isReset = false;
                            }

                            map.put("FromIndex", obj.getStartIndex());
                            map.put("ToIndex", obj.getEndIndex());
                            map.put("MakeId", stockParams.getMakeId());
                            map.put("ModelId", stockParams.getModelId());
                            map.put("VersionId", stockParams.getVersionId());
                            map.put("MinPrice", stockParams.getMinPrice());
                            map.put("MaxPrice", stockParams.getMaxPrice());
                            map.put("MakeYear", stockParams.getYear());
                            map.put("MinKms", stockParams.getMinKm());
                            map.put("MaxKms", stockParams.getMaxKm());
                            map.put("StockStatus", stockParams.getStatus());
                            map.put("UploadedToCW", stockParams.getUploadedEvraro());
                            // CarName and SourceName are always sent empty on this path.
                            map.put("CarName","");
                            map.put("SourceName", "");
                            response = service.fetchPageWithParams(ApplicationTradingCars.getInstance().getKey(), map);
                        } else {
                            mFilters.set("FromIndex", obj.getStartIndex());
                            mFilters.set("ToIndex", obj.getEndIndex());
                            // The first non-refresh fetch after a reset clears cached options
                            // once, then flag goes back to false.
                            if (flag) {
                                cache.clearOptions(this);
                                CurrentStockFragment.isRefresh = false;
                                flag = false;
                            }

                            response = service.fetchPageWithParams(ApplicationTradingCars.getInstance().getKey(), mFilters.getMap());

                        }

                        ApplicationTradingCars.getInstance().clearCache();

                            if (response != null) {


                                // A response with 'r' as third character ends the sync here
                                int test1 = response.charAt(2);
                                if (test1 == 'r') {
                                    // The finally block still runs after this return, so the retry
                                    // is still scheduled and the StockSync broadcast still goes
                                    // out. A response shorter than three characters makes charAt
                                    // throw, which is reported as a connection error.
                                    return;
                                }
                                // The parsed rows go to saveRows in one call. A null parse leaves
                                // the cache untouched and records the app as not synced.
                                ArrayList<Object> foundStocks = Parser.parseTableObjects(response, GetStocksRowObject.class);
                                if (foundStocks != null) {
                                    // The flag is true after rows were stored here, as syncStocks
                                    // sets it after its own inserts, and false when nothing parsed.
                                    SharedPrefs.setDefaultBooleanPref(this, "autobiz.isappsynced", true);
                                    cache.saveRows(this, foundStocks);
                                } else {
                                    SharedPrefs.setDefaultBooleanPref(this, "autobiz.isappsynced", false);
                                }

                            }
                    }


                    // Status below 3 marks a pending local change: 0 delete, 1 new, 2 modified.
                    // Each delete result is appended to errorMSG, so the report carries every
                    // failure.
                    ArrayList<Object> unsynced2 = cache.loadRows(this, "Status < 3");

                    if (unsynced2 != null && unsynced2.size() > 0) {

                        ApplicationTradingCars.getInstance().clearCache();

                        // Rows are handled in the order loadRows returns them. An exception from
                        // any row skips the rest of the loop and syncStocks, and adds the
                        // connection error line.
                        for (int i = 0; i < unsynced2.size(); i++) {

                            GetStocksRowObject stk = (GetStocksRowObject) unsynced2.get(i);

                            if (stk.getStatus() == 0)
                                errorMSG += syncDeletedStock(stk);
                            else if (1 == stk.getStatus())
                                syncNewlyAddedStock((GetStocksRowObject) stk);
                            else if (2 == stk.getStatus())
                                syncModifiedStock((GetStocksRowObject) stk);

                        }

                        // Runs only when at least one pending row existed, so with no local
                        // changes this job pulls no server-side updates beyond the page fetch
                        // above.
                        syncStocks(obj);
                    }

                } else {
                    // Replaces rather than appends, as nothing has run yet. Only the finally block
                    // follows.
                    errorMSG = "<br>" + getString(R.string.no_internet_connection);
                }

            } catch (Exception ex) {
                // Appends, so delete failures gathered before the exception stay in the report.
                errorMSG += "<br>CONNECTION ERROR";
            } finally {

                if (syncHandler != null && ApplicationTradingCars.getInstance().isAutoRefresh())
                    syncHandler.removeCallbacks(stockSyncTask);

                scheduleStockSyncRetry();

                Intent intent2 = new Intent();
                intent2.setAction("StockSync");
                // The errorRprt extra is attached only when something failed, so receivers can
                // treat its absence as success.
                if (errorMSG != null && errorMSG.length() > 0) {
                    intent2.putExtra("errorRprt", errorMSG);
                }

                sendBroadcast(intent2);
            }

        }
        else if ("TD_ScheduleSync".equals(dataObj.getData())) {
            syncScheduledRequests();
        } else if ("FllwUpSyncRQST".equals(dataObj.getData())) {
            syncFollowUps();
        }
        else if ("inquiriessync".equals(dataObj.getData())) {
            syncInquiries();
        }
    }

    /**
     * The first call for the application's data queue starts its one consumer; each call
     * replaces mFilters. The method returns right after, and the consumer keeps running on its
     * own.
     */
    @Override
    public void onHandleWork(@Nonnull Intent intent) {
        Log.d(TAG, "Service on start");
        // Replacing the map discards the page bounds set by earlier fetches, even while the
        // consumer thread may be using the old map.
        mFilters = new StockFilterMap();
        BlockingQueue<IDataObj> queue = ApplicationTradingCars.getInstance().getDataQueue();
        if (syncQueue != queue) {
            syncQueue = queue;
            new Thread(queueConsumer).start();
        }
    }

    /**
     * With no cached last-updated stock and a refresh or load-more request, this fetches a page
     * using mFilters. Otherwise, with a cached stock, it fetches changes since the last updated date and applies them by
     * IsActive: "False" removes the stock with its filters and photos, "True" replaces the row as
     * Status 3 stamped with the current time. The comparison is case-sensitive, and other values
     * are ignored.
     */
    private void syncStocks(DataObj dataObj) {

        String newResponse;

        ILocalDataCache cache = LocalDBCache.getStockListCache();
        GetStocksRowObject lastSyncedStock = cache.loadLastStock(this);
        ArrayList<Object> receivedStocks = null;

        // The page fetch happens only when the local list has no last stock, for example after
        // every row was deleted, and the job asked to refresh or load more.
        if (lastSyncedStock == null && dataObj != null && (dataObj.isLoadMore() || dataObj.isNeedRefresh())) {
            mFilters.set("FromIndex", dataObj.getStartIndex());
            mFilters.set("ToIndex", dataObj.getEndIndex());
            newResponse = WebService.getService(this).fetchPageWithParams(ApplicationTradingCars.getInstance().getKey(), mFilters.getMap());
            ApplicationTradingCars.getInstance().clearCache();
            if (newResponse != null) {
                logMessage("Get Stock Success");
                receivedStocks = Parser.parseTableObjects(newResponse, GetStocksRowObject.class);
                if (receivedStocks != null) {
                    SharedPrefs.setDefaultBooleanPref(this, "autobiz.isappsynced", true);
                    cache.saveRows(this, receivedStocks);
                }
            }
        } else if (lastSyncedStock != null) {
            // Runs before getLastUpdatedDate is read, because that value is what deleteRecordByKey
            // sends.
            lastSyncedStock.convertLongToDate();
            ApplicationTradingCars.getInstance().clearCache();
            newResponse = WebService.getService(this).deleteRecordByKey(ApplicationTradingCars.getInstance().getKey(), lastSyncedStock.getLastUpdatedDate());

            if (newResponse != null) {
                logMessage("Get Stock Updated Success");

                receivedStocks = Parser.parseTableObjects(newResponse, GetStocksRowObject.class);
            }

            if (receivedStocks != null) {
                SharedPrefs.setDefaultBooleanPref(this, "autobiz.isappsynced", true);


                ILocalDataCache fCache = LocalDBCache.getStockDetailCache();
                ILocalDataCache phCache = LocalDBCache.getStockPhotoCache();

                for (int i = 0; i < receivedStocks.size(); i++) {

                    GetStocksRowObject stockObj = (GetStocksRowObject) receivedStocks.get(i);
                    if ("False".equals(stockObj.getIsActive())) {
                        fCache.deleteValue(this, stockObj.getStockId());
                        phCache.deleteStocksByKey(this, "StockId=" + toSqlLiteral(stockObj.getStockId()));
                        cache.deleteStock(this, "StockId = " + toSqlLiteral(stockObj.getStockId()));
                    } else if ("True".equals(stockObj.getIsActive())) {
                        fCache.deleteValue(this, stockObj.getStockId());
                        // The detail, list and photo rows are all dropped before the reinsert, so
                        // an active stock comes back with no cached detail or photos.
                        cache.deleteStock(this, "StockId = " + toSqlLiteral(stockObj.getStockId()));
                        phCache.deleteStocksByKey(this, "StockId=" + toSqlLiteral(stockObj.getStockId()));
                        stockObj.setStatus(3);
                        CurrentStockFragment.isStockUpdated = true;
                        // Unlike syncModifiedStock, which uses a fixed value, this stamps the
                        // current time in shortDateFormat.
                        stockObj.setUpdateTime(LocalDataConstants.shortDateFormat.format(new Date()));
                        cache.insertStock(this, stockObj);
                    }

                }

            }

        }
    }

    /**
     * Makes a new main-looper Handler on each call and posts stockSyncTask after 15000 ms (15 s).
     * That task only requeues a job, so the network work stays on the consumer thread.
     */
    private void scheduleStockSyncRetry() {
        if (ApplicationTradingCars.getInstance().isAutoRefresh()) {
            syncHandler = new Handler(Looper.getMainLooper());
            syncHandler.postDelayed(stockSyncTask, 15000);
        }

    }

    // Logging is disabled.
    private void logMessage(String string) {
    }

    /**
     * Like logMessage, its body is empty, so errors passed from the follow-up, inquiry and
     * schedule syncs leave no trace.
     */
    private void logError(String msg, Throwable t) {
    }

    /**
     * sqlEscapeString wraps the text in single quotes and doubles any inside quote. For example,
     * 42 becomes '42' and O'Neil becomes 'O''Neil'. A null value goes through String.valueOf and
     * becomes 'null'.
     */
    private static String toSqlLiteral(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Handles a row with local status 1 by sending the map from stockRowToMap through
     * registerUser. A null response changes nothing, so the row stays pending. On a failure status
     * the local row is deleted with no reinsert, which removes the new stock from the device.
     */
    private void syncNewlyAddedStock(GetStocksRowObject stockObj) {
        IWebService service = WebService.getService(this);
        ILocalDataCache cache = LocalDBCache.getStockListCache();

        HashMap<String, Object> map = cache.stockRowToMap(this, stockObj);
        String response = service.registerUser(ApplicationTradingCars.getInstance().getKey(), map);

        if (response != null) {
            String responseStatus = Parser.parseResponseStatus(response);
            if (Parser.isSuccessStatus(responseStatus)) {

                // New rows are matched on the _id column against their current stock id, unquoted,
                // unlike the StockId filters elsewhere.
                cache.deleteStock(this, "_id = " + stockObj.getStockId());

                ILocalDataCache filtersDBCache = LocalDBCache.getStockDetailCache();
                filtersDBCache.deleteValue(this, stockObj.getStockId() + "A");

                // The temporary key is the local id plus "A", so local id 17 gives "17A". It must
                // be built before setStockId replaces the id with the server one returned by
                // parseResponseStockId.
                String tempStockId = stockObj.getStockId() + "A";
                String stockId = Parser.parseResponseStockId(response);

                stockObj.setStockId(stockId);
                stockObj.setStatus(3);
                CurrentStockFragment.isStockUpdated = true;
                cache.insertStock(this, stockObj);

                // Photos are sent under the new id before the photo rows under the temporary key
                // are deleted. Reversing the two would lose the unsent photos.
                syncStockPhotos(tempStockId, stockId);

                ILocalDataCache phCache = LocalDBCache.getStockPhotoCache();
                phCache.deleteStocksByKey(this, "StockId=" + toSqlLiteral(tempStockId));
                // The "true" check is case-sensitive here, while syncModifiedStock compares
                // UploadToCw ignoring case.
                if ("true".equals(stockObj.getUploadToCw())) {
                    IWebService srvc = WebService.getService(this);
                    String UplodResponse = srvc.queryStatusById(ApplicationTradingCars.getInstance().getKey(), Integer.parseInt(stockId));
                    logMessage("syncNewlyAddedStock().WebService.getService(this).uploadToCw() RESPONSE= " + UplodResponse);
                }

            } else {
                logMessage("syncNewlyAddedStock() ID= " + stockObj.getStockId() + " - Failed to Add Stock - " + Parser.parseMessage(response));
                cache.deleteStock(this, "_id = " + stockObj.getStockId());
            }
        }
    }

    /**
     * Handles a row with local status 2 against the previous copy loaded by loadStock. Field
     * changes go through registerUser only when stockRowToMap gives more than 3 entries. Then
     * featured, status id and UploadToCw changes are each sent on their own. A failed step
     * restores the old row. After a successful step the row is rewritten as status 3 only when no
     * field map was sent.
     */
    private void syncModifiedStock(GetStocksRowObject stockObj) {
        IWebService service = WebService.getService(this);
        ILocalDataCache cache = LocalDBCache.getStockListCache();
        ILocalDataCache phCache = LocalDBCache.getStockPhotoCache();
        String response=null;
        boolean status=false;

        GetStocksRowObject oldStockObj = cache.loadStock(this, stockObj.getStockId(), true);
        HashMap<String, Object> map = cache.stockRowToMap(this, stockObj);
        if (map != null && map.size() > 3) {
            map.put("StockId", stockObj.getStockId());
            response = service.registerUser(ApplicationTradingCars.getInstance().getKey(), map);

            // A null response here returns at once, leaving the row at status 2 and skipping the
            // featured, status and upload checks until the next sync.
            if (response == null) {
                return;
            }

            String responseStatus = Parser.parseResponseStatus(response);
            status = Parser.isSuccessStatus(responseStatus);
            if (status) {
                // Photo changes are sent only after the field update succeeds, and the photo rows
                // are then cleared whatever the photo calls returned.
                syncPhotos(stockObj.getStockId());
                phCache.deleteStocksByKey(this, "StockId=" + toSqlLiteral(stockObj.getStockId()));
            } else {
                String message = Parser.parseMessage(response);
                logMessage("ERROR: syncModifiedStock() ID= " + stockObj.getStockId() + " - Failed to Sync Stock " + (message != null ? "- " + Parser.parseMessage(response) : ""));
                cache.deleteStock(this, "StockId = " + toSqlLiteral(stockObj.getStockId()));
                cache.insertStock(this, oldStockObj);
            }

        }

        // Featured values are compared ignoring case, so old "True" and new "TRUE" send nothing,
        // while old "False" and new "true" call sendDataById.
        if (stockObj.getFeatured() != null && !stockObj.getFeatured().equalsIgnoreCase(oldStockObj.getFeatured()) || (oldStockObj.getFeatured() == null && "true".equalsIgnoreCase(stockObj.getFeatured()))) {


            if ("true".equalsIgnoreCase(stockObj.getFeatured())) {
                response = service.sendDataById(ApplicationTradingCars.getInstance().getKey(), Integer.parseInt(stockObj.getStockId()));
            } else {
                response = service.deleteRecordById(ApplicationTradingCars.getInstance().getKey(), Integer.parseInt(stockObj.getStockId()));
            }
            String responseStatus = Parser.parseResponseStatus(response);
            status = Parser.isSuccessStatus(responseStatus);

            if (status && (map == null || map.size() <= 3)) {

                cache.deleteStock(this, "StockId = " + toSqlLiteral(stockObj.getStockId()));

                stockObj.setStatus(3);
                CurrentStockFragment.isStockUpdated = true;
                // Each of the three step branches stores this same fixed update time rather than
                // the current time.
                stockObj.setUpdateTime(100101130000L);
                cache.insertStock(this, stockObj);
            }
            else if (response == null || !status) {
                logMessage("ERROR: syncModifiedStock() ID= " + stockObj.getStockId() + " - Failed to change featured status.");

                cache.deleteStock(this, "StockId = " + toSqlLiteral(stockObj.getStockId()));
                cache.insertStock(this, oldStockObj);
            }
        }

        // A changed status id of "3" goes through RestFulMethods and counts as success only if the
        // reply contains the exact text "Stock Status Updated Successfully". Any other status id
        // goes through fetchPageById.
        if (oldStockObj.getStatusId() != null && !oldStockObj.getStatusId().equalsIgnoreCase(stockObj.getStatusId())) {

            if(stockObj.getStatusId().equalsIgnoreCase("3"))
            {
                String response3 = RestFulMethods.changeStockStatus(stockObj.getStatusId(), stockObj.getStockId());
                if(response3.contains("Stock Status Updated Successfully")){
                    status =true;
                }else{
                    status = false;
                    Log.e(TAG,"Invalid Key : stock can not mark as sold");
                    Log.v(TAG,"Invalid Key : stock can not mark as sold");
                }

            }else{
                response = service.fetchPageById(ApplicationTradingCars.getInstance().getKey(), Integer.parseInt(stockObj.getStockId()), stockObj.getStatusId());

                String responseStatus = Parser.parseResponseStatus(response);
                status = Parser.isSuccessStatus(responseStatus);
            }

            if (status && (map == null || map.size() <= 3)) {

                cache.deleteStock(this, "StockId = " + toSqlLiteral(stockObj.getStockId()));

                stockObj.setStatus(3);
                CurrentStockFragment.isStockUpdated = true;
                stockObj.setUpdateTime(100101130000L);
                // After a successful status change the row is reinserted only when the new status
                // id is "1". For "3" or any other id the stock stays out of the local list.
                if (stockObj.getStatusId().equals("1"))
                    cache.insertStock(this, stockObj);
            }
            else if (response == null || !status) {
                logMessage("ERROR: syncModifiedStock() ID= " + stockObj.getStockId() + " - Failed to change Stock status.");

                cache.deleteStock(this, "StockId = " + toSqlLiteral(stockObj.getStockId()));
                cache.insertStock(this, oldStockObj);
            }
        }

        // UploadToCw is compared with the string form of isSychronizedCW. For example, "True"
        // against false gives "false", which differs, so queryStatusById is called.
        if (stockObj.getUploadToCw() != null && !stockObj.getUploadToCw().equalsIgnoreCase("" + oldStockObj.isSychronizedCW())) {

            String responseStatus;
            if ("true".equalsIgnoreCase(stockObj.getUploadToCw())) {
                response = service.queryStatusById(ApplicationTradingCars.getInstance().getKey(), Integer.parseInt(stockObj.getStockId()));
                responseStatus = Parser.parseResponseStatus(response);
                status = Parser.isSuccessStatus(responseStatus);
            }
            else {
                response = service.unpublishById(ApplicationTradingCars.getInstance().getKey(), Integer.parseInt(stockObj.getStockId()));
                responseStatus = Parser.parseResponseStatus(response);
                status = Parser.isSuccessStatus(responseStatus);
                // A successful unpublish also sets featured to "False" before the row is saved.
                if (status)
                    stockObj.setFeatured("False");
            }

            if (status && (map == null || map.size() <= 3)) {

                cache.deleteStock(this, "StockId = " + toSqlLiteral(stockObj.getStockId()));

                stockObj.setStatus(3);
                CurrentStockFragment.isStockUpdated = true;
                stockObj.setIsSychronizedCW(("true".equalsIgnoreCase(stockObj.getUploadToCw())));
                // UploadToCw is cleared once the synced flag holds the requested value, so the
                // same change is not sent again on the next sync.
                stockObj.setUploadToCw(null);
                stockObj.setUpdateTime(100101130000L);
                cache.insertStock(this, stockObj);
            }
            else if (response == null || !status) {
                String errorMessage = "ERROR: syncModifiedStock() ID= " + stockObj.getStockId() + " - Failed to Upload Stock to Evraro.";
                if (response != null) {
                    String message = Parser.parseMessage(response);
                    errorMessage = errorMessage + (message != null ? "- " + Parser.parseMessage(response) : "");
                }

                logMessage(errorMessage);

                cache.deleteStock(this, "StockId = " + toSqlLiteral(stockObj.getStockId()));
                cache.insertStock(this, oldStockObj);
            }
        }

    }

    /**
     * Reads the photo rows stored under stockId and applies each one to the server. Non-numeric
     * stock or photo ids make Integer.parseInt throw out of this method, and that ends the
     * caller's stock sync.
     */
    private void syncPhotos(String stockId) {


        ILocalDataCache phCache = LocalDBCache.getStockPhotoCache();
        ArrayList<Object> unsyncedPhotos = phCache.loadRowsByKey(this, stockId);
        ImageUploader uploader=ImageUploader.getInstance();
        if (unsyncedPhotos != null && unsyncedPhotos.size() > 0) {
            logMessage(" PhotoSync STARTED for STOCK: " + stockId + " at " + new Date());
            for (int i = 0; i < unsyncedPhotos.size(); i++) {
                GetStockPhotosRow photo = (GetStockPhotosRow) unsyncedPhotos.get(i);

                String response;
                // "trueN" and "trueNW" are distinct values: equalsIgnoreCase("trueN") does not
                // match "trueNW". So this pre-step runs only for photos already on the server and
                // marked "trueN".
                if ("trueN".equalsIgnoreCase(photo.getIsMain()) && !"true".equalsIgnoreCase(photo.getIsDelete())) {
                    String id = photo.getId();
                    if (id != null && id.length() > 0) {
                        response = WebService.getService(this).loadDataByRange(ApplicationTradingCars.getInstance().getKey(), Integer.parseInt(stockId), Integer.parseInt(id));
                        logMessage("syncPhotos().makeMainImage()- RESPONSE: " + response);
                    }
                }

                // IsUrl must be exactly "false" for a local file upload. The file is resolved
                // under the add-images directory by the row's file path.
                if ("false".equals(photo.getIsUrl()) && !"true".equalsIgnoreCase(photo.getIsDelete())) {
                    File directory = Directory.getAddImagesDir(this);
                    final File imageFile = new File(directory, photo.getFilePath());

                    // initialize runs before every upload so the listener refers to this photo's
                    // file and main flag. Inside the callback, getApplicationContext is used
                    // because this there is the listener.
                    uploader.initialize(this, new EventListener() {
                        @Override
                        public void onMessage(String msg1, String msg2) {

                        }
                        @Override
                        public void onUploadResult(String fileName, String targetPath, String id, boolean status, String errorReason) {
                            if (status) {
                                imageFile.delete();
                                if ("trueNW".equalsIgnoreCase(photo.getIsMain()) && !TextUtils.isEmpty(id)) {
                                    String response = WebService.getService(getApplicationContext()).loadDataByRange(ApplicationTradingCars.getInstance().getKey(), Integer.parseInt(stockId), Integer.parseInt(id));
                                    logMessage("syncPhotos().makeMainImage()- RESPONSE: " + response);
                                }
                            }
                        }
                    });
                    String isMain = "trueNW".equalsIgnoreCase(photo.getIsMain()) ? "True" : "False";
                    String isUrl = "True";
                    // The first argument is the 1-based position in the row list, so the third row
                    // is sent as "3". An uploaded file is marked main only for "trueNW".
                    uploader.uploadImage(Integer.toString(i + 1), imageFile, "1", stockId, "1.777", isUrl, isMain, "0", "jpg");
                } else if ("true".equalsIgnoreCase(photo.getIsDelete())) {
                    // Deletion is chosen whenever IsDelete is "true", whatever IsUrl holds. It
                    // uses the row's server photo id.
                    response = WebService.getService(this).fetchPageByIdAndPage(ApplicationTradingCars.getInstance().getKey(), Integer.parseInt(stockId), Integer.parseInt(photo.getId()));
                    logMessage("syncPhotos().deleteImage()- RESPONSE: " + response);
                } else if (!"false".equals(photo.getIsUrl()) && !"true".equalsIgnoreCase(photo.getIsDelete())) {
                    if ("trueNW".equalsIgnoreCase(photo.getIsMain())) {
                        String id = photo.getId();
                        if (!TextUtils.isEmpty(id)) {
                            response = WebService.getService(this).loadDataByRange(ApplicationTradingCars.getInstance().getKey(), Integer.parseInt(stockId), Integer.parseInt(id));
                            logMessage("syncPhotos().makeMainImage()- RESPONSE: " + response);
                        }
                    }
                }
            }
            logMessage(" PhotoSync END for STOCK: " + stockId + " at " + new Date());
        }

    }

    /**
     * Works like syncPhotos, but it reads photo rows under the temporary key (strStockId) and
     * sends every server call under the new server id (strLongStockId). Keep the two id arguments
     * in that order.
     */
    private void syncStockPhotos(String strStockId, final String strLongStockId) {

        ILocalDataCache phCache = LocalDBCache.getStockPhotoCache();
        ArrayList<Object> unsyncedPhotos = phCache.loadRowsByKey(this, strStockId);
        ImageUploader uploader=ImageUploader.getInstance();
        if (unsyncedPhotos != null && unsyncedPhotos.size() > 0) {
            logMessage(" PhotoSync STARTED for STOCK: " + strLongStockId + " at " + new Date());
            for (int i = 0; i < unsyncedPhotos.size(); i++) {
                GetStockPhotosRow photo = (GetStockPhotosRow) unsyncedPhotos.get(i);

                String response;
                if ("trueN".equalsIgnoreCase(photo.getIsMain()) && !"true".equalsIgnoreCase(photo.getIsDelete())) {
                    String id = photo.getId();
                    if (id != null && id.length() > 0) {
                        response = WebService.getService(this).loadDataByRange(ApplicationTradingCars.getInstance().getKey(), Integer.parseInt(strLongStockId), Integer.parseInt(id));
                        logMessage("syncPhotos().makeMainImage()- RESPONSE: " + response);
                    }
                }

                // The local file is uploaded under the server id, so the photo lands on the stock
                // that was just created.
                if ("false".equals(photo.getIsUrl()) && !"true".equalsIgnoreCase(photo.getIsDelete())) {
                    File directory = Directory.getAddImagesDir(this);
                    final File imageFile = new File(directory, photo.getFilePath());

                    uploader.initialize(this, new EventListener() {
                        @Override
                        public void onMessage(String msg1, String msg2) {

                        }
                        @Override
                        public void onUploadResult(String fileName, String targetPath, String id, boolean status, String errorReason) {
                            if (status) {
                                imageFile.delete();
                                if ("trueNW".equalsIgnoreCase(photo.getIsMain()) && !TextUtils.isEmpty(id)) {
                                    String response = WebService.getService(getApplicationContext()).loadDataByRange(ApplicationTradingCars.getInstance().getKey(), Integer.parseInt(strLongStockId), Integer.parseInt(id));
                                    logMessage("syncPhotos().makeMainImage()- RESPONSE: " + response);
                                }
                            }
                        }
                    });
                    String isMain = "trueNW".equalsIgnoreCase(photo.getIsMain()) ? "True" : "False";
                    String isUrl = "True";
                    uploader.uploadImage(Integer.toString(i + 1), imageFile, "1", strLongStockId, "1.777", isUrl, isMain, "0", "jpg");
                } else if ("true".equalsIgnoreCase(photo.getIsDelete())) {
                    response = WebService.getService(this).fetchPageByIdAndPage(ApplicationTradingCars.getInstance().getKey(), Integer.parseInt(strLongStockId), Integer.parseInt(photo.getId()));
                    logMessage("syncPhotos().deleteImage()- RESPONSE: " + response);
                } else if (!"false".equals(photo.getIsUrl()) && !"true".equalsIgnoreCase(photo.getIsDelete())) {
                    if ("trueNW".equalsIgnoreCase(photo.getIsMain())) {
                        String id = photo.getId();
                        if (!TextUtils.isEmpty(id)) {
                            response = WebService.getService(this).loadDataByRange(ApplicationTradingCars.getInstance().getKey(), Integer.parseInt(strLongStockId), Integer.parseInt(id));
                            logMessage("syncPhotos().makeMainImage()- RESPONSE: " + response);
                        }
                    }
                }
            }
            logMessage(" PhotoSync END for STOCK: " + strLongStockId + " at " + new Date());
        }

    }

    /**
     * Rows with status 4 are deleted outright. Rows above 3 that remain, such as status 5, keep
     * their row but lose their options.
     */
    private void purgeCompletedStocks() {
        ILocalDataCache cache = LocalDBCache.getStockListCache();
        cache.deleteStock(this, "Status = 4");

        ArrayList<Object> invalidStocks = cache.loadRows(this, "Status > 3");
        if (invalidStocks != null && invalidStocks.size() > 0) {
            for (int i = 0; i < invalidStocks.size(); i++) {
                GetStocksRowObject s = (GetStocksRowObject) invalidStocks.get(i);
                cache.deleteOptionsByKey(this, s.getStockId());
            }
        }
    }

    /**
     * Returns true whenever the system reports any active network. No request is made to check
     * that the server is reachable.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null;

        return isConnected;
    }

    /**
     * Returning null means clients cannot bind to this service. Work reaches it only through
     * enqueueWork.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Fetches follow-ups with the session key only and stores the parsed rows with saveInquiries.
     * A null or empty result stores nothing, so the cached inquiries stay as they were.
     */
    private void syncFollowUps() {

        if (!isNetworkAvailable()) {
            return;
        }

        try {
            IWebService service = WebService.getService(this);
            InquiriesCacheManager cache = LocalDBCache.getInquiriesCacheManager();

            String response = service.sendData(ApplicationTradingCars.getInstance().getKey());
            if (response == null) {
                return;
            }

            ArrayList<Object> list = Parser.parseTableObjects(response, EnquiryListObject.class);
            if (list == null || list.size() <= 0) {
                return;
            }

            cache.saveInquiries(this, list);

        } catch (Exception ex) {
            logError("ERROR: syncFollowUps()", ex);
        }
    }

    /**
     * Always asks for rows 1 to 100, passed as strings. Rows beyond 100 are never fetched here.
     */
    private void syncInquiries() {

        if (!isNetworkAvailable()) {
            return;
        }

        try {

            IWebService service = WebService.getService(this);
            EnquiryFilterMap filters = new EnquiryFilterMap();
            filters.set("FromIndex","1" );
            filters.set("ToIndex", "100");
            String strData = service.saveDraft(ApplicationTradingCars.getInstance().getKey(), filters.getMap());
            if (strData == null) {
                return;
            }

            ArrayList<Object> list = Parser.parseTableObjects(strData, EnquiryListObject.class);
            if (list == null || list.size() <= 0) {
                return;
            }

            LocalDBCache.getInquiriesCacheManager().saveInquiries(this, list);

        } catch (Exception ex) {
            logError("ERROR: syncInquiries()", ex);
        }
    }

    /**
     * Builds a date window from the device clock plus the application's time offset, sends the
     * newest stored slot stamp, and replaces local slots with the slots the server returns.
     */
    private void syncScheduledRequests() {
        if (!isNetworkAvailable()) {
            return;
        }

        try {

            IWebService service = WebService.getService(this);

            Calendar cal= Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis() + ApplicationTradingCars.getInstance().getTimeOffset());
            int day= cal.get(Calendar.DAY_OF_WEEK);
            int substractDay= 0;
            int addDay= 0;
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so stepping back day + 5 days
            // always lands on a Monday. For example, Wednesday (4) goes back 9 days and Sunday (1)
            // goes back 6 days.
            substractDay=day+5;
            cal.add(Calendar.DATE, -substractDay );

            Date FromDate=cal.getTime();
            // The window ends schemaVersion - 1 days after FromDate, taking that count from
            // LocalDataConstants.
            addDay=(LocalDataConstants.schemaVersion-1);
            cal.add(Calendar.DATE, addDay );
            Date ToDate = cal.getTime();

            SimpleDateFormat df1 = new SimpleDateFormat("M/d/yyyy hh:mm:ss a");
            SimpleDateFormat df2 = new SimpleDateFormat("M/d/yyyy");
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
            SimpleDateFormat df3 = new SimpleDateFormat("yyMMddHHmmss");
            // Days become eight-digit yyyyMMdd numbers, so the slot queries and deletes compare
            // dates as plain integers.
            int FromDateD = Integer.parseInt(df.format(FromDate));
            int ToDateD = Integer.parseInt(df.format(ToDate));

            TDScheduleDB service1 = new TDScheduleDB(this);
            service1.openWritable();

            String timeStamp="";
            // The first slot's stored yyMMddHHmmss stamp is parsed and reformatted as TimeStamp.
            // With no stored slot, TimeStamp is sent empty.
            List objects1 = service1.listSlotsByDateRange(FromDateD, ToDateD, 1);

            if (objects1 != null && objects1.size()>0){
                String strDate1= "";
                TDSlot slot1 = (TDSlot) objects1.get(0);
                strDate1="" + slot1.getUpdatedDate();
                Date date3 = df3.parse(strDate1);

                timeStamp=df1.format(date3);
            }

            String strParam= new String("{\"FromDate\":\""+df2.format(FromDate)+"\",\"ToDate\":\"" +df2.format(ToDate)+"\",\"TimeStamp\":\"" +timeStamp +"\"}");
            String response = service.loadDataByKey(ApplicationTradingCars.getInstance().getKey(), strParam);
            // A single yyMMddHHmmss stamp of the offset-adjusted current time is written to every
            // received slot and to the whole range.
            long updatedDate=Long.parseLong(df3.format(new Date(System.currentTimeMillis() + ApplicationTradingCars.getInstance().getTimeOffset())));
            if (response != null) {
                List<Object> objects = Parser.parseTableObjects(response, TDSlot.class);
                List<Object> slots = new ArrayList<>();
                String strTCCalenderSlotIDs="";
                for (Object obj : objects) {
                    TDSlot slot = (TDSlot) obj;
                    slot.setUpdatedDate(updatedDate);

                    // Cancelled slots are left out of the insert but their ids are still
                    // collected, so their old local rows are deleted and not replaced.
                    if (!TDSlot.TD_STATUS_CANCELLED.equals(slot.getTDStatus()))
                        slots.add(obj);

                    strTCCalenderSlotIDs += toSqlLiteral(slot.getTC_TDCalendarId()) + ",";
                }

                // The list is non-empty only if at least one id was added. For example, ids 5 and
                // 9 build "'5','9',", which becomes "('5','9')" once the trailing comma is
                // dropped.
                if (strTCCalenderSlotIDs.length() > 1) {
                    strTCCalenderSlotIDs = "(" + strTCCalenderSlotIDs.substring(0, strTCCalenderSlotIDs.length() - 1) + ")";

                    service1.deleteSchedules("TC_TDCalendarId IN " + strTCCalenderSlotIDs);
                    service1.insertSlots(slots);
                    // Slots dated before the window are removed only when the response held at
                    // least one slot.
                    service1.deleteSchedules("TDDate<" + FromDateD);

                    objects.size();

                }

                // Runs for any non-null response, even one with no slots, so the range gets the
                // new stamp in that case as well.
                service1.updateLastUpdatedByDateRange(updatedDate, FromDateD, ToDateD);
            }


        } catch (Exception ex) {
            logError("ERROR: syncScheduledRequests()", ex);


        }
    }
}
