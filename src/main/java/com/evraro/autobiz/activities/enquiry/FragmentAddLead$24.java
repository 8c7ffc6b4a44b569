/*
 * Toggles option1 as the priority: tapping it while selected clears it and sets "Priority" to
 * empty; otherwise option2 and option3 are deselected and option1's text becomes the priority.
 */
package com.evraro.autobiz.activities.enquiry;

import android.view.View;
import android.widget.TextView;

class FragmentAddLead$24 implements View.OnClickListener {
    TextView option1;
    TextView option2;
    TextView option3;
    FragmentAddLead fragment;

    @Override
    public void onClick(View v) {
        if (option1.isSelected()) {
            option1.setSelected(false);
            fragment.sellerEnquiryMap.put("Priority", "");
        } else {
            if (option2.isSelected())
                option2.setSelected(false);
            if (option3.isSelected())
                option3.setSelected(false);
            // The cast needs getText to return a String.
            String mPriority = (String) option1.getText();
            option1.setSelected(true);
            fragment.sellerEnquiryMap.put("Priority", mPriority);
        }
    }
}
