/*
 * Holds one row of the matching-leads list. The constructor finds the two texts and routes clicks
 * on the row and on its three icons to this holder. bind stores the current lead and fills the
 * texts. onClick tells the clicks apart by view id and hands the lead's mobile number, email or
 * the lead itself to the listener, so bind must run before a click does anything.
 */
package com.evraro.autobiz.activities.stocks;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.R;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;

/**
 * A lead that matches the stock: name and car; a tap opens the lead, the icons call, SMS or email it.
 */
class MatchingLeadsRecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final TextView tvName;
    private final TextView tvInterest;
    private final OnMatchingLeadItemActionListener actionListener;
    /**
     * Replaced on each bind, as the RecyclerView reuses this holder for other positions; clicks
     * act on the lead bound last.
     */
    private EnquiryListObject lead;

    public MatchingLeadsRecyclerViewHolder(View itemView, OnMatchingLeadItemActionListener actionListener) {
        super(itemView);
        this.actionListener = actionListener;
        tvName = (TextView) itemView.findViewById(R.id.tv_name);
        tvInterest = (TextView) itemView.findViewById(R.id.tv_interest);
        itemView.setOnClickListener(this);
        itemView.findViewById(R.id.iv_call).setOnClickListener(this);
        itemView.findViewById(R.id.iv_sms).setOnClickListener(this);
        itemView.findViewById(R.id.iv_email).setOnClickListener(this);
    }

    public void bind(EnquiryListObject lead) {
        this.lead = lead;
        tvName.setText(lead.getCustomerName());
        tvInterest.setText(lead.getInterestedIn());
    }

    @Override
    public void onClick(View v) {
        // A click before the first bind, or with no listener, is dropped.
        if (lead == null || actionListener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_call) {
            actionListener.callCustomer(lead.getMobile());
        } else if (id == R.id.iv_sms) {
            actionListener.sendSmsToCustomer(lead.getMobile());
        } else if (id == R.id.iv_email) {
            actionListener.sendEmailToCustomer(lead.getEmail());
        } else {
            actionListener.openEnquiryDetails(lead);
        }
    }
}
