/*
 * Shows a list of colors in a RecyclerView, one swatch with its name per row. Every row uses the
 * same layout and holder type. Binding casts each list entry to CompareCarColorsModelClass, so the
 * list must hold only such entries or binding throws ClassCastException.
 */
package com.evraro.autobiz.activities.carcomparison;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.R;

import java.util.List;

public class CompareCarColorsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Kept by reference, not copied. Changes to the caller's list show up on the next bind, but
     * the adapter sends no change notice itself.
     */
    private List<Object> itemList;

    public CompareCarColorsAdapter(Context mContext, List<Object> colorsList) {

        this.mContext = mContext;
        this.itemList = colorsList;

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int view) {

        // attachToRoot is false so that RecyclerView adds the row itself. The parent is still
        // passed so the layout's params are resolved against it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.compare_car_colors_item, parent, false);
        return new CompareCarColorsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindColorHolder((CompareCarColorsViewHolder) holder, position);


    }

    private void bindColorHolder(CompareCarColorsViewHolder colorsHolder, int position) {
        CompareCarColorsModelClass compareCarColorsModelClass = (CompareCarColorsModelClass) itemList.get(position);
        try{
            // The value is a hex code without the leading '#'; "FF0000" becomes "#FF0000". A value
            // parseColor rejects is logged and the swatch background is cleared, and
            // the name is still set.
            colorsHolder.getVCarColor().setBackgroundColor(Color.parseColor("#" + compareCarColorsModelClass.getValue()));
        } catch ( Exception e){
            e.printStackTrace();
            colorsHolder.getVCarColor().setBackgroundColor(Color.TRANSPARENT);
        }

        colorsHolder.getTvColorName().setText(compareCarColorsModelClass.getName());
    }

}
