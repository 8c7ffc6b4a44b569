package com.evraro.autobiz.activities.stocks;

import com.evraro.autobiz.enquirydetails.EnquiryListObject;

/**
 * Actions on a matching-lead row of the stock details: open the lead, call, SMS or email it.
 */
interface OnMatchingLeadItemActionListener {
    void openEnquiryDetails(EnquiryListObject enqId);

    void callCustomer(String customerPhoneNo);

    void sendSmsToCustomer(String customerPhoneNo);

    void sendEmailToCustomer(String customerEmailAddress);
}
