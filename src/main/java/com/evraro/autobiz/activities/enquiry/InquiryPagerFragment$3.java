/*
 * Handles the two buttons of the cancel-booking confirmation dialog for the fragment held in
 * `fragment`. On the positive button it checks connectivity and logs an analytics event. It then
 * shows the fragment's progress dialog, writes the cancel request body into the fragment's shared
 * `filledParams`, and calls `sendCancelBooking`. The negative button does nothing.
 */
package com.evraro.autobiz.activities.enquiry;

import android.content.DialogInterface;
import android.widget.Toast;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.datafactory.AnalyticsFactory;

import java.util.HashMap;

class InquiryPagerFragment$3 implements DialogInterface.OnClickListener{
    /**
     * Owning fragment; its activity, progress dialog, inquiry data, list object and `filledParams`
     * are all read or written here, so it must be non-null before a click arrives.
     */
    InquiryPagerFragment fragment;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which){
            case DialogInterface.BUTTON_POSITIVE:
                if (!CommonUtils.isNetworkConnected(fragment.activity.getApplicationContext())) {
                    Toast.makeText(fragment.activity, "No Internet Connection", Toast.LENGTH_LONG).show();
                    break;
                } else {
                    AnalyticsFactory.getAnalyticsClient().trackEvent(fragment.activity, "Inquiry Details", "Click", fragment.activity.getResources().getString(R.string.event_cancelbooking), fragment.getString(R.string.inquirypagerfragment));
                    fragment.progressDialog.show();
                    // A fresh map replaces any earlier body, because `sendVolleyRequest` builds
                    // the PUT from whatever `filledParams` holds when `sendCancelBooking` runs. It
                    // must therefore be filled before that call.
                    fragment.filledParams = new HashMap<String, String>();
                    fragment.filledParams.put("InquiryId", fragment.enquiryData.get("Id").toString());
                    // Unlike "Id" above, this value is cast rather than converted, so a non-String
                    // `NS_CustomerId` throws `ClassCastException`.
                    fragment.filledParams.put("ConsultantId", (String) fragment.enquiryData.get("NS_CustomerId"));
                    fragment.filledParams.put("CustomerId", fragment.mEnqObj.getCustomerId());
                    fragment.filledParams.put("IsOfferClaimed", "");
                    fragment.filledParams.put("CWOfferId", "");
                    fragment.filledParams.put("Key", ApplicationTradingCars.getInstance().getKey());
                    fragment.filledParams.put("leadId",fragment.mEnqObj.getTC_LeadId());
                    fragment.sendCancelBooking();
                }
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                break;
        }
    }
}
