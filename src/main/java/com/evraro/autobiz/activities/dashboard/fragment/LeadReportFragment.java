package com.evraro.autobiz.activities.dashboard.fragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.evraro.autobiz.activities.dashboard.LeadReportResponse;
import com.evraro.autobiz.restwebservice.RestFulMethods;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.autobiz.utils.VolleyClass;
import com.evraro.json.Parser;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Report page with the lead counts (GetLeadReportCounts) for the date range in its arguments,
 * one row per count, fetched again whenever the range changes.
 */
public class LeadReportFragment extends AutoBizFragment {
    private View mRootView;
    private TableLayout tl;
    private ProgressDialog mWaitDialog;
    private String mFromDateStr;
    private String mToDateStr;

    @Override
    public void onDateRangeChanged(Date startDate, Date endDate) {
        applyDateRange(startDate, endDate);
    }

    private void applyDateRange(Date startDate, Date endDate) {
        if (null != startDate && null != endDate) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            mFromDateStr = sdf.format(startDate);
            mToDateStr = sdf.format(endDate);
            if (CommonUtils.isNetworkConnected(getActivity()))
                fetchLeadReport();
            else
                Toast.makeText(getActivity(), "Network Connection Error !!!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_lead_report, container, false);
        tl = (TableLayout) mRootView.findViewById(R.id.table_lead_report);
        tl.setStretchAllColumns(true);
        mWaitDialog = new ProgressDialog(getActivity());
        mWaitDialog.setTitle("");
        mWaitDialog.setMessage(getString(R.string.msg_dialog_please_wait));
        mWaitDialog.setCancelable(false);
        Bundle bundle = getArguments();
        // with no range given (the date filter is for new-car dealers), the last month, as LostLeadReport
        Calendar monthBack = Calendar.getInstance();
        monthBack.add(Calendar.MONTH, -1);
        Date start = (Date) bundle.getSerializable("start_date"), end = (Date) bundle.getSerializable("end_date");
        applyDateRange(start != null ? start : monthBack.getTime(), end != null ? end : new Date());
        return mRootView;
    }

    private void fetchLeadReport() {
        mWaitDialog.show();
        String url = RestFulMethods.leadReportCountsUrl(ApplicationTradingCars.getInstance().getKey(), mFromDateStr, mToDateStr, "3");
        new VolleyClass(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                // A reply that comes after the fragment left its activity is dropped: its views and
                // wait dialog went with that activity.
                if (!isAdded())
                    return;
                if (res != null && !TextUtils.isEmpty(res))
                    showCounts(Parser.parseLeadReport(res));
                if (mWaitDialog.isShowing())
                    mWaitDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded())
                    return;
                mWaitDialog.dismiss();
                Snackbar.make(mRootView, CommonUtils.getErrorMessage(error), Snackbar.LENGTH_LONG).show();
            }
        }, null, null).addToRequestQueue();
    }

    private void showCounts(LeadReportResponse report) {
        tl.removeAllViews();
        addRow("Total Leads", report.getTotalLeads());
        addRow("Fresh Leads", report.getFreshLeads());
        addRow("Active Leads", report.getActiveLeads());
        addRow("Hot", report.getHotLeads());
        addRow("Warm", report.getWarmLeads());
        addRow("Normal", report.getNormalLeads());
        addRow("Eagerness Not Set", report.getEagLeads());
        addRow("Pending First Call", report.getPendLeads());
        addRow("No Follow Up", report.getNoFoLeads());
        addRow("Test Drives", report.getTestDriLeads());
        addRow("Bookings", report.getBookings());
        addRow("Converted", report.getConvLeads());
        addRow("Lost", report.getLostLeads());
        addRow("Discarded", report.getDiscLeads());
        addRow("Fake", report.getFakeLeads());
        addRow("Not Interested", report.getNotILeads());
        addRow("Older than 30 days", report.getLeads30days());
        addRow("Older than 60 days", report.getLeads60days());
    }

    private void addRow(String label, int count) {
        TableRow row = new TableRow(getActivity());
        TextView name = new TextView(getActivity());
        name.setTextColor(Color.BLACK);
        name.setText(label);
        TextView value = new TextView(getActivity());
        value.setTextColor(Color.BLACK);
        value.setText(Integer.toString(count));
        row.addView(name);
        row.addView(value);
        tl.addView(row);
    }
}
