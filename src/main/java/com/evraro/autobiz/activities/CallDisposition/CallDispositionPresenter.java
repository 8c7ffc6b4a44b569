/*
 * Connects the call disposition view to the network layer: it registers itself as the view's
 * presenter, sends a submitted map to network 10's fetchForTarget with request code 0 and itself
 * as callback, and routes the outcome to showError or showResult.
 */
package com.evraro.autobiz.activities.CallDisposition;

import androidx.annotation.Nullable;

import com.evraro.autobiz.activities.AppFlowController;
import com.evraro.autobiz.activities.NetworkCallback;

public class CallDispositionPresenter implements CallDispositionContract.Presenter, NetworkCallback {


    private CallDispositionContract.View mCallDisposition;



    public CallDispositionPresenter(CallDispositionContract.View view) {
        mCallDisposition = view;
        mCallDisposition.setPresenter(this);
    }


    @Override
    public void submitDisposition(CallDispositionMap map) {
        AppFlowController.createNetwork(10).fetchForTarget(map, 0, this);
    }

    @Override
    public void onError(Object error) {
        mCallDisposition.showError();
    }

    @Override
    public void onSuccess(@Nullable Object object, int requestCode) {

        // The payload is cast to String, so a success carrying any other type throws here.
        mCallDisposition.showResult((String) object, requestCode);
    }

    @Override
    public void start() {
    }
}
