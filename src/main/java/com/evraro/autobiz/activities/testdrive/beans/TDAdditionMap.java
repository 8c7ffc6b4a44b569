/*
 * Collects test-drive booking fields in a string-keyed map and turns them into the payload for a
 * web service call. Callers fill the map with set, addLeadId or addTDSlotValues, which copies a
 * TDSlot's fields under the KEY_ names. getWebServiceAdditionMap then builds a fresh map holding
 * only the WEB_FIELDS keys. The instance is Serializable so it can be passed around, but
 * serialization only succeeds when every stored value is itself Serializable.
 */
package com.evraro.autobiz.activities.testdrive.beans;

import com.evraro.json.TDSlot;

import java.io.Serializable;
import java.util.HashMap;

public class TDAdditionMap implements Serializable { 

	public static final String KEY_TDCalendarId = "TDCalendarId";
	public static final String KEY_TDScheduleId = "TDScheduleId";
	public static final String KEY_EnqId = "InquiryId";
	public static final String KEY_LEAD_ID = "leadId";
	public static final String KEY_CustId = "CustomerId";
	public static final String KEY_UserId = "UserId";
	public static final String KEY_CarId = "CarId";
	public static final String KEY_ModelId = "ModelId";
	public static final String KEY_VersionId = "VersionId";
	public static final String KEY_CarName = "CarName";
	public static final String KEY_TDDate = "TDDate";
	public static final String KEY_StartTime = "StartTime";
	public static final String KEY_EndTime = "EndTime";
	public static final String KEY_CityId = "CityId";
	public static final String KEY_AreaId = "AreaId";
	public static final String KEY_AreaName = "AreaName";
	public static final String KEY_SourceId = "SourceId";
	public static final String KEY_Address = "Address";
	public static final String KEY_ConsultantId = "ConsultantId";
	public static final String KEY_ConsultantNAME = "ConsultantName";
	public static final String KEY_DriverId = "DriverId";
	public static final String KEY_Status = "TDStatus";
	public static final String KEY_Comments = "Comments";
	public static final String KEY_IsCompleted="IsCompleted";
    public static final String KEY_TD_FILTERS = "TDFilters";
    public static final String KEY_Mobile = "Mobile";
    public static final String KEY_Email = "Email";
    public static final String KEY_CustName  ="CustName";
	
	/**
	 * These are the keys sent by getWebServiceAdditionMap; keys set in the map but not listed
	 * here, such as UserId, CityId or Mobile, are left out of the payload.
	 */
	public static final String[] WEB_FIELDS = { 
		KEY_TDCalendarId,
        KEY_IsCompleted,
		KEY_CustId,
		KEY_AreaId,
		KEY_AreaName,
		KEY_SourceId,
		KEY_Address,
		KEY_CarId,
		KEY_CarName,
		KEY_TDDate,
		KEY_StartTime,
		KEY_EndTime,
		KEY_ConsultantId,
		KEY_DriverId,
		KEY_Status,
		KEY_EnqId,
		KEY_LEAD_ID
	};
	
	public static final String WEB_KEY_TDCARID ="NS_TDCarId";
	public static final String WEB_KEY_TDDATE ="NS_TDDate";
	public static final String WEB_KEY_TDCONSULTANTID ="NS_TDConsultantId";
	public static final String WEB_KEY_CITYID ="NS_CityId";
	public static final String WEB_KEY_CUSTOMERID ="NS_CustomerId";
	public static final String WEB_KEY_MAKEID ="NS_MakeId";
    public static final String WEB_KEY_MODELID ="NS_ModelId";
    public static final String WEB_KEY_VERSIONID = "NS_VersionId";
    public static final String WEB_KEY_CARNAME = "Car";
	public static final String WEB_KEY_SOURCEID ="NS_SourceId";
	public static final String WEB_KEY_STATUS ="NS_TDStatus";


    public static final String STATUS_CANCELLED = "27";
    public static final String STATUS_COMPLETED = "28";
    public static final String STATUS_RESCHEDULED = "29";
    public static final String STATUS_CONFIRMED = "39";

	
		
	private static final long serialVersionUID = 6632036580786800837L;
	
	/**
	 * Every accessor shares this store, and getMap hands out this same instance, so changes made
	 * through it show up in later get and getWebServiceAdditionMap calls.
	 */
	private HashMap<String, Object> mMap = new HashMap<>();
	
	/**
	 * Overwrites any earlier value for the key; a null value is stored as null and later becomes
	 * an empty string in the web map.
	 */
	public void set(String key, Object value){
		mMap.put(key, value);
	}
	public void addLeadId(String id){
		mMap.put(KEY_LEAD_ID, id);
	}
	public Object get(String key){
		return mMap.get(key);
	}
	public HashMap<String, Object> getMap(){
		return mMap;
	}
	
	/**
	 * Builds a new map on each call, so changing it leaves mMap untouched; each of the 17
	 * WEB_FIELDS keys is always present, and a missing or null value becomes the empty string.
	 */
	public HashMap<String, Object> getWebServiceAdditionMap(){
		HashMap<String, Object> map = new HashMap<String, Object>();
		for(String key : WEB_FIELDS){
			map.put(key, (mMap.get(key)!=null)?mMap.get(key):"");
		}
		return map;
	}
	
	/**
	 * Overwrites only the slot-derived keys, leaving IsCompleted, leadId and any other keys as
	 * they were; the consultant id is stored under both ConsultantId and UserId, and the date is
	 * turned into a string.
	 */
	public void addTDSlotValues(TDSlot tdSlot){
		
		mMap.put(TDAdditionMap.KEY_TDCalendarId,tdSlot.getTC_TDCalendarId());
		mMap.put(TDAdditionMap.KEY_CustId,tdSlot.getCustomerId());
		mMap.put(TDAdditionMap.KEY_AreaId,tdSlot.getAreaId());
		mMap.put(TDAdditionMap.KEY_AreaName, tdSlot.getAreaName());
		mMap.put(TDAdditionMap.KEY_SourceId,tdSlot.getSourceId());
		mMap.put(TDAdditionMap.KEY_Address,tdSlot.getAddress());
		mMap.put(TDAdditionMap.KEY_CarId,tdSlot.getCarId());
		mMap.put(TDAdditionMap.KEY_CarName,tdSlot.getCarName());
		mMap.put(TDAdditionMap.KEY_TDDate,tdSlot.getTDDate()+"");
		// HHmmss times are cut to HHmm, with a leading zero for single-digit hours
		mMap.put(TDAdditionMap.KEY_StartTime,(tdSlot.getTDStartTime()<100000?"0"+tdSlot.getTDStartTime()/100:tdSlot.getTDStartTime()/100+""));
		// The end time follows the same rule as the start time: 143000 gives 1430 + "", that is
		// "1430", while 93000 is below 100000 and gives "0" + 930, that is "0930".
		mMap.put(TDAdditionMap.KEY_EndTime,(tdSlot.getTDEndTime()<100000?"0"+tdSlot.getTDEndTime()/100:tdSlot.getTDEndTime()/100+""));
		mMap.put(TDAdditionMap.KEY_ConsultantId,tdSlot.getConsultantId());
		mMap.put(TDAdditionMap.KEY_UserId,tdSlot.getConsultantId());
		mMap.put(TDAdditionMap.KEY_DriverId,tdSlot.getDriverId());
		mMap.put(TDAdditionMap.KEY_Status,tdSlot.getTDStatus());
		mMap.put(TDAdditionMap.KEY_EnqId,tdSlot.getInquiryId());
	}
	
}
