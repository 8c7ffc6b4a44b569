/*
 * Lists the rows of one feature group, each with a name and up to two car values. The features
 * adapter sets it on a group's nested RecyclerView.
 */
package com.evraro.autobiz.activities.carcomparison;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.R;

public class FragmentCarComparisionGeneralAdapter extends RecyclerView.Adapter<GeneralViewHolder> {

    private Context mContext;
    FeaturesComparisonModelClass.Items[] items;

    public FragmentCarComparisionGeneralAdapter(Context mContext, FeaturesComparisonModelClass.Items[] items) {
        this.mContext = mContext;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(GeneralViewHolder holder, int position) {

        // This local variable shadows the items field, so from here on the name refers to the
        // single row and not to the array.
        FeaturesComparisonModelClass.Items items = (FeaturesComparisonModelClass.Items) this.items[position];

        holder.getTvTitle().setText(items.getName());
        // Maps the number of values to the two columns. Two values fill both, one fills the first
        // and shows "-" for the second, and zero or more than two show "-" in both. A null values
        // array throws NullPointerException.
        if (items.getValues().length == 2) {
            holder.getTvItemFirstCar().setText(items.getValues()[0]);
            holder.getTvItemSecondCar().setText(items.getValues()[1]);
        } else if(items.getValues().length == 1) {
            holder.getTvItemFirstCar().setText(items.getValues()[0]);
            holder.getTvItemSecondCar().setText("-");
        } else {
            holder.getTvItemFirstCar().setText("-");
            holder.getTvItemSecondCar().setText("-");
        }

    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public GeneralViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_car_comparision_general_item, parent, false);
        return new GeneralViewHolder(itemView);
    }


}
