/*
 * Shows a dealer's lead summary for a date range: counts of assigned, active and closed leads, and
 * how bookings split between the dealer, co-dealers and other brands, both as absolute numbers and
 * as percentages. onCreateView inflates the layout, loads the fonts, binds and styles the views,
 * then reads the start and end dates from the arguments and asks for the report, and
 * onDateRangeChanged reuses that same request path when the range changes later. The dates are
 * formatted into fields that postRequest sends together with the stored key, and the success
 * listener parses the reply and writes every count view. The label prefix built by
 * applyVehicleLabels is shared state that the listener reads when it writes the two booked labels.
 */
package com.evraro.autobiz.activities.dashboard.fragment;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.dashboard.LeadSummaryResponse;
import com.evraro.autobiz.restwebservice.RestFulMethods;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.autobiz.utils.HintCustomView;
import com.evraro.autobiz.utils.Resources;
import com.evraro.autobiz.utils.VolleyClassPost;
import com.evraro.json.Parser;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Serves as its own click listener so that a tap on the lead summary title can open the hint popup
 * in onClick.
 */
public class LeadSummaryReportFragment extends AutoBizFragment implements View.OnClickListener {
  private View mRootView;

  /**
   * Filled by loadFonts; bindViews applies them, so it has to run after loadFonts or every view
   * would be given a still-null typeface.
   */
  private Typeface tf_regular, tf_bold, tf_semiBold;
  /**
   * Label views; their text comes from the layout, from applyVehicleLabels or, for the two booked
   * labels, from the response listener.
   */
  private TextView tv_lead_status, tv_lead_assigned, tv_active_leads, tv_closed_leads,
          tv_result_in_absolute, tv_result_in_absolute_car_booked, tv_result_in_absolute_car_booked_by_co_dealer,
          tv_result_in_absolute_car_booked_by_other, tv_result_in_absolute_total_cars_booked,
          tv_result_in_per, tv_result_in_per_car_booked, tv_result_in_per_car_booked_by_co_dealer,
          tv_result_in_per_car_booked_by_other, tv_result_in_per_total_cars_booked, tv_leadSummery;

  /**
   * Value views that only the success listener writes.
   */
  private TextView tv_lead_assigned_count, tv_active_leads_count, tv_closed_leads_count,
          tv_result_in_absolute_car_booked_count, tv_result_in_absolute_car_booked_by_co_dealer_count,
          tv_result_in_absolute_car_booked_by_other_count, tv_result_in_absolute_total_cars_booked_count,
          tv_result_in_per_car_booked_count, tv_result_in_per_car_booked_by_co_dealer_count,
          tv_result_in_per_car_booked_by_other_count, tv_result_in_per_total_cars_booked_count;

  /**
   * Built by initWaitDialog; both response listeners dismiss it, and only when it is currently
   * showing.
   */
  private ProgressDialog mWaitDialog;

  /**
   * The two dates are kept as MM/dd/yyyy strings for postRequest; booked_text starts empty and
   * holds the formatted booked phrase for the vehicle kind once applyVehicleLabels has run.
   */
  private String mFromDate, mToDate, booked_text = "";

  /**
   * Last parsed report; an empty reply does not clear it, so such a reply repaints the previous
   * figures.
   */
  private LeadSummaryResponse mResponseObj;

  @Override
  public void onDateRangeChanged(Date fromDate, Date toDate) {
    // A later range change goes through the same null, format and network checks as the first
    // load.
    requestSummaryForRange(fromDate, toDate);
  }

  private void requestSummaryForRange(Date fromDate, Date toDate) {
    // If either date is null nothing happens, so no request is sent and the shown figures and
    // stored dates stay as they were.
    if (fromDate != null && toDate != null) {
      // The US locale keeps the digits and pattern fixed whatever the device language, giving a
      // two-digit month and day and a four-digit year.
      SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
      mFromDate = dateFormat.format(fromDate);
      mToDate = dateFormat.format(toDate);
      // The stored dates are updated before this check, so even when offline they already reflect
      // the new range and only the toast is shown.
      if (CommonUtils.isNetworkConnected(getActivity())) {
        fetchLeadSummary();
      } else {
        Toast.makeText(getActivity(), "Network Connection Error !!!", Toast.LENGTH_SHORT).show();
      }
    }

  }

