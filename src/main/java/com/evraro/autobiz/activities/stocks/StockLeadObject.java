/*
 * Carries one lead record as string fields, with a getter and a setter for each; it implements
 * Serializable, so instances can be written with Java serialization.
 */
package com.evraro.autobiz.activities.stocks;

import java.io.Serializable;

public class StockLeadObject implements Serializable {

    /**
     * Fixed so that serialized instances still read back after compatible changes such as added
     * fields; changing the number makes earlier serialized data fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -7607355036057688360L;

    /**
     * Every field, including ids, dates and the verified flag, is kept as raw text; nothing is
     * parsed or validated, and each field stays null until its setter runs.
     */
    private String  CallType,Email,Mobile,RowNumber,RowNum,NextFollowUpDate,UserId,Username,TC_LeadId,CustomerId,CustomerName,
            InquiryType,InterestedIn,IsVerified,LastCallComment,LatestInquiryDate,TC_InquiryStatusId;


    public String getCallType() {
        return CallType;
    }

    public String getCustomerId() {
        return CustomerId;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getEmail() {
        return Email;
    }

    public String getInquiryType() {
        return InquiryType;
    }

    public String getInterestedIn() {
        return InterestedIn;
    }

    /**
     * Returns the verified flag as stored text, not a boolean, so callers must compare the string
     * themselves.
     */
    public String getIsVerified() {
        return IsVerified;
    }

    public String getLastCallComment() {
        return LastCallComment;
    }

    /**
     * Dates come back exactly as they were set; no format is imposed here.
     */
    public String getLatestInquiryDate() {
        return LatestInquiryDate;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getNextFollowUpDate() {
        return NextFollowUpDate;
    }

    /**
     * RowNum and RowNumber are separate fields; setting one leaves the other unchanged.
     */
    public String getRowNum() {
        return RowNum;
    }

    public String getRowNumber() {
        return RowNumber;
    }

    public String getTC_InquiryStatusId() {
        return TC_InquiryStatusId;
    }

    public String getTC_LeadId() {
        return TC_LeadId;
    }

    public String getUserId() {
        return UserId;
    }

    public String getUsername() {
        return Username;
    }

    public void setCallType(String callType) {
        CallType = callType;
    }

    public void setCustomerId(String customerId) {
        CustomerId = customerId;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setInquiryType(String inquiryType) {
        InquiryType = inquiryType;
    }

    public void setInterestedIn(String interestedIn) {
        InterestedIn = interestedIn;
    }

    public void setIsVerified(String isVerified) {
        IsVerified = isVerified;
    }

    public void setLastCallComment(String lastCallComment) {
        LastCallComment = lastCallComment;
    }

    public void setLatestInquiryDate(String latestInquiryDate) {
        LatestInquiryDate = latestInquiryDate;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public void setNextFollowUpDate(String nextFollowUpDate) {
        NextFollowUpDate = nextFollowUpDate;
    }

    public void setRowNum(String rowNum) {
        RowNum = rowNum;
    }

    public void setRowNumber(String rowNumber) {
        RowNumber = rowNumber;
    }

    /**
     * The parameter has the same name as the field, so this. is needed; without it the assignment
     * would only overwrite the parameter.
     */
    public void setTC_InquiryStatusId(String TC_InquiryStatusId) {
        this.TC_InquiryStatusId = TC_InquiryStatusId;
    }

    public void setTC_LeadId(String TC_LeadId) {
        this.TC_LeadId = TC_LeadId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public void setUsername(String username) {
        Username = username;
    }
}
