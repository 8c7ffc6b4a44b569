/*
 * Owns the app's SQLite schema through one shared SQLiteOpenHelper. getInstance builds it once,
 * naming the database from the app name plus a suffix and using the package versionCode as the
 * schema version, so an app update with a higher code triggers onUpgrade. New databases get every
 * table from onCreate, and existing ones are brought forward by onUpgrade, which applies each
 * version step in turn. At version 50 that step also wipes the stored login and opens the login
 * screen. A table added in an upgrade step must also appear in onCreate, because fresh installs
 * never run the steps.
 */
package com.evraro.localdatautils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityLogin;
import com.evraro.autobiz.utils.SharedPrefs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DatabaseOpenHelper extends SQLiteOpenHelper {

    /**
     * Schema version read from the package info; the fallback helper in getInstance reuses it, and
     * it stays 0 if the first package lookup throws before the assignment.
     */
    private static int databaseVersion;
    /**
     * Process-wide helper returned by getInstance; created lazily on the first call and never
     * reset in this class.
     */
    private static DatabaseOpenHelper mInstance = null;
    /**
     * Install time of the APK as formatted text, filled in only when the helper is first created.
     */
    private static String installedTime = "";

    private DatabaseOpenHelper(Context context)
            throws PackageManager.NameNotFoundException {
        // Names the database appName_suffix and passes versionCode as its version, so versionCode
        // 50 with an existing database at 47 makes SQLiteOpenHelper call onUpgrade(db, 47, 50) the
        // next time the database is opened.
        super(
                context,
                LocalDataConstants.appName
                        + "_"
                        + ApplicationTradingCars.getInstance()
                        .getDatabaseSuffix(),
                null,
                context.getPackageManager()
                        .getPackageInfo(
                                context.getPackageName(),
                                0).versionCode
        );

        // Looked up a second time because super must be the first statement, so the value cannot
        // be saved before that call.
        databaseVersion = context.getPackageManager()
                .getPackageInfo(context.getPackageName(),
                        0).versionCode;

    }

    /**
     * Takes an explicit name and version; getInstance uses it only when a package lookup fails.
     */
    private DatabaseOpenHelper(Context context, String name,
                               SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Builds the helper on the first call from the application context, so it does not keep a
     * reference to whichever activity called first.
     */
    public static DatabaseOpenHelper getInstance(Context ctx) {

        if (mInstance == null) {
            try {
                mInstance = new DatabaseOpenHelper(
                        ctx.getApplicationContext());
                // Reads the last-modified time of the installed APK file and formats it with the
                // date pattern from resources in the device's current locale.
                String ourApkPath = ctx.getPackageManager()
                        .getApplicationInfo(
                                ctx.getPackageName(), 0).sourceDir;
                Date installed = new Date(
                        new File(
                                ourApkPath)
                                .lastModified());
                installedTime =
                        new SimpleDateFormat(
                                ctx.getString(R.string.action_settings_version_dateformat),
                                ctx.getResources()
                                        .getConfiguration().locale
                        )
                                .format(installed);
            } catch (PackageManager.NameNotFoundException e1) {

                // Reached when either package lookup throws; the helper is then rebuilt under the
                // bare appName, without the suffix, and with the recorded databaseVersion, so it
                // opens a different file from the normal one.
                mInstance =
                        new DatabaseOpenHelper(
                                ctx.getApplicationContext(),
                                LocalDataConstants.appName,
                                null, databaseVersion
                        );

            }
        }
        return mInstance;
    }

    /**
     * Runs only when the database file does not exist yet, so it must create the whole current
     * schema; IF NOT EXISTS makes each statement harmless if a table is already there.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS TC_STOCK (_id integer primary key autoincrement,StockId TEXT, MakeYear TEXT, Price TEXT, CarImage TEXT, IsBooked TEXT, IsSychronizedCW TEXT, CarName TEXT, Color TEXT, StockViews TEXT, MyInq TEXT, Kms TEXT, Status INTEGER, UpdateTime INTEGER,IsActive TEXT,StatusId TEXT,UploadToCw TEXT,PROFILE_ID TEXT,Certified TEXT,Featured TEXT,ParkNSale TEXT,PlatformId TEXT );");
        // Backup table with exactly the same columns as TC_STOCK.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS TC_STOCK_BKUP (_id integer primary key autoincrement,StockId TEXT, MakeYear TEXT, Price TEXT, CarImage TEXT, IsBooked TEXT, IsSychronizedCW TEXT, CarName TEXT, Color TEXT, StockViews TEXT, MyInq TEXT, Kms TEXT, Status INTEGER, UpdateTime INTEGER,IsActive TEXT,StatusId TEXT,UploadToCw TEXT,PROFILE_ID TEXT,Certified TEXT,Featured TEXT,ParkNSale TEXT,PlatformId TEXT );");
        db.execSQL(
                LocalDataConstants.createTableSql);
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS TC_CARPHOTOS (_id integer primary key autoincrement, StockId TEXT, Id TEXT, ImageUrlFull TEXT, ImageUrlThumb TEXT, ImageUrlThumbSmall TEXT, IsMain TEXT, DirectoryPath TEXT, HostUrl TEXT,IsUrl TEXT,FilePath TEXT, IsDeleted TEXT);");
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS TC_MAKE (_id integer primary key autoincrement, MakeId TEXT, Name TEXT, isNew TEXT);");
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS TC_MODEL (_id integer primary key autoincrement, MakeId TEXT, ModelId TEXT, Name TEXT, isNew TEXT);");
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS TC_VERSION (_id integer primary key autoincrement, ModelId TEXT, VersionId TEXT, Name TEXT, isNew TEXT);");
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS TC_CUST_BFITS (_id integer primary key autoincrement, BenefitId TEXT, BenefitName TEXT)");
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS TC_CUST_LOCATIONS (_id integer primary key autoincrement, LocationId TEXT, LocationName TEXT)");
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS TC_CUST_SOURCE (_id integer primary key autoincrement, SrcId TEXT, MakeId TEXT, SrcName TEXT)");
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS TC_ENQ_DISP (_id integer primary key autoincrement, Name TEXT, TC_SubDispositionId TEXT, TC_LeadDispositionId TEXT, TC_LeadInquiryTypeId TEXT)");
        // Unlike most tables here, _id is a plain INTEGER PRIMARY KEY without AUTOINCREMENT.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS TD_SCHEDULES (_id integer PRIMARY KEY, TC_TDCalendarId TEXT, Mobile TEXT, CustomerName TEXT, CustomerId TEXT, SourceId TEXT, ConsultantId TEXT, CarId TEXT, CityId TEXT, CarName TEXT, AreaId TEXT, AreaName TEXT, TDDate INTEGER, TDStartTime INTEGER, TDEndTime INTEGER, DriverId TEXT, TDStatus TEXT,InquiryId TEXT,Address TEXT,LastUpdated INTEGER)");
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS TD_Drivers (_id integer primary key autoincrement, Id Text, Name Text)");
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS TD_Consultants (_id integer primary key autoincrement, ConsultantId Text, ConsultantName Text)");
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS TD_AREAS (_id integer primary key autoincrement, LocationId TEXT, ID TEXT, Name Text)");
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS TD_CARS (_id integer primary key autoincrement, TC_TDCarsId Text, CarName Text,ModelId Text,VersionId Text)");
        // TC_LeadId is the primary key, which InquiriesDB.saveTasks relies on to overwrite a
        // lead's row instead of adding a second one; the disposition columns are already included,
        // so databases created this way never need upgrade step 39.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS MY_TASKS (CustomerId TEXT, CustomerName TEXT, Email TEXT, Mobile TEXT, TC_InquirySourceId TEXT, TC_LeadDispositionID TEXT, TC_LeadId TEXT primary key, TC_InquiryStatusId TEXT, NextFollowUpDate INTEGER, NextFollowUpAlarmDate INTEGER, InterestedIn TEXT, CallType TEXT, LastCallComment TEXT, LatestInquiryDate INTEGER, InquirySource TEXT, UserId TEXT, TC_LeadStageId TEXT, InquiryType TEXT, TC_NextActionId TEXT, RowNumber TEXT, DispositionName TEXT, LeadDispositionId TEXT);");
        // The number itself is the key, so each number can be stored only once.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS IGNORED_CALLS (IGNORED_NUMBER TEXT primary key);");
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS CALL_HISTORY_TABLE (_id integer primary key autoincrement, ID TEXT, LEAD_ID TEXT, CUS_NAME TEXT, MOBILE_NO TEXT, CALL_TYPE TEXT, CALL_DATE TEXT, CALL_TIME TEXT, PRESENT_IN_MYTASK TEXT, IGNOR_NUMBER_FLAG TEXT DEFAULT false, UPLOADED_STATUS TEXT DEFAULT false, CALL_DURATION TEXT);");
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS ACTIVE_CUSTOMER_TABLE (_id integer primary key autoincrement, CUSTOMER_ID TEXT, CUSTOMER_NAME TEXT, CUSTOMER_EMAIL TEXT, CUSTOMER_MOBILE TEXT, CUSTOMER_LEAD_ID TEXT);");
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS SMS_TEMPLATES (_id integer primary key autoincrement, title TEXT, body TEXT );");
        // Square brackets quote column names that contain spaces or a hyphen, such as [Ex-Showroom
        // price].
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS PRICE_QUOTES ([inquiryId] INT PRIMARY KEY, [makeName] TEXT, [modelId] INT, [VersionId] INT, [Ex-Showroom price] INT, [registration] INT, [Insurance] INT, [Accessories] INT, [AMC] INT, [Cash discount] INT, [Corporate discount] INT, [CRTM charges] INT, [Discount scheme] INT, [Extended warranty] INT, [Handling charges] INT, [Number plate charges] INT, [Old vehicle value] INT, [Miscellaneous charges] INT, [Special discount] INT, [finalAmount] INT, [Zero dep insurance] INT );");
    }

    /**
     * Called by SQLiteOpenHelper when the stored version is lower than the versionCode passed to
     * the constructor.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        int v = oldVersion;
        // Visits every version after oldVersion up to newVersion in order, so a device that skips
        // releases still runs each step; 34 to 40 creates ACTIVE_CUSTOMER_TABLE at 35 and adds the
        // disposition columns at 39, and versions with no case do nothing.
        while (++v <= newVersion) {
            switch (v) {
                // Table-creating steps repeat their onCreate statements with IF NOT EXISTS, so
                // running one where the table already exists changes nothing.
                case 29:
                    db.execSQL(
                            "CREATE TABLE IF NOT EXISTS IGNORED_CALLS (IGNORED_NUMBER TEXT primary key);");
                    break;
                case 33:
                    db.execSQL(
                            "CREATE TABLE IF NOT EXISTS CALL_HISTORY_TABLE (_id integer primary key autoincrement, ID TEXT, LEAD_ID TEXT, CUS_NAME TEXT, MOBILE_NO TEXT, CALL_TYPE TEXT, CALL_DATE TEXT, CALL_TIME TEXT, PRESENT_IN_MYTASK TEXT, IGNOR_NUMBER_FLAG TEXT DEFAULT false, UPLOADED_STATUS TEXT DEFAULT false, CALL_DURATION TEXT);");
                    break;
                case 35:
                    db.execSQL(
                            "CREATE TABLE IF NOT EXISTS ACTIVE_CUSTOMER_TABLE (_id integer primary key autoincrement, CUSTOMER_ID TEXT, CUSTOMER_NAME TEXT, CUSTOMER_EMAIL TEXT, CUSTOMER_MOBILE TEXT, CUSTOMER_LEAD_ID TEXT);");
                    break;
                case 39://for local storing of disposition added.
                    // ALTER TABLE has no IF NOT EXISTS form, so this step holds only for databases
                    // created before these columns were in onCreate; a table that already has them
                    // would make it throw.
                    db.execSQL(
                            "ALTER TABLE MY_TASKS ADD COLUMN DispositionName TEXT");
                    db.execSQL(
                            "ALTER TABLE MY_TASKS ADD COLUMN LeadDispositionId TEXT");
                    break;
                case 47:
                    db.execSQL(
                            "CREATE TABLE IF NOT EXISTS SMS_TEMPLATES (_id integer primary key autoincrement, title TEXT, body TEXT );");
                    db.execSQL(
                            "CREATE TABLE IF NOT EXISTS PRICE_QUOTES ([inquiryId] INT PRIMARY KEY, [makeName] TEXT, [modelId] INT, [VersionId] INT, [Ex-Showroom price] INT, [registration] INT, [Insurance] INT, [Accessories] INT, [AMC] INT, [Cash discount] INT, [Corporate discount] INT, [CRTM charges] INT, [Discount scheme] INT, [Extended warranty] INT, [Handling charges] INT, [Number plate charges] INT, [Old vehicle value] INT, [Miscellaneous charges] INT, [Special discount] INT, [finalAmount] INT, [Zero dep insurance] INT );");
                    break;
                // Runs on the first database open after an update crosses version 50, from
                // whichever screen or service opened it.
                case 50:
                    // clear the stored session and force a fresh login
                    SharedPrefs.putStringPref(
                            ApplicationTradingCars.getInstance(),
                            SharedPrefs.authenticationDetailsKey,
                            SharedPrefs.usernameKey, null);
                    SharedPrefs.putStringPref(
                            ApplicationTradingCars.getInstance(),
                            SharedPrefs.authenticationDetailsKey,
                            SharedPrefs.appKeyKey, null);
                    // Clears the whole authentication preference group after the two entries above
                    // are set to null.
                    SharedPrefs
                            .clearPrefs(
                                    ApplicationTradingCars.getInstance(),
                                    SharedPrefs.authenticationDetailsKey);
                    ApplicationTradingCars.getInstance()
                            .clearSession(
                                    ApplicationTradingCars.getInstance());
                    ApplicationTradingCars.getInstance().clearCache();
                    Intent intent = new Intent(
                            ApplicationTradingCars.getInstance(),
                            ActivityLogin.class);
                    // The activity is started from the Application object, not from an Activity,
                    // so without this flag startActivity throws.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ApplicationTradingCars.getInstance().startActivity(
                            intent);
                    break;
            }
        }
    }
}
