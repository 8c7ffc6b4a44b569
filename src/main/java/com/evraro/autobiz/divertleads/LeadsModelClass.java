/*
 * Read-only holder for one lead; only customer name, interested-in, mobile and lead id have
 * getters, and nothing here sets any field.
 */
package com.evraro.autobiz.divertleads;

public class LeadsModelClass {
    private String CustomerName;
    private String Email;
    private String InterestedIn;
    private String Mobile;
    private Integer TC_InquiriesLeadId;
    private String InqType;
    private String UserName;
    private Integer TC_InquiryStatusId;
    private Boolean IsVerified;
    private String NextFollowUpDate;
    private Integer rownumber;

    public String getCustomerName() {
        return CustomerName;
    }

    public String getInterestedIn() {
        return InterestedIn;
    }

    public String getMobile() {
        return Mobile;
    }

    /**
     * Boxed Integer, so the id may be null; the adapter checks it against its set of ids.
     */
    public Integer getInquiriesLeadId() {
        return TC_InquiriesLeadId;
    }
}
