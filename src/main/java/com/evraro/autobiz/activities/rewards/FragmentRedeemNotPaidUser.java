/*
 * Shows a notice for users without a paid package, offering support by email or phone and a button
 * that closes the screen. onAttach casts the host to ActivityDashboardDrawer. onCreate then uses
 * the host to disable the drawer and turns on the options menu. onActivityCreated wires the three
 * click targets once onCreateView has set rootView, so the lifecycle order matters. Each contact
 * action logs an analytics event labelled with TAG before handing off to AutobizCustomerContacter,
 * and the button pops the back stack.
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
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.utils.AutobizCustomerContacter;
import com.evraro.datafactory.AnalyticsFactory;

/**
 * Fragment shown when a user without a paid package tries to redeem points.
 */
public class FragmentRedeemNotPaidUser extends AutoBizFragment implements View.OnClickListener {
    /**
     * Used as the label on the analytics events logged from onClick.
     */
    public static String TAG = FragmentRedeemNotPaidUser.class.getSimpleName();
    private Button gotIt;
    private ActivityDashboardDrawer mParentActivity;
    private RelativeLayout rlEmail, rlPhoneCall;
    private View rootView;


    /**
     * Reads from rootView, so it can run only after onCreateView. All three targets share this
     * fragment's onClick.
     */
    private void initViews() {

        rlPhoneCall = (RelativeLayout) rootView.findViewById(R.id.rlPhoneCall);
        rlPhoneCall.setOnClickListener(this);

        rlEmail = (RelativeLayout) rootView.findViewById(R.id.rlEmail);
        rlEmail.setOnClickListener(this);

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
        // Throws ClassCastException if the host is not an ActivityDashboardDrawer. onCreate relies
        // on this field already being set.
        mParentActivity = (ActivityDashboardDrawer) activity;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.rlEmail:
                AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), "Redeem Not Paid User", "Email", "Tried to send Email", TAG);

                // The body is the start template, a space, two line separators forming a blank
                // line, then the end template.
                AutobizCustomerContacter.sendEmail(mParentActivity, "support@helpdesk.example", "Upgrade Package Query- Free Dealer", getString(R.string.email_template_body_start) + " " +
                        System.getProperty("line.separator") + System.getProperty("line.separator") + getString(R.string.email_template_body_end));
                break;
            case R.id.rlPhoneCall:
                AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), "Redeem Not Paid User", "Call", "Tried to Call", TAG);

                AutobizCustomerContacter.callCustomer(mParentActivity, "5550100000");
                break;
            case R.id.btGotIt:
                // Pops the fragment manager's last back-stack transaction instead of finishing the
                // activity.
                getFragmentManager().popBackStack();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mParentActivity.setDrawerEnabled(false);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // hide the notification action
        MenuItem item12 = menu.findItem(R.id.action_notification);
        // findItem returns null when the host menu has no notification action, and in that case
        // the guard skips hiding it.
        if (item12 != null) {
            item12 = menu.findItem(R.id.action_notification);
            item12.setVisible(false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.dialog_redeem_notpaid_dealer, container, false);
        return rootView;
    }




    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }


}
