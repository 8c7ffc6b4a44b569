/*
 * Writes and reads stock rows as GetStocksRowObject values, using TC_STOCK or, in backup mode,
 * TC_STOCK_BKUP. Every stock method reads isBackupMode at call time, so setBackupMode must come
 * before the calls it should affect. getStocks and getLatestStock build row objects from cursors,
 * getStocks by way of queryStocks. The class also holds bulk wipes that empty many local tables at
 * once, and two of them close the database afterwards.
 */
package com.evraro.localdatautils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.evraro.autobiz.stockdetails.GetStocksRowObject;

import java.util.ArrayList;

public class TcStockDB extends StandardDBObject {
	/**
	 * false by default, which selects TC_STOCK; the table-wiping methods ignore this flag.
	 */
	private boolean isBackupMode = false;

	public TcStockDB(Context context) {
		openHelper = DatabaseOpenHelper.getInstance(context);
	}

	/**
	 * Inserts one row and returns the SQLiteDatabase.insert result, the new row id or -1 on
	 * failure; unlike insertStocks it keeps the row's own Status and does not delete an existing
	 * row with the same StockId.
	 */
	public long insertStock(GetStocksRowObject row) {

		ContentValues cv = new ContentValues();
		row.convertDateToLong();

		cv.put("StockId", row.getStockId());
		cv.put("StockViews", row.getStockViews());
		cv.put("MyInq", row.getMyInq());
		cv.put("MakeYear", row.getMakeYear());
		cv.put("Price", row.getPrice());
		cv.put("CarImage", row.getCarImage());
		// Concatenating a boolean with "" stores the text "true" or "false", not 0 or 1, so
		// readers must compare strings.
		cv.put("IsBooked", row.isIsBooked() + "");
		cv.put("IsSychronizedCW", row.isSychronizedCW() + "");
		cv.put("CarName", row.getCarName());
		cv.put("PlatformId", row.getPlatformId());
		cv.put("Color", row.getColor());
		cv.put("Kms", row.getKms());
		cv.put("UpdateTime", Long.valueOf(row.getUpdateTime()));
		cv.put("Status", Integer.valueOf(row.getStatus()));
		cv.put("IsActive", row.getIsActive());
		cv.put("StatusId", row.getStatusId());
		cv.put("UploadToCw", row.getUploadToCw());
		cv.put("Certified", row.getCertified());
		cv.put("Featured", row.getFeatured());
		cv.put("ParkNSale", row.getParkNSale());
		cv.put("PROFILE_ID", row.getProfileId());

		return database.insert((this.isBackupMode ? "TC_STOCK_BKUP" : "TC_STOCK"), null, cv);
	}

	public void deleteStocks(String where) {
		// Deletes in place when the database is open and otherwise reopens it writable first;
		// where is used as given, with no selection args.
		if (database.isOpen())
			database.delete((this.isBackupMode ? "TC_STOCK_BKUP" : "TC_STOCK"), where, null);
		else {
			openWritable();
			database.delete((this.isBackupMode ? "TC_STOCK_BKUP" : "TC_STOCK"), where, null);
		}
	}

	public void insertStocks(ArrayList<Object> stocks) {
		DatabaseUtils.InsertHelper inserter = new DatabaseUtils.InsertHelper(database,
				(this.isBackupMode ? "TC_STOCK_BKUP" : "TC_STOCK"));

		// Get the column indices from the table
		int stockId = inserter.getColumnIndex("StockId");
		int makeYear = inserter.getColumnIndex("MakeYear");
		int stockViews = inserter.getColumnIndex("StockViews");
		int myInq = inserter.getColumnIndex("MyInq");
		int price = inserter.getColumnIndex("Price");
		int carImage = inserter.getColumnIndex("CarImage");
		int isBooked = inserter.getColumnIndex("IsBooked");
		int isSynchronized = inserter.getColumnIndex("IsSychronizedCW");
		int carName = inserter.getColumnIndex("CarName");
		int color = inserter.getColumnIndex("Color");
		int kms = inserter.getColumnIndex("Kms");
		int status = inserter.getColumnIndex("Status");
		int updateTime = inserter.getColumnIndex("UpdateTime");
		int statusId = inserter.getColumnIndex("StatusId");
		int isActive = inserter.getColumnIndex("IsActive");
		int uploadToCw = inserter.getColumnIndex("UploadToCw");
		int certified = inserter.getColumnIndex("Certified");
		int featured = inserter.getColumnIndex("Featured");
		int parkNSale = inserter.getColumnIndex("ParkNSale");
		int dealerProfileId = inserter.getColumnIndex("PROFILE_ID");
		int platformId = inserter.getColumnIndex("PlatformId");

		try {

			// No transaction wraps the loop, so each delete and insert commits separately and a
			// failure leaves earlier stocks written; a StockId repeated in the list ends with only
			// the later row.
			for (int i = 0; i < stocks.size(); i++) {

				GetStocksRowObject row = (GetStocksRowObject) stocks.get(i);

				// replace any existing row for this stock
				this.deleteStocks("StockId=" + DatabaseUtils.sqlEscapeString(String.valueOf(row.getStockId())));

				row.convertDateToLong();
				inserter.prepareForInsert();

				inserter.bind(stockId, row.getStockId());
				inserter.bind(stockViews, row.getStockViews());
				inserter.bind(myInq, row.getMyInq());
				inserter.bind(makeYear, row.getMakeYear());
				inserter.bind(price, row.getPrice());
				inserter.bind(carImage, row.getCarImage());
				inserter.bind(isBooked, row.isIsBooked() + "");
				inserter.bind(isSynchronized, row.isSychronizedCW() + "");
				inserter.bind(carName, row.getCarName());
				inserter.bind(color, row.getColor());
				inserter.bind(kms, row.getKms());
				inserter.bind(updateTime, row.getUpdateTime());
				// Status is forced to 3 for every bulk-inserted row, the value getLatestStock
				// filters on.
				inserter.bind(status, 3);
				inserter.bind(statusId, row.getStatusId());
				inserter.bind(isActive, row.getIsActive());
				inserter.bind(uploadToCw, row.getUploadToCw());
				inserter.bind(certified, row.getCertified());
				inserter.bind(featured, row.getFeatured());
				inserter.bind(parkNSale, row.getParkNSale());
				inserter.bind(dealerProfileId, row.getProfileId());
				inserter.bind(platformId, row.getPlatformId());
				inserter.execute();
			}
		} finally {
			inserter.close();
		}
	}

