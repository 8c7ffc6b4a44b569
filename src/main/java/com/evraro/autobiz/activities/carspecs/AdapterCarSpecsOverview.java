/*
 * Shows car spec overview rows, each a label and a value taken from one FeaturesData entry. Both
 * texts use the OpenSans Regular font.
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

import java.util.ArrayList;

public class AdapterCarSpecsOverview extends RecyclerView.Adapter<AdapterCarSpecsOverview.MyViewHolder> {

    Context context;
    ArrayList<FeaturesData> features = new ArrayList<>();

    /**
     * This is an inner, non-static class so that its constructor can reach the adapter's context
     * to load the font asset.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView labelView;
        TextView valueView;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The typeface is loaded each time a holder is created, not once per adapter. The
            // adapter constructor sets context before any holder can exist.
            Typeface openSansRegular = Resources.loadTypefaceFromAsset(context, "fonts/OpenSans-Regular.ttf");
            labelView = (TextView) itemView.findViewById(R.id.carOverviewlabel);
            valueView= (TextView) itemView.findViewById(R.id.carOverviewValue);
            labelView.setTypeface(openSansRegular);
            valueView.setTypeface(openSansRegular);
        }
    }

    AdapterCarSpecsOverview(Context context,ArrayList<FeaturesData>features)
    {
        // The list is kept by reference and replaces the empty list the field starts with.
        this.features=features;
        this.context=context;
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        FeaturesData data = features.get(position);
        holder.labelView.setText(data.getLabel());
        holder.valueView.setText(data.getValue());
    }

    @Override
    public int getItemCount() {
      return features.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.car_specs_overview_item, parent, false);
        return new MyViewHolder(v);
    }


}
