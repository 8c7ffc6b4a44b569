/*
 * Looks up a color row's swatch view and name label once, when the holder is built, so each later
 * bind reuses them without calling findViewById again.
 */
package com.evraro.autobiz.activities.carcomparison;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.R;

public class CompareCarColorsViewHolder extends RecyclerView.ViewHolder {

    private View vCarColor;
    private TextView tvColorName;

    public CompareCarColorsViewHolder(View v) {
        super(v);
        vCarColor = v.findViewById(R.id.vCarColor);
        tvColorName = v.findViewById(R.id.tvColorName);

    }

    public TextView getTvColorName() {
        return tvColorName;
    }

    public View getVCarColor() {
        return vCarColor;
    }
}
