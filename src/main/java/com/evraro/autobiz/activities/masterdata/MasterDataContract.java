package com.evraro.autobiz.activities.masterdata;

import com.evraro.autobiz.activities.BasePresenter;
import com.evraro.autobiz.activities.BaseView;

/*******************************************************************
 *
 *  Package       :   com.evraro.autobiz.activities.masterdata
 *
 *  Filename      :   MasterDataContract.java
 *
 *  Description   :   This file is used as mediator in MVP pattern
 *
 *
 *  Presenter     :   Class to run services.
 *
 *  View          :   Interface to perform view action.
 *
 *******************************************************************/
public class MasterDataContract{

    /**
     * Empty marker interface with no members.
     */
    interface MasterDataId {

    }
    /******************************************************************
     *
     *  Description     :   This class runs presenter business logic
     *
     *******************************************************************/
    public interface Presenter extends BasePresenter {

        /**
         * Lets a view attach again after detachView has cleared it.
         */
        void setView(View mMasterDataView);

        void detachView();

        /**
         * Each call runs one download step, chosen from the step saved in shared prefs.
         */
        void getAllData();
    }

    /******************************************************************
     *
     *  Description     :   This interface performs view action
     *
     *******************************************************************/
    public interface View extends BaseView<Presenter> {

        /**
         * Called when a download step fails or returns no data.
         */
        void showError();

        /**
         * Called once, after the final step.
         */
        void showDownloadComplete();

    }
}
