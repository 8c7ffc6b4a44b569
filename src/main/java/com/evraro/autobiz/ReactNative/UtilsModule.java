/*
 * Exposes native Android actions to React Native JavaScript under the module name UtilsModule:
 * placing phone calls, adding or replacing fragments in the current activity's main_content_frame
 * container, starting activities, reading Firebase data into promises, sending analytics events
 * and reading or writing shared preferences. Most methods cast getCurrentActivity() to
 * AutobizActivity (one casts to ActivityDashboardDrawer) and work on its support FragmentManager,
 * so they expect the React screen to be hosted in such an activity. Screens opened from JavaScript
 * report back by calling onActivityResult on their target fragment and then popping the back
 * stack. The class also acts as the view for a lead-details presenter, whose stored presenter
 * callPhone hands to the phone-state listener, and as the network callback for the fetch started
 * in getLeadsFromFirebase.
 */
package com.evraro.autobiz.ReactNative;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.ActivityVideo;
import com.evraro.autobiz.activities.AppFlowController;
import com.evraro.autobiz.activities.AppConstants;
import com.evraro.autobiz.activities.FirebaseHelper;
import com.evraro.autobiz.activities.NetworkCallback;
import com.evraro.autobiz.activities.dashboard.fragment.ReportMasterFragment;
import com.evraro.autobiz.activities.enquiry.FragmentAddLead;
import com.evraro.autobiz.activities.enquiry.FragmentEnquiryDetails;
import com.evraro.autobiz.activities.enquiry.FragmentEnquirySingleTab;
import com.evraro.autobiz.activities.followup.FollowUpPresenter;
import com.evraro.autobiz.activities.followup.FragmentFollowUp;
import com.evraro.autobiz.activities.leaddetail.LeadDetailsContract;
import com.evraro.autobiz.activities.leaddetail.LeadDetailsPresenter;
import com.evraro.autobiz.enquirydetails.EnquiryFilterMap;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;
import com.evraro.autobiz.fragments.LeadNotificationFragment;
import com.evraro.autobiz.fragments.MyLeadsContainerFragment;
import com.evraro.autobiz.fragments.ReactNative.ReactWrapperFragment;
import com.evraro.autobiz.pushnotifications.CustomPhoneStateListener;
import com.evraro.autobiz.utils.AutobizActivity;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.datafactory.AnalyticsFactory;
import com.evraro.interfaces.IDataObj;
import com.evraro.json.Parser;
import com.evraro.localdatautils.DataObj;
import com.evraro.localdatautils.LocalDBCache;
import com.evraro.localdatautils.SyncCallHistoryHandler;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * The NetworkCallback and LeadDetailsContract.View methods at the end of the class are empty apart
 * from setPresenter, so results sent to those callbacks have no effect here.
 */
@SuppressWarnings("WeakerAccess")
public class UtilsModule extends ReactContextBaseJavaModule implements NetworkCallback, LeadDetailsContract.View {
    /**
     * Obtained from CustomPhoneStateListener.getInstance() in callPhone and registered for
     * call-state changes; it stays null until a call is placed with the permission already
     * granted.
     */
    private CustomPhoneStateListener customPhoneStateListener;
    /**
     * Null until setPresenter runs; callPhone passes whatever it holds at that moment to the
     * phone-state listener.
     */
    private LeadDetailsContract.Presenter presenter;

    public UtilsModule(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
    }

    @Override
    public String getName() {
        // JavaScript reaches these methods through NativeModules.UtilsModule, so this string must
        // match the name used on the JavaScript side.
        return "UtilsModule";
    }

