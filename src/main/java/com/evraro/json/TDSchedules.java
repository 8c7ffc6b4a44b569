/*
 * Declares private fields for one schedule entry: ids, date and times, customer contact, source,
 * driver, address, status, car, area and consultant. It has only the default constructor and no
 * accessors.
 */
package com.evraro.json;

public class TDSchedules {

  private long mTDScheduleId;
  private long mTDDate;
  private String mStartTime;
  private String mEndTime;
  private String mComments;
  private String mMobile;
  private String mCustomerName;
  private String mEmail;
  private String mSourceId;
  private String mSource;
  private String mDriverId;
  private String mAddress;
  private String mStatusId;
  private String mStatus;
  private String mCarDetails;
  private String mAreaId;
  private String mAreaName;
  private String mConsultantId;
  private String mConsultantName;
  private String mTDCarId;
}