  /**
   * Looks up each label and value view in mRootView and sets its typeface; it needs the inflated
   * layout and loaded fonts, and must run before applyVehicleLabels and before any reply is
   * handled, since both write into these fields.
   */
  private void bindViews() {
    tv_lead_assigned_count = (TextView) mRootView.findViewById(R.id.tv_lead_assigned_count);
    tv_lead_assigned_count.setTypeface(tf_semiBold);
    tv_active_leads_count = (TextView) mRootView.findViewById(R.id.tv_active_leads_count);
    tv_active_leads_count.setTypeface(tf_semiBold);
    tv_closed_leads_count = (TextView) mRootView.findViewById(R.id.tv_closed_leads_count);
    tv_closed_leads_count.setTypeface(tf_semiBold);

    tv_result_in_absolute_car_booked = (TextView) mRootView.findViewById(R.id.tv_result_in_absolute_car_booked);
    tv_result_in_absolute_car_booked.setTypeface(tf_regular);
    tv_result_in_absolute_car_booked_count = (TextView) mRootView.findViewById(R.id.tv_result_in_absolute_car_booked_count);
    tv_result_in_absolute_car_booked_count.setTypeface(tf_semiBold);
    tv_result_in_absolute_car_booked_by_co_dealer_count = (TextView) mRootView.findViewById(R.id.tv_result_in_absolute_car_booked_by_co_dealer_count);
    tv_result_in_absolute_car_booked_by_co_dealer_count.setTypeface(tf_semiBold);
    tv_result_in_absolute_car_booked_by_other_count = (TextView) mRootView.findViewById(R.id.tv_result_in_absolute_car_booked_by_other_count);
    tv_result_in_absolute_car_booked_by_other_count.setTypeface(tf_semiBold);
    tv_result_in_absolute_total_cars_booked_count = (TextView) mRootView.findViewById(R.id.tv_result_in_absolute_total_cars_booked_count);
    tv_result_in_absolute_total_cars_booked_count.setTypeface(tf_semiBold);

    tv_result_in_per_car_booked = (TextView) mRootView.findViewById(R.id.tv_result_in_per_car_booked);
    tv_result_in_per_car_booked.setTypeface(tf_regular);
    tv_result_in_per_car_booked_count = (TextView) mRootView.findViewById(R.id.tv_result_in_per_car_booked_count);
    tv_result_in_per_car_booked_count.setTypeface(tf_semiBold);
    tv_result_in_per_car_booked_by_co_dealer_count = (TextView) mRootView.findViewById(R.id.tv_result_in_per_car_booked_by_co_dealer_count);
    tv_result_in_per_car_booked_by_co_dealer_count.setTypeface(tf_semiBold);
    tv_result_in_per_car_booked_by_other_count = (TextView) mRootView.findViewById(R.id.tv_result_in_per_car_booked_by_other_count);
    tv_result_in_per_car_booked_by_other_count.setTypeface(tf_semiBold);
    tv_result_in_per_total_cars_booked_count = (TextView) mRootView.findViewById(R.id.tv_result_in_per_total_cars_booked_count);
    tv_result_in_per_total_cars_booked_count.setTypeface(tf_semiBold);

    tv_lead_status = (TextView) mRootView.findViewById(R.id.tv_lead_status);
    tv_lead_assigned = (TextView) mRootView.findViewById(R.id.tv_lead_assigned);
    tv_active_leads = (TextView) mRootView.findViewById(R.id.tv_active_leads);
    tv_closed_leads = (TextView) mRootView.findViewById(R.id.tv_closed_leads);
    tv_result_in_absolute = (TextView) mRootView.findViewById(R.id.tv_result_in_absolute);
    tv_result_in_absolute_car_booked_by_co_dealer = (TextView) mRootView.findViewById(R.id.tv_result_in_absolute_car_booked_by_co_dealer);
    tv_result_in_absolute_car_booked_by_other = (TextView) mRootView.findViewById(R.id.tv_result_in_absolute_car_booked_by_other);
    tv_result_in_absolute_total_cars_booked = (TextView) mRootView.findViewById(R.id.tv_result_in_absolute_total_cars_booked);

    tv_result_in_per = (TextView) mRootView.findViewById(R.id.tv_result_in_per);
    tv_result_in_per_car_booked_by_co_dealer = (TextView) mRootView.findViewById(R.id.tv_result_in_per_car_booked_by_co_dealer);
    tv_result_in_per_car_booked_by_other = (TextView) mRootView.findViewById(R.id.tv_result_in_per_car_booked_by_other);
    tv_result_in_per_total_cars_booked = (TextView) mRootView.findViewById(R.id.tv_result_in_per_total_cars_booked);

    tv_lead_assigned.setTypeface(tf_regular);
    tv_active_leads.setTypeface(tf_regular);
    tv_closed_leads.setTypeface(tf_regular);
    tv_result_in_absolute.setTypeface(tf_bold);
    tv_result_in_absolute_car_booked_by_co_dealer.setTypeface(tf_regular);
    tv_result_in_absolute_car_booked_by_other.setTypeface(tf_regular);
    tv_result_in_absolute_total_cars_booked.setTypeface(tf_regular);
    tv_result_in_per_car_booked_by_co_dealer.setTypeface(tf_regular);
    tv_result_in_per_car_booked_by_other.setTypeface(tf_regular);
    tv_result_in_per_total_cars_booked.setTypeface(tf_regular);
    tv_result_in_per.setTypeface(tf_bold);
    tv_lead_status.setTypeface(tf_semiBold);

    // The title is the one view given a click listener; its taps reach onClick.
    tv_leadSummery = (TextView) mRootView.findViewById(R.id.lead_summery);
    tv_leadSummery.setTypeface(tf_semiBold);
    tv_leadSummery.setOnClickListener(this);
  }

