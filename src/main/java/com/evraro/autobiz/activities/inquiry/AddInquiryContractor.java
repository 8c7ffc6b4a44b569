/*
 * Groups the package-private MVP interfaces for adding an inquiry: the presenter submits a buyer
 * enquiry for a lead, and the view shows either success with the response or an error.
 */
package com.evraro.autobiz.activities.inquiry;

import com.evraro.autobiz.activities.BasePresenter;
import com.evraro.autobiz.activities.BaseView;
import com.evraro.autobiz.enquirydetails.BuyerEnquiryMap;

public class AddInquiryContractor {
    interface Presenter extends BasePresenter{

        void submitInquiry(BuyerEnquiryMap postMap,String profileId);
    }


    interface View extends BaseView<Presenter>{
        void showSuccess(Object response);
        void showError();
    }
}
