/*
 * Launch screen that decides where the app goes next. onCreate starts loading the tag manager
 * container. onStart checks the saved credentials: with none it opens login after DELAY
 * milliseconds; with both it either logs in on a TaskController worker (when the network is up or
 * the dealer type id is "11") or restores the saved session after DELAY. Both credential paths end
 * in handleConnectionResult, which routes to the data download screen, opens the next screen or
 * shows an error dialog whose action returns through onAction. The static showLogin flag carries
 * the kind of failure from handleConnectionResult to onAction.
 */
package com.evraro.autobiz.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.ContainerHolderSingleton;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.enquiry.FragmentEnquiryDetails;
import com.evraro.autobiz.activities.stocks.DialogErrorMessage;
import com.evraro.autobiz.activities.testdrive.FCMRegistration;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.json.Parser;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;

import java.util.concurrent.TimeUnit;

public class ActivitySplashScreen extends Activity implements DialogErrorMessage.OnErrorDialogActionListener {


    /**
     * Milliseconds to wait before the login screen opens or the session restore runs; the
     * immediate login path does not wait.
     */
    private static final int DELAY = 5000;
    private static final String CONTAINER_ID = "GTM-XXXXXXX";
    /**
     * Longest wait for the container load before its callback runs anyway.
     */
    private static final long TIMEOUT_FOR_CONTAINER_OPEN_MILLISECONDS = 2000;

    private static final String TAG = ActivitySplashScreen.class.getSimpleName();
    /**
     * Error id given to the dialog when the server returned a login result; the connectivity error
     * uses 1 and the missing network dialog uses 0.
     */
    private static final int ERROR_WEB_SERVICE_FAILURE = 65536;
    /**
     * Static, so it outlives this activity instance. It is true after a server-reported login
     * failure and false after a connectivity failure, and onAction reads it to choose login over
     * retry.
     */
    private static boolean showLogin = false;

    /**
     * Holds the result of AppFlowController.isSqlMode, not a network check.
     */
    private boolean isOnline;

