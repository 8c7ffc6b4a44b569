/*
 * Hands out one lazily created instance of each local cache manager, kept in static fields for the
 * life of the process. Each getter builds its manager on the first call and returns that same
 * object afterwards. Callers therefore share any state a manager holds, such as the InquiriesDB
 * that InquiriesCacheManager builds from the first caller's context. Four getters return the
 * ILocalDataCache interface instead of the concrete class.
 */
package com.evraro.localdatautils;

import com.evraro.interfaces.ILocalDataCache;

public class LocalDBCache {

    /**
     * Held as the interface type, so callers see only the ILocalDataCache methods.
     */
    private static ILocalDataCache mStockListCache;
    private static ILocalDataCache mStockDetailCache;
    private static ILocalDataCache mMakeModelVersionCache;
    private static ILocalDataCache mStockPhotoCache;
    private static TDCacheManager mTDCache;
    private static InquiriesCacheManager mInquiryCache;

    private static ActiveCustomerCacheManager mActiveCustomerCacheManager;
    private static IgnoreCallCacheManager mIgnoreCallCache;
    private static CallHistoryCacheManager mCallHistoryCacheManager;

    /**
     * No Context is needed to build a manager; the ignore-call and inquiry managers take one on
     * each method call instead.
     */
    public static ActiveCustomerCacheManager getActiveCustomerCacheManager(){

        if(mActiveCustomerCacheManager == null){
            mActiveCustomerCacheManager = new ActiveCustomerCacheManager();
        }
        return mActiveCustomerCacheManager;

    }

    public static CallHistoryCacheManager getCallHistoryCacheManager(){

        if(mCallHistoryCacheManager == null){
            mCallHistoryCacheManager = new CallHistoryCacheManager();
        }
        return mCallHistoryCacheManager;

    }

    public static IgnoreCallCacheManager getIgnoreCallCacheManager(){

        if(mIgnoreCallCache == null){
            mIgnoreCallCache = new IgnoreCallCacheManager();
        }
        return mIgnoreCallCache;
    }

    public static InquiriesCacheManager getInquiriesCacheManager(){
        if(mInquiryCache == null){
            mInquiryCache = new InquiriesCacheManager();
        }
        return mInquiryCache;
    }

    public static ILocalDataCache getMakeModelVersionCache() {

        if (mMakeModelVersionCache == null) {
            mMakeModelVersionCache = new MakeModelVersionCache();
        }
        return mMakeModelVersionCache;
    }

    public static ILocalDataCache getStockDetailCache() {

        if (mStockDetailCache == null) {
            mStockDetailCache = new StockDetailsCacheManager();
        }
        return mStockDetailCache;
    }

    public static ILocalDataCache getStockListCache() {

        if (mStockListCache == null) {
            mStockListCache = new StockListCacheManager();
        }
        return mStockListCache;
    }

    public static ILocalDataCache getStockPhotoCache() {

        if (mStockPhotoCache == null) {
            mStockPhotoCache = new StockPhotosCacheManager();
        }
        return mStockPhotoCache;
    }

    public static TDCacheManager getTDCacheManager() {

        if (mTDCache == null) {
            mTDCache = new TDCacheManager();
        }
        return mTDCache;
    }
}
