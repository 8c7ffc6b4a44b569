/*
 * Runs the app's main screen: a toolbar, a navigation drawer built from an expandable list, a
 * bottom navigation React fragment and one content frame whose fragment is swapped as the user
 * moves around. onCreate fetches the assigned-leads count, processes the launch intent, builds the
 * toolbar and drawer, and may show the update and autostart dialogs. Processing the launch intent
 * installs the dashboard and may open a video call or an enquiry. Drawer group clicks store a
 * runnable in the custom drawer toggle, and that runnable builds the screen once the drawer
 * settles; child clicks navigate at once. The shared field currentScreen holds a numeric code for
 * the shown screen so repeated taps do not rebuild it. Most navigation pops the back stack first
 * and then calls replaceFragment, which pushes an entry only onto an empty stack, so Back from
 * most screens returns to the base dashboard.
 */
package com.evraro.autobiz.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alexvasilkov.android.commons.utils.GsonHelper;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.GtmUtils;
import com.evraro.autobiz.R;
import com.evraro.autobiz.User;
import com.evraro.autobiz.activities.addlead.AddLeadFragment;
import com.evraro.autobiz.activities.addlead.AddLeadPresenter;
import com.evraro.autobiz.activities.carcomparison.FragmentCarComparison;
import com.evraro.autobiz.activities.carspecs.FragmentCarSpecs;
import com.evraro.autobiz.activities.dashboard.fragment.ReportMasterFragment;
import com.evraro.autobiz.activities.enquiry.FragmentAddLead;
import com.evraro.autobiz.activities.enquiry.FragmentCalls;
import com.evraro.autobiz.activities.enquiry.FragmentEnquiryDetails;
import com.evraro.autobiz.activities.enquiry.FragmentEnquirySingleTab;
import com.evraro.autobiz.activities.pricequote.FragmentPriceQuote;
import com.evraro.autobiz.activities.rewards.FragmentPremierCircle;
import com.evraro.autobiz.activities.rewards.FragmentReward;
import com.evraro.autobiz.activities.testdrive.FragmentTDCalender;
import com.evraro.autobiz.activities.testdrive.FragmentVehicleDetails;
import com.evraro.autobiz.divertleads.FragmentDivertLeads;
import com.evraro.autobiz.enquirydetails.EnquiryFilterMap;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;
import com.evraro.autobiz.fragments.AddStockFragment;
import com.evraro.autobiz.fragments.AssignedLead;
import com.evraro.autobiz.fragments.BaseStockFragment;
import com.evraro.autobiz.fragments.CurrentStockFragment;
import com.evraro.autobiz.fragments.LeadNotificationFragment;
import com.evraro.autobiz.fragments.MyLeadsContainerFragment;
import com.evraro.autobiz.fragments.ReactNative.ReactFragment;
import com.evraro.autobiz.fragments.ReactNative.ReactWrapperFragment;
import com.evraro.autobiz.model.FetchLeadsCount;
import com.evraro.autobiz.restwebservice.RestFulMethods;
import com.evraro.autobiz.utils.AutobizActivity;
import com.evraro.autobiz.utils.Common;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.autobiz.utils.VolleyClass;
import com.evraro.datafactory.AnalyticsFactory;
import com.evraro.interfaces.IAnalyticsClient;
import com.evraro.localdatautils.LocalDBCache;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.modules.core.PermissionListener;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.google.android.material.snackbar.Snackbar;
import com.imagepicker.permissions.OnImagePickerPermissionsCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Besides the activity role, it receives taps, lead-notification selections and, through
 * OnImagePickerPermissionsCallback, a PermissionListener that later gets the runtime permission
 * results.
 */
