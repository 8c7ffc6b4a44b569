/*
 * Represents one booked slot with customer, consultant, car, driver, area, date, start and end
 * time and status. A slot is filled either from the current row of a database cursor or from a
 * TDAdditionMap of values. Slots sort by start time through compareTo, and Serializable lets them
 * be written with Java serialization.
 */
package com.evraro.json;

import android.database.Cursor;

import com.evraro.autobiz.activities.testdrive.beans.TDAdditionMap;

import java.io.Serializable;

public class TDSlot implements Serializable, Comparable<TDSlot> {

  /**
   * Status codes in the same String form in which TDStatus is stored.
   */
  public static final String TD_STATUS_CANCELLED = "27";
  public static final String TD_STATUS_COMPLETED = "28";
  public static final String TD_STATUS_RESCHEDULED = "29";
  public static final String TD_STATUS_CONFIRMED = "39";

  /**
   * Column names read by the cursor constructor. readFromTDMap reuses most of them as map keys,
   * but reads customer name, start and end time under other keys and skips the calendar id, source
   * id and last-update values.
   */
  public static final String CAL_ID_KEY = "TC_TDCalendarId";
  public static final String PHONE_NO_KEY = "Mobile";
  public static final String CUST_NAME_KEY = "CustomerName";
  public static final String CUST_ID_KEY = "CustomerId";
  public static final String CONSULTANT_ID_KEY = "ConsultantId";
  public static final String CAR_ID_KEY = "CarId";
  public static final String CAR_NAME_KEY = "CarName";
  public static final String CITY_ID_KEY = "CityId";
  public static final String AREA_ID_KEY = "AreaId";
  public static final String TD_DATE_KEY = "TDDate";
  public static final String START_TIME_KEY = "TDStartTime";
  public static final String END_TIME_KEY = "TDEndTime";
  public static final String DRIVER_ID_KEY = "DriverId";
  public static final String STATUS_KEY = "TDStatus";
  public static final String INQUIRY_ID_KEY = "InquiryId";
  public static final String ADDRESS_KEY = "Address";
  public static final String AREA_NAME_KEY = "AreaName";
  public static final String SOURCE_ID_KEY = "SourceId";
  public static final String LAST_UPDATE_KEY = "LastUpdated";
  /**
   * Fixed serialization version; changing it makes earlier serialized slots fail to deserialize
   * with InvalidClassException.
   */
  private static final long serialVersionUID = 9068392583994222405L;
  private String TC_TDCalendarId;
  private String Mobile;
  private String CustomerName;
  private String CustomerId;
  private String ConsultantId;
  private String CarId;
  private String CarName;
  private String CityId;
  private String AreaId;
  private int TDDate;
  private int TDStartTime;
  private int TDEndTime;
  private String DriverId;
  private String TDStatus;
  /**
   * Set only from the LastUpdated column; readFromTDMap leaves it unchanged.
   */
  private long updatedDate;
  private String InquiryId;
  private String Address;
  private String AreaName;
  private String SourceId;

  public TDSlot() {
  }

  /**
   * The cursor must sit on a row holding every listed column. TDDate, TDStartTime, TDEndTime and
   * LastUpdated are read as numbers, and the rest as Strings.
   */
  public TDSlot(Cursor c) {
    setTC_TDCalendarId(c.getString(c.getColumnIndex(CAL_ID_KEY)));
    setMobile(c.getString(c.getColumnIndex(PHONE_NO_KEY)));
    setCustomerName(c.getString(c.getColumnIndex(CUST_NAME_KEY)));
    setCustomerId(c.getString(c.getColumnIndex(CUST_ID_KEY)));
    setConsultantId(c.getString(c.getColumnIndex(CONSULTANT_ID_KEY)));
    setCarId(c.getString(c.getColumnIndex(CAR_ID_KEY)));
    setCityId(c.getString(c.getColumnIndex(CITY_ID_KEY)));
    setCarName(c.getString(c.getColumnIndex(CAR_NAME_KEY)));
    setAreaId(c.getString(c.getColumnIndex(AREA_ID_KEY)));
    setTDDate(c.getInt(c.getColumnIndex(TD_DATE_KEY)));
    setTDStartTime(c.getInt(c.getColumnIndex(START_TIME_KEY)));
    setTDEndTime(c.getInt(c.getColumnIndex(END_TIME_KEY)));
    setDriverId(c.getString(c.getColumnIndex(DRIVER_ID_KEY)));
    setTDStatus(c.getString(c.getColumnIndex(STATUS_KEY)));
    setUpdatedDate(c.getLong(c.getColumnIndex(LAST_UPDATE_KEY)));
    setInquiryId(c.getString(c.getColumnIndex(INQUIRY_ID_KEY)));
    setAddress(c.getString(c.getColumnIndex(ADDRESS_KEY)));
    setAreaName(c.getString(c.getColumnIndex(AREA_NAME_KEY)));
    setSourceId(c.getString(c.getColumnIndex(SOURCE_ID_KEY)));
  }

