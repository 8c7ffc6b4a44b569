/*
 * Holds one enquiry or lead row, built from a local database Cursor or filled through setters, and
 * passed around as a Serializable object. Each date exists in two forms: server-style text in
 * NextFollowUpDate and LatestInquiryDate, and compact yyMMddHHmm numbers in nextFollowUpDateInt
 * and lastEnquiryDate. encodeDates turns the text into numbers and decodeDates turns the numbers
 * into text; the Cursor constructor calls decodeDates last. Equality and hashing depend on
 * TC_LeadId alone, so hash-based collections treat rows with the same lead id as one entry. Both
 * date formatters are static, so every instance shares them.
 */
package com.evraro.autobiz.enquirydetails;

import android.database.Cursor;
import android.util.Log;

import java.io.Serializable;
import java.text.SimpleDateFormat;

public class EnquiryListObject implements Serializable {
    /**
     * Column names of the local table; the Cursor constructor looks values up by these names, so
     * its query must select them.
     */
    public static final String BranchId_COL = "BranchId";
    public static final String CallType_COL = "CallType";
    public static final String CustomerId_COL = "CustomerId";
    public static final String CustomerName_COL = "CustomerName";
    public static final String DispositionName_COL = "DispositionName";
    public static final String Email_COL = "Email";
    public static final String InquirySource_COL = "InquirySource";
    public static final String InquiryType_COL = "InquiryType";
    public static final String InterestedIn_COL = "InterestedIn";
    public static final String LastCallComment_COL = "LastCallComment";
    public static final String LatestInquiryDate_COL = "LatestInquiryDate";
    public static final String LeadDispositionId_COL = "LeadDispositionId";
    public static final String Mobile_COL = "Mobile";
    public static final String NextFollowUpAlarmDate_COL = "NextFollowUpAlarmDate";
    public static final String NextFollowUpDate_COL = "NextFollowUpDate";
    public static final String RowNumber_COL = "RowNumber";
    public static final String TC_CallsId_COL = "TC_CallsId";
    public static final String TC_InquiriesLeadId_COL = "TC_InquiriesLeadId";
    public static final String TC_InquirySourceId_COL = "TC_InquirySourceId";
    public static final String TC_InquiryStatusId_COL = "TC_InquiryStatusId";
    public static final String TC_LeadDispositionId_COL = "TC_LeadDispositionID";
    public static final String TC_LeadId_COL = "TC_LeadId";
    public static final String TC_LeadStageId_COL = "TC_LeadStageId";
    public static final String TC_NextActionId_COL = "TC_NextActionId";
    public static final String UserId_COL = "UserId";

    /**
     * Public, and also written by the IsVerified(boolean) method and read by isVerified().
     */
    public boolean IsVerified;
    private static final long serialVersionUID = -7607355036057688360L;
    // Server date strings are stored locally as numbers in the compact yyMMddHHmm form
    private static SimpleDateFormat serversdf = new SimpleDateFormat("M/d/yyyy hh:mm:ss a");
    /**
     * Ten digits, two each for year, month, day, hour and minute; seconds are dropped, so text
     * produced by decodeDates always shows :00 seconds.
     */
    private static SimpleDateFormat localsdf = new SimpleDateFormat("yyMMddHHmm");

    /**
     * Ids are kept as text; several getters pass them through String.valueOf, which turns an unset
     * field into the text "null".
     */
    private String LatestInquiryDate, CustomerId, Abk, DispositionName, LastCallComment, ScheduledOn,
            TC_NextActionId, Mobile, RowNum, CustomerName, UserId, CallType, TC_CallsId, NoInq, TC_InquiriesLeadId,
            TC_InquiryStatusId, NotificationId, TC_LeadId, BucketTypeId, InquiryTypeId, NoFollowUp, InterestedIn,
            InquiryType, LeadCreationDate, TC_LeadDispositionId, Email, InquirySource, BranchId, TC_InquirySourceId, TC_InquiryId, TC_LeadStageId,
            NextFollowUpDate, exhgCar, RowNumber, LeadDispositionId;

    /**
     * A value of 0 means no date, since decodeDates skips anything not positive;
     * nextFollowUpAlarmDateInt has no text counterpart and is never decoded.
     */
    private long nextFollowUpDateInt, nextFollowUpAlarmDateInt, lastEnquiryDate;
    private String FirebaseTempKey;
    private int notifId;
    /**
     * Both finance slots use the same type; setFinanceLeadDetails fills FinanceLead and
     * getFinanceLead returns it.
     */
    private FinanceInquiriesDetails FinanceInquiries;
    private FinanceInquiriesDetails FinanceLead;