	public void setBackupMode(boolean isBackupMode) {
		this.isBackupMode = isBackupMode;
	}

	public Cursor queryStocks(String where) {
		// Sorts by Status ascending, then by StockId as a number descending, so 10 comes before 9
		// instead of text order; the caller must close the returned cursor.
		return database.query((this.isBackupMode ? "TC_STOCK_BKUP" : "TC_STOCK"), null, where, null, null, null,
				"Status,CAST(StockId AS INTEGER) DESC");
	}

	/**
	 * Unlike the other readers in this package, this returns an empty list, not null, when nothing
	 * matches.
	 */
	public ArrayList<Object> getStocks(String where) {
		ArrayList<Object> retVal = new ArrayList<Object>();
		Cursor cur;

		cur = this.queryStocks(where);
		boolean b = cur.moveToFirst();
		while (b) {
			retVal.add(new GetStocksRowObject(cur));
			b = cur.moveToNext();
		}
		cur.close();

		return retVal;
	}

	/*
	 * Empties all local data tables.
	 */
	public void ensureWritableDatabase() {
		// The deletes run one by one without a transaction, so a failure part way leaves the
		// earlier tables emptied; the database stays open afterwards.
		database.delete("TC_STOCK_BKUP", null, null);
		database.delete("TC_STOCK", null, null);
		database.delete("TC_CARCONDITION", null, null);
		database.delete("TC_CARPHOTOS", null, null);
		database.delete("TC_MAKE", null, null);
		database.delete("TC_MODEL", null, null);
		database.delete("TC_VERSION", null, null);
		database.delete("TC_CUST_BFITS", null, null);
		database.delete("TC_CUST_LOCATIONS", null, null);
		database.delete("TC_CUST_SOURCE", null, null);
		database.delete("TC_ENQ_DISP", null, null);
		database.delete("TD_Drivers", null, null);
		database.delete("TD_Consultants", null, null);
		database.delete("TD_AREAS", null, null);
		database.delete("TD_CARS", null, null);
		database.delete("TD_SCHEDULES", null, null);
		database.delete("ACTIVE_CUSTOMER_TABLE", null, null);
		database.delete("CALL_HISTORY_TABLE", null, null);
		database.delete("PRICE_QUOTES", null, null);
		database.delete("SMS_TEMPLATES", null, null);
	}

	/*
	 * Empties the catalog and source data tables, then closes the database.
	 */
	public void clearCatalogTables() {
		database.delete("TC_MAKE", null, null);
		database.delete("TC_MODEL", null, null);
		database.delete("TC_VERSION", null, null);
		database.delete("TC_CUST_SOURCE", null, null);
		database.delete("TC_ENQ_DISP", null, null);
		database.delete("TD_AREAS", null, null);
		// Closes the database after clearing; of this class's methods only deleteStocks reopens
		// it, the others use it as they find it.
		database.close();
	}

	/*
	 * Empties the locations, drivers, consultants and cars tables, then closes
	 * the database.
	 */
	public void clearLocationAndDriverTables() {
		database.delete("TC_CUST_LOCATIONS", null, null);
		database.delete("TD_Drivers", null, null);
		database.delete("TD_Consultants", null, null);
		database.delete("TD_CARS", null, null);
		// Closes the database in the same way as clearCatalogTables.
		database.close();
	}

	/**
	 * Returns the Status 3 row with the greatest UpdateTime, or null when there is none.
	 */
	public GetStocksRowObject getLatestStock() {
		Cursor cur = database.query((this.isBackupMode ? "TC_STOCK_BKUP" : "TC_STOCK"), null,
				"Status = 3", null, null, null, "UpdateTime DESC");
		GetStocksRowObject latest = null;
		if (cur.moveToFirst()) {
			latest = new GetStocksRowObject(cur);
		}
		cur.close();
		return latest;
	}
}
