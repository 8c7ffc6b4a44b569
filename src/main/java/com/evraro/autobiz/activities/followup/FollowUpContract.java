/*
 * Declares the follow-up screen's MVP pair: the presenter accepts a call disposition or a
 * follow-up map to save, and the view receives either a success with a result string and id, or an
 * error.
 */
package com.evraro.autobiz.activities.followup;

import com.evraro.autobiz.activities.BasePresenter;
import com.evraro.autobiz.activities.BaseView;
import com.evraro.autobiz.activities.CallDisposition.CallDispositionMap;
import com.evraro.autobiz.enquirydetails.EnquiryFollowUpMap;

public interface FollowUpContract {

    interface Presenter extends BasePresenter {
        void submitCallDisposition(CallDispositionMap inputMap);

        void saveFollowUp(EnquiryFollowUpMap followUpMap);
    }

    interface View extends BaseView<Presenter> {
        void showSuccess(String result, int id);

        void showError();
    }

    public interface NetworkId {
    }
}