    /**
     * Leaves every field null, false or zero; the numeric dates stay 0 until they are set directly
     * or derived by encodeDates.
     */
    public EnquiryListObject() {

    }

    /**
     * Reads the current row of the cursor by column name; the caller must have moved the cursor
     * onto a row first.
     */
    public EnquiryListObject(Cursor cursor) {
        setCustomerId(cursor.getString(cursor.getColumnIndex(CustomerId_COL)));
        setCustomerName(cursor.getString(cursor.getColumnIndex(CustomerName_COL)));
        setEmail(cursor.getString(cursor.getColumnIndex(Email_COL)));
        setMobile(cursor.getString(cursor.getColumnIndex(Mobile_COL)));
        setTC_InquirySourceId(cursor.getString(cursor.getColumnIndex(TC_InquirySourceId_COL)));
        setTC_LeadId(cursor.getString(cursor.getColumnIndex(TC_LeadId_COL)));
        setTC_LeadDispositionId(cursor.getString(cursor.getColumnIndex(TC_LeadDispositionId_COL)));
        setTC_InquiryStatusId(cursor.getString(cursor.getColumnIndex(TC_InquiryStatusId_COL)));
        // The two date columns hold compact numbers read as long, so they fill the numeric fields
        // rather than the text ones.
        setNextFollowUpDateInt(cursor.getLong(cursor.getColumnIndex(NextFollowUpDate_COL)));
        setNextFollowUpAlarmDateInt(cursor.getLong(cursor.getColumnIndex(NextFollowUpAlarmDate_COL)));
        setInterestedIn(cursor.getString(cursor.getColumnIndex(InterestedIn_COL)));
        setCallType(cursor.getString(cursor.getColumnIndex(CallType_COL)));
        setLastCallComment(cursor.getString(cursor.getColumnIndex(LastCallComment_COL)));
        setLastEnquiryDate(cursor.getLong(cursor.getColumnIndex(LatestInquiryDate_COL)));
        setInquirySource(cursor.getString(cursor.getColumnIndex(InquirySource_COL)));
        setUserId(cursor.getString(cursor.getColumnIndex(UserId_COL)));
        setTC_LeadStageId(cursor.getString(cursor.getColumnIndex(TC_LeadStageId_COL)));
        setInquiryType(cursor.getString(cursor.getColumnIndex(InquiryType_COL)));
        setTC_NextActionId(cursor.getString(cursor.getColumnIndex(TC_NextActionId_COL)));
        setRowNumber(cursor.getString(cursor.getColumnIndex(RowNumber_COL)));
        setDispositionName(cursor.getString(cursor.getColumnIndex(DispositionName_COL)));
        setLeadDispositionId(cursor.getString(cursor.getColumnIndex(LeadDispositionId_COL)));

        // Must come after the numeric dates are set, because it builds the text dates from them.
        decodeDates();
    }

    /**
     * Setter for the verified flag.
     */
    public void IsVerified(boolean isVerified) {
        this.IsVerified = isVerified;
    }


    /**
     * Rebuilds the text dates from the numeric ones; a value of 0 or below leaves its text field
     * as it was.
     */
    public void decodeDates() {
        try {
            if (nextFollowUpDateInt > 0) {
                // The number is made into a string, parsed with the compact pattern and formatted
                // in server style, so a stored time of 1430 comes out as 02:30:00 PM.
                NextFollowUpDate = serversdf.format(localsdf.parse("" + nextFollowUpDateInt));
            }
            if (lastEnquiryDate > 0) {
                LatestInquiryDate = serversdf.format(localsdf.parse("" + lastEnquiryDate));
            }
        } catch (Exception e) {
            Log.d("dataStorage", "Cannot parser date");
        }

    }


    /**
     * Reverse of decodeDates: parses each server-style text date and stores its compact yyMMddHHmm
     * form as a number.
     */
    public void encodeDates() {
        try {
            // Text that is null or four characters or shorter is skipped, and its numeric field
            // keeps its old value.
            if (NextFollowUpDate != null && NextFollowUpDate.length() > 4)
                nextFollowUpDateInt = Long.parseLong(localsdf.format(serversdf.parse(NextFollowUpDate)));
            if (LatestInquiryDate != null && LatestInquiryDate.length() > 4)
                lastEnquiryDate = Long.parseLong(localsdf.format(serversdf.parse(LatestInquiryDate)));
        } catch (Exception e) {
            Log.d("dataStorage", "Cannot parser date");
        }
    }


