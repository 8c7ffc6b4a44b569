/*
 * Lists the enquiries received for one stock item and lets the user act on each row by gesture.
 * onCreate reads the stock id and builds a touch listener, then loadLeads attaches an adapter to
 * an empty list and starts FetchEnquiryList. That task fetches and parses the enquiries off the
 * main thread and appends them to the same list. A tap shrinks the row briefly and opens the
 * enquiry details, and a sideways drag opens a contact dialog whose choice comes back through
 * onDialogTextResult.
 */
package com.evraro.autobiz.activities.stocks;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.enquiry.DialogEnquiry;
import com.evraro.autobiz.activities.enquiry.FragmentEnquiryDetails;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;
import com.evraro.autobiz.utils.AutobizActivity;
import com.evraro.autobiz.utils.AutobizCustomerContacter;
import com.evraro.autobiz.utils.Resources;
import com.evraro.interfaces.OnDialogResult;
import com.evraro.json.Parser;
import com.evraro.webservice.WebService;

import java.util.ArrayList;

public class ActivityStockLeadList extends AutobizActivity implements
		View.OnClickListener, OnDialogResult {

	private static final String TAG = ActivityStockLeadList.class
			.getSimpleName();

	private static final String STATE_STOCK_LIST = ActivityStockLeadList.class
			.getName() + "stock_list";

	/**
	 * Shared by the adapter and the fetch task; loadLeads replaces it before creating the adapter,
	 * so both hold the same instance.
	 */
	private ArrayList<Object> mEnquiryList = new ArrayList<Object>();
	private ListView mListView;
	private LeadListAdapter mAdapter;
	private String mStockId;
	private ImageButton backButton;
	FetchEnquiryList fetchTask;

	private void loadLeads(Bundle savedState) {

		mEnquiryList = new ArrayList<Object>();
		mListView = (ListView) findViewById(R.id.lvViewStockLeads);

		// touchListener must already be set here, which is why onCreate builds it before calling
		// loadLeads; the adapter gets whatever the field holds at this point.
		mAdapter = new LeadListAdapter(this, mEnquiryList, touchListener);
		mListView.setAdapter(mAdapter);
		fetchTask = new FetchEnquiryList();
		// Runs once per onCreate; results arrive later through onPostExecute.
		fetchTask.execute(new String[0]);
	}

	private void animateThenOpen( final View listItemView, final LeadListAdapter.ViewHolder holder ){
		// Scales the row to 90% around its centre for 100 ms, and opens the details screen only
		// when the animation ends.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);

		scaleAnimation.setDuration(100);
		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				openEnquiryDetails( holder );
			}
		});

		listItemView.startAnimation(scaleAnimation);

	}

	/**
	 * Reloads the contact number and email from the row each time, so one dialog instance serves
	 * every row.
	 */
	private void showEnquiryDialog( final DialogEnquiry enquiryDialog, final LeadListAdapter.ViewHolder holder ){

		enquiryDialog.setContactNo(holder.getContactNo() );
		enquiryDialog.setEmailId(holder.getEmailId() );

		if( !enquiryDialog.isShowing() ) {
			enquiryDialog.show();
		}
	}

	private void openEnquiryDetails( final LeadListAdapter.ViewHolder enquiryViewHolder ){

		Intent _viewEnquiry = new Intent(ActivityStockLeadList.this,
				FragmentEnquiryDetails.class );
		// holder.position indexes mEnquiryList, so the holder must describe a row of this list;
		// the item is cast to EnquiryListObject and passed under the key enqId.
		_viewEnquiry.putExtra("enqId", (EnquiryListObject)mEnquiryList.get(enquiryViewHolder.position));
		startActivity(_viewEnquiry);

	}

	public View.OnTouchListener touchListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		setContentView(R.layout.activity_view_stock_leads );

		mStockId = getIntent().getStringExtra("stockid");
		clearCurrentActivity();
		setupTitleFont();

		final DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Swiping a row shows the contact dialog, tapping it opens the enquiry details
		touchListener = new View.OnTouchListener() {

			private int padding = 0;
			private int initialx = 0;
			private int currentx = 0;

			private int initialy = 0;
			private int currenty = 0;

			private boolean isTouchStopped = false;

			private LeadListAdapter.ViewHolder viewHolder;

			// Widths are read once from the display; on a screen 1080 pixels wide, halfProgress is
			// 135, pressedAt 108 and tapTolerance 108.
			int screenWidth = metrics.widthPixels;
			int halfProgress = ( screenWidth / 8 );
			int pressedAt = (screenWidth / 10 );
			int tapTolerance = (screenWidth / 10 );

			Drawable normalBackground = getResources().getDrawable(R.drawable.list_gradient) ;
			Drawable pressedBackground = getResources().getDrawable( R.drawable.list_gradient_pressed );

			final DialogEnquiry enquiryDialog = new DialogEnquiry( ActivityStockLeadList.this );

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {

				// Cleared on every event, so only an up event that passes the tolerance test below
				// can count as a tap.
				isTouchStopped = false;

				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					padding = 0;
					initialx = (int) motionEvent.getX();
					currentx = (int) motionEvent.getX();

					initialy = (int) motionEvent.getY();
					currenty = (int) motionEvent.getY();

					// The row's holder comes from the view tag; until a down event occurs it stays
					// null and the gesture is ignored.
					viewHolder = (LeadListAdapter.ViewHolder) view.getTag();

				}
				if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {

					currentx = (int) motionEvent.getX();
					currenty = (int) motionEvent.getY();

					// Horizontal offset from where the finger went down, positive to the right; it
					// becomes the row's left padding below, so the row follows the finger.
					padding = currentx - initialx;
				}
				if(motionEvent.getAction() == MotionEvent.ACTION_UP){

					// A release within the tap tolerance on both axes counts as a tap
					isTouchStopped = ( currentx == initialx
							|| (
							currentx >= initialx
									&&
									currentx <= (initialx+tapTolerance)
					)
							||
							(
									currentx <= initialx
											&&
											currentx >= (	initialx	   -	tapTolerance
							)
					) )
							&&
							( currenty == initialy
									||
									(
											currenty >= initialy
													&&
													currenty <= (initialy+tapTolerance)
									)
									||
									(
											currenty <= initialy
													&&
													currenty >= (	initialy	   -	tapTolerance
									)
							) );

					// After release the offset returns to zero, so the row snaps back and the tap
					// branch below can run.
					padding = 0;
					initialx = 0;
					currentx = 0;

				}
				if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {

					padding = 0;
					initialx = 0;
					currentx = 0;
				}

				if (viewHolder != null) {

					if( padding == 0 )
						view.setBackgroundDrawable( normalBackground );

					// In the 1080-pixel example, a release within 108 pixels of the start on both
					// axes reaches this branch.
					if( padding == 0 && isTouchStopped ){

						if( enquiryDialog.isShowing() )
							enquiryDialog.dismiss();

						animateThenOpen( view, viewHolder );

					}
					// In that example, a drag of 120 pixels either way shows the pressed
					// background, and a drag of 140 also opens the contact dialog because it
					// passes 135.
					if( padding > pressedAt ){

						view.setBackgroundDrawable( pressedBackground );

					}
					if( padding < -pressedAt ){

						view.setBackgroundDrawable( pressedBackground );

					}
					if ( padding > halfProgress ) {
						showEnquiryDialog( enquiryDialog, viewHolder );
					}
					if ( padding < -halfProgress ) {
						showEnquiryDialog( enquiryDialog, viewHolder );
					}

					view.setPadding( padding, 0, 0, 0 );

				}

				return true;
			}
		};

		loadLeads(savedInstanceState);
	}

	private class FetchEnquiryList extends AsyncTask<String, Void, ArrayList<Object>> {

		@Override
		protected ArrayList<Object> doInBackground(String... params) {
			ArrayList<Object> enquiryList = null;

			String enquiryListJsonString = WebService.getInstance(ActivityStockLeadList.this)
					.getStockEnquiries(ApplicationTradingCars.getInstance().getKey(), mStockId);
			// If the response is null the result stays null, and onPostExecute then adds nothing
			// but still refreshes the list.
			if (enquiryListJsonString != null) {
				enquiryList = Parser.parseTableObjects(enquiryListJsonString, EnquiryListObject.class );
			}
			return enquiryList;
		}

		@Override
		protected void onPostExecute(ArrayList<Object> result){
			if (result != null)
				mEnquiryList.addAll(result);
			mAdapter.notifyDataSetChanged();

		}
	}

	private void clearCurrentActivity() {
		backButton = (ImageButton) findViewById(R.id.ibBackArrow);
		backButton.setOnClickListener(this);

	}

	private void setupTitleFont() {

		TextView textView = (TextView) findViewById(R.id.tvTitle);
		Resources.loadTypefaceFromAsset(this,
				"fonts/Roboto-Black.ttf");
		textView.setTypeface(Resources.loadTypefaceFromAsset(this,
				"fonts/Roboto-Light.ttf"));
	}

	/**
	 * Dispatches on the id of the chosen dialog option, with newValue as the number or address to
	 * contact.
	 */
	@Override
	public void onDialogTextResult(int id, String newValue) {
		if( id == R.id.tvCall ){
			AutobizCustomerContacter.callCustomer( ActivityStockLeadList.this, newValue );
		} else if ( id == R.id.tvSms ) {

			AutobizCustomerContacter.sendSms(ActivityStockLeadList.this, newValue, getString(R.string.sms_template_body));

		} else if ( id == R.id.tvEmail ) {

			// The body joins the start text, a space and a comma, two platform line separators and
			// the end text.
			AutobizCustomerContacter.sendEmail(ActivityStockLeadList.this, newValue, getString( R.string.email_template_subject ),
					getString(R.string.email_template_body_start) + " ," +System.getProperty("line.separator")+System.getProperty("line.separator") +
							getString( R.string.email_template_body_end ));

		}
	}

	@Override
	public void onDialogCodeResult(int id, int newValue) {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ibBackArrow) {
			finish();
		}
	}

}
