/*
 * Binds a list of closed-lead records into RecyclerView rows showing customer name, mobile number,
 * closing date and closing reason. onCreateViewHolder inflates a row, and the holder finds its
 * four text views once. onBindViewHolder then fills them from the record at the given position,
 * reformatting the date when one is present.
 */
package com.evraro.autobiz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.enquiry.ClosedLeadsObject;

import java.util.List;

public class ClosedLeadAdapter extends RecyclerView.Adapter<ClosedLeadAdapter.CustomViewHolder> {
    private List<ClosedLeadsObject> mList;
    private Context mContext;

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView customerNameText;
        TextView mobileText;
        TextView closeDateText;
        TextView closeReasonText;

        /**
         * The four views are found once per row and reused on every bind.
         */
        public CustomViewHolder(View view) {
            super(view);
            customerNameText = (TextView) view.findViewById(R.id.cust_name);
            mobileText = (TextView) view.findViewById(R.id.cust_mobile);
            closeDateText = (TextView) view.findViewById(R.id.close_date);
            closeReasonText = (TextView) view.findViewById(R.id.close_reason);
        }
    }

    public ClosedLeadAdapter(Context context, List<ClosedLeadsObject> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        ClosedLeadsObject closedLeadsObject = mList.get(i);

        // String.valueOf turns a null field into the text "null" before trimming, so a missing
        // value shows that word instead of failing.
        customViewHolder.customerNameText.setText(String.valueOf(closedLeadsObject.getCustomerName()).trim());
        customViewHolder.mobileText.setText(String.valueOf(closedLeadsObject.getCustomerMobile()).trim());
        // The raw date is shown first and replaced below only when it is non-null and non-empty; a
        // null date stays as "null".
        customViewHolder.closeDateText.setText(String.valueOf(closedLeadsObject.getClosingDate()).trim());
        if(closedLeadsObject.getClosingDate()!= null && !closedLeadsObject.getClosingDate().isEmpty())
        {
            // Reorders the date part of "yyyy-MM-ddT..." to dd-MM-yyyy
            String[] s = closedLeadsObject.getClosingDate().split("T");
            String date = s[0];
            // The date part must contain at least two dashes, since s[2] is read.
            s = date.split("-");
            StringBuffer dateBuffer = new StringBuffer(s[2] + "-" + s[1] + "-" + s[0]);
            customViewHolder.closeDateText.setText(String.valueOf(dateBuffer).trim());
        }
        customViewHolder.closeReasonText.setText(String.valueOf(closedLeadsObject.getClosingReason()).trim());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.closed_lead_list_item_layout, viewGroup, false);
        return new CustomViewHolder(view);
    }
}
