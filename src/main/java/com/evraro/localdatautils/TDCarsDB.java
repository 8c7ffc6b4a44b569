package com.evraro.localdatautils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.evraro.json.TDCar;

import java.util.LinkedHashMap;

/**
 * Helper class to insert/query Test drive cars locally.
 * 
 */
public class TDCarsDB extends StandardDBObject{

	/**
	 * Instantiates a new tD cars db.
	 *
	 * @param context the context
	 */
	public TDCarsDB(Context context) {
		this.openHelper=DatabaseOpenHelper.getInstance(context);
	}

	
	/* (non-Javadoc)
	 * @see com.evraro.localdatautils.StandardDBObject#ensureWritableDatabase()
	 */
	public void ensureWritableDatabase() {
		// Here ensureWritableDatabase deletes every row of TD_CARS. insertCars calls it, so a save
		// replaces the whole table.
		database.delete("TD_CARS", null,null);
		
	}

	/**
	 * Query cars.
	 *
	 * @param car the car
	 * @return the linked hash map< string, tD car>
	 */
	public LinkedHashMap<String, TDCar> queryCars(TDCar car)
	{
		String whereClause=null;
		// With a null criteria there is no WHERE clause, so all cars are returned.
		if(car!=null)
			whereClause=car.buildWhereClause();
		// Rows come ordered by CarName, and the LinkedHashMap keeps that order, keyed by
		// TC_TDCarsId.
		Cursor cursor=database.query("TD_CARS", null, whereClause, null, null, null, "CarName");
		LinkedHashMap<String, TDCar> tdCars=new LinkedHashMap<String, TDCar>();
		for(boolean hasitem=cursor.moveToFirst(); hasitem; hasitem=cursor.moveToNext())
		{
			tdCars.put(cursor.getString(cursor.getColumnIndex("TC_TDCarsId")), new TDCar(cursor));
		}
		cursor.close();
		// An empty result returns null rather than an empty map.
		if(tdCars.size()<1)	return null;
		else
			return tdCars;
	}
		
	
	/**
	 * Insert cars.
	 *
	 * @param tdCars the TD car
	 */
	public void insertCars(LinkedHashMap<String, TDCar> tdCars)
	{
		DatabaseUtils.InsertHelper insertHelper=new DatabaseUtils.InsertHelper(this.database,"TD_CARS");
		
	    final int columnId =insertHelper.getColumnIndex("TC_TDCarsId");
	    final int columnModelName = insertHelper.getColumnIndex("CarName");
	    final int columnModelId = insertHelper.getColumnIndex("ModelId");
	    final int columnVersionId = insertHelper.getColumnIndex("VersionId");
	    database.beginTransaction();
	    try{
	    ensureWritableDatabase();
	    for(String key:tdCars.keySet())
	    {
	    	insertHelper.prepareForInsert();
	    	insertHelper.bind(columnId, key);
	    	// A null map value throws here. The transaction is then rolled back, so the table
	    	// keeps its previous rows.
	    	insertHelper.bind(columnModelName, tdCars.get(key).getCarName());
	    	insertHelper.bind(columnModelId, tdCars.get(key).getCarModelId());
	    	insertHelper.bind(columnVersionId, tdCars.get(key).getCarVersionId());
	    	insertHelper.execute();
	    }
	    database.setTransactionSuccessful();
	    } finally {
	       insertHelper.close();
	       database.endTransaction();
	    }
		
	}
}
