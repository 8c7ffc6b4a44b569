/*
 * Defines the leads screen's roles: the presenter starts a lookup from one argument, and the view
 * receives the resulting list with its request id or an error text.
 */
package com.evraro.autobiz.activities.leads;

import com.evraro.autobiz.activities.BasePresenter;
import com.evraro.autobiz.activities.BaseView;

import java.util.ArrayList;

public interface LeadsContract {

    interface View extends BaseView<Presenter> {

        void showLeads(ArrayList<Object> leads, int i);

        void showError(String s);
    }

    interface Presenter extends BasePresenter {

        void loadLeadDetails(Object o);
    }

    interface LeadDataId {
    }

    interface NetwrokId {
    }
}
