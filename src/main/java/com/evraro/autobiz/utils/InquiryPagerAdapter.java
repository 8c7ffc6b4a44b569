/*
 * Supplies one InquiryPagerFragment per map in the list and keeps each newly built fragment in a
 * SparseArray keyed by the integer parsed from that map's "Id" entry. getItem checks this cache
 * first and builds a fragment only on a miss, giving it the shared enquiry object and listener.
 * The page count is the list size.
 */
package com.evraro.autobiz.utils;

import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.enquiry.FragmentEnquiryDetails;
import com.evraro.autobiz.activities.enquiry.InquiryPagerFragment;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Adapter to manage viewpager fragments.
 */
public class InquiryPagerAdapter extends FragmentStatePagerAdapter {
    private static final String ENQ_ID_KEY = "Id";
    private ArrayList<Map<String, Object>> list;
    private EnquiryListObject mEnqObj;
    private FragmentEnquiryDetails mListener;
    /**
     * Keys are enquiry ids, not page positions, and no shown code removes entries, including
     * destroyItem.
     */
    SparseArray<InquiryPagerFragment> fragments = new SparseArray<InquiryPagerFragment>();

    public interface CancelBookingCallBackForRefreshingTheLayout {
    }

    public InquiryPagerAdapter(ActivityDashboardDrawer activityDashboardDrawer, FragmentEnquiryDetails listener, FragmentManager fmManager, ArrayList<Map<String, Object>> list, EnquiryListObject enq) {
        super(fmManager);
        this.list = list;
        this.mEnqObj = enq;
        this.mListener = listener;
    }

    /**
     * Method to cache fragments, keyed by enquiry id.
     */
    private void cacheFragment(int position, InquiryPagerFragment fragment) {
        fragments.put(position , fragment);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);

    }

    @Override
    public Fragment getItem(int position) {
        // The "Id" value's toString must parse as an int, so Id 42 becomes key 42, while a missing
        // entry or non-numeric text throws.
        int enquiryId = Integer
                .parseInt(list.get(position).get(ENQ_ID_KEY).toString());
        Log.e("InquiryPagerAdapter", enquiryId + "  InquiryId");
        InquiryPagerFragment fragment = getFragment(enquiryId);
        if (fragment == null) {
            Log.e("InquiryPagerAdapter", "dint get fragment so creating new one");
            // The cast requires each list entry to be a HashMap, or ClassCastException is thrown.
            fragment = InquiryPagerFragment.newInstance((HashMap<String, Object>) list.get(position), mEnqObj, position);
            fragment.enquiryDetailsFragment = mListener;
            if (!fragment.isAdded()){
                Log.e("InquiryPagerAdapter", "fragment not added, hence adding");
                cacheFragment(enquiryId, fragment);
            }
        }
        return fragment;
    }

    /**
     * Method to get cached fragments, keyed by enquiry id.
     */
    public InquiryPagerFragment getFragment(int position) {
        return this.fragments.get(position);
    }
}
