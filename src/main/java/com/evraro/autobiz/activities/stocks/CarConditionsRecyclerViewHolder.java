/*
 * RecyclerView row holder showing a text label and a rating bar. The constructor looks up both
 * views once, applies the OpenSans Regular font to the label when it loads, and disables the bar;
 * bind then sets the text and rating for each row.
 */
package com.evraro.autobiz.activities.stocks;

import android.graphics.Typeface;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.R;
import com.evraro.autobiz.utils.Resources;

class CarConditionsRecyclerViewHolder extends RecyclerView.ViewHolder {
    private final Typeface tf_regular;
    private RatingBar ratingBarCondition;
    private TextView tvName;
    private OnMatchingLeadItemActionListener actionListener;

    public CarConditionsRecyclerViewHolder(View itemView, OnMatchingLeadItemActionListener actionListener) {
        super(itemView);
        this.actionListener = actionListener;
        // Loaded for each holder; a null result leaves the label's default typeface.
        tf_regular = Resources.loadTypefaceFromAsset(itemView.getContext(), "fonts/OpenSans-Regular.ttf");
        tvName = (TextView) itemView.findViewById(R.id.tv_name);
        if (tf_regular != null)
            tvName.setTypeface(tf_regular);
        ratingBarCondition = (RatingBar) itemView.findViewById(R.id.rate_bar);
        // Disabled so the rating can only be shown, not changed by touch.
        ratingBarCondition.setEnabled(false);
    }

    public void bind(String similarCarText, float rating) {
        tvName.setText(similarCarText);
        ratingBarCondition.setRating(rating);
    }
}
