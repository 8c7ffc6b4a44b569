/*
 * A no-argument constructor and one private integer maximum pre-approved amount.
 */
package com.evraro.autobiz.enquirydetails;

public class FinanceLead {
    public FinanceLead() {
    }

    private int MaxPreApprovedAmount;

}