    /**
     * Two objects are equal when their TC_LeadId values match, including when both are null; every
     * other field is ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof EnquiryListObject) {
            EnquiryListObject c = (EnquiryListObject) o;
            if (TC_LeadId == null ? c.TC_LeadId != null : !TC_LeadId.equals(c.TC_LeadId))
                return false;
        } else
            return false;

        return true;
    }

    /**
     * Hashes only TC_LeadId, matching equals; a null id hashes to 0.
     */
    @Override
    public int hashCode() {
        return TC_LeadId != null ? TC_LeadId.hashCode() : 0;
    }


    public String getAbk() {
        return Abk;
    }

    public String getBranchId() {
        return BranchId;
    }

    public String getBucketTypeId() {
        return BucketTypeId;
    }

    public String getCallType() {
        return CallType;
    }

    /**
     * String.valueOf turns a null CustomerId into the text "null" rather than null; the other
     * getters that wrap a field in String.valueOf behave the same way.
     */
    public String getCustomerId() {
        return String.valueOf(CustomerId);
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getDispositionName() {
        return DispositionName;
    }

    public String getEmail() {
        return Email;
    }

    public FinanceInquiriesDetails getFinanceInquiriesDetails() {
        return FinanceInquiries;
    }

    public FinanceInquiriesDetails getFinanceLead() {
        return FinanceLead;
    }

    public String getFirebaseTempKey() {
        return FirebaseTempKey;
    }

    public String getInquiryId() {
        return TC_InquiryId;
    }

    public String getInquirySource() {
        return InquirySource;
    }

    public String getInquiryType() {
        return InquiryType;
    }

    public String getInquiryTypeId() {
        return String.valueOf(InquiryTypeId);
    }

    public String getInterestedIn() {
        return InterestedIn;
    }

    public String getLastCallComment() {
        return LastCallComment;
    }

    public long getLastEnquiryDate() {
        return lastEnquiryDate;
    }

    public String getLatestInquiryDate() {
        return LatestInquiryDate;
    }

    public String getLeadCreationDate() {
        return LeadCreationDate;
    }

    public String getLeadDispositionId() {
        return LeadDispositionId;
    }

    public String getMobile() {
        return Mobile;
    }

    public long getNextFollowUpAlarmDateInt() {
        return nextFollowUpAlarmDateInt;
    }

    public String getNextFollowUpDate() {
        return NextFollowUpDate;
    }

    public long getNextFollowUpDateInt() {
        return nextFollowUpDateInt;
    }

    /**
     * Converts the compact follow-up number into epoch milliseconds in the default time zone, or
     * returns 0 if parsing throws.
     */
    public long getNextFollowUpJavaDate() {
        long convertedTime = 0;
        try {
            convertedTime = localsdf.parse("" + nextFollowUpDateInt).getTime();
        } catch (Exception e) {

        }
        return convertedTime;
    }


    public String getNoFollowUp() {
        return NoFollowUp;
    }

    public String getNoInq() {
        return NoInq;
    }

    public int getNotifId() {
        return notifId;
    }

    public String getNotificationId() {
        return NotificationId;
    }

    public String getRowNum() {
        return RowNum;
    }

    public String getRowNumber() {
        return RowNumber;
    }

    public String getScheduledOn() {
        return ScheduledOn;
    }

    public String getTC_CallsId() {
        return String.valueOf(TC_CallsId);
    }

    public String getTC_InquiriesLeadId() {
        return String.valueOf(TC_InquiriesLeadId);
    }

    public String getTC_InquirySourceId() {
        return String.valueOf(TC_InquirySourceId);
    }

    public String getTC_InquiryStatusId() {
        return String.valueOf(TC_InquiryStatusId);
    }

    public String getTC_LeadDispositionId() {
        return TC_LeadDispositionId;
    }

    /**
     * Unlike the other id getters, this one keeps null as null instead of turning it into "null".
     */
    public String getTC_LeadId() {
        return TC_LeadId != null ? String.valueOf(TC_LeadId) : null;
    }

    public String getTC_LeadStageId() {
        return String.valueOf(TC_LeadStageId);
    }

    public String getTC_NextActionId() {
        return String.valueOf(TC_NextActionId);
    }

    public String getUserId() {
        return String.valueOf(UserId);
    }


    public boolean isVerified() {
        return IsVerified;
    }

    public void setAbk(String abk) {
        Abk = abk;
    }

    public void setBranchId(String branchId) {
        BranchId = branchId;
    }

    public void setBucketTypeId(String bucketTypeId) {
        BucketTypeId = bucketTypeId;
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

    public void setDispositionName(String dispositionName) {
        DispositionName = dispositionName;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setFinanceInquiriesDetails(FinanceInquiriesDetails financeInquiriesDetails) {
        this.FinanceInquiries = financeInquiriesDetails;
    }

    public void setFinanceLeadDetails(FinanceInquiriesDetails financeInquiriesDetails) {
        this.FinanceLead = financeInquiriesDetails;
    }

    public void setFirebaseTempKey(String firebaseTempKey) {
        this.FirebaseTempKey = firebaseTempKey;
    }

    public void setInquirySource(String inquirySource) {
        InquirySource = inquirySource;
    }

    public void setInquiryType(String inquiryType) {
        InquiryType = inquiryType;
    }

    public void setInquiryTypeId(String inquiryTypeId) {
        InquiryTypeId = inquiryTypeId;
    }

    public void setInterestedIn(String interestedIn) {
        InterestedIn = interestedIn;
    }

    public void setLastCallComment(String lastCallComment) {
        LastCallComment = lastCallComment;
    }

    /**
     * Changes only the number; call decodeDates to refresh LatestInquiryDate.
     */
    public void setLastEnquiryDate(long lastEnquiryDate) {
        this.lastEnquiryDate = lastEnquiryDate;
    }

    /**
     * Changes only the text; call encodeDates to refresh lastEnquiryDate.
     */
    public void setLatestInquiryDate(String latestInquiryDate) {
        LatestInquiryDate = latestInquiryDate;
    }

    public void setLeadCreationDate(String leadCreationDate) {
        LeadCreationDate = leadCreationDate;
    }

    public void setLeadDispositionId(String leadDispositionId) {
        LeadDispositionId = leadDispositionId;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public void setNextFollowUpAlarmDateInt(long nextFollowUpAlarmDateInt) {
        this.nextFollowUpAlarmDateInt = nextFollowUpAlarmDateInt;
    }

    /**
     * Changes only the text; call encodeDates to refresh nextFollowUpDateInt.
     */
    public void setNextFollowUpDate(String nextFollowUpDate) {
        NextFollowUpDate = nextFollowUpDate;
    }

    /**
     * Changes only the number; call decodeDates to refresh NextFollowUpDate.
     */
    public void setNextFollowUpDateInt(long nextFollowUpDateInt) {
        this.nextFollowUpDateInt = nextFollowUpDateInt;
    }

    public void setNoFollowUp(String noFollowUp) {
        NoFollowUp = noFollowUp;
    }

    public void setNoInq(String noInq) {
        NoInq = noInq;
    }

    public void setNotifId(int notifId) {
        this.notifId = notifId;
    }

    public void setNotificationId(String notificationId) {
        NotificationId = notificationId;
    }

    public void setRowNum(String rowNum) {
        RowNum = rowNum;
    }

    public void setRowNumber(String rowNumber) {
        RowNumber = rowNumber;
    }

    public void setScheduledOn(String scheduledOn) {
        ScheduledOn = scheduledOn;
    }

    public void setTC_CallsId(String TC_CallsId) {
        this.TC_CallsId = TC_CallsId;
    }

    public void setTC_InquiriesLeadId(String TC_InquiriesLeadId) {
        this.TC_InquiriesLeadId = TC_InquiriesLeadId;
    }

    public void setTC_InquirySourceId(String TC_InquirySourceId) {
        this.TC_InquirySourceId = TC_InquirySourceId;
    }

    public void setTC_InquiryStatusId(String TC_InquiryStatusId) {
        this.TC_InquiryStatusId = TC_InquiryStatusId;
    }

    public void setTC_LeadDispositionId(String tcLeadDispositionId) {
        TC_LeadDispositionId = tcLeadDispositionId;
    }

    public void setTC_LeadId(String TC_LeadId) {
        this.TC_LeadId = TC_LeadId;
    }

    public void setTC_LeadStageId(String TC_LeadStageId) {
        this.TC_LeadStageId = TC_LeadStageId;
    }

    public void setTC_NextActionId(String TC_NextActionId) {
        this.TC_NextActionId = TC_NextActionId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }
}
