/*
 * Presenter for adding an inquiry. It registers itself with its view and wraps the buyer enquiry
 * and lead id in a map for the network chosen by AppFlowController. It passes the result or error
 * back to the view.
 */
package com.evraro.autobiz.activities.inquiry;

import com.evraro.autobiz.activities.AppFlowController;
import com.evraro.autobiz.activities.AutobizNetwork;
import com.evraro.autobiz.activities.NetworkCallback;
import com.evraro.autobiz.enquirydetails.BuyerEnquiryMap;

import java.util.HashMap;
import java.util.Map;

public class AddInquiryPresenter implements AddInquiryContractor.Presenter ,NetworkCallback{
    AddInquiryContractor.View view;
    public AddInquiryPresenter(AddInquiryContractor.View view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void submitInquiry(BuyerEnquiryMap postMap,String profileId) {
        // hand the inquiry to the network implementation picked by the flow controller
        AutobizNetwork<Map> network  = AppFlowController.createNetwork(3);
        HashMap<String,Object> map=new HashMap<>();
        map.put("inquiryMap",postMap);
        map.put("leadId",profileId);
        // The request id is always 0; the Firebase path echoes it back with a null result, which
        // reaches showSuccess unchanged.
        network.fetchForTarget(map,0,this);
    }

    @Override
    public void onError(Object errorObject) {
        view.showError();
    }

    @Override
    public void onSuccess(Object success, int id) {
        view.showSuccess(success);
    }

    @Override
    public void start() {
    }
}
