/*
 * Exposes three methods to JavaScript in a WebView: logout, opening the phone dialer and opening a
 * mail composer. Logout runs on an AsyncTask. onPreExecute cancels the task when there is no
 * network. doInBackground clears stored credentials, the session, the cache and the leads.
 * onPostExecute broadcasts a logout action, signs out of Firebase unless the app is in SQL mode,
 * and opens the login screen on a fresh task.
 */
package com.evraro.interfaces;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityLogin;
import com.evraro.autobiz.activities.AppFlowController;
import com.evraro.autobiz.activities.leads.LeadsFirebase;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.autobiz.utils.SharedPrefs;
import com.google.firebase.auth.FirebaseAuth;

public class WebViewJavaScriptInterface {
    private Context context;
    private LogoutProcessor logout;
    /**
     * Dismissed after logout if it is showing; this class never assigns or shows it.
     */
    protected ProgressDialog progressDialog;




    public WebViewJavaScriptInterface(Context context){
        this.context = context;
    }
    /**
     * Page script calls this; each call creates and starts a new LogoutProcessor.
     */
    @JavascriptInterface
    public void LogOutFromApp(){
        logout = new LogoutProcessor();
        logout.execute();
    }
    @JavascriptInterface
    public void DialerFromWeb(long number){
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // Builds a tel: URI with the number between quote characters; ACTION_DIAL only fills in
        // the dialer and places no call.
        intent.setData(Uri.parse("tel:\""+number+"\""));
        context.startActivity(intent);
    }
    @JavascriptInterface
    public void MailFromWeb(String emailID){
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setType("text/plain");
        intent.setData(Uri.parse("mailto:\""+emailID+"\""));
        context.startActivity(intent);
    }
    private class LogoutProcessor extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            //Clear session and preferences
            SharedPrefs.putStringPref(context, SharedPrefs.authenticationDetailsKey, SharedPrefs.usernameKey, null);
            SharedPrefs.putStringPref(context, SharedPrefs.authenticationDetailsKey, SharedPrefs.passwordKey, null);
            // Clears the whole authentication preference group after the username and password
            // entries are nulled.
            SharedPrefs.clearPrefs(context, SharedPrefs.authenticationDetailsKey);
            ApplicationTradingCars.getInstance().clearSession(context);
            ApplicationTradingCars.getInstance().clearCache();
            LeadsFirebase.getInstance().resetLeads();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            final Intent intent = new Intent();
            intent.setAction("com.evraro.autobiz.LOGOUT_ACTION");
            context.sendBroadcast(intent);
            // Firebase sign-out is skipped when the app runs in SQL mode.
            if (!AppFlowController.isSqlMode()) {

                FirebaseAuth.getInstance().signOut();
            }

                // NEW_TASK together with CLEAR_TASK drops the existing back stack, so Back cannot
                // return to the logged-in screens.
                Intent intent1 = new Intent(context, ActivityLogin.class);
                // clear all history
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent1);
            }



        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Cancelling here means doInBackground never runs and onPostExecute is not called, so
            // nothing is cleared and no redirect happens while offline.
            if (!checkInternetConnection())
                cancel(true);
        }
    }
    /**
     * Shows a long toast and returns false when there is no network; otherwise returns true.
     */
    public boolean checkInternetConnection() {
        if (!CommonUtils.isNetworkConnected(context.getApplicationContext())) {
            if (context != null)
                Toast.makeText(context, context.getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

}
