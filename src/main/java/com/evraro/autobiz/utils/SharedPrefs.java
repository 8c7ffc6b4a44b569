package com.evraro.autobiz.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * Static helpers over SharedPreferences. Every named file is opened with MODE_PRIVATE. The put
 * helpers and clearPrefs write synchronously with commit; saveStringMap writes asynchronously with
 * apply.
 */
public class SharedPrefs {
    //--------- TABLE OF CONTENTS --------------------
    //1. getIntPref -> Get Integer Pref                                                                                //
    //2. getLongPref -> Get Long Pref                                                                                  //
    //3. getDefaultPrefs -> Get Default PrefObject.                                                                    //
    //4. getStringPref -> Get String Pref.                                                                             //
    //5. loadStringMap -> Load HashMap from Shared Preferences.                                                        //
    //6. saveStringMap -> Save a HashMap to Shared Preferences.                                                        //
    //7. clearPrefs    -> Clears the given shared preference file.                                                     //
    //8. Key references from here.                                                                                     //
    //9. setDefaultBooleanPref -> Sets a boolean value to default preference.                                          //
    //10. getBooleanPref -> Returns a boolean value from the given shared preference.                                  //
    //11. putIntPref -> Puts an Integer Preference.                                                                    //
    //12. putLongPref -> Puts a Long Preference.                                                                       //
    //13. putStringPref -> Puts a String Preference.                                                                   //
    //14. putBooleanPref -> Puts a boolean Preference.                                                                 //
    //----------------------------------------------
	/*
	 * Data downloading process state.
	 */
    public static String dataDownloadingProcessKey = "data_downloading_process";
	/*
	 * Whether the app is operating offline.
	 */
    public static String operatingOfflineKey = "isOperatingOffline";
	/*
	 * File and key of the Firebase-mode flag; a logout does not clear this file.
	 */
    public static String PREFS_FILE = "app_prefs";
    public static String KEY_FIREBASE_MODE = "firebase_mode";
	/*
	 * Whether the user is synced.
	 */
    public static String syncedKey = "isSynced";
	/*
	 * Data download state.
	 */
    public static String dataDownloadStateKey = "data_download_state";
	/*
	 * Stored date time value.
	 */
    public static String dateTimeKey = "date_time";
	/*
	 * Whether the notification setting has been shown before.
	 */
    public static String notificationSettingShownKey = "isNotificationSettingShown";
	/*
	 * Whether the coach marks were completed.
	 */
    public static String coachMarksSuccessKey = "coach_marks_success";
/*
 * coach marks shown screens
 */

    public static String coachMarksShownLeadListKey = "isCoachMarksShownLeadList";
    public static String coachMarksShownDetailsKey = "isCoachMarksShownDetails";
    public static String dashboardUpdateRequiredKey = "isDashboardUpdateRequired";


//----------- Phone number called from the application
    public static String calledFromAppNumberKey = "called_from_app_number";
//----------- Authentication details -------------
    public static String authenticationDetailsKey = "authentication_details";
    /**
     * These keys are public, non-final statics, so reassigning one changes where every later read
     * and write goes.
     */
    public static String usernameKey = "username";
    public static String passwordKey = "password";
    public static String loginResponseKey = "login_response";
//----------- Called From the Application ---------
    public static String calledFromAppKey = "calledFromApp";
//----------- Refresh the Enquiry Details menu ----------
    public static String refreshEnquiryDetailsMenuKey = "refreshEnquiryDetailsMenu";
//----------- Whether the database was updated ----------
    public static String databaseUpdatedKey = "databaseUpdated";
//----------- User, branch and alert settings
    public static String userIdKey = "userid";
    /**
     * Preference keys are case-sensitive, so "BranchId" only matches this exact spelling.
     */
    public static String branchIdKey = "BranchId";
    public static String appKeyKey = "app_key";
    public static String showNewLeadAlertsKey = "shownewleadalerts";
    public static String showAutobizReportsKey = "showAutobizReports";
    public static String showAutobizRemindersKey = "showAutobizReminders";
    public static String showAlertsCallAllKey = "showalertscallall";
    public static String callFromNotificationKey = "callfromnotification";
//----------- Lead id for the call -------------
    public static String callLeadIdKey = "Call_leadid";
//----------- Active Leads - Parameters --------------------
    public static String activeLeadsKey = "activeLeads";
//----------- Unassigned Leads - Parameters --------------------
    public static String unassignedLeadsKey = "unassignedLeads";
//----------- Booked Leads - Parameters --------------------
    public static String bookedLeadsKey = "bookedleads";
//----------- Hot Leads - Parameters ---------------
    public static String hotLeadsKey = "hotleads";
//----------- Invalid Leads - Parameters ---------------
    public static String invalidLeadsKey = "invalidLeads";
//----------- Closed Leads - Parameters ---------------
    public static String closedLeadsKey = "closedLeads";
//----------- Calls from the lead list ---------------
    public static String KEY_IGNORE_ALL_CALLS = "ignoreAllCalls";
    //----------- Stock -----------
    public static String isStockKey = "isStock";
//----------- Enquiry --------------
    public static String isEnquiryKey = "isEnquiry";

//----------------------------------------------------
// Get Int Pref
//----------------------------------------------------
    public static int getIntPref(Context context, String prefFileName, String prfKey, int dfltValue) {
        // The 0 only survives if sPref is null; otherwise getInt returns the stored value, or
        // dfltValue when the key is absent.
        int value = 0;

        // ------------ Code to access the data from the Shared Preferences Updated
        SharedPreferences sPref = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        if (sPref != null)
            value = sPref.getInt(prfKey, dfltValue);
        // ------------ Code ends here
        return value;
    }

//----------------------------------------------------
// Get Long Pref
//----------------------------------------------------
    public static long getLongPref(Context context, String prefFileName, String prfKey, long dfltValue) {
        long value = 0;

        // ------------ Code to access the data from the Shared Preferences Updated
        SharedPreferences sPref = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        if (sPref != null)
            value = sPref.getLong(prfKey, dfltValue);
        // ------------ Code ends here
        return value;
    }

//----------------------------------------------------
// Get Default Pref
//----------------------------------------------------
    public static SharedPreferences getDefaultPrefs(Context mContext) {
        // This is the package-wide default file, separate from the named files used by the other
        // helpers.
        return PreferenceManager.getDefaultSharedPreferences(mContext);
    }

//----------------------------------------------------
// Get String Pref
//----------------------------------------------------

