/*
 * Feeds a ViewPager with three tabs, Overview, Features and Specs. Each tab is a fragment built on
 * demand, with its data passed as a Serializable Bundle argument. The shared layout-change
 * listener is assigned to each fragment directly.
 */
package com.evraro.autobiz.activities.carspecs;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CarSpecsPagerAdapter extends FragmentStatePagerAdapter {
    ArrayList<FeaturesData> overviewData;
    List<Object> specsData;
    List<Object> featuresData;
    OnLayoutChanged layoutChangedListener;

    public CarSpecsPagerAdapter(FragmentManager fm, ArrayList<FeaturesData> overviewData, List<Object> specsData, List<Object> featuresData, OnLayoutChanged layoutChangedListener) {
        super(fm);
        this.overviewData = overviewData;
        this.specsData = specsData;
        this.featuresData = featuresData;
        this.layoutChangedListener = layoutChangedListener;
    }

    @Override
    public int getCount() {
        // Fixed at three; getPageTitle and getItem both cover exactly positions 0 to 2.
        return 3;
    }
    @Override
    public CharSequence getPageTitle(int position)
    {
        switch(position)
        {
            case 0:
                return "Overview";
            case 1:
                return "Features";
            case 2:
                return "Specs";
        }

        // Reached only for positions outside 0 to 2, which get this placeholder title.
        return "default";
    }

    @Override
    public Fragment getItem(int position) {

        Fragment f;
        switch (position) {
            case 0:
                f = new FragmentCarSpecsOverview();
                ((FragmentCarSpecsOverview)f).layoutListener = layoutChangedListener;
                Bundle bundleOverview = new Bundle();
                bundleOverview.putSerializable("overViewData", overviewData);
                f.setArguments(bundleOverview);
                return f;
            case 1:
                f = new FragmentCarSpecsFeatures();
                ((FragmentCarSpecsFeatures)f).layoutListener = layoutChangedListener;
                Bundle bundle = new Bundle();
                // The cast requires the list to be Serializable, as an ArrayList is. Any other
                // List type throws ClassCastException here.
                bundle.putSerializable("featuresData", (Serializable) featuresData);
                f.setArguments(bundle);
                return f;
            case 2:
                f = new FragmentCarSpecsTab();
                ((FragmentCarSpecsTab) f).layoutListener = layoutChangedListener;
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("specsData", (Serializable) specsData);
                f.setArguments(bundle2);
                return f;

            default:
                // Not reached while getCount returns 3.
                return null;
        }

    }
}
