/*
 * Hosts a React Native component inside a fragment, with subclasses supplying the component name,
 * initial props, title, and menu and drawer flags. onAttach and onCreate take the
 * ReactInstanceManager from the application's React Native host and keep it in a static field.
 * onCreateView builds the ReactRootView, and onActivityCreated then starts the component in it, so
 * the view must exist before the activity-created callback. onDestroyView unmounts the component,
 * onPause and onResume forward the host lifecycle to the manager, and default back presses go to
 * the application's current activity.
 */
package com.evraro.autobiz.fragments.ReactNative;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.utils.AutobizActivity;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

public abstract class ReactFragment extends AutoBizFragment implements DefaultHardwareBackBtnHandler {

    /**
     * Static, so every instance and getReactInstanceManager see the manager stored by the most
     * recently attached or created fragment.
     */
    private static ReactInstanceManager mReactInstanceManager;
    private Context mContext;
    private ReactRootView mReactRootView;
    private AppCompatActivity mParentActivity;

    public abstract String getActionBarTitle();

    public abstract String getMainComponentName();

    public abstract Bundle getInitialProps();

    public abstract boolean isOptionsMenuEnabled();

    public abstract boolean isDrawerStateEnabled();

    public ReactFragment() {
        // Required empty public constructor
    }

    public static ReactInstanceManager getReactInstanceManager(){
        return  mReactInstanceManager;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mReactRootView.startReactApplication(mReactInstanceManager, getMainComponentName(), getInitialProps());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mParentActivity = (AppCompatActivity) context;

        mReactInstanceManager = ((ApplicationTradingCars) getActivity().getApplication()).getReactNativeHost().getReactInstanceManager();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mReactInstanceManager = ((ApplicationTradingCars) getActivity().getApplication()).getReactNativeHost().getReactInstanceManager();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (getActionBarTitle() != null && mParentActivity.getSupportActionBar() != null) {
            mParentActivity.getSupportActionBar().setTitle(getActionBarTitle());
        }

        if (mParentActivity != null) {
            // The host activity must be an ActivityDashboardDrawer, otherwise this cast throws a
            // ClassCastException.
            ActivityDashboardDrawer activity = (ActivityDashboardDrawer) mParentActivity;
            // A false flag leaves the drawer as it was rather than disabling it.
            if (isDrawerStateEnabled()) {
                activity.setDrawerEnabled(true);
            }

            // The video-calling component overrides the flag: it disables the drawer and removes
            // every menu item, including any added by the super call.
            if("ReactVideoCalling".equals(getMainComponentName())){
                activity.setDrawerEnabled(false);
                menu.clear();
            }

        }

    }

    @Override
    public ReactRootView onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Must run before the menu is built, because onCreateOptionsMenu is only called when this
        // flag is true.
        setHasOptionsMenu(isOptionsMenuEnabled());

        // create this fragment layout and it should be ReactRootView
        super.onCreateView(inflater, container, savedInstanceState);
        // The root view is the fragment's whole layout, and the inherited onCreateView result
        // above is discarded.
        mReactRootView = new ReactRootView(mContext);
        mReactRootView.setBackgroundColor(Color.WHITE);
        return  mReactRootView;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ties the component's lifetime to this view, so a recreated view is started afresh in
        // onActivityCreated.
        mReactRootView.unmountReactApplication();
    }

    @Override
    public void onPause() {
        super.onPause();

        // React Native is given the application's tracked current activity, which must be an
        // AutobizActivity, rather than this fragment's own activity.
        AutobizActivity activity = (AutobizActivity) ((ApplicationTradingCars) getActivity().getApplicationContext()).getCurrentActivity().get();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(activity);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        AutobizActivity activity = (AutobizActivity) ((ApplicationTradingCars) getActivity().getApplicationContext()).getCurrentActivity().get();
        if (mReactInstanceManager != null) {
            // Passing this fragment as the back handler makes invokeDefaultOnBackPressed run
            // whenever the JavaScript side does not handle a back press.
            mReactInstanceManager.onHostResume(activity,this);
        }


    }

    @Override
    public void invokeDefaultOnBackPressed() {
        ApplicationTradingCars ctx = (ApplicationTradingCars) getActivity().getApplicationContext();
        AppCompatActivity current = (AppCompatActivity) ctx.getCurrentActivity().get();
        current.onBackPressed();
    }
}
