/*
 * Renders one flat list that mixes section titles with label/value rows. getItemViewType maps each
 * FeaturesData element to type 1 and anything else to type 0. onCreateViewHolder and
 * onBindViewHolder switch on that type to pick a title or row layout and fill it. The typeface is
 * loaded once in the constructor and applied by both inner holders.
 */
package com.evraro.autobiz.activities.carspecs;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.R;
import com.evraro.autobiz.utils.Resources;

import java.util.List;

public class HeaderRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<Object> items;
    Typeface typeface;

    /**
     * Stores the caller's list itself, not a copy, and loads the font once for every holder.
     */
    HeaderRecyclerViewAdapter(Context context, List<Object> items) {
        this.items = items;
        this.typeface = Resources.loadTypefaceFromAsset(context, "fonts/OpenSans-Regular.ttf");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For items ["Engine", row, row, "Safety", row] with rows as FeaturesData, the types are
        // 0, 1, 1, 0, 1.
        if (items.get(position) instanceof FeaturesData) {
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;

        switch (viewType) {
            case 0:
                view = layoutInflater.inflate(R.layout.car_specs_features_parent_item, parent, false);
                viewHolder = new ViewHolderGroup(view);
                break;
            case 1:
                view = layoutInflater.inflate(R.layout.car_specs_features_child_item, parent, false);
                viewHolder = new ViewHolderChild(view);
                break;
            default:
                view = layoutInflater.inflate(R.layout.car_specs_features_child_item, parent, false);
                viewHolder = new ViewHolderChild(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolderGroup viewHolderGroup;
        ViewHolderChild viewHolderChild;
        switch (holder.getItemViewType()) {
            case 0:
                viewHolderGroup = (ViewHolderGroup) holder;
                // Every item that is not FeaturesData must be a CharSequence, or this cast throws
                // ClassCastException.
                viewHolderGroup.title.setText((CharSequence) items.get(position));
                break;
            case 1:
                viewHolderChild = (ViewHolderChild) holder;
                FeaturesData mItem = (FeaturesData) items.get(position);
                viewHolderChild.label.setText(mItem.getLabel());
                viewHolderChild.value.setText(mItem.getValue());
                break;
            default:
                break;
        }
    }

    /**
     * An inner, non-static class, so it can read the adapter's typeface when created.
     */
    class ViewHolderGroup extends RecyclerView.ViewHolder {
        TextView title;


        public ViewHolderGroup(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.txtFeaturesTitle);
            this.title.setTypeface(typeface);
        }
    }

    /**
     * Also inner, so the label and value share the adapter's single typeface.
     */
    class ViewHolderChild extends RecyclerView.ViewHolder {
        TextView label, value;

        public ViewHolderChild(View itemView) {
            super(itemView);
            this.label = (TextView) itemView.findViewById(R.id.childLabel);
            this.value = (TextView) itemView.findViewById(R.id.childValue);
            value.setTypeface(typeface);
            label.setTypeface(typeface);
        }
    }
}
