/*
 * Caches areas as rows of the TD_AREAS table, each keyed by ID with a Name and a LocationId.
 * insertAreas replaces the whole table inside one transaction, and queryAreas reads rows back into
 * an ID-to-Name map ordered by ID. Both use the database field from StandardDBObject, which
 * callers such as TDCacheManager open with openWritable first.
 */
package com.evraro.localdatautils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.LinkedHashMap;

public class TDAreasDB extends StandardDBObject{

	/**
	 * Instantiates a new TD areas db.
	 *
	 * @param context the context
	 */
	public TDAreasDB(Context context) {
		this.openHelper=DatabaseOpenHelper.getInstance(context);
	}

	
	/* (non-Javadoc)
	 * @see com.evraro.localdatautils.StandardDBObject#ensureWritableDatabase()
	 */
	public void ensureWritableDatabase() {
		// This deletes every row of TD_AREAS. insertAreas calls it inside its transaction so that
		// the old rows are removed only if the new ones commit.
		database.delete("TD_AREAS", null,null);
		
	}

	/**
	 * Query areas.
	 *
	 * @param condition the condition
	 * @return the linked hash map< string, string>
	 */
	public LinkedHashMap<String, String> queryAreas(String condition)
	{
		// condition is a raw SQL WHERE clause, and null selects every row.
		Cursor cursor=database.query("TD_AREAS", null, condition, null, null, null, "ID");
		LinkedHashMap<String, String> Areas=new LinkedHashMap<String, String>();
		for(boolean hasitem=cursor.moveToFirst(); hasitem; hasitem=cursor.moveToNext())
		{
			Areas.put(cursor.getString(cursor.getColumnIndex("ID")), cursor.getString(cursor.getColumnIndex("Name")));
		}
		cursor.close();
		// An empty result gives null instead of an empty map, so callers must check for null.
		if(Areas.size()<1)	return null;
		else
			return Areas;
	}
		
	
	
	/**
	 * Insert areas.
	 *
	 * @param Areas the areas
	 * @param locationId the location id
	 */
	public void insertAreas(LinkedHashMap<String, String> Areas, String locationId)
	{
		DatabaseUtils.InsertHelper insertHelper=new DatabaseUtils.InsertHelper(this.database,"TD_AREAS");
		
	    final int columnId =insertHelper.getColumnIndex("ID");
	    final int columnName = insertHelper.getColumnIndex("Name");
	    final int columnLocationId = insertHelper.getColumnIndex("LocationId");
	    database.beginTransaction();
	    try{
	    // If any insert throws, setTransactionSuccessful is skipped and endTransaction rolls back
	    // both the delete and the inserts. Every saved area gets the same locationId.
	    ensureWritableDatabase();
	    for(String key:Areas.keySet())
	    {
	    	insertHelper.prepareForInsert();
	    	insertHelper.bind(columnId, key);
	    	insertHelper.bind(columnName, Areas.get(key));
	    	insertHelper.bind(columnLocationId, locationId);
	    	insertHelper.execute();
	    }
	    database.setTransactionSuccessful();
	    } finally {
	       insertHelper.close();
	       database.endTransaction();
	    }
		
	}
}
