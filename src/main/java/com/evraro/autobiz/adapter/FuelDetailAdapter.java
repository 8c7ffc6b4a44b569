/*
 * Fills a list of fuel choices; each row shows a DrawerItem's name and the drawable whose resource
 * id that item carries. The items live in mFuelItems rather than in the ArrayAdapter's own
 * storage, so getCount and getView both read that list.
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

public class FuelDetailAdapter extends ArrayAdapter {

		private final ArrayList<DrawerItem> mFuelItems;
		private final Context mContext;

		public FuelDetailAdapter(Context context, int resourceId, ArrayList<DrawerItem> items) {
			super(context, resourceId);
			this.mContext = context;
			this.mFuelItems = items;

		}

		/**
		 * The super constructor received no items, so the base count would be 0; the count must
		 * come from mFuelItems.
		 */
		public int getCount(){
			return mFuelItems.size();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Reuses convertView when one is given, but the child lookups still run on every call.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.fuel_type_item1, parent,false);
			}

			TextView mFuelNameTv=(TextView)convertView.findViewById(R.id.id_fuel_name_tv);
			mFuelNameTv.setText(mFuelItems.get(position).getName());
			int resourceId=mFuelItems.get(position).getResId();
			Drawable drawable = mContext.getResources().getDrawable(resourceId);
			ImageView mFuelImage=(ImageView)convertView.findViewById(R.id.id_fuel_img_iv);
			mFuelImage.setImageDrawable(drawable);

			return convertView;
		}
	}
