/*
 * Holds one assigned-lead notification row. The constructor finds the views and attaches the row
 * click once. Each call to bindLead stores the lead's values in fields and fills in text, fonts
 * and the call button. Because the click handlers read those fields, a recycled holder always acts
 * on the lead it was bound to most recently.
 */
package com.evraro.autobiz.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.utils.Resources;
import com.evraro.datafactory.AnalyticsFactory;

class AssignedLeadsRecyclerViewHolder extends RecyclerView.ViewHolder{
    private TextView tvLeadName, tvAssignTime, tvLeadInterest, tvLeadContact, tvAssignerName, tv_assigner_context;
    private OnAssignedLeadNotifiactionItemActionListener actionListener;

    private View lineView;
    private Typeface tf_regular, tf_semi_bold, tf_bold;
    /**
     * These fields are refreshed on every bind and read by the row click listener made in the
     * constructor, so the values stay current after recycling.
     */
    private int assignerId, leadId;
    private String leandName, mobileNo, email, customerSourceId;
    Context context;
    private ImageView mLayoutCall;

    /**
     * The row click is wired only when a listener is given. It logs an analytics event, then
     * reports the cached ids, name, mobile, email and source with the flag true and the position
     * at click time.
     */
    public AssignedLeadsRecyclerViewHolder(Context context, View itemView, OnAssignedLeadNotifiactionItemActionListener actionListener, final ActivityDashboardDrawer dashboardActivity) {
        super(itemView);
        this.actionListener = actionListener;
        this.context = context;
        tvAssignerName = (TextView) itemView.findViewById(R.id.tv_assigner_name);
        tvLeadName = (TextView) itemView.findViewById(R.id.tv_lead_name);
        tvLeadInterest = (TextView) itemView.findViewById(R.id.tv_lead_interest);
        mLayoutCall = itemView.findViewById(R.id.layout_call);

        if (this.actionListener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsFactory.getAnalyticsClient().trackEvent(dashboardActivity, "Dashboard Notification Icon", "Click", "Dashboard Notification Item Click", LeadNotificationFragment.logTag);
                    AssignedLeadsRecyclerViewHolder.this.actionListener.onNotificationDetailsAction(AssignedLeadsRecyclerViewHolder.this.assignerId, AssignedLeadsRecyclerViewHolder.this.leadId, true, getAdapterPosition(), AssignedLeadsRecyclerViewHolder.this.leandName, AssignedLeadsRecyclerViewHolder.this.mobileNo, AssignedLeadsRecyclerViewHolder.this.email, AssignedLeadsRecyclerViewHolder.this.customerSourceId);
                }
            });
        }
   }

    /**
     * The three typefaces are loaded from assets again on every bind.
     */
    private void loadFonts(){
        tf_regular = Resources.loadTypefaceFromAsset(this.context, "fonts/OpenSans-Regular.ttf");
        tf_semi_bold = Resources.loadTypefaceFromAsset(this.context, "fonts/OpenSans-Semibold.ttf");
        tf_bold = Resources.loadTypefaceFromAsset(this.context, "fonts/OpenSans-Bold.ttf");
    }

    public void bindLead(final int assignerId, String assignerName, final int leadId, String leadName, final String mobileNo, String leadInterest, final String email, String customerSourceId) {
        loadFonts();
        this.assignerId = assignerId;
        this.leadId = leadId;
        this.leandName = leadName;
        this.mobileNo = mobileNo;
        this.email = email;
        this.customerSourceId = customerSourceId;
        tvAssignerName.setText(assignerName);
        // A null lead name shows as "Unknown".
        tvLeadName.setText((leadName == null) ? "Unknown" : leadName);

        // Only the exact placeholder text "Car Not Specified" is shown unchanged. Any other value
        // is prefixed, so "Sedan" becomes "Interested in Sedan".
        if(leadInterest.equals("Car Not Specified"))
            tvLeadInterest.setText(leadInterest);
        else
            tvLeadInterest.setText("Interested in " + leadInterest);

        tvAssignerName.setTypeface(tf_bold);
        // The context label is looked up on each bind, unlike the other views, which are found
        // once in the constructor.
        tv_assigner_context = (TextView)itemView.findViewById(R.id.tv_assigner_context);
        tv_assigner_context.setTypeface(tf_regular);
        tvLeadName.setTypeface(tf_semi_bold);
        tvLeadInterest.setTypeface(tf_semi_bold);

        // The call button's handler is replaced on every bind, so a recycled row never dials the
        // number of an earlier lead. A call is made only when both a listener and a mobile number
        // are present; otherwise a retry message appears.
        try {
            if(actionListener != null && mobileNo != null)
                mLayoutCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        actionListener.onNotificationAction(assignerId, leadId, mobileNo);
                    }
                });
            else
                mLayoutCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(context,"Please try again.",Toast.LENGTH_SHORT).show();
                    }
                });
        }catch (NumberFormatException e){}

    }
}
