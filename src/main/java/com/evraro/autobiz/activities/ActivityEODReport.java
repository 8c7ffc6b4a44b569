/*
 * Shows an end-of-day report passed as a serializable HashMap under "eod_rep": its htmlContent
 * goes into a WebView, and PageHeading and AlertDate fill the title and date views. Views are
 * bound before the map is read, and the screen closes itself if the map is missing.
 */
package com.evraro.autobiz.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evraro.autobiz.R;
import com.evraro.autobiz.utils.AutobizActivity;
import com.evraro.autobiz.utils.Resources;

import java.util.HashMap;

public class ActivityEODReport extends AutobizActivity implements View.OnClickListener {

    private static final String TAG = ActivityEODReport.class.getSimpleName();
    private WebView eodWebView;

    /**
     * Sets the date text; each asset font is applied only when it loads.
     */
    private void showReportDate(String alertDate) {

        TextView tvEOdDate = (TextView) findViewById(R.id.tvEodDate);
        if (tvEOdDate != null) {
            tvEOdDate.setText("Report Date: " + alertDate);
            Typeface eodTypeface = Resources.loadTypefaceFromAsset(this, "fonts/Roboto-Medium.ttf");
            if (eodTypeface != null) {
                tvEOdDate.setTypeface(eodTypeface);
            }
            Typeface tvTitleTypeface = Resources.loadTypefaceFromAsset(this, "fonts/Roboto-Light.ttf");
            if (tvTitleTypeface != null) {
                ((TextView) findViewById(R.id.tvTitle)).setTypeface(tvTitleTypeface);
            }
        }
    }

    private void setHeading(String heading) {

        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        if (tvTitle != null) {
            tvTitle.setText(heading);
        }
    }

    /**
     * Binds the WebView and back button; must run before the report is loaded because onCreate
     * uses eodWebView.
     */
    private void clearCurrentActivity() {

        eodWebView = (WebView) findViewById(R.id.eodWebView);
        ImageButton ibBackArrow = (ImageButton) findViewById(R.id.ibBackArrow);
        ibBackArrow.setOnClickListener(this);
    }

    public void onClick(View view) {

        if (view.getId() == R.id.ibBackArrow) {
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eod_report);

        clearCurrentActivity();
        if (getIntent() != null) {

            HashMap<String, String> hmEodMsg = (HashMap<String, String>) getIntent().getSerializableExtra("eod_rep");
            if (hmEodMsg != null) {
                // HTML is loaded with an empty base URL and UTF-8 encoding.
                eodWebView.loadDataWithBaseURL("", hmEodMsg.get("htmlContent"), "text/html", "UTF-8", "");
                setHeading(hmEodMsg.get("PageHeading"));
                showReportDate(hmEodMsg.get("AlertDate"));
            } else {
                this.finish();
            }
        }
    }
}
