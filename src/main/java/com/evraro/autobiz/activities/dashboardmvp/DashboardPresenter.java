/*
 * Drives the dashboard screen: start requests the dashboard network source with request type 0,
 * and its success or error callback is forwarded to the view, which must be assigned before either
 * arrives.
 */
package com.evraro.autobiz.activities.dashboardmvp;

import com.evraro.autobiz.activities.AppFlowController;
import com.evraro.autobiz.activities.NetworkCallback;

public class DashboardPresenter implements DashboardContract.Presenter,NetworkCallback {
    DashboardContract.View view;

    @Override
    public void start() {
        AppFlowController.createNetwork(AppFlowController.FragmentId.FRAGMENT_DASHBOARD).fetch(0, this);
    }

    @Override
    public void onSuccess(Object data, int type) {
        view.showResult(data);
    }

    @Override
    public void onError(Object error) {
        view.showError(error);
    }
}
