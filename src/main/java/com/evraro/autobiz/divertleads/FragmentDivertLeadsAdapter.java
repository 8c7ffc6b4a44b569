/*
 * Displays a list of leads in a RecyclerView and narrows it with a text filter. The full list
 * lives in mLeads and the shown list in mFilteredLeads; getItemCount and bindItem read only the
 * shown list, so positions always refer to filtered rows. The filter matches typed text against
 * customer name or mobile on a worker thread, then swaps mFilteredLeads on the UI thread. Rows
 * whose lead id is in mLeadsToBeDiverted are painted gray.
 */
package com.evraro.autobiz.divertleads;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evraro.autobiz.R;
import com.evraro.autobiz.RVObservable;
import com.evraro.autobiz.RecyclerViewBaseAdapter;
import com.evraro.autobiz.RecyclerViewBaseViewHolder;
import com.evraro.autobiz.utils.Resources;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FragmentDivertLeadsAdapter extends RecyclerViewBaseAdapter<LeadsModelClass, FragmentDivertLeadsAdapter.FragmentDivertLeadsViewHolder> implements Filterable {

    private List<LeadsModelClass> mLeads = new ArrayList<>();
    private List<LeadsModelClass> mFilteredLeads = new ArrayList<>();
    /**
     * Lead ids picked for diverting; membership decides the row colour in bindItem.
     */
    private Set<Integer> mLeadsToBeDiverted;
    private Context mContext;

    public FragmentDivertLeadsAdapter(Context context, List<LeadsModelClass> leads) {
        super();
        // items, mLeads and mFilteredLeads all start as the same list instance. Until a filter
        // publishes, rows index the full list.
        this.items = leads;
        this.mContext = context;
        this.mLeads = leads;
        this.mFilteredLeads = leads;
        mLeadsToBeDiverted = new HashSet<>();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void bindItem(FragmentDivertLeadsViewHolder holder, int position) {
        holder.tvUserName.setText(mFilteredLeads.get(position).getCustomerName().trim());
        holder.tvCarName.setText(mFilteredLeads.get(position).getInterestedIn());
        holder.tvContact.setText(mFilteredLeads.get(position).getMobile());
        // Both branches set a colour because holders are recycled; without the white branch a row
        // reused from a selected lead would stay gray.
        if (mLeadsToBeDiverted.contains(mFilteredLeads.get(position).getInquiriesLeadId())) {
            holder.llDivertLeadListItem.setBackgroundColor(ContextCompat.getColor(mContext,R.color.gray));
        } else{
            holder.llDivertLeadListItem.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
        }
    }

    @Override
    public void setItems(List<LeadsModelClass> items) {
        // Replacing the data points both lists at the new one, dropping any active filter result
        // until the filter runs again.
        super.setItems(items);
        this.mLeads = items;
        this.mFilteredLeads = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView asks for no rows.
        return mFilteredLeads != null ? mFilteredLeads.size() : 0;
    }

    @Override
    public FragmentDivertLeadsAdapter.FragmentDivertLeadsViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the XML layout params apply.
        View listItem = layoutInflater.inflate(R.layout.fragment_divert_leads_list_item, parent, false);
        FragmentDivertLeadsAdapter.FragmentDivertLeadsViewHolder viewHolder = new FragmentDivertLeadsAdapter.FragmentDivertLeadsViewHolder(listItem, this);
        return viewHolder;
    }


    @Override
    public Filter getFilter() {
        // Each call builds a new filter, so each filter instance has its own matchingList.
        return new FragmentDivertLeadsFilter();
    }


    /**
     * Non-static inner class so its constructor can read the adapter's mContext when loading
     * fonts.
     */
    public class FragmentDivertLeadsViewHolder extends RecyclerViewBaseViewHolder<LeadsModelClass> {

        private TextView tvUserName;
        private TextView tvCarName;
        private TextView tvContact;
        private LinearLayout llDivertLeadListItem;

        public FragmentDivertLeadsViewHolder(View v, RVObservable rvObservable) {
            super(v, rvObservable);
            tvUserName = (TextView) itemView.findViewById(R.id.tv_user_name);
            tvCarName = (TextView) itemView.findViewById(R.id.tv_car_name);
            tvContact = (TextView) itemView.findViewById(R.id.tv_contact);
            llDivertLeadListItem = (LinearLayout) itemView.findViewById(R.id.llDivertLeadListItem);
            // Fonts are loaded when a holder is created, so once per row view rather than on every
            // bind.
            Typeface mSemiboldTypeface = Resources.loadTypefaceFromAsset(mContext, "fonts/OpenSans-Semibold.ttf");
            Typeface mRegularTypeface = Resources.loadTypefaceFromAsset(mContext, "fonts/OpenSans-Regular.ttf");
            tvUserName.setTypeface(mSemiboldTypeface);
            tvCarName.setTypeface(mRegularTypeface);
            tvContact.setTypeface(mRegularTypeface);
            llDivertLeadListItem.setLongClickable(true);
            // Clicks and long clicks on the row go to the holder, which was given the adapter as
            // its observable.
            llDivertLeadListItem.setOnClickListener(this);
            llDivertLeadListItem.setOnLongClickListener(this);
        }
    }

    private class FragmentDivertLeadsFilter extends Filter {
        List<LeadsModelClass> matchingList = new ArrayList<>();

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null constraint returns the full list itself, not a copy.
            if (constraint == null) {
                results.count = mLeads.size();
                results.values = mLeads;
            } else {
                matchingList.clear();
                // Both sides are lowercased, so matching ignores case: "Xy" matches a name "xYz".
                // An empty string matches every lead with a non-null name or mobile.
                String typeString = constraint.toString().toLowerCase();

                for (LeadsModelClass lead : mLeads) {
                    String name = lead.getCustomerName();
                    String contact = lead.getMobile();
                    // A null field is skipped rather than failing; a lead matches if either field
                    // contains the text, e.g. typing "987" keeps any lead whose mobile contains
                    // 987.
                    if ((name != null && name.toLowerCase().contains(typeString)) || (contact != null && contact.toLowerCase().contains(typeString))) {
                        matchingList.add(lead);
                    }
                }
                results.count = matchingList.size();
                results.values = matchingList;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results != null) {
                // Runs on the UI thread; this is where filtering changes the shown list, followed
                // by a full refresh.
                mFilteredLeads = (List<LeadsModelClass>) results.values;
                notifyDataSetChanged();
            }
        }
    }
}
