/*
 * Keeps SMS templates as title and body rows in the SMS_TEMPLATES table through one shared
 * instance. addTemplate inserts a row and getTemplates reads all rows back, and each method opens
 * and closes the database around its single statement.
 */
package com.evraro.localdatautils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Pair;

import java.util.ArrayList;

public class SmsTemplatesDB extends StandardDBObject{

    private final String TABLE_NAME = "SMS_TEMPLATES";
    /**
     * Built once by getInstance from the first context passed in.
     */
    private static SmsTemplatesDB smsTemplatesDB;
    private Context mContext;

    private SmsTemplatesDB(Context context) {
        this.mContext = context;
        this.openHelper = DatabaseOpenHelper.getInstance(mContext);
    }

    public static SmsTemplatesDB getInstance(Context context) {
        if(smsTemplatesDB == null) {
            smsTemplatesDB = new SmsTemplatesDB(context);
        }
        return smsTemplatesDB;
    }

    public void addTemplate(String title, String body) {
        openWritable();
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("body", body);
        database.insert(TABLE_NAME, null, values);
        close();
    }

    /**
     * Returns two parallel lists in which titles.get(i) and bodies.get(i) come from the same row,
     * in the order the unordered query yields them; an empty table gives two empty lists, not
     * null.
     */
    public Pair<ArrayList<String>, ArrayList<String>> getTemplates() {
        openReadable();
        Cursor cursor = database.query(
                TABLE_NAME,
                null,
                null,
                null,
                null,
                null,
                null
        );
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<String> bodies = new ArrayList<>();
        if(cursor.moveToFirst()) {
            do {
                String title = cursor.getString(
                        cursor.getColumnIndex("title")
                );

                String body = cursor.getString(
                        cursor.getColumnIndex("body")
                );

                titles.add(title);
                bodies.add(body);
            } while(cursor.moveToNext());
        }
        cursor.close();
        close();
        return Pair.create(titles, bodies);
    }
}
