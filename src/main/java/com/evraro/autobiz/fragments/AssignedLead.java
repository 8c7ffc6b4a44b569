/*
 * Serializable record of one assigned lead. Instances are equal and hashed by LeadId alone, and
 * their natural order is by the text of InspectionDate.
 */
package com.evraro.autobiz.fragments;

import java.io.Serializable;

public class AssignedLead implements Serializable, Comparable<AssignedLead> {
    private static final long serialVersionUID = -7607355036057688360L;
    String ReadDate;
    boolean read;
    String Count;
    String RecordType;
    private String NotificationId;
    String status = "";
    int CustomerId;
    int LeadId;
    int LeadOwnerId;
    String StockId;
    String UniqueId;
    String CallType;
    String LeadStageId;
    String ExchangeCarMakeYear;
    String InquiryType;
    String ExchangeCar;
    String InquiryStatusId;
    String RegistrationNo;
    String Email;
    String Mobile;
    String InquirySource;
    String LatestInquiryDate;
    String InspectionDate;
    String CustomerName;
    String ActionComments;
    String NextFollowUpDate;
    String InquirySourceId;
    String StockMakeModelVariant;
    String InterestedIn;
    /**
     * Stores the argument as LeadId and derives status from its divisors, with later checks
     * overriding earlier ones. For example, 6 gives "1" then "2", 10 gives "3", 14 ends at "", and
     * 1 keeps the default "".
     */
    public AssignedLead(int customerId) {
        LeadId = customerId;
        if (customerId % 2 == 0)
            status = "1";
        if (customerId % 3 == 0)
            status = "2";
        if (customerId % 5 == 0)
            status = "3";
        if (customerId % 7 == 0)
            status = "";
    }
    @Override
    public int hashCode() {
        // Hashing on LeadId alone matches equals, so leads with the same LeadId collapse into one
        // entry in hash sets.
        return LeadId;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // The classes must match exactly, so an instance of a subclass is never equal to an
        // AssignedLead.
        if (obj == null || AssignedLead.class != obj.getClass()) return false;
        AssignedLead assignedLead = (AssignedLead) obj;
        return LeadId != assignedLead.LeadId ? false : true;
    }
    @Override
    public int compareTo(AssignedLead another) {
        // Compares the strings character by character. This follows date order only when every
        // value uses the same fixed-width format.
        return InspectionDate.compareTo(another.InspectionDate);
    }
    public void setCount(String Count) {
        this.Count = Count;
    }
    public String getCount() {
        return Count;
    }
    public String getNotificationId() {
        return NotificationId;
    }
}
