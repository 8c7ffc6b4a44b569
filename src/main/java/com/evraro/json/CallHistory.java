/*
 * Holds one call record: duration, type, lead id and name, phone number, time of call and branch
 * id. All are kept as Strings with no parsing, so a duration or time is returned exactly as it was
 * set.
 */
package com.evraro.json;

public class CallHistory {
  private String mCallDuration;
  private String mCallType;
  private String mLeadId;
  private String mLeadName;
  private String mPhoneNumber;
  private String mTimeOfCall;
  private String mBranchId;

  public String getCallDuration() {
    return mCallDuration;
  }

  /**
   * The branch id has a setter but no getter, so this class offers no way to read it back.
   */
  public void setBranchId(String branchId) {
    mBranchId = branchId;
  }

  public String getCallType() {
    return mCallType;
  }

  public void setCallDuration(String callDuration) {
    mCallDuration = callDuration;
  }

  public String getLeadId() {
    return mLeadId;
  }

  public void setCallType(String callType) {
    mCallType = callType;
  }

  public String getLeadName() {
    return mLeadName;
  }

  public void setLeadId(String leadId) {
    mLeadId = leadId;
  }

  public String getPhoneNumber() {
    return mPhoneNumber;
  }

  public void setLeadName(String leadName) {
    mLeadName = leadName;
  }

  public String getTimeOfCall() {
    return mTimeOfCall;
  }

  public void setPhoneNumber(String phoneNumber) {
    mPhoneNumber = phoneNumber;
  }

  public void setTimeOfCall(String timeOfCall) {
    mTimeOfCall = timeOfCall;
  }
}
