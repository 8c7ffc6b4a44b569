/*
 * Gives callers a Context-based entry point to CallHistoryDB, creating one instance lazily on the
 * first call and opening it writable before each delegation. Reads return Cursors straight from
 * CallHistoryDB. refreshCallHistory hands the reload to SyncCallHistoryHandler instead of touching
 * the database itself.
 */
package com.evraro.localdatautils;

import android.content.Context;
import android.database.Cursor;

import com.evraro.json.CallHistory;

import java.util.List;

public class CallHistoryCacheManager {

    /**
     * Bound to the Context of the first call; later contexts are not used to rebuild it.
     */
    private CallHistoryDB callHistoryDB;
    private static int newCalls;

    public Cursor getCallHistory(Context context) {
        if (callHistoryDB == null) {

            callHistoryDB = new CallHistoryDB(context);
        }
        callHistoryDB.openWritable();
        return callHistoryDB.getAllCalls();
    }

    /**
     * Reads the device call log into this cache again, on the sync handler's thread.
     */
    public void refreshCallHistory(Context context) {
        SyncCallHistoryHandler.getInstance(context).requestFetchHistory();
    }

    public void markUploaded(Context context, String leadId) {
        if (callHistoryDB == null) {
            callHistoryDB = new CallHistoryDB(context);
        }
        callHistoryDB.openWritable();
        callHistoryDB.markUploaded(leadId);
    }

    public void insertCallHistory(Context context, List<CallHistory> calls) {
        if (callHistoryDB == null) {
            callHistoryDB = new CallHistoryDB(context);
        }
        callHistoryDB.openWritable();
        callHistoryDB.insertCallHistory(calls);
    }

    public void markIgnored(Context context, boolean isIgnored, String phoneNo) {
        // Passing false does nothing; in this class the flag is cleared by updateCustomerDetails,
        // which writes "false".
        if (isIgnored) {
            if (callHistoryDB == null) {
                callHistoryDB = new CallHistoryDB(context);
            }
            callHistoryDB.openWritable();
            callHistoryDB.markIgnored(phoneNo);
        }
    }

    /**
     * The phone number comes first here, unlike the Context-first order of the other methods.
     */
    public void updateCustomerDetails(String phoneNo, Context context, String customerName, String leadId) {
        if (callHistoryDB == null) {
            callHistoryDB = new CallHistoryDB(context);
        }

        callHistoryDB.openWritable();
        callHistoryDB.updateCustomerDetails(phoneNo, context, customerName, leadId);
    }

    public Cursor getCallSummary(Context context) {
        if (callHistoryDB == null) {
            callHistoryDB = new CallHistoryDB(context);
        }
        callHistoryDB.openWritable();
        return callHistoryDB.getCallSummary();
    }

    /**
     * May return null instead of an empty Cursor when no row is pending, so callers must check
     * before reading.
     */
    public Cursor getPendingUploads(Context context) {
        if (callHistoryDB == null) {
            callHistoryDB = new CallHistoryDB(context);
        }
        callHistoryDB.openWritable();
        return callHistoryDB.getPendingUploads();
    }

    /**
     * Rewrites CALL_TYPE "4" to "3" on every row that has it; other types are untouched.
     */
    public void resetCallTypes(Context context) {
        if (callHistoryDB == null) {
            callHistoryDB = new CallHistoryDB(context);
        }
        callHistoryDB.openWritable();
        callHistoryDB.resetCallTypes();
    }

}
