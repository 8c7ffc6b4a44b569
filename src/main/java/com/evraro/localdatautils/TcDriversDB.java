/*
 * Keeps the driver list as id-to-name pairs in TD_Drivers. insertDrivers empties the table and
 * writes every map entry inside one transaction, so the old list is replaced all at once or kept
 * if an insert throws; getDrivers reads the pairs back into a map in Id order.
 */
package com.evraro.localdatautils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.LinkedHashMap;

public class TcDriversDB extends StandardDBObject{

	public TcDriversDB(Context context){
		openHelper = DatabaseOpenHelper.getInstance(context);
	}

	public void insertDrivers(LinkedHashMap<String, String>driversList) {

		DatabaseUtils.InsertHelper inserter = new DatabaseUtils.InsertHelper(database, "TD_Drivers");
		  
		// Get the column indices from the table
		int driverId = inserter.getColumnIndex("Id");
		int driverName = inserter.getColumnIndex("Name");
		
		
		database.beginTransaction();
		try {
			// Despite its name this deletes every driver row; running it inside the transaction
			// lets the wipe roll back with the inserts on failure.
			ensureWritableDatabase();
			for(String driverIdStr : driversList.keySet()){
				// reset the helper state
				inserter.prepareForInsert();
				  
				// add the data
				inserter.bind(driverId, driverIdStr);
				inserter.bind(driverName, driversList.get(driverIdStr));
				
				
				// do the insert
				inserter.execute();
			}
			// Without this mark endTransaction rolls back both the delete and all inserts.
			database.setTransactionSuccessful();
		}
		finally {
			inserter.close();
			database.endTransaction();
		}
	}

	public void ensureWritableDatabase() {

		database.delete("TD_Drivers", null,	null);
		
	}
	
	public LinkedHashMap<String, String> getDrivers(){
		LinkedHashMap<String, String>retVal = new LinkedHashMap<String, String>();
		boolean b;
		Cursor cur;
		cur = database.query("TD_Drivers", null, null, null, null, null, "Id");
		try {
			b = cur.moveToFirst();			
			while (b) {
				retVal.put(cur.getString(cur.getColumnIndex("Id")), cur.getString(cur.getColumnIndex("Name")));
				b = cur.moveToNext();
			}
		}
		finally {
			cur.close();
		}
		// An empty table gives null rather than an empty map.
		return retVal.size() < 1 ?  null : retVal;
	}
}
