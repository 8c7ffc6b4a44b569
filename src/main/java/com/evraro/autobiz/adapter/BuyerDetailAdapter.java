/*
 * Shows a list of StockBuyerDetails rows, each with the buyer's name, email and mobile number, and
 * reuses row views through a ViewHolder kept in the view's tag.
 */
package com.evraro.autobiz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.stocks.StockBuyerDetails;

import java.util.List;

public class BuyerDetailAdapter extends ArrayAdapter<StockBuyerDetails> {

    private Context mContext;
    /**
     * This is the same list handed to the ArrayAdapter base; getCount and getView read it
     * directly, so its size sets the row count.
     */
    private List<StockBuyerDetails> mBuyerDetail;
    LayoutInflater inflater;

    public BuyerDetailAdapter(Context context, int resources, List<StockBuyerDetails> items) {
        super(context, resources, items);
        this.mContext = context;
        this.mBuyerDetail = items;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mBuyerDetail.size();
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated only when no recycled view is offered; its ViewHolder is stored
        // as the tag so later reuse skips the findViewById lookups.
        if(convertView==null){
            convertView = inflater.inflate(R.layout.layout_buyer_detail_item,parent,false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }
        holder.nameView.setText(mBuyerDetail.get(position).getBuyerName());
        holder.emailView.setText(mBuyerDetail.get(position).getBuyerEmail());
        // The mobile value goes through String.valueOf, so it is shown as its string form whatever
        // its type.
        holder.mobileView.setText(String.valueOf(mBuyerDetail.get(position).getBuyerMobileNo()));
        return convertView;
    }

    private class ViewHolder {
        TextView nameView;
        TextView emailView;
        TextView mobileView;

        public ViewHolder(View view) {
            nameView = (TextView)view.findViewById(R.id.tvName);
            emailView = (TextView)view.findViewById(R.id.tvEmail);
            mobileView = (TextView)view.findViewById(R.id.tvMobile);
        }
    }
}
