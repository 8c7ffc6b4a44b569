/*
 * Reads and writes ACTIVE_CUSTOMER_TABLE through the database handle inherited from
 * StandardDBObject, whose open helper comes from the shared DatabaseOpenHelper instance. Both
 * searches wrap the keyword in % for a substring LIKE match. An empty keyword falls back to
 * getAll, which lists rows newest first by _id. The bulk insert runs in one transaction and, once
 * it commits, announces the new data with an ACTIVE_CUSTOMER_DATA_DOWNLOADED broadcast sent
 * through the stored context.
 */
package com.evraro.localdatautils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.evraro.json.ActiveCustomer;

import java.util.List;

public class ActiveCustomerDB extends StandardDBObject {

    private static final String TAG = ActiveCustomerDB.class.getName();
    Context context;

    /**
     * Leaves both context and openHelper unset.
     */
    public ActiveCustomerDB() {

    }

    public ActiveCustomerDB(Context context) {
        this.context = context;
        openHelper = DatabaseOpenHelper.getInstance(context);
    }

    public Cursor searchByMobile(String mobile) {
        if (mobile.equals("")) {
            return getAll();
        }

        // Always true after the empty check, so "98" becomes "%98%" and matches any number
        // containing 98; a null keyword has already thrown at equals.
        if (mobile.length() != 0) {
            mobile = "%" + mobile + "%";
        }
        Cursor cursor = database.rawQuery(" select * from ACTIVE_CUSTOMER_TABLE where CUSTOMER_MOBILE like  ?", new String[]{mobile});
        if (cursor != null) {
            return cursor;
        } else {
            return null;
        }
    }

    public void updateEmail(String email, String mobile) {
        ContentValues cv = new ContentValues();
        cv.put("CUSTOMER_EMAIL", email);
        // Matches CUSTOMER_MOBILE exactly, so the number must be in its stored form; every row
        // with that number gets the new email.
        database.update("ACTIVE_CUSTOMER_TABLE", cv, "CUSTOMER_MOBILE = ?", new String[]{mobile});
    }

    public void insertCustomer(String name, String mobile, String email, String customerLeadId, String customerId) {
        new DatabaseUtils.InsertHelper(database, "ACTIVE_CUSTOMER_TABLE");
        ContentValues cv = new ContentValues();
        cv.put("CUSTOMER_ID", customerId);
        cv.put("CUSTOMER_NAME", name);
        cv.put("CUSTOMER_EMAIL", email);
        cv.put("CUSTOMER_MOBILE", mobile);
        cv.put("CUSTOMER_LEAD_ID", customerLeadId);

        // insert returns -1 on failure, and that case is not logged.
        long row = database.insert("ACTIVE_CUSTOMER_TABLE", null, cv);
        if (row != -1) {
            Log.d(TAG, "Active Customer Data Inserted Successfully");
        }
    }

    public void insertCustomers(List<ActiveCustomer> data) {
        new DatabaseUtils.InsertHelper(database, "ACTIVE_CUSTOMER_TABLE");
        SQLiteStatement stmt = database.compileStatement("INSERT INTO ACTIVE_CUSTOMER_TABLE (CUSTOMER_ID, CUSTOMER_NAME, CUSTOMER_EMAIL, CUSTOMER_MOBILE, CUSTOMER_LEAD_ID) VALUES (?, ?, ?, ?, ?)");
        database.beginTransaction();
        try {
            // Walks the list backwards, so with getAll's _id DESC order a list [A, B, C] is
            // inserted as C, B, A and read back as A, B, C.
            for (int i = data.size() - 1; i > -1; i--) {
                // bindString throws IllegalArgumentException on a null value, which skips
                // setTransactionSuccessful so endTransaction rolls back every row of the batch.
                stmt.bindString(1, data.get(i).getCustomerId());
                stmt.bindString(2, data.get(i).getCustomerName());
                stmt.bindString(3, data.get(i).getCustomerEmail());
                stmt.bindString(4, data.get(i).getCustomerNumber());
                stmt.bindString(5, data.get(i).getCustomerLeadId());
                stmt.execute();
                stmt.clearBindings();
            }
            Log.v(TAG, "Active Customer Data Inserted Successfully Using Transaction");
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            stmt.close();
        }

        // Reached only when the transaction committed; a thrown exception leaves the method before
        // the broadcast.
        Intent intent = new Intent();
        intent.setAction("ACTIVE_CUSTOMER_DATA_DOWNLOADED");
        context.sendBroadcast(intent);
    }

    public Cursor searchByName(String keyword) {

        if (keyword.equals("")) {
            return getAll();
        }

        if (keyword.length() != 0) {
            keyword = "%" + keyword + "%";
        }
        Cursor cursor = database.rawQuery(" select * from ACTIVE_CUSTOMER_TABLE where CUSTOMER_NAME like  ?", new String[]{keyword});
        if (cursor != null) {
            return cursor;
        } else {
            return null;
        }
    }

    public void deleteAll() {
        if (database != null) {
            database.delete("ACTIVE_CUSTOMER_TABLE", null, null);
        }
    }

    public Cursor getAll() {
        return database.query("ACTIVE_CUSTOMER_TABLE", null, null, null, null, null, " _id DESC");
    }
}
