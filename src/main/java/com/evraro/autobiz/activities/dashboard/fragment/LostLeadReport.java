/*
 * Loads per-reason lost-lead counts from a REST endpoint for a date range and rebuilds a table
 * from the JSON reply. onCreateView wires the views. For users where User.isNcd() is false, it
 * shows the date row, fills it with the last month and fetches right away. Otherwise the range
 * comes from the fragment arguments or onDateRangeChanged through applyDateRange. The pickers
 * write into one shared calendar, and isFrom decides which end they change. mFromDateStr and
 * mToDateStr are the shared state that fetchLostLeads sends, and the wait dialog must exist before
 * any fetch.
 */
package com.evraro.autobiz.activities.dashboard.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.R;
import com.evraro.autobiz.User;
import com.evraro.autobiz.restwebservice.RestFulMethods;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.autobiz.utils.HintCustomView;
import com.evraro.autobiz.utils.Resources;
import com.evraro.autobiz.utils.VolleyClass;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Shows the count of lost leads per reason for a selected date range.
 */

public class LostLeadReport extends AutoBizFragment implements View.OnClickListener {
    /**
     * Table that each successful reply clears and refills from scratch.
     */
    private TableLayout tl;
    /**
     * One calendar shared by both pickers, so each picker opens on the date picked last rather
     * than on its own field's date. For example, after picking 01/03 as the from date, the to
     * picker also opens on 01/03.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Parsed end date compared in validateDates; only setDefaultDates and updateSelectedDate
     * assign it, never applyDateRange.
     */
    private Date mToDate;
    /**
     * Set by the field that opened the picker, and read by updateSelectedDate to pick which end of
     * the range to overwrite.
     */
    private boolean isFrom;
    private TextView fromD;
    private TextView toD;
    private TextView btn_apply;
    /**
     * Filled by loadFonts, which runs near the end of onCreateView; until then these are null.
     */
    private Typeface tf_regular;
    private Typeface tf_bold;
    private Typeface tf_semiBold;
    private TextView tv_lost_leads;
    private Date mFromDate;
    private ProgressDialog mWaitDialog;
    private View mRootView;
    /**
     * Range strings in dd/MM/yyyy that fetchLostLeads puts into the request URL; every path that
     * changes the range rewrites them.
     */
    private String mFromDateStr;
    private String mToDateStr;

    /**
     * Range change pushed from outside; it refetches but does not touch the date text fields or
     * the Date fields used by validation.
     */
    @Override
    public void onDateRangeChanged(Date startDate, Date endDate) {
        applyDateRange(startDate, endDate);
    }

