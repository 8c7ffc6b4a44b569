/*
 * Fills call-history rows from a cursor, showing the contact name and number, an icon for the call
 * type, a reformatted date and time, and the duration in minutes and seconds. Rows whose number is
 * neither already a lead nor ignored also get add-lead and ignore actions: add-lead opens
 * FragmentAddLead with the cleaned number and logs the event, and ignore marks the number in the
 * local call-history cache and asks the owning FragmentCalls to reload. Tapping a row anywhere
 * else calls the number as stored.
 */
package com.evraro.autobiz.activities.enquiry;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.Fragment;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.GtmUtils;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.utils.AutobizCustomerContacter;
import com.evraro.autobiz.utils.Resources;
import com.evraro.datafactory.AnalyticsFactory;
import com.evraro.localdatautils.LocalDBCache;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CallHistoryCursorAdapter extends CursorAdapter {
	private static final String TAG = CallHistoryCursorAdapter.class
			.getSimpleName();
	private ImageView imageViewPlus;
	private ImageView imageViewMinus;
	private Cursor mCursor;
	private ActivityDashboardDrawer mContext;
	Typeface boldTypeface;
	Typeface regularTypeface;
	FragmentCalls fragmentCalls;

	/**
	 * The context must be an ActivityDashboardDrawer, since it is cast to one here and later used
	 * to add fragments.
	 */
	public CallHistoryCursorAdapter(Context context, Cursor cursor,
			FragmentCalls f) {
		super(context, cursor);
		mContext = (ActivityDashboardDrawer) context;
		fragmentCalls = f;
		boldTypeface = Resources.loadTypefaceFromAsset(mContext,
				"fonts/OpenSans-Semibold.ttf");
		regularTypeface = Resources.loadTypefaceFromAsset(mContext,
				"fonts/OpenSans-Regular.ttf");
	}

	/**
	 * Removes only one leading zero, so "007" becomes "07"; null or empty input gives "".
	 */
	private String stripLeadingZero(String number) {
		String number2 = "";
		if (number != null && !number.equals("")) {
			number2 = number.replaceFirst("^0", "");
		}
		return number2;
	}

	/**
	 * Joins date and time with a comma to match the "MM/dd/yyyy,hh:mm:ss a" input pattern and
	 * rewrites the result as day/month, short weekday and 12-hour time. On a parse failure the
	 * stack trace is printed and null is returned.
	 */
	private String formatCallDateTime(String callDate, String callTime) {
		SimpleDateFormat inputFormat = new SimpleDateFormat(
				"MM/dd/yyyy,hh:mm:ss a", Locale.US);
		SimpleDateFormat outputFormat = new SimpleDateFormat(
				"dd/MM, EEE, hh:mm a", Locale.US);
		String outputDateStr = null;

		try {
			Date inputDate = inputFormat.parse(callDate + "," + callTime);

			outputDateStr = outputFormat.format(inputDate);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return outputDateStr;
	}

	// Accepts either "h:mm:ss" or a plain number of seconds
	private String formatDuration(String duration) {
		String formattedDuration = "";

		if (duration.contains(":")) {

			// Hours times 60 plus minutes become the minute count, and the text after the second
			// colon is used unchanged as seconds: "1:05:30" gives "65 mins 30 secs".
			formattedDuration = (Integer.parseInt(duration.substring(0,
					duration.indexOf(":"))) * 60
					+ Integer.parseInt(duration.substring(duration.indexOf(":") + 1,
					duration.indexOf(":", duration.indexOf(":") + 1))))
					+ " mins "
					+ duration.substring(duration.indexOf(":",
							duration.indexOf(":") + 1) + 1) + " secs";

		} else {

			// A plain seconds count is split by 60: "125" gives "2 mins 5 secs".
			formattedDuration = (Integer.parseInt(duration) / 60)
					+ " mins "
					+ ((Integer.parseInt(duration) % 60) + 0)
					+ " secs";

		}
		return formattedDuration;
	}

	@Override
	public void bindView(View view, final Context context, Cursor cursor) {
		// Every visibility and listener is set on each call because CursorAdapter reuses row
		// views, so state left from a previous row must be overwritten.
		TextView contactName = (TextView) view.findViewById(R.id.contact_name);
		contactName.setTypeface(boldTypeface);
		contactName
				.setText(cursor.getString(cursor.getColumnIndex("CUS_NAME")));
		TextView contactNumber = (TextView) view
				.findViewById(R.id.contact_number);
		contactNumber.setTypeface(regularTypeface);
		contactNumber.setText(cursor
				.getString(cursor.getColumnIndex("MOBILE_NO")));
		final String mobileNo = cursor.getString(cursor
				.getColumnIndex("MOBILE_NO"));

		final String leadPresentFlag = cursor.getString(cursor
				.getColumnIndex("PRESENT_IN_MYTASK"));
		final String ignorePresentFlag = cursor.getString(cursor
				.getColumnIndex("IGNOR_NUMBER_FLAG"));

		String callType = cursor.getString(cursor.getColumnIndex("CALL_TYPE"));
		ImageView missedCallImageView = (ImageView) view
				.findViewById(R.id.call_type_missed);
		ImageView incomingCallImageView = (ImageView) view
				.findViewById(R.id.call_type_incoming);
		ImageView outgoingCallImageView = (ImageView) view
				.findViewById(R.id.call_type_outgoing);
		// Types "3" and "4" show only the missed icon, "2" only the outgoing icon, and any other
		// value only the incoming icon.
		if (callType.equals("3") || callType.equals("4")) {
			incomingCallImageView.setVisibility(View.GONE);
			outgoingCallImageView.setVisibility(View.GONE);
			missedCallImageView.setVisibility(View.VISIBLE);
		} else {

			if (callType.equals("2")) {
				incomingCallImageView.setVisibility(View.GONE);
				outgoingCallImageView.setVisibility(View.VISIBLE);

			} else {
				incomingCallImageView.setVisibility(View.VISIBLE);
				outgoingCallImageView.setVisibility(View.GONE);

			}
			missedCallImageView.setVisibility(View.GONE);
		}
		TextView callDateTime = (TextView) view
				.findViewById(R.id.call_date_time);
		callDateTime.setTypeface(regularTypeface);
		callDateTime.setText(formatCallDateTime(
				cursor.getString(cursor.getColumnIndex("CALL_DATE")),
				cursor.getString(cursor.getColumnIndex("CALL_TIME"))));
		TextView callDuration = (TextView) view
				.findViewById(R.id.call_duration);
		callDuration.setTypeface(regularTypeface);
		callDuration
				.setText(formatDuration(cursor.getString(cursor
						.getColumnIndex("CALL_DURATION"))));

		LinearLayout llAddLead = (LinearLayout) view
				.findViewById(R.id.ll_add_lead);
		LinearLayout llIgnore = (LinearLayout) view.findViewById(R.id.ll_ignore);
		// The flags are compared as text, so only the exact string "true" hides the actions, and
		// both columns must be non-null for this check.
		if (!(leadPresentFlag.equals("true"))
				&& !(ignorePresentFlag.equals("true"))) {
			view.findViewById(R.id.rlAddIgnore).setVisibility(View.VISIBLE);
			llAddLead.setVisibility(View.VISIBLE);
			TextView tvAddLead = (TextView)view.findViewById(R.id.addLead);
			tvAddLead.setTypeface(regularTypeface);
			llAddLead.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String number;
							// Any number containing "+91" loses its first three characters, then
							// stripLeadingZero drops one leading zero, so "+91" followed by ten
							// digits leaves just the ten digits.
							if(mobileNo.contains("+91")){
								number = mobileNo.substring(3);
							}else{
								number = mobileNo;
							}
							Bundle extras = new Bundle();
							String mobileNumber = stripLeadingZero(number);
							extras.putString("Number", mobileNumber);
							extras.putBoolean("isFromCallFragment", true);
							extras.putBoolean("isDrawerEnable",false);
							Fragment fragment = new FragmentAddLead();
							// Links the new fragment to fragmentCalls with request code 1 before
							// it is added; the same bundle is set as its arguments and also passed
							// to addFragmentWithArgs.
							fragment.setTargetFragment(fragmentCalls, 1);
							fragment.setArguments(extras);
							mContext.addFragmentWithArgs(
									FragmentAddLead.logTag, true, extras,
									fragment);
							GtmUtils.pushAddLeadFromCalls(mContext,
									ApplicationTradingCars.getInstance().getUserName(),
									TAG);
							AnalyticsFactory.getAnalyticsClient().trackEvent(mContext, "Calls Module", "Click", "Add Lead From Calls", TAG);
						}
					});
			llIgnore.setVisibility(View.VISIBLE);
			llIgnore.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String number;
							if (mobileNo.contains("+91")) {
								number = mobileNo.substring(3);
							} else {
								number = mobileNo;
							}
							String mobileNumber = stripLeadingZero(number);

							// The number is cleaned the same way as for add-lead, so markIgnored
							// receives the stripped form rather than the raw column value;
							// reloadCallHistory is then called so the list can reflect the change.
							LocalDBCache.getCallHistoryCacheManager()
									.markIgnored(mContext, true, mobileNumber);
							fragmentCalls.reloadCallHistory();
							Toast.makeText(context, "Number Ignored ",
									Toast.LENGTH_SHORT).show();
						}
					});
		} else {
			
				llAddLead.setVisibility(View.GONE);
				llIgnore.setVisibility(View.GONE);
				view.findViewById(R.id.rlAddIgnore).setVisibility(View.GONE);
		}

		// The row tap uses the raw MOBILE_NO value, with no prefix or zero stripping.
		final String mobileNumber = cursor.getString(cursor
				.getColumnIndex("MOBILE_NO"));

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AutobizCustomerContacter.callCustomer(mContext, mobileNumber);
			}
		});
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflates with attachToRoot false, so the returned row is not yet attached to parent.
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View convertView = inflater
				.inflate(R.layout.call_history_list_item, parent, false);

		return convertView;
	}

	@Override
	public Cursor swapCursor(Cursor cursor) {
		return super.swapCursor(cursor);
	}
}
