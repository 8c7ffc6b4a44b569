/*
 * A concrete React Native fragment configured entirely through its arguments bundle. newInstance
 * writes the title, component name, and menu and drawer flags into the caller's props bundle under
 * fixed keys, then sets that bundle as the arguments. onCreate reads the settings back into the
 * fields the ReactFragment getters return and passes the remaining entries on as the component's
 * initial props. It also relays an inquiry result to a target fragment, and marks the dashboard as
 * the current screen when that component is shown.
 */
package com.evraro.autobiz.fragments.ReactNative;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import com.evraro.autobiz.activities.ActivityDashboardDrawer;

public class ReactWrapperFragment extends ReactFragment {

    private Bundle initalPropsBundle;
    private String actionBarTitleString;
    private String mainComponentNameString;
    private boolean setHasOptionsMenuBoolean;
    private boolean setDrawerStateBoolean;

    public ReactWrapperFragment() {
        // Required empty public constructor
    }

    /**
     * initialProps must be non-null and is modified in place: the four setting keys are added to
     * it, so a caller entry with the same key is overwritten. For example, props holding only an
     * id reach the component as that id alone.
     */
    public static ReactWrapperFragment newInstance(String actionBarTitle, String mainComponentName,
            boolean setHasOptionsMenuBoolean, boolean setDrawerStateBoolean, Bundle initialProps){
        initialProps.putString("actionBarTitleString", actionBarTitle);
        initialProps.putString("mainComponentNameString", mainComponentName);
        initialProps.putBoolean("setHasOptionsMenuBoolean", setHasOptionsMenuBoolean);
        initialProps.putBoolean("setDrawerStateBoolean", setDrawerStateBoolean);
        ReactWrapperFragment reactWrapperFragment = new ReactWrapperFragment();
        reactWrapperFragment.setArguments(initialProps);
        return reactWrapperFragment;
    }

    @Override
    public String getActionBarTitle() {
        return actionBarTitleString;
    }

    @Override
    public String getMainComponentName() {
        return mainComponentNameString;
    }

    @Override
    public Bundle getInitialProps() {
        return initalPropsBundle;
    }

    @Override
    public boolean isDrawerStateEnabled() {
        return setDrawerStateBoolean;
    }

    @Override
    public boolean isOptionsMenuEnabled() {
        return setHasOptionsMenuBoolean;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        if (resultCode == Activity.RESULT_OK) {
            // Request 997 returns an inquiry id. The id is copied into a fresh intent and handed
            // to the target fragment as a successful result under the target's own request code,
            // and then this fragment leaves the back stack. If no target fragment was set, the
            // NullPointerException is caught and nothing is popped.
            if (requestCode == 997) {
                try {
                    if (null != data) {
                        String inqId = data.getStringExtra("InqId");
                        Intent intent = new Intent();
                        intent.putExtra("InqId", inqId);
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                        getFragmentManager().popBackStack();
                    }
                } catch (NullPointerException npe) {
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // A copy of the arguments bundle becomes the initial props. The setting keys are removed
            // so that only the caller's own props reach the component. They are removed from the
            // copy only, so the arguments still hold them when the fragment is recreated.
            initalPropsBundle = new Bundle(getArguments());
            actionBarTitleString = initalPropsBundle.getString("actionBarTitleString");
            initalPropsBundle.remove("actionBarTitleString");

            mainComponentNameString = initalPropsBundle.getString("mainComponentNameString");
            initalPropsBundle.remove("mainComponentNameString");


            // The flags are read from the arguments themselves, and a missing key yields false.
            setHasOptionsMenuBoolean = getArguments().getBoolean("setHasOptionsMenuBoolean");
            initalPropsBundle.remove("setHasOptionsMenuBoolean");

            setDrawerStateBoolean = getArguments().getBoolean("setDrawerStateBoolean");
            initalPropsBundle.remove("setDrawerStateBoolean");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // change the current position of drawer
        ActivityDashboardDrawer activity = (ActivityDashboardDrawer) getActivity();
        // Marks the dashboard as the drawer's current screen before the base class adjusts the
        // title, drawer and menu.
        if (activity != null && "ReactDashboard".equals(mainComponentNameString)) {
            activity.currentScreen = 0;
        }
        super.onCreateOptionsMenu(menu, inflater);
    }
}
