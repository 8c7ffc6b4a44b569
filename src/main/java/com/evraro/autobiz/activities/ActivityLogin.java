/*
 * Signs the user in: the typed email and password are checked locally, then an AsyncTask on the
 * thread pool logs in through the application singleton. On success the task registers the push
 * token when a key is present, then routes the user by dealer type and mode to the advantage
 * screen, to the dashboard after queuing sync requests, or to the data download screen with its
 * state reset. On failure it shows an error dialog whose flag separates server-side errors from
 * connectivity errors. The authTask field and the progress dialog are shared state: cancelling the
 * dialog or stopping the activity cancels the task, clears the field and dismisses the dialog.
 */
package com.evraro.autobiz.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.stocks.DialogErrorMessage;
import com.evraro.autobiz.activities.testdrive.FCMRegistration;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.autobiz.utils.Resources;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.interfaces.IDataObj;
import com.evraro.json.Parser;
import com.evraro.localdatautils.DataObj;
import com.evraro.localdatautils.SyncCallHistoryHandler;

public class ActivityLogin extends Activity implements
        View.OnClickListener, DialogInterface.OnCancelListener, DialogErrorMessage.OnErrorDialogActionListener,
        View.OnKeyListener {

    private static final String TAG = ActivityLogin.class.getSimpleName();
    /**
     * Flag for the error dialog when the server answered the login. 1 << 16 is 65536, which keeps
     * it apart from the small flags 1 and 2 used for connectivity and offline errors.
     */
    private static final int ERROR_WEB_SERVICE_FAILURE = 1 << 16;

    EditText emailEditText, passwordEditText;
    Button signinButton;
    TextView forgotPasswordView;
    /**
     * Login task currently running. attemptLogin sets it, and cancelAuthentication cancels it and
     * resets it to null.
     */
    UserAuthentication authTask;

    ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Initialize UI elements
        initProgressDialog();
        // initViews must run before applyFonts, because applyFonts sets typefaces on the edit
        // texts that initViews looks up.
        initViews();
        applyFonts();

        // Only the exact extra value "FailedLogin" opens the connectivity error dialog at start. A
        // missing extra is null and is skipped.
        String failedLoginFlag = this.getIntent().getStringExtra("FailedLogin");
        if (failedLoginFlag != null && "FailedLogin".equals(failedLoginFlag)) {
            //show error dialog
            showErrorDialog(this, this.getString(R.string.msg_server_connectivity_error), 1);
        }

    } // onCreate()

    void initViews() {
        signinButton = (Button) findViewById(R.id.btSignin);
        emailEditText = (EditText) findViewById(R.id.etEmail);
        passwordEditText = (EditText) findViewById(R.id.editPassword);
        signinButton.setOnClickListener(this);
        // The key listener lets Enter in the password field start a login, just as the sign-in
        // button does.
        passwordEditText.setOnKeyListener(this);

        forgotPasswordView = (TextView) findViewById(R.id.tvForgetPassword);
        forgotPasswordView.setOnClickListener(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btSignin:
                attemptLogin();
                break;

            case R.id.etEmail:
                emailEditText.setFocusable(true);
                break;

            // Opens the password reset page in whichever app handles ACTION_VIEW for that URI.
            case R.id.tvForgetPassword:
                Uri webpage = Uri.parse("https://www.dealerportal.example/ForgotPassword.aspx");
                Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                this.startActivity(webIntent);
                break;
        }
    }

    /**
     * The progress dialog is cancelable and uses this activity as its cancel listener, so backing
     * out of the waiting dialog cancels the login.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        cancelAuthentication();
    }

    @Override
    public void onAction(int dialogID, int dialogResponse) {
    }

    /**
     * Cancelling here means AsyncTask does not call onPostExecute for the task, so it cannot
     * navigate or open dialogs after the screen has stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();
        cancelAuthentication();
    }

    /**
     * Runs one login attempt. onPreExecute and onPostExecute run on the UI thread, while the
     * network login runs in doInBackground.
     */
    private class UserAuthentication extends AsyncTask<Void, Void, Boolean> {

        private String mUserName;
        private String user;
        private String pass;

        public UserAuthentication(String user, String pass) {
            this.user = user;
            this.pass = pass;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }


        @Override
        protected Boolean doInBackground(Void... params) {

            Boolean result = false;
            if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pass)) {
                return null;
            }
            // A task cancelled before its background step starts skips the login call and returns
            // false.
            if (!isCancelled()) {
                result = ApplicationTradingCars.getInstance().loginWithContext(ActivityLogin.this, user, pass);
                // Push token registration runs only after a successful login when the application
                // holds a key. It runs on the background thread.
                if (result&&ApplicationTradingCars.getInstance().getKey()!=null) {
                    new FCMRegistration(ActivityLogin.this.getApplicationContext()).registerFcmToken(true);
                }
            }
            return result;
        }


        @Override
        protected void onPostExecute(Boolean result) {

            String errorMessage = null;
            int errorType = 0;
            // The last login response is read before branching. A non-null value on failure means
            // the server replied, and its message is parsed for the dialog.
            String sErrorResponse = ApplicationTradingCars.getInstance().getLastLoginResult();
            // Dismissed on both success and failure, before any navigation or error dialog.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (result) {

                Intent intent;

                // Dealer type id "11" goes to ActivityAdvanatge. Any other id branches on SQL
                // mode.
                if (ApplicationTradingCars.getInstance().getDealerTypeId().equals("11")) {

                    intent = new Intent(ActivityLogin.this, ActivityAdvanatge.class);
                    ActivityLogin.this.startActivity(intent);
                    ActivityLogin.this.finish();
                } else {


                    if (AppFlowController.isSqlMode()) {
                        navigateToDashboard();
                    } else {
                        // The download state is reset to DEFAULT before ActivityDataDownload
                        // opens.
                        SharedPrefs.putIntPref(ActivityLogin.this, SharedPrefs.authenticationDetailsKey, SharedPrefs.dataDownloadingProcessKey,
                                ActivityDataDownload.DownLoadStatesEnum.DEFAULT.getValue());
                        intent = new Intent(ActivityLogin.this, ActivityDataDownload.class);
                        ActivityLogin.this.startActivity(intent);
                        ActivityLogin.this.finish();
                    }

                }

            } else {
                // A server response gives a parsed message with flag 65536. No response at all
                // gives the connectivity message with flag 1.
                if (sErrorResponse != null) {
                    errorMessage = Parser.parseMessage(sErrorResponse);
                    errorType = ERROR_WEB_SERVICE_FAILURE;
                } else {
                    errorMessage = ActivityLogin.this.getString(R.string.msg_server_connectivity_error);
                    errorType = 1;
                }
            }
            // errorMessage stays null on the success path, so no dialog appears there.
            if (errorMessage != null) {
                showErrorDialog(ActivityLogin.this, errorMessage, errorType);
            }
        }
    }

    /**
     * When a network is active, asks the sync handler to sync active customers and fetch history.
     * In every case it queues a "FllwUpSyncRQST" data object, so the request is queued even
     * offline. It passes "disphelp"="Y" and forwards the "enqaddcallendnumber" extra from the
     * intent that started this screen, which is null if absent.
     */
    private void navigateToDashboard() {

        // Uses this activity's own network check, not the CommonUtils check that attemptLogin
        // uses.
        boolean isNetConnected = this.isNetworkAvailable();

        if (isNetConnected) {
            SyncCallHistoryHandler syncCallHistoryHandler = SyncCallHistoryHandler.getInstance(this);
            syncCallHistoryHandler.requestSyncActiveCustomers();
            syncCallHistoryHandler.requestFetchHistory();
        }


        Intent i = new Intent(ActivityLogin.this, ActivityDashboardDrawer.class);
        i.putExtra("disphelp", "Y");
        IDataObj objDataObj = new DataObj();
        objDataObj.setData("FllwUpSyncRQST");
        ApplicationTradingCars.getInstance().getDataQueue().offer(objDataObj);

        i.putExtra("enqaddcallendnumber", this.getIntent().getStringExtra("enqaddcallendnumber"));

        startActivity(i);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        finish();
    }

    private String getEmail() {
        return emailEditText.getText().toString().trim();
    }

    /**
     * The password is trimmed too: "  abc " is sent as "abc".
     */
    private String getPassword() {
        return passwordEditText.getText().toString().trim();
    }

    private void attemptLogin() {

        // Connectivity is checked first. When offline, a dialog with flag 2 is shown and no task
        // is created.
        boolean isNetConnected = CommonUtils.isNetworkConnected(this.getApplicationContext());

        if (!isNetConnected) {
            DialogErrorMessage.showMessage(this, getString(R.string.msg_network_not_available),
                    2).setActionListener(this);
            return;
        }

        String email = getEmail();
        String password = getPassword();

        Toast toast;

        // The email is checked before the password, so only the first blank field gets a toast and
        // focus.
        if (Resources.isBlankValue(email)) {
            toast = Toast.makeText(this, getString(R.string.msg_enter_email), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            emailEditText.requestFocus();
            return;
        } else if (Resources.isBlankValue(password)) {
            toast = Toast.makeText(this, getString(R.string.msg_enter_pass), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            passwordEditText.requestFocus();
            return;
        }


        authTask = new UserAuthentication(email, password);
        // THREAD_POOL_EXECUTOR runs the task in parallel instead of on AsyncTask's default serial
        // executor. Each attempt creates a new task and stores it in authTask.
        authTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("");
        progressDialog.setMessage(this.getString(R.string.msg_dialog_please_wait));
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(this);
    }

    /**
     * Works when no task exists. It always resets authTask to null and hides the progress dialog
     * if it is showing.
     */
    private void cancelAuthentication() {
        if (authTask != null && !authTask.isCancelled()) {
            authTask.cancel(true);
        }
        authTask = null;
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void applyFonts() {
        // If the font asset fails to load, the result is null and the fields keep their default
        // typeface.
        Typeface typeface = Resources.loadTypefaceFromAsset(this, "fonts/Roboto-Italic.ttf");
        if (typeface != null) {
            emailEditText.setTypeface(typeface);
            passwordEditText.setTypeface(typeface);
        }
    }

    /**
     * Any non-null active network entry counts as available. Its connection state is not examined.
     */
    private boolean isNetworkAvailable() {
        // get detailed info about the available network
        final ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null) {
            return true;
        }
        return false;
    }

    /**
     * Registers the activity as the dialog's action listener, so button actions reach onAction,
     * which ignores them.
     */
    private void showErrorDialog(ActivityLogin context, String errorMessage, int errorFlag) {
        DialogErrorMessage.showMessage(context, errorMessage,
                errorFlag).setActionListener(context);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Only the ACTION_DOWN event of Enter triggers, so one key press starts one attempt
        // instead of two (down and up). Returning false lets the event continue to default
        // handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                attemptLogin();
            }
        }
        return false;
    }
}
