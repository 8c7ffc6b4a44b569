/*
 * Stores price quotes in the PRICE_QUOTES table keyed by inquiryId, through one shared instance
 * built on the app's DatabaseOpenHelper. save and update flatten a quote map with toContentValues
 * and write it, and getPriceQuotes reads a quote back as column names mapped to longs. Each public
 * method opens the database, runs one statement and closes it again.
 */
package com.evraro.localdatautils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evraro.autobiz.pricequote.PriceQuoteModel;
import com.evraro.autobiz.pricequote.SendPQModelClass;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class PriceQuoteDB extends StandardDBObject {

    private final String TABLE_NAME = "PRICE_QUOTES";
    private Context mContext;
    /**
     * Created once by getInstance; the context from that first call is the one kept.
     */
    private static PriceQuoteDB priceQuoteDB;

    private PriceQuoteDB(Context context) {
        this.mContext = context;
        this.openHelper = DatabaseOpenHelper.getInstance(mContext);
    }

    public static PriceQuoteDB getInstance(Context context) {
        if(priceQuoteDB == null) {
            priceQuoteDB = new PriceQuoteDB(context);
        }
        return priceQuoteDB;
    }

    /**
     * Flattens a quote map into columns. A non-null inquiryId argument becomes a long column, and
     * parseLong throws on a non-numeric string. The map's own inquiryId entry is skipped, each PQ
     * component becomes a column named by its value that holds its absolute amount, makeName stays
     * a string, other Long entries are stored as absolute values, and any other value type is
     * dropped. Example: -1500L under some key is stored as 1500.
     */
    private ContentValues toContentValues(@NonNull HashMap<String, Object> pq, String inquiryId) {
        String key;
        long value;

        ContentValues cv = new ContentValues();
        if (inquiryId != null) {
            cv.put("inquiryId",Long.parseLong(inquiryId));
        }
        for(Map.Entry<String, Object> entry: pq.entrySet()) {
            key = entry.getKey();
            if(key.equals("inquiryId")) continue;
            if(key.equals(SendPQModelClass.KEY_PQ_COMPONENTS)) {
                SendPQModelClass.PqComponents[] components = ((SendPQModelClass.PqComponents[]) entry.getValue());
                for(SendPQModelClass.PqComponents component : components)
                    cv.put(component.getValue(), Math.abs(component.getAmount()));
            }
            else if(key.equals("makeName")) {
                cv.put(entry.getKey(), (String) entry.getValue());
            }
            else if(entry.getValue() instanceof Long) {
                value = Math.abs((long) entry.getValue());
                cv.put(entry.getKey(), value);
            }
        }
        return cv;
    }

    @Nullable
    public Map<String, Long> getPriceQuotes(@NonNull String inquiryId) {
        openReadable();
        Cursor cursor = database.query(
                TABLE_NAME,
                null,"inquiryId" + "=?",
                new String[]{inquiryId.trim()},
                null,
                null,
                null
        );
        Map<String, Long> pqMap = new HashMap<>();
        String field;
        // Only the first matching row is read; with no row the map stays empty.
        if(cursor.moveToFirst()) {
            // Each declared field of PRICE_QUOTE_ENTRY holds a column name
            for(Field fld : PriceQuoteModel.PRICE_QUOTE_ENTRY.class.getDeclaredFields()) {
                try {
                    // The fields are static, so get ignores its class argument, and the field's
                    // value, turned into a string, names the column to read.
                    field = fld.get(PriceQuoteModel.PRICE_QUOTE_ENTRY.class).toString();
                } catch (IllegalAccessException e) {
                    field = null;
                    Log.e("PriceQuoteDB", "Accessing PRICE_QUOTE_ENTRY class members gives " + e);
                }

                // Only non-null integer columns are copied, so text columns such as makeName are
                // left out of the result.
                if(cursor.getType(cursor.getColumnIndex(field)) == Cursor.FIELD_TYPE_INTEGER) {
                    if (!cursor.isNull(cursor.getColumnIndex(field))) {
                        pqMap.put(cursor.getColumnName(cursor.getColumnIndex(field)),
                                cursor.getLong(cursor.getColumnIndex(field)));
                    }
                }
            }
        }
        cursor.close();
        close();
        // An empty map, from no row or no integer values, is reported as null.
        return pqMap.isEmpty()?null:pqMap;
    }

    @SuppressWarnings("unused")
    public void save(HashMap<String, Object>pq, String inquiryId) {
        openWritable();
        ContentValues pqContentValues = toContentValues(pq, inquiryId);
        database.insert(
                TABLE_NAME,
                null,
                pqContentValues
        );
        close();
    }

    public void update(HashMap<String, Object> pq, String inquiryId) {
        openWritable();
        // Passing null leaves inquiryId out of the values, so the row's key column is not
        // rewritten; the WHERE argument is used untrimmed, unlike the lookup in getPriceQuotes.
        ContentValues pqContentValues = toContentValues(pq, null);
        database.update(
                TABLE_NAME,
                pqContentValues,
                "inquiryId" + "=?",
                new String[] { inquiryId }
        );
        close();
    }
}