public class ActivityDashboardDrawer extends AutobizActivity implements
        View.OnClickListener, LeadNotificationFragment.NotificationSelectListener, OnImagePickerPermissionsCallback
{
    /************* veriable declaration *********************************/



    private static final String TAB_INDEX = "tab_index";
    /**
     * Assigned in setupDrawer together with bottomNavLayout; both are public fields that other
     * code can reach through the activity.
     */
    public LinearLayout mainFrameLayout;
    /**
     * Numeric code of the screen in the main frame: 0 dashboard, 1 current stock, 2 add stock, 3
     * leads list, 4 add lead, 5 price quote, 6 test-drive calendar, 7 settings, 8 calls, 9 premier
     * circle, 10 notifications, 11 reports, 12 vehicle details, 14 car specs, 15 compare cars, 16
     * divert leads, 17 booked leads, 18 hot leads. Navigation skips the rebuild when the target
     * code already matches, and handleIntent resets it to 0.
     */
    public int                  currentScreen                   = 0;
    /**
     * Text for the toolbar badge; starts as "0" and is replaced by the network count or by
     * onNotificationCountUpdated.
     */
    public String               assignedLeadsCount    = "0";
    public ExpandableListView   drawerList;
    public static boolean       isDrawerEnabled;
    public static boolean       isDashboardShown;


    /**
     * Drawer visibility flags worked out in setupDrawerList; showAddLead and showNotifications are
     * also written to shared preferences there.
     */
    boolean hasDealerId = false; boolean showAddLead = true; boolean showNotifications = true;
    boolean showBookingItems = true; boolean showStockItems = true;
    /**
     * When a result comes back with this request code, onActivityResult sets the action bar title
     * back to "Autobiz".
     */
    int titleRequestCode = 300;
    public LinearLayout               bottomNavLayout;
    /**
     * True only when setupDrawerList finds an NCD sales executive who is not also UCD; it is
     * passed to the drawer adapter.
     */
    private boolean                   isPremierCircle                 = false;
    /**
     * Set only when showAppUpdateDialog builds the outdated-version dialog; onCreate reads it to
     * decide whether the autostart dialog may also appear.
     */
    private AlertDialog               versionRemindarDialog;
    private DrawerLayout              mDrawerLayout;
    /**
     * Besides the drawer indicator, this toggle holds the pending navigation runnable that group
     * clicks set.
     */
    private CustomActionBarDrawerToggle mDrawerToggle;
    private DrawerItemsAdapter        mDrawerItemsAdapter;
    /**
     * Used in this class only in onCreate, to cancel the job with the "dailyScheduler" tag.
     */
    private FirebaseJobDispatcher      mDispatcher;
    /**
     * Nothing in this class changes it, so the drawer toggle always gets the first chance to
     * handle an options item.
     */
    private boolean                   shouldHandleOptionsItemSelection = true;
    private boolean                   isFilterSet;
    /**
     * Tells which variant of the leads list is shown: false for active leads (setToBookingItem 0),
     * true for booked (4) or hot (5). Together with currentScreen it decides whether a leads entry
     * in the drawer must rebuild the list.
     */
    private boolean                   isBookingItemSet                = false;
    /**
     * Set by the React image picker through setPermissionListener; onRequestPermissionsResult
     * forwards results to it while it is non-null.
     */
    private PermissionListener        listener;
    /**
     * Saved in onCreateOptionsMenu so setFilterIconChecked can swap the filter icon later; null
     * until the menu exists.
     */
    private Menu                      menu;
    /**
     * Badge views found in the notification action view; they stay null unless the menu was
     * inflated, which happens only when the application id is "1".
     */
    private TextView                  tvNotificationAssignedLeadsCount;
    private ImageView                 iv_ic_lead_notification;

    /**
     * Fetched again from ReactFragment on each onActivityResult so activity results reach the
     * React side.
     */
    private ReactInstanceManager      reactInstanceManagerVar;


    /**
     * Static listener for the share toolbar item; setFollowUpListener sets it and onCreate clears
     * it to null.
     */
    private static FollowUpBottomSheetListener mLitsener;
    private Toolbar                     mToolbar;

    /**
     * Set to true in handleIntent when the launch intent's action is CALL_ACTION;
     * openEnquiryDetails passes it on to the details screen.
     */
    public static boolean isAutoCall = false;

    private static final String         TAG                             = ActivityDashboardDrawer.class.getName();
    private EnquiryListObject mEnqObj;
    /**
     * Builds the argument bundle from the application session (key, dealer, user, application id,
     * offline flag) plus the lead and VC ids. It then replaces the main frame with a React
     * fragment named "ReactVideoCalling". The transaction is pushed on the back stack with an
     * empty name. handleIntent calls this after committing the dashboard, so Back from the call
     * returns to that dashboard.
     */
    private void openVideoCall(int leadId,int vClipId)
    {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("uniqueKey",ApplicationTradingCars.getInstance().getKey());
        bundle.putString("dealerId",ApplicationTradingCars.getInstance().getDealerId());
        bundle.putString("userId",ApplicationTradingCars.getInstance().getLoginUserId());
        bundle.putString("applicationId",ApplicationTradingCars.getInstance().getApplicationId());
        // The offline flag is the inverse of SQL mode: when isSqlMode() is false, the React side
        // gets isOperatingOffline true.
        bundle.putBoolean("isOperatingOffline", !AppFlowController.isSqlMode());

        bundle.putInt("LeadId", leadId);
        bundle.putInt("VCId",vClipId);
        Fragment reactFragment = ReactWrapperFragment.newInstance("Video Call","ReactVideoCalling",true,false,bundle);
        transaction.replace(R.id.main_content_frame, reactFragment, "ReactVideoCalling");
        transaction.addToBackStack("");
        transaction.commit();
    }

    //Open Fragments from notification on click
    private void openEnquiryDetails(EnquiryListObject enqObj)
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        //Setting Bookings Enquiry
        Bundle bd = new Bundle();
        bd.putInt("setToBookingItem", 0);
        // Resets the booking state so a later leads entry from the drawer treats the list as the
        // active-leads variant.
        isBookingItemSet= false;

        Bundle singleTab = new Bundle();
        singleTab.putInt("setToBookingItem", 0);
        isBookingItemSet = false;

        Fragment new_fragment = new FragmentEnquirySingleTab();
        new_fragment.setArguments(singleTab);
        transaction.replace(R.id.main_content_frame, new_fragment, FragmentEnquirySingleTab.logTag);
        //Loaded FragmentEnquiry
        FragmentTransaction transaction2 = fragmentManager.beginTransaction();
        new_fragment = new FragmentEnquiryDetails();
        Bundle args = new Bundle();
        args.putSerializable("enqId", enqObj);
        args.putBoolean("isAutoCall", isAutoCall);
        new_fragment.setArguments(args);
        transaction2.replace(R.id.main_content_frame, new_fragment,FragmentEnquiryDetails.TAG).addToBackStack("");
        transaction2.commit();
    }


    /**
     * Handles the children of the Leads group by child position, and the meaning of each position
     * depends on the user type. For NCD users 0 is add lead, 1 active leads, 2 booked, 3 hot and 4
     * divert leads; the other two roles use MyLeadsContainerFragment, with 0 for active and 1 for
     * booked. Each branch pops the back stack first, sets currentScreen and then replaces the
     * frame. Analytics are logged even when the screen was already shown.
     */
    private void navigateLeadsTab(int groupPosition, int childPosition, FragmentTransaction transaction, Fragment fragment) {
        IAnalyticsClient analyticsClient;

        switch (childPosition) {

            case 0:

                if (User.isNcd()) {

                    // Code 4 means the add-lead form is already on screen, so a repeated tap only
                    // logs the analytics event.
                    if(currentScreen != 4){
                        // Pops the one entry replaceFragment may have pushed, so the stack is
                        // empty again and the next transaction can push its own entry.
                        getSupportFragmentManager().popBackStackImmediate();
                        currentScreen = 4;
                        AutoBizFragment leadFormFragment;
                        String tag = "FragmentAddLead";
                        if (User.isNcd()) {
                            Bundle b = new Bundle();
                            b.putBoolean("isDrawerEnable", true);
                            // The presenter is built around the new fragment and its reference is
                            // not kept in this class.
                            leadFormFragment = new AddLeadFragment();
                            leadFormFragment.setArguments(b);
                            new AddLeadPresenter((AddLeadFragment) leadFormFragment);
                            tag = FragmentAddLead.logTag;
                        } else {
                            Bundle b = new Bundle();
                            b.putBoolean("isDrawerEnable", true);
                            leadFormFragment = new FragmentAddLead();
                            leadFormFragment.setArguments(b);

                        }

                        // The add-lead form goes through the transaction passed in by the caller,
                        // not replaceFragment. The dashboardMasterFragment name is given to
                        // transaction.addToBackStack only when clearCurrentActivity() returns 0.
                        transaction.replace(R.id.main_content_frame, leadFormFragment, tag);
                        if (clearCurrentActivity() == 0)
                            transaction.addToBackStack(getString(R.string.dashboardMasterFragment));
                        transaction.commit();
                    }
                    analyticsClient = AnalyticsFactory.getAnalyticsClient();
                    analyticsClient.trackEvent(this, "Autobiz Navigation", "Click From Dashboard", "Add Lead", "FragmentAddLead");


                } else {
                    // Rebuilds when another screen is shown, or when code 3 is current but with
                    // the booking flag set. That second case keeps a booked list from being
                    // mistaken for the active list.
                    if(currentScreen != 3 || isBookingItemSet){
                        getSupportFragmentManager().popBackStackImmediate();
                        currentScreen = 3;
                        Bundle myLeadsBundle = new Bundle();
                        myLeadsBundle.putInt("setToBookingItem", 0);
                        isBookingItemSet = false;
                        Fragment myLeadsContainerFragment = MyLeadsContainerFragment.newInstance();
                        myLeadsContainerFragment.setArguments(myLeadsBundle);
                        replaceFragment(myLeadsContainerFragment, getString(R.string.myLeadsContainerFragment));
                    }
                    analyticsClient = AnalyticsFactory.getAnalyticsClient();
                    analyticsClient.trackEvent(this, "Autobiz Navigation", "Click From Dashboard", "Active Leads", getString(R.string.myLeadsContainerFragment));
                }
                break;

            case 1:
                if(User.isNcd()){
                    if(currentScreen != 3 || isBookingItemSet) {
                        getSupportFragmentManager().popBackStackImmediate();
                        currentScreen = 3;
                        Bundle myLeadsBundle = new Bundle();
                        myLeadsBundle.putInt("setToBookingItem", 0);
                        isBookingItemSet = false;
                        Fragment newFragment = new FragmentEnquirySingleTab();
                        newFragment.setArguments(myLeadsBundle);
                        replaceFragment(newFragment, FragmentEnquirySingleTab.logTag);
                    }
                    analyticsClient = AnalyticsFactory.getAnalyticsClient();
                    analyticsClient.trackEvent(this, "Autobiz Navigation", "Click From Dashboard", "Active Leads", getString(R.string.myLeadsContainerFragment));

                } else{
                    // For users who are not NCD, position 1 is the booked variant; it is skipped
                    // only when code 17 is shown and the booking flag is already true.
                    if (currentScreen != 17 || isBookingItemSet == false) {
                        getSupportFragmentManager().popBackStackImmediate();
                        currentScreen = 17;
                        Bundle bd = new Bundle();
                        // The setToBookingItem argument picks the list variant: 0 active, 4
                        // booked, 5 hot.
                        bd.putInt("setToBookingItem", 4);
                        isBookingItemSet = true;
                        Fragment fE = MyLeadsContainerFragment.newInstance();
                        fE.setArguments(bd);
                        replaceFragment(fE, getString(R.string.myLeadsContainerFragment));
                    }
                    analyticsClient = AnalyticsFactory.getAnalyticsClient();
                    analyticsClient.trackEvent(this, "Autobiz Navigation", "Click From Dashboard", "Booked Leads", getString(R.string.myLeadsContainerFragment));
                }

                break;

            case 2:
                // Booked leads as a single-tab list; like the branch above, it is skipped only
                // when code 17 is current with the booking flag set.
                if (currentScreen != 17 || !isBookingItemSet) {
                    getSupportFragmentManager().popBackStackImmediate();
                    currentScreen = 17;
                    Bundle bd = new Bundle();
                    bd.putInt("setToBookingItem", 4);
                    isBookingItemSet = true;
                    Fragment fE = new FragmentEnquirySingleTab();
                    fE.setArguments(bd);
                    replaceFragment(fE, FragmentEnquirySingleTab.logTag);
                }
                analyticsClient = AnalyticsFactory.getAnalyticsClient();
                analyticsClient.trackEvent(this, "Autobiz Navigation", "Click From Dashboard", "Booked Leads", getString(R.string.myLeadsContainerFragment));
                break;


            case 3:
                // Hot leads use their own code, 18, so a tap from the active or booked list always
                // rebuilds; this branch logs no analytics event.
                if (currentScreen != 18) {
                    getSupportFragmentManager().popBackStackImmediate();
                    currentScreen = 18;
                    Bundle bd = new Bundle();
                    bd.putInt("setToBookingItem", 5);
                    isBookingItemSet = true;
                    EnquiryFilterMap enquiryFilterMap = new EnquiryFilterMap();
                    // The filter asks for status Hot and the first page, rows 1 through 20
                    // inclusive, which is 20 leads; it travels serialized under "leadFilter".
                    enquiryFilterMap.set("LeadStatus", "Hot");
                    enquiryFilterMap.set("FromIndex", "1");
                    enquiryFilterMap.set("ToIndex", "20");
                    bd.putSerializable("leadFilter",enquiryFilterMap);
                    Fragment fE = new FragmentEnquirySingleTab();
                    fE.setArguments(bd);
                    replaceFragment(fE, FragmentEnquirySingleTab.logTag);
                }
                break;

            case 4:
                // With no connection the method returns without replacing or logging; onChildClick
                // still sets the title and closes the drawer afterwards.
                if (!checkInternetConnection()) {

                    return;
                } else {
                    if (currentScreen != 16) {
                        getSupportFragmentManager().popBackStackImmediate();
                        currentScreen = 16;
                        FragmentDivertLeads div = new FragmentDivertLeads();
                        replaceFragment(div, getString(R.string.fragmentdivertleads));
                    }
                    analyticsClient = AnalyticsFactory.getAnalyticsClient();
                    analyticsClient.trackEvent(this, "Autobiz Navigation", "Divert assigned leads", "click", getString(R.string.fragmentdivertleads));
                    break;
                }
        }


    }

    /**
     * Children of the Stock group: position 0 opens current stock (code 1) and position 1 opens
     * add stock (code 2). Each pops the stack before replacing, as the leads branches do.
     */
    private void navigateStockTab(int groupPosition, int childPosition, FragmentTransaction transaction, Fragment fragment) {
        IAnalyticsClient analyticsClient;
        switch (childPosition) {
            case 0:
                Log.d(TAG, "Group is: " + groupPosition + ", Child is: " + childPosition);

                if (currentScreen != 1) {
                    getSupportFragmentManager().popBackStackImmediate();
                    currentScreen = 1;
                    CurrentStockFragment fA = new CurrentStockFragment();
                    String tag = "CurrentStockFragment";
                    replaceFragment(fA, tag);

                }
                analyticsClient = AnalyticsFactory.getAnalyticsClient();
                analyticsClient.trackEvent(this, "Autobiz Navigation", "Click From Dashboard", "Current Stock", "CurrentStockFragment");
                break;

            case 1:
                Log.d(TAG, "Group is: " + groupPosition + ", Child is: " + childPosition);

                if (currentScreen != 2) {
                    getSupportFragmentManager().popBackStackImmediate();
                    currentScreen = 2;
                    AddStockFragment fB = new AddStockFragment();
                    // The add-stock screen is tagged with BaseStockFragment.LOG_TAG;
                    // onActivityResult finds the fragment by this tag to forward results to it.
                    String tag = BaseStockFragment.LOG_TAG;
                    replaceFragment(fB, tag);

                }
                analyticsClient = AnalyticsFactory.getAnalyticsClient();
                analyticsClient.trackEvent(this, "Autobiz Navigation", "Click From Dashboard", "Add Stock", "AddStockFragment");
                break;
        }

    }

    /**
     * Children of the Test Drive group: position 0 opens the calendar (code 6) and position 1
     * opens vehicle details (code 12).
     */
    private void navigateTestDriveTab(int groupPosition, int childPosition, FragmentTransaction transaction, Fragment fragment) {

        IAnalyticsClient analyticsClient;
        switch (childPosition) {
            case 0:
                if (currentScreen != 6) {
                    getSupportFragmentManager().popBackStackImmediate();

                    currentScreen = 6;
                    FragmentTDCalender fT = new FragmentTDCalender();
                    replaceFragment(fT, FragmentTDCalender.TAG);
                }
                // The GTM push and the analytics event run on every tap, including when the
                // calendar is already shown.
                GtmUtils.pushOpenTdFromDrawer(this,ApplicationTradingCars.getInstance().getUserName(),FragmentTDCalender.TAG);
                analyticsClient = AnalyticsFactory.getAnalyticsClient();
                analyticsClient.trackEvent(this, "Autobiz Navigation", "Click From Dashboard", "TD Calender", FragmentTDCalender.TAG);
                break;

            case 1:
                if (currentScreen != 12) {
                    getSupportFragmentManager().popBackStackImmediate();

                    currentScreen = 12;
                    FragmentVehicleDetails fV = new FragmentVehicleDetails();
                    // Vehicle details gets this activity through setParentActivity and is tagged
                    // with the generic AutoBizFragment.TAG.
                    fV.setParentActivity(this);
                    replaceFragment(fV, AutoBizFragment.TAG);
                }
                analyticsClient = AnalyticsFactory.getAnalyticsClient();
                analyticsClient.trackEvent(this, "Autobiz Navigation", "Click From Dashboard", "Vehicle Details", getString(R.string.fragmentVehicleDetails));
                break;
        }

    }

    /**
     * Sends a GET to the notify-count URL and expects a JSON array. Only the first element is
     * parsed into an AssignedLead, and its count is stored and shown on the badge. An empty array
     * leaves the count as it was, and a JSON error is only printed. A network failure shows a long
     * snackbar with the message from CommonUtils. onCreate calls this before the options menu
     * exists, so the response may arrive while the badge is still null; onCreateOptionsMenu then
     * copies the stored count itself.
     */
    private void fetchAssignedLeadsCount() {
        sendRequest(Request.Method.GET, RestFulMethods.webNotifyCountUrl(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                 try
                 {
                     JSONArray jsonArray = new JSONArray(response);
                     if(jsonArray.length() != 0) { //Check response for empty array
                         // A one-element list is built and read straight back, so item is the
                         // first array element.
                         final List<AssignedLead> assignedLeadsList = new ArrayList<>();
                         assignedLeadsList.add(GsonHelper.fromJson(jsonArray.getString(0), AssignedLead.class));
                         AssignedLead item = assignedLeadsList.get(0);
                         assignedLeadsCount = item.getCount();
                         // The badge view is null until onCreateOptionsMenu has run, and stays
                         // null when the menu was not inflated.
                         if (tvNotificationAssignedLeadsCount != null)
                             tvNotificationAssignedLeadsCount.setText(assignedLeadsCount);
                     }
                } catch (JSONException e) {e.printStackTrace();}

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // CommonUtils turns the Volley error into the text shown in the snackbar.
                String errorMessage = CommonUtils.getErrorMessage(error);
                Snackbar.make(ActivityDashboardDrawer.this.findViewById(android.R.id.content), errorMessage, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Installs the base screen without adding a back-stack entry, so a later Back from it leads to
     * the exit prompt in onBackPressed. CRE users get the single-tab leads list (variant 0).
     * Everyone else gets the React dashboard, tagged with the dashboardMasterFragment name that
     * the Dashboard drawer entry looks up. The caller passes in a fresh transaction, and this
     * method commits it.
     */
    private void showDashboardFragment(FragmentTransaction transaction, boolean isCre) {
        if(isCre){
            Bundle bundle = new Bundle();
            bundle.putInt("setToBookingItem", 0);
            Fragment dashBoardFragment = new FragmentEnquirySingleTab();
            dashBoardFragment.setArguments(bundle);
            // For CRE users the base screen carries the my-leads tag rather than the dashboard
            // tag.
            transaction.replace(R.id.main_content_frame, dashBoardFragment, getString(R.string.myLeadsContainerFragment));
        }else{
            Bundle bundle = new Bundle();
            bundle.putString("uniqueKey", ApplicationTradingCars.getInstance().getKey());
            bundle.putString("dealerId", ApplicationTradingCars.getInstance().getDealerId());
            bundle.putString("userId", ApplicationTradingCars.getInstance().getLoginUserId());
            bundle.putString("applicationId", ApplicationTradingCars.getInstance().getApplicationId());
            // Same session bundle as openVideoCall; the offline flag is again the inverse of SQL
            // mode.
            bundle.putBoolean("isOperatingOffline", !AppFlowController.isSqlMode());
            Fragment navigationfragment = ReactWrapperFragment.newInstance("Dashboard","ReactDashboard",true,true,bundle);
            transaction.replace(R.id.main_content_frame, navigationfragment, getString(R.string.dashboardMasterFragment));
        }
        transaction.commit();
    }

    /**
     * Finds the drawer and builds the custom toggle with the two content-description strings. The
     * toggle is registered as a drawer listener, so its onDrawerStateChanged sees the settle
     * events that run pending navigation. It also stores the bottom-navigation and main-frame
     * layouts.
     */
    private void setupDrawer() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerToggle = new CustomActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.common_open_on_phone,
                                                  R.string.app_name);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        bottomNavLayout = (LinearLayout) findViewById(R.id.liner_layout_bottom_nav);
        mainFrameLayout = (LinearLayout) findViewById(R.id.linear_layout_main_frame);
    }

    /**
     * Works out which drawer entries to show from the application id and the user roles, then
     * hands all the flags to DrawerItemsAdapter. It also wires the group and child click
     * listeners. Later rules override earlier ones, so the order matters. For example, a UCD sales
     * executive first loses booking, premier circle, add stock, calls and specs, and then has
     * stock items turned back on even if reports are not visible. A CRE user is handled last and
     * loses stock, booking, add lead, add stock and test drive whatever came before.
     */
    private void setupDrawerList() {

        // hasDealerId becomes true when the value from getRTotCount() is non-null and non-empty;
        // nothing in this class sets it back to false.
        String dealerId = ApplicationTradingCars.getInstance().getRTotCount();
        String applicationId = ApplicationTradingCars.getInstance().getApplicationId();
        boolean isOldFlow = ApplicationTradingCars.getInstance().isDealerMigrated();
        boolean isNcd = User.isNcd();
        boolean isUcd = User.isUcd();
        User.isUcdNcd();
        User.isDealerPrincipal();
        boolean isSalesExecutive = User.isSalesExecutive();
        boolean isCre = User.isCre();

        if(dealerId != null && !dealerId.equals(""))
            hasDealerId = true;

        // Stock items start visible and are hidden when reports are not visible; the
        // sales-executive and CRE rules below may change this again.
        if(!ApplicationTradingCars.getInstance().isReportVisible())
            showStockItems = false;

        boolean bShowAddStock = true;
        boolean showReport = true;
        boolean showCalls = true;
        boolean showSpecs = true;
        boolean showTestDrive = true;

        // Application id "2" hides booking items, calls, specs and reports.
        if(applicationId != null && applicationId.equals("2")){
            showBookingItems = false;
            showCalls = false;
            showSpecs = false;
            showReport = false;
        }

        if(isNcd){
            showAddLead = false;
        }

        if(User.isNcdSalesExecutive()){
            isPremierCircle = true;
        }
        else
            isPremierCircle = false;

        if(isUcd)
        {
            showBookingItems=false;
            isPremierCircle = false;
            bShowAddStock = false;
            showCalls = false;
            showSpecs = false;
        }

        // For sales executives, stock items are shown for UCD and hidden otherwise; this replaces
        // the report-visibility result from above.
        if(isSalesExecutive)
        {
            if(isUcd)
                showStockItems = true;
            else
                showStockItems = false;//hiding Stock items for Sales Executive
        }
        // Applied last, so a CRE user loses these entries whatever the earlier rules set.
        if(isCre){
            showStockItems = false;
            showBookingItems = false;
            showAddLead = false;
            bShowAddStock = false;
            showTestDrive = false;
        }

        // The add-lead flag is stored under the isStockKey key and the notification flag under
        // isEnquiryKey in the authentication-details preferences.
        SharedPrefs.putBooleanPref(this, SharedPrefs.authenticationDetailsKey, SharedPrefs.isStockKey, showAddLead);
        SharedPrefs.putBooleanPref(this, SharedPrefs.authenticationDetailsKey, SharedPrefs.isEnquiryKey, showNotifications);
        drawerList = (ExpandableListView) findViewById(R.id.id_drawer_list);
        mDrawerItemsAdapter = new DrawerItemsAdapter(this, drawerList, bShowAddStock, hasDealerId, showStockItems, showNotifications, showTestDrive, showReport, isPremierCircle, showSpecs, showCalls, showAddLead, showBookingItems, isOldFlow);
        drawerList.setAdapter(mDrawerItemsAdapter);
        // Null dividers remove the separator lines between groups and between children.
        drawerList.setDivider(null);
        drawerList.setChildDivider(null);
        drawerList.setOnGroupClickListener(new DrawerGroupItemClickListener());
        drawerList.setOnChildClickListener(new DrawerChildItemClickListener());
    }

    /**
     * Makes the toolbar the action bar and enables the home button, which the drawer toggle uses
     * as the drawer or up indicator.
     */
    private void setupToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.id_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network the answer is false.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Wraps the call in a VolleyClass with both trailing arguments null and puts it on the request
     * queue; the listeners run when the response or error arrives.
     */
    void sendRequest(int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        new VolleyClass(method, url, listener, errorListener, null, null).addToRequestQueue();
    }

    /**
     * Enabling unlocks the drawer and shows the hamburger indicator. Disabling locks the drawer
     * closed and hides the indicator. With the indicator hidden, the home button falls through to
     * the back-stack pop at the end of onOptionsItemSelected. The null checks allow calls before
     * setupDrawer has run. Common.updateNavigation gets the same flag.
     */
    public void setDrawerEnabled(boolean enable) {
        if (enable) {
            if(mDrawerLayout != null)
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

            if(mDrawerToggle != null) {
                mDrawerToggle.onDrawerStateChanged(DrawerLayout.LOCK_MODE_UNLOCKED);
                mDrawerToggle.setDrawerIndicatorEnabled(true);
                mDrawerToggle.syncState();
            }

            Common.updateNavigation(this, true);
        } else {
            if(mDrawerLayout != null)
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            if(mDrawerToggle != null) {
                mDrawerToggle.onDrawerStateChanged(DrawerLayout.LOCK_MODE_UNLOCKED);
                mDrawerToggle.setDrawerIndicatorEnabled(false);
                mDrawerToggle.syncState();
            }
            Common.updateNavigation(this, false);
        }
    }

    /**
     * Shows a cancelable dialog asking the user to enable autostart. Only the positive button
     * stores notificationSettingShownKey as true, so Cancel leaves the flag unset. While the flag
     * is unset, the manufacturer check in onCreate shows the dialog on every create.
     */
    private void showAutostartDialog(){

        AlertDialog.Builder d1 = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        d1.setTitle("Enable Lead Notifications");
        d1.setMessage(
                "Please go to your phone settings > Installed apps > autobiz \nPlease enable Autostart in permissions and select Ok in the attention dialog box \nRestart your device for settings to apply");
        d1.setPositiveButton("Ok,I got it", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This preference is what onCreate checks to stop forcing the dialog on the
                // matching manufacturer's devices.
                SharedPrefs.putBooleanPref(ActivityDashboardDrawer.this, SharedPrefs.authenticationDetailsKey, SharedPrefs.notificationSettingShownKey, true);
                AnalyticsFactory.getAnalyticsClient().trackEvent(ActivityDashboardDrawer.this, "Dashboard", "Enable Lead notifications (MI only)", "Clicked on I got it", "FCMMessagingService");
                dialog.dismiss();
            }
        });
        d1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog d = d1.create();
        d.setCancelable(true);
        d.show();
    }

    /**
     * Does nothing unless the app reports an outdated version. Otherwise it shows a dialog that
     * cannot be cancelled and must be answered. "Yes" opens the store details page for this
     * package and finishes the activity. "No" logs the choice and finishes the activity, so an
     * outdated app cannot stay on the dashboard.
     */
    private void showAppUpdateDialog() {
        if (ApplicationTradingCars.getInstance().isOutdatedVersion()) {
            AlertDialog.Builder d1 = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
            d1.setTitle("");
            d1.setMessage(getString(R.string.text_outdated_version_new));
            d1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
                    // Only starts the store intent when some activity can handle the market URI;
                    // otherwise startActivity would throw. In that case the dialog closes and the
                    // activity is not finished.
                    if (getPackageManager().queryIntentActivities(marketIntent, 0).size() > 0) {
                        AnalyticsFactory.getAnalyticsClient().trackEvent(ActivityDashboardDrawer.this, "Check For App Update",
                                "Click On Update", "Updated App using dashboard link", "ActivityDashboardDrawer");
                        startActivity(marketIntent);
                        finish();
                    }
                }
            });
            d1.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AnalyticsFactory.getAnalyticsClient().trackEvent(ActivityDashboardDrawer.this, "Check For App Update",
                            "Click On Ignore", "Ignore App Update Using Dashboard Link", getString(R.string.activityDashboardDrawer));
                    finish();
                }
            });
            // Kept in a field so onCreate can see whether this dialog exists and is showing before
            // it decides on the autostart dialog.
            versionRemindarDialog = d1.create();
            versionRemindarDialog.setCancelable(false);
            versionRemindarDialog.show();
        }
    }

    /**
     * Replaces the main frame and pushes onto the back stack only when the stack is empty, so this
     * method never adds a second entry. Navigation code pops first: with one entry, the pop brings
     * the count to 0 and the new screen is pushed, bringing it back to 1. Back then returns to the
     * base dashboard. If a caller does not pop first, the new fragment is not recorded at all.
     */
    public void replaceFragment(Fragment fragment, String fragmentTag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.main_content_frame, fragment, fragmentTag);
        if(clearCurrentActivity()==0)
            transaction.addToBackStack(fragmentTag);
        transaction.commit();
    }

    /**
     * Stores the React permission listener; onRequestPermissionsResult forwards results to it
     * before calling super.
     */
    @Override
    public void setPermissionListener(PermissionListener permissionListener) {
        this.listener = permissionListener;
    }

    /**
     * Only stores the count; the badge text is not changed here and picks up this value the next
     * time onCreateOptionsMenu runs.
     */
    @Override
    public void onNotificationCountUpdated(String count) {
        assignedLeadsCount = count;
    }


    /**
     * Method to add fragment on top of the current one and commit the transaction
     *
     * @param tag fragmentTag for new fragment
     * @param bd  Bundled data to this fragments which is to be launched
     * @param fragment fragment to be launched
     * @param backStackStatus addForward Back Stack or not
     */
    public void addFragmentWithArgs(String tag, Boolean backStackStatus, Bundle bd, Fragment fragment) {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.main_content_frame, fragment, tag);
            if (backStackStatus)
                transaction.addToBackStack(tag);
            if(bd != null)
                fragment.setArguments(bd);
            transaction.commit();
        } catch (Exception e) {
            Log.e("Exception", "Exception while adding fragment");
        }
    }

    /**
     * Despite its name this replaces the frame, and pushes an entry whenever backStackStatus is
     * true, regardless of how deep the stack already is.
     */
    public void addFragment(String tag, Boolean backStackStatus,Fragment fragment){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.main_content_frame, fragment, tag);
        if (backStackStatus)
            transaction.addToBackStack(tag);
        transaction.commit();
    }

    /**
     * Static, so the listener outlives any one activity instance; onCreate sets it back to null.
     */
    public static void setFollowUpListener(FollowUpBottomSheetListener listener)
    {
        mLitsener = listener;
    }

    /**
     * Does nothing before the menu is created, or when the menu has no filter item, which is the
     * case when the application id is not "1".
     */
    public void setFilterIconChecked(boolean isChecked)
    {
        if(menu != null)
        {
            MenuItem item = menu.findItem(R.id.id_toolbar_item_filter);
            if(item!=null)
                item.setIcon(isChecked ? R.drawable.filter_checked : R.drawable.filter);
        }
    }

    /**
     * Runs in a fixed order: super first, then the React instance manager is fetched again. A
     * RESULT_OK for request 9211 shows the leads container if it is not visible. Results are then
     * forwarded to the stock fragment found by tag, and the title is reset for request 300. Last,
     * the results go to the React instance manager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        reactInstanceManagerVar = ReactFragment.getReactInstanceManager();
        if(resultCode == Activity.RESULT_OK && requestCode==9211){
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            String MY_LEADS_CONTAINER_FRAGMENT_TAG = "MY_LEADS_CONTAINER_FRAGMENT";
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(MY_LEADS_CONTAINER_FRAGMENT_TAG);
            if (fragment == null || !fragment.isVisible()) {
                // The leads container is committed without a back-stack entry, and currentScreen
                // becomes 3 so the drawer and toolbar treat the leads list as shown.
                transaction.replace(R.id.main_content_frame, MyLeadsContainerFragment.newInstance(), MY_LEADS_CONTAINER_FRAGMENT_TAG);
                transaction.commit();
                currentScreen = 3;
            }
            // Closes the drawer if it was left open, so the new list is not hidden behind it.
            if (mDrawerLayout.isDrawerOpen(Gravity.START))
                mDrawerLayout.closeDrawers();
        }

        Fragment fragmentService = getSupportFragmentManager().findFragmentByTag(BaseStockFragment.LOG_TAG);
        if (fragmentService != null) {
            // Fragment does the handling of its own
            // onActivityResult(int, int, Intent)
            fragmentService.onActivityResult(requestCode, resultCode, intent);
        }

        // Results for request 300 set the toolbar title back to "Autobiz".
        if(requestCode == titleRequestCode)
        {
            getSupportActionBar().setTitle("Autobiz");
        }
        // Skipped when ReactFragment returns no instance manager.
        if (reactInstanceManagerVar != null) {
            reactInstanceManagerVar.onActivityResult(this, requestCode, resultCode, intent);
        }

    }

    /**
     * An open drawer is closed first. With no back-stack entries, a confirmation dialog appears,
     * and only "Yes" runs the default back behaviour that leaves the activity. Otherwise the top
     * back-stack entry is popped by the default handling.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(Gravity.START))
            mDrawerLayout.closeDrawer(Gravity.START);
        else {
            int index = getSupportFragmentManager().getBackStackEntryCount();
            if (index == 0) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle("Do you want to exit ?");
                alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        // The qualified super call skips this override, so the confirmation is not
                        // shown again.
                        ActivityDashboardDrawer.super.onBackPressed();
                    }
                });
                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

                alertDialogBuilder.show();
            } else
                super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view)
    {
        view.getId();
    }


    /**
     * Forwards configuration changes to the toggle so it can update its indicator.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        mDrawerToggle.onConfigurationChanged(newConfig);
    }


    /**
     * The order of calls matters. handleIntent installs the dashboard before the drawer exists and
     * only uses the fragment manager. showAppUpdateDialog must run before the autostart check,
     * which reads versionRemindarDialog. The static share listener is cleared so a listener from
     * an earlier instance is not reused. The bottom navigation is added only on a fresh start,
     * because on recreation the fragment manager restores the fragments it already had.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_drawer);
        // The request is asynchronous; its result is shown on the badge when it arrives or when
        // the menu is created, whichever comes later.
        fetchAssignedLeadsCount();
        handleIntent();
        setupToolbar();
        setupDrawer();
        setupDrawerList();
        //Show App - Out Dated version dialog
        showAppUpdateDialog();
        mLitsener = null;
        mDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        // Formats the current time in 12-hour form with AM/PM using US symbols, parses it back and
        // logs the formatted result. A ParseException would skip the bottom-navigation setup
        // inside the same try block.
        final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a", Locale.US);
        try
        {
            String todaysDateText = sdf.format(Calendar.getInstance().getTime());
            Date compDate1 = sdf.parse(todaysDateText);
            String reportDate1 = sdf.format(compDate1);
            Log.e("TodayDate", reportDate1);
            if(savedInstanceState==null){
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putInt("navIndex",0);
                // The React bottom navigation goes into its own container, not the main frame,
                // with navIndex 0 and no title.
                Fragment navigationfragment = ReactWrapperFragment.newInstance(null,"ReactBottomNavigation",true, false,bundle);
                transaction.replace(R.id.id_bottom_nav, navigationfragment);
                transaction.commit();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // On devices from other manufacturers, or once the user has acknowledged the dialog, the
        // autostart dialog appears only when the update dialog exists but is not showing. With no
        // outdated version the update dialog is null, so no autostart dialog appears. On the
        // matching manufacturer's devices, before acknowledgement, it is shown on every create.
        if(!Build.MANUFACTURER.equalsIgnoreCase("xiaomi")
                || SharedPrefs.getBooleanPref(this,SharedPrefs.authenticationDetailsKey,SharedPrefs.notificationSettingShownKey,false)){
            if ((versionRemindarDialog != null) && (!versionRemindarDialog.isShowing()))
                showAutostartDialog();
        }
        else{
            showAutostartDialog();
        }

        // Cancels the job scheduled under "dailyScheduler" each time the activity is created.
        mDispatcher.cancel("dailyScheduler");
    }

    /**
     * Syncs the drawer indicator after the restored drawer state has been applied, so the icon
     * matches an open or closed drawer.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    /**
     * setIntent is needed because handleIntent reads getIntent(), which would otherwise still
     * return the first intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent();
    }

    /**
     * Resets currentScreen to 0 because it always installs the base dashboard. It logs analytics
     * for known notification ids and sets the auto-call flag for CALL_ACTION, then cancels the
     * notification named by "notId". It then installs the dashboard and may open a video call or
     * an enquiry on top. When both enquiry extras are present, "EnquiryObj" is used and "enqId" is
     * ignored.
     */
    private void handleIntent()
    {
        currentScreen = 0;
        // An id of 0 means the intent did not come from a notification, and no notification event
        // is logged.
        int notificationIdentifier = getIntent().getIntExtra("notification_identifier", 0);
        if (notificationIdentifier != 0) {
            if (notificationIdentifier == AppConstants.clickReportCode) {
                AnalyticsFactory.getAnalyticsClient().trackEvent(this, "Notifications", "Push Notifications", "click on lead assignment notification", getString(R.string.dashboardMasterFragment));
            } else if (notificationIdentifier == AppConstants.leadReportCode) {
                AnalyticsFactory.getAnalyticsClient().trackEvent(this, "Notifications", "Push Notifications", "click on new lead notification", getString(R.string.dashboardMasterFragment));
            } else if (notificationIdentifier == AppConstants.stockReportCode) {
                AnalyticsFactory.getAnalyticsClient().trackEvent(this, "Notifications", "Push Notifications", "Clicked daily tasks notifications", "ActivityDashboardDrawer");
            } else if (notificationIdentifier == AppConstants.stockPerformanceCode) {
                AnalyticsFactory.getAnalyticsClient().trackEvent(this, "Notifications", "Push Notifications", "Clicked on follow up notifications", "Notification");
            } else if (notificationIdentifier == AppConstants.videoCallReportCode) {
                AnalyticsFactory.getAnalyticsClient().trackEvent(this, "Notifications", "Push Notifications", "Clicked on video call alert notifications", "ActivityDashboardDrawer");
            }
        }

        Boolean.valueOf(getIntent().getStringExtra("FromAssignedLeadNotification"));
        // The call-action intents set the shared auto-call flag and log a separate event for the
        // two lead notification types.
        if ("CALL_ACTION".equals(getIntent().getAction())) {
            isAutoCall = true;
            if (notificationIdentifier == AppConstants.clickReportCode) {
                AnalyticsFactory.getAnalyticsClient().trackEvent(this, "Notifications", "Push Notifications", "Called from Lead assignment notification", getString(R.string.dashboardMasterFragment));

            } else if (notificationIdentifier == AppConstants.leadReportCode) {
                AnalyticsFactory.getAnalyticsClient().trackEvent(this, "Notifications", "Push Notifications", "Called from New Lead notification", getString(R.string.dashboardMasterFragment));
            }

        }

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // With no "notId" extra the id defaults to 0 and that id is cancelled.
        mNotificationManager.cancel((getIntent().getIntExtra("notId",0)));

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        boolean isCre = User.isCre();
        showDashboardFragment(fragmentTransaction,isCre);
        // A video call opens only when both the flag extra and "LeadId" are present; "VCId"
        // defaults to 0.
        if(getIntent().hasExtra(AppConstants.videoCallFlagExtra) && getIntent().hasExtra("LeadId")){
            openVideoCall(getIntent().getIntExtra("LeadId", 0),getIntent().getIntExtra("VCId", 0));
        }
        if (getIntent().hasExtra("EnquiryObj")) {
            EnquiryListObject enqObj = null;
            if (getIntent().hasExtra("EnquiryObj")) {
                enqObj = (EnquiryListObject) getIntent()
                        .getSerializableExtra("EnquiryObj");
            }
            if(isAutoCall){
                // In auto-call mode the lead id is saved under callLeadIdKey before the details
                // screen opens.
                SharedPrefs.putStringPref(this,SharedPrefs.authenticationDetailsKey,SharedPrefs.callLeadIdKey,enqObj.getTC_LeadId());
            }
            openEnquiryDetails(enqObj);
        }
        else if (getIntent().hasExtra("enqId")) {
            // The second extra name carries the same EnquiryListObject type and takes the same
            // path.
            EnquiryListObject enqObj = (EnquiryListObject) getIntent()
                    .getSerializableExtra("enqId");
            if(isAutoCall){
                SharedPrefs.putStringPref(this,SharedPrefs.authenticationDetailsKey,SharedPrefs.callLeadIdKey,enqObj.getTC_LeadId());
            }
            openEnquiryDetails(enqObj);
        }
    }

    /**
     * Always keeps the menu reference and returns true so the menu is shown. The menu and
     * notification badge are inflated only when the application id is "1". The badge text comes
     * from the stored count, which may already hold a value the network request delivered earlier.
     * The badge image forwards taps to onOptionsItemSelected because a custom action view takes
     * the tap itself.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        this.menu = menu;
        if (ApplicationTradingCars.getInstance().getApplicationId().equals("1")) {
            // inflate menu
            getMenuInflater().inflate(R.menu.menu_activity_dashboard_drawer, menu);
            // get menu item
            final MenuItem notificationItem = menu.findItem(R.id.action_notification);
            View view = notificationItem.getActionView();
            tvNotificationAssignedLeadsCount = (TextView) view.findViewById(R.id.tv_count_notification);
            iv_ic_lead_notification = (ImageView) view.findViewById(R.id.iv_ic_lead_notification);
            tvNotificationAssignedLeadsCount.setText(assignedLeadsCount);
            iv_ic_lead_notification.setClickable(true);
            iv_ic_lead_notification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionsItemSelected(notificationItem);        // kind OF Clicking on icon of Notification programmtically.
                }
            });
        }


        return true;
    }

    /**
     * The drawer toggle gets the item first and consumes the home button while the indicator is
     * enabled. The notification and leads items close the drawer and navigate, and the share item
     * calls the static listener. When the indicator is disabled, any other item pops the back
     * stack. Every path except the toggle's ends by refreshing the drawer adapter and returning
     * false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        isNetworkConnected();
        final FragmentManager fragmentManager = getSupportFragmentManager();
        if (shouldHandleOptionsItemSelection && mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
         else if(item.getItemId() == R.id.action_notification){
            mDrawerLayout.closeDrawers();
            AnalyticsFactory.getAnalyticsClient().trackEvent(this, "Dashboard Notification Icon", "Click", "Dashboard Notification Click", getString(R.string.leadnotificationfragment));
            // Code 10 means notifications are already shown, so only the drawer closes and the
            // event is logged.
            if(currentScreen != 10){
                getSupportFragmentManager().popBackStackImmediate();
                currentScreen = 10;
                LeadNotificationFragment leadNotificationfrag = new LeadNotificationFragment();
                replaceFragment(leadNotificationfrag,getString(R.string.leadnotificationfragment));
            }
        }
         else if(item.getItemId() == R.id.ibAddTd){
            mDrawerLayout.closeDrawers();

            // This toolbar item always opens the active-leads variant and ignores the booking
            // flag.
            if(currentScreen != 3){
                getSupportFragmentManager().popBackStackImmediate();
                currentScreen = 3;
                Bundle myLeadsBundle = new Bundle();
                myLeadsBundle.putInt("setToBookingItem", 0);
                isBookingItemSet = false;
                Fragment myLeadsContainerFragment = MyLeadsContainerFragment.newInstance();
                myLeadsContainerFragment.setArguments(myLeadsBundle);
                replaceFragment(myLeadsContainerFragment, getString(R.string.myLeadsContainerFragment));
            } else {
                // A screen opened from My Leads (e.g. a lead's details) is on top: back to the list.
                Fragment top = getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
                if (!(top instanceof MyLeadsContainerFragment) && !(top instanceof FragmentEnquirySingleTab))
                    getSupportFragmentManager().popBackStack();
            }
        }else if (item.getItemId() == R.id.action_share) {
            // Calls whatever listener setFollowUpListener registered after onCreate cleared it.
            mLitsener.onShareRequested(this);
        }
         else if (mDrawerToggle.isDrawerIndicatorEnabled()) {
            // Do Nothing
        }   else {
            // Reached only with the indicator disabled, where the home button acts as up and pops
            // the top entry asynchronously.
            if (fragmentManager.getFragments().size() > 0) {
                fragmentManager.popBackStack();
                fragmentManager.getBackStackEntryCount();
            }
        }
        // Refreshes the drawer adapter after the item is handled.
        mDrawerItemsAdapter.notifyDataSetChanged();

        return false;
    }

    /**
     * Keeps the default preparation and returns true so the menu stays visible.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        return true;
    }

    /**
     * The React listener sees the results before the default handling runs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (listener != null) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * In SQL mode a FetchLeadsCount task runs on every resume, using the session key.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AppFlowController.isSqlMode())
            new FetchLeadsCount(this, ApplicationTradingCars.getInstance().getKey()).execute();
    }

    /**
     * Implemented by whichever screen registers through setFollowUpListener; it receives this
     * activity when the share item is tapped.
     */
    public interface FollowUpBottomSheetListener
    {
        void onShareRequested(ActivityDashboardDrawer enquiryDetails);
    }
    // returns the back stack entry count
    public int clearCurrentActivity()
    {
        // A result of 0 means the back stack is empty; replaceFragment and the add-lead branch
        // push only in that case.
        return getSupportFragmentManager().getBackStackEntryCount();
    }

    /**
     * Hides the count and makes the bell image ignore taps, but only while the count is visible;
     * before the menu exists it does nothing.
     */
    public void hideNotificationBadge()
    {

        if (tvNotificationAssignedLeadsCount != null) {
            if (tvNotificationAssignedLeadsCount.getVisibility() == View.VISIBLE){
                tvNotificationAssignedLeadsCount.setVisibility(View.GONE);
                iv_ic_lead_notification.setClickable(false);
            }
        }
    }



    /**
     * Maps the tag on the group's view to a fixed internal index, so the logic does not depend on
     * list positions, which change as entries are hidden. When offline it closes the drawer and
     * consumes the click. When online it pops the back stack at once if another screen is shown,
     * and queues a runnable that builds the screen after the drawer settles. Analytics are logged
     * right away.
     */
    private class DrawerGroupItemClickListener implements ExpandableListView.OnGroupClickListener {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v,
                                    int groupPosition, long id) {

            boolean shouldExpandGroup = false;

            int groupIndex;
            String groupTag = (String) v.getTag();
            // Any tag containing "Calls" is treated as plain "Calls", whatever else the tag holds.
            groupTag = groupTag.contains("Calls") ? "Calls" : groupTag;
            switch (groupTag)
            {
                case "Dashboard":
                    groupIndex = 1;
                    break;

                case "Divert Assigned Leads":
                    groupIndex = 0;
                    break;

                case "Notifications":
                    groupIndex = 4;
                    break;

                case  "Premier Circle":
                    groupIndex = 3;
                    break;

                case "Reports":
                    groupIndex = 2;
                    break;
                case "Calls":
                    groupIndex = 6;
                    break;
                case "Price Quote":
                    groupIndex = 7;
                    break;
                case "Car Specifications":
                    groupIndex = 8;
                    break;
                case "Settings":
                    groupIndex = 5;
                    break;
                case "Compare Cars":
                    groupIndex = 9;
                    break;
                default:
                    // An unknown tag maps to -1, which skips navigation; the closing and title
                    // step after the switch still runs.
                    groupIndex = -1;
                    break;
            }

            switch (groupIndex) {
                case 0: { //Divert Assigned Leads
                    if (!checkInternetConnection()) {
                        mDrawerLayout.closeDrawers();
                        return true;
                    } else {
                        // getSupportFragmentManager().popBackStackImmediate() runs at once, while the drawer is still open, and only when
                        // online. The fragment itself is placed later by the pending runnable.
                        if (currentScreen != 16  && CommonUtils.isNetworkConnected(getApplicationContext())) {
                            getSupportFragmentManager().popBackStackImmediate();
                        }
                        mDrawerToggle.setPendingRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // The runnable checks the network again because it runs later,
                                // when the drawer goes idle, and the connection may have dropped
                                // by then.
                                if (currentScreen != 16) {
                                    if (CommonUtils.isNetworkConnected(getApplicationContext())) {
                                        currentScreen = 16;
                                        FragmentDivertLeads div = new FragmentDivertLeads();
                                        replaceFragment(div, getString(R.string.fragmentdivertleads));
                                    } else {
                                        Toast.makeText(ActivityDashboardDrawer.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                        IAnalyticsClient analyticsClient = AnalyticsFactory.getAnalyticsClient();
                        analyticsClient.trackEvent(ActivityDashboardDrawer.this, "Autobiz Navigation", "Divert assigned leads", "click", getString(R.string.fragmentdivertleads));
                        break;
                    }
                }
                // The Dashboard entry requires a connection only in SQL mode. The runnable always
                // sets code 0. It rebuilds the React dashboard only when a fragment with the
                // dashboard tag exists but is not visible; when none is found, the earlier pop is
                // all that happens.
                case 1:{  //Dashboard
                    if (AppFlowController.isSqlMode() && !checkInternetConnection()) {
                        mDrawerLayout.closeDrawers();
                        return true;
                    } else {
                        // Popping the single entry normally brings the base dashboard back, so the
                        // runnable then finds it visible and does nothing.
                        if (currentScreen != 0) {
                            getSupportFragmentManager().popBackStackImmediate();
                        }
                        mDrawerToggle.setPendingRunnable(new Runnable() {
                            @Override
                            public void run() {
                                    currentScreen = 0;
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    Fragment dashboardFragment = fragmentManager.findFragmentByTag(ActivityDashboardDrawer.this.getString(R.string.dashboardMasterFragment));
                                    if ( (dashboardFragment != null) && (!dashboardFragment.isVisible()) ) {
                                        FragmentManager fragmentManager2 = getSupportFragmentManager();
                                        FragmentTransaction transaction = fragmentManager2.beginTransaction();

                                        String uniqueKey = ApplicationTradingCars.getInstance().getKey();
                                        String applicationId = ApplicationTradingCars.getInstance().getApplicationId();
                                        String dealerId = ApplicationTradingCars.getInstance().getDealerId();
                                        String userId = ApplicationTradingCars.getInstance().getLoginUserId();
                                        boolean isOffline = !AppFlowController.isSqlMode();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("uniqueKey", uniqueKey);
                                        bundle.putString("dealerId", dealerId);
                                        bundle.putString("userId", userId);
                                        bundle.putString("applicationId", applicationId);
                                        bundle.putBoolean("isOperatingOffline", isOffline);

                                        // The rebuilt dashboard gets the same session bundle as in
                                        // showDashboardFragment, but with the title "Autobiz".
                                        Fragment navigationfragment = ReactWrapperFragment.newInstance("Autobiz", "ReactDashboard", true, true, bundle);
                                        transaction.replace(R.id.main_content_frame, navigationfragment, ActivityDashboardDrawer.this.getString(R.string.dashboardMasterFragment));
                                        transaction.commit();
                                    }
                            }
                        });
                        IAnalyticsClient analyticsClient = AnalyticsFactory.getAnalyticsClient();
                        analyticsClient.trackEvent(ActivityDashboardDrawer.this, "Autobiz Navigation", "Click From Dashboard", "Dashboard", getString(R.string.dashboardMasterFragment));
                        break;
                    }
                }
                // Reports (code 11): the pop happens at once and the screen is placed by the
                // runnable. GTM and analytics events are sent before the drawer closes.
                case 2: { //Reports
                    if (!checkInternetConnection()) {
                        mDrawerLayout.closeDrawers();
                        return true;
                    } else {
                        if (currentScreen != 11) {
                            getSupportFragmentManager().popBackStackImmediate();
                        }
                        mDrawerToggle.setPendingRunnable(new Runnable() {
                            @Override
                            public void run() {
                                if (currentScreen != 11) {
                                    currentScreen = 11;
                                    ReportMasterFragment rpf = new ReportMasterFragment();
                                    replaceFragment(rpf, ReportMasterFragment.TAG);
                                }
                            }
                        });
                        GtmUtils.pushOpenReportsFromDrawer(ActivityDashboardDrawer.this,ApplicationTradingCars.getInstance().getUserName(),ReportMasterFragment.TAG);
                        IAnalyticsClient analyticsClient = AnalyticsFactory.getAnalyticsClient();
                        analyticsClient.trackEvent(ActivityDashboardDrawer.this, "Autobiz Navigation", "Click From Dashboard", "Reports", ReportMasterFragment.TAG);
                        break;
                    }
                }
                // Premier Circle uses code 9, and the analytics event is labelled with
                // FragmentReward's tag.
                case 3: { // Premiercircle
                    if (!checkInternetConnection()) {
                        mDrawerLayout.closeDrawers();
                        return true;
                    } else {
                        // As with Divert Assigned Leads, getSupportFragmentManager().popBackStackImmediate() runs only when online, and the
                        // runnable checks the network again before placing the fragment.
                        if (currentScreen != 9  && CommonUtils.isNetworkConnected(getApplicationContext())) {
                            getSupportFragmentManager().popBackStackImmediate();
                        }
                        mDrawerToggle.setPendingRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // The code check is repeated inside the runnable, so a second tap
                                // before the drawer settles does not place the screen twice.
                                if (currentScreen != 9) {
                                    if (CommonUtils.isNetworkConnected(getApplicationContext())) {
                                        currentScreen = 9;
                                        FragmentPremierCircle fPremier = new FragmentPremierCircle();
                                        replaceFragment(fPremier, getString(R.string.premiercircle));
                                    } else {
                                        Toast.makeText(ActivityDashboardDrawer.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                        IAnalyticsClient analyticsClient = AnalyticsFactory.getAnalyticsClient();
                        analyticsClient.trackEvent(ActivityDashboardDrawer.this, "Autobiz Navigation", "Click From Dashboard", "Premier Circle", FragmentReward.TAG);
                        break;
                    }
                }
                // Notifications (code 10), placed the same way as the toolbar bell item and under
                // the same tag.
                case 4: { // Notifications
                    if (!checkInternetConnection()) {
                        mDrawerLayout.closeDrawers();
                        return true;
                    } else {
                        if (currentScreen != 10) {
                            getSupportFragmentManager().popBackStackImmediate();
                        }
                        mDrawerToggle.setPendingRunnable(new Runnable() {
                            @Override
                            public void run() {
                                if (currentScreen != 10) {
                                    currentScreen = 10;
                                    LeadNotificationFragment leadNotificationfrag = new LeadNotificationFragment();
                                    replaceFragment(leadNotificationfrag, getString(R.string.leadnotificationfragment));
                                }
                            }
                        });
                        IAnalyticsClient analyticsClient = AnalyticsFactory.getAnalyticsClient();
                        analyticsClient.trackEvent(ActivityDashboardDrawer.this, "Autobiz Navigation", "Click From Dashboard", "Notifications", getString(R.string.leadnotificationfragment));
                        break;
                    }
                }
                // Account settings (code 7), opened from the drawer as a fragment tagged
                // ActivitySettings.TAG.
                case 5: { //activity Settings
                    if (!checkInternetConnection()) {
                        mDrawerLayout.closeDrawers();
                        return true;
                    } else {
                        if (currentScreen != 7) {
                            getSupportFragmentManager().popBackStackImmediate();
                        }
                        mDrawerToggle.setPendingRunnable(new Runnable() {
                            @Override
                            public void run() {
                                if (currentScreen != 7) {
                                    currentScreen = 7;
                                    ActivitySettings aS = new ActivitySettings();
                                    replaceFragment(aS, ActivitySettings.TAG);
                                }
                            }
                        });
                        IAnalyticsClient analyticsClient = AnalyticsFactory.getAnalyticsClient();
                        analyticsClient.trackEvent(ActivityDashboardDrawer.this, "Autobiz Navigation", "Click From Dashboard", "Account Settings",  getString(R.string.activitysetting));
                        break;
                    }
                }
                // Calls (code 8); once the fragment is placed, the runnable also asks the local
                // cache to refresh the call history.
                case 6: { // Calls
                    if (!checkInternetConnection()) {
                        mDrawerLayout.closeDrawers();
                        return true;
                    } else {
                        if (currentScreen != 8) {
                            getSupportFragmentManager().popBackStackImmediate();
                        }
                        mDrawerToggle.setPendingRunnable(new Runnable() {
                            @Override
                            public void run() {
                                if (currentScreen != 8) {
                                    currentScreen = 8;
                                    FragmentCalls fCalls = new FragmentCalls();
                                    replaceFragment(fCalls, FragmentCalls.TAG);
                                    LocalDBCache.getCallHistoryCacheManager().refreshCallHistory(ActivityDashboardDrawer.this);
                                }
                            }
                        });
                        GtmUtils.pushOpenCallsFromDrawer(ActivityDashboardDrawer.this,ApplicationTradingCars.getInstance().getUserName(),FragmentCalls.TAG);
                        IAnalyticsClient analyticsClient = AnalyticsFactory.getAnalyticsClient();
                        analyticsClient.trackEvent(ActivityDashboardDrawer.this, "Autobiz Navigation", "Click From Dashboard", "Calls", FragmentCalls.TAG);
                        break;
                        }
                }
                // Price quote (code 5); a GTM push goes with the analytics event.
                case 7: { // Price Quote Fragment
                    if (!checkInternetConnection()) {
                        mDrawerLayout.closeDrawers();
                        return true;
                    } else {
                        if (currentScreen != 5) {
                            getSupportFragmentManager().popBackStackImmediate();
                        }
                        mDrawerToggle.setPendingRunnable(new Runnable() {
                            @Override
                            public void run() {
                                if (currentScreen != 5) {
                                    currentScreen = 5;
                                    FragmentPriceQuote fPriceQuot = new FragmentPriceQuote();
                                    replaceFragment(fPriceQuot, FragmentPriceQuote.TAG);
                                }
                            }
                        });
                        GtmUtils.pushPqClickFromDrawer(ActivityDashboardDrawer.this,ApplicationTradingCars.getInstance().getUserName(),FragmentPriceQuote.TAG);
                        IAnalyticsClient analyticsClient = AnalyticsFactory.getAnalyticsClient();
                        analyticsClient.trackEvent(ActivityDashboardDrawer.this, "Autobiz Navigation", "Click From Dashboard", "Price Quote", FragmentPriceQuote.TAG);
                        break;
                    }
                }
                // Car specifications (code 14), placed by the runnable like the other entries.
                case 8: { // Car specs fragment
                    if (!checkInternetConnection()) {
                        mDrawerLayout.closeDrawers();
                        return true;
                    } else {
                        if (currentScreen != 14) {
                            getSupportFragmentManager().popBackStackImmediate();
                        }
                        mDrawerToggle.setPendingRunnable(new Runnable() {
                            @Override
                            public void run() {
                                if (currentScreen != 14) {
                                    currentScreen = 14;
                                    FragmentCarSpecs fCarSpecs = new FragmentCarSpecs();
                                    replaceFragment(fCarSpecs, FragmentCarSpecs.TAG);
                                }
                            }
                        });
                        IAnalyticsClient analyticsClient = AnalyticsFactory.getAnalyticsClient();
                        analyticsClient.trackEvent(ActivityDashboardDrawer.this, "Autobiz Navigation", "Click From Dashboard", "Car Specifications", FragmentCarSpecs.TAG);
                        break;
                    }
                }
                // Compare cars (code 15), tagged with FragmentCarComparison.logTag.
                case 9: { // Compare Cars Fragment
                    if (!checkInternetConnection()) {
                        mDrawerLayout.closeDrawers();
                        return true;
                    } else {
                        if (currentScreen != 15) {
                            getSupportFragmentManager().popBackStackImmediate();
                        }
                        mDrawerToggle.setPendingRunnable(new Runnable() {
                            @Override
                            public void run() {
                                if (currentScreen != 15) {
                                    currentScreen = 15;
                                    FragmentCarComparison fCarComparison = new FragmentCarComparison();
                                    replaceFragment(fCarComparison, FragmentCarComparison.logTag);
                                }
                            }
                        });
                        IAnalyticsClient analyticsClient = AnalyticsFactory.getAnalyticsClient();
                        analyticsClient.trackEvent(ActivityDashboardDrawer.this, "Autobiz Navigation", "Click From Dashboard", "Compare Cars", FragmentCarComparison.logTag);
                        break;
                    }
                }
                default:
                {
                    break;
                }
            }


            // A group with no children is a direct link: the drawer closes, which lets the pending
            // runnable fire when the drawer goes idle, and the title becomes the group's name. A
            // group with children keeps the drawer open.
            if (mDrawerItemsAdapter.getChildrenCount(groupPosition) == 0) {
                mDrawerLayout.closeDrawers();
                String title = mDrawerItemsAdapter.getGroupName(groupPosition);
                setTitle(title);
            }

            // Returning false leaves expansion to the list's default handling, so groups with
            // children expand or collapse on tap.
            return shouldExpandGroup;
        }

    }

    /**
     * The child row's tag names its group (Stock, Leads or Test Drive). Unlike group clicks,
     * navigation happens right away rather than when the drawer settles. The title is set from the
     * child's name, the group collapses and the drawer closes. Offline clicks close the drawer and
     * are consumed. An unknown tag returns false and leaves the drawer open.
     */
    private class DrawerChildItemClickListener implements ExpandableListView.OnChildClickListener {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                                    int groupPosition, int childPosition, long id) {

            FragmentManager fragmentManager = getSupportFragmentManager();
            // This transaction is handed to the navigate methods; only the add-lead branch uses
            // and commits it.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            String groupTag = (String) v.getTag();
            int groupIndex = -1;
            switch (groupTag)
            {
                case "Stock":
                    groupIndex = 0;
                    break;
                case "Leads":
                    groupIndex = 1;
                    break;
                case "Test Drive":
                    groupIndex = 2;
                    break;
            }
            switch (groupIndex) {
                case 0:
                    if (!checkInternetConnection()) {
                        mDrawerLayout.closeDrawers();
                        return true;
                    } else {
                        navigateStockTab(groupPosition, childPosition, transaction, null);
                        String title = mDrawerItemsAdapter.getChildName(groupPosition, childPosition);
                        setTitle(title);

                        break;
                    }
                case 1:
                    // The Leads group requires a connection only in SQL mode, the same rule as the
                    // Dashboard entry.
                    if (AppFlowController.isSqlMode() && !checkInternetConnection()) {
                        mDrawerLayout.closeDrawers();
                        return true;
                    } else {
                        navigateLeadsTab(groupPosition, childPosition, transaction, null);
                        String title = mDrawerItemsAdapter.getChildName(groupPosition, childPosition);
                        setTitle(title);

                        break;
                    }
                case 2:
                    if (!checkInternetConnection()) {
                        mDrawerLayout.closeDrawers();
                        return true;
                    } else {
                        navigateTestDriveTab(groupPosition, childPosition, transaction, null);
                        String title = mDrawerItemsAdapter.getChildName(groupPosition, childPosition);
                        setTitle(title);

                        break;
                    }
                default:
                    return false;
            }

            // Collapsing the group means the drawer's next opening shows the groups closed.
            parent.collapseGroup(groupPosition);
            mDrawerLayout.closeDrawers();
            return false;
        }
    }

    /**
     * A drawer toggle that can hold one pending navigation runnable. It runs the runnable when the
     * drawer reaches the idle state and then drops it, so each runnable runs at most once. Setting
     * a new runnable before that point replaces the old one, so only the last drawer tap takes
     * effect. It also refreshes the drawer items as the drawer slides.
     */
    private class CustomActionBarDrawerToggle extends ActionBarDrawerToggle {
        /**
         * Null when nothing is pending; written by setPendingRunnable and cleared right after it
         * runs.
         */
        private Runnable runnable;

        public CustomActionBarDrawerToggle(final Activity act, final DrawerLayout drawerLayout,
                                           final Toolbar toolbar, final @StringRes int openDrawerDesc,
                                           final @StringRes int closeDrawerDesc) {
            super(act, drawerLayout, openDrawerDesc, closeDrawerDesc);
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            super.onDrawerStateChanged(newState);
            // run the pending navigation once the drawer has settled
            if (runnable != null && newState == DrawerLayout.STATE_IDLE) {
                runnable.run();
                // Clearing it keeps a later idle event, such as the next opening, from running the
                // same navigation again.
                runnable = null;
            }
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            super.onDrawerOpened(drawerView);
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            super.onDrawerSlide(drawerView, slideOffset);
            // Runs on every slide callback, so the drawer's entries are rebuilt while the user
            // drags it open.
            mDrawerItemsAdapter.populateItems();
        }

        /**
         * Called by group clicks while the drawer is open; the runnable fires when the closing
         * drawer reaches the idle state.
         */
        public void setPendingRunnable(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            super.onDrawerClosed(drawerView);
        }
    }

}