    public static String getStringPref(Context context, String prefFileName, String prfKey, String dfltValue) {
        // The result is the stored string or dfltValue; null comes back only when sPref is null or
        // dfltValue is null.
        String value = null;

        // ------------ Code to access the data from the Shared Preferences Updated
        SharedPreferences sPref = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        if (sPref != null)
            value = sPref.getString(prfKey, dfltValue);
        // ------------ Code ends here
        return value;
    }

//----------------------------------------------------
//Clears the given shared preference file.
//----------------------------------------------------
    public static void clearPrefs(Context mContext, String prefName) {
        // Removes every key in the file, not just those listed above.
        SharedPreferences settings = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        // commit blocks until the cleared file is written, so reads right after this see it empty.
        editor.commit();
    }

//----------------------------------------------------
//Save a HashMap to Shared Preferences
//----------------------------------------------------

    public static void saveStringMap(Context context, String prefsName, HashMap<String, String> inputMap) {
        // The whole map is stored as one JSON string under the fixed key "hashString". A file
        // therefore holds at most one map, and saving again replaces the previous one.
        Gson gson = new Gson();
        String jsonString = gson.toJson(inputMap);
        // apply returns before the disk write finishes, but reads from the same process already
        // see the new value.
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString("hashString", jsonString).apply();
    }

//----------------------------------------------------
//Sets a boolean value to default preference
//----------------------------------------------------

    public static void setDefaultBooleanPref(Context context, String prefKey, boolean value) {
        SharedPreferences sPreferences = getDefaultPrefs(context);
        SharedPreferences.Editor editor = sPreferences.edit();
        // The put in the same edit leaves the key holding the new value, so the result matches a
        // plain put.
        if (sPreferences.contains(prefKey))
            editor.remove(prefKey);
        editor.putBoolean(prefKey, value);
        editor.commit();
    }


//----------------------------------------------------
//Returns a boolean value from the preference
//----------------------------------------------------

    public static boolean getBooleanPref(Context context, String prefFile, String prefKey, boolean defaultValue) {
        boolean isValueBoolean = false;

        // A key that was never written returns defaultValue.
        SharedPreferences mPreferences = context.getSharedPreferences(prefFile, Context.MODE_PRIVATE);
        if (mPreferences != null)
            isValueBoolean = mPreferences.getBoolean(prefKey, defaultValue);

        return isValueBoolean;
    }


//----------------------------------------------------
//Load HashMap from Shared Preferences
//----------------------------------------------------

    public static HashMap<String, String> loadStringMap(Context context, String prefsName) {
        // Returns an empty map when nothing has been saved, so callers never get null for a
        // missing file.
        HashMap<String, String> outputMap = new HashMap<>();
        SharedPreferences pSharedPref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // This key must match the one saveStringMap writes.
        String jsonString = pSharedPref.getString("hashString", null);
        if (jsonString != null) {
            outputMap = gson.fromJson(jsonString, new TypeToken<HashMap<String, String>>() {
            }.getType());
        }
        return outputMap;
    }

//----------------------------------------------------
//putIntPref -> Puts a Integer Preference into the Shared Preferences.
//----------------------------------------------------
    public static void putIntPref(Context context, String fileName, String key, int value) {
        // commit runs on the calling thread and waits for the disk write.
        SharedPreferences sPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        if (sPreferences.contains(key))
            editor.remove(key);
        editor.putInt(key, value);
        editor.commit();
    }

//----------------------------------------------------
//putLongPref -> Puts a Long Preference into Shared Preferences.
//----------------------------------------------------

    public static void putLongPref(Context context, String fileName, String key, long value) {
        SharedPreferences sPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        if (sPreferences.contains(key))
            editor.remove(key);
        editor.putLong(key, value);
        editor.commit();
    }

//----------------------------------------------------
//putStringPref -> Puts a String Preference into Shared Preferences.
//----------------------------------------------------

    public static void putStringPref(Context context, String fileName, String key, String value) {
        SharedPreferences sPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        if (sPreferences.contains(key))
            editor.remove(key);
        editor.putString(key, value);
        editor.commit();
    }

//----------------------------------------------------
//putBooleanPref -> Puts a boolean Preference into Shared Preferences.
//----------------------------------------------------

    public static void putBooleanPref(Context context, String fileName, String key, boolean value) {
        SharedPreferences sPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        if (sPreferences.contains(key))
            editor.remove(key);
        editor.putBoolean(key, value);
        editor.commit();
    }
}
