package com.evraro.autobiz;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.evraro.autobiz.ReactNative.UtilsModule;
import com.evraro.autobiz.restwebservice.RestFulMethods;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.interfaces.IDataObj;
import com.evraro.json.Parser;
import com.evraro.localdatautils.DataService;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.ViewManager;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The app's Application: holds the login session, the Volley queue, the caches, the data queue
 * that DataService consumes and the React Native host.
 */
public class ApplicationTradingCars extends Application implements ReactApplication {

    private static final String TAG = "ApplicationTradingCars";
    private static ApplicationTradingCars instance;

    public Bundle bundle;

    private LoginResponseModel session;
    private String key;
    private String lastLoginResult;
    private long timeOffset;
    // Filled in place: User keeps a reference to the role map.
    private final Map<String, String> roleIds = new LinkedHashMap<>();
    private final HashMap<String, String> makeIds = new HashMap<>();
    private String totalRewardCount;
    private boolean callHistoryDownloaded;

    private RequestQueue requestQueue;
    private HashMap<String, Object> cache = new HashMap<>();
    private final BlockingQueue<IDataObj> dataQueue = new LinkedBlockingQueue<>();
    private final Map<String, Object> asyncTaskCallHandler = new HashMap<>();
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.<ReactPackage>asList(new MainReactPackage(), new ReactPackage() {
                @Override
                public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
                    List<NativeModule> modules = new ArrayList<>();
                    modules.add(new UtilsModule(reactContext));
                    return modules;
                }

                @Override
                public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
                    return new ArrayList<>();
                }
            });
        }
    };

    public static ApplicationTradingCars getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        RemoteConfigHelper.init();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        DataService.startSync(this, new Intent(this, DataService.class));
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    //----------- Session -------------

    /**
     * Posts the credentials and, on a reply that carries a key, keeps the session and stores the
     * credentials. Runs the request on the calling thread.
     */
    public boolean loginWithContext(Context context, String userName, String password) {
        lastLoginResult = null;
        try {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("UserName", userName.trim()));
            params.add(new BasicNameValuePair("Password", password.trim()));
            lastLoginResult = RestFulMethods.executeFormRequest(RestFulMethods.authenticateUserUrl(), 2, params);
        } catch (Exception e) {
            return false;
        }
        if (!applySession(lastLoginResult, null)) {
            return false;
        }
        try {
            timeOffset = new SimpleDateFormat("M/d/yyyy hh:mm:ss a", Locale.US)
                    .parse(session.getServerDateTimeAtLogin()).getTime() - System.currentTimeMillis();
        } catch (Exception e) {
            timeOffset = 0;
        }

        String prefs = SharedPrefs.authenticationDetailsKey;
        SharedPrefs.putStringPref(context, prefs, SharedPrefs.usernameKey, userName.trim());
        SharedPrefs.putStringPref(context, prefs, SharedPrefs.passwordKey, password.trim());
        SharedPrefs.putStringPref(context, prefs, SharedPrefs.loginResponseKey, lastLoginResult);
        SharedPrefs.putStringPref(context, prefs, SharedPrefs.appKeyKey, key);
        SharedPrefs.putStringPref(context, prefs, SharedPrefs.userIdKey, session.getUserId());
        SharedPrefs.putStringPref(context, prefs, SharedPrefs.branchIdKey, session.getBranchId());
        SharedPrefs.putBooleanPref(context, SharedPrefs.PREFS_FILE, SharedPrefs.KEY_FIREBASE_MODE, session.isOperatingOffline());
        return true;
    }

    /**
     * Rebuilds the session from the reply stored by the last login, with the key stored last.
     */
    public boolean restoreSession(Context context) {
        String prefs = SharedPrefs.authenticationDetailsKey;
        String reply = SharedPrefs.getStringPref(context, prefs, SharedPrefs.loginResponseKey, null);
        return applySession(reply, SharedPrefs.getStringPref(context, prefs, SharedPrefs.appKeyKey, null));
    }

    public void clearSession(Context context) {
        session = null;
        key = null;
        lastLoginResult = null;
        roleIds.clear();
        makeIds.clear();
        totalRewardCount = null;
        timeOffset = 0;
        SharedPrefs.putStringPref(context, SharedPrefs.authenticationDetailsKey, SharedPrefs.loginResponseKey, null);
        SharedPrefs.putStringPref(context, SharedPrefs.authenticationDetailsKey, SharedPrefs.appKeyKey, null);
    }

    private boolean applySession(String reply, String storedKey) {
        LoginResponseModel model;
        try {
            model = new Gson().fromJson(reply, LoginResponseModel.class);
        } catch (Exception e) {
            return false;
        }
        if (model == null || TextUtils.isEmpty(model.getKey())) {
            return false;
        }
        session = model;
        key = TextUtils.isEmpty(storedKey) ? model.getKey() : storedKey;
        roleIds.clear();
        if (model.getRoleIds() != null) {
            for (String roleId : model.getRoleIds().split(",")) {
                if (roleId.trim().length() > 0)
                    roleIds.put(roleId.trim(), roleId.trim());
            }
        }
        makeIds.clear();
        Map<String, String> makes = Parser.parseIdNameMap(model.getDealerMakes());
        if (makes != null)
            makeIds.putAll(makes);
        totalRewardCount = model.getTotalRewardCount();
        return true;
    }

    public String getLastLoginResult() {
        return lastLoginResult;
    }

    public boolean isInitialized() {
        return session != null;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key, Context context) {
        this.key = key;
        SharedPrefs.putStringPref(context, SharedPrefs.authenticationDetailsKey, SharedPrefs.appKeyKey, key);
    }

    /**
     * Not named getUserId: Context already has an int getUserId() on current SDKs.
     */
    public String getLoginUserId() {
        return session == null ? null : session.getUserId();
    }

    public String getUserName() {
        return session == null ? null : session.getUserName();
    }

    /**
     * The user signs in for a branch; the branch is the dealer the requests name and the group
     * under which the Firebase leads are kept.
     */
    public String getBranchId() {
        return session == null ? null : session.getBranchId();
    }

    public String getDealerId() {
        return getBranchId();
    }

    public String getGroupName() {
        return getBranchId();
    }

    public String getDealerName() {
        return session == null ? null : session.getWelcomeName();
    }

    public String getContactPerson() {
        return getUserName();
    }

    public String getApplicationId() {
        return session == null ? null : session.getApplicationId();
    }

    public String getApplicationType() {
        return getApplicationId();
    }

    /**
     * Application "2" is the bike site.
     */
    public String getVehicleType() {
        return getApplicationId();
    }

    public String getDealerTypeId() {
        // the splash screen compares it before any login: no session is no dealer type
        return session == null ? "" : session.getDealerTypeId();
    }

    public String getUserType() {
        return "2".equals(getDealerTypeId()) ? "NCD" : "UCD";
    }

    public static String getUserDesignationId() {
        return instance == null || instance.session == null ? null : instance.session.getUserDesignationId();
    }

    public Map<String, String> getRoleIds() {
        return roleIds;
    }

    public HashMap<String, String> getMakeIds() {
        return makeIds;
    }

    public String getCertId() {
        return session == null ? null : session.getCertificationId();
    }

    public String getCertName() {
        return session == null ? null : session.getCertificationName();
    }

    public String getCustomToken() {
        return session == null ? null : session.getCustomToken();
    }

    public String getRTotCount() {
        return totalRewardCount;
    }

    public void setTotalRewardCount(String totalRewardCount) {
        this.totalRewardCount = totalRewardCount;
    }

    public long getTimeOffset() {
        return timeOffset;
    }

    public String getDatabaseSuffix() {
        return getLoginUserId();
    }

    /**
     * Not named getDeviceId: Context.getDeviceId() (API 34) returns an int.
     */
    public String getAndroidId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getAppVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public boolean isSynced() {
        return session != null && session.isSynced();
    }

    public boolean isDealerMigrated() {
        return session != null && "true".equalsIgnoreCase(session.getIsDealerMigrated());
    }

    public boolean isReportVisible() {
        return session != null && "true".equalsIgnoreCase(session.getIsReportVisible());
    }

    public boolean isOutdatedVersion() {
        return session != null && "true".equalsIgnoreCase(session.getIsUpdateRequired());
    }

    public boolean isPaidDealer() {
        return session != null && "true".equalsIgnoreCase(session.getIsPaidDealer());
    }

    public boolean isAllowBenefits() {
        return session != null && "true".equalsIgnoreCase(session.getIsAllowedCustBenefits());
    }

    public boolean isSpecialUserId() {
        return session != null && "true".equalsIgnoreCase(session.getIsSpecialUserId());
    }

    /**
     * Nothing turns the stock auto refresh on.
     */
    public boolean isAutoRefresh() {
        return false;
    }

    public void setCallHistoryDownloaded(boolean callHistoryDownloaded) {
        this.callHistoryDownloaded = callHistoryDownloaded;
    }

    //----------- Requests, queues and caches -------------

    public <T> void addToRequestQueue(Request<T> request) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        request.setTag(TAG);
        requestQueue.add(request);
    }

    public void cancelAllRequests() {
        if (requestQueue != null) {
            requestQueue.cancelAll(TAG);
        }
    }

    public BlockingQueue<IDataObj> getDataQueue() {
        return dataQueue;
    }

    public Map<String, Object> getAsyncTaskCallHandler() {
        return asyncTaskCallHandler;
    }

    public void putCache(String cacheKey, Object value) {
        cache.put(cacheKey, value);
    }

    public Object getCachedValue(String cacheKey) {
        return cache.get(cacheKey);
    }

    public Object getPersistCache(String cacheKey) {
        return cache.get(cacheKey);
    }

    public HashMap getPersistCacheMap() {
        return cache;
    }

    public void setPersistCacheMap(HashMap persistCacheMap) {
        if (persistCacheMap != null) {
            cache = persistCacheMap;
        }
    }

    public void clearCache() {
        cache.clear();
    }

    public WeakReference<Activity> getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }
}
