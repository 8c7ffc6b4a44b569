/*
 * Shows a notice with a single got-it button that pops the back stack, using its own layout. It
 * follows a fixed lifecycle order. onAttach casts the host, and onCreate disables the host's
 * drawer and enables the options menu, where the notification action is hidden. The button is
 * wired in onActivityCreated, after onCreateView has stored rootView.
 */
package com.evraro.autobiz.activities.rewards;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;

public class FragmentRedeemNotPaidUserBikewale extends AutoBizFragment implements View.OnClickListener {

    private Button gotIt;
    private ActivityDashboardDrawer mParentActivity;
    private View rootView;


        /**
         * Needs rootView from onCreateView, which is why onActivityCreated calls it.
         */
        private void initViews() {


            gotIt = (Button) rootView.findViewById(R.id.btGotIt);
            gotIt.setOnClickListener(this);
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            initViews();
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // onCreate dereferences this field, so a host other than ActivityDashboardDrawer fails
            // here with ClassCastException before that point.
            mParentActivity = (ActivityDashboardDrawer) activity;
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.btGotIt:
                    getFragmentManager().popBackStack();
                    break;
            }
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Disables the host's drawer and opts in to onCreateOptionsMenu, where the
            // notification action is hidden if the menu has one.
            mParentActivity.setDrawerEnabled(false);
            setHasOptionsMenu(true);
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            super.onCreateOptionsMenu(menu, inflater);
            // hide the notification action
            MenuItem item12 = menu.findItem(R.id.action_notification);
            // findItem returns null when the menu lacks the action, so hiding is skipped then.
            if (item12 != null) {
                item12 = menu.findItem(R.id.action_notification);
                item12.setVisible(false);
            }
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            rootView = inflater.inflate(R.layout.dialog_redeem_notpaid_dealer_bikewale, container, false);
            return rootView;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {

            return super.onOptionsItemSelected(item);
        }



}
