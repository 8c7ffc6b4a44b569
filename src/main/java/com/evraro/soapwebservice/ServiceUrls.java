/*
 * Reads four endpoint URLs from DeploymentUrlUtility once, when the class is initialised;
 * SoapCommonMethods picks the primary, secondary or tertiary one for each call.
 */
package com.evraro.soapwebservice;

import com.evraro.autobiz.utils.DeploymentUrlUtility;

public class ServiceUrls {
	final static String primaryUrl = DeploymentUrlUtility.getSoapUrl();
	final static String secondaryUrl = DeploymentUrlUtility.getEnquiryUrl();
	private final static String uploadUrl = DeploymentUrlUtility.getUploadUrl();
	final static String tertiaryUrl = DeploymentUrlUtility.getCarListUrl();
}
