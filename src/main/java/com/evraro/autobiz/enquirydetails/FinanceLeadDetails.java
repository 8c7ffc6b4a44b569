/*
 * Pairs a maximum pre-approved amount as text with a list of LoanApproval entries.
 */
package com.evraro.autobiz.enquirydetails;

import java.util.ArrayList;

public class FinanceLeadDetails{

    private String MaxPreApprovedAmountText;
    private ArrayList<LoanApproval> LoanApproval;

}
