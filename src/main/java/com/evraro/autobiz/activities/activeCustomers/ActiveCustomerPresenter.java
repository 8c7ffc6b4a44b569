/*
 * Forwards search requests from the view to the network object that AppFlowController creates for
 * id 9, and passes each successful result back to the view as a list. Errors are ignored and start
 * does nothing.
 */
package com.evraro.autobiz.activities.activeCustomers;

import com.evraro.autobiz.activities.AppFlowController;
import com.evraro.autobiz.activities.AutobizNetwork;
import com.evraro.autobiz.activities.NetworkCallback;

import java.util.ArrayList;

public class ActiveCustomerPresenter implements NetworkCallback, ActiveCustomerContract.Presenter {

    ActiveCustomerContract.View view;

    public ActiveCustomerPresenter(ActiveCustomerContract.View enquirylistView) {
        this.view = enquirylistView;
        view.setPresenter(this);
    }

    @Override
    public void search(int id, String searchParam) {
        AutobizNetwork autobizNetwork = AppFlowController.createNetwork(9);
        autobizNetwork.fetchWithArg(id, this,searchParam);
    }

    @Override
    public void onError(Object error) {

    }

    @Override
    public void onSuccess(Object responseData, int id) {
        // The response is cast to ArrayList<Object>, and the view always receives 0 as the id,
        // whatever networkId arrived.
        view.showCustomers((ArrayList<Object>)responseData,0);
    }

    @Override
    public void start() {
    }
}
