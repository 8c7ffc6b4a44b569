/*
 * Presenter for the follow-up screen. It registers itself with its view and forwards call
 * dispositions to a CallDispositionPresenter. It saves follow-ups through the network chosen by
 * AppFlowController and relays that network's callbacks to the view.
 */
package com.evraro.autobiz.activities.followup;

import androidx.annotation.Nullable;

import com.evraro.autobiz.activities.AppFlowController;
import com.evraro.autobiz.activities.AutobizNetwork;
import com.evraro.autobiz.activities.CallDisposition.CallDispositionContract;
import com.evraro.autobiz.activities.CallDisposition.CallDispositionMap;
import com.evraro.autobiz.activities.CallDisposition.CallDispositionPresenter;
import com.evraro.autobiz.activities.NetworkCallback;
import com.evraro.autobiz.enquirydetails.EnquiryFollowUpMap;

public class FollowUpPresenter implements FollowUpContract.Presenter, NetworkCallback,CallDispositionContract.View {

    private FollowUpContract.View mFollowUpView;
    private CallDispositionContract.Presenter mPresneter;

    public FollowUpPresenter(FollowUpContract.View view) {
        mFollowUpView = view;
        mFollowUpView.setPresenter(this);
        // This presenter acts as the disposition presenter's view, but its setPresenter,
        // showResult and showError are empty, so disposition results never reach the follow-up
        // view.
        mPresneter = new CallDispositionPresenter(this);
    }
    @Override
    public void setPresenter(CallDispositionContract.Presenter presenter) {

    }



    @Override
    public void submitCallDisposition(CallDispositionMap inputMap) {
        mPresneter.submitDisposition(inputMap);
    }

    @Override
    public void saveFollowUp(EnquiryFollowUpMap followUpMap) {
        // hand the follow-up to the network implementation picked by the flow controller
        AutobizNetwork<EnquiryFollowUpMap> network  = AppFlowController.createNetwork(0);
        network.fetchForTarget(followUpMap,0,this);
    }

    @Override
    public void showResult(String result, int success) {

    }

    @Override
    public void showError() {

    }

    @Override
    public void onError(Object errorObject) {
        mFollowUpView.showError();
    }

    @Override
    public void onSuccess(@Nullable Object success, int id) {
        // The success value is cast to String; the follow-up networks here pass an empty string
        // with id 1, or the server response with id 2.
        mFollowUpView.showSuccess((String) success,id);
    }

    @Override
    public void start() {
    }
}
