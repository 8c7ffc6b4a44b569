/*
 * Shows a rewards screen: a points summary, a form that redeems points for a gift voucher, and a
 * date-filtered, paged list of point transactions, all fetched over Volley. Views are bound and
 * spinners wired in onCreateView, while onResume rebuilds the wait dialog, default dates and date
 * pickers, then fires the summary, transaction-type and first-page transaction requests. The
 * fields hold the state shared between these steps: the selected date range in milliseconds, the
 * chosen action id, the running page size and the available balance. Clicks reach a single onClick
 * switch, which validates the input, starts requests and animates the expandable sections.
 */
package com.evraro.autobiz.activities.rewards;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.R;
import com.evraro.autobiz.RemoteConfigHelper;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.restwebservice.RestFulMethods;
import com.evraro.autobiz.utils.Resources;
import com.evraro.autobiz.utils.VolleyClass;
import com.evraro.autobiz.utils.VolleyClassPost;
import com.evraro.json.Parser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Is its own click listener for every tappable view registered in bindViews, so each new clickable
 * view needs both a registration there and a case in onClick.
 */
public class FragmentPremierCircle extends AutoBizFragment implements View.OnClickListener {

    private View rootView;
    private TextView txtTotalPoints, txtExpiredPoints, txtPtsSummary, txtRedeemptTitle, txtRedemType;
    private TextView txtRedemAmount, txtPtDeducted, txtPtDeductedValue, txtProgramTitle, txtRecipient;
    private TextView txtEarnPtsTitle, txtFrom, txtTo, txtTerms, txtTriggerToDialog;
    private Spinner spinnerType, spinnerAmount, spinnerTransactions;
    private Button btnRedeem;
    private EditText edtEmail;
    private DatePickerDialog fromDatePicker, toDatePicker;
    private ImageView imgCollapse, imgExpand, imgCollapse1, imgExpand1, imgExpand2, imgCollapse2, imgLoadMore;
    /**
     * Cumulative number of transaction rows requested; it grows by 5 per request and is reset to 0
     * before each new search or resume.
     */
    private int itemLoaded = 0;
    /**
     * Set once a page returns fewer rows than requested, after which the load-more tap only hides
     * the icon instead of requesting again.
     */
    private boolean isAllDataLoaded = false;
    /**
     * Action filter sent with transaction requests; "0" stands for the "All" entry, which has no
     * key in transactionMap.
     */
    private String actionId = "0";
    private RecyclerView recyclerView;
    private TransactionAdapter adapter;
    private TextView tvReemedPoint3;
    /**
     * Maps each transaction-type label shown in spinnerTransactions to its numeric id, filled by
     * loadTransactionTypes.
     */
    private HashMap<String, Integer> transactionMap;
    private ProgressDialog mWaitDialog;
    private RelativeLayout lltestdrive, llBookLead;
    private ActivityDashboardDrawer mParentActivity;
    /**
     * Earned points from the last summary response, compared against the computed deduction before
     * a redemption is sent.
     */
    private int availablePoints = 0;
    private String fromDateFormatted = "", toDateFormatted = "";
    /**
     * Epoch milliseconds of the selected range, used both for validation and for the dd/MM/yyyy
     * dates in the transaction URL.
     */
    private long from, to;
    /**
     * Backing calendars for the date pickers; initDefaultDates must create them before
     * setupDatePickers reads their fields.
     */
    private Calendar fromCal, toCal;
    private ArrayList<PremierCircleEntities.TransactionHistory> data;
    private Typeface tf_regular;
    private Typeface tf_semi_bold;

    /**
     * Wraps text in an HTML font tag for Html.fromHtml; for example, wrapInColor("here",
     * "#2E92BF") gives <font color=#2E92BF>here</font>.
     */
    private String wrapInColor(String text, String color) {
        return "<font color=" + color + ">" + text + "</font>";
    }

