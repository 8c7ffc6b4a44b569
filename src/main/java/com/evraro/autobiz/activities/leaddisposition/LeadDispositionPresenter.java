/*
 * Drives the lead disposition screen: each load or save shows progress, gets a network from
 * AppFlowController.createNetwork(4) and starts a request under a numeric id, with itself as the
 * callback. onSuccess sends the result back to the view according to that id, and onError turns a
 * Volley or Firebase error into message text. The ids 0, 1, 2 and 6 are the same ones
 * LeadDispositionSql dispatches on and reports back.
 */
package com.evraro.autobiz.activities.leaddisposition;

import com.android.volley.VolleyError;
import com.evraro.autobiz.activities.AppFlowController;
import com.evraro.autobiz.activities.AutobizNetwork;
import com.evraro.autobiz.activities.NetworkCallback;
import com.evraro.autobiz.enquirydetails.BuyerEnquiryMap;
import com.evraro.autobiz.utils.CommonUtils;
import com.google.firebase.database.DatabaseError;

import java.util.ArrayList;
import java.util.HashMap;

public class LeadDispositionPresenter implements LeadDispositionContract.Presenter, NetworkCallback {

    private LeadDispositionContract.View mLeadDispositionView;
    private BuyerEnquiryMap mEnquiryModel;

    public LeadDispositionPresenter(LeadDispositionContract.View view) {
        mLeadDispositionView = view;
        mLeadDispositionView.setPresenter(this);
    }

    /**
     * This form passes a null map, which works for id 6 because LeadDispositionSql never reads
     * params for the state list.
     */
    public void loadDispositions() {
        mLeadDispositionView.showProgress();
        AutobizNetwork network = AppFlowController.createNetwork(4);
        // 6: state list
        network.fetchWithArg(6, this, null);
    }

    @Override
    public void loadDispositions(HashMap<String, String> params) {
        // For LeadDispositionSql, this map must hold the inquiry type id under
        // FirebaseHelper.inquiryTypeIdKey; a missing key becomes the text "null".
        mLeadDispositionView.showProgress();
        AutobizNetwork network = AppFlowController.createNetwork(4);
        // 1: dispositions
        network.fetchWithArg(1, this, params);
    }

    @Override
    public void saveDisposition(HashMap<String, Object> params) {
        // The save goes through fetchForTarget, which takes Object-valued params rather than the
        // String maps used by the lookups.
        mLeadDispositionView.showProgress();
        AutobizNetwork network = AppFlowController.createNetwork(4);
        // 2: save disposition
        network.fetchForTarget(params, 2, this);
    }

    @Override
    public void loadSubdispositions(HashMap<String, String> params) {
        // For LeadDispositionSql, the map also needs the disposition id under
        // FirebaseHelper.leadDispositionIdKey.
        mLeadDispositionView.showProgress();
        AutobizNetwork network = AppFlowController.createNetwork(4);
        // 0: sub-dispositions
        network.fetchWithArg(0, this, params);
    }

    @Override
    public void onError(Object error) {
        String errorMsg;
        // Progress is hidden first so that it stops on every error path, including the generic
        // one.
        mLeadDispositionView.hideProgress();
        if (error instanceof VolleyError)
            errorMsg = CommonUtils.getErrorMessage((VolleyError) error);
        else if (error instanceof DatabaseError)
            errorMsg = ((DatabaseError) error).getMessage();
        else {
            // Reached for null and for any other type, such as the Boolean false or the null that
            // LeadDispositionSql sends when a save fails.
            mLeadDispositionView.showMessage("Something wrong happened");
            return;
        }
        mLeadDispositionView.showMessage(errorMsg);
    }

    @Override
    public void onSuccess(Object response, int id) {
        // Each listed id hides progress before it updates the view; any other id leaves the
        // progress showing.
        switch (id) {
            case 1: // dispositions
                mLeadDispositionView.hideProgress();
                mLeadDispositionView.showDispositions((ArrayList) response);
                break;
            case 0: // sub-dispositions
                mLeadDispositionView.hideProgress();
                mLeadDispositionView.showSubdispositions((ArrayList) response);
                break;
            case 2: // save result
                mLeadDispositionView.hideProgress();
                // The unboxing cast needs a non-null Boolean response.
                mLeadDispositionView.onSaveResult((Boolean) response);
                break;
            case 6: // state list
                mLeadDispositionView.hideProgress();
                mLeadDispositionView.showStates((ArrayList) response);
        }
    }

    @Override
    public void start() {
    }
}
