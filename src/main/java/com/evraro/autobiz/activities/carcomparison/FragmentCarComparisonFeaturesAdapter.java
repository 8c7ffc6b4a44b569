/*
 * Drives a comparison list whose entries come in one List<Object> of two kinds. A
 * FeaturesComparisonModelClass becomes a title row with its own nested list, and a
 * GeneralComparisonModelClass becomes a single row with two car values. getItemViewType picks the
 * type from the entry's class, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder dispatches to the matching bind method. updateItems swaps in a new list and
 * redraws everything.
 */
package com.evraro.autobiz.activities.carcomparison;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.R;

import java.util.List;

public class FragmentCarComparisonFeaturesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Object> items;
    private Context mContext;
    /**
     * View type codes returned by getItemViewType. Any other class of entry gets -1.
     */
    private final int TITLE = 0;
    private final int ITEM = 1;
    private List<GeneralComparisonModelClass> generalItems;
    /**
     * Reassigned on every title bind, so it refers only to the nested adapter created last.
     */
    private FragmentCarComparisionGeneralAdapter fragmentCarComparisionGeneralAdapter;

    FragmentCarComparisonFeaturesAdapter(Context context, List<Object> items) {
        this.mContext = context;
        this.items = items;

    }

    /**
     * Replaces the list by reference and calls notifyDataSetChanged, so every row is rebound
     * rather than only the changed ones.
     */
    public void updateItems(List<Object> websiteModels) {
        items = websiteModels;
        notifyDataSetChanged();
    }

    private void bindFeaturesHolder(FeaturesViewHolder featuresViewHolder, final int position) {
        FeaturesComparisonModelClass featuresModelClass = (FeaturesComparisonModelClass) items.get(position);

        featuresViewHolder.getTvTitle().setText(featuresModelClass.getName());
        FeaturesComparisonModelClass.Items items[] = featuresModelClass.getItems();
        featuresViewHolder.getNestedRecyclerView().setNestedScrollingEnabled(false);

        // A new LayoutManager and a new nested adapter are made on each bind, so a recycled holder
        // drops the rows of the group it showed before. Auto-measure lets the inner list size
        // itself to its content.
        RecyclerView.LayoutManager linearManager = new LinearLayoutManager(mContext);
        linearManager.setAutoMeasureEnabled(true);

        featuresViewHolder.getNestedRecyclerView().setLayoutManager(linearManager);

        fragmentCarComparisionGeneralAdapter = new FragmentCarComparisionGeneralAdapter(mContext, items);
        featuresViewHolder.getNestedRecyclerView().setAdapter(fragmentCarComparisionGeneralAdapter);

    }

    /**
     * Follows the same value-count rule as the general adapter: two values fill both columns, one
     * leaves "-" for the second car, and any other count shows "-" in both.
     */
    private void bindGeneralHolder(GeneralViewHolder holder, int position) {
        GeneralComparisonModelClass generalComparisonModelClass = (GeneralComparisonModelClass) items.get(position);

        holder.getTvTitle().setText(generalComparisonModelClass.getName());
        if (generalComparisonModelClass.getValues().length == 2) {
            holder.getTvItemFirstCar().setText(generalComparisonModelClass.getValues()[0]);
            holder.getTvItemSecondCar().setText(generalComparisonModelClass.getValues()[1]);
        } else if(generalComparisonModelClass.getValues().length == 1) {
            holder.getTvItemFirstCar().setText(generalComparisonModelClass.getValues()[0]);
            holder.getTvItemSecondCar().setText("-");
        } else {
            holder.getTvItemFirstCar().setText("-");
            holder.getTvItemSecondCar().setText("-");
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry, or an entry of any other class, fails both checks and yields -1.
        // onCreateViewHolder gives it a plain row and onBindViewHolder leaves that row unbound.
        if (items.get(position) instanceof FeaturesComparisonModelClass) return TITLE;
        else if (items.get(position) instanceof GeneralComparisonModelClass) return ITEM;
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TITLE:
                view = inflater.inflate(R.layout.layout_car_comparision_general_item_title, parent, false);
                return new FeaturesViewHolder(view);
            case ITEM:
                view = inflater.inflate(R.layout.layout_car_comparision_general_item, parent, false);
                return new GeneralViewHolder(view);
            default:
                view = inflater.inflate(R.layout.layout_car_comparision_general_item, parent, false);
                return new GeneralViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Dispatches on the view type the holder was created with. For type -1 nothing is bound,
        // so the row keeps whatever text it showed before.
        switch (holder.getItemViewType()) {
            case TITLE:
                bindFeaturesHolder((FeaturesViewHolder) holder, position);
                break;
            case ITEM:
                bindGeneralHolder((GeneralViewHolder) holder, position);
                break;
            default:
        }

    }


}
