/*
 * Carries the result of posting a lead: a buyer inquiry id, customer id, lead id, success flag and
 * status string, each with plain accessors.
 */
package com.evraro.json;

/**
 * Holds Lead posting response
 */
public class LeadResponse {
  private String buyerInquiryId;
  private String cutomerId;
  private String leadId;
  /**
   * Boxed Boolean, so getIsSuccess returns null rather than false when no value was set.
   */
  private Boolean isSuccess;
  private String status;

  public String getBuyerInquiryId() {
    return buyerInquiryId;
  }

  public void setIsSuccess(Boolean isSuccess) {
    this.isSuccess = isSuccess;
  }

  public void setBuyerInquiryId(String buyerInquiryId) {
    this.buyerInquiryId = buyerInquiryId;
  }

  public String getCustomerId() {
    return cutomerId;
  }

  public void setCustomerId(String cutomerId) {
    this.cutomerId = cutomerId;
  }

  public String getLeadId() {
    return leadId;
  }

  public void setLeadId(String leadId) {
    this.leadId = leadId;
  }

  public Boolean getIsSuccess() {
    return isSuccess;
  }

  public void setStatus(String status) {
    this.status = status;
  }
}
