/*
 * Keeps the call log in CALL_HISTORY_TABLE, storing every flag as the text "true" or "false" so
 * queries compare strings. Bulk-inserted rows start as present in my-task, not ignored and already
 * uploaded. Later calls mark numbers ignored, attach a customer name and lead, or mark a lead's
 * calls uploaded. getPendingUploads selects rows with UPLOADED_STATUS "false" and
 * PRESENT_IN_MYTASK "true", and returns null rather than an empty cursor.
 */
package com.evraro.localdatautils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.json.CallHistory;

import java.util.List;

public class CallHistoryDB extends StandardDBObject {

    private final String TAG = CallHistoryDB.class.getName();

    public CallHistoryDB() {

    }

    public CallHistoryDB(Context context) {
        openHelper = DatabaseOpenHelper.getInstance(context);
    }

    public void markIgnored(String phoneNo) {
        ContentValues cv = new ContentValues();
        cv.put("IGNOR_NUMBER_FLAG", "true");
        database.update("CALL_HISTORY_TABLE", cv, "MOBILE_NO=?", new String[]{phoneNo});
    }

    public void updateCustomerDetails(String phoneNo, Context context, String customerName, String leadId) {
        ContentValues cv = new ContentValues();
        cv.put("IGNOR_NUMBER_FLAG", "false");
        cv.put("PRESENT_IN_MYTASK", "true");
        cv.put("CUS_NAME", customerName);
        cv.put("LEAD_ID", leadId);

        // Matches MOBILE_NO exactly, so every call row of that number is updated and also stops
        // being ignored.
        long row = database.update("CALL_HISTORY_TABLE", cv, "MOBILE_NO=?", new String[]{phoneNo});

        Log.e("Rows Updated", +row + "");
    }

    public void insertCallHistory(List<CallHistory> data) {

        new DatabaseUtils.InsertHelper(database, "CALL_HISTORY_TABLE");
        SQLiteStatement stmt = database.compileStatement("INSERT INTO CALL_HISTORY_TABLE (ID, LEAD_ID, CUS_NAME, MOBILE_NO, CALL_TYPE, CALL_DATE, CALL_TIME, PRESENT_IN_MYTASK, IGNOR_NUMBER_FLAG, UPLOADED_STATUS, CALL_DURATION) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        database.beginTransaction();
        try {

            for (int i = data.size() - 1; i > -1; i--) {
                // ID is the empty string on every row; rows are told apart by _id.
                stmt.bindString(1, "");
                stmt.bindString(2, data.get(i).getLeadId());
                stmt.bindString(3, data.get(i).getLeadName());
                stmt.bindString(4, data.get(i).getPhoneNumber());
                stmt.bindString(5, data.get(i).getCallType());
                // first token is the date, the next two the time
                String dateTime[] = data.get(i).getTimeOfCall().split(" ");
                // For a value with tokens D, T and P the row gets CALL_DATE "D" and CALL_TIME "T
                // P"; fewer than three tokens throw ArrayIndexOutOfBoundsException and the batch
                // rolls back.
                stmt.bindString(6, dateTime[0] + "");
                stmt.bindString(7, dateTime[1] + " " + dateTime[2]);
                stmt.bindString(8, "true");
                stmt.bindString(9, "false");
                // Inserted rows are marked uploaded, so getPendingUploads does not return them.
                stmt.bindString(10, "true");
                stmt.bindString(11, data.get(i).getCallDuration());

                stmt.execute();
                stmt.clearBindings();
            }
            Log.v(TAG, "Call History Inserted Successfully Using Transaction");
            database.setTransactionSuccessful();
        } finally {
            stmt.close();
            database.endTransaction();
        }
        // Set only after the transaction ended without an exception escaping.
        ApplicationTradingCars.getInstance().setCallHistoryDownloaded(true);
    }

    public void markUploaded(String leadId) {
        ContentValues cv = new ContentValues();
        cv.put("UPLOADED_STATUS", "true");
        // Matches by LEAD_ID, so all calls of that lead are marked at once.
        long row = database.update("CALL_HISTORY_TABLE", cv, "LEAD_ID=?", new String[]{leadId});
        Log.e("CallStatus Updated", +row + "");
    }

    public Cursor getAllCalls() {
        return database.query("CALL_HISTORY_TABLE", null, null, null, null, null, " _id DESC");
    }

    public Cursor getCallSummary() {
        // No ORDER BY, so rows come back in whatever order SQLite chooses.
        return database.query("CALL_HISTORY_TABLE", new String[]{
                        "MOBILE_NO",
                        "CALL_DATE",
                        "CALL_TIME"}, null,
                null, null, null, null);
    }

    public Cursor getPendingUploads() {
        Cursor cursor = database.query("CALL_HISTORY_TABLE", null, "UPLOADED_STATUS=? AND PRESENT_IN_MYTASK=?", new String[]{"false", "true"}, null, null, null);

        // An empty result is closed here and replaced by null.
        if (cursor != null && cursor.getCount() > 0) {
            return cursor;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
    }

    public void resetCallTypes() {
        ContentValues cv = new ContentValues();
        cv.put("CALL_TYPE", "3");
        // Only rows whose CALL_TYPE is the text "4" change.
        database.update("CALL_HISTORY_TABLE", cv, "CALL_TYPE=?", new String[]{"4"});
    }

}
