package com.evraro.localdatautils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evraro.autobiz.stockdetails.GetStockDetailsObject;

import java.lang.reflect.Field;

public class TcCarConditionDB extends StandardDBObject {

	/**
	 * Instantiates a new tc car condition db.
	 *
	 * @param context the context
	 */
	public TcCarConditionDB(Context context) {
		this.openHelper=DatabaseOpenHelper.getInstance(context);
	}

	/**
	 * Insert car condition.
	 *
	 * @param details the details
	 */
	public void insertCarCondition(GetStockDetailsObject details)
	{
		ContentValues cv=new ContentValues();
		// Every declared field of GetStockDetailsObject becomes a column with the same name. Each
		// field must be a String, and each must have a matching column in TC_CARCONDITION.
		Field[] fields=GetStockDetailsObject.class.getDeclaredFields();
		try{
			for(int i=0;i<fields.length;i++)
		{
			fields[i].setAccessible(true);
			// These two field names are not columns, so they are skipped.
			if(fields[i].getName().equals("serialVersionUID")||fields[i].getName().equalsIgnoreCase("$change"))
				continue;
				else
					cv.put(fields[i].getName(), (String)fields[i].get(details));
			}
		}
		catch(IllegalArgumentException ex)
		{ex.printStackTrace();}
		catch(IllegalAccessException ex)
		{ex.printStackTrace();}
		// Runs even if reading a field failed, inserting whatever values were gathered up to that
		// point.
		database.insert("TC_CARCONDITION", null, cv);
	}
	
	/**
	 * Delete car condition.
	 *
	 * @param stockId the value of primary key
	 */
	public void deleteCarCondition(String stockId)
	{
		// Reopens the database when it is closed, so a delete can follow a close.
		if(this.database.isOpen())
			this.database.delete("TC_CARCONDITION", "StockId=?", new String[]{String.valueOf(stockId)});
		else
			{
			openWritable();
			this.database.delete("TC_CARCONDITION", "StockId=?", new String[]{String.valueOf(stockId)});
			}
	}
	
	/**
	 * Query car condition.
	 *
	 * @param stockId the stock id
	 * @return the cursor
	 */
	public Cursor queryCarCondition(String stockId){
		// A null stockId becomes the text "null" through String.valueOf.
		Cursor cursor=database.query("TC_CARCONDITION", null, "StockId=?", new String[]{String.valueOf(stockId)}, null, null, null);
		return cursor;
	}
	
	/**
	 * Gets the car condition.
	 *
	 * @param stockId the stock id
	 * @return the car condition
	 */
	public GetStockDetailsObject getCarCondition(String stockId)
	{
		Cursor cursor=queryCarCondition(stockId);
		GetStockDetailsObject details=null;
		// If several rows share the stockId, the last one read wins. Returns null when there is no
		// match.
		for(boolean hasItem=cursor.moveToFirst();hasItem;hasItem=cursor.moveToNext())
		{
			details=new GetStockDetailsObject(cursor);
		}
		cursor.close();
		return details;
	}
}
