package com.evraro.localdatautils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.LinkedHashMap;

public class TcBenefitsDB extends StandardDBObject{

	/**
	 * Instantiates a new tc benefits db.
	 *
	 * @param context the context
	 */
	public TcBenefitsDB(Context context) {
		this.openHelper=DatabaseOpenHelper.getInstance(context);
	}

	
	/**
	 * Insert benefits.
	 *
	 * @param benefits the benefits
	 */
	public void insertBenefits(LinkedHashMap<String, String> benefits)
	{
		DatabaseUtils.InsertHelper insertHelper=new DatabaseUtils.InsertHelper(this.database,"TC_CUST_BFITS");
		
	    final int columnId = insertHelper.getColumnIndex("BenefitId");
	    final int columnName=insertHelper.getColumnIndex("BenefitName");
	    database.beginTransaction();
	    try{
	    // Clears TC_CUST_BFITS first, so the table holds only the given map afterwards.
	    ensureWritableDatabase();
	    for(String key:benefits.keySet())
	    {
	    	insertHelper.prepareForInsert();
	    	insertHelper.bind(columnId, key);
	    	insertHelper.bind(columnName, benefits.get(key));
	    	insertHelper.execute();
	    }
	    database.setTransactionSuccessful();
	    } finally {
	       insertHelper.close();
	       database.endTransaction();
	    }
		
	}

	/* (non-Javadoc)
	 * @see com.evraro.localdatautils.StandardDBObject#ensureWritableDatabase()
	 */
	public void ensureWritableDatabase() {
		database.delete("TC_CUST_BFITS", null,null);	
	}

	/**
	 * Query benefits. Returns a Map of Benefits for which Benefit Name is Mapped with BenefitId
	 *
	 * @return the linked hash map< string, string>
	 */
	public LinkedHashMap<String, String> queryBenefits()
	{
		// Rows are read in BenefitId order.
		Cursor cursor=database.query("TC_CUST_BFITS", null, null, null, null, null, "BenefitId");
		LinkedHashMap<String, String> benefits=new LinkedHashMap<String, String>();
		for(boolean hasitem=cursor.moveToFirst(); hasitem; hasitem=cursor.moveToNext())
		{
			// Stored as id to name but returned as name to id. Two benefits with the same name
			// collapse into one entry, and the id read last wins.
			benefits.put(cursor.getString(cursor.getColumnIndex("BenefitName")), cursor.getString(cursor.getColumnIndex("BenefitId")));
		}
		cursor.close();
		// An empty table returns null rather than an empty map.
		if(benefits.size()<1)	return null;
		else
			return benefits;
	}
	
}
