/*
 * Keeps customer locations as LocationId-to-LocationName pairs in TC_CUST_LOCATIONS.
 * insertLocations clears the table and writes every map entry in one transaction, and getLocations
 * reads them back in LocationId order. ensureWritableDatabase and getLocations check the database
 * for null before touching it.
 */
package com.evraro.localdatautils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import java.util.LinkedHashMap;

public class TcLocationsDB extends StandardDBObject {
	
	public TcLocationsDB(Context context){
		// Any exception from getInstance is only logged, so construction still succeeds with
		// openHelper possibly left unset.
		try {
			openHelper = DatabaseOpenHelper.getInstance(context);
		} catch(Exception e) {
			Log.e("TcLocationDB", e.toString());
		}
	}
	
	public void insertLocations(LinkedHashMap<String, String> locations) {
		DatabaseUtils.InsertHelper inserter = new DatabaseUtils.InsertHelper(
				database, "TC_CUST_LOCATIONS");

		// Get the column indices from the table
		int catIdID = inserter.getColumnIndex("LocationId");
		int catNameID = inserter.getColumnIndex("LocationName");

		database.beginTransaction();
		try {
			// Clears every location row inside the transaction, so a failed insert rolls the table
			// back to its previous contents.
			ensureWritableDatabase();
			for (String catId : locations.keySet()) {
				inserter.prepareForInsert();
				inserter.bind(catIdID, catId);
				inserter.bind(catNameID, locations.get(catId));

				inserter.execute();
			}
			database.setTransactionSuccessful();
		} finally {
			inserter.close();
			database.endTransaction();
		}
	}
	
	public void ensureWritableDatabase() {
		if (database != null)
			database.delete("TC_CUST_LOCATIONS", null, null);
	}
	
	public LinkedHashMap<String, String> getLocations() {
		LinkedHashMap<String, String> retVal = new LinkedHashMap<String, String>();
		// With a null database no query runs, the map stays empty and the method returns null.
		if (database != null) {
			boolean b;
			Cursor cur;
			cur = database.query("TC_CUST_LOCATIONS", null, null, null, null, null, "LocationId");
			try {
				b = cur.moveToFirst();
				while (b) {
					retVal.put(cur.getString(cur.getColumnIndex("LocationId")), cur.getString(cur.getColumnIndex("LocationName")));

					b = cur.moveToNext();
				}
			} finally {
				cur.close();
			}
		}
		return retVal.size() < 1 ? null : retVal;
	}
}
