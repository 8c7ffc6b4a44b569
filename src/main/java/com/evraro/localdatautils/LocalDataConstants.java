/*
 * Holds shared constants. The static initializer builds, once, a CREATE TABLE statement for
 * TC_CARCONDITION with an autoincrement _id plus one TEXT column per declared field of
 * GetStockDetailsObject.
 */
package com.evraro.localdatautils;

import com.evraro.autobiz.stockdetails.GetStockDetailsObject;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class LocalDataConstants {

    public static int schemaVersion = 21;
    public static String appName = "TradingCars";
    /**
     * SimpleDateFormat is not thread-safe, so threads sharing these static instances need to
     * synchronize.
     */
    public static final SimpleDateFormat shortDateFormat = new SimpleDateFormat("yyMMddHHmmss");
    public static final SimpleDateFormat dateTimeFormat;
    protected static final String createTableSql;
    private static StringBuilder allFields;
    private static String dbFields;
    private static String formattedFields;

    static {
        new SimpleDateFormat("M/d/yyyy h:mm:ss a", Locale.UK);
        dateTimeFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
        new SimpleDateFormat("MMM-yyyy");
        allFields = new StringBuilder("");
        dbFields = "";
        formattedFields = "";

        // one TEXT column per field of GetStockDetailsObject
        Field mListOfFields[] = GetStockDetailsObject.class.getDeclaredFields();
        for (int i = 0; i < mListOfFields.length; i++) {
            mListOfFields[i].setAccessible(true);
            // getDeclaredFields has no guaranteed order, so the column order can differ between
            // runtimes.
            if (!mListOfFields[i].getName().equals("serialVersionUID") && !mListOfFields[i].getName().equalsIgnoreCase("$change")) {
                // A comma follows every field except the array's last, so when the last field is
                // skipped the string ends in a comma: fields a, b and serialVersionUID give "a
                // TEXT,b TEXT,", which is trimmed below to "a TEXT,b TEXT".
                allFields.append(mListOfFields[i].getName() + " TEXT" + (i == mListOfFields.length - 1 ? "" : ","));
            }
        }

        dbFields = allFields.toString();

        // If no field qualifies the string is empty and charAt throws, failing class
        // initialization.
        if (dbFields.charAt(dbFields.length() - 1) == ',') {
            formattedFields = dbFields.substring(0, dbFields.length() - 1);
        } else {
            formattedFields = dbFields;
        }

        // IF NOT EXISTS leaves an existing table unchanged, so new fields in GetStockDetailsObject
        // add no columns to it.
        createTableSql = "CREATE TABLE IF NOT EXISTS TC_CARCONDITION (_id integer primary key autoincrement," + formattedFields + ");";
    }

    private static final String SMS_TEMPLATES_INIT = " (_id integer primary key autoincrement, title TEXT, body TEXT );";

    /**
     * Brackets quote column names that contain spaces or a hyphen.
     */
    private static final String PRICE_QUOTE_INIT = " ([inquiryId] INT PRIMARY KEY, [makeName] TEXT, [modelId] INT, [VersionId] INT, [Ex-Showroom price] INT, [registration] INT, [Insurance] INT, [Accessories] INT, [AMC] INT," +
            " [Cash discount] INT, [Corporate discount] INT, [CRTM charges] INT, [Discount scheme] INT, [Extended warranty] INT, [Handling charges] INT, [Number plate charges] INT," +
            " [Old vehicle value] INT, [Miscellaneous charges] INT, [Special discount] INT, [finalAmount] INT, [Zero dep insurance] INT );";

    public static String preferencesName = "autobizPreferences";

    public final class SMS_TEMPLATES_COLS {
    }
}
