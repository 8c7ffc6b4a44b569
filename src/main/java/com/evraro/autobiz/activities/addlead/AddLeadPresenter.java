/*
 * Drives the add-lead screen. start requests the lead sources and creates the enquiry map that
 * setDetail fills and submit sends. Each request shows progress and goes to the network object
 * that AppFlowController creates for id 1. Each reply returns through onSuccess keyed by its
 * request id, which hides the progress and forwards the data to the view. start must run before
 * setDetail or submit, because the map field is null until then.
 */
package com.evraro.autobiz.activities.addlead;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.VolleyError;
import com.evraro.autobiz.activities.AppFlowController;
import com.evraro.autobiz.activities.AutobizNetwork;
import com.evraro.autobiz.activities.NetworkCallback;
import com.evraro.autobiz.activities.enquiry.LeadSourceGlobalClass;
import com.evraro.autobiz.enquirydetails.BuyerEnquiryMap;
import com.evraro.autobiz.model.Company;
import com.evraro.autobiz.utils.CommonUtils;
import com.google.firebase.database.DatabaseError;

import java.util.List;

public class AddLeadPresenter implements AddLeadContract.Presenter,NetworkCallback {

    private AddLeadContract.View mAddLeadView;
    private BuyerEnquiryMap mEnquiryModel;

    public AddLeadPresenter(@NonNull AddLeadContract.View addLeadView) {
        this.mAddLeadView = addLeadView;
        this.mAddLeadView.setPresenter(this);
    }

    @Override
    public void loadCompanies() {
        mAddLeadView.showProgress();
        AutobizNetwork firebase = AppFlowController.createNetwork(1);
        firebase.fetch(1,this);
    }

    @Override
    public void setDetail(@NonNull String key, @NonNull String value) {
        // mEnquiryModel is created in start; before that this call fails on a null map.
        mEnquiryModel.putValue(key, value);
    }

    public void loadLeadSources(){
        mAddLeadView.showProgress();
        AutobizNetwork firebase = AppFlowController.createNetwork(1);
        firebase.fetch(0,this);
    }

    @Override
    public void submit() {
        mAddLeadView.showProgress();
        AutobizNetwork firebase = AppFlowController.createNetwork(1);
        firebase.fetchForTarget(mEnquiryModel, 2,this);
    }

    @Override
    public void onError(Object error) {
        mAddLeadView.hideProgress();
        // Volley errors are turned into a message by CommonUtils, and database errors supply their
        // own message. Anything else, such as the Integer request id that AddLeadSql passes on
        // failure, shows the generic text.
        if(error instanceof VolleyError) {
            mAddLeadView.showError(CommonUtils.getErrorMessage((VolleyError) error));
        } else if (error instanceof DatabaseError) {
            mAddLeadView.showError(((DatabaseError) error).getMessage());
        } else {
            mAddLeadView.showError("Something wrong happened");
        }
    }

    @Override
    public void onSuccess(@Nullable Object responseData, int networkId) {
        // An unknown id leaves the progress indicator showing.
        switch (networkId){
            case 0: // lead sources
                mAddLeadView.hideProgress();
                mAddLeadView.showLeadSources((LeadSourceGlobalClass) responseData);
                break;
            case 1: // companies
                mAddLeadView.hideProgress();
                mAddLeadView.showCompanies((List<Company>) responseData);
                break;
            case 2: // saved lead
                mAddLeadView.hideProgress();
                mAddLeadView.showLead(responseData);
                break;
        }
    }

    @Override
    public void start() {
        // The lead-source request is sent before the map exists; its reply arrives asynchronously
        // and does not touch the map.
        loadLeadSources();
        mEnquiryModel = new BuyerEnquiryMap();
    }
}
