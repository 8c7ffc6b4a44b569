/*
 * Backs one RecyclerView that shows either matching leads or car condition name-value pairs, never
 * both at once. Each setter copies the given list into the adapter's own list, sets the mode held
 * in itemViewType to 1 for leads or 2 for conditions, and calls notifyDataSetChanged.
 * getItemCount, getItemViewType, onCreateViewHolder and onBindViewHolder all read that same mode,
 * so the latest setter call decides which list, holder and layout are used. Both holder types get
 * the same action listener.
 */
package com.evraro.autobiz.activities.stocks;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.R;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;

import java.util.ArrayList;
import java.util.List;

class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnMatchingLeadItemActionListener actionListener;
    private List<EnquiryListObject> mListMatchingLeads;
    private List<CarConditionNameValuePair> mListCarConditions;
    /**
     * Display mode: 0 until a setter runs, 1 for leads, 2 for car conditions; while it is 0,
     * getItemCount returns 0 so no rows are created.
     */
    private int itemViewType;

    public RecyclerAdapter(OnMatchingLeadItemActionListener actionListener) {
        this.actionListener = actionListener;
        // The listener is expected to be the stock detail fragment
        FragmentStockDetail detail = (FragmentStockDetail) actionListener;
    }

    public void setCarConditions(List<CarConditionNameValuePair> listCarConditions) {
        this.itemViewType = 2;
        if (mListCarConditions == null) {
            mListCarConditions = new ArrayList<>(listCarConditions == null ? 0 : listCarConditions.size());
        }
        if (listCarConditions != null) {
            // removeAll with the list itself empties it before the new items are copied in; the
            // caller's list object is not kept, so later changes to it show only after another
            // call.
            mListCarConditions.removeAll(mListCarConditions);
            mListCarConditions.addAll(listCarConditions);
        } else {
            mListCarConditions.removeAll(mListCarConditions);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Only the list for the current mode counts; e.g. after setMatchingLeads with 3 leads and
        // then setCarConditions with 5 pairs this returns 5, and the leads stay stored but hidden.
        if (itemViewType == 1) {
            return mListMatchingLeads != null ? mListMatchingLeads.size() : 0;
        } else if (itemViewType == 2) {
            return mListCarConditions != null ? mListCarConditions.size() : 0;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (itemViewType == 2) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 1) {
            holder = new MatchingLeadsRecyclerViewHolder(LayoutInflater.from(parent
                    .getContext()).inflate(R.layout.card_layout_stock_details_matching_lead, parent, false), actionListener);
        } else if (viewType == 2) {
            holder = new CarConditionsRecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_layout_stock_details_car_conditions, parent, false), actionListener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Branches on the adapter-wide mode, not on the holder's view type; the two agree because
        // getItemViewType derives its answer from the same field.
        if (itemViewType == 1) {
            EnquiryListObject object = mListMatchingLeads.get(position);
            ((MatchingLeadsRecyclerViewHolder) holder).bind(object);
        } else if (itemViewType == 2) {
            CarConditionNameValuePair pair = mListCarConditions.get(position);
            ((CarConditionsRecyclerViewHolder) holder).bind(pair.name, pair.value);
        }
    }

    public void setMatchingLeads(List<EnquiryListObject> listMatchingLeads) {
        this.itemViewType = 1;
        if (mListMatchingLeads == null) {
            mListMatchingLeads = new ArrayList<>(listMatchingLeads == null ? 0 : listMatchingLeads.size());
        }
        if (listMatchingLeads != null) {
            mListMatchingLeads.removeAll(mListMatchingLeads);
            mListMatchingLeads.addAll(listMatchingLeads);
        } else {
            mListMatchingLeads.removeAll(mListMatchingLeads);
        }
        notifyDataSetChanged();
    }
}
