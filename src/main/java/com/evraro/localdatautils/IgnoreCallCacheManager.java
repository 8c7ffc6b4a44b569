/*
 * Stores a phone number in the ignored-calls table, creating its database object on first use and
 * discarding every exception, including duplicate-number errors.
 */
package com.evraro.localdatautils;

import android.content.Context;

public class IgnoreCallCacheManager {

    private IgnoredCallsDB		callDB;

    public void addIgnoredCall(Context context, String phoneNumber) {
        try {
            if (callDB == null) {
                callDB = new IgnoredCallsDB(context);
            }
            callDB.openWritable();
            callDB.insertIgnoredNumber(phoneNumber);
        } catch (Exception e) {

        }
    }
}