    // This method is responsible for building parameters for redeem request
    private HashMap<String, String> buildRedemptionParams() {
        // The values come from the current screen state, so the points and amount match whatever
        // the spinner listener last computed and showed.
        HashMap<String, String> u_params_map = new HashMap<>();
        u_params_map.put("UserId", ApplicationTradingCars.getInstance().getLoginUserId());
        u_params_map.put("BranchId", ApplicationTradingCars.getInstance().getDealerId());
        // Reads the deduction from the text view rather than recomputing it, so it depends on the
        // spinnerAmount listener having already run.
        u_params_map.put("RedemptionPoint", txtPtDeductedValue.getText().toString().trim());
        // Drops the first three characters of the selected amount label and keeps the rest as the
        // number, so every amount string must have a three-character prefix followed by digits;
        // the same value is sent again as RedemptionAmount.
        u_params_map.put("Denomination", spinnerAmount.getSelectedItem().toString().trim().substring(3));
        u_params_map.put("Quantity", "1");
        u_params_map.put("Description", "Amazon");
        u_params_map.put("EmailTo", edtEmail.getText().toString().trim());
        u_params_map.put("ApplicationId", ApplicationTradingCars.getInstance().getApplicationId());
        u_params_map.put("RedemptionId", "8");
        u_params_map.put("RedemptionAmount", spinnerAmount.getSelectedItem().toString().trim().substring(3));
        u_params_map.put("Key", ApplicationTradingCars.getInstance().getKey());
        return u_params_map;
    }

