/*
 * Lists DrawerItem entries as rows of a name and an icon, taking the icon from each item's
 * getResId drawable; the selected-state id is not read here.
 */
package com.evraro.autobiz.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.testdrive.beans.DrawerItem;

import java.util.ArrayList;

public class CarDetailsAdapter extends ArrayAdapter
{
    private final Context mContext;
    private final ArrayList<DrawerItem> mCarItems;

    public CarDetailsAdapter(Context context, int resource, ArrayList<DrawerItem> carItems) {
        // The base adapter gets no items; getCount and getView use mCarItems directly, so that
        // list alone decides the row count and content.
        super(context, resource);
        mContext = context;
        mCarItems = carItems;
    }

    @Override
    public int getCount() {
        return mCarItems.size();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // A recycled row is reused as it is, and its text and image views are looked up again on
        // every call because no holder is cached.
        if(rowView == null)
        {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            rowView = inflater.inflate(R.layout.car_body_type_item,parent,false);

        }
        TextView nameTV = (TextView)rowView.findViewById(R.id.id_car_name_tv);
        nameTV.setText(mCarItems.get(position).getName());

        int resId = mCarItems.get(position).getResId();
        Drawable drawable = mContext.getResources().getDrawable(resId);
        ImageView carIconIV = (ImageView)rowView.findViewById(R.id.id_car_img_iv);
        carIconIV.setImageDrawable(drawable);

        return rowView;
    }
}
