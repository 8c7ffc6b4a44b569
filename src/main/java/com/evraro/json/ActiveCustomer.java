/*
 * Holds one customer's name, id, email, lead id and number as Strings. Each field is set and read
 * through its own getter and setter pair, with no validation or conversion. A field stays null
 * until its setter runs, and a setter given null stores null.
 */
package com.evraro.json;

public class ActiveCustomer {
  private String mCustomerName;
  private String mCustomerId;
  private String mCustomerEmail;
  private String mCustomerLeadId;
  private String mCustomerNumber;

  public String getCustomerEmail() {
    return mCustomerEmail;
  }

  public void setCustomerEmail(String customerEmail) {
    mCustomerEmail = customerEmail;
  }

  public String getCustomerId() {
    return mCustomerId;
  }

  public void setCustomerId(String customerId) {
    mCustomerId = customerId;
  }

  public String getCustomerLeadId() {
    return mCustomerLeadId;
  }

  public void setCustomerLeadId(String customerLeadId) {
    mCustomerLeadId = customerLeadId;
  }

  public String getCustomerName() {
    return mCustomerName;
  }

  public void setCustomerName(String customerName) {
    mCustomerName = customerName;
  }

  public String getCustomerNumber() {
    return mCustomerNumber;
  }

  public void setCustomerNumber(String customerNumber) {
    mCustomerNumber = customerNumber;
  }
}