    @ReactMethod
    public void callPhone(String phoneNumber, String inquiryId) {
        // The +91 prefix is added only when the number does not contain it anywhere: "12345"
        // becomes "tel:+9112345", while "+9112345" stays "tel:+9112345".
        String uri = "tel:";
        if (!phoneNumber.contains("+91")) {
            uri += "+91";
        }

        uri += phoneNumber;
        Intent i = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
        // Needed because the intent is started from the application context rather than from an
        // activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Without CALL_PHONE the call is not placed at all: the permission is requested on the
        // current activity with request code 1, and nothing here places the call once it is
        // granted, so JavaScript must call callPhone again.
        if (ContextCompat.checkSelfPermission(getReactApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getCurrentActivity(),
                    new String[]{Manifest.permission.CALL_PHONE},
                    1);
        } else {
            getReactApplicationContext().startActivity(i);
            // The new presenter is not kept here. The presenter field is assigned only through
            // setPresenter, and that field is what attachLeadDetails receives below.
            new LeadDetailsPresenter(this);
            TelephonyManager telephonyManager = (TelephonyManager) getReactApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            // attachLeadDetails runs before listen so the listener already holds the inquiry id,
            // presenter and context when the first call-state callback arrives.
            customPhoneStateListener = CustomPhoneStateListener.getInstance();
            customPhoneStateListener.attachLeadDetails(inquiryId, presenter, getReactApplicationContext());
            telephonyManager.listen(customPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Deserializes the JSON lead with Gson into an EnquiryListObject and passes it to
     * FragmentEnquiryDetails under the "enqId" argument; the details fragment targets the
     * dashboard wrapper fragment with request code 3 so its result goes back there.
     */
    @ReactMethod
    public void navigateToEnquiryDetails(String inquiryObj, boolean windowVisible) {
        Gson dataNew = new Gson();
        Type collectionType = new TypeToken<EnquiryListObject>() {
        }.getType();
        EnquiryListObject response = (EnquiryListObject) dataNew.fromJson(inquiryObj, collectionType);
        ReactWrapperFragment _dashboardMasterFragment = (ReactWrapperFragment) ((AutobizActivity) getCurrentActivity()).getSupportFragmentManager().findFragmentByTag(getReactApplicationContext().getString(R.string.dashboardMasterFragment));
        Fragment detailsFragment = new FragmentEnquiryDetails();
        detailsFragment.setTargetFragment(_dashboardMasterFragment, 3);
        Bundle dataBundleEnquiryDetails = new Bundle();
        dataBundleEnquiryDetails.putSerializable("enqId", response);
        detailsFragment.setArguments(dataBundleEnquiryDetails);
        AutobizActivity dashboardActivity = (AutobizActivity) getCurrentActivity();
        FragmentTransaction drawerTransaction;
        // With windowVisible false the top back-stack entry is popped first and the details
        // fragment is added without a tag; with true it is added on top under the tag
        // FragmentEnquiryDetails. In both cases the pop is queued before this commit, and the new
        // fragment becomes one back-stack entry.
        if (!windowVisible) {
            dashboardActivity.getSupportFragmentManager().popBackStack();
            drawerTransaction = dashboardActivity.getSupportFragmentManager().beginTransaction().add(R.id.main_content_frame, detailsFragment);
        } else {
            drawerTransaction = dashboardActivity.getSupportFragmentManager().beginTransaction().add(R.id.main_content_frame, detailsFragment, "FragmentEnquiryDetails");
        }

        drawerTransaction.addToBackStack(null).commit();
    }

    @ReactMethod
    private void openAddFollowupFragment(String enquiryObj, int TC_NextActionId, Boolean hideNextAction) {
        // Runs on the UI thread because React methods are called on the native-modules background
        // thread, while fragment transactions and the action bar title must change on the main
        // thread.
        getCurrentActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Gson dataObject = new Gson();
                    Type collectionTypeList = new TypeToken<EnquiryListObject>() {
                    }.getType();
                    EnquiryListObject enquiryDetailObject = (EnquiryListObject) dataObject.fromJson(enquiryObj, collectionTypeList);
                    FragmentFollowUp _addFollowup = new FragmentFollowUp();
                    ReactWrapperFragment _dashboardMasterFragment = (ReactWrapperFragment) ((AutobizActivity) getCurrentActivity()).getSupportFragmentManager().findFragmentByTag(getReactApplicationContext().getString(R.string.dashboardMasterFragment));
                    Bundle dataBundle = new Bundle();
                    dataBundle.putSerializable("enqLeadId", enquiryDetailObject);
                    // A TC_NextActionId of zero or less is left out of the arguments, so the
                    // follow-up fragment finds no such key rather than a non-positive value.
                    if (TC_NextActionId > 0) {
                        dataBundle.putInt("TC_NextActionId", TC_NextActionId);
                    }
                    dataBundle.putBoolean("HideNextAction", hideNextAction);
                    _addFollowup.setArguments(dataBundle);
                    _addFollowup.setTargetFragment(_dashboardMasterFragment, 111);
                    AutobizActivity dashboardActivity = (AutobizActivity) getCurrentActivity();
                    FragmentTransaction drawerTransaction = dashboardActivity.getSupportFragmentManager().beginTransaction();
                    // The fragment now in main_content_frame is hidden rather than removed, so it
                    // keeps its state and shows again when this back-stack entry is popped.
                    Fragment currentFragment = dashboardActivity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
                    if (currentFragment != null) {
                        drawerTransaction.hide(currentFragment);
                    }
                    drawerTransaction.add(R.id.main_content_frame, _addFollowup, FragmentFollowUp.TAG);
                    drawerTransaction.addToBackStack(FragmentAddLead.logTag);
                    // commitAllowingStateLoss lets the commit proceed even after the activity has
                    // saved its state, at the cost of the transaction possibly being lost if the
                    // activity is restored.
                    drawerTransaction.commitAllowingStateLoss();
                    (dashboardActivity).getSupportActionBar().setTitle("Add FollowUp");
                    // The presenter is created only after the fragment is added and is not stored
                    // here; the fragment is its only argument.
                    new FollowUpPresenter(_addFollowup);
                } catch (Exception e) {
                    Log.e("Exception addfollowup", "Exception opening addfollowup fragment from react");
                }
            }
        });
    }

    /**
     * Deletes the lead from the local inquiries cache, then, if the ReactLostCasesDispositions
     * screen exists, reports the id to its target fragment as RESULT_OK with the InqId extra and
     * pops it.
     */
    @ReactMethod
    public void closeLeadPopFragments(String inquiryId) {
        Fragment currentFragment = getFragmentByTag("ReactLostCasesDispositions");
        // Failures inside this try are dropped silently: if the delete throws, the screen is
        // neither notified nor popped.
        try {
            // Quotes are doubled so the id stays inside the SQL string literal
            LocalDBCache.getInquiriesCacheManager().deleteInquiry(this.getCurrentActivity(), "TC_LeadId='" + String.valueOf(inquiryId).replace("'", "''") + "'");
            if (currentFragment != null) {
                // The result delivery and pop are posted to the UI thread of the fragment's
                // activity, while the cache delete above runs on the calling thread.
                currentFragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("InqId", inquiryId);
                            currentFragment.getTargetFragment().onActivityResult(currentFragment.getTargetRequestCode(), Activity.RESULT_OK, returnIntent);
                            currentFragment.getFragmentManager().popBackStack();
                        } catch (Exception e) {
                            Log.e("Exception closing lead", "Exception closing lead");
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Starts ActivityVideo with the meeting extra, room id and user identity; when no activity is
     * current the request is dropped without any error reaching JavaScript.
     */
    @ReactMethod
    private void RedirectToVideoCall(String meetingExtra, String roomId, String userIdentity) {
        if (getCurrentActivity() != null) {
            Intent intent = new Intent(getCurrentActivity(), ActivityVideo.class);
            intent.putExtra(AppConstants.videoRoomMeetingExtra, meetingExtra);
            intent.putExtra("RoomId", roomId);
            intent.putExtra("UserIdentity", userIdentity);
            getCurrentActivity().startActivity(intent);
        }
    }

    /**
     * Closes the ReactBookingCancellation screen, which must be present or the lookup returns null
     * and this method throws. popBackStack is queued once before and once after LeadClosed=true is
     * delivered as RESULT_OK to the target fragment; each call queues its own pop of the top
     * entry, so two entries are removed when the queue runs.
     */
    @ReactMethod
    public void afterAssignPopBackStack() {
        Fragment currentFragment = getFragmentByTag("ReactBookingCancellation");
        currentFragment.getFragmentManager().popBackStack();
        Intent returnIntent = new Intent();
        Bundle dataBundleList = new Bundle();
        dataBundleList.putBoolean("LeadClosed", true);
        returnIntent.putExtras(dataBundleList);
        currentFragment.getTargetFragment().onActivityResult(currentFragment.getTargetRequestCode(), Activity.RESULT_OK, returnIntent);
        currentFragment.getFragmentManager().popBackStack();
        Toast.makeText(getCurrentActivity(), "Cancelled successfully", Toast.LENGTH_SHORT).show();
    }

    @ReactMethod
    public void backButtonAction(int replace, String text) {
        getCurrentActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // The back press runs first, so the message appears over whichever screen
                    // becomes visible afterwards.
                    getCurrentActivity().onBackPressed();
                    View rootView = getCurrentActivity().findViewById(android.R.id.content);
                    if (replace == 1 && rootView != null) {
                        Snackbar.make(rootView, text, Snackbar.LENGTH_LONG).show();
                    } else if (replace == 2 && rootView != null) {
                        Toast.makeText(getCurrentActivity(), text, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Log.e("Exception closing lead", "Exception closing lead");
                }
            }
        });
    }

    @ReactMethod
    private void redirectToReports() {
        ReportMasterFragment reportMasterFragment = new ReportMasterFragment();
        AutobizActivity dashboardActivity = (AutobizActivity) getCurrentActivity();
        FragmentTransaction drawerTransaction;
        drawerTransaction = dashboardActivity.getSupportFragmentManager().beginTransaction();
        // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE; with a null name it pops every
        // entry. The pop is queued before this transaction is committed, so it runs first even
        // though the transaction was begun earlier.
        dashboardActivity.getSupportFragmentManager().popBackStack(null, 1);
        drawerTransaction.replace(R.id.main_content_frame, reportMasterFragment, ReportMasterFragment.TAG);
        drawerTransaction.addToBackStack(null);
        drawerTransaction.commit();
    }

    @ReactMethod
    private void redirectToDashboard(boolean isDashboard) {
        if (isDashboard) {
            AutobizActivity dashboardActivity = (AutobizActivity) getCurrentActivity();
            FragmentManager fManager = dashboardActivity.getSupportFragmentManager();
            fManager.popBackStack(null, 1);
            FragmentTransaction fTransaction = fManager.beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putString("uniqueKey", ApplicationTradingCars.getInstance().getKey());
            bundle.putString("dealerId", ApplicationTradingCars.getInstance().getDealerId());
            bundle.putString("userId", ApplicationTradingCars.getInstance().getLoginUserId());
            bundle.putString("applicationId", ApplicationTradingCars.getInstance().getApplicationId());
            bundle.putBoolean("isOperatingOffline", !AppFlowController.isSqlMode());
            ReactWrapperFragment reactFragment = ReactWrapperFragment.newInstance("Dashboard", "ReactDashboard", true, true, bundle);
            // Not added to the back stack, so after the stack is cleared the dashboard is the base
            // screen that back cannot pop.
            fTransaction.replace(R.id.main_content_frame, reactFragment, "DashBoardMasterFragment");
            fTransaction.commit();
        } else {
            boolean coachmarksSuccess = SharedPrefs.getBooleanPref(getReactApplicationContext(), SharedPrefs.authenticationDetailsKey, SharedPrefs.coachMarksSuccessKey, false);
            // Without the coach-marks flag the method returns and nothing on screen changes.
            if (coachmarksSuccess == false) {
                return;
            } else {
                // The call-history sync requests are issued only when a network is available; the
                // navigation below happens either way.
                if (isConnectedToInternet()) {
                    SyncCallHistoryHandler syncCallHistoryHandler = SyncCallHistoryHandler.getInstance(getReactApplicationContext());
                    syncCallHistoryHandler.requestSyncActiveCustomers();
                    syncCallHistoryHandler.requestFetchHistory();
                }

                Intent intent = new Intent(getCurrentActivity(), ActivityDashboardDrawer.class);
                intent.putExtra("disphelp", "Y");
                // A DataObj carrying FllwUpSyncRQST is offered to the application's data queue for
                // whatever consumes that queue.
                IDataObj obj = new DataObj();
                obj.setData("FllwUpSyncRQST");
                ApplicationTradingCars.getInstance().getDataQueue().offer(obj);
                // The enqaddcallendnumber extra of the current activity's intent is copied to the
                // new activity before the current one is finished.
                intent.putExtra("enqaddcallendnumber", getCurrentActivity().getIntent().getStringExtra("enqaddcallendnumber"));
                getCurrentActivity().startActivity(intent);
                getCurrentActivity().finish();
            }
        }
    }

    @ReactMethod
    private void navigateToFilteredMyTask(int bucketTypeIndex, boolean isToday, String selectedDate) {
        Bundle leadFilterBundle = new Bundle();
        EnquiryFilterMap fMap = new EnquiryFilterMap();
        if (!isToday) {
            fMap.set("FromDate", selectedDate);
            fMap.set("ToDate", selectedDate);
        }

        fMap.set("FromIndex", "1");
        fMap.set("ToIndex", "100");
        fMap.set("BucketType", String.valueOf(bucketTypeIndex));
        leadFilterBundle.putSerializable("leadFilter", fMap);
        leadFilterBundle.putInt("setToBookingItem", 9);
        leadFilterBundle.putInt("mBucketType", bucketTypeIndex);
        // This static flag is shared by every FragmentEnquirySingleTab instance and is set before
        // the fragment is created.
        FragmentEnquirySingleTab.isFilterApplied = true;
        FragmentEnquirySingleTab enquirySingle = new FragmentEnquirySingleTab();
        enquirySingle.setArguments(leadFilterBundle);
        // Unlike the other methods this casts to ActivityDashboardDrawer, so the current activity
        // must be that class.
        ActivityDashboardDrawer dashboardActivity = (ActivityDashboardDrawer) getCurrentActivity();
        FragmentTransaction fTransaction = dashboardActivity.getSupportFragmentManager().beginTransaction();
        // Added on top without clearing the back stack, so back returns to the screen underneath.
        fTransaction.add(R.id.main_content_frame, enquirySingle, MyLeadsContainerFragment.TAG).addToBackStack(null).commit();
    }

    @ReactMethod
    private void redirectToMyTask() {
        try {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isDrawerEnable", true);
            Fragment enquirySingle = new FragmentEnquirySingleTab();
            enquirySingle.setArguments(bundle);
            AutobizActivity dashboardActivity = ((AutobizActivity) getCurrentActivity());
            FragmentManager fManager = dashboardActivity.getSupportFragmentManager();
            fManager.popBackStack(null, 1);
            FragmentTransaction fTransaction = fManager.beginTransaction();
            fTransaction.add(R.id.main_content_frame, enquirySingle, MyLeadsContainerFragment.TAG).addToBackStack(null).commit();
        } catch (Exception exception) {
            Log.e("Exception", "redirectToMyTask: .");
        }

    }

    @ReactMethod
    private void redirectToNotification() {
        LeadNotificationFragment notification = new LeadNotificationFragment();
        AutobizActivity dashboardActivity = (AutobizActivity) getCurrentActivity();
        FragmentManager fManager = dashboardActivity.getSupportFragmentManager();
        fManager.popBackStack(null, 1);
        FragmentTransaction fTransaction = fManager.beginTransaction();
        fTransaction.replace(R.id.main_content_frame, notification, LeadNotificationFragment.logTag);
        fTransaction.addToBackStack(null);
        fTransaction.commit();
    }

    @ReactMethod
    public void redirectToVideoCallScreen(String LeadId) {
        AutobizActivity dashboardActivity = (AutobizActivity) getCurrentActivity();
        FragmentManager fManager = dashboardActivity.getSupportFragmentManager();
        FragmentTransaction fTransaction = fManager.beginTransaction();
        // The transaction is begun before the pop is queued, but the pop is queued before the
        // commit, so it still runs first.
        fManager.popBackStack(null, 1);

        Bundle bundle = new Bundle();
        bundle.putString("uniqueKey", ApplicationTradingCars.getInstance().getKey());
        bundle.putString("dealerId", ApplicationTradingCars.getInstance().getDealerId());
        bundle.putString("userId", ApplicationTradingCars.getInstance().getLoginUserId());
        bundle.putString("applicationId", ApplicationTradingCars.getInstance().getApplicationId());
        bundle.putBoolean("isOperatingOffline", !AppFlowController.isSqlMode());
        // The lead id arrives from JavaScript as a string and is converted with
        // Parser.parseInteger before being stored as an int argument.
        bundle.putInt("LeadId", Parser.parseInteger(LeadId));

        ReactWrapperFragment _videoCallingFragment = ReactWrapperFragment.newInstance("Video Call", "ReactVideoCalling", true, false, bundle);
        fTransaction.replace(R.id.main_content_frame, _videoCallingFragment, "ReactVideoCalling");
        fTransaction.addToBackStack(null);
        fTransaction.commit();
    }

    @ReactMethod
    public void getCarsFromFirebase(final Promise promise) {
        FirebaseHelper firebaseHelper = FirebaseHelper.getInstance();
        firebaseHelper.setDatabasePath("MasterData");
        firebaseHelper.getDatabaseReference().child("Car").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                // onDataChange is delivered on the main thread, so conversion runs in an AsyncTask
                // and the promise is resolved from onPostExecute.
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... voids) {
                        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

                        JSONArray array = new JSONArray();
                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                            try {
                                JSONObject car = new JSONObject();
                                // VersionId goes through String.valueOf, so a missing value
                                // becomes the string "null"; a missing MakeModelVersionName is put
                                // as null, which JSONObject.put treats as removing the key, and a
                                // non-string value throws and that child is skipped.
                                String versionId = String.valueOf(postSnapshot.child("VersionId").getValue());
                                String makeModelVersionName = (String) postSnapshot.child("MakeModelVersionName").getValue();
                                car.put("VersionId", versionId);
                                car.put("MakeModelVersionName", makeModelVersionName);
                                array.put(car);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return array.toString();
                    }

                    @Override
                    protected void onPostExecute(String cars) {
                        promise.resolve(cars);
                    }
                }.execute();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                promise.reject("error", "error in getting data from firebase");
            }
        });
    }

    @ReactMethod
    public void getLeadsFromFirebase(String dealerId, String latestDate, final Promise promise) {
        Log.e("LeadsFirebase", "getLeadsFromFirebase");
        FirebaseHelper firebaseHelper = FirebaseHelper.getInstance();
        firebaseHelper.setDatabasePath("Leads");
        final Query query = firebaseHelper.getDatabaseReference().child(dealerId).child(latestDate);
        // Also starts a network fetch with this module as callback; onSuccess and onError are
        // empty, so the promise depends only on the Firebase read.
        AppFlowController.createNetwork(6).fetch(0, this);
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                Log.e("LeadsFirebase", "onDataChange");
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... voids) {
                        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                        Log.e("LeadsFirebase", "doInBackground");
                        // When the node does not exist, getValue returns null and Gson writes the
                        // string "null".
                        return new Gson().toJson(dataSnapshot.getValue());
                    }

                    @Override
                    protected void onPostExecute(String cars) {
                        Log.e("LeadsFirebase", "promise resolve");
                        promise.resolve(cars);
                    }
                }.execute();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                promise.reject("error", "error in getting data from firebase");
            }
        });
    }

    /**
     * Returns the fragment whose tag equals the name of the newest back-stack entry, or null when
     * the stack is empty; with three entries, the name at index 2 is used. This relies on entries
     * being named with the same string as their fragment's tag.
     */
    public Fragment getActiveFragment() {
        FragmentManager fManager = ((AutobizActivity) getCurrentActivity()).getSupportFragmentManager();
        if (fManager.getBackStackEntryCount() == 0) {
            return null;
        }
        return fManager.findFragmentByTag(fManager.getBackStackEntryAt(fManager.getBackStackEntryCount() - 1).getName());
    }

    /**
     * Callers must handle a null result when no fragment in the current activity has the tag.
     */
    public Fragment getFragmentByTag(String tag) {
        return ((AutobizActivity) getCurrentActivity()).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Protected so a subclass can change the connectivity check that gates the call-history sync
     * in redirectToDashboard.
     */
    protected boolean isConnectedToInternet() {
        if (!CommonUtils.isNetworkConnected(getReactApplicationContext())) {
            return false;
        }
        return true;
    }

    @ReactMethod
    public void tagEvent(String category, String action, String label, String value) {
        // The four strings are forwarded unchanged to the analytics client together with the
        // current activity.
        AnalyticsFactory.getAnalyticsClient().trackEvent(getCurrentActivity(), category, action, label, value);
    }

    @ReactMethod
    public void tagScreen(String screenName) {
        AnalyticsFactory.getAnalyticsClient().trackScreenView(getCurrentActivity(), screenName);
    }

    @ReactMethod
    public void sharedPrefsSetString(String fileName, String key, String value, Promise promise) {
        SharedPrefs.putStringPref(getReactApplicationContext(), fileName, key, value);
        promise.resolve(true);
    }

    @ReactMethod
    public void sharedPrefsGetInt(String fileName, String key, int defaultValue, Promise promise) {
        int value = SharedPrefs.getIntPref(getReactApplicationContext(), fileName, key, defaultValue);
        promise.resolve(value);
    }

    @ReactMethod
    public void sharedPrefsSetBoolean(String fileName, String key, boolean value, Promise promise) {
        SharedPrefs.putBooleanPref(getReactApplicationContext(), fileName, key, value);
        promise.resolve(true);
    }

    @Override
    public void setPresenter(LeadDetailsContract.Presenter presenter) {
        // This is the only place the presenter passed to attachLeadDetails is assigned.
        this.presenter = presenter;
    }

    /**
     * These view and network callbacks are empty, so errors and responses sent to this module are
     * ignored.
     */
    @Override
    public void showError(Object error) {

    }

    @Override
    public void showSuccess(Object response, int responseId) {

    }

    @Override
    public void onError(Object error) {

    }

    @Override
    public void onSuccess(Object response, int responseId) {
    }

}
