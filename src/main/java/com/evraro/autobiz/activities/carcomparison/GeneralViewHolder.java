/*
 * Holds the three text views of a two-car comparison row: the row name and one value per car. They
 * are found once, when the holder is built, and both comparison adapters bind through it.
 */
package com.evraro.autobiz.activities.carcomparison;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.R;

public class GeneralViewHolder extends RecyclerView.ViewHolder {

    private TextView tvTitle;
    private TextView tvItemFirstCar;
    private TextView tvItemSecondCar;

    public GeneralViewHolder(View v) {
        super(v);
        tvTitle = v.findViewById(R.id.tv_title);
        tvItemFirstCar = v.findViewById(R.id.tv_item_first_car);
        tvItemSecondCar = v.findViewById(R.id.tv_item_second_car);

    }

    public TextView getTvItemFirstCar() {
        return tvItemFirstCar;
    }

    public TextView getTvItemSecondCar() {
        return tvItemSecondCar;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }
}
