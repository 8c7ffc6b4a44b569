/*
 * Stores test-drive slots in the TD_SCHEDULES table and reads them back as TDSlot lists.
 * insertSlots appends rows and does not clear the table, so callers remove stale rows with
 * deleteSchedules. Reads either take a date range capped by a limit, ordered by LastUpdated, or
 * take a free condition, ordered by date and start time. updateLastUpdatedByDateRange and
 * updateLastUpdatedWhere rewrite LastUpdated, which is the column the limited read sorts on. Every
 * method uses the database field from StandardDBObject, which must be open first.
 */
package com.evraro.localdatautils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.evraro.json.TDSlot;

import java.util.ArrayList;
import java.util.List;

public class TDScheduleDB extends StandardDBObject{

	/**
	 * Instantiates a new tD schedule db.
	 *
	 * @param context the context
	 */
	public TDScheduleDB(Context context) {
	
		this.openHelper=DatabaseOpenHelper.getInstance(context);
	}

	/**
	 * Delete schedules.
	 *
	 * @param condition the condition
	 * @return the number of deleted rows
	 */
	public int deleteSchedules(String condition)
	{
		// condition is a raw WHERE clause; with null, SQLite deletes every row in the table. The
		// count returned is the number of rows removed.
		return database.delete("TD_SCHEDULES",condition,null);
	}
	
	/**
	 * Gets the slots within a date range.
	 *
	 * @param startDate the first date
	 * @param endDate the last date
	 * @param limit the maximum number of slots
	 * @return the slots ordered by LastUpdated
	 */
	public List<TDSlot> listSlotsByDateRange(int startDate,int endDate,int limit)
	{
		List<TDSlot> slots=new ArrayList<TDSlot>();
		// Both bounds are inclusive. For example, startDate 5 and endDate 7 give "TDDate>=5 AND
		// TDDate<=7".
		Cursor cursor=querySchedulesByLimit("TDDate>="+startDate+" AND "+"TDDate<="+endDate, limit);
		try{
		for(boolean hasitem=cursor.moveToFirst(); hasitem; hasitem=cursor.moveToNext())
		{
			slots.add(new TDSlot(cursor));
		}
		} finally {
			cursor.close();
		}
		// An empty result gives an empty list, never null.
		return slots;
	}
	
	public List<TDSlot> querySlots(String condition)
	{
		List<TDSlot> slots=new ArrayList<TDSlot>();
		Cursor cursor=querySchedulesOrdered(condition);
		try{
		// The cursor is closed in finally even if a TDSlot constructor throws partway through the
		// loop.
		for(boolean hasitem=cursor.moveToFirst(); hasitem; hasitem=cursor.moveToNext())
		{
			slots.add(new TDSlot(cursor));
		}
		} finally {
			cursor.close();
		}
		return slots;
	}
	/**
	 * @param condition the condition
	 * @param limit the limit
	 * @return the cursor ordered by LastUpdated
	 */
	private Cursor querySchedulesByLimit(String condition,int limit) {
		// Rows are sorted ascending by LastUpdated, so the least recently updated slots come
		// first. The limit is passed as text; a limit of 0 returns no rows.
		return database.query("TD_SCHEDULES", null, condition, null, null, null, "LastUpdated",""+limit);
	}

	/**
	 * @param condition the condition
	 * @return the cursor ordered by date and start time
	 */
	private Cursor querySchedulesOrdered(String condition) {
		// Rows are sorted by TDDate and then by TDStartTime within the same date.
		return database.query("TD_SCHEDULES", null, condition, null, null, null, "TDDate,TDStartTime");
	}
	
	public void updateLastUpdatedByDateRange(long cal,int startDate,int endDate)
	{
		// This uses the same inclusive range as listSlotsByDateRange and sets LastUpdated to cal
		// on every matching row.
		updateLastUpdatedWhere(cal, "TDDate>="+startDate+" AND TDDate<="+endDate);
	}
	
