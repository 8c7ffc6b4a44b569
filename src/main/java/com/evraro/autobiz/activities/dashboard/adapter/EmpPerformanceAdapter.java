/*
 * Shows employee performance rows in a RecyclerView, inflating one row layout per entry. The
 * constructor keeps the caller's list and loads two fonts once. Each CustomViewHolder finds its
 * TextViews and applies those fonts when it is created, and onBindViewHolder then fills in the
 * text from the row at that position. Holders read the adapter's font fields, so loadFonts must
 * run before any holder is built, which the constructor ensures.
 */
package com.evraro.autobiz.activities.dashboard.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.dashboard.EmpPerformanceResponse;
import com.evraro.autobiz.utils.Resources;

import java.util.List;

public class EmpPerformanceAdapter extends RecyclerView.Adapter<EmpPerformanceAdapter.CustomViewHolder> {

    /**
     * The caller's list is held by reference, so the caller's changes appear once the adapter is
     * notified. A null list is allowed and treated as empty.
     */
    private List<EmpPerformanceResponse> mItems;
    private Context mContext;
    private Typeface tf_regular;
    private Typeface tf_semiBold;

    public EmpPerformanceAdapter(Context context, List<EmpPerformanceResponse> itemsList) {
        super();
        mContext = context;
        mItems = itemsList;
        loadFonts();
    }

    private void loadFonts() {
        tf_regular = Resources.loadTypefaceFromAsset(mContext, "fonts/OpenSans-Regular.ttf");
        tf_semiBold = Resources.loadTypefaceFromAsset(mContext, "fonts/OpenSans-Semibold.ttf");
    }

    /**
     * This is an inner, non-static class so that its constructor can read tf_regular and
     * tf_semiBold from the enclosing adapter.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder  {

        protected TextView usernameView;
        protected TextView activeView;
        protected TextView convertedView;
        protected TextView lostView;
        protected TextView pendingView;
        protected TextView followupView;

        public CustomViewHolder(View view) {
            super(view);
            // The value views get the semibold font here, and the label views below get the
            // regular font once. Labels never change, so onBindViewHolder leaves them alone.
            this.usernameView = (TextView) view.findViewById(R.id.username);
            this.activeView = (TextView) view.findViewById(R.id.active);
            activeView.setTypeface(tf_semiBold);

            this.convertedView = (TextView) view.findViewById(R.id.converted);
            convertedView.setTypeface(tf_semiBold);

            this.lostView = (TextView) view.findViewById(R.id.lost);
            lostView.setTypeface(tf_semiBold);

            this.pendingView = (TextView) view.findViewById(R.id.pending);
            pendingView.setTypeface(tf_semiBold);

            this.followupView = (TextView) view.findViewById(R.id.followup);
            followupView.setTypeface(tf_semiBold);

            ((TextView) view.findViewById(R.id.tvActive)).setTypeface(tf_regular);
            ((TextView) view.findViewById(R.id.tvConverted)).setTypeface(tf_regular);
            ((TextView) view.findViewById(R.id.tvLost)).setTypeface(tf_regular);
            ((TextView) view.findViewById(R.id.tvPending)).setTypeface(tf_regular);
            ((TextView) view.findViewById(R.id.tvFollowup)).setTypeface(tf_regular);
        }

    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        EmpPerformanceResponse row = mItems.get(i);

        // String.valueOf turns a null name into the text "null" instead of throwing. This font is
        // set again on every bind.
        customViewHolder.usernameView.setText(String.valueOf(row.getEmployeeName()));
        customViewHolder.usernameView.setTypeface(tf_semiBold);
        // A count of 0 or less is shown as "0", so a reused holder never keeps the last row's text.
        customViewHolder.activeView.setText(row.getActiveLeadsCnt() > 0 ? String.valueOf(row.getActiveLeadsCnt()) : "0");
        // For example, a booked count of 3 shows "3", while both 0 and -2 show "0".
        customViewHolder.convertedView.setText(row.getBookedLeadsCnt() > 0 ? String.valueOf(row.getBookedLeadsCnt()) : "0");
        customViewHolder.lostView.setText(row.getLostLeadsCnt() > 0 ? String.valueOf(row.getLostLeadsCnt()) : "0");
        customViewHolder.pendingView.setText(row.getPendingLeadsCnt() > 0 ? String.valueOf(row.getPendingLeadsCnt()) : "0");
        customViewHolder.followupView.setText(row.getFollowupsDoneLeadsCnt() > 0 ? String.valueOf(row.getFollowupsDoneLeadsCnt()) : "0");
    }

    @Override
    public int getItemCount() {
        // Returning 0 for a null list means RecyclerView binds no rows, so onBindViewHolder never
        // reads from a null mItems.
        return (null != mItems ? mItems.size() : 0);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view;

        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params and leaves attaching to RecyclerView. The view type i is ignored, so every row
        // uses this layout.
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dashboard_list_item_layout, viewGroup, false);

        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

}
