/*
 * Serializable record of one loan application with a finance provider: the provider's name, a logo
 * URL, the application number, and the eligible and maximum pre-approved amounts as display text.
 * Each value is a plain getter and setter pair with no checks, so any of them may be null.
 * FinanceInquiriesDetails holds lists of these.
 */
package com.evraro.autobiz.enquirydetails;

import java.io.Serializable;

public class LoanApproval implements Serializable{
    private String FinanceProviderName, LogoUrl, ApplicationNumber, EligibleAmountText, MaxPreApprovedAmountText;

    public String getApplicationNumber() {
        return ApplicationNumber;
    }

    public String getEligibleAmountText() {
        return EligibleAmountText;
    }

    public String getFinanceProviderName() {
        return FinanceProviderName;
    }

    public String getLogoUrl() {
        return LogoUrl;
    }

    public String getMaxPreApprovedAmountText() {
        return MaxPreApprovedAmountText;
    }

    public void setApplicationNumber(String applicationNumber) {
        ApplicationNumber = applicationNumber;
    }

    public void setEligibleAmountText(String eligibleAmountText) {
        EligibleAmountText = eligibleAmountText;
    }

    public void setFinanceProviderName(String financeProviderName) {
        FinanceProviderName = financeProviderName;
    }

    public void setLogoUrl(String logoUrl) {
        LogoUrl = logoUrl;
    }

    public void setMaxPreApprovedAmountText(String maxPreApprovedAmountText) {
        MaxPreApprovedAmountText = maxPreApprovedAmountText;
    }
}
