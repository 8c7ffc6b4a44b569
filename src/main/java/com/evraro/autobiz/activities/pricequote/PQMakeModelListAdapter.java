/*
 * Supplies carousel cells for a list of PriceQuoteItems, each made of an image loaded from the
 * item's host and path plus a label of make and text. The list is kept by reference, so changes
 * the caller makes to it show up in getCount and getItem. Cells are reused through a ViewHolder
 * stored in each view's tag.
 */
package com.evraro.autobiz.activities.pricequote;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evraro.autobiz.R;
import com.evraro.autobiz.utils.Resources;
import com.mitalio.pick.ImageUtils;

import java.util.ArrayList;

public class PQMakeModelListAdapter extends BaseAdapter {

    private ArrayList<Object> mResponseData = new ArrayList<>();
    PriceQuoteItems currentItem = null;
    private Context mContext;
    private Typeface tf_regular;

    /**
     * Keeps the caller's list itself, not a copy, and loads the font once for all cells.
     */
    public PQMakeModelListAdapter(Context context, ArrayList<Object> responseData) {
        this.mContext = context;
        mResponseData = responseData;
        loadTypeface();
    }

    private void loadTypeface() {
        tf_regular = Resources.loadTypefaceFromAsset(mContext, "fonts/OpenSans-Regular.ttf");

    }

    @Override
    public int getCount() {
        return mResponseData.size();
    }

    @Override
    public Object getItem(int position) {
        return mResponseData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change meaning when the list is refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // With no context and no recycled view there is no holder, and null is returned.
        if (convertView == null && mContext != null) {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.pq_make_model_list_item_layout, null, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        }

        if (holder != null) {
            // The cast fails if the list holds anything other than PriceQuoteItems; currentItem is
            // overwritten on every call.
            currentItem = (PriceQuoteItems) mResponseData.get(position);
            StringBuilder imagePath = new StringBuilder();
            imagePath.append(currentItem.getHostUrl());
            // The URL is the host, then the literal 0x0, then the original path: host "h/" and
            // path "p.jpg" give "h/0x0p.jpg".
            imagePath.append("0x0");
            imagePath.append(currentItem.getOriginalImgPath());
            ImageUtils.displayImage(imagePath.toString(), holder.image, holder.progressBar);
            // Make "A" with text "B" shows as "A B".
            holder.tv_make_model_name.setText(currentItem.getMake() + " " + currentItem.getText());
            holder.tv_make_model_name.setTypeface(tf_regular);

        }

        return convertView;
    }

    private static class ViewHolder {
        private ImageView image;
        private TextView tv_make_model_name;
        private ProgressBar progressBar;

        public ViewHolder(View v) {

            image = (ImageView) v.findViewById(R.id.stock_rep_image);
            tv_make_model_name = (TextView) v.findViewById(R.id.tv_make_model_name);
            progressBar = (ProgressBar) v.findViewById(R.id.progress);
        }
    }

}
