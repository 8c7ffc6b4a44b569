/*
 * Runs a resumable post-login setup sequence: Firebase sign-in with a custom token, a POST asking
 * the server to sync the user's data, a full master-data download through the presenter, then
 * hand-off to the dashboard. Progress is kept as an int in shared preferences, and the entry
 * points (onCreate, the connectivity receiver, the retry click) read it and resume from the stored
 * step instead of starting over. Each step writes the next state before moving on, so an
 * interrupted run continues where it stopped. The presenter reports back through showError and
 * showDownloadComplete.
 */
package com.evraro.autobiz.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.masterdata.MasterDataContract;
import com.evraro.autobiz.activities.masterdata.MasterDataPresenter;
import com.evraro.autobiz.fragments.ReactNative.ReactWrapperFragment;
import com.evraro.autobiz.restwebservice.RestFulMethods;
import com.evraro.autobiz.utils.AutobizActivity;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.autobiz.utils.VolleyClassPost;
import com.evraro.interfaces.IDataObj;
import com.evraro.localdatautils.DataObj;
import com.evraro.localdatautils.SyncCallHistoryHandler;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

public class ActivityDataDownload extends AutobizActivity implements
        View.OnClickListener, MasterDataContract.View {
    private static final String TAG = ActivityDataDownload.class.getName();

    private TextView gifText;
    private TextView gifText2;
    private TextView stateText;
    private TextView stateText2;
    private TextView stateText3;
    private MasterDataContract.Presenter mPresenter;
    /**
     * Built once by showNoInternetDialog and reused; the receiver also dismisses it when
     * connectivity returns.
     */
    AlertDialog errorDialog;
    private FirebaseAuth.AuthStateListener mAuthListener;
    private FirebaseAuth mAuth;
    private ValueEventListener listener;
    private DatabaseReference connectedRef;

    /**
     * Resumes the download sequence when connectivity comes back, using the same state switch as
     * startDownloadingProcess.
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The sticky broadcast delivered at registration is skipped because onCreate already
            // calls startDownloadingProcess right after registering; the dialog is still shown if
            // that first broadcast reports no network.
            if (!CommonUtils.isNetworkConnected(context) || isInitialStickyBroadcast()) {
                if (!CommonUtils.isNetworkConnected(context)) showNoInternetDialog();
                return;
            }

            if (errorDialog != null && errorDialog.isShowing()) {
                errorDialog.dismiss();
            }

            int currentState = SharedPrefs.getIntPref(ActivityDataDownload.this,
                    SharedPrefs.authenticationDetailsKey,
                    SharedPrefs.dataDownloadingProcessKey,
                    DownLoadStatesEnum.DEFAULT.getValue());

            // The stored int is used as an index into values(), so it must lie in 0..3; for
            // example 2 selects SYNCING, and anything else throws.
            switch (DownLoadStatesEnum.values()[currentState]) {
                case DEFAULT:
                    Log.e("OnMethod", "startDownloadingProcessDefualt In receiver");
                    authenticateWithToken();
                    break;

                case AUTHENTICATION:
                    // Already-synced users skip the server sync call and go straight to the
                    // master-data download.
                    if (!ApplicationTradingCars.getInstance().isSynced()) {
                        syncUserFirebaseData();
                    } else {
                        startSyncing();
                        Log.e("OnMethodAuth", "startDownloadingProcessUserfirebasedata In receiver");
                    }
                    break;

                case SYNCING:
                    startSyncing();
                    Log.e("OnMethodSync", "startDownloadingProcessUserfirebasedata In receiver");
                    break;

                case DATA_DOWNLOAD:
                    navigateToDashboard();
                    Log.e("OnMethodDataDownload", "startDownloadingProcessUserLogInSuccess In receiver");
                    break;
            }
        }
    };

    /**
     * Signs in to Firebase with the application's custom token; without a non-empty token it only
     * shows a toast and leaves the stored state unchanged.
     */
    private void authenticateWithToken() {

        if (ApplicationTradingCars.getInstance().getCustomToken() != null &&
                ApplicationTradingCars.getInstance().getCustomToken().length() > 0) {
            mAuth.signInWithCustomToken(ApplicationTradingCars.getInstance().getCustomToken())
                    .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                Log.e("ActivityDataDownload", "Task Successfull");
                                // AUTHENTICATION is stored before continuing, so a later reconnect
                                // or retry resumes after sign-in rather than signing in again.
                                SharedPrefs.putIntPref(ActivityDataDownload.this,
                                        SharedPrefs.authenticationDetailsKey,
                                        SharedPrefs.dataDownloadingProcessKey,
                                        DownLoadStatesEnum.AUTHENTICATION.getValue());
                                if (!ApplicationTradingCars.getInstance().isSynced()) {
                                    syncUserFirebaseData();
                                } else {
                                    startSyncing();
                                }
                            } else {
                                Log.e("ActivityDataDownload", "Task Failed");
                                // A failed sign-in leaves the state at DEFAULT, so dismissing the
                                // dialog and retrying repeats the sign-in.
                                showNoInternetDialog();
                            }
                        }
                    });
        } else {
            Toast.makeText(ActivityDataDownload.this, getString(R.string.error_in_token), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The presenter answers through showError or showDownloadComplete.
     */
    private void startSyncing() {
        mPresenter.getAllData();
    }

    /**
     * Empty body, so the back key does nothing while this screen is open.
     */
    public void onBackPressed() {
    }

    private void showCoachMarkFragment() {
        // Hands the session identifiers to the coach-mark React screen; isOperatingOffline is the
        // opposite of SQL mode.
        Bundle reactBundle = new Bundle();
        reactBundle.putString("uniqueKey", ApplicationTradingCars.getInstance().getKey());
        reactBundle.putString("dealerId", ApplicationTradingCars.getInstance().getDealerId());
        reactBundle.putString("userId", ApplicationTradingCars.getInstance().getLoginUserId());
        reactBundle.putString("applicationId", ApplicationTradingCars.getInstance().getApplicationId());
        reactBundle.putBoolean("isOperatingOffline", !AppFlowController.isSqlMode());

        FragmentTransaction fragmentTransaction =
                getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.coachmark_content_frame,
                ReactWrapperFragment.newInstance("Autobiz", "CoachMark", true, true, reactBundle)
                , getString(R.string.dashboardMasterFragment));

        fragmentTransaction.commit();
    }

    /**
     * Retry entry point: restarts from the stored state only when a network is available.
     */
    public void onClick(View v) {
        if (CommonUtils.isNetworkConnected(ActivityDataDownload.this)) {
            startDownloadingProcess();
        } else {
            Toast.makeText(ActivityDataDownload.this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows a non-cancelable connectivity dialog, creating it only on first use.
     */
    private void showNoInternetDialog() {

        if (errorDialog == null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage("Please check your internet connection");
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton("OK", null);
            errorDialog = alertDialogBuilder.create();
            errorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // The positive button's listener is replaced once the dialog is shown, so
                    // tapping OK no longer auto-dismisses: the dialog closes only if the network
                    // is back, otherwise the whole activity finishes.
                    Button okButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (CommonUtils.isNetworkConnected(ActivityDataDownload.this)) {
                                errorDialog.dismiss();
                            } else {
                                finish();
                            }
                        }
                    });
                }
            });
        }
        // Guards against stacking a second show when several failures arrive together.
        if (!errorDialog.isShowing()) {
            errorDialog.show();
        }
    }

    /**
     * Same state dispatch as the receiver, but runs on every call, including the first one from
     * onCreate.
     */
    private void startDownloadingProcess() {
        Log.e("OnMethod", "startDownloadingProcess");
        if (!CommonUtils.isNetworkConnected(this)) {
            showNoInternetDialog();
            return;
        }

        int currentState = SharedPrefs.getIntPref(this,
                SharedPrefs.authenticationDetailsKey,
                SharedPrefs.dataDownloadingProcessKey,
                DownLoadStatesEnum.DEFAULT.getValue());

        switch (DownLoadStatesEnum.values()[currentState]) {
            case DEFAULT:
                Log.e("OnMethod", "startDownloadingProcessDefualt");
                authenticateWithToken();
                break;

            case AUTHENTICATION:
                if (!ApplicationTradingCars.getInstance().isSynced()) {
                    syncUserFirebaseData();
                } else {
                    startSyncing();
                    Log.e("OnMethodAuth", "startDownloadingProcessUserfirebasedata");
                }
                break;

            case SYNCING:
                startSyncing();
                Log.e("OnMethodSync", "startDownloadingProcessUserfirebasedata");
                break;

            case DATA_DOWNLOAD:
                navigateToDashboard();
                Log.e("OnMethodDataDownload", "startDownloadingProcessUserLogInSuccess");
                break;
        }
    }


    /**
     * POSTs to the leads sync URL built from dealer and user id, with a single attempt.
     */
    private void syncUserFirebaseData() {
        Log.e("ActivityDataDownload", "syncUserFireBaseData");
        executeRequest(Request.Method.POST,
                RestFulMethods.firebaseLeadsUrl(ApplicationTradingCars.getInstance().getDealerId(),
                        ApplicationTradingCars.getInstance().getLoginUserId()),
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // Only the exact response "true" counts as success; any other body resets
                        // the state to DEFAULT and sends the user back to login.
                        if (response.equals("true")) {
                            SharedPrefs.putIntPref(ActivityDataDownload.this,
                                    SharedPrefs.authenticationDetailsKey,
                                    SharedPrefs.dataDownloadingProcessKey,
                                    DownLoadStatesEnum.SYNCING.getValue());
                            startSyncing();
                        } else {
                            Toast.makeText(ActivityDataDownload.this, "Some error occured in server", Toast.LENGTH_LONG).show();
                            SharedPrefs.putIntPref(ActivityDataDownload.this,
                                    SharedPrefs.authenticationDetailsKey,
                                    SharedPrefs.dataDownloadingProcessKey,
                                    DownLoadStatesEnum.DEFAULT.getValue());
                            Intent intent = new Intent(ActivityDataDownload.this, ActivityLogin.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a transport error the state stays at AUTHENTICATION, so the next
                        // reconnect or retry repeats this request.
                        if (stateText != null) {
                            stateText.setText("Sync fail, please retry");
                        }
                        showNoInternetDialog();
                    }
                });
    }

    /**
     * Does nothing unless the coach-mark flag is set, so the user stays here until the coach marks
     * are completed.
     */
    private void navigateToDashboard() {
        if (SharedPrefs.getBooleanPref(this,
                SharedPrefs.authenticationDetailsKey,
                SharedPrefs.coachMarksSuccessKey,
                false)) {

            if (checkInternetConnection()) {
                // Background history and customer syncs are only requested when online; navigation
                // proceeds either way.
                SyncCallHistoryHandler.getInstance(ActivityDataDownload.this).requestSyncActiveCustomers();
                SyncCallHistoryHandler.getInstance(ActivityDataDownload.this).requestFetchHistory();
            }
            Intent intent = new Intent(this, ActivityDashboardDrawer.class);
            intent.putExtra ("disphelp", "Y");
            IDataObj object = new DataObj();
            // Queues a follow-up sync request on the application's shared data queue before the
            // dashboard starts.
            object.setData("FllwUpSyncRQST");
            ApplicationTradingCars.getInstance().getDataQueue().offer(object);
            // Forwards the caller's enqaddcallendnumber extra unchanged, null if it was absent.
            intent.putExtra("enqaddcallendnumber", getIntent().getStringExtra("enqaddcallendnumber"));
            startActivity(intent);
            finish();
        }
    }

    void executeRequest(int requestMethod, String url, Response.Listener responseListener, Response.ErrorListener errorListener) {
        VolleyClassPost volleyClassPost = new VolleyClassPost(requestMethod, url, responseListener, errorListener, null, null);
        // 20 000 ms timeout, 0 retries and a 1.0 backoff multiplier: the request is tried exactly
        // once.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(20000, 0, 1.0f);
        volleyClassPost.setRetryPolicy(policy);
        volleyClassPost.addToRequestQueue();
    }

    @Override
    public void setPresenter(MasterDataContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void showError() {
        showNoInternetDialog();
        Log.e("OnError", "DATAdownloadError");
    }

    @Override
    public void showDownloadComplete() {
        Toast.makeText(this, "All Data Downloaded", Toast.LENGTH_LONG).show();
        navigateToDashboard();
        Log.e("OnSuccess", "DATAdownloadSuccess");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The presenter must exist before startDownloadingProcess, because the SYNCING path calls
        // mPresenter.getAllData().
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_download);
        showCoachMarkFragment();
        // Firebase auth objects are only created outside SQL mode; onStart, onStop and onDestroy
        // apply the same condition.
        if (!AppFlowController.isSqlMode()) {
            mAuth = FirebaseAuth.getInstance();
            mAuthListener = new FirebaseAuth.AuthStateListener() {
                @Override
                public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                    FirebaseUser user = firebaseAuth.getCurrentUser();
                    if (user != null) {
                        // User is signed in
                        Log.d(TAG, "onAuthStateChanged:signed_in:" + user.getUid());
                    } else {
                        // User is signed out
                        Log.d(TAG, "onAuthStateChanged:signed_out");
                    }
                }
            };
        }
        //Registering receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
        mPresenter = new MasterDataPresenter(this);
        startDownloadingProcess();
        Log.e("OnCreate", "DATAdownload");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; outstanding network requests are cancelled
        // through the application object.
        unregisterReceiver(networkReceiver);
        ApplicationTradingCars.getInstance().cancelAllRequests();
        if (mAuth != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        int currentState = SharedPrefs.getIntPref(this,
                SharedPrefs.authenticationDetailsKey,
                SharedPrefs.dataDownloadingProcessKey,
                DownLoadStatesEnum.DEFAULT.getValue());

        // onStop detaches the view, so it is reattached here. DATA_DOWNLOAD goes
        // straight to the dashboard.
        mPresenter.setView(this);

        // Only DATA_DOWNLOAD is acted on here; earlier states wait for the receiver, a retry click
        // or onCreate.
        switch (DownLoadStatesEnum.values()[currentState]) {
            case DATA_DOWNLOAD:
                navigateToDashboard();
                Log.e("OnMtdDataDownloadonresu", "startDownloadingProcessUserLogInSuccess");
                break;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // mAuth is only initialised in this mode, so the listener is attached under the same
        // condition.
        if (!AppFlowController.isSqlMode()) {
//        add auth callback
            mAuth.addAuthStateListener(mAuthListener);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!AppFlowController.isSqlMode()) {
            // mAuthListener is non-null only outside SQL mode, so the view is detached only when
            // auth was set up; onResume reattaches it.
            if (mAuthListener != null && mPresenter != null) {
                mPresenter.detachView();
            }
        }

    }

    /**
     * Steps of the download sequence, persisted by their int value; each value equals the
     * constant's declaration position, which the values()[state] lookups depend on.
     */
    public enum DownLoadStatesEnum {
        DEFAULT(0),
        AUTHENTICATION(1),
        SYNCING(2),
        DATA_DOWNLOAD(3);

        private int value;

        DownLoadStatesEnum(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }
}
