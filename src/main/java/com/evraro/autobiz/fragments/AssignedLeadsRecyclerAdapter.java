/*
 * Feeds a list of AssignedLead objects to a RecyclerView. Each row is built with the read
 * notification card layout and filled by AssignedLeadsRecyclerViewHolder.bindLead. appendLeads and
 * removeItem change the list and redraw every row.
 */
package com.evraro.autobiz.fragments;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;

import java.util.ArrayList;
import java.util.List;

class AssignedLeadsRecyclerAdapter extends RecyclerView.Adapter<AssignedLeadsRecyclerViewHolder> {
    private List<AssignedLead> mListAssignedLeads;
    private OnAssignedLeadNotifiactionItemActionListener actionListener;
    ActivityDashboardDrawer dashboardActivity;

    /**
     * The list is held by reference, so appending and removing change the caller's list too.
     */
    public AssignedLeadsRecyclerAdapter(List<AssignedLead> mListWishlist, OnAssignedLeadNotifiactionItemActionListener actionListener, ActivityDashboardDrawer dashboardActivity) {
        this.mListAssignedLeads = mListWishlist;
        this.actionListener = actionListener;
        this.dashboardActivity = dashboardActivity;
    }

    @Override
    public void onBindViewHolder(AssignedLeadsRecyclerViewHolder viewHolder, int position) {
        AssignedLead mAssignedLead = mListAssignedLeads.get(position);
        // CustomerId is passed as the assigner id, and CustomerName is used both as the assigner
        // name and as the lead name.
        viewHolder.bindLead(mAssignedLead.CustomerId,
                mAssignedLead.CustomerName,
                mAssignedLead.LeadId,
                mAssignedLead.CustomerName,
                mAssignedLead.Mobile,
                mAssignedLead.InterestedIn,
                mAssignedLead.Email,
                mAssignedLead.InquirySourceId);
    }

    /**
     * With no list yet, the new items are copied into a fresh ArrayList. Otherwise they are
     * appended in place. Either way every row is redrawn.
     */
    public void appendLeads(List<AssignedLead> wishlist) {
        if (mListAssignedLeads == null)
        {
            mListAssignedLeads = new ArrayList<>(wishlist);
        }
        else
        {
            mListAssignedLeads.addAll(wishlist);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mListAssignedLeads == null ? 0 : mListAssignedLeads.size();
    }

    @Override
    public AssignedLeadsRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new AssignedLeadsRecyclerViewHolder(viewGroup.getContext(), LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.card_layout_notification_assigned_leads_read, viewGroup, false), actionListener, dashboardActivity);
    }

    public void removeItem(int position)
    {
        if(mListAssignedLeads != null)
        {
            // Removes the row at the given adapter position and then redraws every row, rather
            // than reporting a single removal.
            mListAssignedLeads.remove(position);
            notifyDataSetChanged();
        }
    }
}
