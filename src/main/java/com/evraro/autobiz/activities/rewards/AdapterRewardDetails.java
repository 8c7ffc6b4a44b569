/*
 * Backs a ListView with reward detail rows. Every list element is cast to RewardDetailsObject, and
 * its day, month-year, redeemed points and description fill one recycled row view. Newly inflated
 * rows first get OpenSans typefaces loaded once in the constructor. Then applyFonts replaces the
 * day, month-year, points and redeemed fonts with condensed Roboto faces when those assets load,
 * and the description stays in OpenSans semibold. Recycled rows reuse the holder stored in the
 * view's tag, so fonts are set only once per row view.
 */
package com.evraro.autobiz.activities.rewards;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evraro.autobiz.R;
import com.evraro.autobiz.utils.Resources;

import java.util.ArrayList;

public class AdapterRewardDetails extends BaseAdapter {

    private Typeface tf_regular,tf_semi_bold;
    private Context mContext;
    /**
     * Typed as Object, but getView casts every element to RewardDetailsObject, so an element of
     * any other type throws ClassCastException when its row is drawn.
     */
    private ArrayList<Object> mList;
    private LayoutInflater mInflator;

    AdapterRewardDetails(Context mContext, ArrayList<Object> mList) {

        this.mContext=mContext;
        this.mList=mList;
        mInflator=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadFonts();
    }


    private void loadFonts() {

        tf_regular = Resources.loadTypefaceFromAsset(mContext, "fonts/OpenSans-Regular.ttf");
        tf_semi_bold = Resources.loadTypefaceFromAsset(mContext, "fonts/OpenSans-Semibold.ttf");
    }

    /**
     * Must run after the setTypeface calls in getView because it overrides them. When an asset
     * fails to load (a null font), that pair of labels keeps its OpenSans face. Both fonts are
     * loaded again on every call, which means once per newly inflated row.
     */
    private void applyFonts(ViewHolder viewHolder){

        Typeface font = Resources.loadTypefaceFromAsset(mContext, "fonts/Roboto-BoldCondensed.ttf");
        if (font != null){
            viewHolder.dayText.setTypeface(font);
            viewHolder.monthYearText.setTypeface(font);
        }

        font = Resources.loadTypefaceFromAsset(mContext, "fonts/Roboto-Condensed.ttf");
        if (font != null){
            viewHolder.pointsText.setTypeface(font);
            viewHolder.redeemedText.setTypeface(font);
        }
    }


    public static class ViewHolder {
        int position;

        TextView dayText;
        TextView monthYearText;
        TextView descriptionText;
        TextView pointsText;
        TextView redeemedText;


    }

    @Override
    public int getCount() {

        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mHolder  = null;
        RewardDetailsObject obj=(RewardDetailsObject) mList.get(position);
        if (convertView == null){

            convertView=mInflator.inflate(R.layout.item_redemption_history,null);
            mHolder = new ViewHolder();
            mHolder.dayText = (TextView)convertView.findViewById(R.id.tvDay);
            mHolder.dayText.setTypeface(tf_semi_bold);
            mHolder.monthYearText = (TextView)convertView.findViewById(R.id.tvMonthYear);
            mHolder.monthYearText.setTypeface(tf_regular);
            mHolder.pointsText = (TextView)convertView.findViewById(R.id.tvPointsCount);
            mHolder.pointsText.setTypeface(tf_semi_bold);
            mHolder.redeemedText = (TextView)convertView.findViewById(R.id.tvPontsRedmeeded);
            mHolder.redeemedText.setTypeface(tf_semi_bold);
            mHolder.descriptionText = (TextView)convertView.findViewById(R.id.tvFlipkartVoucher);
            mHolder.descriptionText.setTypeface(tf_semi_bold);
            applyFonts(mHolder);
            // Storing the holder in the tag lets a recycled convertView skip both inflation and
            // the findViewById lookups.
            convertView.setTag(mHolder);
        }
        else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        mHolder.position = position;

        mHolder.dayText.setText(obj.getDay());
        mHolder.monthYearText.setText(obj.getMonthYear());
        // Appends a unit, so 250 redeemed points shows as "250 Points".
        mHolder.pointsText.setText(obj.getRedeemedPoints()+" Points");
        mHolder.descriptionText.setText(obj.getDescription());

        return convertView;

    }
}
