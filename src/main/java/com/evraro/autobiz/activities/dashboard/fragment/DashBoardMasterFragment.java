/*
 * Drives the dashboard home screen: it inflates the layout, embeds a React dashboard child
 * fragment, labels a five-day strip (today, tomorrow, then weekdays), and shows per-day task
 * counts in a ViewPager carousel kept in step with those labels and a row of dot checkboxes. Which
 * module tiles appear depends on the dealer type and the user role, and tapping a tile swaps the
 * host activity's main screen and logs an analytics event. Task counts arrive through showResult,
 * are cached under one key, and are redrawn from the cache on resume unless a stored flag asks for
 * an update. A connectivity receiver, registered in onResume and removed in onStop, toggles a
 * "last refresh" label and shows snackbars. onCreateView must create the loading dialog before
 * initViews, because initViews ends up in setupCarousel, which reads that dialog.
 */
package com.evraro.autobiz.activities.dashboard.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.GtmUtils;
import com.evraro.autobiz.R;
import com.evraro.autobiz.User;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.ActivitySettings;
import com.evraro.autobiz.activities.AppFlowController;
import com.evraro.autobiz.activities.dashboardmvp.DashboardContract;
import com.evraro.autobiz.activities.enquiry.FragmentEnquiryDetails;
import com.evraro.autobiz.activities.enquiry.FragmentEnquirySingleTab;
import com.evraro.autobiz.activities.leads.LeadsFirebase;
import com.evraro.autobiz.activities.pricequote.FragmentPriceQuote;
import com.evraro.autobiz.activities.testdrive.FragmentTDCalender;
import com.evraro.autobiz.cachemanager.CacheManager;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;
import com.evraro.autobiz.fragments.CurrentStockFragment;
import com.evraro.autobiz.fragments.ReactNative.ReactWrapperFragment;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.autobiz.utils.Resources;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.datafactory.AnalyticsFactory;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DashBoardMasterFragment extends AutoBizFragment implements OnClickListener,DashboardContract.View
{
	/**
	 * Tile containers, looked up in initViews. Stock and reports each have two twins, and price
	 * quote has a second one looked up by id, so a role can show the tile in a different row; each
	 * pair shares one case in onClick.
	 */
	private LinearLayout ll_settings,ll_leads, ll_price_quote, ll_stocks_lower,ll_stocks_upper, ll_test_drive,ll_reports,ll_reports_right;
	private LinearLayout ll_upper_part, ll_lower_part;
	private View viewLineLayout;
	/**
	 * Five dots, indexed the same way as the day labels and the carousel page modulo
	 * DashboardSize.
	 */
	private List<CheckBox> cb_carousel_dot;
	/**
	 * Filled only inside the typeface null checks in initViews, so both lists hold five labels
	 * only when their fonts loaded.
	 */
	private List<TextView> tv_date, tv_day;
	private ViewPager viewPager;
	/**
	 * Scratch value that initViews overwrites while it steps the calendar one day at a time.
	 */
	private Date date;
	PagerContainer pagerContainer;
	private DashboardContract.Presenter mPresenter;
	/**
	 * One item per day, index 0 being today. resetTaskList, showResult and the cache read in
	 * onResume each replace the whole list rather than editing it.
	 */
	private List<DashboardTasksListItem> taskList = new ArrayList<>();
	DashboardCarouselAdapter carouselAdapter;
	ActivityDashboardDrawer dashboardActivity;
	/**
	 * loadStartTime is stamped in onCreateView and loadEndTime in showResult. timingPending makes
	 * sure only the first result after a view creation is reported as a load time.
	 */
	long loadStartTime,loadEndTime;
	boolean timingPending;
	/**
	 * Built in the constructor so it exists before onResume registers it. onStop unregisters it.
	 */
	BroadcastReceiver connectivityReceiver;
	/**
	 * Read once from User in initViews. The combined flag is checked first there, so it takes
	 * precedence over the single flags.
	 */
	private boolean isNCD,isUCD,isNCD_UCD;
	private View mRootView;
	ProgressDialog loadingDialog;
	/**
	 * Number of days, labels, dots and placeholder items. Carousel positions are reduced modulo
	 * this value to find the day index.
	 */
	private final int DashboardSize = 5;
	/**
	 * Filled by showResult, read in onResume and cleared in onDestroy, all under
	 * dashboardDetailsKey.
	 */
	private CacheManager cacheDashboardDetails = new CacheManager();
	private final String dashboardDetailsKey = "CACHE_DASHBOARD_DETAILS";
	/**
	 * Visible only while offline. handleConnectivity also treats its visibility as the record of
	 * the previous offline state.
	 */
	private TextView last_refresh;


	public DashBoardMasterFragment()
	{
		loadStartTime = 0;
		loadEndTime = 0;
		timingPending = false;
		connectivityReceiver= new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Broadcasts are ignored entirely in SQL mode, so the label and snackbars never
				// change there.
				if(!AppFlowController.isSqlMode()) {
                    handleConnectivity(context);
                }
			}
		};
	}

	/**
	 * When online, stores the current time as the last refresh. When offline, shows how long ago
	 * that stored time was and redraws the carousel from whatever taskList currently holds.
	 */
	private void handleConnectivity(Context context) {
        if (CommonUtils.isNetworkConnected(context)) {
			SharedPrefs.putLongPref(context, SharedPrefs.authenticationDetailsKey, SharedPrefs.dateTimeKey, System.currentTimeMillis());
			// A visible label means the previous state was offline, so the "connection on"
			// snackbar and refresh happen only on an offline-to-online change, not on every
			// broadcast.
			if (last_refresh.getVisibility() != View.GONE) {
                showSnackbar(context.getResources().getString(R.string.internet_connection_on));
                refreshData();
            }
            last_refresh.setVisibility(View.GONE);
        } else {
            last_refresh.setVisibility(View.VISIBLE);
            // With no stored timestamp, the default 0 becomes the reference time for the relative
            // text.
            long previousDateTime = SharedPrefs.getLongPref(context, SharedPrefs.authenticationDetailsKey, SharedPrefs.dateTimeKey, 0);
            // Relative text at minute resolution, in abbreviated form, measured against the
            // current clock.
            String relativeTimeSpanString = (String) DateUtils.getRelativeTimeSpanString(previousDateTime, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
            last_refresh.setText(context.getResources().getString(R.string.last_refresh) + " " + relativeTimeSpanString);
			setupCarousel();
            showSnackbar(context.getResources().getString(R.string.no_internet_connection));
        }

    }

    /**
     * An indefinite snackbar stays until the user taps Dismiss. It needs getView() to be non-null,
     * so the fragment must still have its view.
     */
    private void showSnackbar(String message) {
		final Snackbar snackbar = Snackbar.make(getView(), message, Snackbar.LENGTH_INDEFINITE);
		snackbar.setAction("Dismiss", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				snackbar.dismiss();
			}
		});
		snackbar.show();
	}

	private void onCarouselPageSelected(int position) {
	}

	/**
	 * Runs after initViews and overrides its choices: when the application id is "2", the
	 * test-drive tile is hidden and settings moves from the lower row to the upper row.
	 */
	private void adjustForDealerType() {
        if (ApplicationTradingCars.getInstance().getApplicationId().equals("2")) {
            ll_test_drive.setVisibility(View.GONE);
            // A view can have only one parent, so calling addView while it is still attached to
            // the lower row would throw IllegalStateException.
            ll_lower_part.removeView(ll_settings);
            ll_upper_part.addView(ll_settings);
            ll_settings.setVisibility(View.VISIBLE);

            if (User.isSalesExecutive()) {
                viewLineLayout.setVisibility(View.GONE);
            }
        }
    }

	private void refreshData() {
	}

	/**
	 * Appends an English ordinal suffix to a day-of-month string, for example "1" becomes "1st",
	 * "22" becomes "22nd", "12" becomes "12th" and "31" becomes "31st". Non-numeric input throws
	 * NumberFormatException from Integer.valueOf.
	 */
	private String addOrdinalSuffix(String date) {
		int day = Integer.valueOf(date);
		StringBuffer buffer = new StringBuffer();
		buffer.append(date);

		// 11, 12 and 13 take "th" even though their last digits are 1, 2 and 3, so they are
		// handled before the switch on the last digit.
		if (day >= 11 && day <= 13) {
			buffer.append("th");
			return buffer.toString();
		}

		switch (day % 10) {
		case 1:
			buffer.append("st");
			break;
		case 2:
			buffer.append("nd");
			break;
		case 3:
			buffer.append("rd");
			break;
		default:
			buffer.append("th");
			break;
		}
		return buffer.toString();
	}

	/**
	 * Rebuilds the carousel from the current taskList: it dismisses the loading dialog, creates a
	 * fresh adapter, selects page 0 and resyncs the highlight and dots. It is called again each
	 * time data arrives or is reset.
	 */
	private void setupCarousel() {
		if(loadingDialog.isShowing()){
			loadingDialog.dismiss();
        }
		if(taskList == null){
			taskList = new ArrayList<>();
			for (int i = 0; i < DashboardSize; i++) {
				taskList.add(new DashboardTasksListItem());
			}
			taskList.get(0).setToday(true);
		}
		// The host activity must be an ActivityDashboardDrawer, or this cast fails.
		carouselAdapter = new DashboardCarouselAdapter(taskList, (ActivityDashboardDrawer) getActivity());
		pagerContainer = (PagerContainer) mRootView.findViewById(R.id.pager_container);
		viewPager = pagerContainer.getViewPager();
		viewPager.setAdapter(carouselAdapter);
		// Keeps every page alive rather than recreating pages while swiping.
		viewPager.setOffscreenPageLimit(carouselAdapter.getCount());
		viewPager.setPageMargin(80);
		viewPager.setCurrentItem(0);
		updateDayHighlight(0);
		updateDotIndicator(0);
		viewPager.getAdapter().getCount();
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageSelected(int position) {
				// Folds any adapter position back onto the five labels, for example position 7
				// maps to 7 % 5 = 2, the third day.
				updateDayHighlight(position % DashboardSize);
				updateDotIndicator(position % DashboardSize);
				onCarouselPageSelected(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
						  int positionOffsetPixels) {

			}

		});
	}

	private void createLoadingDialog() {
		// Uses dashboardActivity, so it must run after onAttach. The dialog cannot be cancelled by
		// the user; setupCarousel, showResult and showError dismiss it when it is showing.
		loadingDialog = new ProgressDialog(dashboardActivity);
		loadingDialog.setTitle("");
		loadingDialog.setMessage(getString(R.string.msg_dialog_please_wait));
		loadingDialog.setCancelable(false);
	}

	/**
	 * Installs five empty items with the first marked as today, then redraws, so the carousel has
	 * pages before any result arrives.
	 */
	private void resetTaskList() {
		taskList = new ArrayList<>();
		for (int i = 0; i < DashboardSize; i++) {
			taskList.add(new DashboardTasksListItem());
		}
		taskList.get(0).setToday(true);
		setupCarousel();
	}

	/**
	 * Needs mRootView to be inflated. It collects the dots and labels, writes the five day labels,
	 * picks tile visibility by dealer type and role, and wires the tile clicks before the carousel
	 * listeners are bound.
	 */
	private void initViews() {
		viewPager = (ViewPager) mRootView.findViewById(R.id.viewPager);
		LinearLayout ll_dd_part2 = (LinearLayout) mRootView.findViewById(R.id.ll_dd_part2);

		cb_carousel_dot = new ArrayList<>();
		cb_carousel_dot.add((CheckBox) mRootView.findViewById(R.id.carousel_dot_1));
		cb_carousel_dot.add((CheckBox) mRootView.findViewById(R.id.carousel_dot_2));
		cb_carousel_dot.add((CheckBox) mRootView.findViewById(R.id.carousel_dot_3));
		cb_carousel_dot.add((CheckBox) mRootView.findViewById(R.id.carousel_dot_4));
		cb_carousel_dot.add((CheckBox) mRootView.findViewById(R.id.carousel_dot_5));

		tv_date = new ArrayList<>();
		// Date labels join tv_date only if this font loads. The get calls further down rely on
		// that list holding five entries.
		Typeface tf = Resources.loadTypefaceFromAsset(getContext(), "fonts/OpenSans-Regular.ttf");
		if(tf!=null)
		{
			TextView tv_dd_1 = (TextView) mRootView.findViewById(R.id.tv_dd_1);
			TextView tv_dd_2 = (TextView) mRootView.findViewById(R.id.tv_dd_2);
			TextView tv_dd_3 = (TextView) mRootView.findViewById(R.id.tv_dd_3);
			TextView tv_dd_4 = (TextView) mRootView.findViewById(R.id.tv_dd_4);
			TextView tv_dd_5 = (TextView) mRootView.findViewById(R.id.tv_dd_5);

			tv_dd_1.setTypeface(tf);
			tv_dd_2.setTypeface(tf);
			tv_dd_3.setTypeface(tf);
			tv_dd_4.setTypeface(tf);
			tv_dd_5.setTypeface(tf);

			tv_date.add(tv_dd_1);
			tv_date.add(tv_dd_2);
			tv_date.add(tv_dd_3);
			tv_date.add(tv_dd_4);
			tv_date.add(tv_dd_5);
		}

		// The same pattern applies here: the tile captions and day labels get the semibold font,
		// and tv_day is filled only when it loads.
		Typeface tf1 = Resources.loadTypefaceFromAsset(getContext(), "fonts/OpenSans-Semibold.ttf");
		tv_day = new ArrayList<>();
		if(tf1 != null)
		{
			TextView tv_leads = (TextView) mRootView.findViewById(R.id.tv_leads);
			TextView tv_test_drive = (TextView) mRootView.findViewById(R.id.tv_test_drive);
			TextView tv_stocks =(TextView) mRootView.findViewById(R.id.tv_stocks);
			TextView tv_price_quote = (TextView) mRootView.findViewById(R.id.tv_price_quote);
			TextView tv_price_quote1 = (TextView) mRootView.findViewById(R.id.tv_price_quote1);
			TextView tv_reports=(TextView) mRootView.findViewById(R.id.tv_report);
			TextView tv_reports_right=(TextView) mRootView.findViewById(R.id.tv_report_right);
			TextView tv_stock=(TextView) mRootView.findViewById(R.id.tv_stock);
			TextView tv_call=(TextView) mRootView.findViewById(R.id.tv_call);
			TextView tv_task_today = (TextView) mRootView.findViewById(R.id.tv_task_today);
			TextView tv_day_1 = (TextView) mRootView.findViewById(R.id.tv_day_1);
			TextView tv_day_2 = (TextView) mRootView.findViewById(R.id.tv_day_2);
			TextView tv_day_3 = (TextView) mRootView.findViewById(R.id.tv_day_3);
			TextView tv_day_4 = (TextView) mRootView.findViewById(R.id.tv_day_4);
			TextView tv_day_5 = (TextView) mRootView.findViewById(R.id.tv_day_5);

			tv_leads.setTypeface(tf1);
			tv_test_drive.setTypeface(tf1);
			tv_stocks.setTypeface(tf1);
			tv_price_quote.setTypeface(tf1);
			tv_price_quote1.setTypeface(tf1);
			tv_reports.setTypeface(tf1);
			tv_reports_right.setTypeface(tf1);
			tv_stock.setTypeface(tf1);
			tv_call.setTypeface(tf1);
			tv_task_today.setTypeface(tf1);
			tv_day_1.setTypeface(tf1);
			tv_day_2.setTypeface(tf1);
			tv_day_3.setTypeface(tf1);
			tv_day_4.setTypeface(tf1);
			tv_day_5.setTypeface(tf1);

			tv_day.add(tv_day_1);
			tv_day.add(tv_day_2);
			tv_day.add(tv_day_3);
			tv_day.add(tv_day_4);
			tv_day.add(tv_day_5);
		}

		// Each step adds one day, and Calendar rolls into the next month, so if today is the 31st
		// the following labels read "1st", "2nd" and so on.
		Calendar c = Calendar.getInstance(); // current date
		date = c.getTime();
		// "EEE" gives the abbreviated weekday name in the default locale. It is used only for the
		// third to fifth labels, since the first two use the today and tomorrow strings.
		SimpleDateFormat sdf_day = new SimpleDateFormat("EEE");
		SimpleDateFormat sdf_date = new SimpleDateFormat("d");

		tv_day.get(0).setText(getActivity().getResources().getString(R.string.today));
		tv_date.get(0).setText(addOrdinalSuffix(sdf_date.format(date)));

		c.add(Calendar.DAY_OF_MONTH, 1);
		date = c.getTime();

		tv_day.get(1).setText(getActivity().getResources().getString(R.string.tomorrow));
		tv_date.get(1).setText(addOrdinalSuffix(sdf_date.format(date)));

		c.add(Calendar.DAY_OF_MONTH, 1);
		date = c.getTime();

		tv_day.get(2).setText(sdf_day.format(date));
		tv_date.get(2).setText(addOrdinalSuffix(sdf_date.format(date)));

		c.add(Calendar.DAY_OF_MONTH, 1);
		date = c.getTime();

		tv_day.get(3).setText(sdf_day.format(date));
		tv_date.get(3).setText(addOrdinalSuffix(sdf_date.format(date)));

		c.add(Calendar.DAY_OF_MONTH, 1);
		date = c.getTime();

		tv_day.get(4).setText(sdf_day.format(date));
		tv_date.get(4).setText(addOrdinalSuffix(sdf_date.format(date)));

		ll_settings = (LinearLayout) mRootView.findViewById(R.id.ll_settings);
		ll_leads = (LinearLayout) mRootView.findViewById(R.id.ll_leads);
		ll_reports = (LinearLayout) mRootView.findViewById(R.id.ll_reports);
		ll_reports_right = (LinearLayout) mRootView.findViewById(R.id.ll_reports_right);
		ll_test_drive = (LinearLayout) mRootView.findViewById(R.id.ll_test_drives);
		ll_price_quote = (LinearLayout) mRootView.findViewById(R.id.ll_price_quote);
		ll_stocks_lower = (LinearLayout) mRootView.findViewById(R.id.ll_stock_lower);
		ll_stocks_upper = (LinearLayout) mRootView.findViewById(R.id.ll_stock_upper);

		ll_upper_part = (LinearLayout) mRootView.findViewById(R.id.ll_upper_part);
		ll_lower_part = (LinearLayout) mRootView.findViewById(R.id.ll_lower_part);

		viewLineLayout = (View)mRootView.findViewById(R.id.viewLineLayout);
		isUCD = User.isUcd();
        isNCD = User.isNcd();
        isNCD_UCD = User.isUcdNcd();

		// Roles other than dealer principal and sales executive match no branch here, so their
		// tiles keep the visibility from the layout XML. For UCD dealers, both of those roles get
		// the same tiles.
		if(isNCD_UCD) {
			if(User.isDealerPrincipal()) {
				ll_leads.setVisibility(View.VISIBLE);
				ll_settings.setVisibility(View.GONE);
				ll_stocks_upper.setVisibility(View.GONE);
				ll_stocks_lower.setVisibility(View.VISIBLE);
				ll_reports.setVisibility(View.GONE);
				ll_reports_right.setVisibility(View.VISIBLE);
				ll_test_drive.setVisibility(View.VISIBLE);
				ll_price_quote.setVisibility(View.GONE);
				mRootView.findViewById(R.id.ll_price_quote_right).setVisibility(View.GONE);
			}else if(User.isSalesExecutive()) {
				ll_leads.setVisibility(View.VISIBLE);
				ll_settings.setVisibility(View.GONE);
				ll_stocks_upper.setVisibility(View.GONE);
				ll_stocks_lower.setVisibility(View.VISIBLE);
				ll_reports.setVisibility(View.GONE);
				ll_reports_right.setVisibility(View.GONE);
				ll_test_drive.setVisibility(View.VISIBLE);
				ll_price_quote.setVisibility(View.GONE);
				mRootView.findViewById(R.id.ll_price_quote_right).setVisibility(View.VISIBLE);
			}
		}else if (isNCD) {
            if (User.isDealerPrincipal()) {
                ll_leads.setVisibility(View.VISIBLE);
                ll_settings.setVisibility(View.GONE);
                ll_stocks_upper.setVisibility(View.GONE);
                ll_stocks_lower.setVisibility(View.GONE);
                ll_reports.setVisibility(View.GONE);
                ll_reports_right.setVisibility(View.VISIBLE);

                ll_test_drive.setVisibility(View.VISIBLE);
                ll_price_quote.setVisibility(View.VISIBLE);
                mRootView.findViewById(R.id.ll_price_quote_right).setVisibility(View.GONE);
            } else if (User.isSalesExecutive()) {
                ll_leads.setVisibility(View.VISIBLE);
                ll_settings.setVisibility(View.VISIBLE);
                ll_stocks_upper.setVisibility(View.GONE);
                ll_stocks_lower.setVisibility(View.GONE);
                ll_reports.setVisibility(View.GONE);
                ll_reports_right.setVisibility(View.GONE);
                ll_test_drive.setVisibility(View.VISIBLE);
                ll_price_quote.setVisibility(View.VISIBLE);
                mRootView.findViewById(R.id.ll_price_quote_right).setVisibility(View.GONE);
            }
        } else if (isUCD) {
            if (User.isDealerPrincipal() || User.isSalesExecutive()) {
            ll_leads.setVisibility(View.VISIBLE);
            ll_settings.setVisibility(View.VISIBLE);
            ll_stocks_upper.setVisibility(View.VISIBLE);
            ll_stocks_lower.setVisibility(View.GONE);
            ll_reports.setVisibility(View.VISIBLE);
            ll_reports_right.setVisibility(View.GONE);

            ll_test_drive.setVisibility(View.GONE);
            ll_price_quote.setVisibility(View.GONE);
            mRootView.findViewById(R.id.ll_price_quote_right).setVisibility(View.GONE);
        }
        }
        // Every tile routes to this fragment's onClick, which tells the tiles apart by view id.
        // That is why the twin tiles share cases there.
        ll_settings.setOnClickListener(this);
		ll_leads.setOnClickListener(this);
		ll_price_quote.setOnClickListener(this);
		ll_stocks_lower.setOnClickListener(this);
		ll_stocks_upper.setOnClickListener(this);
		ll_test_drive.setOnClickListener(this);
		ll_reports.setOnClickListener(this);
		ll_reports_right.setOnClickListener(this);
		mRootView.findViewById(R.id.ll_price_quote_right).setOnClickListener(this);
		// Must be assigned before onResume or the receiver read it.
		last_refresh = (TextView) mRootView.findViewById(R.id.last_refresh);
		bindClickListeners();
	}

	/**
	 * Checks the dot at currentPage and unchecks the rest. A value outside 0..4 leaves every dot
	 * unchecked.
	 */
	public void updateDotIndicator(int currentPage) {
        for (int i = 0; i < DashboardSize; i++) {
            CheckBox cb = cb_carousel_dot.get(i);
            if (i == currentPage) {
                cb.setChecked(true);
            } else {
                cb.setChecked(false);
            }
        }
    }

	@Override
	public void showResult(final Object result) {
		if(getActivity() != null){
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(loadingDialog.isShowing()){
						loadingDialog.dismiss();
                    }
					try {
						ArrayList<Object> dashboardResult = (ArrayList<Object>) result;
						// Four entries are the minimum for SQL mode. Outside it, a fifth is read
						// as well, and any cast or index failure lands in the catch below.
						if(dashboardResult != null && dashboardResult.size() > 3)
						{
							Integer[] leadsTasks = (Integer[])dashboardResult.get(0);
							Integer testDrivesTasks = (Integer)dashboardResult.get(1);
							Integer[] stocksTasks = (Integer[])dashboardResult.get(2);
							Integer[] quotesTasks =  (Integer[])dashboardResult.get(3);
                            // Stays 0 in SQL mode, where no calls entry is read.
                            Integer callsTask = 0;
                            if (!AppFlowController.isSqlMode()) {
                                callsTask = (Integer) dashboardResult.get(4);
                            }

							taskList = new ArrayList<>();

                            // Only today's item carries test-drive and call counts; the later days
                            // get 0 for both. Each array must hold at least five values.
                            taskList.add(new DashboardTasksListItem(true, leadsTasks[0], testDrivesTasks, stocksTasks[0], quotesTasks[0], callsTask));
                            taskList.add(new DashboardTasksListItem(false, leadsTasks[1], 0, stocksTasks[1], quotesTasks[1], 0));
                            taskList.add(new DashboardTasksListItem(false, leadsTasks[2], 0, stocksTasks[2], quotesTasks[2], 0));
                            taskList.add(new DashboardTasksListItem(false, leadsTasks[3], 0, stocksTasks[3], quotesTasks[3], 0));
                            taskList.add(new DashboardTasksListItem(false, leadsTasks[4], 0, stocksTasks[4], quotesTasks[4], 0));

							// Stored so that onResume can redraw without waiting for another
							// result.
							cacheDashboardDetails.put(dashboardDetailsKey, taskList);

							setupCarousel();
						}

						// The lead sync and the timing below run even when the result was too
						// short to build the carousel.
						if (!AppFlowController.isSqlMode()) {
                            LeadsFirebase.getInstance().syncLeads();
                        }
						loadEndTime = Calendar.getInstance().getTimeInMillis();
						if(timingPending) {
							// Integer division gives whole seconds, for example 2500 ms is
							// reported as 2.
							long totalLoadTime = (loadEndTime - loadStartTime)/1000;
							Log.e("time dashboard",totalLoadTime+" ");
							timingPending = false;
							AnalyticsFactory.getAnalyticsClient().trackTimedEvent(
									getActivity(),
									" Screen load timings",
									"Dashboard",
									"Average load time",
									totalLoadTime,
									"DashboardMasterFragment");
						}
					}
					catch(Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Styles the selected day orange and bold (14sp day, 16sp date) and the others black and
	 * normal (10sp, 12sp). It does nothing before onAttach has set dashboardActivity.
	 */
	public void updateDayHighlight(int position)
	{
		if(dashboardActivity!=null)
		{
			for (int i = 0; i < DashboardSize; i++) {
				if (i == position) {
					tv_day.get(i).setTextColor(dashboardActivity.getResources().getColor(R.color.orange));
					tv_day.get(i).setTypeface(null, Typeface.BOLD);
					tv_day.get(i).setTextSize(14);
					tv_date.get(i).setTextColor(dashboardActivity.getResources().getColor(R.color.orange));
					tv_date.get(i).setTypeface(null, Typeface.BOLD);
					tv_date.get(i).setTextSize(16);
					continue;
				}
				tv_day.get(i).setTextColor(dashboardActivity.getResources().getColor(R.color.black));
				tv_day.get(i).setTypeface(null, Typeface.NORMAL);
				tv_day.get(i).setTextSize(10);
				tv_date.get(i).setTextColor(dashboardActivity.getResources().getColor(R.color.black));
				tv_date.get(i).setTypeface(null, Typeface.NORMAL);
				tv_date.get(i).setTextSize(12);
			}
		}
	}

	/**
	 * resetTaskList guarantees five items, so the loop below covers exactly the five labels and
	 * dots. Each tap jumps to the page with that day's index within the block that getItemPosition
	 * reports; for example, a result of 0 and a tap on the third label selects page 2.
	 */
	public void bindClickListeners()
	{
		resetTaskList();
		setupCarousel();
		for (int a = 0; a < taskList.size(); a++)
		{
			// A final copy of the loop index, so each listener remembers its own day.
			final int j = a;
			tv_day.get(a).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = viewPager.getAdapter().getItemPosition(taskList) / taskList.size();
					viewPager.setCurrentItem(pos * taskList.size() + j, true);
				}
			});

			tv_date.get(a).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = viewPager.getAdapter().getItemPosition(taskList) / taskList.size();
					viewPager.setCurrentItem(pos * taskList.size() + j, true);
				}
			});

			cb_carousel_dot.get(a).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = viewPager.getAdapter().getItemPosition(taskList) / taskList.size();
					viewPager.setCurrentItem(pos * taskList.size() + j, true);
				}
			});
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Keeps the host for navigation, dialogs and colours, and requires it to be an
		// ActivityDashboardDrawer.
		dashboardActivity = (ActivityDashboardDrawer) activity;
	}

	@Override
	public void onClick(View v) {
        switch (v.getId()) {
			case R.id.ll_settings:
				if (!checkInternetConnection()) {
                    return;
                }
				// Without this guard, tapping the tile of the screen already shown would pop and
				// rebuild that screen.
				if(dashboardActivity.currentScreen!=8)
				{
					dashboardActivity.getSupportFragmentManager().popBackStackImmediate();
					dashboardActivity.currentScreen=8;

					ActivitySettings activitySettings = new ActivitySettings();
					dashboardActivity.replaceFragment(activitySettings, ActivitySettings.TAG);
				}
				AnalyticsFactory.getAnalyticsClient().trackEvent(
						getActivity(),
						"DashBoard",
						"Click On Module",
						"Settings",
						getString(R.string.dashboardMasterFragment));
				break;
			case R.id.ll_leads:
				// Leads is gated by checkInternetConnection only in SQL mode; the other tiles are always
				// gated.
				if (AppFlowController.isSqlMode() && !checkInternetConnection()) {
                    return;
                }
				if(dashboardActivity.currentScreen!=3)
				{
					dashboardActivity.getSupportFragmentManager().popBackStackImmediate();
					dashboardActivity.currentScreen=3;

					Bundle b = new Bundle();
					b.putInt("setToBookingItem", 0);
					FragmentEnquirySingleTab fragmentEnquirySingleTab = new FragmentEnquirySingleTab();
					dashboardActivity.replaceFragment(fragmentEnquirySingleTab, FragmentEnquirySingleTab.logTag);
				}
				AnalyticsFactory.getAnalyticsClient().trackEvent(
						getActivity(),
						"DashBoard",
						"Click On Module",
						"Leads",
						getString(R.string.dashboardMasterFragment));
				break;
			case R.id.ll_reports:
			case R.id.ll_reports_right:

				if (!checkInternetConnection()) {
                    return;
                }
				if(dashboardActivity.currentScreen!=11)
				{
					dashboardActivity.currentScreen=11;

					dashboardActivity.getSupportFragmentManager().popBackStackImmediate();
					ReportMasterFragment reportMasterFragment = new ReportMasterFragment();
					dashboardActivity.replaceFragment(reportMasterFragment, AutoBizFragment.TAG);
				}
				AnalyticsFactory.getAnalyticsClient().trackEvent(
						getActivity(),
						"DashBoard",
						"Click On Module",
						"Reports",
						getString(R.string.dashboardMasterFragment));
				break;
			case R.id.ll_stock_upper:
			case R.id.ll_stock_lower:
				if (!checkInternetConnection()) {
                    return;
                }
				if(dashboardActivity.currentScreen!=1)
				{
					dashboardActivity.getSupportFragmentManager().popBackStackImmediate();
					dashboardActivity.currentScreen=1;

					CurrentStockFragment currentStockFragment = new CurrentStockFragment();
					dashboardActivity.replaceFragment(currentStockFragment, CurrentStockFragment.TAG);
				}
				AnalyticsFactory.getAnalyticsClient().trackEvent(
						getActivity(),
						"DashBoard",
						"Click On Module",
						"Stock",
						getString(R.string.dashboardMasterFragment));
				break;
			case R.id.ll_test_drives:
				// Tracked before the checkInternetConnection check, so test-drive taps are counted even when
				// navigation is refused, unlike the other tiles.
				AnalyticsFactory.getAnalyticsClient().trackEvent(
						getActivity(),
						"DashBoard",
						"Click On Module",
						"Test Drive",
						getString(R.string.dashboardMasterFragment));
				if (!checkInternetConnection()) {
                    return;
                }
				else {
					if(dashboardActivity.currentScreen!=6)
					{
						dashboardActivity.getSupportFragmentManager().popBackStackImmediate();
						dashboardActivity.currentScreen=6;

						FragmentTDCalender fragmentTDCalender = new FragmentTDCalender();
						dashboardActivity.replaceFragment(fragmentTDCalender, FragmentTDCalender.TAG);
					}
				}
				break;
			case R.id.ll_price_quote:
			case R.id.ll_price_quote_right:
				if (!checkInternetConnection()) {
                    return;
                }
				if(dashboardActivity.currentScreen!=5)
				{
					dashboardActivity.getSupportFragmentManager().popBackStackImmediate();
					dashboardActivity.currentScreen=5;

					FragmentPriceQuote fragmentPriceQuote = new FragmentPriceQuote();
					dashboardActivity.replaceFragment(fragmentPriceQuote, FragmentPriceQuote.TAG);
				}
				AnalyticsFactory.getAnalyticsClient().trackEvent(
						getActivity(),
						"DashBoard",
						"Click On Module",
						"Price Quote",
						getString(R.string.dashboardMasterFragment));
				break;
			default:
				break;
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		MenuItem filterItem = menu.findItem(R.id.id_toolbar_item_filter);
		if (filterItem != null)
		{
			filterItem = menu.findItem(R.id.id_toolbar_item_filter);
			filterItem.setVisible(false);
		}

		if(dashboardActivity.getSupportActionBar()!=null)
		{
			dashboardActivity.getSupportActionBar().setTitle("Autobiz");
		}

		dashboardActivity.currentScreen=0;
		dashboardActivity.setDrawerEnabled(true);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Starts the load timer that the first showResult reports.
        timingPending = true;
        loadStartTime = Calendar.getInstance().getTimeInMillis();
        Bundle bundle = new Bundle();
        bundle.putString("uniqueKey", ApplicationTradingCars.getInstance().getKey());
        bundle.putString("dealerId", ApplicationTradingCars.getInstance().getDealerId());
        bundle.putString("userId", ApplicationTradingCars.getInstance().getLoginUserId());
        bundle.putString("applicationId", ApplicationTradingCars.getInstance().getApplicationId());
        // The flag is true exactly when the app is not in SQL mode.
        bundle.putBoolean("isOperatingOffline", !AppFlowController.isSqlMode());

        FragmentTransaction ftReactNative = getChildFragmentManager().beginTransaction();
        // commit() schedules the transaction rather than running it, so new_lead_frame is looked
        // up after this method returns the inflated view.
        ftReactNative.replace(R.id.new_lead_frame, ReactWrapperFragment.newInstance(null, "ReactDashboard", true, false, bundle));
        ftReactNative.addToBackStack(null);
        ftReactNative.commit();


        mRootView = inflater.inflate(R.layout.fragment_dashboard_master,container,false);
		setHasOptionsMenu(true);
		// Must come before initViews, because initViews reaches setupCarousel through
		// bindClickListeners, and setupCarousel calls loadingDialog.isShowing().
		createLoadingDialog();
		initViews();
		// Runs after initViews so that its visibility and row changes win.
		adjustForDealerType();

		return mRootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the cached task list, so a new instance of this fragment starts without cached
		// data.
		cacheDashboardDetails.clear();
	}

	@Override
	public void onPause() {
		super.onPause();
	}


	@Override
	public void onResume() {
		super.onResume();

		getActivity().registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		boolean updateRequired = SharedPrefs.getBooleanPref(getActivity(),SharedPrefs.authenticationDetailsKey,SharedPrefs.dashboardUpdateRequiredKey,false);

		if (getArguments()!=null)
		{
			Bundle bundle = getArguments();

			if (bundle.containsKey("enqId"))
			{
				EnquiryListObject enquiryListObject=(EnquiryListObject)bundle.getSerializable("enqId");

				FragmentEnquiryDetails enquiryDetails = new FragmentEnquiryDetails();

				Bundle bundle1 = new Bundle();

				bundle1.putSerializable("enqId", enquiryListObject);


				enquiryDetails.setArguments(bundle1);

				FragmentManager fm = dashboardActivity.getSupportFragmentManager();

				FragmentTransaction ft = fm.beginTransaction();

				// The fragment currently in the main frame is hidden before the replace, and the
				// transaction is added to the back stack so Back returns to it.
				Fragment currentFragment = fm.findFragmentById(R.id.main_content_frame);

				if(currentFragment != null)
				{
					ft.hide(currentFragment);
				}

				ft.replace(R.id.main_content_frame, enquiryDetails, FragmentEnquiryDetails.TAG).addToBackStack("");
				ft.commit();

				// Removing the key means a later resume takes the cache or refresh path instead of
				// reopening the enquiry.
				getArguments().remove("enqId");
			}
            else if (cacheDashboardDetails.get(dashboardDetailsKey) != null && !updateRequired) {
                taskList = (List<DashboardTasksListItem>) cacheDashboardDetails.get(dashboardDetailsKey);
				setupCarousel();
			}else{
				refreshData();
			}
		}else {
            cacheDashboardDetails.get(dashboardDetailsKey);
			refreshData();
		}
		// The flag is cleared after being read, so it triggers at most one refresh.
		SharedPrefs.putBooleanPref(getActivity(), SharedPrefs.authenticationDetailsKey, SharedPrefs.dashboardUpdateRequiredKey, false);

		if(CommonUtils.isNetworkConnected(getActivity()))
		{
			// Records the last-online time that handleConnectivity shows once the device goes
			// offline.
			SharedPrefs.putLongPref(getActivity(), SharedPrefs.authenticationDetailsKey, SharedPrefs.dateTimeKey, System.currentTimeMillis());
			last_refresh.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		AnalyticsFactory.getAnalyticsClient().trackScreenView(getActivity(), getString(R.string.dashboardMasterFragment));
		GtmUtils.pushGtmOpenScreen(getActivity(),
				ApplicationTradingCars.getInstance().getUserName(),
				getString(R.string.dashboardMasterFragment));
	}

	@Override
	public void onStop() {
		super.onStop();
		try {
		// unregisterReceiver throws IllegalArgumentException if the receiver is not registered; it
		// is caught and ignored here.
		getActivity().unregisterReceiver(connectivityReceiver);
		}catch (Exception e){

		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void setPresenter(DashboardContract.Presenter presenter) {
		mPresenter = presenter;
	}

	@Override
	public void showError(Object error) {
		// Only closes the loading dialog; the carousel keeps whatever it last showed.
		if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

	}
}
