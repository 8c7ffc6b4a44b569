/*
 * Supplies rows for a BaseAdapter-backed list from StockReportItem entries and reuses row views
 * through a holder kept in each view's tag. getView inflates the stock report item layout only
 * when no recycled view arrives. It caches the child views once in a ViewHolder and then fills the
 * image, header and three label/count pairs from the item at that position. A fourth, optional
 * pair is shown only for position 2.
 */
package com.evraro.autobiz.activities.dashboard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.dashboard.StockReportItem;

import java.util.List;

public class StockReportAdapter extends BaseAdapter {


    private Context mContext;
    /**
     * Kept by reference, so count and contents follow the caller's list.
     */
    private List<StockReportItem> mResponseData;

    public StockReportAdapter(Context aContext, List<StockReportItem> aNewProductList) {
        mContext = aContext;
        mResponseData = aNewProductList;
    }

    @Override
    public int getCount() {
        return mResponseData.size();
    }


    @Override
    public Object getItem(int i) {
        return mResponseData.get(i);
    }

    @SuppressWarnings("RedundantMethodOverride")
    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed
        // ahead of a row.
        return i;
    }

    @Override
    public View getView(int position, View aConvertView, ViewGroup vg) {

        ViewHolder viewHolder = null;

        // A new view is built only when there is no recycled view and a context is present. With
        // no recycled view and a null context, viewHolder stays null, nothing is bound and the
        // null aConvertView is returned.
        if (aConvertView == null && mContext != null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            aConvertView = layoutInflater.inflate(R.layout.stock_report_item_layout, null, false);
            viewHolder = new ViewHolder(aConvertView);
            // Storing the holder in the tag is what lets the recycled-view branch below skip every
            // findViewById call.
            aConvertView.setTag(viewHolder);
        } else if (aConvertView != null) {
            // Assumes any recycled view came from this adapter, since only views inflated here
            // carry a ViewHolder tag.
            viewHolder = (ViewHolder)aConvertView.getTag();
        }

        if(viewHolder != null){
            viewHolder.image.setImageResource(mResponseData.get(position).getImageRes());
            viewHolder.header.setText(mResponseData.get(position).getHeader());
            viewHolder.item1.setText(mResponseData.get(position).getItem1());
            viewHolder.count1.setText(mResponseData.get(position).getItemCount1());
            viewHolder.item2.setText(mResponseData.get(position).getItem2());
            viewHolder.count2.setText(mResponseData.get(position).getItemCount2());
            viewHolder.item3.setText(mResponseData.get(position).getItem3());
            viewHolder.count3.setText(mResponseData.get(position).getItemCount3());
            // Only the item at index 2 fills the fourth pair. The else branch must hide the row
            // explicitly, because a view recycled from position 2 would otherwise keep it visible
            // with stale text.
            if (position == 2) {
                viewHolder.linearLayout.setVisibility(View.VISIBLE);
                viewHolder.item4.setText(mResponseData.get(position).getItem4());
                viewHolder.count4.setText(mResponseData.get(position).getItemCount4());
            } else {
                viewHolder.linearLayout.setVisibility(View.GONE);
            }
        }

        return aConvertView;
    }

    /**
     * Caches the child views of one inflated row; it is static because it needs nothing from the
     * adapter.
     */
    private static class ViewHolder {

        private ImageView image;

        private TextView header;

        private TextView item1;

        private TextView count1;

        private TextView item2;

        private TextView count2;

        private TextView item3;

        private TextView count3;

        private TextView item4;

        private TextView count4;

        private LinearLayout linearLayout;

        public ViewHolder(View aView) {

            image = (ImageView) aView.findViewById(R.id.stock_rep_image);
            header = (TextView) aView.findViewById(R.id.header);
            item1 = (TextView) aView.findViewById(R.id.item_1);
            count1 = (TextView) aView.findViewById(R.id.item_count_1);
            item2 = (TextView) aView.findViewById(R.id.item_2);

            count2 = (TextView) aView.findViewById(R.id.item_count_2);
            item3 = (TextView) aView.findViewById(R.id.item_3);
            count3 = (TextView) aView.findViewById(R.id.item_count_3);
            item4 = (TextView) aView.findViewById(R.id.item_4);
            count4 = (TextView) aView.findViewById(R.id.item_count_4);
            linearLayout = (LinearLayout) aView.findViewById(R.id.ll_optional_item);

        }
    }
}
