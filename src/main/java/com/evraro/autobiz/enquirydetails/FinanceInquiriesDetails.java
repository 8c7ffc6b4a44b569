/*
 * Serializable holder for one finance enquiry: its id, the eligible amount as display text, a
 * vehicle name and a list of LoanApproval entries. EnquiryListObject keeps two of these, so they
 * are serialized along with it.
 */
package com.evraro.autobiz.enquirydetails;

import java.io.Serializable;
import java.util.ArrayList;

public class FinanceInquiriesDetails implements Serializable{

    private int InquiryId;
    private String EligibleAmountText;
    private ArrayList<LoanApproval> LoanApprovalDetailsInq;
    private String VehicleName;
    public String getEligibleAmountText() {
        return EligibleAmountText;
    }

    public int getInquiryId() {
        return InquiryId;
    }

    /**
     * Returns the stored list reference itself, so changes to it show up here.
     */
    public ArrayList<LoanApproval> getLoanApproval() {
        return LoanApprovalDetailsInq;
    }

    public String getVehicleName() {
        return VehicleName;
    }

    public void setEligibleAmountText(String eligibleAmountText) {
        EligibleAmountText = eligibleAmountText;
    }

    public void setInquiryId(int inquiryId) {
        InquiryId = inquiryId;
    }

    /**
     * Stores the given list reference without copying it.
     */
    public void setLoanApproval(ArrayList<LoanApproval> loanApprovals) {
        LoanApprovalDetailsInq = loanApprovals;
    }

    public void setVehicleName(String vehicleName) {
        VehicleName = vehicleName;
    }
}
