/*
 * Shows a portal page in a WebView, signs in by running a script built from stored credentials,
 * and switches between a progress layout, the web view and a no-internet panel as pages load.
 * onCreateView finds the progress layout and builds the login script before calling
 * setupWebViewClient, which sets up the web view through initWebView and installs a client. The
 * client's callbacks share currentUrl and landingUrl and decide which views are visible. Tapping
 * the no-internet panel repeats the whole setup when a connection check passes.
 */
package com.evraro.autobiz.fragments;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.R;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.interfaces.WebViewJavaScriptInterface;

import org.json.JSONObject;

public class AdvantageOfflineFragment extends AutoBizFragment implements View.OnClickListener {
    public String currentUrl;
    public String landingUrl;
    private WebView myWebView;
    private LinearLayout pbarlayout;
    private LinearLayout noInternetLayout;
    private ProgressDialog mDialog;
    private View mRootView;
    private String checkLoginUrl;
    /**
     * Reads the saved username and password. String.valueOf turns a missing (null) value into the
     * text "null". The result is a javascript: call of CheckLogin with the two quoted values, and
     * it is evaluated on the login page.
     */
    private void buildCheckLoginUrl() {
        String uName = SharedPrefs.getStringPref(getContext(), SharedPrefs.authenticationDetailsKey, SharedPrefs.usernameKey, null);
        String pass = SharedPrefs.getStringPref(getContext(), SharedPrefs.authenticationDetailsKey, SharedPrefs.passwordKey, null);
        // quote() escapes the values so they stay inside the script's string literals
        checkLoginUrl = "javascript:CheckLogin(" + JSONObject.quote(String.valueOf(uName)) + "," + JSONObject.quote(String.valueOf(pass)) + ");";
    }
    /**
     * Looks up the web view and the no-internet panel and hides the panel, so a retry starts with
     * it hidden. It then enables JavaScript, starts loading the fixed authenticated page, exposes
     * WebViewJavaScriptInterface to page scripts under the name "app", and appends "nativeApp" to
     * the default user agent.
     */
    private void initWebView() {
            myWebView =  mRootView.findViewById(R.id.advantage_web);

            noInternetLayout = mRootView.findViewById(R.id.nointernet_layout);
            noInternetLayout.setOnClickListener(this);
            noInternetLayout.setVisibility(View.GONE);
            myWebView.getSettings().setJavaScriptEnabled(true);
            myWebView.getSettings().setAppCacheEnabled(false);
            myWebView.loadUrl("https://www.dealerportal.example/?isauthenticated=true");
            myWebView.addJavascriptInterface(new WebViewJavaScriptInterface(getContext()), "app");
            WebSettings webSettings = myWebView.getSettings();
            String customUserAgentString = webSettings.getUserAgentString() + "nativeApp";
            webSettings.setUserAgentString(customUserAgentString);
    }
    /**
     * The dialog is shown only when it exists and is not already showing, so repeated calls during
     * one load do not show it twice.
     */
    protected void showProgress() {
        pbarlayout.setVisibility(View.VISIBLE);
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }
    protected void hideProgress() {
        pbarlayout.setVisibility(View.GONE);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
    /**
     * Runs on first creation and again on each retry. Every call repeats initWebView, which
     * reloads the page, and replaces the previous client.
     */
    public void setupWebViewClient() {
        initWebView();
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                currentUrl = view.getUrl();
                // The login script runs only on the authenticated landing page. evaluateJavascript
                // exists only from API 19, so older devices skip the call, and the returned value
                // is ignored.
                if (currentUrl.equals("https://www.dealerportal.example/?isauthenticated=true")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        view.evaluateJavascript(checkLoginUrl, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {

                            }
                        });
                    }
                }
                // While online, the login page itself stays hidden and the progress layout stays
                // up until a later page finishes. The first other page to finish ends the
                // progress, reveals the web view and is kept as landingUrl.
                if (getContext() != null && checkInternetConnection()) {
                    if (currentUrl.equals("https://www.dealerportal.example/?isauthenticated=true")) {
                        myWebView.setVisibility(View.GONE);
                    } else {
                        hideProgress();
                        if (landingUrl == null)
                            landingUrl = view.getUrl();
                        myWebView.setVisibility(View.VISIBLE);
                    }
                }
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                currentUrl = view.getUrl();
                // Only a load of the login page brings up the progress layout and hides the web
                // view. Later page starts leave the current view as it is.
                if (currentUrl.equals("https://www.dealerportal.example/?isauthenticated=true")) {
                    showProgress();
                    myWebView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                myWebView.setVisibility(View.GONE);
                noInternetLayout.setVisibility(View.VISIBLE);
            }
        });
    }
    @Override
    public void onClick(View view) {
        // A retry happens only when a connection check passes; otherwise the tap does nothing and
        // the panel stays visible.
        if (view.getId() == R.id.nointernet_layout) {
                if(checkInternetConnection()) {
                    Toast.makeText(getContext(),"working",Toast.LENGTH_LONG).show();
                    setupWebViewClient();
                }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_advantage_offline, container, false);
        // The progress layout must be found before setup, because the client's callbacks show and
        // hide it. The script is built before setup so checkLoginUrl is ready when the first page
        // finishes.
        pbarlayout = mRootView.findViewById(R.id.pbarlayout);
        buildCheckLoginUrl();
        setupWebViewClient();
        return mRootView;
    }
}
