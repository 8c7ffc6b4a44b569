/*
 * Connects a leads view to the network that AppFlowController.createNetwork(2) returns. The
 * request map is passed unchanged as the fetch argument. Successes reach showLeads with their
 * request id, and errors are cast to String and shown.
 */
package com.evraro.autobiz.activities.leads;

import com.evraro.autobiz.activities.AppFlowController;
import com.evraro.autobiz.activities.AutobizNetwork;
import com.evraro.autobiz.activities.NetworkCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class LeadsPresenter implements NetworkCallback, LeadsContract.Presenter {

    LeadsContract.View view;

    public LeadsPresenter(LeadsContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void loadLeadDetails(Object data) {
        HashMap<String, Object> dataMap = (HashMap<String, Object>) data;

        // The map must hold an Integer under "ID", or unboxing throws. That value picks the
        // request id, and the whole map is sent on as the argument.
        int requestType = (int) dataMap.get("ID");
        AutobizNetwork autobizNetwork = AppFlowController.createNetwork(2);
        autobizNetwork.fetchWithArg(requestType, this, data);
    }

    @Override
    public void onError(Object error) {
        String responseMessage = (String) error;
        view.showError(responseMessage);
    }

    @Override
    public void onSuccess(Object data, int requestId) {
        // The data can be null, as with LeadsSql id 2, and is passed to showLeads as it is.
        ArrayList<Object> dataMap = (ArrayList<Object>) data;
        view.showLeads(dataMap, requestId);
    }

    @Override
    public void start() {
    }
}