	/**
	 * Update the last updated date.
	 *
	 * @param newUpdatedDate the new last updated date
	 * @param condition the condition
	 */
	public void updateLastUpdatedWhere(long newUpdatedDate,String condition)
	{
		ContentValues cv=new ContentValues();
		cv.put("LastUpdated", newUpdatedDate);
		// A null condition updates every row in the table.
		database.update("TD_SCHEDULES", cv, condition, null);
	}
	
	
    /**
	 * Insert test drive slots.
	 *
	 * @param slots the slots
	 */
	public void insertSlots(List<Object> slots)
	{
		DatabaseUtils.InsertHelper insertHelper=new DatabaseUtils.InsertHelper(this.database,"TD_SCHEDULES");
		
	    
	    final int columnCalendarId =insertHelper.getColumnIndex("TC_TDCalendarId");
	    final int columnCellNo = insertHelper.getColumnIndex("Mobile");
	    final int columnCustomerName = insertHelper.getColumnIndex("CustomerName");
	    final int columnCustomerId = insertHelper.getColumnIndex("CustomerId");
	    final int columnSourceId=insertHelper.getColumnIndex("SourceId");
	    final int columnConsultantId = insertHelper.getColumnIndex("ConsultantId");
	    final int columnCarId = insertHelper.getColumnIndex("CarId");
	    final int columnCityId = insertHelper.getColumnIndex("CityId");
	    final int columnCarName = insertHelper.getColumnIndex("CarName");
	    final int columnAreaId=insertHelper.getColumnIndex("AreaId");
	    final int columnAreaName=insertHelper.getColumnIndex("AreaName");
	    final int columnTdDate=insertHelper.getColumnIndex("TDDate");
	    final int columnTdStartTime = insertHelper.getColumnIndex("TDStartTime");
	    final int columnTdEndTime = insertHelper.getColumnIndex("TDEndTime");
	    final int columnDriverId = insertHelper.getColumnIndex("DriverId");
	    final int columnTdStatus = insertHelper.getColumnIndex("TDStatus");
	    final int columnLastUpdated = insertHelper.getColumnIndex("LastUpdated");
	    final int columnInquiryId = insertHelper.getColumnIndex("InquiryId");
	    final int columnAddress = insertHelper.getColumnIndex("Address");
	    // There is no transaction and no table clear here. If an insert fails, the rows already
	    // written stay in the table.
	    try{
	    for(Object pendingSlotObject:slots)
	    {
	    	// Every element must be a TDSlot; any other type throws ClassCastException.
	    	TDSlot slot=(TDSlot) pendingSlotObject;
	    	insertHelper.prepareForInsert();
	    	insertHelper.bind(columnCalendarId, slot.getTC_TDCalendarId());
	    	insertHelper.bind(columnCellNo, slot.getMobile());
	    	insertHelper.bind(columnCustomerName, slot.getCustomerName());
	    	insertHelper.bind(columnCustomerId, slot.getCustomerId());
	    	insertHelper.bind(columnSourceId, slot.getSourceId());
	    	insertHelper.bind(columnConsultantId, slot.getConsultantId());
	    	insertHelper.bind(columnCarId, slot.getCarId());
	    	insertHelper.bind(columnCityId, slot.getCityId());
	    	insertHelper.bind(columnCarName, slot.getCarName());
	    	insertHelper.bind(columnAreaId, slot.getAreaId());
	    	insertHelper.bind(columnAreaName, slot.getAreaName());
	    	insertHelper.bind(columnTdDate, slot.getTDDate());
	    	insertHelper.bind(columnTdStartTime, slot.getTDStartTime());
	    	insertHelper.bind(columnTdEndTime, slot.getTDEndTime());
	    	insertHelper.bind(columnDriverId, slot.getDriverId());
	    	insertHelper.bind(columnTdStatus, slot.getTDStatus());
	    	// LastUpdated is filled from the slot's updated date, which the limited range query
	    	// then sorts on.
	    	insertHelper.bind(columnLastUpdated, slot.getUpdatedDate());
	    	insertHelper.bind(columnInquiryId, slot.getInquiryId());
	    	insertHelper.bind(columnAddress, slot.getAddress());
	    	insertHelper.execute();
	    }
	    } finally {
	       insertHelper.close();
	    }
		
	}
}
