/*
 * Defines what the lead details screen and its presenter exchange: requests to save a call
 * disposition, update or refresh an enquiry and fetch a lead, and the view callbacks that report
 * each outcome.
 */
package com.evraro.autobiz.activities.leaddetail;

import com.evraro.autobiz.activities.BasePresenter;
import com.evraro.autobiz.activities.BaseView;
import com.evraro.autobiz.activities.CallDisposition.CallDispositionMap;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;

public class LeadDetailsContract {

    public interface Presenter extends BasePresenter{

        void saveCallDisposition(CallDispositionMap disposition);
        void updateEnquiry(EnquiryListObject object);
        void refreshEnquiry();
        void fetchLeadDetails(String leadId);

    }

    public interface View extends  BaseView<Presenter>{

        void showError(Object error);
        void showSuccess(Object result, int resultCode);
    }

    /**
     * Request ids handed to the network layer, which come back to the view as resultCode in
     * showSuccess.
     */
    public interface NetworkId{
        int FETCH_LEAD_DETAILS = 1;
        int UPDATE_ENQUIRY = 3;
        int REFRESH_ENQUIRY = 4;
    }

}