    /**
     * Does nothing if either date is null. Otherwise it formats both dates and fetches, or shows a
     * toast when there is no network, leaving the range strings updated but unused.
     */
    private void applyDateRange(Date startDate, Date endDate) {
        if (null != startDate && null != endDate) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            mFromDateStr = sdf.format(startDate);
            mToDateStr = sdf.format(endDate);
            if (CommonUtils.isNetworkConnected(getActivity()))
                fetchLostLeads();
            else
                Toast.makeText(getActivity(), "Network Connection Error !!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Expects arguments to be set, with Date values stored under "start_date" and "end_date"; a
     * missing key gives null and so no fetch.
     */
    private void loadDatesFromArguments() {
        Bundle bundle = getArguments();
        Date startDate = (Date) bundle.getSerializable("start_date");
        Date endDate = (Date) bundle.getSerializable("end_date");
        applyDateRange(startDate, endDate);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        mRootView= inflater.inflate(R.layout.fragment_lost_lead_report, container, false);
        tl = (TableLayout) mRootView.findViewById(R.id.table_response);
        tl.setStretchAllColumns(true);
        fromD = (TextView) mRootView.findViewById(R.id.lFromDate);
        toD = (TextView) mRootView.findViewById(R.id.lToDate);
        btn_apply = (TextView) mRootView.findViewById(R.id.lApply);
        btn_apply.setOnClickListener(this);
        tv_lost_leads = (TextView) mRootView.findViewById(R.id.lost_leads);
        // tf_semiBold is still null at this point, because loadFonts has not run yet; the styling
        // is applied again after loadFonts below.
        tv_lost_leads.setTypeface(tf_semiBold);
        tv_lost_leads.setOnClickListener(this);
        // Must come before setDefaultDates or loadDatesFromArguments, because fetchLostLeads calls
        // show() on this dialog.
        initWaitDialog();
        // One listener serves both date fields; isFrom, set just before the dialog opens, tells it
        // which field the result belongs to.
        final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // DatePicker months are zero-based like Calendar.MONTH, so the value is stored
                // without adjustment.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Picking a date only updates fields; nothing is fetched until the apply button
                // passes validation.
                updateSelectedDate();

            }

        };

        fromD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isFrom = true;
                new DatePickerDialog(getActivity(), dateSetListener,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        toD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isFrom = false;
                new DatePickerDialog(getActivity(), dateSetListener,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        if (!User.isNcd()) {
            mRootView.findViewById(R.id.date_layout).setVisibility(View.VISIBLE);
            // Fills both fields with the last month and starts the first fetch.
            setDefaultDates();
        } else {
            // The date row keeps its layout visibility here, and the range comes only from the
            // arguments.
            loadDatesFromArguments();
        }

        // Runs after a fetch may already be queued. Volley delivers replies on the main thread, so
        // a reply cannot be handled before this method returns and the typefaces are set.
        loadFonts();
        // Looks up the label again and applies the now-loaded semibold typeface that the earlier
        // call could not set.
        tv_lost_leads= (TextView) mRootView.findViewById(R.id.lost_leads);
        tv_lost_leads.setTypeface(tf_semiBold);
        tv_lost_leads.setOnClickListener(this);
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void loadFonts() {
        tf_regular = Resources.loadTypefaceFromAsset(getContext(), "fonts/OpenSans-Regular.ttf");
        tf_bold = Resources.loadTypefaceFromAsset(getContext(), "fonts/OpenSans-Bold.ttf");
        tf_semiBold = Resources.loadTypefaceFromAsset(getContext(), "fonts/OpenSans-Semibold.ttf");
    }

    /**
     * Not cancelable, so only the success or error callbacks of fetchLostLeads close it.
     */
    private void initWaitDialog() {
        mWaitDialog = new ProgressDialog(getActivity());
        mWaitDialog.setTitle("");
        mWaitDialog.setMessage(getString(R.string.msg_dialog_please_wait));
        mWaitDialog.setCancelable(false);
    }

    /**
     * First checks that both text fields are non-empty, then compares the Date fields. Equal
     * timestamps pass, since neither after nor before holds for them.
     */
    private boolean validateDates() {
        if (fromD == null || fromD.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), "Select from date", Toast.LENGTH_SHORT).show();
            return false;
        } else if (toD == null || toD.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), "Select to date", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            if (mFromDate.after(mToDate)) {
                Toast.makeText(getActivity(), "From date should before To date", Toast.LENGTH_SHORT).show();
                return false;
            } else if (mToDate.before(mFromDate)) {
                Toast.makeText(getActivity(), "To date should after From date", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.lApply:
                if (validateDates()) {
                    // fetchLostLeads calls show() again as well; showing an already-showing dialog
                    // keeps it open.
                    mWaitDialog.show();
                    fetchLostLeads();
                }

                break;
            // Pops up the hint anchored to the label, sized to the hint_view width plus 20 pixels,
            // and dismissed by a touch outside it.
            case R.id.lost_leads:
                // Shows the lost lead hint popup
                new HintCustomView(getActivity())
                        .setLayout(R.layout.layout_tip_image_text, getString(R.string.lost_lead_hint))
                        .setBackgroundColor(getActivity().getResources().getColor(R.color.transparent))
                        .setGravity(3)
                        .setAttachedView(tv_lost_leads)
                        .setShowAnimation(600, 0, 1)
                        .setDismissAnimation(600, 1, 0)
                        .setTouchOutsideDismiss(true)
                        .setMatchParent(false)
                        .setDialogWidth(mRootView.findViewById(R.id.hint_view).getWidth() + 20)
                        .setOutsideColor(getActivity().getResources().getColor(R.color.outside_color_trans))
                        .setOnDismissedListener(new HintCustomView.OnEasyDialogDismissed() {
                            @Override
                            public void onDismissed() {
                            }
                        }).setOnShowListener(new HintCustomView.OnEasyDialogShow() {
                    @Override
                    public void onShow() {
                    }
                }).show();
                break;
        }
    }

    /**
     * Sends a GET for the current range strings. On success it rebuilds the table, or shows a
     * no-data row for an empty body. On failure it shows a snackbar. Both paths close the wait
     * dialog unless the fragment is no longer added.
     */
    private void fetchLostLeads() {
        mWaitDialog.show();
        // URL is built from the application key and the two dd/MM/yyyy strings; no extra
        // parameters are passed.
        sendRequest(Request.Method.GET, RestFulMethods.lostLeadDetailsUrl(ApplicationTradingCars.getInstance().getKey(), mFromDateStr, mToDateStr), new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                // A reply that comes after the fragment left its activity (the screen turned or was
                // closed) is dropped: its views and wait dialog went with that activity.
                if (!isAdded())
                    return;
                // A non-empty body is read as a JSON array; Gson fills each element's count, id
                // and value fields by name.
                if (res != null && !TextUtils.isEmpty(res)) {
                    Gson gson = new Gson();
                    LostLeadReportObject[] response = gson.fromJson(res, LostLeadReportObject[].class);
                    // A body of JSON null parses to null, which leaves the old table in place
                    // while the dialog is still dismissed below.
                    if (response != null) {
                        if (tl.getChildCount() > 0)
                            tl.removeAllViews();
                        // Header row, with Reasons added before Count, so reasons form the left
                        // column and counts the right.
                        TableRow tbrow2 = new TableRow(getActivity());
                        TableRow.LayoutParams rowLayoutParams2 = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT);
                        tbrow2.setLayoutParams(rowLayoutParams2);
                        TextView tv1 = new TextView(getActivity());
                        tv1.setTextColor(Color.BLACK);
                        tv1.setText("Count");

                        tv1.setTextSize(15);
                        tv1.setTypeface(tf_semiBold);
                        tv1.setPadding(CommonUtils.dpToPx(getActivity(), 15), CommonUtils.dpToPx(getActivity(), 15),
                                CommonUtils.dpToPx(getActivity(), 10), CommonUtils.dpToPx(getActivity(), 15));

                        TextView tv2 = new TextView(getActivity());
                        tv2.setTextColor(Color.BLACK);
                        tv2.setText("Reasons");
                        tv2.setTextSize(15);
                        tv2.setTypeface(tf_semiBold);
                        tv2.setPadding(CommonUtils.dpToPx(getActivity(), 15), CommonUtils.dpToPx(getActivity(), 15),
                                CommonUtils.dpToPx(getActivity(), 15), CommonUtils.dpToPx(getActivity(), 15));
                        tv1.setGravity(Gravity.CENTER_HORIZONTAL);

                        tbrow2.addView(tv2);
                        tbrow2.addView(tv1);
                        tl.addView(tbrow2);

                        // One-dp full-width divider between the header and the data rows.
                        View line = new View(getActivity());
                        line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(getActivity(), 1)));
                        line.setBackgroundColor(getResources().getColor(R.color.et_hint));
                        tl.addView(line);

                        // One row per array element, with the reason text first and its count
                        // second, to match the header order. An empty array leaves only the header
                        // and divider.
                        for (int i = 0; i < response.length; i++) {
                            TableRow tbrow = new TableRow(getContext());
                            TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT);
                            layoutParams.gravity = Gravity.END;
                            tbrow.setLayoutParams(layoutParams);
                            TextView tv0 = new TextView(getContext());
                            tv0.setTextColor(Color.BLACK);
                            tv0.setPadding(CommonUtils.dpToPx(getActivity(), 15), CommonUtils.dpToPx(getActivity(), 15),
                                    CommonUtils.dpToPx(getActivity(), 10), CommonUtils.dpToPx(getActivity(), 15));
                            tv0.setTypeface(tf_semiBold);
                            tv0.setText(Integer.toString(response[i].getCount()));
                            tv0.setGravity(Gravity.CENTER_HORIZONTAL);
                            TextView tv = new TextView(getContext());
                            tv.setTextColor(Color.BLACK);
                            tv.setPadding(CommonUtils.dpToPx(getActivity(), 15), CommonUtils.dpToPx(getActivity(), 15),
                                    CommonUtils.dpToPx(getActivity(), 15), CommonUtils.dpToPx(getActivity(), 15));
                            tv.setTypeface(tf_regular);
                            tv.setText(response[i].getValue());
                            Log.d("Length", "" + tv.getText().length());
                            // Reasons longer than 30 characters are capped at two lines; shorter
                            // ones keep default wrapping.
                            if (tv.getText().length() > 30) {
                                tv.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                                tv.setMaxLines(2);
                            }
                            tbrow.addView(tv);
                            tbrow.addView(tv0);
                            tl.addView(tbrow);
                            View line1 = new View(getActivity());
                            TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, CommonUtils.dpToPx(getActivity(), 1));
                            params.setMargins(CommonUtils.dpToPx(getActivity(), 10), 0, CommonUtils.dpToPx(getActivity(), 10), 0);
                            line1.setLayoutParams(params);
                            line1.setBackgroundColor(getResources().getColor(R.color.et_hint));
                            // Dividers go only between rows: three reasons get two dividers and
                            // none after the last.
                            if (i < response.length - 1)
                                tl.addView(line1);
                        }
                    }
                } else {
                    // Empty or null body: the old table is cleared and replaced with a single row
                    // in which the message sits in the middle of two empty padded cells.
                    if(tl.getChildCount()>0){
                        tl.removeAllViews();
                    }

                    TableRow tbrow1 = new TableRow(getActivity());
                    TextView tv0 = new TextView(getActivity());
                    tv0.setTextColor(Color.BLACK);
                    TextView tv1 = new TextView(getActivity());
                    tv1.setTextColor(Color.BLACK);
                    TextView tv2 = new TextView(getActivity());
                    tv2.setText("No Data Available for given date range");
                    if (tv2.getText().length() > 30) {
                        tv2.setSingleLine(false);
                    }
                    tv2.setPadding(10, 10, 10, 10);
                    tv0.setPadding(10, 10, 10, 10);
                    tv1.setPadding(10, 10, 10, 10);
                    tv2.setTextColor(Color.BLACK);
                    tv0.setTypeface(tf_regular);
                    tv2.setTypeface(tf_regular);
                    tv1.setTypeface(tf_regular);
                    tbrow1.addView(tv0);
                    tbrow1.addView(tv2);
                    tbrow1.addView(tv1);
                    tl.addView(tbrow1);
                }
                // Both the data branch and the empty branch reach this dismiss.
                if (null != mWaitDialog && mWaitDialog.isShowing())
                    mWaitDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same guard as for success, since the views and dialog may belong to an activity
                // that is gone.
                if (!isAdded())
                    return;
                mWaitDialog.dismiss();
                String msg = CommonUtils.getErrorMessage(error);
                // The message comes from CommonUtils.getErrorMessage for the Volley error and
                // shows on the root view.
                Snackbar.make(mRootView, msg, Snackbar.LENGTH_LONG).show();
            }
        }, null

        );
    }

    /**
     * Default range is one month back from now, both carrying the current time of day. For
     * example, 15/06 gives 15/05; Calendar clamps short months, so 31/03 gives the last day of
     * February.
     */
    private void setDefaultDates() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar c = Calendar.getInstance();
        mToDate = new Date();
        c.setTime(mToDate);
        c.add(Calendar.MONTH, -1);
        mFromDate = c.getTime();
        fromD.setText(sdf.format(mFromDate));
        toD.setText(sdf.format(mToDate));
        mFromDateStr = sdf.format(mFromDate);
        mToDateStr = sdf.format(mToDate);
        fetchLostLeads();//Required to fetch data for default date range
    }
    /**
     * Copies the shared calendar into the chosen end's text field, Date field and request string,
     * so validation and fetch both see the pick.
     */
    private void updateSelectedDate() {

        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        if (isFrom) {
            this.fromD.setText(format.format(calendar.getTime()).trim());
            mFromDate = calendar.getTime();
            mFromDateStr = format.format(calendar.getTime()).trim();
        } else {
            this.toD.setText(format.format(calendar.getTime()).trim());
            mToDate = calendar.getTime();
            mToDateStr = format.format(calendar.getTime()).trim();

        }

    }

    /**
     * Wraps VolleyClass and queues the request at once; the listeners are raw types, and
     * fetchLostLeads passes null params.
     */
    void sendRequest(int method, String url, Response.Listener successListener, Response.ErrorListener errorListener, HashMap<String, String> params) {
        new VolleyClass(method, url, successListener, errorListener, params, null).addToRequestQueue();
    }

    /**
     * Gson target for one array element. Field names must match the JSON keys count, id and value;
     * id is never read, and a missing count stays 0.
     */
    private class LostLeadReportObject {

        private int count;
        private int id;

        public int getCount() {
            return count;
        }

        public String getValue() {
            return value;
        }

        private String value;
    }
}