  /**
   * Ascending by start time through subtraction: a slot at 930 against one at 1100 gives -170, so
   * it sorts first. Equal start times give 0 whatever the other fields hold.
   */
  @Override public int compareTo(TDSlot another) {
    return this.getTDStartTime() - another.getTDStartTime();
  }

  public String getAddress() {
    return Address;
  }

  public String getAreaId() {
    return AreaId;
  }

  public String getAreaName() {
    return AreaName;
  }

  public String getCarId() {
    return CarId;
  }

  public String getCarName() {
    return CarName;
  }

  public String getCityId() {
    return CityId;
  }

  public String getConsultantId() {
    return ConsultantId;
  }

  public String getCustomerId() {
    return CustomerId;
  }

  public String getCustomerName() {
    return CustomerName;
  }

  public String getDriverId() {
    return DriverId;
  }

  public String getInquiryId() {
    return InquiryId;
  }

  public String getMobile() {
    return Mobile;
  }

  public String getSourceId() {
    return SourceId;
  }

  public String getTC_TDCalendarId() {
    return TC_TDCalendarId;
  }

  public int getTDDate() {
    return TDDate;
  }

  public int getTDEndTime() {
    return TDEndTime;
  }

  public int getTDStartTime() {
    return TDStartTime;
  }

  public String getTDStatus() {
    return TDStatus;
  }

  public long getUpdatedDate() {
    return updatedDate;
  }

  /**
   * Every map value must be a String or null, since a value of any other type throws
   * ClassCastException at its cast. Calendar id, source id and updated date keep their previous
   * values.
   */
  public void readFromTDMap(TDAdditionMap map) {
    setMobile((String) map.get(PHONE_NO_KEY));
    setCustomerName((String) map.get("CustName"));
    setCustomerId((String) map.get(CUST_ID_KEY));
    setConsultantId((String) map.get(CONSULTANT_ID_KEY));
    setCarId((String) map.get(CAR_ID_KEY));
    setCityId((String) map.get(CITY_ID_KEY));
    setCarName((String) map.get(CAR_NAME_KEY));
    setAreaId((String) map.get(AREA_ID_KEY));
    // A null or non-numeric date or time makes Integer.parseInt throw NumberFormatException,
    // leaving the fields after it unset.
    setTDDate(Integer.parseInt((String) map.get(TD_DATE_KEY)));
    // The map start and end times are multiplied by 100 before storing, so "10" becomes 1000 and
    // "9" becomes 900.
    setTDStartTime(Integer.parseInt((String) map.get("StartTime")) * 100);
    setTDEndTime(Integer.parseInt((String) map.get("EndTime")) * 100);
    setDriverId((String) map.get(DRIVER_ID_KEY));
    setTDStatus((String) map.get(STATUS_KEY));
    setInquiryId((String) map.get(INQUIRY_ID_KEY));
    setAddress((String) map.get(ADDRESS_KEY));
    setAreaName((String) map.get(AREA_NAME_KEY));
  }

  public void setAddress(String address) {
    Address = address;
  }

  public void setAreaId(String areaId) {
    AreaId = areaId;
  }

  public void setAreaName(String areaName) {
    AreaName = areaName;
  }

  public void setCarId(String carId) {
    CarId = carId;
  }

  public void setCarName(String carName) {
    CarName = carName;
  }

  public void setCityId(String cityId) {
    CityId = cityId;
  }

  public void setConsultantId(String consultantId) {
    ConsultantId = consultantId;
  }

  public void setCustomerId(String customerId) {
    CustomerId = customerId;
  }

  public void setCustomerName(String customerName) {
    CustomerName = customerName;
  }

  public void setDriverId(String driverId) {
    DriverId = driverId;
  }

  public void setInquiryId(String inquiryId) {
    InquiryId = inquiryId;
  }

  public void setMobile(String mobile) {
    Mobile = mobile;
  }

  public void setSourceId(String sourceId) {
    SourceId = sourceId;
  }

  public void setTC_TDCalendarId(String tc_TDCalendarId) {
    TC_TDCalendarId = tc_TDCalendarId;
  }

  public void setTDDate(int TDDate) {
    this.TDDate = TDDate;
  }

  public void setTDEndTime(int TDEndTime) {
    this.TDEndTime = TDEndTime;
  }

  public void setTDStartTime(int TDStartTime) {
    this.TDStartTime = TDStartTime;
  }

  public void setTDStatus(String TDStatus) {
    this.TDStatus = TDStatus;
  }

  public void setUpdatedDate(long updatedDate) {
    this.updatedDate = updatedDate;
  }
}
