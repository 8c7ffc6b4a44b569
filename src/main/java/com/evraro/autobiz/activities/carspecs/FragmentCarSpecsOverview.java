/*
 * Shows the overview tab: FeaturesData rows from the "overViewData" argument, displayed through
 * AdapterCarSpecsOverview, or a not-available message when there are none. onCreateView reads the
 * arguments, then builds the views, then adds a layout listener. After the first layout pass with
 * a non-zero height and a listener set, it reports the content height to layoutListener with tab
 * index 0. layoutListener is package-visible and nothing in this class assigns it.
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

import java.util.ArrayList;

public class FragmentCarSpecsOverview extends Fragment {

    AdapterCarSpecsOverview adapter;
    /**
     * readArguments replaces this empty list. If the argument is absent, the field becomes null
     * and initViews fails on size().
     */
    ArrayList<FeaturesData> overviewData = new ArrayList<>();
    OnLayoutChanged layoutListener;
    ActivityDashboardDrawer activity;
    RecyclerView recyclerView;
    private TextView noSpecText;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.activity = (ActivityDashboardDrawer) context;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.car_specs_overview, container, false);
        readArguments();
        initViews(view);
        addLayoutListener(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The view has already left the window by now, so the listener is removed from the
        // window's observer, reached through the decor view.
        if (globalLayoutListener != null)
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        super.onDestroyView();
    }

    /**
     * Reports the height once a layoutListener is set and the height is non-zero, then
     * unregisters. Otherwise it stays registered, until the view is destroyed, and retries on every
     * layout pass.
     */
    private void addLayoutListener(final View view) {
        // Unlike the other two tabs, this one looks up the layout to observe here instead of in
        // initViews.
        final LinearLayout overviewLayout = (LinearLayout) view.findViewById(R.id.llOverview);
        ViewTreeObserver vto = overviewLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height;
                // An empty list means the RecyclerView is GONE, so the message text is measured
                // with UNSPECIFIED specs (0, 0) to get its natural height.
                if (overviewData.size() > 0) {
                    height = recyclerView.getHeight();
                } else {
                    noSpecText.measure(0, 0);
                    height = noSpecText.getMeasuredHeight();
                }
                if (layoutListener != null && height != 0) {
                    // Index 0 identifies this tab to the listener; the features and specs tabs
                    // pass 1 and 2.
                    layoutListener.notifyHeightChanged(0, height);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        overviewLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        overviewLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });
    }

    void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerCarSpecsOverview);
        if (overviewData.size() > 0) {
            adapter = new AdapterCarSpecsOverview(activity, overviewData);
            // Of the three tabs, only this one enables nested scrolling on its list.
            recyclerView.setNestedScrollingEnabled(true);
            RecyclerView.LayoutManager layoutManager = new DynamicLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            // Looked up only when the list is empty, so noSpecText is null otherwise.
            noSpecText = (TextView) view.findViewById(R.id.car_spec_not_available);
            noSpecText.setVisibility(View.VISIBLE);
            noSpecText.setText(getString(R.string.car_overview_not_available));
        }
    }

    void readArguments() {
        // Throws NullPointerException when there are no arguments, and the cast to a list of
        // FeaturesData is not checked per element.
        overviewData = (ArrayList<FeaturesData>) getArguments().getSerializable("overViewData");
    }
}