  private void initWaitDialog() {
    // Not cancelable, so the user cannot dismiss it by pressing back.
    mWaitDialog = new ProgressDialog(getActivity());
    mWaitDialog.setTitle("");
    mWaitDialog.setMessage(getString(R.string.msg_dialog_please_wait));
    mWaitDialog.setCancelable(false);
  }

  private void loadFonts() {
    // Each font is read from the app's assets through the Resources helper, using getContext at
    // the time onCreateView calls this.
    tf_regular = Resources.loadTypefaceFromAsset(getContext(), "fonts/OpenSans-Regular.ttf");
    tf_bold = Resources.loadTypefaceFromAsset(getContext(), "fonts/OpenSans-Bold.ttf");
    tf_semiBold = Resources.loadTypefaceFromAsset(getContext(), "fonts/OpenSans-Semibold.ttf");
  }

  private void fetchLeadSummary() {
    // Posts the date range to the dealer report URL; the success listener fills the views and the
    // error listener closes the dialog and reports the failure.
    postRequest(Request.Method.POST, RestFulMethods.dealerReportUrl(), new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {
        // A null or empty body skips parsing, and the block below still runs if an earlier reply
        // left a parsed object.
        if (response != null && !TextUtils.isEmpty(response))
          mResponseObj = Parser.parseLeadSummary(response);
        if (mResponseObj != null) {
          String closedLeads = mResponseObj.getClosedLeads();
          tv_lead_assigned_count.setText(mResponseObj.getLeadAssigned());
          tv_active_leads_count.setText(mResponseObj.getActiveLeads());
          tv_closed_leads_count.setText(closedLeads);
          // The label is booked_text, a space, then the dealer name from the reply.
          tv_result_in_absolute_car_booked.setText(booked_text.concat(" " + mResponseObj.getDealerName()));
          tv_result_in_absolute_car_booked_count.setText(mResponseObj.getBookedCurrMonth());
          tv_result_in_absolute_car_booked_by_co_dealer_count.setText(mResponseObj.getLostToCodealer());
          tv_result_in_absolute_car_booked_by_other_count.setText(mResponseObj.getLostToCompetitionBrand());
          // The total is the sum of the three absolute counts, each parsed from its string; for
          // example 3 booked, 1 lost to a co-dealer and 2 lost to another brand give 6.
          int totalBooked = Integer.parseInt(mResponseObj.getBookedCurrMonth())
                  + Integer.parseInt(mResponseObj.getLostToCodealer()) + Integer.parseInt(mResponseObj.getLostToCompetitionBrand());
          tv_result_in_absolute_total_cars_booked_count.setText(Integer.toString(totalBooked));
          tv_result_in_per_car_booked.setText(booked_text.concat(" " + mResponseObj.getDealerName()));
          // These three percentages come from the server and are shown as given with a percent
          // sign appended; only the total percentage is computed here.
          tv_result_in_per_car_booked_count.setText(mResponseObj.getBookedPercentageCurrMonth() + "%");
          tv_result_in_per_car_booked_by_co_dealer_count.setText(mResponseObj.getLostToCodealerPercentage() + "%");
          tv_result_in_per_car_booked_by_other_count.setText(mResponseObj.getLostToOtherBrandPercentag() + "%");
          // Share of closed leads that ended in a booking; no closed leads means 0%
          int closedCount = Integer.parseInt(closedLeads);
          // The float cast avoids integer division: with 6 booked in total and 8 closed leads, 6 /
          // 8f * 100 = 75, shown as 75%, whereas int division would give 0; 2 over 3 gives 66.67,
          // which rounds to 67.
          float bookedPercentage = closedCount == 0 ? 0 : totalBooked / (float) closedCount * 100;
          tv_result_in_per_total_cars_booked_count.setText(Integer.toString((Math.round(bookedPercentage))) + "%");
          // On the success path the dialog is closed here, inside the non-null branch.
          if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
          }
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        // Closed before the visibility check so the dialog does not stay open when the failure is
        // not shown.
        if (mWaitDialog != null && mWaitDialog.isShowing())
          mWaitDialog.dismiss();
        // A failure that comes after the page left the screen is not shown.
        if (isVisible()) {
          // The message text is taken from the Volley error by CommonUtils and shown on a long
          // Snackbar anchored to the root view.
          String errorMessage = CommonUtils.getErrorMessage(error);
          Snackbar.make(mRootView, errorMessage, Snackbar.LENGTH_LONG).show();
        }
      }
    });
  }

  /**
   * Sends three form parameters, the stored application key and the two dates that
   * requestSummaryForRange stored last; method, url and both listeners are handed to
   * VolleyClassPost unchanged, and the request is queued right away.
   */
  void postRequest(int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
    HashMap<String, String> params = new HashMap<>();
    params.put("key", ApplicationTradingCars.getInstance().getKey());
    params.put("fromDate", mFromDate);
    params.put("toDate", mToDate);
    new VolleyClassPost(method, url, listener, errorListener, params, null).addToRequestQueue();
  }

  /**
   * Application id "2" selects the word Bikes and any other id selects Cars; the word fills the
   * placeholder in each of the four string resources, and all the views written here come from
   * bindViews.
   */
  private void applyVehicleLabels() {
    if (ApplicationTradingCars.getInstance().getApplicationId().equals("2")) {
      tv_result_in_absolute_car_booked_by_co_dealer.setText(String.format(getResources().getString(R.string.co_dealers), "Bikes"));
      tv_result_in_per_car_booked_by_co_dealer.setText(String.format(getResources().getString(R.string.co_dealers), "Bikes"));
      tv_result_in_absolute_car_booked_by_other.setText(String.format(getResources().getString(R.string.brand_delaers), "Bikes"));
      tv_result_in_per_car_booked_by_other.setText(String.format(getResources().getString(R.string.brand_delaers), "Bikes"));
      tv_result_in_absolute_total_cars_booked.setText(String.format(getResources().getString(R.string.total), "Bikes"));
      tv_result_in_per_total_cars_booked.setText(String.format(getResources().getString(R.string.total), "Bikes"));
      // Kept in a field, not written to a view, because the dealer name is appended to it only
      // when the reply arrives.
      booked_text = String.format(getResources().getString(R.string.booked), "Bikes");
    } else {
      tv_result_in_absolute_car_booked_by_co_dealer.setText(String.format(getResources().getString(R.string.co_dealers), "Cars"));
      tv_result_in_per_car_booked_by_co_dealer.setText(String.format(getResources().getString(R.string.co_dealers), "Cars"));
      tv_result_in_absolute_car_booked_by_other.setText(String.format(getResources().getString(R.string.brand_delaers), "Cars"));
      tv_result_in_per_car_booked_by_other.setText(String.format(getResources().getString(R.string.brand_delaers), "Cars"));
      tv_result_in_absolute_total_cars_booked.setText(String.format(getResources().getString(R.string.total), "Cars"));
      tv_result_in_per_total_cars_booked.setText(String.format(getResources().getString(R.string.total), "Cars"));
      booked_text = String.format(getResources().getString(R.string.booked), "Cars");
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The false flag leaves attaching the view to the container to the caller.
    mRootView = inflater.inflate(R.layout.fragment_lead_report_summary, container, false);
    loadFonts();
    bindViews();
    initWaitDialog();
    // The request is started here, before applyVehicleLabels sets booked_text; the success
    // listener reads booked_text only when it handles the reply.
    readDateArguments();
    applyVehicleLabels();
    return mRootView;
  }

  private void readDateArguments() {
    // Expects Date values stored as Serializable under start_date and end_date.
    Bundle bundle = getArguments();
    requestSummaryForRange((Date) bundle.getSerializable("start_date"),
            (Date) bundle.getSerializable("end_date"));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onClick(View v) {
    // The lead summary title is the one view handled here.
    if (v.getId() == R.id.lead_summery) {
      // Builds the hint popup anchored to the title; its width is the hint view's width at the
      // time of the click plus 20, and a touch outside closes it.
      new HintCustomView(getActivity())
              .setLayout(R.layout.layout_tip_image_text, getString(R.string.lead_summary_hint))
              .setBackgroundColor(getActivity().getResources().getColor(R.color.transparent))
              .setGravity(3)
              .setAttachedView(tv_leadSummery)
              .setShowAnimation(600, 0f, 1f)
              .setDismissAnimation(600, 1f, 0f)
              .setTouchOutsideDismiss(true)
              .setMatchParent(false)
              .setDialogWidth(mRootView.findViewById(R.id.hint_view).getWidth() + 20)
              .setOutsideColor(getActivity().getResources().getColor(R.color.outside_color_trans))
              .setOnDismissedListener(new HintCustomView.OnEasyDialogDismissed() {
                // Both callbacks are empty; showing and dismissing the hint changes no state in
                // this page.
                @Override
                public void onDismissed() {

                }
              })
              .setOnShowListener(new HintCustomView.OnEasyDialogShow() {
                @Override
                public void onShow() {

                }
              }).show();
    }
  }
}