    // This method is to load reward points summary data
    private void loadPointsSummary() {
        // Fills the two summary text views and refreshes availablePoints; onClick calls it again
        // after a successful redemption so that the balance is current.
        sendVolleyRequest(Request.Method.GET, RestFulMethods.rewardPointsAvailableUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response", response);
                        PremierCircleEntities.PointsSummary summary = Parser.parsePointsSummary(response);
                        // The redeemed-points figure goes into txtExpiredPoints and the earned
                        // figure into txtTotalPoints.
                        txtExpiredPoints.setText(String.valueOf(summary.getRedeemedPoints()));
                        txtTotalPoints.setText(String.valueOf(summary.getEarnedPoints()));
                        availablePoints = summary.getEarnedPoints();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed summary request only logs, so the views keep their previous
                        // text and availablePoints keeps its last value (0 before any success).
                        Log.e("Error", "error");
                    }
                });
    }

    private void loadTransactionTypes() {
        sendVolleyRequest(Request.Method.GET, RestFulMethods.rewardPointsActionsUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Replaces the whole map, so the labels and ids always come from the
                        // latest response.
                        transactionMap = Parser.parseValueIdMap(response);
                        ArrayList<String> listType = new ArrayList<>();
                        // "All" is placed first and has no entry in the map, so selecting it makes
                        // the spinner listener's lookup return null and actionId fall back to "0".
                        listType.add("All");
                        // The labels follow the map's own iteration order, not the order of the
                        // server response.
                        listType.addAll(transactionMap.keySet());
                        ArrayAdapter<String> dataAdapte = new ArrayAdapter<>(mParentActivity, R.layout.spinner_dropdown_grey, listType);
                        dataAdapte.setDropDownViewResource(R.layout.spinner_dropdown_grey_with_background);
                        spinnerTransactions.setAdapter(dataAdapte);
                        // Selecting index 0 runs the spinnerTransactions listener, which resets
                        // actionId to "0" whenever the types are reloaded.
                        spinnerTransactions.setSelection(0);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(mParentActivity, "Some error occured", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void setupDatePickers() {
        // The picker opens on fromCal's current fields; choosing a date changes only year, month
        // and day, so fromCal keeps its earlier time of day.
        fromDatePicker = new DatePickerDialog(mParentActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                fromCal.set(Calendar.YEAR, year);
                fromCal.set(Calendar.MONTH, month);
                fromCal.set(Calendar.DAY_OF_MONTH, day);
                SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy");
                fromDateFormatted = sdf.format(fromCal.getTime());
                txtFrom.setText(fromDateFormatted);
                // Only the picked date is stored here; nothing is requested until Search is
                // pressed and validateDateRange passes.
                from = fromCal.getTimeInMillis();
            }
        },
                fromCal.get(Calendar.YEAR), fromCal.get(Calendar.MONTH),
                fromCal.get(Calendar.DAY_OF_MONTH));

        toDatePicker = new DatePickerDialog(mParentActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                toCal.set(Calendar.YEAR, year);
                toCal.set(Calendar.MONTH, month);
                toCal.set(Calendar.DAY_OF_MONTH, day);
                SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy");
                toDateFormatted = sdf.format(toCal.getTime());
                txtTo.setText(toDateFormatted);
                to = toCal.getTimeInMillis();
            }
        },
                toCal.get(Calendar.YEAR), toCal.get(Calendar.MONTH),
                toCal.get(Calendar.DAY_OF_MONTH));

        // The same fixed earliest history date built in initDefaultDates, applied here as the
        // lowest selectable day of both pickers.
        Calendar date = Calendar.getInstance();
        date.set(Calendar.YEAR, 2017);
        date.set(Calendar.MONTH, Calendar.MAY);
        date.set(Calendar.DAY_OF_MONTH, 1);
        Date minDate = date.getTime();
        fromDatePicker.getDatePicker().setMinDate(minDate.getTime());
        toDatePicker.getDatePicker().setMinDate(minDate.getTime());

        Calendar cal = Calendar.getInstance();
        // The to picker may go up to one day past now; the from picker has no upper bound of its
        // own, and validateDateRange catches a from date later than the to date.
        cal.add(Calendar.DATE, +1);
        toDatePicker.getDatePicker().setMaxDate(cal.getTimeInMillis());
    }

    /**
     * Requests a cumulative page of transactions for the current range and action id, then
     * replaces the list with the full result rather than appending to it.
     */
    private void loadTransactions(String actId) {
        Date fromDate = new Date(from);
        Date toDate = new Date(to);
        // The URL takes dd/MM/yyyy, unlike the "d MMM yyyy" shown on screen; these locals shadow
        // the display fields of the same name.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String fromDateFormatted = sdf.format(fromDate);
        String toDateFormatted = sdf.format(toDate);

        // The increment comes before the request, so the first call asks for 5 rows, the next for
        // 10, and so on.
        itemLoaded = itemLoaded + 5;

        sendVolleyRequest(Request.Method.GET, RestFulMethods.rewardPointTransactionsUrl(fromDateFormatted, toDateFormatted, String.valueOf(itemLoaded), actId),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // A null or empty body changes nothing on screen except that the wait
                        // dialog is dismissed.
                        if (mWaitDialog.isShowing())
                            mWaitDialog.dismiss();
                        if (response != null && response.length() > 0) {
                            Log.e("Transaction List", response);

                            data = Parser.parseRewardTransactions(response);
                            if (data != null && data.size() > 0) {
                                // Example: with itemLoaded at 10 and 8 rows returned, 8 < 10 marks
                                // the end and hides load-more; with exactly 10 returned, the icon
                                // stays visible even if no more rows exist.
                                if (data.size() < itemLoaded) {
                                    isAllDataLoaded = true;
                                    imgLoadMore.setVisibility(View.GONE);
                                } else
                                    imgLoadMore.setVisibility(View.VISIBLE);

                                // A new adapter built on the full returned list replaces the old
                                // one, which is how earlier rows remain when a larger page
                                // arrives.
                                adapter = new TransactionAdapter(mParentActivity, data);
                                recyclerView.setAdapter(adapter);
                            } else {
                                // An empty page clears the old rows so that an empty search does
                                // not show results from the previous one.
                                if (adapter != null)
                                    adapter.clearHistory();
                                imgLoadMore.setVisibility(View.GONE);
                                Toast.makeText(mParentActivity, "No Data Found", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Transaction List", "Error Occured");
                        if (mWaitDialog.isShowing())
                            mWaitDialog.dismiss();
                        // A failed first page (new search or resume) clears the previous search's
                        // rows; a failed load-more keeps the rows of the current search.
                        if (itemLoaded == 5) {
                            if (adapter != null)
                                adapter.clearHistory();
                            imgLoadMore.setVisibility(View.GONE);
                        }
                        Toast.makeText(mParentActivity, "Could not load data", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void loadFonts() {
        // These typefaces must be loaded before bindViews, which applies them to the text views.
        tf_regular = Resources.loadTypefaceFromAsset(getContext(), "fonts/OpenSans-Regular.ttf");
        tf_semi_bold = Resources.loadTypefaceFromAsset(getContext(), "fonts/OpenSans-Semibold.ttf");
    }

    private void setupSpinners() {
        ArrayList<String> redemptiontypes = new ArrayList<>();
        redemptiontypes.add("Amazon");
        // A single fixed redemption type, selected by default.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(mParentActivity, R.layout.spinner_dropdown_grey, redemptiontypes);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_grey_with_background);
        spinnerType.setAdapter(dataAdapter);
        spinnerType.setSelection(0);

        ArrayList<String> redemptionAmounts = new ArrayList<>();
        // The amount labels come from string resources; the listener below and
        // buildRedemptionParams both parse them by dropping their first three characters.
        redemptionAmounts.add(getString(R.string.fivehundread));
        redemptionAmounts.add(getString(R.string.thousand));
        redemptionAmounts.add(getString(R.string.fivethousand));
        redemptionAmounts.add(getString(R.string.tenthousand));
        redemptionAmounts.add(getString(R.string.twentyfivek));
        redemptionAmounts.add(getString(R.string.fiftyk));
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<>(mParentActivity, R.layout.spinner_dropdown_grey, redemptionAmounts);
        dataAdapter1.setDropDownViewResource(R.layout.spinner_dropdown_grey_with_background);
        spinnerAmount.setAdapter(dataAdapter1);
        spinnerAmount.setSelection(0);
        // Read once when the spinners are set up, so later changes to the remote value take effect
        // only when the view is recreated.
        final double redemptionValue = RemoteConfigHelper.getDouble("reward_point_redemption_value");

        spinnerAmount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Integer.parseInt throws on a label whose remainder after the first three
                // characters is not a plain integer.
                int amount = Integer.parseInt(spinnerAmount.getSelectedItem().toString().trim().substring(3));
                // Integer division by a double followed by truncation; if the value were 0.5, 500
                // would give 1000 points, and if it were 0.3, 500 / 0.3 = 1666.67 would give 1666.
                // A value of 0 gives Infinity, which the cast clamps to Integer.MAX_VALUE.
                int pointsDeducted = (int) (amount / redemptionValue);
                Log.d("RewardPointsDeduction", "Points Deducted: " + pointsDeducted);
                txtPtDeductedValue.setText(String.valueOf(pointsDeducted));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnerTransactions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                String selectedValue = spinnerTransactions.getSelectedItem().toString();
                // Returns null for "All", which has no map entry, so that entry maps to "0".
                Integer id_i = transactionMap.get(selectedValue);
                if (id_i == null)
                    actionId = "0";
                else
                    actionId = String.valueOf(id_i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void bindViews() {
        // Each id must exist in premier_circle_layout; a missing view leaves its field null, and
        // the setter calls below would then throw.
        txtTotalPoints = rootView.findViewById(R.id.txttotalpointsvalue);
        txtExpiredPoints = rootView.findViewById(R.id.txtexpiringvalue);
        txtPtsSummary = rootView.findViewById(R.id.txtptssummary);
        spinnerType = rootView.findViewById(R.id.spinnertype);
        txtRedeemptTitle = rootView.findViewById(R.id.txtredeempt);
        txtRedemType = rootView.findViewById(R.id.txtredemtype);
        txtRedemAmount = rootView.findViewById(R.id.txtredemamount);
        txtPtDeducted = rootView.findViewById(R.id.txtptdeducted);
        txtPtDeductedValue = rootView.findViewById(R.id.txtptdeductedvalue);
        spinnerAmount = rootView.findViewById(R.id.spinnerAmount);
        txtRecipient = rootView.findViewById(R.id.txtRecipient);
        btnRedeem = rootView.findViewById(R.id.btnRedeem);
        edtEmail = rootView.findViewById(R.id.edtEmail);

        imgCollapse = rootView.findViewById(R.id.imgCollapse);
        imgExpand = rootView.findViewById(R.id.imgExpand);
        txtProgramTitle = rootView.findViewById(R.id.txtProgramTitle);
        tvReemedPoint3 = rootView.findViewById(R.id.tvReemedPoint3);
        imgCollapse1 = rootView.findViewById(R.id.imgCollapse1);
        imgExpand1 = rootView.findViewById(R.id.imgExpand1);
        txtEarnPtsTitle = rootView.findViewById(R.id.txtEarnPtsTitle);
        txtFrom = rootView.findViewById(R.id.txtFrom);
        txtTo = rootView.findViewById(R.id.txtTo);
        spinnerTransactions = rootView.findViewById(R.id.spinnerTransactions);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        imgLoadMore = rootView.findViewById(R.id.imgLoadMore);
        txtTerms = rootView.findViewById(R.id.txtTerms);
        txtTriggerToDialog = rootView.findViewById(R.id.txtTriggerToDialog);
        imgExpand2 = rootView.findViewById(R.id.imgExpand2);
        imgCollapse2 = rootView.findViewById(R.id.imgCollapse2);
        lltestdrive = rootView.findViewById(R.id.lltestdrive);
        llBookLead = rootView.findViewById(R.id.llBookLead);
        // For designation id "9", the two earning rows are hidden.
        if ("9".equals(ApplicationTradingCars.getUserDesignationId())) {
            lltestdrive.setVisibility(View.GONE);
            llBookLead.setVisibility(View.GONE);
        }
        // Only the color sets "here" apart; the click listener is attached to the whole
        // txtTriggerToDialog view, so a tap anywhere on the text opens the dialog.
        String view_title1 = "(To access history of transactions done before May 2017, please click ";
        String view_title1Color = wrapInColor(view_title1, "#82888B");
        String here = "here";
        String hereColor = wrapInColor(here, "#2E92BF");
        String postfix1 = ")";
        String postFixColor = wrapInColor(postfix1, "#82888B");
        txtTriggerToDialog.setText(Html.fromHtml(view_title1Color + hereColor + postFixColor));
        LinearLayoutManager layoutManager = new LinearLayoutManager(mParentActivity);
        recyclerView.setLayoutManager(layoutManager);

        // These setters depend on loadFonts having already run; otherwise they receive null
        // typefaces.
        txtTotalPoints.setTypeface(tf_semi_bold);
        txtExpiredPoints.setTypeface(tf_semi_bold);
        txtPtsSummary.setTypeface(tf_semi_bold);
        txtRedeemptTitle.setTypeface(tf_semi_bold);
        txtRedemType.setTypeface(tf_regular);
        txtRedemAmount.setTypeface(tf_regular);
        txtPtDeducted.setTypeface(tf_regular);
        txtPtDeductedValue.setTypeface(tf_regular);
        txtProgramTitle.setTypeface(tf_semi_bold);
        txtRecipient.setTypeface(tf_regular);
        tvReemedPoint3.setTypeface(tf_regular);
        txtEarnPtsTitle.setTypeface(tf_semi_bold);
        TextView txtBookaLead = rootView.findViewById(R.id.txtbookalead);
        txtBookaLead.setTypeface(tf_regular);
        TextView txtMarktestdrive = rootView.findViewById(R.id.txtmarktestdrive);
        txtMarktestdrive.setTypeface(tf_regular);
        TextView pts1 = rootView.findViewById(R.id.textView4);
        pts1.setTypeface(tf_semi_bold);
        TextView txtTransacTitle = rootView.findViewById(R.id.txtTransacTitle);
        txtTransacTitle.setTypeface(tf_semi_bold);
        TextView pts2 = rootView.findViewById(R.id.pts2);
        pts2.setTypeface(tf_semi_bold);
        TextView pts2Title = rootView.findViewById(R.id.ptsTitle2);
        pts2Title.setTypeface(tf_regular);
        TextView puy2 = rootView.findViewById(R.id.bikebooktitle2);
        puy2.setTypeface(tf_regular);

        btnRedeem.setOnClickListener(this);
        imgExpand.setOnClickListener(this);
        imgCollapse.setOnClickListener(this);
        imgExpand1.setOnClickListener(this);
        imgCollapse1.setOnClickListener(this);
        imgLoadMore.setOnClickListener(this);

        // Wrapper layouts forward their taps to the spinners inside them, and date icons and
        // labels share cases in onClick.
        rootView.findViewById(R.id.btnSearch).setOnClickListener(this);
        rootView.findViewById(R.id.ll_spinner_transaction).setOnClickListener(this);
        rootView.findViewById(R.id.txtTerms).setOnClickListener(this);
        rootView.findViewById(R.id.ll_spinner_new).setOnClickListener(this);
        rootView.findViewById(R.id.llSpinnerAmt).setOnClickListener(this);
        rootView.findViewById(R.id.cardProgram).setOnClickListener(this);
        rootView.findViewById(R.id.cardEarnMore).setOnClickListener(this);
        rootView.findViewById(R.id.txtFrom).setOnClickListener(this);
        rootView.findViewById(R.id.imgFrom).setOnClickListener(this);
        rootView.findViewById(R.id.txtTo).setOnClickListener(this);
        rootView.findViewById(R.id.imgTo).setOnClickListener(this);
        rootView.findViewById(R.id.rlFilterCollapse).setOnClickListener(this);
        rootView.findViewById(R.id.txtTriggerToDialog).setOnClickListener(this);
        rootView.findViewById(R.id.txtTerms1).setOnClickListener(this);
    }

    private void setupWaitDialog() {
        // Rebuilt on every onResume; the transaction callbacks dismiss this instance, so it must
        // exist before loadTransactions is first called.
        mWaitDialog = new ProgressDialog(getActivity());
        mWaitDialog.setTitle("");
        mWaitDialog.setMessage(getString(R.string.msg_dialog_please_wait));
        // Not cancelable, so Back cannot hide it and only the request's success or error callback
        // dismisses it.
        mWaitDialog.setCancelable(false);
    }

    /**
     * Rejects a from date after the to date, or a range longer than a year; each failure shows its
     * own toast and returns false.
     */
    private boolean validateDateRange() {
        boolean isValid = true;
        if (to < from) {
            Toast.makeText(mParentActivity, "Please select to date greater than from date", Toast.LENGTH_SHORT).show();
            isValid = false;
        } else {
            // Builds the same day and month one year before the to date, taking the time of day
            // from now; a from date that is any earlier is rejected.
            Calendar maxPriorDate = Calendar.getInstance();
            maxPriorDate.set(Calendar.MONTH, toCal.get(Calendar.MONTH));
            maxPriorDate.set(Calendar.YEAR, toCal.get(Calendar.YEAR) - 1);
            maxPriorDate.set(Calendar.DAY_OF_MONTH, toCal.get(Calendar.DAY_OF_MONTH));
            long startTime = maxPriorDate.getTimeInMillis();
            if (from < startTime) {
                Toast.makeText(mParentActivity, "Date range cannot be greater than 1 year", Toast.LENGTH_SHORT).show();
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * Defaults to a range of one month ending now, with the start clamped to the fixed earliest
     * history date; this runs on every resume, so it discards the dates picked before.
     */
    private void initDefaultDates() {
        toCal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy");
        // Display format "d MMM yyyy"; loadTransactions reformats from the millisecond fields
        // instead of parsing this text.
        toDateFormatted = sdf.format(toCal.getTime());
        txtTo.setText(toDateFormatted);
        to = toCal.getTimeInMillis();

        // earliest date for which history is available here
        Calendar maxDateToShowHistory = Calendar.getInstance();
        maxDateToShowHistory.set(Calendar.MONTH, Calendar.MAY);
        maxDateToShowHistory.set(Calendar.YEAR, 2017);
        maxDateToShowHistory.set(Calendar.DAY_OF_MONTH, 1);
        long maxLongDate = maxDateToShowHistory.getTimeInMillis();

        // default from date is one month back, but not before the earliest date
        fromCal = Calendar.getInstance();
        fromCal.add(Calendar.MONTH, -1);
        // Example: if one month back falls before the earliest date, from becomes the earliest
        // date; otherwise from is exactly one calendar month before now.
        if (maxLongDate > fromCal.getTimeInMillis()) {
            fromDateFormatted = sdf.format(maxDateToShowHistory.getTime());
            txtFrom.setText(fromDateFormatted);
            from = maxDateToShowHistory.getTimeInMillis();
            // fromCal then refers to the same Calendar as maxDateToShowHistory, so the later
            // picker edits change that object.
            fromCal = maxDateToShowHistory;
        } else {
            fromDateFormatted = sdf.format(fromCal.getTime());
            txtFrom.setText(fromDateFormatted);
            from = fromCal.getTimeInMillis();
        }
    }

    /**
     * Used for every GET on this screen; each call builds a new request object and queues it.
     */
    void sendVolleyRequest(int method, String volley_url, Response.Listener<String> listener,
                           Response.ErrorListener errorListener) {
        VolleyClass volleyclass = new VolleyClass(method, volley_url, listener, errorListener,
                null, null);
        // Volley's DefaultRetryPolicy(5000, 2, 1): a 5000 ms timeout with up to 2 retries, and a
        // backoff multiplier of 1, so every attempt keeps the same 5000 ms timeout.
        volleyclass.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1));
        volleyclass.addToRequestQueue();
    }

    /**
     * Used only for the redemption POST; the form map is passed as the request's parameters and no
     * retry policy is set here.
     */
    void sendVolleyPost(int method, String url, Response.Listener<String> listener,
                        Response.ErrorListener errorListener, HashMap<String, String> loginParams) {
        VolleyClassPost volleyclass = new VolleyClassPost(method, url, listener, errorListener,
                loginParams, null);
        volleyclass.addToRequestQueue();
    }

    public void collapseView(final View view) {
        // Uses the height from the last measure, so the view must already have been laid out at
        // least once.
        final int initialHeight = view.getMeasuredHeight();

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the final frame the view is hidden but its layout height is left at the last
                // shrunken value; expandView later overwrites that height.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    // Example: with 300 px at the halfway point, the height becomes 300 - 150 =
                    // 150 px.
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 4 ms per dp of height
        animation.setDuration((int) (initialHeight / view.getContext().getResources().getDisplayMetrics().density) * 4);
        view.startAnimation(animation);
    }

    public void expandView(final View view) {
        // Measures the view at its natural content height so the animation knows where to stop.
        view.measure(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        final int targetHeight = view.getMeasuredHeight();

        // Starts from 1 px, so the view reappears collapsed and then grows.
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame sets WRAP_CONTENT rather than the measured pixel height, so
                // content that changes later can still resize the view.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? RelativeLayout.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // 4 ms per dp of height
        animation.setDuration((int) (targetHeight / view.getContext().getResources().getDisplayMetrics().density) * 4);
        view.startAnimation(animation);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an ActivityDashboardDrawer; any other activity makes this cast throw
        // ClassCastException.
        mParentActivity = (ActivityDashboardDrawer) activity;

        // The screen marker and toolbar title are set only when the action bar exists.
        if (mParentActivity != null && mParentActivity.getSupportActionBar() != null) {
            mParentActivity.currentScreen = 9;
            mParentActivity.getSupportActionBar().setTitle("Premier Circle");
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.ll_spinner_new:
                spinnerType.performClick();
                break;
            case R.id.ll_spinner_transaction:
                spinnerTransactions.performClick();
                break;
            case R.id.llSpinnerAmt:
                spinnerAmount.performClick();
                break;
            case R.id.btnSearch:
                // A new search resets the page counter and the end flag so that the request starts
                // again at 5 rows, then collapses the filter panel and flips its icons.
                if (validateDateRange()) {
                    itemLoaded = 0;
                    isAllDataLoaded = false;
                    // Unlike load-more, this path does not show the wait dialog before the
                    // request.
                    loadTransactions(actionId);
                    imgExpand2.setVisibility(View.VISIBLE);
                    imgCollapse2.setVisibility(View.GONE);
                    collapseView(rootView.findViewById(R.id.llCollapseFilter));
                }
                break;
            case R.id.cardProgram:
                // The expand icon's visibility serves as the open or closed state of the section;
                // both icons must always be toggled together.
                if (imgExpand.getVisibility() == View.VISIBLE) {
                    View root = rootView.findViewById(R.id.rlReemedPoints);
                    expandView(root);
                    root.requestFocus();
                    imgExpand.setVisibility(View.GONE);
                    imgCollapse.setVisibility(View.VISIBLE);
                } else {
                    collapseView(rootView.findViewById(R.id.rlReemedPoints));
                    imgExpand.setVisibility(View.VISIBLE);
                    imgCollapse.setVisibility(View.GONE);
                }
                break;
            case R.id.cardEarnMore:
                if (imgExpand1.getVisibility() == View.VISIBLE) {
                    View root = null;
                    // The section depends on the application id: "1" and "2" each have their own
                    // layout, and any other id leaves root null, so the tap does nothing.
                    if (ApplicationTradingCars.getInstance().getApplicationId().equals("1"))
                        root = rootView.findViewById(R.id.llEarnPoints);
                    else if (ApplicationTradingCars.getInstance().getApplicationId().equals("2"))
                        root = rootView.findViewById(R.id.llBikeBook);

                    if (root != null) {
                        expandView(root);
                        root.requestFocus();
                        imgExpand1.setVisibility(View.GONE);
                        imgCollapse1.setVisibility(View.VISIBLE);
                    }
                } else {
                    View root = null;
                    if (ApplicationTradingCars.getInstance().getApplicationId().equals("1"))
                        root = rootView.findViewById(R.id.llEarnPoints);
                    else if (ApplicationTradingCars.getInstance().getApplicationId().equals("2"))
                        root = rootView.findViewById(R.id.llBikeBook);

                    if (root != null) {
                        collapseView(root);
                        imgExpand1.setVisibility(View.VISIBLE);
                        imgCollapse1.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.imgFrom:
            case R.id.txtFrom:
                fromDatePicker.show();
                break;
            case R.id.imgTo:
            case R.id.txtTo:
                toDatePicker.show();
                break;
            case R.id.imgLoadMore:
                // Each tap grows the request by another 5 rows until a short page sets
                // isAllDataLoaded.
                if (!isAllDataLoaded) {
                    // The dialog is not cancelable, so it blocks input until the request completes
                    // or fails.
                    mWaitDialog.show();
                    loadTransactions(actionId);
                } else {
                    imgLoadMore.setVisibility(View.GONE);
                    Toast.makeText(mParentActivity, "All data loaded", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rlFilterCollapse:
                if (imgCollapse2.getVisibility() == View.VISIBLE) {
                    imgExpand2.setVisibility(View.VISIBLE);
                    imgCollapse2.setVisibility(View.GONE);
                    collapseView(rootView.findViewById(R.id.llCollapseFilter));
                } else {
                    imgExpand2.setVisibility(View.GONE);
                    imgCollapse2.setVisibility(View.VISIBLE);
                    expandView(rootView.findViewById(R.id.llCollapseFilter));
                }
                break;
            case R.id.btnRedeem:
                // Compares earned points with the shown deduction; Integer.valueOf throws if that
                // text is not a number, for example before the amount listener has run.
                if (availablePoints >= Integer.valueOf(txtPtDeductedValue.getText().toString().trim())) {
                    // The balance is checked before the email, so with both problems only the
                    // balance toast appears.
                    if (edtEmail.getText().toString().trim().length() > 0 && Patterns.EMAIL_ADDRESS.matcher(edtEmail.getText().toString().trim()).matches()) {
                        HashMap<String, String> u_params_map = buildRedemptionParams();
                        sendVolleyPost(Request.Method.POST, RestFulMethods.redeemRewardPointsUrl(),
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.e("Response Redeem Points", response);
                                        // Only the exact body "1" counts as success; anything
                                        // else, including surrounding whitespace, shows the
                                        // failure toast.
                                        if (response.equals("1")) {
                                            Toast.makeText(mParentActivity, "Points redeemed", Toast.LENGTH_LONG).show();
                                            // Refreshing the summary updates availablePoints so
                                            // that the next redemption is checked against the new
                                            // balance.
                                            loadPointsSummary();
                                        } else
                                            Toast.makeText(mParentActivity, "Points can not be redeemed", Toast.LENGTH_LONG).show();
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Log.e("Response Redeem Points", "Error");
                                        Toast.makeText(mParentActivity, "Points can not be redeemed", Toast.LENGTH_LONG).show();
                                    }
                                }, u_params_map);
                    } else
                        Toast.makeText(mParentActivity, "Please enter valid email Id", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(mParentActivity, "No sufficient balance", Toast.LENGTH_SHORT).show();
                break;
            case R.id.txtTerms:
                // The terms page depends on the application id; other ids open nothing, and the
                // txtTerms1 case below does the same.
                if (ApplicationTradingCars.getInstance().getApplicationId().equals("1")) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(RestFulMethods.evraRoTncUrl()));
                    startActivity(intent);
                } else if (ApplicationTradingCars.getInstance().getApplicationId().equals("2")) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(RestFulMethods.bikeWaleTncUrl()));
                    startActivity(intent);
                }
                break;
            case R.id.txtTerms1:
                if (ApplicationTradingCars.getInstance().getApplicationId().equals("1")) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(RestFulMethods.evraRoTncUrl()));
                    startActivity(intent);
                } else if (ApplicationTradingCars.getInstance().getApplicationId().equals("2")) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(RestFulMethods.bikeWaleTncUrl()));
                    startActivity(intent);
                }
                break;
            case R.id.txtTriggerToDialog:
                PremierCircleDialogFragment dialogFragment = new PremierCircleDialogFragment();
                // Shown through the child fragment manager, so the dialog is tied to this
                // fragment's lifecycle.
                dialogFragment.show(getChildFragmentManager(), PremierCircleDialogFragment.TAG);
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Each toolbar item is null-checked because the menu may not contain it; the matching
        // items are hidden on this screen.
        MenuItem item = menu.findItem(R.id.id_toolbar_item_filter);
        if (item != null) {
            item = menu.findItem(R.id.id_toolbar_item_filter);
            item.setVisible(false);
        }

        if (menu.findItem(R.id.action_notification) != null)
            menu.findItem(R.id.action_notification).setVisible(false);
        if (menu.findItem(R.id.action_filter) != null)
            menu.findItem(R.id.action_filter).setVisible(false);
        // Re-enables the drawer each time this screen builds its menu.
        mParentActivity.setDrawerEnabled(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The order matters: fonts before binding, which applies typefaces, and binding before
        // spinner setup, which uses the bound spinners and the points text view.
        rootView = layoutInflater.inflate(R.layout.premier_circle_layout, viewGroup, false);
        loadFonts();
        bindViews();
        setupSpinners();
        // Needed so that onCreateOptionsMenu is called and can hide the toolbar items.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The order matters: the wait dialog must exist before any transaction callback, and
        // initDefaultDates must run before setupDatePickers, which reads fromCal and toCal.
        setupWaitDialog();
        initDefaultDates();
        setupDatePickers();
        loadPointsSummary();
        loadTransactionTypes();
        // The reset makes each resume load a fresh first page of 5 rows for the default range,
        // keeping the current actionId until loadTransactionTypes resets it.
        itemLoaded = 0;
        isAllDataLoaded = false;
        loadTransactions(actionId);
    }
}
