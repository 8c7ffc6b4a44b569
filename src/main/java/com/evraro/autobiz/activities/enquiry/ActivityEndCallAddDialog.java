/*
 * Shows a set of options after a call ends and lets the user decide whether that number should be
 * ignored. onCreate reads the number from the launching intent, binds views and listeners, applies
 * fonts and then restores the checkbox states. That order matters because the font and sync steps
 * use fields that bindViews assigns. The all-calls checkbox writes its state straight to shared
 * preferences. The this-call checkbox only flips isNumberIgnored, which saveIgnoredNumber reads
 * when an option, Cancel or Back is used.
 */
package com.evraro.autobiz.activities.enquiry;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evraro.autobiz.R;
import com.evraro.autobiz.utils.AutobizActivity;
import com.evraro.autobiz.utils.Resources;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.localdatautils.LocalDBCache;

public class ActivityEndCallAddDialog extends AutobizActivity implements View.OnClickListener {
    private final String TAG = ActivityEndCallAddDialog.class.getSimpleName();
    private TextView tvUCBuyerBox, tvNCBuyer,tvUCSeller;
    private CheckBox cbIgnoreCall, cbIgnoreThisCall;
    private String number;
    /**
     * Holds the inverse of the this-call checkbox, so it stays false until the user unchecks that
     * box.
     */
    private boolean isNumberIgnored = false;


    /**
     * Restores the all-calls box from preferences, treating a missing value as checked; if this
     * changes the box, its listener fires and writes the same value back.
     */
    private void syncIgnoreCallState() {
        if (SharedPrefs.getBooleanPref(this, SharedPrefs.authenticationDetailsKey, SharedPrefs.KEY_IGNORE_ALL_CALLS, true)) {
            cbIgnoreCall.setChecked(true);
        } else {
            cbIgnoreCall.setChecked(false);
        }

        // The this-call box always starts checked, so isNumberIgnored starts false and nothing is
        // stored unless the user clears it.
        cbIgnoreThisCall.setChecked(true);
    }

    private void bindViews() {
        ((TextView) findViewById(R.id.tvAddExisting)).setOnClickListener(this);
        ((Button) findViewById(R.id.btDialogCallOptionCancel)).setOnClickListener(this);

        tvNCBuyer = ((TextView) findViewById(R.id.tvNCBuyer));
        tvNCBuyer.setOnClickListener(this);
        tvUCBuyerBox = ((TextView) findViewById(R.id.tvUCBuyerBox));
        tvUCBuyerBox.setOnClickListener(this);
        tvUCSeller = ((TextView) findViewById(R.id.tvUCSeller));
        tvUCSeller.setOnClickListener(this);
        cbIgnoreCall = (CheckBox) findViewById(R.id.cbignoreAllcalls);
        cbIgnoreCall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    SharedPrefs.putBooleanPref(ActivityEndCallAddDialog.this, SharedPrefs.authenticationDetailsKey, SharedPrefs.KEY_IGNORE_ALL_CALLS, true);
                else
                    SharedPrefs.putBooleanPref(ActivityEndCallAddDialog.this, SharedPrefs.authenticationDetailsKey, SharedPrefs.KEY_IGNORE_ALL_CALLS, false);

            }
        });

        cbIgnoreThisCall = (CheckBox) findViewById(R.id.cbignorecall);
        cbIgnoreThisCall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Inverted on purpose: checked gives false, so unchecking is what makes
                // saveIgnoredNumber store the number.
                isNumberIgnored = !b;
            }
        });
    }

    private void saveIgnoredNumber() {
        // Passes the current number, which is null if the intent carried no such extra, to the
        // ignore-call cache.
        if (isNumberIgnored)
            LocalDBCache.getIgnoreCallCacheManager().addIgnoredCall(this, number);

    }

    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, so the choice is still recorded when the screen is
        // left this way.
        saveIgnoredNumber();
        this.finish();
    }

    @Override
    public void onClick(View view) {
        // All five options record the ignore choice. Only Cancel closes the activity.
        if (view.getId() == R.id.btDialogCallOptionCancel || view.getId() == R.id.tvUCBuyerBox || view.getId() == R.id.tvUCSeller ||
                view.getId() == R.id.tvNCBuyer || view.getId()==R.id.tvAddExisting) {
            // Each tap calls this again, so repeated taps can hand the same number to the cache
            // more than once.
            saveIgnoredNumber();
        }
        if (view.getId() == R.id.btDialogCallOptionCancel)
            finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_call_end_options);
        if (getIntent() != null) {
            // getStringExtra returns null when the launcher did not supply this key.
            setNumber(getIntent().getStringExtra("enqaddcallendnumber"));
        }
        // Must come before the next two calls, since both use the checkbox fields assigned here.
        bindViews();
        clearCurrentActivity();
        syncIgnoreCallState();

    }

    // Applies the bold condensed font to the dialog's texts and checkboxes
    protected void clearCurrentActivity() {
        Typeface bold_cn = Resources.loadTypefaceFromAsset(this, "fonts/Roboto-BoldCondensed.ttf");
        // If the font cannot be loaded, nothing is changed and the default typefaces stay.
        if (bold_cn != null) {
            ((TextView) findViewById(R.id.tvAddExisting)).setTypeface(bold_cn);
            ((TextView) findViewById(R.id.tvTitle)).setTypeface(bold_cn);
            ((Button) findViewById(R.id.btDialogCallOptionCancel)).setTypeface(bold_cn);

            ((TextView) findViewById(R.id.tvNCBuyer)).setTypeface(bold_cn);
            ((TextView) findViewById(R.id.tvUCBuyerBox)).setTypeface(bold_cn);
            ((TextView) findViewById(R.id.tvUCSeller)).setTypeface(bold_cn);
            cbIgnoreThisCall.setTypeface(bold_cn);
            cbIgnoreCall.setTypeface(bold_cn);
        }
    }
}
