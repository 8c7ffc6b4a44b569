/*
 * Defines the view and presenter for adding a lead: the presenter loads lead sources and
 * companies, collects entered fields by key and submits them, while the view shows results,
 * progress and errors.
 */
package com.evraro.autobiz.activities.addlead;

import androidx.annotation.NonNull;

import com.evraro.autobiz.activities.BasePresenter;
import com.evraro.autobiz.activities.BaseView;
import com.evraro.autobiz.activities.enquiry.LeadSourceGlobalClass;
import com.evraro.autobiz.model.Company;

import java.util.List;

public class AddLeadContract {
    public interface View extends BaseView<Presenter> {
        void showLeadSources(LeadSourceGlobalClass mSources);
        void showCompanies(List<Company> companies);
        void showLead(Object leadData);
        void showProgress();
        void hideProgress();
        void showError(String errorMessage);
    }
    interface Presenter extends BasePresenter {
        void loadCompanies();
        /**
         * Both arguments are marked non-null; the presenter stores each pair in its enquiry map.
         */
        void setDetail(@NonNull String key, @NonNull String value);
        void submit();
    }
    public interface NetworkId{

    }
}
