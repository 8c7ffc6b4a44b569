/*
 * Stores photo rows for stock items in the TC_CARPHOTOS table and reads them back as
 * GetStockPhotosRow objects built from cursor rows. All methods use the database field inherited
 * from StandardDBObject, and the constructor only assigns the shared open helper. insertPhotos
 * adds one row per photo, tagged with the caller's stock id, and never removes earlier rows;
 * deletePhotos removes rows separately and is the only method here that reopens a closed database.
 */
package com.evraro.localdatautils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.evraro.autobiz.stockdetails.GetStockPhotosRow;

import java.util.ArrayList;

public class TcCarPhotosDB  extends StandardDBObject{

	public TcCarPhotosDB(Context context){
		openHelper = DatabaseOpenHelper.getInstance(context);
	}

	/**
	 * Matches on both StockId and Id and walks every matching row, so if duplicates exist the last
	 * one in _id order is returned; returns null when nothing matches.
	 */
	public GetStockPhotosRow findPhoto(String stockId, String imageId) {
		GetStockPhotosRow retval = null;
		// String.valueOf on a null String yields the text "null", so a null id is compared against
		// that literal instead of throwing.
		Cursor cur = database.query("TC_CARPHOTOS", null, "StockId=? AND Id=?", new String[]{String.valueOf(stockId), String.valueOf(imageId)}, null, null, "_id");
		boolean b = cur.moveToFirst();			
		while (b) {
			retval = new GetStockPhotosRow(cur);
			b = cur.moveToNext();
		}
		cur.close();
		return retval;
	}

	/**
	 * Deletes the photos matching the given where clause.
	 * @param where selection clause passed to the delete
	 */
	public void deletePhotos(String where) {
		// reopen the database if it was closed
		if(!database.isOpen())
			this.openWritable();
		
		String table = "TC_CARPHOTOS";
		// Passing null as where deletes every photo row; no selection args are given, so any
		// values must already be written into the clause.
		database.delete(table, where, null);		
	}

	/**
	 * Runs without a transaction, so each execute commits on its own and a failure part way leaves
	 * the earlier photos inserted.
	 */
	public void insertPhotos(ArrayList<Object> photos, String stockId) {
		DatabaseUtils.InsertHelper inserter = new DatabaseUtils.InsertHelper(database, "TC_CARPHOTOS");
		  
		// Get the column indices from the table
		int idID = inserter.getColumnIndex("Id");
		int imageUrlFullID = inserter.getColumnIndex("ImageUrlFull");
		int imageUrlThumbID = inserter.getColumnIndex("ImageUrlThumb");
		int imageUrlThumbSmallID = inserter.getColumnIndex("ImageUrlThumbSmall");
		int isMainID = inserter.getColumnIndex("IsMain");
		int directoryPathID = inserter.getColumnIndex("DirectoryPath");
		int hostUrlID = inserter.getColumnIndex("HostUrl");
		int stockID = inserter.getColumnIndex("StockId");
		int isUrlID = inserter.getColumnIndex("IsUrl");
		int filePathID = inserter.getColumnIndex("FilePath");
		int isDeletedID = inserter.getColumnIndex("IsDeleted");
		
		try {
			for(Object obj : photos){
				// Every element must be a GetStockPhotosRow; any other type throws
				// ClassCastException, and the finally block still closes the helper.
				GetStockPhotosRow photo = (GetStockPhotosRow)obj;
				
				// reset the helper state
				inserter.prepareForInsert();
				  
				// add the data
				inserter.bind(stockID, stockId);
				inserter.bind(idID, photo.getId());
				inserter.bind(imageUrlFullID, photo.getImageUrlFull());
				inserter.bind(imageUrlThumbID, photo.getImageUrlThumb());
				inserter.bind(imageUrlThumbSmallID, photo.getImageUrlThumbSmall());
				inserter.bind(isMainID, photo.getIsMain());
				inserter.bind(directoryPathID, photo.getDirectoryPath());
				inserter.bind(hostUrlID, photo.getHostUrl());
				inserter.bind(isUrlID, photo.getIsUrl());
				inserter.bind(filePathID, photo.getFilePath());
				inserter.bind(isDeletedID, photo.getIsDelete());
				
				// do the insert
				inserter.execute();
			}
		}
		finally {
			inserter.close();
		}
	}

	public ArrayList<Object> getPhotosByStockId(String stockId){
		ArrayList<Object> retVal = new ArrayList<Object>();
		boolean b;
		Cursor cur;
		cur = database.query("TC_CARPHOTOS", null, "StockId=?", new String[]{String.valueOf(stockId)}, null, null, "_id");
		b = cur.moveToFirst();			
		while (b) {
			retVal.add(new GetStockPhotosRow(cur));
			b = cur.moveToNext();
		}
		cur.close();
		// Returns null instead of an empty list when the stock has no photos, so callers must
		// check for null.
		return retVal.size() < 1 ?  null : retVal;
	}
}
