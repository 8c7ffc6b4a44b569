/*
 * A settings screen hosted as a fragment in the dashboard drawer activity. It shows the username,
 * the app version and the modification date of the installed package file, plus four checkboxes
 * that read and write notification and call preferences in the authentication-details preference
 * group. onCreateView runs a fixed sequence: load fonts, bind views, apply typefaces, restore
 * checkbox states, build the progress dialog. Fonts must load before bindViews, because bindViews
 * assigns typefaces. The drawer activity captured in onAttach is used by the menu callbacks and by
 * logout. Logout is an AsyncTask that unregisters the push token and wipes stored credentials,
 * session, cache and leads. It then broadcasts a logout action, signs out of FirebaseAuth outside
 * SQL mode, and restarts login in a fresh task.
 */
package com.evraro.autobiz.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.GtmUtils;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.leads.LeadsFirebase;
import com.evraro.autobiz.activities.testdrive.FCMRegistration;
import com.evraro.autobiz.utils.Resources;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.datafactory.AnalyticsFactory;
import com.google.firebase.auth.FirebaseAuth;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivitySettings extends AutoBizFragment implements View.OnClickListener {

    public static final String TAG = ActivitySettings.class.getSimpleName();
    private TextView tvLeadGCMSetting, tvReportGCMSetting, tvReminderGCMText, tvFUCtoC, btnLogout, tvVersion, tvLoggedAs, tvUserNamevalue;
    private Typeface tf_regular, tf_bold;
    private CheckBox cbLead, cbReport, cbReminder, cbFUCtoC;
    /**
     * Set in onAttach only when the host is ActivityDashboardDrawer. The menu callbacks and
     * LogoutProcessor dereference it without checking, so they rely on that host.
     */
    private ActivityDashboardDrawer mParentActivity;
    protected ProgressDialog progressDialog;
    /**
     * A new LogoutProcessor is created on each logout click.
     */
    private LogoutProcessor logout;

    private View mRootView;
    private boolean mBoundService;

    private void loadFonts() {
        tf_regular = Resources.loadTypefaceFromAsset(getContext(), "fonts/OpenSans-Regular.ttf");
        tf_bold = Resources.loadTypefaceFromAsset(getContext(), "fonts/OpenSans-Bold.ttf");
    }

    private void bindViews() {
        tvLeadGCMSetting = (TextView) mRootView.findViewById(R.id.tvLeadGCMSetting);
        tvLeadGCMSetting.setTypeface(tf_regular);

        tvReportGCMSetting = (TextView) mRootView.findViewById(R.id.tvReportGCMSetting);
        tvReportGCMSetting.setTypeface(tf_regular);

        tvReminderGCMText = (TextView) mRootView.findViewById(R.id.tvReminderGCMText);
        tvReminderGCMText.setTypeface(tf_regular);

        tvFUCtoC = (TextView) mRootView.findViewById(R.id.tvFollowUpSettingCtoC);
        tvFUCtoC.setTypeface(tf_regular);

        tvLoggedAs = (TextView) mRootView.findViewById(R.id.tvLoggedAs);
        tvLoggedAs.setTypeface(tf_regular);

        btnLogout = (TextView) mRootView.findViewById(R.id.btnLogout);
        btnLogout.setOnClickListener(this);

        cbLead = (CheckBox) mRootView.findViewById(R.id.cbLeadGCMSetting);
        cbLead.setOnClickListener(checkBoxListener);

        cbReport = (CheckBox) mRootView.findViewById(R.id.cbReportGCMSetting);
        cbReport.setOnClickListener(checkBoxListener);

        cbReminder = (CheckBox) mRootView.findViewById(R.id.cbReminderSetting);
        cbReminder.setOnClickListener(checkBoxListener);

        cbFUCtoC = (CheckBox) mRootView.findViewById(R.id.cbFollowUpCallSettingCtoC);
        cbFUCtoC.setOnClickListener(checkBoxListener);

        // Both default to empty, so a failed package lookup leaves the date label blank and the
        // version text with only a trailing space.
        String dateLabel = "";
        String version = "";
        try {
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            ApplicationInfo ai = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), 0);
            String appFile = ai.sourceDir;
            // The date shown is the last-modified time of the installed package's source file. It
            // is formatted with the pattern from the string resource and the current configuration
            // locale.
            long timestamp = new File(appFile).lastModified();
            Date date = new Date(timestamp);
            SimpleDateFormat sdf = new SimpleDateFormat(this.getString(R.string.action_settings_version_dateformat), super.getResources().getConfiguration().locale);
            version = packageInfo.versionName;
            dateLabel = sdf.format(date);
        } catch (PackageManager.NameNotFoundException e) {
            dateLabel = "";
        }

        TextView versionDets = (TextView) mRootView.findViewById(R.id.versionDets);
        versionDets.setText(dateLabel);

        tvVersion = (TextView) mRootView.findViewById(R.id.tvVersion);
        // Appends to the layout's own text instead of replacing it. For example, layout text
        // "Version" with versionName "2.3" shows "Version 2.3". This works once because
        // onCreateView inflates a fresh view every time.
        tvVersion.append(" "+version);


        tvUserNamevalue = (TextView) mRootView.findViewById(R.id.tvUserName);
        tvUserNamevalue.setTypeface(tf_regular);

        // Defaults to the empty string, so with no stored username the layout's placeholder text
        // stays.
        String username = SharedPrefs.getStringPref(getActivity(), SharedPrefs.authenticationDetailsKey, SharedPrefs.usernameKey, "");
        if (username.length() > 0) {
            tvUserNamevalue.setText(username);
        }
        // onClick acts only on the logout id, so taps on these two rows fall through its switch.
        mRootView.findViewById(R.id.rlReminderGCMSetting).setOnClickListener(this);
        mRootView.findViewById(R.id.rlLeadFUCallSetting).setOnClickListener(this);
    }


    private void initProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("");
        progressDialog.setMessage(getString(R.string.msg_dialog_please_wait));
        // Not cancelable, so the waiting dialog cannot be dismissed with Back while logout runs.
        progressDialog.setCancelable(false);
    }

    /**
     * Applies bold to the logout button and regular to the username, version and date views. It
     * looks the views up again, which returns the same views bindViews stored.
     */
    private void applyTypefaces() {
        btnLogout = (TextView) mRootView.findViewById(R.id.btnLogout);
        btnLogout.setTypeface(tf_bold);

        tvUserNamevalue = (TextView) mRootView.findViewById(R.id.tvUserName);
        tvUserNamevalue.setTypeface(tf_regular);

        tvVersion = (TextView) mRootView.findViewById(R.id.tvVersion);
        tvVersion.setTypeface(tf_regular);

        TextView versionDets = (TextView) mRootView.findViewById(R.id.versionDets);
        versionDets.setTypeface(tf_regular);
    }

    /**
     * Each preference defaults to true when absent, so with nothing stored all four boxes show
     * checked. The analytics event fires every time the view is built while call-from-notification
     * is off.
     */
    private void restoreCheckboxStates() {
        if (SharedPrefs.getBooleanPref(this.getActivity(), SharedPrefs.authenticationDetailsKey, SharedPrefs.showNewLeadAlertsKey, true)) {
            cbLead.setChecked(true);
        } else {
            cbLead.setChecked(false);
        }

        if (SharedPrefs.getBooleanPref(this.getActivity(), SharedPrefs.authenticationDetailsKey, SharedPrefs.showAutobizReportsKey, true)) {
            cbReport.setChecked(true);
        } else {
            cbReport.setChecked(false);
        }

        if (SharedPrefs.getBooleanPref(this.getActivity(), SharedPrefs.authenticationDetailsKey, SharedPrefs.showAutobizRemindersKey, true)) {
            cbReminder.setChecked(true);
        } else {
            cbReminder.setChecked(false);
        }
        if (SharedPrefs.getBooleanPref(this.getActivity(), SharedPrefs.authenticationDetailsKey, SharedPrefs.callFromNotificationKey, true)) {
            cbFUCtoC.setChecked(true);
        } else {
            cbFUCtoC.setChecked(false);
            AnalyticsFactory.getAnalyticsClient().trackEvent(this.getActivity(), "Call Setting", "Disable", "Disabled Call From Notification", this.getString(R.string.activitysetting));
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Only a drawer host is recorded. Any other host leaves mParentActivity null and
        // currentScreen untouched.
        if (context instanceof AppCompatActivity) {
            {
                if (context instanceof ActivityDashboardDrawer) {
                    this.mParentActivity = ((ActivityDashboardDrawer) context);
                    mParentActivity.currentScreen = 7;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogout:
                logout = new LogoutProcessor();
                logout.execute();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the fragment receive onCreateOptionsMenu and onPrepareOptionsMenu from its host.
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem item = menu.findItem(R.id.action_notification);
        // The notification action is hidden only if the host menu contains it.
        if (item != null)
            menu.findItem(R.id.action_notification).setVisible(false);

        mParentActivity.currentScreen = 7;
        mParentActivity.setDrawerEnabled(true);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.activity_settings, container, false);

        loadFonts();
        bindViews();
        applyTypefaces();
        restoreCheckboxStates();
        initProgressDialog();
        this.setHasOptionsMenu(true);
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        Log.e(TAG, "Settings ON destroy View called");
        super.onDestroyView();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The filter items may be missing from the menu, so each is hidden only when findItem
        // returns it.
        MenuItem item = menu.findItem(R.id.id_toolbar_item_filter);
        if (item != null)
            menu.findItem(R.id.id_toolbar_item_filter).setVisible(false);

        item = menu.findItem(R.id.action_filter);
        if (item != null)
            menu.findItem(R.id.action_filter).setVisible(false);


        // Sets the toolbar title to "Settings" and marks the screen as the current one again each
        // time the menu is prepared.
        mParentActivity.getSupportActionBar().setTitle("Settings");

        mParentActivity.currentScreen = 7;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Records a screen open with GTM and the analytics client on every onStart, not only on
        // the first creation.
        GtmUtils.pushGtmOpenScreen(this.getActivity(), ApplicationTradingCars.getInstance().getUserName(), this.getString(R.string.activitysetting));
        AnalyticsFactory.getAnalyticsClient().trackScreenView(this.getActivity(), this.getString(R.string.activitysetting));
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * By the time this runs, the click has already toggled the box, so isChecked is the new state.
     * That state is written to the preference matching which of the four boxes was clicked. For
     * example, unchecking the lead box stores false under showNewLeadAlertsKey. setChecked with
     * the same value leaves the box unchanged.
     */
    View.OnClickListener checkBoxListener = new View.OnClickListener() {
        public void onClick(View v) {
            CheckBox cb = (CheckBox) v;
            boolean checked = true;
            if (((CheckBox) v).isChecked()) {
                checked = true;
                cb.setChecked(checked);
                if (v.getId() == cbLead.getId()) {
                    SharedPrefs.putBooleanPref(getActivity(), SharedPrefs.authenticationDetailsKey, SharedPrefs.showNewLeadAlertsKey, checked);
                } else if (v.getId() == cbReport.getId()) {
                    SharedPrefs.putBooleanPref(getActivity(), SharedPrefs.authenticationDetailsKey, SharedPrefs.showAutobizReportsKey, checked);
                } else if (v.getId() == cbReminder.getId()) {
                    SharedPrefs.putBooleanPref(getActivity(), SharedPrefs.authenticationDetailsKey, SharedPrefs.showAutobizRemindersKey, checked);
                } else if (v.getId() == cbFUCtoC.getId()) {
                    SharedPrefs.putBooleanPref(getActivity(), SharedPrefs.authenticationDetailsKey, SharedPrefs.callFromNotificationKey, checked);
                }

            } else {
                checked = false;
                cb.setChecked(checked);
                if (v.getId() == cbLead.getId()) {
                    SharedPrefs.putBooleanPref(getActivity(), SharedPrefs.authenticationDetailsKey, SharedPrefs.showNewLeadAlertsKey, checked);
                } else if (v.getId() == cbReport.getId()) {
                    SharedPrefs.putBooleanPref(getActivity(), SharedPrefs.authenticationDetailsKey, SharedPrefs.showAutobizReportsKey, checked);
                } else if (v.getId() == cbReminder.getId()) {
                    SharedPrefs.putBooleanPref(getActivity(), SharedPrefs.authenticationDetailsKey, SharedPrefs.showAutobizRemindersKey, checked);
                } else if (v.getId() == cbFUCtoC.getId()) {
                    SharedPrefs.putBooleanPref(getActivity(), SharedPrefs.authenticationDetailsKey, SharedPrefs.callFromNotificationKey, checked);
                }
            }
        }

    };

    /**
     * Clears the logged-in state in the background, then navigates to login on the UI thread. It
     * relies on mParentActivity being set.
     */
    private class LogoutProcessor extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // On a failed connectivity check the task cancels itself before showing the dialog.
            // AsyncTask then skips doInBackground and onPostExecute, so nothing is cleared and the
            // user stays on this screen.
            if (!checkInternetConnection()) {
                this.cancel(true);
                return;
            }
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Token unregistration runs before the preferences and session below are cleared. It
            // is skipped when there is no key or the fragment is detached.
            if(ApplicationTradingCars.getInstance().getKey()!=null&&getActivity()!=null){
                new FCMRegistration(getActivity().getApplicationContext()).registerFcmToken(false);
            }

            // Username and password are nulled first, then the whole authentication-details group
            // is cleared. That group also holds the four checkbox flags and the download state, so
            // those return to their defaults as well.
            SharedPrefs.putStringPref(mParentActivity, SharedPrefs.authenticationDetailsKey, SharedPrefs.usernameKey, null);
            SharedPrefs.putStringPref(mParentActivity, SharedPrefs.authenticationDetailsKey, SharedPrefs.passwordKey, null);
            SharedPrefs.clearPrefs(mParentActivity, SharedPrefs.authenticationDetailsKey);
            ApplicationTradingCars.getInstance().clearSession(mParentActivity);
            ApplicationTradingCars.getInstance().clearCache();
            LeadsFirebase.getInstance().resetLeads();
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Intent intent = new Intent();
            // Announces the logout through the parent activity so any registered receiver can
            // react before the login screen opens.
            intent.setAction("com.evraro.autobiz.LOGOUT_ACTION");
            mParentActivity.sendBroadcast(intent);
            // FirebaseAuth sign-out happens only outside SQL mode, mirroring the mode check in the
            // login flow.
            if (!AppFlowController.isSqlMode()) {
                FirebaseAuth.getInstance().signOut();
            }


            Intent loginIntent = new Intent(mParentActivity, ActivityLogin.class);
            // NEW_TASK together with CLEAR_TASK removes the existing back stack, so Back from the
            // login screen cannot return to the dashboard.
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mParentActivity.startActivity(loginIntent);
            mParentActivity.finish();

        }

    }


}
