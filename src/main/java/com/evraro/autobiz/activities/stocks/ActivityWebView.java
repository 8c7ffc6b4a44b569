/*
 * Loads the address passed in the stockurl extra into a WebView with JavaScript enabled. A
 * non-cancelable wait dialog shows while each page loads, and a toast shows the error text when a
 * load fails. clearCurrentActivity must run before any page starts, because the client callbacks
 * use mWaitDialog directly.
 */
package com.evraro.autobiz.activities.stocks;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import com.evraro.autobiz.R;
import com.evraro.autobiz.utils.AutobizActivity;

public class ActivityWebView extends AutobizActivity implements
		View.OnClickListener {

	private static final String TAG = ActivityWebView.class.getSimpleName();
	private WebView webView;
	private ProgressDialog mWaitDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String url = getIntent().getStringExtra("stockurl");

		setContentView(R.layout.activity_web_view);

		clearCurrentActivity();

		webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);

		webView.loadUrl(url);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Shown for each page that starts loading and dismissed in onPageFinished.
				mWaitDialog.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mWaitDialog.dismiss();
				view.getUrl();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Toast.makeText(getBaseContext(), description,
						Toast.LENGTH_SHORT).show();
			}
		});

		ImageButton backButton = (ImageButton) findViewById(R.id.ibBackArrow);
		backButton.setOnClickListener(this);
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}
	}

	private void clearCurrentActivity() {
		mWaitDialog = new ProgressDialog(this);
		mWaitDialog.setTitle("");
		mWaitDialog
				.setMessage(getString(R.string.msg_dialog_please_wait));
		// Not cancelable, so it closes only through onPageFinished or onDestroy.
		mWaitDialog.setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ibBackArrow) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing it here stops the dialog's window from outliving the activity.
		if (mWaitDialog != null && mWaitDialog.isShowing()) {
			mWaitDialog.dismiss();
		}
		super.onDestroy();
	}
}