    private void loadAppVersion(){

        PackageInfo pInfo = null;

        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = pInfo.versionName;
    }
    /**
     * Plain alert whose single OK button only closes it; used when the container fails to load.
     */
    private void showErrorDialog(int resId) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Error");
        alertDialog.setMessage(getResources().getString(resId));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        alertDialog.show();
    }

    /**
     * Routing order: (1) outside SQL mode, unless the dealer type id is "11", a download state
     * other than DATA_DOWNLOAD sends the user to ActivityDataDownload whatever the result; (2) a
     * true result opens the next screen; (3) a false result with a stored last login result shows
     * the parsed server message; (4) otherwise a connectivity message. Example: result false with
     * getLastLoginResult non-null gives errorId 65536 and showLogin true, so the dialog's action
     * leads to login.
     */
    private void handleConnectionResult(Boolean result) {
        isOnline = AppFlowController.isSqlMode();
        boolean isInActiveMode = ApplicationTradingCars.getInstance().getDealerTypeId().equals("11");

        // A missing download state reads as 0 and is compared against the DATA_DOWNLOAD value.
        if(!isOnline && !isInActiveMode && SharedPrefs.getIntPref(this,SharedPrefs.authenticationDetailsKey,SharedPrefs.dataDownloadingProcessKey,0)!=ActivityDataDownload.DownLoadStatesEnum.DATA_DOWNLOAD.getValue()){
            startActivity(new Intent(this, ActivityDataDownload.class));
            finish();
            return;
        }
        int errorId = 0;
        String lastLoginResult = ApplicationTradingCars.getInstance().getLastLoginResult();
        String errorMessage = null;

        DialogErrorMessage errorDialog = null;
        if (result){
            openNextScreen();
        }
        else if (lastLoginResult != null){
            errorMessage = Parser.parseMessage(lastLoginResult);
            errorId = ERROR_WEB_SERVICE_FAILURE;
            showLogin = true;
        }
        else {
            errorMessage = getString(R.string.msg_server_connectivity_error);
            errorId = 1;
            showLogin = false;
        }

        // errorMessage stays null only on the success branch, so no dialog follows openNextScreen.
        if(errorMessage != null ) {
            errorDialog = DialogErrorMessage.showMessage(ActivitySplashScreen.this, errorMessage, errorId);
            errorDialog.setActionListener(this);
        }
    }


    /**
     * Asks for a non-default container and keeps the bundled raw binary as fallback, with verbose
     * tag manager logging on.
     */
    private void initTagManager() {
        TagManager tagManager = TagManager.getInstance(this);
        tagManager.setVerboseLoggingEnabled(true);
        PendingResult<ContainerHolder> pending =
                tagManager.loadContainerPreferNonDefault(CONTAINER_ID, R.raw.default_container_binary);

        // onResult is called once a container is loaded or the timeout elapses.
        pending.setResultCallback(new ResultCallback<ContainerHolder>() {
            @Override
            public void onResult(ContainerHolder containerHolder) {
                // The holder is stored before its status is checked, so the singleton holds it
                // even when loading failed.
                ContainerHolderSingleton.setContainerHolder(containerHolder);
                containerHolder.getContainer();
                // A failed status shows the load error dialog but does not stop the rest of
                // start-up, which goes on in onStart.
                if (!containerHolder.getStatus().isSuccess()) {
                    Log.e("AutoBiz", "failure loading container");
                    showErrorDialog(R.string.load_error);
                    return;
                }
                ContainerHolderSingleton.setContainerHolder(containerHolder);
            }
        }, TIMEOUT_FOR_CONTAINER_OPEN_MILLISECONDS, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.getInt("RewardScreen", 0);
        initTagManager();
        loadAppVersion();
    }
    @Override
    protected void onStart() {
        super.onStart();

        // Both credentials come from the authentication preferences; a null or empty value for
        // either one counts as no saved login.
        final String username = SharedPrefs.getStringPref(this,SharedPrefs.authenticationDetailsKey, SharedPrefs.usernameKey, null);
        final String password = SharedPrefs.getStringPref(this,SharedPrefs.authenticationDetailsKey, SharedPrefs.passwordKey, null);

        isOnline = AppFlowController.isSqlMode();

        SharedPrefs.getIntPref(this,SharedPrefs.authenticationDetailsKey,SharedPrefs.dataDownloadingProcessKey,0);

        // In SQL mode a missing network stops here with a dialog that cannot be cancelled, so the
        // user must go on through onAction; Firebase mode carries on offline.
        if(isOnline && !CommonUtils.isNetworkConnected(this)) {
            DialogErrorMessage no_internet = DialogErrorMessage.showMessage(ActivitySplashScreen.this, "No internet", 0);
            no_internet.setActionListener(this);
            no_internet.setCancelable(false);
            return;
        }

        boolean isInActiveMode = ApplicationTradingCars.getInstance().getDealerTypeId().equals("11");

        if (!(TextUtils.isEmpty(username) || TextUtils.isEmpty(password))) {

            // Dealer type "11" logs in even without a network connection.
            if (CommonUtils.isNetworkConnected(getApplicationContext()) || isInActiveMode) {



                // Login runs on a worker because it calls the server; the result is posted back
                // with runOnUiThread since handleConnectionResult starts activities and shows
                // dialogs.
                TaskController.getInstance().execute((new Runnable() {
                    @Override
                    public void run() {
                        boolean isConnectedToSqlServer = false;
                        try {
                            isConnectedToSqlServer = ApplicationTradingCars.getInstance().loginWithContext(ActivitySplashScreen.this, username, password);

                            // The push token is registered only once login has produced a key.
                            if(ApplicationTradingCars.getInstance().getKey()!=null){
                                FCMRegistration fcmRegistration = new FCMRegistration(getApplicationContext());
                                fcmRegistration.registerFcmToken(true);
                            }
                        } catch (Exception ex) {
                            // a failed login leaves the result false
                        }
                        final boolean result = isConnectedToSqlServer;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handleConnectionResult(result);
                            }
                        });
                    }
                }));
            } else {
                // Without a network a session restore from saved state is tried instead of a fresh
                // login; any exception leaves the result false and is logged.
                TaskController.getInstance().executeDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean isConnectedToSqlServer = false;
                        try {
                            isConnectedToSqlServer = ApplicationTradingCars.getInstance().restoreSession(ActivitySplashScreen.this);
                        } catch (Exception ex) {
                            Log.e(TAG, "Session restore failed", ex);

                        }
                        final boolean result = isConnectedToSqlServer;
                        handleConnectionResult(result);
                    }
                }, DELAY);
            }
        } else {
            // Missing credentials: the splash stays for DELAY, then login opens and this screen
            // finishes so back does not return to it.
            TaskController.getInstance().executeDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(ActivitySplashScreen.this, ActivityLogin.class);
                    startActivity(intent);
                    finish();
                }
            }, DELAY);
        }

    }

    /**
     * Dealer type "11" always goes to ActivityAdvanatge. Other dealers go to the dashboard unless
     * the launching intent carries a flag: enqisfrmalarm opens enquiry details for the forwarded
     * enqId, and enqaddcallend opens the dashboard with the forwarded call number. The alarm flag
     * is checked first, so it wins when both are set.
     */
    private void openNextScreen() {
        Intent i;

        if(ApplicationTradingCars.getInstance().getDealerTypeId().equals("11"))
            i = new Intent(ActivitySplashScreen.this, ActivityAdvanatge.class);
        else {
            i = new Intent(ActivitySplashScreen.this, ActivityDashboardDrawer.class);
            if(getIntent() != null) {
                if (getIntent().getBooleanExtra("enqisfrmalarm",false)) {
                    i = new Intent(ActivitySplashScreen.this, FragmentEnquiryDetails.class);
                    i.putExtra("enqId", getIntent().getSerializableExtra("enqId"));
                    i.putExtra("enqisfrmalarm", true);
                }
                else if (getIntent().getBooleanExtra("enqaddcallend",false)) {
                    i = new Intent(ActivitySplashScreen.this,  ActivityDashboardDrawer.class);
                    i.putExtra("enqaddcallendnumber", getIntent().getStringExtra("enqaddcallendnumber"));
                    i.putExtra("enqaddcallend",true);
                }

            }
        }
        startActivity(i);
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Only id 1 is handled. After a server-reported failure (showLogin true) it opens login and
     * finishes. After a connectivity failure it calls onStart again to retry when the network is
     * back, and otherwise finishes.
     */
    @Override
    public void onAction(int id, int info) {
        if (id == 1) {
            if(showLogin) {
                Intent intent = new Intent(ActivitySplashScreen.this, ActivityLogin.class);
                startActivity(intent);
            } else {
                if (CommonUtils.isNetworkConnected(this)) {
                    onStart();
                    return;
                }
            }
            finish();
        }
    }
}
