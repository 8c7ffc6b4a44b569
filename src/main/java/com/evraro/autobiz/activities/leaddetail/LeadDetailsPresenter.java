/*
 * Runs lead details requests for the view. Each request goes through the network object from
 * AppFlowController with this presenter as callback, and every result or error is forwarded to the
 * view unchanged, with the request id passed as the result code. Call dispositions go to a
 * separate CallDispositionPresenter that treats this object as its view.
 */
package com.evraro.autobiz.activities.leaddetail;

import com.evraro.autobiz.activities.AppFlowController;
import com.evraro.autobiz.activities.CallDisposition.CallDispositionContract;
import com.evraro.autobiz.activities.CallDisposition.CallDispositionMap;
import com.evraro.autobiz.activities.CallDisposition.CallDispositionPresenter;
import com.evraro.autobiz.activities.NetworkCallback;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;

public class LeadDetailsPresenter implements NetworkCallback, LeadDetailsContract.Presenter, CallDispositionContract.View {

    LeadDetailsContract.View view;
    CallDispositionContract.Presenter callDispositionPresenter;

    public LeadDetailsPresenter(LeadDetailsContract.View view){
        this.view = view;
        view.setPresenter(this);
        // The disposition presenter gets this object as its view, but showResult, showError and
        // setPresenter below do nothing, so its outcomes do not reach the lead details view.
        callDispositionPresenter =new CallDispositionPresenter(this);
    }


    @Override
    public void saveCallDisposition(CallDispositionMap disposition) {
         callDispositionPresenter.submitDisposition(disposition);
    }

    @Override
    public void updateEnquiry(EnquiryListObject object) {
        AppFlowController.createNetwork(5)
                .fetchForTarget(object,LeadDetailsContract.NetworkId.UPDATE_ENQUIRY,this);
    }

    @Override
    public void refreshEnquiry() {
        // A refresh sends no payload, only the REFRESH_ENQUIRY id.
        AppFlowController.createNetwork(5)
                .fetchForTarget(null,LeadDetailsContract.NetworkId.REFRESH_ENQUIRY,this);
    }

    @Override
    public void fetchLeadDetails(String leadId) {
        AppFlowController.createNetwork(5)
                .fetchWithArg(LeadDetailsContract.NetworkId.FETCH_LEAD_DETAILS,this,leadId);
    }

    @Override
    public void showResult(String message, int networkId) {

    }

    @Override
    public void showError() {
    }

    @Override
    public void setPresenter(CallDispositionContract.Presenter presenter) {

    }

    @Override
    public void onError(Object error) {
        view.showError(error);
    }

    @Override
    public void onSuccess(Object result, int networkId) {
        view.showSuccess(result,networkId);
    }

    public interface NetworkId {}

    @Override
    public void start() {
    }
}
