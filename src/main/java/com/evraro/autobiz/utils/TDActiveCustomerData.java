/*
 * Read-only holder of a customer name; the package-private field is assigned directly.
 */
package com.evraro.autobiz.utils;

public class TDActiveCustomerData {
	String customerName;

	public String getCustomerName() {
		return customerName;
	}
}
