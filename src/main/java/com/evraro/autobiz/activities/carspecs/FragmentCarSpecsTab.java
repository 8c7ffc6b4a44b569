/*
 * Shows the specifications tab. It uses the same layout, adapter and height reporting as the
 * features tab and differs only in the "specsData" argument, the empty-state text and the tab
 * index 2 passed to layoutListener. The steps in onCreateView must keep their order, because
 * initViews needs specsData and the layout listener needs the views from initViews. layoutListener
 * is package-visible and nothing in this class assigns it.
 */
package com.evraro.autobiz.activities.carspecs;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;

import java.util.List;

public class FragmentCarSpecsTab extends Fragment {

    /**
     * Must be non-null, since initViews and the layout listener both call size() on it.
     */
    List<Object> specsData;
    OnLayoutChanged layoutListener;
    HeaderRecyclerViewAdapter adapter;
    LinearLayout featuresLayout;
    ActivityDashboardDrawer activity;
    RecyclerView recyclerView;
    private TextView noSpecView;
    /**
     * Kept so that onDestroyView can remove the listener from the window's observer if it is still
     * registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.activity = (ActivityDashboardDrawer) context;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the features layout, so the same rvFeatures, llFeatures and
        // car_spec_not_available ids are found below.
        final View view = inflater.inflate(R.layout.car_specs_features, container, false);
        readArguments();
        initViews(view);
        addLayoutListener(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        if (globalLayoutListener != null)
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        super.onDestroyView();
    }

    /**
     * Reports the height once a layoutListener is set and the height is non-zero, then
     * unregisters. Until both hold, or the view is destroyed, it retries on every layout pass.
     */
    private void addLayoutListener(final View view) {
        ViewTreeObserver viewTreeObserver = featuresLayout.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height;
                // With rows, the list's laid-out height counts. Otherwise the message is measured
                // with UNSPECIFIED specs (0, 0) to get its natural height.
                if (specsData.size() > 0) {
                    height = recyclerView.getHeight();
                } else {
                    noSpecView.measure(0, 0);
                    height = noSpecView.getMeasuredHeight();
                }
                if (layoutListener != null && height != 0) {
                    // Index 2 marks this tab; the overview and features tabs pass 0 and 1.
                    layoutListener.notifyHeightChanged(2, height);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        featuresLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        featuresLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });
    }

    void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rvFeatures);
        featuresLayout = (LinearLayout) view.findViewById(R.id.llFeatures);
        if (specsData.size() > 0) {
            adapter = new HeaderRecyclerViewAdapter(activity, specsData);
            RecyclerView.LayoutManager layoutManager = new DynamicLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            // Looked up only in the empty branch, so noSpecView stays null when there are rows.
            noSpecView = (TextView) view.findViewById(R.id.car_spec_not_available);
            noSpecView.setVisibility(View.VISIBLE);
            noSpecView.setText(getString(R.string.car_specification_not_available));
        }
    }

    void readArguments() {
        // Throws NullPointerException without arguments. A missing "specsData" key leaves
        // specsData null, which initViews then fails on.
        specsData = (List<Object>) getArguments().getSerializable("specsData");
    }
}
