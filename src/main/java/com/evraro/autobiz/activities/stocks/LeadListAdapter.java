/*
 * Binds a list of enquiries into two-line platform rows. getView reuses a recycled row when one is
 * passed. It fills the row's texts and refreshes the ViewHolder tag with the position, mobile
 * number and email of the enquiry now shown, so the shared touch listener can read the row's
 * contact details from the tag. The list is not copied; the adapter reads the caller's list
 * directly.
 */
package com.evraro.autobiz.activities.stocks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evraro.autobiz.enquirydetails.EnquiryListObject;

import java.util.ArrayList;

/**
 * Rows of a stock's enquiries: customer name, the car asked for below. Each row carries the given
 * touch listener and its ViewHolder as tag.
 */
public class LeadListAdapter extends BaseAdapter {

	private final Context mContext;
	/**
	 * Typed as Object, but getView casts every item to EnquiryListObject, so any other type throws
	 * ClassCastException when its row is drawn.
	 */
	private final ArrayList<Object> mEnquiryList;
	private final View.OnTouchListener mTouchListener;

	public LeadListAdapter(Context context, ArrayList<Object> enquiryList, View.OnTouchListener touchListener) {
		mContext = context;
		mEnquiryList = enquiryList;
		mTouchListener = touchListener;
	}

	@Override
	public int getCount() {
		return mEnquiryList.size();
	}

	@Override
	public Object getItem(int position) {
		return mEnquiryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Listener and tag are set only on a newly inflated row; a recycled row already has them,
		// so only the holder's fields are refreshed below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
			convertView.setOnTouchListener(mTouchListener);
			convertView.setTag(new ViewHolder());
		}
		EnquiryListObject enquiry = (EnquiryListObject) mEnquiryList.get(position);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Overwritten on every bind because a recycled row may have shown another position; a
		// listener reading the tag sees the enquiry displayed now.
		holder.position = position;
		holder.contactNo = enquiry.getMobile();
		holder.emailId = enquiry.getEmail();
		((TextView) convertView.findViewById(android.R.id.text1)).setText(enquiry.getCustomerName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(enquiry.getInterestedIn());
		return convertView;
	}

	public static class ViewHolder {
		public int position;
		private String contactNo;
		private String emailId;

		public String getContactNo() {
			return contactNo;
		}

		public String getEmailId() {
			return emailId;
		}
	}
}
