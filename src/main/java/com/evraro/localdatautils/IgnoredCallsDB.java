/*
 * Inserts numbers into IGNORED_CALLS through the shared helper, binding the number as a parameter;
 * a repeated number violates the table's primary key.
 */
package com.evraro.localdatautils;

import android.content.Context;

public class IgnoredCallsDB extends StandardDBObject {

    public IgnoredCallsDB() {

    }

    public IgnoredCallsDB(Context ctx) {
        openHelper = DatabaseOpenHelper.getInstance(ctx);
    }

    public void insertIgnoredNumber(String number) {
        String query = "insert into IGNORED_CALLS (IGNORED_NUMBER) values(?);";
        database.execSQL(query, new Object[]{number});
    }
}
