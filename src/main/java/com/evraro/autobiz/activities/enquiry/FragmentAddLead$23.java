/*
 * Turns the checked radio button into a "BuyingTime" value, skipping child 0, so child i stores
 * timeOptions[i - 1]; for example, checking child 2 stores timeOptions[1].
 */
package com.evraro.autobiz.activities.enquiry;

import android.view.ViewGroup;

import androidx.annotation.IdRes;

import com.evraro.autobiz.utils.GridRadioGroup;

class FragmentAddLead$23 implements GridRadioGroup.OnCheckedChangeListener {
    String[] timeOptions;
    GridRadioGroup radioGroup;
    FragmentAddLead fragment;

    @Override
    public void onCheckedChanged(GridRadioGroup group, @IdRes int checkedId) {

        // The index comes from the radioGroup field, not the group passed in.
        int indexOfChild = this.radioGroup.indexOfChild(this.radioGroup.findViewById(checkedId));
        if (indexOfChild > 0) {
            String result = timeOptions[indexOfChild - 1];
            fragment.sellerEnquiryMap.put("BuyingTime", result);
        }
    }
}
