/*
 * Array adapter for a single-choice list whose rows each show a label and a check box, with only
 * the row at the default index checked. getView inflates a row once and keeps its label and check
 * box in a ViewHolder stored as the view tag. On every call it rewrites both, so reused rows carry
 * nothing over.
 */
package com.evraro.autobiz.activities.stocks;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evraro.autobiz.R;
import com.evraro.autobiz.utils.Resources;

public class AdapterSpinnerDialog extends ArrayAdapter<String> {

	private static final String TAG = AdapterSpinnerDialog.class.getSimpleName();
	private final Context mContext;
	private final String[] mList;
	private final int mDeafultIndex;

	public AdapterSpinnerDialog(Context context, int defaultIndex, String[] list) {
		super(context, R.layout.calender_spinner_item,list);
		mContext = context;
		mList = list;
		mDeafultIndex = defaultIndex;
	}

	private void applyFont( ViewHolder holder ){

		// Loaded only for each newly inflated row; a null result leaves the layout's typeface.
		Typeface tf_regular = Resources.loadTypefaceFromAsset( mContext, "fonts/OpenSans-Semibold.ttf" );
		if( tf_regular != null )
			holder.label.setTypeface(tf_regular);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if( convertView == null) {
			// If there's no view to re-use, inflate a brand new view row from template layout
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.calender_spinner_item, parent,	false);

			// Gather child views and tag with view class pattern
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.label = (TextView) view.findViewById(R.id.listItemName);
			viewHolder.checkBox = (CheckBox) view.findViewById(R.id.cb);

			view.setTag( viewHolder );


			viewHolder.label.setTextColor(viewHolder.label.getResources().getColor(R.color.black));
			applyFont( viewHolder );
		}

		// Fill data from objects into child views and return the filled form
		ViewHolder viewHolder = (ViewHolder) view.getTag();

		// A position past the end of mList shows an empty label instead of throwing.
		String locationSourceObject = "";
		if( position < mList.length )
			locationSourceObject = mList[position];
		// Unchecking first is needed because a reused row may have been the checked one; with
		// default index 2, only the row at position 2 ends up checked, and a default outside the
		// list checks none.
		viewHolder.checkBox.setChecked(false);
		viewHolder.label.setText( locationSourceObject);

		if( position == mDeafultIndex ){

			viewHolder.checkBox.setChecked( true );

		}

		return view;
	}

	static class ViewHolder {
		public TextView label;
		public CheckBox checkBox;
	}

}
