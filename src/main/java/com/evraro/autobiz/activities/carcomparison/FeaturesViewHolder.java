/*
 * Holds a feature group's title and the nested RecyclerView that lists its rows. Both are looked
 * up once, in the constructor.
 */
package com.evraro.autobiz.activities.carcomparison;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.R;

public class FeaturesViewHolder extends RecyclerView.ViewHolder {

    private TextView tvTitle;
    private RecyclerView nestedRecyclerView;

    public FeaturesViewHolder(View v) {
        super(v);
        tvTitle = v.findViewById(R.id.tv_features_title);
        // If the view under this id is not a RecyclerView, this cast throws ClassCastException
        // while the holder is being built.
        nestedRecyclerView = (RecyclerView) v.findViewById(R.id.nested_recycler);

    }

    public RecyclerView getNestedRecyclerView() {
        return nestedRecyclerView;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }
}
