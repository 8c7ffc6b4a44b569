/*
 * Collects enquiry filter values (free text, lead status, lead priority and a from/to date range)
 * and hands them back to the caller as intent extras. On launch, a HashMap stored under the
 * class's simple name is read and its values are written into the views. Status and priority are
 * picked through DialogSpinnerOptions, which reports back to onDialogCodeResult using the opening
 * view's id as request id. Dates are picked through the activity's managed dialogs 1932 and 1934,
 * whose listeners write into fromCal or toCal and into the date labels. Submit builds the result
 * intent in putFilterExtras and finishes with RESULT_OK.
 */
package com.evraro.autobiz.activities.enquiry;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.stocks.DialogSpinnerOptions;
import com.evraro.autobiz.utils.AutobizActivity;
import com.evraro.autobiz.utils.Resources;
import com.evraro.interfaces.OnDialogResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class ActivityEnquiryFilter extends AutobizActivity implements
        View.OnClickListener, OnDialogResult {
    private static final String TAG = ActivityEnquiryFilter.class.getSimpleName();
    /**
     * One pattern for the date labels, the incoming filter values and the parsing in
     * populateFilters, so all three must use this format.
     */
    private static final String sdformat = "dd/MM/yyyy";
    /**
     * Created lazily in onCreateDialog or populateFilters; each keeps the last date set, so a
     * picker reopens on it.
     */
    private Calendar fromCal, toCal;
    private DatePickerDialog mDateDialog;
    private TextView tvLeadStatus, tvLeadPriority, tvFDateText, tvTDateText;
    private EditText mainTextBar;
    HashMap<String, Object> filterParams;
    /**
     * fromCal is non-null here because onCreateDialog creates it before building the dialog that
     * calls this.
     */
    DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            fromCal.set(Calendar.YEAR, year);
            fromCal.set(Calendar.MONTH, monthOfYear);
            fromCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // The label then holds the date in the dd/MM/yyyy pattern, and putFilterExtras sends
            // that text unchanged.
            SimpleDateFormat sdf = new SimpleDateFormat(sdformat);
            tvFDateText.setText(sdf.format(fromCal.getTime()));

        }
    };
    DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            toCal.set(Calendar.YEAR, year);
            toCal.set(Calendar.MONTH, monthOfYear);
            toCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            SimpleDateFormat sdf = new SimpleDateFormat(sdformat);
            tvTDateText.setText(sdf.format(toCal.getTime()));

        }
    };

    /**
     * Loads the options from the string array and shows the chooser with curIndex preselected; the
     * pick comes back through onDialogCodeResult under spnrRequestId.
     */
    private void showSpinnerDialog(int spnrRequestId, int resourceId, int titleId, int curIndex) {
        String[] items = getResources().getStringArray(resourceId);
        DialogSpinnerOptions dialogSpinnerOptions = new DialogSpinnerOptions(this, items, spnrRequestId, getString(titleId),
                curIndex, this);
        dialogSpinnerOptions.show();
    }

    /**
     * Only CustomerName, LeadStatus, FromDate and ToDate are read back into the views.
     */
    private void populateFilters(HashMap<String, Object> params) {
        if (params == null)
            return;

        if (params.containsKey("CustomerName") && params.get("CustomerName") != null)
            mainTextBar.setText((String) params.get("CustomerName"));

        if (params.containsKey("LeadStatus") && params.get("LeadStatus") != null)
            tvLeadStatus.setText((String) params.get("LeadStatus"));


        if (params.containsKey("FromDate") && params.get("FromDate") != null) {
            tvFDateText.setText((String) params.get("FromDate"));
            try {
                if (fromCal == null)
                    fromCal = Calendar.getInstance();
                // Parsing into the calendar makes the date picker open on the restored date. If
                // the text does not parse, the label still shows it and the calendar keeps its
                // earlier or current time.
                fromCal.setTime(new SimpleDateFormat(sdformat).parse((String) params.get("FromDate")));
            } catch (ParseException e) {
            }
        }

        if (params.containsKey("ToDate") && params.get("ToDate") != null) {
            tvTDateText.setText((String) params.get("ToDate"));
            try {
                if (toCal == null)
                    toCal = Calendar.getInstance();
                toCal.setTime(new SimpleDateFormat(sdformat).parse((String) params.get("ToDate")));
            } catch (ParseException e) {
            }

        }

    }

    /**
     * Null or empty input is never a phone number; otherwise the whole text must match the
     * platform PHONE pattern.
     */
    private static boolean isPhoneNumber(CharSequence target) {
        if (target == null || TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.PHONE.matcher(target).matches();
        }
    }

    /**
     * Every call sets FromDate, ToDate and LeadStatus, using an empty string for any that count as
     * unset.
     */
    private void putFilterExtras(Intent data) {
        String fromDate = "" + tvFDateText.getText();
        String fromText = getString(R.string.enq_filter_from_date);
        String toText = getString(R.string.enq_filter_to_date);
        String fromLeadStatus = getString(R.string.enq_filter_from_lead_status);
        String fromLeadType = getString(R.string.enq_filter_from_lead_type);

        // A date label still showing its placeholder text, or shorter than two characters, counts
        // as unset.
        if (fromDate != null && fromDate.length() > 1 && !fromText.equals(fromDate)) {
            data.putExtra("FromDate", fromDate);

        } else
            data.putExtra("FromDate", "");

        String toDate = "" + tvTDateText.getText();
        if (toDate != null && toDate.length() > 1 && !toText.equals(toDate)) {
            data.putExtra("ToDate", toDate);
        } else
            data.putExtra("ToDate", "");

        String leadstatus = "" + tvLeadStatus.getText();
        // Lead status is sent unless it is empty or equals the enq_filter_from_lead_type string.
        if (leadstatus != null && leadstatus.length() > 0 && !fromLeadType.equals(leadstatus)) {
            data.putExtra("LeadStatus", leadstatus);
        } else
            data.putExtra("LeadStatus", "");

        String mainText = "" + mainTextBar.getText();
        if (mainText != null && mainText.length() > 0) {

            // The text goes to exactly one key, tried in the order phone, email, name. For
            // example, a plain run of digits becomes CustomerMobile, text with an @ and a domain
            // becomes CustomerEmail, and anything else becomes CustomerName.
            if (isPhoneNumber(mainText))
                data.putExtra("CustomerMobile", mainText);
            else if (isEmailAddress(mainText))
                data.putExtra("CustomerEmail", mainText);
            else
                data.putExtra("CustomerName", mainText);

        } else {
            // All three keys are set only in the empty case; with text present, the two unused
            // keys are left out of the intent.
            data.putExtra("CustomerMobile", "");
            data.putExtra("CustomerEmail", "");
            data.putExtra("CustomerName", "");

        }

    }

    private static boolean isEmailAddress(String target) {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }


    /**
     * Finds where the current status text sits in R.array.leadstatus, so the status chooser can
     * preselect that entry.
     */
    private int clearCurrentActivity() {
        int index = Resources.indexOfResourceString(this, R.array.leadstatus, tvLeadStatus.getText().toString().trim());

        return index;
    }

    /**
     * Same lookup for the priority text in R.array.leadpriority.
     */
    private int getLeadPriorityIndex() {
        int index = Resources.indexOfResourceString(this, R.array.leadpriority, tvLeadPriority.getText().toString().trim());

        return index;
    }

    private void bindViews() {
        ((RelativeLayout) findViewById(R.id.rlLeadType)).setOnClickListener(this);
        tvLeadStatus = (TextView) findViewById(R.id.tvLeadStatusText);
        tvLeadStatus.setOnClickListener(this);
        tvLeadPriority = (TextView) findViewById(R.id.tvLeadPriority);
        tvLeadPriority.setOnClickListener(this);
        ((ImageButton) findViewById(R.id.ibBackArrow)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.ibCancel)).setOnClickListener(this);
        ((Button) findViewById(R.id.btFilterSubmit)).setOnClickListener(this);
        tvFDateText = (TextView) findViewById(R.id.tvFromText);
        tvFDateText.setOnClickListener(this);
        tvTDateText = (TextView) findViewById(R.id.tvToText);
        tvTDateText.setOnClickListener(this);
        mainTextBar = (EditText) findViewById(R.id.etMainFilter);

    }


    @Override
    public void onDialogTextResult(int requestId, String result) {

    }

    /**
     * requestId is the id of the view that opened the chooser. A negative result leaves the label
     * unchanged; any other result indexes the same array that was shown.
     */
    @Override
    public void onDialogCodeResult(int requestId, int result) {
        if (R.id.tvLeadStatusText == requestId) {
            if (result >= 0) {
                String[] items = getResources().getStringArray(R.array.leadstatus);
                this.tvLeadStatus.setText(items[result]);
            }
        }
        if (R.id.tvLeadPriority == requestId) {
            if (result >= 0) {
                String[] items = getResources().getStringArray(R.array.leadpriority);
                this.tvLeadPriority.setText(items[result]);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ibBackArrow) {
            finish();
        } else if (view.getId() == R.id.ibCancel) {
            // Resets the form by inflating the layout again and rebinding, which replaces every
            // view field. fromCal, toCal and any date dialogs already created through showDialog
            // are kept, so the pickers reopen on the earlier dates.
            setContentView(R.layout.activity_enquiry_filter);
            bindViews();

        } else if (view.getId() == R.id.tvFromText) {
            // Managed dialog id matched in onCreateDialog; the activity builds the dialog on first
            // use and reuses it afterwards.
            showDialog(1932);
        } else if (view.getId() == R.id.tvToText) {
            showDialog(1934);
        } else if (view.getId() == R.id.tvLeadStatusText) {
            int curIndex = clearCurrentActivity();
            showSpinnerDialog(R.id.tvLeadStatusText, R.array.leadstatus, R.string.enq_filter_from_lead_status, curIndex);
        } else if (view.getId() == R.id.tvLeadPriority) {
            int curIndex = getLeadPriorityIndex();
            showSpinnerDialog(R.id.tvLeadPriority, R.array.leadpriority, R.string.enq_filter_from_lead_type, curIndex);
        } else if (view.getId() == R.id.btFilterSubmit) {
            Intent data = new Intent();
            putFilterExtras(data);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_enquiry_filter);
        bindViews();
        Intent data = getIntent();
        if (data != null) {
            // The incoming filters are read from the extra keyed by TAG, the class's simple name.
            filterParams = (HashMap<String, Object>) data.getSerializableExtra(TAG);
            if (filterParams != null && filterParams.size() > 0)
                populateFilters(filterParams);
        }
    }


    @Override
    protected Dialog onCreateDialog(int id) {
        // Each date dialog opens on its calendar, which is created with the current date if none
        // exists yet; any other id yields no dialog.
        DatePickerDialog mDialog = null;
        if (id == 1932) {
            if (fromCal == null)
                fromCal = Calendar.getInstance();
            mDialog = new DatePickerDialog(this, fromDateListener, fromCal.get(Calendar.YEAR),
                    fromCal.get(Calendar.MONTH), fromCal.get(Calendar.DAY_OF_MONTH));
        } else if (id == 1934) {
            if (toCal == null)
                toCal = Calendar.getInstance();
            mDialog = new DatePickerDialog(this, toDateListener, toCal.get(Calendar.YEAR),
                    toCal.get(Calendar.MONTH), toCal.get(Calendar.DAY_OF_MONTH));
        } else
            return null;

        return mDialog;
    }

}
