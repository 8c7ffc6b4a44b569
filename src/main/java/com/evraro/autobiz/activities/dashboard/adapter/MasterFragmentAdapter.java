/*
 * Supplies four dashboard pages and their tab titles to a CustomViewPager, choosing the report
 * fragments from the user's NCD, UCD or combined flags. getItem builds a new fragment for a
 * position, passes it the current fromDate and toDate, and stores it in fragmentSparseArray for
 * NCD users. updateDates pushes a new range to those stored fragments. setupTabs, together with
 * POSITION_NONE, makes the pager rebuild every page.
 */
package com.evraro.autobiz.activities.dashboard.adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.R;
import com.evraro.autobiz.User;
import com.evraro.autobiz.activities.CustomViewPager;
import com.evraro.autobiz.activities.dashboard.fragment.EmpPerformanceFragment;
import com.evraro.autobiz.activities.dashboard.fragment.LeadReportFragment;
import com.evraro.autobiz.activities.dashboard.fragment.LeadSummaryReportFragment;
import com.evraro.autobiz.activities.dashboard.fragment.LostLeadReport;
import com.evraro.autobiz.activities.dashboard.fragment.StockPerformanceFragment;
import com.evraro.autobiz.activities.dashboard.fragment.StockReportFragment;

import java.util.Date;

public class MasterFragmentAdapter extends FragmentStatePagerAdapter {

    private final Context mContext;
    /**
     * These flags are copied from User in the constructor only, so a change of role takes effect
     * only with a new adapter.
     */
    private boolean isNCD;
    private boolean isUCD;
    private boolean isNCD_UCD;
    private Date fromDate;
    private Date toDate;
    private final CustomViewPager mPager;
    /**
     * This is filled by getItem only when isNCD is true and read through getCachedFragment. A
     * position that was never stored maps to null.
     */
    private SparseArray<Fragment> fragmentSparseArray = new SparseArray<>();

    /**
     * Forwards the range to the cached fragments at indices 0 to childCount-1, and each of those
     * must already be cached. The adapter's own fromDate/toDate are updated too, so pages built
     * later by getItem get the new range.
     */
    public void updateDates(Date fromDate, Date toDate) {
        this.fromDate = fromDate;
        this.toDate = toDate;
        // The loop runs over the pager's attached child view count rather than getCount, so it can
        // cover fewer than 4 positions.
        for (int i = 0; i < mPager.getChildCount(); i++) {
            AutoBizFragment fragment = (AutoBizFragment)getCachedFragment(i);
            // Each stored fragment gets the range the adapter now holds, without being rebuilt.
            fragment.onDateRangeChanged(fromDate, toDate);
        }
    }

    public MasterFragmentAdapter(FragmentManager fm, Context mContext, CustomViewPager mPager, Date fromDate, Date toDate) {
        super(fm);
        this.mContext = mContext;
        isNCD = User.isNcd();
        isUCD = User.isUcd();
        isNCD_UCD = User.isUcdNcd();
        this.mPager = mPager;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    private void cacheFragment(int position, Fragment fragment) {
        // Keeps the latest fragment stored for a position. Later instances for the same position
        // replace earlier ones, so getCachedFragment returns the current one.
        if (fragmentSparseArray != null) {
            fragmentSparseArray.put(position, fragment);
        }
    }

    @Override
    public int getCount() {
        // The count is fixed at 4 for every user type, and getPageTitle and getItem each handle
        // positions 0 to 3.
        return 4;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager that no existing page keeps its place, so
        // notifyDataSetChanged destroys every page and recreates it through getItem.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Combined and UCD-only users get the same four titles; every other user gets the summary
        // first and employee performance last. A position outside 0 to 3 falls through to null.
        if(isNCD_UCD){
            switch (position) {

                case 0:
                    return mContext.getString(R.string.lead_report);
                case 1:
                    return mContext.getString(R.string.stock_report);
                case 2:
                    return mContext.getString(R.string.stock_performance);
                case 3:
                    return "Lost Leads";
            }
        }else if(isUCD){
            switch (position) {
                case 0:
                    return mContext.getString(R.string.lead_report);
                case 1:
                    return mContext.getString(R.string.stock_report);
                case 2:
                    return mContext.getString(R.string.stock_performance);
                case 3:
                    return "Lost Leads";
            }
        }else {
            switch (position) {
                case 0:
                    return mContext.getString(R.string.monthly_summary);
                case 1:
                    return mContext.getString(R.string.lead_report);
                case 2:
                    return "Lost Leads";
                case 3:
                    return mContext.getString(R.string.emp_performance);
            }
        }
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        AutoBizFragment fragment = null;
        // Each branch builds its pages in the same order that getPageTitle labels them. A tab's
        // title and fragment match only while both switches are changed together.
        if(isNCD_UCD) {
            switch (position) {
                case 0:
                    fragment = new LeadReportFragment();
                    break;
                case 1:
                    // The stock report fragment also receives the pager itself, in addition to the
                    // date arguments below.
                    fragment = new StockReportFragment();
                    ((StockReportFragment)fragment).setPager(mPager);
                    break;
                case 2:
                    fragment = new StockPerformanceFragment();
                    break;
                case 3:
                    fragment = new LostLeadReport();
                    break;
            }
        }else if(isUCD){
            switch (position) {
                case 0:
                    fragment = new LeadReportFragment();
                    break;
                case 1:
                    fragment = new StockReportFragment();
                    ((StockReportFragment)fragment).setPager(mPager);
                    break;
                case 2:
                    fragment = new StockPerformanceFragment();
                    break;
                case 3:
                    fragment = new LostLeadReport();
                    break;
                default:
                    return null;
            }
        } else {
            switch (position) {
                case 0:
                    fragment = new LeadSummaryReportFragment();
                    break;
                case 1:
                    fragment = new LeadReportFragment();
                    break;
                case 2:
                    fragment = new LostLeadReport();
                    break;
                case 3:
                    fragment = new EmpPerformanceFragment();
                    break;
            }
        }
        Bundle args = new Bundle();
        // The dates are stored as Serializable under "start_date" and "end_date", so a fragment
        // can read them back from its arguments; a null date is stored as null.
        args.putSerializable("start_date", fromDate);
        args.putSerializable("end_date", toDate);
        fragment.setArguments(args);
        // Only NCD users' fragments are stored, so only those pages can be reached by updateDates
        // and getCachedFragment.
        if (isNCD)
            cacheFragment(position, fragment);
        return fragment;
    }

    /**
     * Tells the pager, and the TabLayout set up with it, to read the pages and their titles again.
     */
    public void setupTabs() {
        // Because getItemPosition returns POSITION_NONE, every page is rebuilt through getItem,
        // and each new page gets the adapter's current fromDate and toDate.
        notifyDataSetChanged();
    }

    public Fragment getCachedFragment(int position) {
        // Returns null for any position that cacheFragment never stored.
        return fragmentSparseArray.get(position);
    }
}
