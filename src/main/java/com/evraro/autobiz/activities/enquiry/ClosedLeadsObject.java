/*
 * Plain holder for a closed lead's closing date, closing reason, customer mobile and customer
 * name, each a string stored and returned unchanged through its setter and getter, and null until
 * set.
 */
package com.evraro.autobiz.activities.enquiry;

public class ClosedLeadsObject{

	private String ClosingDate;

	private String ClosingReason;

	private String CustomerMobile;

	private String CustomerName;

	public void setClosingDate(String closingDate){
		this.ClosingDate = closingDate;
	}

	public String getClosingDate(){
		return ClosingDate;
	}

	public void setClosingReason(String closingReason){
		this.ClosingReason = closingReason;
	}

	public String getClosingReason(){
		return ClosingReason;
	}

	public void setCustomerMobile(String customerMobile){
		this.CustomerMobile = customerMobile;
	}

	public String getCustomerMobile(){
		return CustomerMobile;
	}

	public void setCustomerName(String customerName){
		this.CustomerName = customerName;
	}

	public String getCustomerName(){
		return CustomerName;
	}
}
