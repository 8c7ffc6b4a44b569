/*
 * Gathers the fields of an assigned lead, and many setters copy the same value into an
 * EnquiryListObject made by the constructor and returned by getEnqListObj, so that object fills up
 * as the setters run. Setters for numeric ids take strings, parse them into int fields with
 * Integer.parseInt and forward the original string to the mirror. Dates, exchange-car details,
 * stock and unique id are kept only here, and most fields have no getter.
 */
package com.evraro.autobiz.pushnotifications;

import com.evraro.autobiz.enquirydetails.EnquiryListObject;

public class AssignedLeadInfoObj {
    private String ActionComments, InspectionDate, InterestedIn, LatestInquiryDate, Mobile, ActionTakenBy;

    private String CustomerName, Email, ExchangeCar;
    private String ExchangeCarMakeYear;
    private String InquirySource;
    private String InquiryType;
    private String NextFollowUpDate;
    private String ReadDate;
    private String StockMakeModelVariant;
    private String UniqueId;
    private int CallType;

    private int Count, InquiryStatusId, LeadStageId, LeadOwnerId, LeadId;
    private int CustomerId, NotificationId, RecordType, RegistrationNo, StockId, InquirySourceId;
    private String InquiryTypeId;
    /**
     * Created once in the constructor and never replaced, so every getEnqListObj call returns the
     * same instance that later setter calls keep changing.
     */
    private EnquiryListObject mEnqListObj;

    public AssignedLeadInfoObj() {
        mEnqListObj = new EnquiryListObject();
    }

    /**
     * Count, LeadOwnerId, NotificationId, RecordType, RegistrationNo and StockId arrive as ints
     * and are not copied to the mirror.
     */
    public void setCount(int count) {
        Count = count;
    }

    /**
     * Action comments go into the mirror's last-call-comment field.
     */
    public void setActionComments(String actionComments) {
        ActionComments = actionComments;
        mEnqListObj.setLastCallComment(actionComments);
    }

    public EnquiryListObject getEnqListObj() {
        return mEnqListObj;
    }

    public void setLeadOwnerId(int leadOwnerId) {
        LeadOwnerId = leadOwnerId;
    }

    public void setActionTakenBy(String actionTakenBy) {
        ActionTakenBy = actionTakenBy;
    }

    public String getActionTakenBy() {
        return ActionTakenBy;
    }

    public int getLeadId() {
        return LeadId;
    }

    public void setNotificationId(int notificationId) {
        NotificationId = notificationId;
    }

    /**
     * Parsing runs first, so a null or non-numeric value such as "" throws NumberFormatException
     * before either the int field or the mirror is updated; the other string-parsing setters
     * behave the same way.
     */
    public void setCallType(String CallType) {
        this.CallType = Integer.parseInt(CallType);
        mEnqListObj.setCallType(CallType);
    }

    public int getNotificationId() {
        return NotificationId;
    }

    public void setRecordType(int recordType) {
        RecordType = recordType;
    }

    public void setCustomerId(String customerId) {
        CustomerId = Integer.parseInt(customerId);
        mEnqListObj.setCustomerId(customerId);
    }

    public void setRegistrationNo(int registrationNo) {
        RegistrationNo = registrationNo;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
        mEnqListObj.setCustomerName(customerName);
    }

    public void setStockId(int stockId) {
        StockId = stockId;
    }

    public void setEmail(String email) {
        Email = email;
        mEnqListObj.setEmail(email);
    }

    public void setExchangeCar(String exchangeCar) {
        ExchangeCar = exchangeCar;
    }

    public void setExchangeCarMakeYear(String exchangeCarMakeYear) {
        ExchangeCarMakeYear = exchangeCarMakeYear;
    }

    public void setInquirySource(String inquirySource) {
        InquirySource = inquirySource;
        mEnqListObj.setInquirySource(inquirySource);
    }

    /**
     * The mirror receives the raw string, not the parsed int, so "007" is stored here as 7 but
     * stays "007" in the mirror.
     */
    public void setInquirySourceId(String inquirySourceId) {
        InquirySourceId = Integer.parseInt(inquirySourceId);
        mEnqListObj.setTC_InquirySourceId(inquirySourceId);
    }

    public void setInquiryStatusId(String inquiryStatusId) {
        InquiryStatusId = Integer.parseInt(inquiryStatusId);
        mEnqListObj.setTC_InquiryStatusId(inquiryStatusId);
    }

    public void setInquiryType(String inquiryType) {
        InquiryType = inquiryType;
        mEnqListObj.setInquiryType(inquiryType);
    }

    public void setInspectionDate(String inspectionDate) {
        InspectionDate = inspectionDate;
    }

    public void setInterestedIn(String interestedIn) {
        InterestedIn = interestedIn;
        mEnqListObj.setInterestedIn(InterestedIn);
    }

    public void setLatestInquiryDate(String latestInquiryDate) {
        LatestInquiryDate = latestInquiryDate;
        mEnqListObj.setLatestInquiryDate(latestInquiryDate);
    }

    /**
     * getLeadId returns this parsed value, while the mirror's TC_LeadId keeps the string.
     */
    public void setLeadId(String leadId) {
        LeadId = Integer.parseInt(leadId);
        mEnqListObj.setTC_LeadId(leadId);
    }

    public void setLeadStageId(String leadStageId) {
        LeadStageId = Integer.parseInt(leadStageId);
        mEnqListObj.setTC_LeadStageId(leadStageId);
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
        mEnqListObj.setMobile(mobile);
    }

    /**
     * Next follow-up date, read date, stock description and unique id stay only in this object;
     * the mirror never receives them.
     */
    public void setNextFollowUpDate(String nextFollowUpDate) {
        NextFollowUpDate = nextFollowUpDate;
    }

    public void setReadDate(String readDate) {
        ReadDate = readDate;
    }

    public void setStockMakeModelVariant(String stockMakeModelVariant) {
        StockMakeModelVariant = stockMakeModelVariant;
    }

    public void setUniqueId(String uniqueId) {
        UniqueId = uniqueId;
    }


}
