/*
 * Base for table helpers that holds the open helper and the current database handle; subclasses
 * set openHelper before calling either open method.
 */
package com.evraro.localdatautils;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class StandardDBObject {

    protected DatabaseOpenHelper openHelper;
    protected SQLiteDatabase database;

    private void ensureWritableDatabase() {
        // An already open handle is kept, so openReadable after openWritable keeps the writable
        // one; a failed open is only logged, and database keeps its old value.
        if (database == null || !database.isOpen()) {
            try {
                database = openHelper.getWritableDatabase();
            } catch (Exception e) {
                Log.e(StandardDBObject.class.getSimpleName(),e.toString());
            }
        }
    }

    public void close() {
        if (database != null) database.close();
    }

    public void openWritable(){
        ensureWritableDatabase();
    }

    public void openReadable(){
        if (database == null || !database.isOpen()) {
            try {
                database = openHelper.getReadableDatabase();
            } catch (Exception e) {
                Log.e(StandardDBObject.class.getSimpleName(),e.toString());
            }
        }
    }

}
