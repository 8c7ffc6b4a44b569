/*
 * Builds dashboard carousel pages, one per DashboardTasksListItem, and treats each page index as a
 * day offset from today. instantiateItem inflates a page and shows the item's counts. It hides
 * tiles depending on the day, SQL mode, application id and connectivity, and wires a click
 * listener to each tile. Lead, call, visit and pending-lead taps go through openEnquiryFragment,
 * which builds a lead filter for a bucket type and replaces the host activity's fragment. Test
 * drive taps open a test drive calendar. The host activity's currentScreen field is read and
 * updated around each navigation.
 */
package com.evraro.autobiz.activities.dashboard.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.AppFlowController;
import com.evraro.autobiz.activities.enquiry.FragmentEnquirySingleTab;
import com.evraro.autobiz.activities.testdrive.FragmentTDCalender;
import com.evraro.autobiz.enquirydetails.EnquiryFilterMap;
import com.evraro.autobiz.fragments.MyLeadsContainerFragment;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.autobiz.utils.Resources;
import com.evraro.datafactory.AnalyticsFactory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DashboardCarouselAdapter extends PagerAdapter {

    /**
     * The list index is the day offset used throughout, so element 0 is expected to be the current
     * day.
     */
    private final List<DashboardTasksListItem> taskList;
    private Context mContext;
    private Typeface tf_regular;
    private Typeface tf_semi_bold;

    private ActivityDashboardDrawer mParentActivity;
    /**
     * Overwritten by every instantiateItem call, so it refers to the most recently built page and
     * not necessarily to the one on screen.
     */
    private TextView tv_testDrives;
    private Date date;

    DashboardCarouselAdapter(List<DashboardTasksListItem> aTaskList,
                             ActivityDashboardDrawer aParentActivity) {
        taskList = aTaskList;
        mParentActivity = aParentActivity;
        mContext = aParentActivity;
        loadFonts();
    }

    /**
     * buceketType goes into the filter as BucketType; day is used both as the taskList index and
     * as the number of days added to today. A today item gets only the index range 1 to 100 and
     * the bucket. Any other item also gets FromDate and ToDate, both set to the same dd/MM/yyyy
     * day, so day 2 filters a single day two days ahead of the device date.
     */
    private void openEnquiryFragment(int buceketType, int day) {

        Bundle bundle = new Bundle();
        if (taskList.get(day).isToday()) {
            // The back stack is popped and currentScreen set to 3 only when another screen is
            // current; in that case the bundle stays empty.
            if (mParentActivity.currentScreen != 3) {
                mParentActivity.getSupportFragmentManager().popBackStackImmediate();
                mParentActivity.currentScreen = 3;
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_MONTH, 0);
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy",
                        Locale.US);
                Date selectedDate = calendar.getTime();

                EnquiryFilterMap leadFilter = new EnquiryFilterMap();
                leadFilter.set("FromIndex", "1");
                leadFilter.set("ToIndex", "100");
                leadFilter.set("BucketType", String.valueOf(buceketType));
                bundle.putSerializable("leadFilter", leadFilter);
                bundle.putInt("setToBookingItem", 9);
                bundle.putInt("mBucketType", buceketType);
            }
        } else {
            if (mParentActivity.currentScreen != 3) {
                mParentActivity.getSupportFragmentManager().popBackStackImmediate();
                mParentActivity.currentScreen = 3;
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_MONTH, day);
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy",
                        Locale.US);
                Date selectedDate = calendar.getTime();

                EnquiryFilterMap leadFilter = new EnquiryFilterMap();
                leadFilter.set("FromDate", sdf.format(selectedDate));
                leadFilter.set("ToDate", sdf.format(selectedDate));
                leadFilter.set("FromIndex", "1");
                leadFilter.set("ToIndex", "100");
                leadFilter.set("BucketType", String.valueOf(buceketType));
                bundle.putSerializable("leadFilter", leadFilter);
                bundle.putInt("setToBookingItem", 9);
                bundle.putInt("mBucketType", buceketType);
            }
        }
        // The static flag is set on every call, whichever branch ran, before the enquiry fragment
        // is created.
        FragmentEnquirySingleTab.isFilterApplied = true;
        Fragment fragment = new FragmentEnquirySingleTab();
        fragment.setArguments(bundle);
        // The replacement happens on every call, using the MyLeadsContainerFragment tag for the
        // enquiry fragment.
        mParentActivity.replaceFragment(fragment, MyLeadsContainerFragment.TAG);
    }

    private void loadFonts() {
        tf_regular = Resources.loadTypefaceFromAsset(mContext, "fonts/OpenSans-Regular.ttf");
        tf_semi_bold = Resources.loadTypefaceFromAsset(mContext, "fonts/OpenSans-Semibold.ttf");
    }

    @Override
    public int getCount() {
        return taskList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    /**
     * ViewPager's position parameter is named day here; the listeners below capture it as the
     * final day.
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int day) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.new_dashboard_carousel_item, null);
        TextView tv_leads = (TextView) view.findViewById(R.id.tv_fresh_leads);
        TextView tv_tasks_total = (TextView) view.findViewById(R.id.tv_total_tasks);
        TextView tv_personalVisit = (TextView) view.findViewById(R.id.tv_personal_visits);
        TextView tv_calls_activities = (TextView) view.findViewById(R.id.tv_calls);
        TextView tv_pendingLeads = (TextView) view.findViewById(R.id.tv_pending_leads);
        TextView tv_day = (TextView) view.findViewById(R.id.tv_day_text);
        tv_testDrives = (TextView) view.findViewById(R.id.tv_test_drives);
        TextView tv_leads_title = (TextView) view.findViewById(R.id.tv_fl);
        tv_leads_title.setTypeface(tf_regular);
        TextView tv_personalVisit_title = (TextView) view.findViewById(R.id.tv_pv);
        tv_personalVisit_title.setTypeface(tf_regular);
        TextView tv_calls_title = (TextView) view.findViewById(R.id.tv_ct);
        tv_calls_title.setTypeface(tf_regular);
        // Page 0 keeps the calls title from the layout; every later page shows the schedule_calls
        // string.
        if (day != 0) {
            tv_calls_title.setText(mContext.getResources().getString(R.string.schedule_calls));
        }
        TextView tv_test_drive_title = (TextView) view.findViewById(R.id.tv_td);
        tv_test_drive_title.setTypeface(tf_regular);
        RelativeLayout call_layout = (RelativeLayout) view.findViewById(R.id.rl_calls);
        RelativeLayout test_drive_layout = (RelativeLayout) view.findViewById(R.id.rl_test_drive);
        RelativeLayout call_personal_visit = (RelativeLayout) view.findViewById(R.id.ll_perosnal_visits);
        RelativeLayout call_leads = (RelativeLayout) view.findViewById(R.id.ll_fresh_leads);
        RelativeLayout call_pending_leads = (RelativeLayout) view.findViewById(R.id.rl_pending_leads);
        // The pending leads tile appears only on page 0, and only when SQL mode is off.
        if (day != 0 || AppFlowController.isSqlMode()) {
            call_pending_leads.setVisibility(View.GONE);
        }
        // The test drive tile is hidden when the application id equals "2"; its count still feeds
        // the total below.
        if (ApplicationTradingCars.getInstance().getApplicationId().equals("2")) {
            test_drive_layout.setVisibility(View.GONE);
        }
        // getTotalCount adds all five counts. For example, calls 2, visits 1, fresh leads 3, test
        // drives 4 and pending 0 give 10, even when some of those tiles are hidden.
        tv_tasks_total.setText(Integer.toString(taskList.get(day).getTotalCount()));
        tv_tasks_total.setTypeface(tf_semi_bold);
        tv_personalVisit.setText(Integer.toString(taskList.get(day).getPersonalVisitCount()));
        tv_personalVisit.setTypeface(tf_regular);
        tv_pendingLeads.setText(Integer.toString(taskList.get(day).getPendingLeadsCount()));
        // Connectivity is checked once, when the page is built. An offline page shows a grey "0"
        // for test drives until it is instantiated again.
        if (CommonUtils.isNetworkConnected(mContext)) {
            tv_testDrives.setText(Integer.toString(taskList.get(day).getTestDriveCount()));
            tv_testDrives.setTextColor(mContext.getResources().getColor(R.color.test_drive_blue));
        } else {
            tv_testDrives.setTextColor(mContext.getResources().getColor(R.color.grey));
            tv_testDrives.setText("0");
        }
        tv_testDrives.setTypeface(tf_regular);
        tv_leads.setText(Integer.toString(taskList.get(day).getFreshLeadsCount()));
        tv_leads.setTypeface(tf_regular);
        tv_calls_activities.setText(Integer.toString(taskList.get(day).getCallCount()));
        tv_calls_activities.setTypeface(tf_regular);
        // Pending leads open the enquiry list with bucket 5 and also log an analytics event.
        call_pending_leads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aView) {
                openEnquiryFragment(5, day);
                AnalyticsFactory.getAnalyticsClient().trackEvent(mContext, "DashBoard", "Click on counts", "Pending leads", mContext.getString(R.string.dashboardMasterFragment));
            }
        });
        // Offline taps are blocked only in SQL mode. A today item, or any item outside SQL mode,
        // opens bucket 3; otherwise bucket 1 is used. For example, in SQL mode page 1 for a later
        // day opens bucket 1.
        call_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aView) {
                if (!CommonUtils.isNetworkConnected(mContext.getApplicationContext()) && AppFlowController.isSqlMode()) {
                    Toast.makeText(mContext, "No Internet Connection", Toast.LENGTH_LONG).show();
                } else {
                    if (taskList.get(day).isToday() || !AppFlowController.isSqlMode()) {
                        openEnquiryFragment(3, day);
                    } else {
                        openEnquiryFragment(1, day);
                    }
                }
            }
        });
        // The test drive tile needs network in every mode, unlike the other tiles, which check it
        // only in SQL mode.
        test_drive_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aView) {
                if (!CommonUtils.isNetworkConnected(mContext.getApplicationContext())) {
                    Toast.makeText(mContext, "No Internet Connection", Toast.LENGTH_LONG).show();
                } else {
                    // The calendar opens only when screen 6 is not already current; "Day" is sent
                    // as day plus 7, so page 0 passes 7.
                    if (mParentActivity.currentScreen != 6) {

                        mParentActivity.getSupportFragmentManager().popBackStackImmediate();
                        mParentActivity.currentScreen = 6;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("Day", day + 7);
                        bundle.putSerializable("TDeditnreq", "N");
                        Fragment fragment = new FragmentTDCalender();
                        fragment.setArguments(bundle);
                        mParentActivity.replaceFragment(fragment, FragmentTDCalender.TAG);

                    }


                }

            }
        });
        // Same rules as the calls tile, but with bucket 4 in place of 3.
        call_personal_visit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aView) {
                if (!CommonUtils.isNetworkConnected(mContext.getApplicationContext()) && AppFlowController.isSqlMode()) {
                    Toast.makeText(mContext, "No Internet Connection", Toast.LENGTH_LONG).show();
                } else {
                    if (taskList.get(day).isToday() || !AppFlowController.isSqlMode()) {
                        openEnquiryFragment(4, day);
                    } else {
                        openEnquiryFragment(1, day);
                    }
                }
            }
        });
        // Fresh leads always use bucket 2; the tile is visible only on today's item.
        call_leads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aView) {
                if (!CommonUtils.isNetworkConnected(mContext.getApplicationContext()) && AppFlowController.isSqlMode()) {
                    Toast.makeText(mContext, "No Internet Connection", Toast.LENGTH_LONG).show();
                } else {
                    openEnquiryFragment(2, day);
                }
            }
        });
        // Visibility follows the item's isToday flag, not the page index that governs the
        // pending-leads tile.
        if (taskList.get(day).isToday()) {
            call_leads.setVisibility(View.VISIBLE);
        } else {
            call_leads.setVisibility(View.GONE);
        }
        // Add view to ViewPager
        ((ViewPager) container).addView(view, 0);
        return view;
    }

    /**
     * Identity comparison, because instantiateItem returns the page view itself as its key.
     */
    @Override
    public boolean isViewFromObject(View aView, Object aObject) {
        return aView == ((View) aObject);
    }
}
