/*
 * Hosts a tabbed report screen: a pager of report pages backed by a MasterFragmentAdapter, with an
 * optional date filter above it. onCreateView inflates the layout, reads the user's access flags
 * from User, wires views and click handlers in findViews, seeds a default 30-day range when
 * filtering is allowed, and then builds the pager. The fromDate and toDate fields hold the shared
 * filter state. The 30, 60 and 90-day shortcuts and the two date pickers write them, and the range
 * reaches the adapter through updateDates, either on a shortcut tap or when Apply passes
 * validation. Tab selections are sent to analytics with a report name chosen from the tab position
 * and the access flags.
 */
package com.evraro.autobiz.activities.dashboard.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.GtmUtils;
import com.evraro.autobiz.R;
import com.evraro.autobiz.User;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.AppConstants;
import com.evraro.autobiz.activities.CustomViewPager;
import com.evraro.autobiz.activities.dashboard.adapter.MasterFragmentAdapter;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.datafactory.AnalyticsFactory;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ReportMasterFragment extends AutoBizFragment implements View.OnClickListener {
    public static final String TAG = ReportMasterFragment.class.getSimpleName();
    public static boolean isDateFilterOpen;
    public static boolean isDateRangeValid;
    /**
     * Set in onAttach by casting the host activity, so hosting this fragment in any other activity
     * throws ClassCastException there. The title and drawer updates in onCreateOptionsMenu rely on
     * it being non-null.
     */
    ActivityDashboardDrawer drawerActivity;
    /**
     * All three flags are read from User in onCreateView. isDateFilterAllowed decides whether the
     * date bar is shown and seeded. The other two only pick the analytics report name per tab.
     */
    boolean isDateFilterAllowed;
    boolean isDealerAccess;
    boolean isManagerAccess;
    private View mRootView;
    private TextView tvFromDate;
    private TextView tvToDate;
    /**
     * Current filter bounds. They are both null until setDefaultDateRange runs, which happens only
     * when date filtering is allowed. A picker may leave them out of order until Apply validates
     * them.
     */
    private Date fromDate;
    private Date toDate;
    /**
     * Created in setupViewPager with the dates current at that moment. Every later filter change
     * is pushed to it through updateDates.
     */
    private MasterFragmentAdapter pagerAdapter;
    private CustomViewPager viewPager;
    private TabLayout tabLayout;
    private LinearLayout llThirtyDays;
    private LinearLayout llSixtyDays;
    private LinearLayout llNinetyDays;

    public ReportMasterFragment() {
    }

    /**
     * Marks the given shortcut as selected and clears the other two, so at most one shortcut stays
     * selected. Options are matched by view id rather than by reference. Example: tapping sixty
     * days leaves only llSixtyDays selected.
     */
    private void selectDayOption(LinearLayout llSelectedOption) {
        LinearLayout[] options = new LinearLayout[3];
        options[0] = llThirtyDays;
        options[1] = llSixtyDays;
        options[2] = llNinetyDays;

        // A view that is already selected is left untouched. Only a change of state calls
        // setSelected.
        for (int i = 0; i < options.length; i++) {
            if (options[i].getId() == llSelectedOption.getId()) {
                if (!options[i].isSelected())
                    options[i].setSelected(true);
            } else {
                options[i].setSelected(false);
            }
        }
    }

    /**
     * Computes now minus 90 days through now. It always writes that span into the shortcut's own
     * label. Only when isDateRange is true does it also overwrite the fromDate and toDate fields,
     * refresh the From and To texts, and push the range to the adapter. setDefaultDateRange passes
     * false so that it fills only the label.
     */
    private void applyNinetyDayRange(boolean isDateRange) {
        Calendar calendar = Calendar.getInstance();
        Date toDate = calendar.getTime();
        // DAY_OF_YEAR arithmetic rolls across year boundaries. For example, 15 Feb minus 90 days
        // gives a date in mid-November of the previous year, with the time of day unchanged.
        calendar.add(Calendar.DAY_OF_YEAR, -90);
        Date fromDate = calendar.getTime();


        final SimpleDateFormat dateFormat = createShortDateFormat();
        // The short text is produced by "d MMM" and then handed to toShortDate. That helper
        // returns its input unchanged whenever it cannot parse it as MM/dd/yyyy.
        String dateRange = toShortDate(dateFormat.format(fromDate)) + " - " + toShortDate(dateFormat.format(toDate));
        TextView tvDateRange = (TextView) mRootView.findViewById(R.id.ninety_days_date_range);
        tvDateRange.setText(dateRange);
        final SimpleDateFormat longDateFormat = new SimpleDateFormat("d MMM yyyy", Locale.US);
        if (isDateRange) {
            this.toDate = toDate;
            this.fromDate = fromDate;
            tvFromDate.setText(toLongDate(longDateFormat.format(fromDate)));
            tvToDate.setText(toLongDate(longDateFormat.format(toDate)));
            pagerAdapter.updateDates(fromDate, toDate);
        }
    }

    /**
     * Same flow as applyNinetyDayRange, but with a 60-day span and the sixty-day label.
     */
    private void applySixtyDayRange(boolean isDateRange) {
        Calendar calendar = Calendar.getInstance();
        Date toDate = calendar.getTime();
        calendar.add(Calendar.DAY_OF_YEAR, -60);
        Date fromDate = calendar.getTime();


        final SimpleDateFormat dateFormat = createShortDateFormat();
        String dateRange = toShortDate(dateFormat.format(fromDate)) + " - " + toShortDate(dateFormat.format(toDate));
        TextView tvDateRange = (TextView) mRootView.findViewById(R.id.sixty_days_date_range);
        tvDateRange.setText(dateRange);
        final SimpleDateFormat longDateFormat = new SimpleDateFormat("d MMM yyyy", Locale.US);
        if (isDateRange) {
            this.toDate = toDate;
            this.fromDate = fromDate;
            tvFromDate.setText(toLongDate(longDateFormat.format(fromDate)));
            tvToDate.setText(toLongDate(longDateFormat.format(toDate)));
            pagerAdapter.updateDates(fromDate, toDate);
        }
    }

    /**
     * Same flow as applyNinetyDayRange, but with a 30-day span and the thirty-day label. The
     * resulting range matches the default that setDefaultDateRange seeds.
     */
    private void applyThirtyDayRange(boolean isDateRange) {
        Calendar calendar = Calendar.getInstance();
        Date toDate = calendar.getTime();
        calendar.add(Calendar.DAY_OF_YEAR, -30);
        Date fromDate = calendar.getTime();


        final SimpleDateFormat dateFormat = createShortDateFormat();
        String dateRange = toShortDate(dateFormat.format(fromDate)) + " - " + toShortDate(dateFormat.format(toDate));
        TextView tvDateRange = (TextView) mRootView.findViewById(R.id.thirty_days_date_range);
        tvDateRange.setText(dateRange);
        final SimpleDateFormat longDateFormat = new SimpleDateFormat("d MMM yyyy", Locale.US);
        if (isDateRange) {
            this.toDate = toDate;
            this.fromDate = fromDate;
            tvFromDate.setText(toLongDate(longDateFormat.format(fromDate)));
            tvToDate.setText(toLongDate(longDateFormat.format(toDate)));
            pagerAdapter.updateDates(fromDate, toDate);
        }
    }

    /**
     * Clears the first selected shortcut and stops. This is enough because selectDayOption and
     * setDefaultDateRange leave at most one shortcut selected. Apply calls it so that no shortcut
     * appears active once a custom range is in play.
     */
    private void clearSelectedDayOption() {
        LinearLayout[] options = new LinearLayout[3];
        options[0] = llThirtyDays;
        options[1] = llSixtyDays;
        options[2] = llNinetyDays;
        for (LinearLayout option : options) {
            if (option.isSelected()) {
                option.setSelected(false);
                break;
            }
        }
    }

    /**
     * Builds a new formatter on every call, so the non-thread-safe SimpleDateFormat is never
     * shared between calls.
     */
    private SimpleDateFormat createShortDateFormat() {
        return new SimpleDateFormat("d MMM", Locale.US);
    }

    // Setup view pager
    private void setupViewPager() {
        // The adapter receives the current fromDate and toDate. These are null when date filtering
        // is not allowed, because setDefaultDateRange has not run.
        pagerAdapter = new MasterFragmentAdapter(getChildFragmentManager(), getActivity(), viewPager, fromDate, toDate);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to six pages on either side alive, so switching tabs does not rebuild those
        // report pages.
        viewPager.setOffscreenPageLimit(6);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Runs after setupWithViewPager has created the tabs from the adapter, so the adapter's
        // tab setup works on tabs that already exist.
        pagerAdapter.setupTabs();
        // The Runnable is invoked directly with run(), so the listener is installed synchronously
        // on the calling thread, not posted for later.
        new Runnable() {
            @Override
            public void run() {
                // Extending ViewPagerOnTabSelectedListener keeps the tab-to-page syncing in
                // super.onTabSelected. The override only adds an analytics event.
                tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        super.onTabSelected(tab);
                        int position = tab.getPosition();
                        // The report name depends on both the position and the access flags.
                        // Manager and dealer users get the same name at each position. All other
                        // users get a shifted mapping, for example position 1 is stock for
                        // managers and lead for the others. Positions above 3 send no event.
                        switch (position) {
                            case 0:
                                if (isManagerAccess) {
                                    AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), AppConstants.reportsTitle, AppConstants.clickLabel, AppConstants.leadReportName, getString(R.string.reportMasterFragment));
                                } else if (isDealerAccess) {
                                    AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), AppConstants.reportsTitle, AppConstants.clickLabel, AppConstants.leadReportName, getString(R.string.reportMasterFragment));
                                } else {
                                    AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), AppConstants.reportsTitle, AppConstants.clickLabel, AppConstants.leadSummaryReportName, getString(R.string.reportMasterFragment));
                                }
                                break;
                            case 1:
                                if (isManagerAccess) {
                                    AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), AppConstants.reportsTitle, AppConstants.clickLabel, AppConstants.stockReportName, getString(R.string.reportMasterFragment));
                                } else if (isDealerAccess) {
                                    AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), AppConstants.reportsTitle, AppConstants.clickLabel, AppConstants.stockReportName, getString(R.string.reportMasterFragment));
                                } else {
                                    AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), AppConstants.reportsTitle, AppConstants.clickLabel, AppConstants.leadReportName, getString(R.string.reportMasterFragment));
                                }
                                break;
                            case 2:
                                if (isManagerAccess) {
                                    AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), AppConstants.reportsTitle, AppConstants.clickLabel, AppConstants.stockPerformanceName, getString(R.string.reportMasterFragment));
                                } else if (isDealerAccess) {
                                    AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), AppConstants.reportsTitle, AppConstants.clickLabel, AppConstants.stockPerformanceName, getString(R.string.reportMasterFragment));
                                } else {
                                    AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), AppConstants.reportsTitle, AppConstants.clickLabel, AppConstants.lostLeadsName, getString(R.string.reportMasterFragment));
                                }
                                break;
                            case 3:
                                if (isManagerAccess) {
                                    AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), AppConstants.reportsTitle, AppConstants.clickLabel, AppConstants.lostLeadsName, getString(R.string.reportMasterFragment));
                                } else if (isDealerAccess) {
                                    AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), AppConstants.reportsTitle, AppConstants.clickLabel, AppConstants.lostLeadsName, getString(R.string.reportMasterFragment));
                                } else {
                                    AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), AppConstants.reportsTitle, AppConstants.clickLabel, AppConstants.employeePerformanceName, getString(R.string.reportMasterFragment));
                                }
                                break;
                        }
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });
            }
        }.run();
    }

    /**
     * Must run after mRootView is inflated and before setDefaultDateRange or setupViewPager, since
     * both use the views looked up here. Every date control, plus Apply, routes its clicks to
     * onClick.
     */
    private void findViews() {
        viewPager = (CustomViewPager) mRootView.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) mRootView.findViewById(R.id.sliding_tabs);
        tvFromDate = (TextView) mRootView.findViewById(R.id.from_date_text);
        tvToDate = (TextView) mRootView.findViewById(R.id.to_date_text);
        llThirtyDays = (LinearLayout) mRootView.findViewById(R.id.thirty_days_option);
        llSixtyDays = (LinearLayout) mRootView.findViewById(R.id.sixty_days_option);
        llNinetyDays = (LinearLayout) mRootView.findViewById(R.id.ninety_days_option);

        // Set Listeners
        llThirtyDays.setOnClickListener(this);
        llSixtyDays.setOnClickListener(this);
        llNinetyDays.setOnClickListener(this);
        tvFromDate.setOnClickListener(this);
        tvToDate.setOnClickListener(this);
        mRootView.findViewById(R.id.date_apply).setOnClickListener(this);
    }

    /**
     * Returns "-" for null or empty input. Otherwise it tries to parse the input as MM/dd/yyyy and
     * reformat it as "d MMM". If the parse fails, it logs the exception and returns the input
     * unchanged.
     */
    private static String toShortDate(String rawDate) {
        if (rawDate == null || rawDate.equals(""))
            return "-";
        String returnValue = rawDate;
        try {
            SimpleDateFormat parserSDF = new SimpleDateFormat("MM/dd/yyyy");
            SimpleDateFormat formatterSDF = new SimpleDateFormat("d MMM");
            returnValue = formatterSDF.format(parserSDF.parse(rawDate));

        } catch (Exception e) {
            Log.e("", "Unable to Convert date Format", e);
        }
        return returnValue;
    }

    /**
     * Checks run in order and stop at the first failure, which is shown as a toast. First, from
     * must not be after to. Second, to must not be later than now. Third, from must be no earlier
     * than one year ago, with both sides truncated to the day. Example: if today is 10 Jun 2024, a
     * from date of 9 Jun 2023 is rejected and 10 Jun 2023 passes.
     */
    private boolean validateDateRange() {
        if (fromDate.after(toDate)) {
            Toast.makeText(getActivity(), "From date should before To date", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            Calendar date = Calendar.getInstance();
            if (toDate.after(date.getTime())) {
                Toast.makeText(getActivity(), "To date should before current date", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                // The same Calendar, already holding now, is reused and moved back one year to
                // form the lower bound.
                date.add(Calendar.YEAR, -1);
                Date currentdate = CommonUtils.truncateToDay(fromDate);
                Date oneYearFromCurrentDate = CommonUtils.truncateToDay(date.getTime());
                if (currentdate.before(oneYearFromCurrentDate)) {
                    Toast.makeText(getActivity(), "Date range before one year not allowed", Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    /**
     * Same as toShortDate, but the output pattern keeps the year ("d MMM yyyy").
     */
    private static String toLongDate(String rawDate) {
        if (rawDate == null || rawDate.equals(""))
            return "-";
        String returnValue = rawDate;
        try {
            SimpleDateFormat parserSDF = new SimpleDateFormat("MM/dd/yyyy");
            SimpleDateFormat formatterSDF = new SimpleDateFormat("d MMM yyyy");
            returnValue = formatterSDF.format(parserSDF.parse(rawDate));

        } catch (Exception e) {
            Log.e("", "Unable to Convert date Format", e);
        }
        return returnValue;
    }

    /**
     * Seeds the filter with the 30-day default: now minus 30 days through now. It fills all three
     * shortcut labels without touching the fields again, writes the From and To texts, and marks
     * thirty days as selected. It must run before setupViewPager so that the adapter is built with
     * these dates.
     */
    private void setDefaultDateRange() {
        Calendar calendar = Calendar.getInstance();
        toDate = calendar.getTime();
        calendar.add(Calendar.DAY_OF_YEAR, -30);
        fromDate = calendar.getTime();
        // Passing false makes each call update only its own label, so the fromDate and toDate just
        // set here are not replaced.
        applyNinetyDayRange(false);
        applySixtyDayRange(false);
        applyThirtyDayRange(false);
        SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM yyyy", Locale.US);
        tvFromDate.setText(toLongDate(dateFormat.format(fromDate)));
        tvToDate.setText(toLongDate(dateFormat.format(toDate)));
        llThirtyDays.setSelected(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        drawerActivity = (ActivityDashboardDrawer) activity;
        if (drawerActivity != null && drawerActivity.getSupportActionBar() != null) {
            drawerActivity.getSupportActionBar().setTitle("Reports");
            // Set here and again in onCreateOptionsMenu, because the activity may reset it while
            // this fragment is attached.
            drawerActivity.currentScreen = 11;
        }
    }

    @Override
    public void onClick(View v) {
        // Picker taps only change the local fields and texts. The adapter sees a new range only
        // through Apply (after validation) or a shortcut tap.
        switch (v.getId()) {
            case R.id.from_date_text: {

                final Calendar calendar = Calendar.getInstance();
                // The picker opens on the current fromDate. The Calendar keeps that time of day,
                // and onDateSet replaces only the year, month and day.
                calendar.setTime(fromDate);

                DatePickerDialog fromDateDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        fromDate = calendar.getTime();
                        final SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM yyyy", Locale.US);
                        tvFromDate.setText(toLongDate(dateFormat.format(fromDate)));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                final Calendar maxCalendar = Calendar.getInstance();
                // Limits choices to between one year ago and now, one millisecond back on each
                // bound. Even so, a from date later than the to date can still be picked, and
                // validateDateRange catches that on Apply.
                fromDateDialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis() - 1);
                maxCalendar.add(Calendar.YEAR, -1);
                fromDateDialog.getDatePicker().setMinDate(maxCalendar.getTimeInMillis() - 1);
                fromDateDialog.show();
                break;
            }
            case R.id.to_date_text: {
                final Calendar calendar = Calendar.getInstance();
                // Mirrors the From picker, but edits toDate and the To text, within the same
                // one-year window.
                calendar.setTime(toDate);
                final DatePickerDialog toDateDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        toDate = calendar.getTime();
                        final SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM yyyy", Locale.US);
                        tvToDate.setText(toLongDate(dateFormat.format(toDate)));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                final Calendar maxCalendar = Calendar.getInstance();
                toDateDialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis() - 1);
                maxCalendar.add(Calendar.YEAR, -1);
                toDateDialog.getDatePicker().setMinDate(maxCalendar.getTimeInMillis() - 1);
                toDateDialog.show();
                break;
            }
            case R.id.date_apply:
                // An invalid range is not sent to the adapter, but the picked dates stay in the
                // fields and texts. The shortcut selection is cleared whether or not validation
                // passes.
                if (validateDateRange())
                    pagerAdapter.updateDates(fromDate, toDate);
                clearSelectedDayOption();
                break;
            case R.id.thirty_days_option:
                // Tapping the shortcut that is already selected skips recomputing the range, so
                // the adapter is not reloaded. selectDayOption still runs.
                if (!llThirtyDays.isSelected()) {
                    applyThirtyDayRange(true);
                }
                selectDayOption(llThirtyDays);
                break;

            case R.id.sixty_days_option:
                if (!llSixtyDays.isSelected()) {
                    applySixtyDayRange(true);
                }
                selectDayOption(llSixtyDays);
                break;

            case R.id.ninety_days_option:
                if (!llNinetyDays.isSelected()) {
                    applyNinetyDayRange(true);
                }
                selectDayOption(llNinetyDays);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Hides the toolbar filter and notification items, when they are present, while this
        // screen is shown. It then restores the title, the screen marker and the drawer on the
        // host activity.
        MenuItem item_filter = menu.findItem(R.id.id_toolbar_item_filter);
        if (item_filter != null) {
            item_filter = menu.findItem(R.id.id_toolbar_item_filter);
            item_filter.setVisible(false);
        }
        if (menu.findItem(R.id.action_notification) != null) {
            menu.findItem(R.id.action_notification).setVisible(false);
        }
        drawerActivity.currentScreen = 11;
        drawerActivity.setDrawerEnabled(true);
        drawerActivity.getSupportActionBar().setTitle("Reports");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The order matters. The access flags must be read before findViews and the default range
        // setup, and setDefaultDateRange must run before setupViewPager so that the adapter starts
        // with the seeded dates.
        mRootView = inflater.inflate(R.layout.fragment_report_master, container, false);
        isDateFilterAllowed = User.isNcd();
        isDealerAccess = User.isUcd();
        isManagerAccess = User.isUcdNcd();
        findViews();
        // When filtering is not allowed, the date bar keeps its layout visibility and the date
        // fields stay null.
        if (isDateFilterAllowed) {
            mRootView.findViewById(R.id.date_layout).setVisibility(View.VISIBLE);
            setDefaultDateRange();
        }
        setupViewPager();
        // Without this call, onCreateOptionsMenu is never invoked, so the toolbar items would stay
        // visible and the title would not be reset.
        setHasOptionsMenu(true);
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including a return from the background, so each return logs another
        // screen view and GTM open-screen event under the current user name.
        AnalyticsFactory.getAnalyticsClient().trackScreenView( getActivity(), getString(R.string.reportMasterFragment));
        GtmUtils.pushGtmOpenScreen(getActivity(),ApplicationTradingCars.getInstance().getUserName(),getString(R.string.reportMasterFragment));
    }
}
