/*
 * Shows one inquiry as a page of a pager and launches its follow-up actions. `onCreateView` reads
 * the serialized inquiry map and list object from the arguments, wires the views, and has
 * `populateDetails` build label/value rows and choose which buttons show from the map's flags and
 * the user's role. `onClick` checks connectivity and the vehicle version, then opens a screen
 * through `activity.addFragmentWithArgs`, mostly with `enquiryDetailsFragment` as target so
 * results go there. Network calls pass through the Volley helpers; PUT bodies come from the shared
 * `filledParams`. After the view exists, `onViewCreated` measures the page and reports its height
 * to `enquiryDetailsFragment`.
 */
package com.evraro.autobiz.activities.enquiry;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.GtmUtils;
import com.evraro.autobiz.R;
import com.evraro.autobiz.User;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.AppFlowController;
import com.evraro.autobiz.activities.carcomparison.FragmentCarComparison;
import com.evraro.autobiz.activities.carspecs.FragmentCarSpecDetails;
import com.evraro.autobiz.activities.inquiry.FragmentAddEnquiry;
import com.evraro.autobiz.activities.testdrive.FragmentTDCalender;
import com.evraro.autobiz.activities.testdrive.FragmentTDDetails;
import com.evraro.autobiz.activities.testdrive.beans.TDAdditionMap;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;
import com.evraro.autobiz.enquirydetails.FinanceInquiriesDetails;
import com.evraro.autobiz.fragments.AddTdVehicleFragment;
import com.evraro.autobiz.fragments.ReactNative.ReactWrapperFragment;
import com.evraro.autobiz.pricequote.PriceQuoteDetails;
import com.evraro.autobiz.restwebservice.RestFulMethods;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.autobiz.utils.EnquiryDetailsObject;
import com.evraro.autobiz.utils.FinanceDetails;
import com.evraro.autobiz.utils.HintCustomView;
import com.evraro.autobiz.utils.InquiryPagerAdapter;
import com.evraro.autobiz.utils.Resources;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.autobiz.utils.VolleyClass;
import com.evraro.autobiz.utils.VolleyClassPost;
import com.evraro.datafactory.AnalyticsFactory;
import com.evraro.interfaces.IWebService;
import com.evraro.json.Parser;
import com.evraro.json.TDCar;
import com.evraro.json.TDSlot;
import com.evraro.localdatautils.LocalDBCache;
import com.evraro.localdatautils.PriceQuoteDB;
import com.evraro.localdatautils.TDCacheManager;
import com.evraro.webservice.WebService;

import java.io.Serializable;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Serves as the single click listener for every button that `initViews` wires, dispatching on the
 * view id in `onClick`.
 */
public class InquiryPagerFragment extends Fragment implements View.OnClickListener {
    private static final String CAR_NAME_KEY = "Car";
    private static final String ENQ_BOOK_KEY = "NS_ShowClose";
    private static final String ENQ_DATE_KEY = "CreatedOn";
    private static final String ENQ_TYPE_KEY = "Type";
    private static final String ENQ_ID_KEY = "Id";
    private static final String MAKE_NAME = "MakeName";
    private static final String VERSION_NAME = "VersionName";
    private static final String MODEL_NAME = "ModelName";
    /**
     * Built from the adapter's simple name rather than this class's, so log lines tagged with it
     * carry the adapter's name.
     */
    public static final String TAG = InquiryPagerAdapter.class.getSimpleName();
    /**
     * Created once in `initProgressDialog`; shown before the cancel request and the car
     * availability task, and dismissed in their callbacks only if still showing.
     */
    protected ProgressDialog progressDialog;
    /**
     * Target for most screens opened here, and receiver of `closeLead` and `cachePagerHeight`. It
     * must be non-null before a click, a request callback or the first layout pass reaches it.
     */
    public FragmentEnquiryDetails enquiryDetailsFragment;
    /**
     * Inquiry fields keyed by name; keys starting with "NS_" and a fixed set of others are ids or
     * flags used for logic and are skipped as display rows.
     */
    HashMap<String, Object> enquiryData;
    EnquiryListObject mEnqObj;
    private HashMap<String, String> params;
    ActivityDashboardDrawer activity;
    private int mPosition;
    /**
     * Saved price quote for this inquiry, or null when none exists; non-null switches the label to
     * edit and the analytics event to the edit variant.
     */
    private Map<String, Long> priceQuoteMap;
    private ImageView editInquiry;
    private ImageView editInquiryIcon;
    private LinearLayout llCarSpecs;
    private LinearLayout llCarComparison;
    private Typeface tf;
    private String closeShow;
    ImageView unsyncIcon;
    View hintView;
    String leadId;
    private Button book, editBooking, cancelBooking;
    private RelativeLayout rlEnqItem;
    private View mRootView;
    private TextView tvCarName;
    /**
     * True unless the test drive status is confirmed or rescheduled. It is only set when
     * `populateDetails` shows the test drive row, and it picks between the availability check and
     * the slot fetch in `openTestDrive`.
     */
    private boolean isBookable;
    private String bookType;
    private EditText etCarName;
    private LinearLayout button1;
    private LinearLayout button2;
    boolean isRequesting;
    /**
     * Request body for every PUT sent through `sendVolleyRequest`; the dialog handler fills it
     * just before `sendCancelBooking`.
     */
    HashMap<String, String> filledParams;
    /**
     * Stores the map, list object and position under "KEY", "ENQUIRY" and "POSITION", the same
     * keys `readArguments` reads. Because they live in the arguments they survive the fragment
     * being recreated.
     */
    public static InquiryPagerFragment newInstance(HashMap<String, Object> enquiryData,
                                                   EnquiryListObject enqListObject, int position) {
        InquiryPagerFragment fragment = new InquiryPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY", enquiryData);
        bundle.putSerializable("ENQUIRY", enqListObject);
        bundle.putInt("POSITION", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Quote prices are parsed whole, while other prices must be "prefix value" separated by a
     * space. For example "Rs. 500000" splits to "Rs." and "500000" and formats with en-IN grouping
     * as 5,00,000.00 with the locale's currency sign. A single token throws
     * `ArrayIndexOutOfBoundsException`, and a non-numeric value throws `NumberFormatException`.
     */
    private String formatPrice(String price, boolean isForPriceQuote) {
        String result;
        if(isForPriceQuote) {
            result = NumberFormat.getCurrencyInstance(new Locale("en", "in")).format(Long.parseLong(price));
        } else {
            String[] priceRange = price.split(" ");
            // A dash as the amount means no price, so "Rs. -" is returned unchanged instead of
            // being parsed.
            if (priceRange.length >= 2 && priceRange[1].equals("-")) {
                return "Rs. -";
            }
            String priceVal = priceRange[1].toString();
            result = NumberFormat.getCurrencyInstance(new Locale("en", "in")).format(Long.parseLong(priceVal));
        }
        return result.toString();
    }

    /**
     * After a connectivity check and an analytics event, a bookable inquiry starts
     * `CheckCarAvailability` to find a car. Otherwise it fetches the already booked slot by
     * `NS_TDCalendarId` and opens its details.
     */
    private void openTestDrive() {
        String inqId = enquiryData.get(ENQ_ID_KEY).toString();
        if (!CommonUtils.isNetworkConnected(activity.getApplicationContext())) {
            Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG).show();
            return;
        }
        if(isBookable) {
            AnalyticsFactory.getAnalyticsClient().trackEvent(activity, "Inquiry Details", "Click", activity.getResources().getString(R.string.event_addtd), getString(R.string.inquirypagerfragment));
        } else {
            AnalyticsFactory.getAnalyticsClient().trackEvent(activity, "Inquiry Details", "Click", activity.getResources().getString(R.string.event_viewtd), getString(R.string.inquirypagerfragment));
        }
        TDAdditionMap tdAdditionMap = new TDAdditionMap();
        tdAdditionMap.set("CustName", mEnqObj.getCustomerName());
        tdAdditionMap.set("Email", mEnqObj.getEmail());
        tdAdditionMap.set("Mobile", mEnqObj.getMobile());
        tdAdditionMap.set("TDStatus", enquiryData.get("NS_TDStatus"));
        tdAdditionMap.set("CityId", enquiryData.get("NS_CityId"));
        tdAdditionMap.set("CustomerId", enquiryData.get("NS_CustomerId"));
        tdAdditionMap.set("ModelId", enquiryData.get("NS_ModelId"));
        tdAdditionMap.set("VersionId", enquiryData.get("NS_VersionId"));
        tdAdditionMap.set("CarName", enquiryData.get("Car"));
        tdAdditionMap.set("SourceId", enquiryData.get("NS_SourceId"));
        tdAdditionMap.set("InquiryId", inqId);
        tdAdditionMap.set("UserId", mEnqObj.getUserId());
        if(isBookable) {
            // Dismissed in `CheckCarAvailability.onPostExecute`; since the dialog is not
            // cancelable, the task's completion is what frees the screen.
            progressDialog.show();
            CheckCarAvailability carAvailTast = new CheckCarAvailability(enquiryData);
            carAvailTast.execute();
        } else {
            sendVolleyRequest(Request.Method.GET,
                RestFulMethods.availableTestDriveCarUrl((String) enquiryData.get("NS_TDCalendarId")),
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        String responseString = (String) response;
                        Log.e("InquiryPagerAdapter", responseString);
                        TDSlot tdslot = Parser.parseTDSlot(responseString);
                        // A null parse result opens nothing and shows no message; only a network
                        // error reaches the toast below.
                        if (tdslot != null) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("tdslotBean", tdslot);
                            bundle.putSerializable("tdThresholdKey", tdslot.getTDDate());
                            bundle.putString(EnquiryDetailsObject.KEY_TC_LEAD_ID, mEnqObj.getTC_LeadId());
                            Fragment fragment = new FragmentTDDetails();
                            // Request code 903 lets `enquiryDetailsFragment` tell test drive
                            // detail results from the other codes used here (113, 117, 900, 996,
                            // 1212).
                            fragment.setTargetFragment(enquiryDetailsFragment, 903);
                            activity.addFragmentWithArgs(FragmentTDDetails.TAG, true, bundle, fragment);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("InquiryPagerAdapter", "error occured");
                        Toast.makeText(activity, "Please try again.", Toast.LENGTH_SHORT).show();
                    }
                });
        }
    }

    /**
     * Opens the booking form in create mode ("isEdit" "false"). It shares request code 113 with
     * `openEditBooking`, so only the "isEdit" string tells the two apart. The car name comes from
     * `tvCarName`, so `populateDetails` must have set it first.
     */
    private void openBooking() {
        AnalyticsFactory.getAnalyticsClient().trackEvent(activity, "Inquiry Details", "Click", activity.getResources().getString(R.string.event_bookcar), getString(R.string.inquirypagerfragment));
        Bundle bundle = new Bundle();
        bundle.putSerializable("InquiryId", enquiryData.get(ENQ_ID_KEY).toString());
        bundle.putSerializable("ConsultantId", (String) enquiryData.get("NS_CustomerId"));
        bundle.putSerializable("CustName", mEnqObj.getCustomerName());
        bundle.putSerializable("CustomerId", mEnqObj.getCustomerId());
        bundle.putSerializable("Email", mEnqObj.getEmail());
        bundle.putSerializable("Mobile", mEnqObj.getMobile());
        bundle.putSerializable("TDDate", mEnqObj.getLatestInquiryDate());
        bundle.putSerializable("CarName", tvCarName.getText().toString());
        bundle.putSerializable("leadId", mEnqObj.getTC_LeadId());
        bundle.putSerializable("isEdit", "false");
        Fragment fragment = new FragmentBookDetails();
        fragment.setTargetFragment(enquiryDetailsFragment, 113);
        activity.addFragmentWithArgs(FragmentBookDetails.TAG, true, bundle, fragment);
        GtmUtils.pushBookButtonClick(activity, ApplicationTradingCars.getInstance().getUserName(), getString(R.string.inquirypagerfragment));
    }

    /**
     * Sends the booking cancellation as a PUT whose body is `filledParams`. On success it
     * dismisses the dialog and asks `enquiryDetailsFragment` to close the lead; on error it only
     * dismisses and asks to retry.
     */
    final void sendCancelBooking() {
        sendVolleyRequest(Request.Method.PUT, RestFulMethods.bookingBaseUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                enquiryDetailsFragment.closeLead();
                Toast.makeText(activity, "Cancel Succeed", Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(activity, "Please try again.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Cancels through a hosted React screen rather than `sendCancelBooking`, so no `filledParams`
     * are built here. The bundle goes into `ReactWrapperFragment.newInstance`, which is why null
     * args are passed to `addFragmentWithArgs`.
     */
    private void openCancelBooking() {
        if (!CommonUtils.isNetworkConnected(activity.getApplicationContext())) {
            Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG).show();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("inqId", enquiryData.get(ENQ_ID_KEY).toString());
        bundle.putString("uniqueKey", ApplicationTradingCars.getInstance().getKey());
        bundle.putString("applicationId", ApplicationTradingCars.getInstance().getApplicationId());
        bundle.putString("leadId",mEnqObj.getTC_LeadId());
        // The flag is the negation of SQL mode, so "offline" is true exactly when `isSqlMode` is
        // false.
        bundle.putBoolean("isOperatingOffline", !AppFlowController.isSqlMode());
        Fragment fragment = ReactWrapperFragment.newInstance("Cancel Booking", "ReactBookingCancellation", true, false, bundle);
        fragment.setTargetFragment(enquiryDetailsFragment, 117);
        activity.addFragmentWithArgs("ReactBookingCancellation", true, null, fragment);
    }

    /**
     * Hides the test drive option when the application id is "2".
     */
    private void updateTestDriveVisibility() {
        // Runs from `onViewCreated`, after `populateDetails` has already set `llAddTD`, so for
        // this application id it overrides any visible state chosen there.
        if (ApplicationTradingCars.getInstance().getApplicationId().equals("2")) {
            ((LinearLayout) mRootView.findViewById(R.id.llAddTD)).setVisibility(View.GONE);
            button2.setVisibility(View.GONE);
        }

    }

    /**
     * Opens the close-inquiry React screen with request code 996. `LeadInquiryTypeId` is cast, so
     * a non-String value throws `ClassCastException`.
     */
    private void openCloseInquiry() {
        Bundle bundle = new Bundle();
        bundle.putString("inqId", enquiryData.get(ENQ_ID_KEY).toString());
        bundle.putString("inquiryTypeId",(String) enquiryData.get("LeadInquiryTypeId"));
        bundle.putString("branchId", mEnqObj.getBranchId());
        bundle.putString("uniqueKey", ApplicationTradingCars.getInstance().getKey());
        bundle.putString("applicationId", ApplicationTradingCars.getInstance().getApplicationId());
        bundle.putString("userId",mEnqObj.getUserId());
        bundle.putString("leadId",mEnqObj.getTC_LeadId());
        bundle.putBoolean("isOperatingOffline",!AppFlowController.isSqlMode());
        Fragment fragment = ReactWrapperFragment.newInstance("Close Inquiry", "ReactLostCasesDispositions", true, false, bundle);
        fragment.setTargetFragment(enquiryDetailsFragment, 996);
        activity.addFragmentWithArgs("ReactLostCasesDispositions", true, null, fragment);
    }

    /**
     * Same payload as `openBooking` but with "isEdit" "true"; unlike booking it sends no GTM
     * event.
     */
    private void openEditBooking() {
        String inquiryId = enquiryData.get(ENQ_ID_KEY).toString();
        AnalyticsFactory.getAnalyticsClient().trackEvent(activity, "Inquiry Details", "Click", activity.getResources().getString(R.string.event_editbooking), getString(R.string.inquirypagerfragment));
        Bundle bundle = new Bundle();
        bundle.putSerializable("InquiryId", inquiryId);
        bundle.putSerializable("ConsultantId", (String) enquiryData.get("NS_CustomerId"));
        bundle.putSerializable("CustName", mEnqObj.getCustomerName());
        bundle.putSerializable("CustomerId", mEnqObj.getCustomerId());
        bundle.putSerializable("Email", mEnqObj.getEmail());
        bundle.putSerializable("Mobile", mEnqObj.getMobile());
        bundle.putSerializable("TDDate", mEnqObj.getLatestInquiryDate());
        bundle.putSerializable("CarName", tvCarName.getText().toString());
        bundle.putSerializable("isEdit", "true");
        bundle.putSerializable("leadId", mEnqObj.getTC_LeadId());
        Fragment fragment = new FragmentBookDetails();
        fragment.setTargetFragment(enquiryDetailsFragment, 113);
        activity.addFragmentWithArgs(FragmentBookDetails.TAG, true, bundle, fragment);
    }

    /**
     * Must run first in `onCreateView`, since every later step reads `enquiryData` or `mEnqObj`.
     * When the finance sub-map is present its eligible amount text must be non-null, or `toString`
     * throws.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        mEnqObj = (EnquiryListObject) bundle.getSerializable("ENQUIRY");
        enquiryData = (HashMap<String, Object>) bundle.getSerializable("KEY");
        leadId = (String) enquiryData.get(EnquiryDetailsObject.LEAD_ID);
        mPosition = bundle.getInt("POSITION");
        HashMap<String, Object> financeInquiryDetails = (HashMap<String, Object>) enquiryData.get(EnquiryDetailsObject.FINANCE_INQUIRIES);
        // Created even with no finance data, so `populateDetails` can always call `setVehicleName`
        // on it.
        financeDetails = new FinanceInquiriesDetails();
        if (financeInquiryDetails != null) {
            financeDetails.setEligibleAmountText(financeInquiryDetails.get(EnquiryDetailsObject.ELIGIBLE_AMOUNT_TEXT).toString());
            financeDetails.setLoanApproval((ArrayList) financeInquiryDetails.get(EnquiryDetailsObject.LOAN_APPROVAL));
        }
    }

    FinanceInquiriesDetails financeDetails;

    /**
     * Needs `readArguments` and `loadTypeface` to have run. It must also run before
     * `populateDetails`, which changes the visibility of the buttons found here.
     */
    private void initViews() {
        unsyncIcon = (ImageView) mRootView.findViewById(R.id.unsyncicon);
        hintView = mRootView.findViewById(R.id.hint_view);
        String leadIdString = (String) enquiryData.get(EnquiryDetailsObject.LEAD_ID);

        // A lead id that is null or only spaces counts as unsynced; for example "  " trims to
        // length 0 and shows the icon.
        if (leadIdString != null && (leadIdString.trim().toString().length() > 0)) {
            unsyncIcon.setVisibility(View.GONE);
        } else {
            unsyncIcon.setVisibility(View.VISIBLE);
        }
        unsyncIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new HintCustomView(activity)
                        .setLayout(R.layout.layout_tip_image_text, activity.getString(R.string.unsynced_enquiry))
                        .setBackgroundColor(activity.getResources().getColor(R.color.transparent))
                        .setGravity(1)
                        .setAttachedView(unsyncIcon)
                        .setShowAnimation(600, 0f, 1f)
                        .setDismissAnimation(600, 1f, 0f)
                        .setTouchOutsideDismiss(true)
                        .setMatchParent(false)
                        .setDialogWidth(hintView.getWidth() + 20)
                        .setOutsideColor(activity.getResources().getColor(R.color.outside_color_trans))
                        .setOnDismissedListener(new HintCustomView.OnEasyDialogDismissed() {
                            @Override
                            public void onDismissed() {

                            }
                        })
                        .setOnShowListener(new HintCustomView.OnEasyDialogShow() {
                            @Override
                            public void onShow() {
                            }
                        })
                        .show();
            }
        });
        book = (Button) mRootView.findViewById(R.id.btnBook);
        book.setOnClickListener(this);

        editBooking = (Button) mRootView.findViewById(R.id.editBook);
        editBooking.setOnClickListener(this);

        cancelBooking = (Button) mRootView.findViewById(R.id.cancelBook);
        cancelBooking.setOnClickListener(this);

        editInquiry = (ImageView) mRootView.findViewById(R.id.btn_edit);
        editInquiry.setOnClickListener(this);

        editInquiryIcon = (ImageView) mRootView.findViewById(R.id.edit_inquiry);
        // Only shown for NCD users here; `populateDetails` may hide it again when `NS_ShowClose`
        // is "false" or "RetailDone".
        if (User.isNcd()) {
            editInquiryIcon.setVisibility(View.VISIBLE);
        }
        editInquiryIcon.setOnClickListener(this);

        etCarName = (EditText) mRootView.findViewById(R.id.etCarName);
        if (tf != null) {
            etCarName.setTypeface(tf);
        }

        tvCarName = (TextView) mRootView.findViewById(R.id.tvCarName);
        button1 = (LinearLayout) mRootView.findViewById(R.id.button1);
        button2 = (LinearLayout) mRootView.findViewById(R.id.button2);

        LinearLayout llpq = (LinearLayout) mRootView.findViewById(R.id.llpq);
        TextView txtpq = (TextView) mRootView.findViewById(R.id.txtGetpq);

        // Permissions for Price Quote
        if ((User.isNcd() && (User.isDealerPrincipal() || User.isSalesExecutive())) &&
                enquiryData.containsKey(ENQ_ID_KEY) && enquiryData.containsKey("NS_VersionId") &&
                (leadIdString != null) && (leadIdString.trim().length() > 0)) {
            // Looked up by inquiry id; a non-null map switches the label to the edit text, while
            // null keeps the default label.
            priceQuoteMap = PriceQuoteDB.getInstance(activity).getPriceQuotes(enquiryData.get(ENQ_ID_KEY).toString());
            if (priceQuoteMap != null) {
                txtpq.setText(R.string.edit_pq);
            }
            llpq.setVisibility(View.VISIBLE);
            txtpq.setTypeface(tf);
            llpq.setOnClickListener(this);
        } else {
            llpq.setVisibility(View.GONE);
        }

        llCarComparison = (LinearLayout) mRootView.findViewById(R.id.llCarCompa);
        llCarComparison.setOnClickListener(this);
        llCarSpecs = (LinearLayout) mRootView.findViewById(R.id.llCarSpecs);
        llCarSpecs.setOnClickListener(this);

        ImageView btnClose1 = (ImageView) mRootView.findViewById(R.id.btLeadClose1);
        btnClose1.setOnClickListener(this);

        LinearLayout llAddTD = (LinearLayout) mRootView.findViewById(R.id.llAddTD);
        llAddTD.setOnClickListener(this);

        LinearLayout finance = (LinearLayout) mRootView.findViewById(R.id.finance_details);
        FinanceDetails financeDetails1 = new FinanceDetails(finance, financeDetails, activity);
    }

    /**
     * Not cancelable, so only the request and task callbacks can dismiss it, and the user cannot
     * close it while a request runs.
     */
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("");
        progressDialog.setMessage(activity.getString(R.string.msg_dialog_please_wait));
        progressDialog.setCancelable(false);
    }

    /**
     * Forces a new layout and redraw of the car name, the booking buttons and the action labels
     * once the view exists; the position is logged to tell pages apart.
     */
    private void refreshViews() {
        Log.e("request", "request for layout" + mPosition);

        mRootView.findViewById(R.id.tvCarName).requestLayout();
        mRootView.findViewById(R.id.tvCarName).invalidate();

        mRootView.findViewById(R.id.btnBook).requestLayout();
        mRootView.findViewById(R.id.btnBook).invalidate();
        mRootView.findViewById(R.id.cancelBook).requestLayout();
        mRootView.findViewById(R.id.cancelBook).invalidate();
        mRootView.findViewById(R.id.editBook).requestLayout();
        mRootView.findViewById(R.id.editBook).invalidate();
        mRootView.findViewById(R.id.txtCarSpecs).requestLayout();
        mRootView.findViewById(R.id.txtCarSpecs).invalidate();
        mRootView.findViewById(R.id.txtCarCompa).requestLayout();
        mRootView.findViewById(R.id.txtCarCompa).invalidate();
        mRootView.findViewById(R.id.txtGetpq).requestLayout();
        mRootView.findViewById(R.id.txtGetpq).invalidate();
        mRootView.findViewById(R.id.txtTd).requestLayout();
        mRootView.findViewById(R.id.txtTd).invalidate();
    }

    /**
     * `onClick` has already checked the network, the version id and a customer email.
     * `NS_VersionId` must parse as an int here, and `priceQuoteMap` may be null, meaning a new
     * quote.
     */
    private void openPriceQuote() {
        if (priceQuoteMap != null) {
            AnalyticsFactory.getAnalyticsClient().trackEvent(activity, "Inquiry Details", "Click", activity.getResources().getString(R.string.event_editpq), getString(R.string.inquirypagerfragment));
        } else {
            AnalyticsFactory.getAnalyticsClient().trackEvent(activity, "Inquiry Details", "Click", activity.getResources().getString(R.string.event_sendpq), getString(R.string.inquirypagerfragment));
        }
        Bundle b = new Bundle();
        b.putSerializable("priceQuoteMap", (Serializable) priceQuoteMap);
        b.putString("MakeId", enquiryData.get("NS_MakeId").toString());
        b.putString("ModelId", enquiryData.get("NS_ModelId").toString());
        b.putInt("VersionId", Integer.parseInt(String.valueOf(enquiryData.get("NS_VersionId"))));
        b.putString("inquiryId", enquiryData.get(ENQ_ID_KEY).toString());
        b.putString("leadId",mEnqObj.getTC_LeadId());
        b.putString("makeNames", enquiryData.get(MAKE_NAME).toString());
        b.putString("modelName", enquiryData.get(MODEL_NAME).toString());
        b.putString("versionName", enquiryData.get(VERSION_NAME).toString());
        b.putBoolean("displayCustomerList", false);
        b.putString("customerName", mEnqObj.getCustomerName());
        b.putString("customerId", mEnqObj.getCustomerId());
        b.putString("customerMobile", mEnqObj.getMobile());
        b.putString("customerEmail", mEnqObj.getEmail());
        Fragment fragment = new PriceQuoteDetails();
        // Request code 1212 routes the quote result to `enquiryDetailsFragment`;
        // `refreshPriceQuote` reloads the label from the local store afterwards.
        fragment.setTargetFragment(enquiryDetailsFragment, 1212);
        activity.addFragmentWithArgs(PriceQuoteDetails.TAG, true, b, fragment);

    }

    /**
     * Must run before `initViews`; if loading yields null, those views keep their default font.
     */
    private void loadTypeface() {
        tf = Resources.loadTypefaceFromAsset(activity, "fonts/OpenSans-Regular.ttf");
    }

    /**
     * Reports this page's height so the pager can size itself. The listener stays registered while
     * the measured height is 0 and is removed after the first non-zero report, so the height is
     * sent once.
     */
    private void waitForLayout() {
        rlEnqItem.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Both specs equal `UNSPECIFIED` with size 0, so the layout is measured at its
                // natural unconstrained height. The extra lines needed by a wrapping car name are
                // added on top.
                rlEnqItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int pagerHeight = rlEnqItem.getMeasuredHeight();
                if (pagerHeight != 0) {
                    enquiryDetailsFragment.cachePagerHeight(pagerHeight + calculateCarNameHeight(), mPosition);
                    // Before API 16 only the older remove method exists, so the call is chosen by
                    // the running SDK level.
                    if (Build.VERSION.SDK_INT < 16)
                        rlEnqItem.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    else
                        rlEnqItem.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * `NS_VersionId` must be a numeric String, since it is cast and parsed to int. No target
     * fragment is set, so no result comes back here.
     */
    private void openCarComparison() {
        AnalyticsFactory.getAnalyticsClient().trackEvent(activity, "Inquiry Details", "Click", activity.getResources().getString(R.string.event_carcompare), getString(R.string.inquirypagerfragment));
        String carName = (String) enquiryData.get("Car");
        String modelId = (String) enquiryData.get("NS_ModelId");
        int versionId = Integer.parseInt((String) enquiryData.get("NS_VersionId"));
        Bundle b = new Bundle();
        b.putString("carName", carName);
        b.putInt("versionId", versionId);
        b.putString("modelId", modelId);
        Fragment fragment = new FragmentCarComparison();
        activity.addFragmentWithArgs(FragmentCarComparison.logTag, true, b, fragment);
    }

    private void openCarSpecs() {
        AnalyticsFactory.getAnalyticsClient().trackEvent(activity, "Inquiry Details", "Click", activity.getResources().getString(R.string.event_carspec), getString(R.string.inquirypagerfragment));
        Bundle b = new Bundle();
        b.putString("ModelId", (String) enquiryData.get("NS_ModelId"));
        b.putString("ImsgeHostURL", "");
        b.putString("originalPathSelected", "");
        b.putString("makeNames", enquiryData.get(MAKE_NAME).toString());
        b.putString("modelName", enquiryData.get(MODEL_NAME).toString());
        b.putString("versionName", enquiryData.get(VERSION_NAME).toString());
        // The version id travels as a String here, while `openCarComparison` passes it as an int.
        b.putString("versionId", enquiryData.get("NS_VersionId").toString());
        b.putBoolean("isFromEnquiry", true);
        Fragment fragment = new FragmentCarSpecDetails();
        activity.addFragmentWithArgs("FragmentCarSpecDetails", true, b, fragment);
    }

    /**
     * Slides the edit field in from 200 px right while the label shrinks horizontally to nothing,
     * then hides the label when its animation ends. The field is filled with the label's current
     * text.
     */
    private void animateCarNameEdit() {
        etCarName.setVisibility(View.VISIBLE);
        TranslateAnimation anim1 = new TranslateAnimation(200, 0, 0, 0);
        // The x scale goes from 1 to 0 and y stays at 1; with the default pivot at 0,0 the label
        // collapses toward its left edge.
        ScaleAnimation leftToRight = new ScaleAnimation(1, 0, 1, 1);
        anim1.setDuration(200);
        etCarName.startAnimation(anim1);

        leftToRight.setDuration(200);
        leftToRight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tvCarName.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tvCarName.startAnimation(leftToRight);
        etCarName.setText(tvCarName.getText());
    }

    // Volley helper methods
    void sendVolleyRequest(final int requestType,
                           final String url,
                           final Response.Listener responseListener,
                           final Response.ErrorListener errorListener) {

        if (requestType == Request.Method.PUT) {
            VolleyClassPost jsonObjRequest = new VolleyClassPost(requestType, url, responseListener, errorListener, filledParams, null);

            jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            jsonObjRequest.addToRequestQueue();
        } else {
            VolleyClass volleyClassGet = new VolleyClass(requestType, url, responseListener, errorListener, null, null);
            volleyClassGet.addToRequestQueue();
        }
    }


    /**
     * Posts the caller's own params instead of `filledParams`, so it leaves the shared PUT body
     * alone; no retry policy is set.
     */
    void sendVolleyRequestWithParams(final int requestType,
                                     final String url,
                                     final Response.Listener responseListener,
                                     final Response.ErrorListener errorListener,
                                     HashMap<String, String> params) {

        VolleyClassPost jsonObjRequest = new VolleyClassPost(requestType, url, responseListener, errorListener, params, null);
        jsonObjRequest.addToRequestQueue();
    }

    /**
     * Adds one row per displayable key of `enquiryData` in `HashMap` iteration order, so row order
     * is not the insertion order. After that, when "Id" is present, it sets the buttons, the car
     * name and the date line from the flags.
     */
    protected void populateDetails(LayoutInflater inflater) {
        LinearLayout container = (LinearLayout) mRootView.findViewById(R.id.rlcarDet);
        int pos = 0;
        for (String key : enquiryData.keySet()) {
            // `&&` binds tighter than `||`. A "MostInterested" or "Type" key is only passed over
            // when the stock flag is false and the enquiry flag is true; every other key always
            // reaches the next checks.
            if (!key.equalsIgnoreCase("MostInterested") && !key.equalsIgnoreCase("Type") ||
                    SharedPrefs.getBooleanPref(activity.getApplicationContext(), SharedPrefs.authenticationDetailsKey, SharedPrefs.isStockKey, true) ||
                    !SharedPrefs.getBooleanPref(activity.getApplicationContext(), SharedPrefs.authenticationDetailsKey, SharedPrefs.isEnquiryKey, false)) {
                View view;
                // The view is inflated before the skip test, but `pos` only advances for rows that
                // are added, so dark and light rows alternate across the visible rows.
                if (pos % 2 == 0) {
                    view = inflater.inflate(R.layout.item_enq_mini_element_dark, null);
                } else {
                    view = inflater.inflate(R.layout.item_enq_mini_element_light, null);
                }

                if (enquiryData.get(key) == null || enquiryData.get(key).toString().length() == 0
                        || ENQ_ID_KEY.equals(key) || key.startsWith("NS_") || !enquiryData.containsKey(ENQ_TYPE_KEY) ||
                        key.equals(ENQ_DATE_KEY) || key.equals("InquiriesLeadId") || key.equals("LeadInquiryTypeId") || key.equals("MakeName") ||
                        key.equals("ModelName") || key.equals("VersionName") || key.equals("Car") || (key.equals("TDCarDetails")))
                    continue;

                // Known keys get readable labels. Any other key is shown under its raw name,
                // except the finance key, whose row is hidden below.
                boolean isHandled = true;
                String newval = null;
                if ((newval = key).equals("Year")) {
                    newval = "Make Year";
                } else if ((newval = key).equals("Color")) {
                    newval = "Exterior Color";
                } else if ((newval = key).equals("Distance")) {
                    newval = "Kms Driven";
                } else if ((newval = key).equals("Owner")) {
                    newval = "Number of Owners";
                } else if ((newval = key).equals("Testdrive date")) {
                    newval = "Test Drive Date";
                } else if ((newval = key).equals("ExShowroomPrice")) {
                    newval = "Ex-Showroom Price";
                } else if ((newval = key).equals("OnRoadPrice")) {
                    newval = "On Road Price";
                } else if ((newval = key).equals("MostInterested")) {
                    newval = "Most Interested";
                } else if ((newval = key).equals("PriceRange")) {
                    newval = "Price Range";
                } else if ((newval = key).equals("BodyStyles")) {
                    newval = "Body Styles";
                } else if ((newval = key).equals("FuelTypes")) {
                    newval = "Fuel Types";
                } else if ((newval = key).equals("MakeYear")) {
                    newval = "Make Year";
                } else {
                    isHandled = false;
                    newval = null;
                }

                TextView tv_label = (TextView) view.findViewById(R.id.tvSrcTxt);
                TextView tv_value = (TextView) view.findViewById(R.id.tvSrc);

                if (isHandled) {
                    tv_label.setText(newval);
                } else if (!EnquiryDetailsObject.FINANCE_INQUIRIES.equals(key))
                    tv_label.setText(key);

                // Zero prices hide both label and value, but the empty row is still added and
                // still counts toward the striping.
                if (!enquiryData.get(key).toString().equals("Rs. 0") && !enquiryData.get(key).toString().equals("Rs. 0.00")){
                    // Ex-showroom and insurance values go through the space-split path of
                    // `formatPrice`, while "Price" is parsed whole. "OnRoadPrice" and other keys
                    // are shown as stored.
                    if (key.equals("ExShowroomPrice") || key.equals("ExShowroomPrice") || key.equals("Insurance")) {
                        String ext = formatPrice(enquiryData.get(key).toString(), false);
                        tv_value.setText(ext.toString());
                    } else if (key.equals("Price")) {
                        String ext = formatPrice(enquiryData.get(key).toString(), true);
                        tv_value.setText(ext.toString());
                    } else if (key.equals("Testdrive date")) {
                        Date testDate = null;
                        // The value is converted from the "MM/dd/yyyy hh:mm:ss a" form to "d MMM
                        // yyyy hh:mm a" in US English. If parsing fails the value stays empty.
                        SimpleDateFormat targetFormat = new SimpleDateFormat("d MMM yyyy hh:mm a", Locale.US);
                        SimpleDateFormat sourseFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
                        String formattedDate = "";
                        try {
                            testDate = sourseFormat.parse(enquiryData.get(key).toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        if (testDate != null) {
                            formattedDate = targetFormat.format(testDate);
                            tv_value.setText(formattedDate.toString());
                        }
                    } else if (EnquiryDetailsObject.FINANCE_INQUIRIES.equals(key)) {
                        tv_value.setVisibility(View.GONE);
                        ((TextView) view.findViewById(R.id.tvSrcTxt)).setVisibility(View.GONE);;
                    } else {
                        tv_value.setText(enquiryData.get(key).toString());
                    }
                }
                else{
                    tv_value.setVisibility(View.GONE);
                    ((TextView) view.findViewById(R.id.tvSrcTxt)).setVisibility(View.GONE);;
                }
                pos++;
                container.addView(view);
            }
        }
        if (enquiryData.containsKey(ENQ_ID_KEY)) {
            ImageView btnClose = (ImageView) mRootView.findViewById(R.id.btLeadClose1);
            String enquiryID = enquiryData.get(ENQ_ID_KEY).toString();
            String enqDetailType = "";
            if (enquiryData.get(ENQ_TYPE_KEY) != null) {
                enqDetailType = enquiryData.get(ENQ_TYPE_KEY).toString();
            }
            // `NS_ShowClose` feeds both the booking state and the close button. "false" or
            // "RetailDone" hides the close and edit icons, "true" shows close, and any other value
            // leaves both as they were.
            if (enquiryData.get(ENQ_BOOK_KEY) != null) {
                bookType = enquiryData.get(ENQ_BOOK_KEY).toString();
                closeShow = enquiryData.get(ENQ_BOOK_KEY).toString();
                if("false".equalsIgnoreCase(closeShow) || "RetailDone".equalsIgnoreCase(closeShow)){
                    btnClose.setVisibility(View.GONE);
                    editInquiryIcon.setVisibility(View.GONE);
                } else if("true".equalsIgnoreCase(closeShow)){
                        btnClose.setVisibility(View.VISIBLE);
                }
            }
            // The close button carries the inquiry id as a one-element array tag.
            btnClose.setTag(new String[]{enquiryID});

            // Book shows only for "New" inquiries that have a test drive status, booking flag
            // "true" and a non-blank lead id. With flag "false" the next block shows the
            // edit/cancel container instead; otherwise book stays hidden and the container keeps
            // its layout state.
            if ("New".equals(enqDetailType) && enquiryData.containsKey("NS_TDStatus") && ("true".equals(bookType)) && (leadId != null) && (leadId.trim().length() > 0)) {
                book.setVisibility(View.VISIBLE);
                Log.e("request", "book visible" + mPosition);
                ((mRootView.findViewById(R.id.llEditBook))).setVisibility(View.GONE);
            } else {
                book.setVisibility(View.GONE);
            }
            if ("New".equals(enqDetailType) && enquiryData.containsKey("NS_TDStatus") && ("false".equals(bookType))) {
                book.setVisibility(View.GONE);
                Log.e("request", "book gone" + mPosition);
                ((mRootView.findViewById(R.id.llEditBook))).setVisibility(View.VISIBLE);
            }
            if (User.isNcd() && (leadId != null) && (leadId.trim().length() > 0)) {
                llCarSpecs.setVisibility(View.VISIBLE);
            } else {
                llCarSpecs.setVisibility(View.GONE);
            }
            // `contains("1")` matches any application id with that digit, so "1", "11" and "21"
            // all qualify for the test drive row.
            if (User.isNcd() && enquiryData.containsKey("NS_TDStatus") && (ApplicationTradingCars.getInstance().getApplicationId().contains("1"))) {
                if((leadId != null) && (leadId.trim().length() > 0)) {
                    LinearLayout llAddTD = (LinearLayout) mRootView.findViewById(R.id.llAddTD);
                    TextView txtTd = (TextView) mRootView.findViewById(R.id.txtTd);
                    llAddTD.setVisibility(View.VISIBLE);
                    // A confirmed or rescheduled drive shows the view label and clears
                    // `isBookable`, so `openTestDrive` fetches the booked slot instead of checking
                    // availability.
                    if (TDSlot.TD_STATUS_CONFIRMED.equals(enquiryData.get("NS_TDStatus")) || TDSlot.TD_STATUS_RESCHEDULED.equals(enquiryData.get("NS_TDStatus"))) {
                        txtTd.setText(activity.getString(R.string.enquiry_view_td));
                        isBookable = false;
                    } else {
                        isBookable = true;
                    }
                } else {
                    ((LinearLayout) mRootView.findViewById(R.id.llAddTD)).setVisibility(View.GONE);
                }
            } else {
                ((LinearLayout) mRootView.findViewById(R.id.llAddTD)).setVisibility(View.GONE);
            }

            if (User.isNcd() && (leadId != null) && (leadId.trim().length() > 0)) {
                llCarComparison.setVisibility(View.VISIBLE);
            } else {
                llCarComparison.setVisibility(View.GONE);
            }
            // "Id" must parse as an int, or `NumberFormatException` is thrown; it gives each
            // page's root view its own id.
            mRootView.setId(Integer.parseInt(enquiryID));
            mEnqMap.put(enquiryID, "Y");
            if (enquiryData.containsKey(CAR_NAME_KEY) && enquiryData.get(CAR_NAME_KEY) != null) {
                tvCarName.setText(enquiryData.get(CAR_NAME_KEY).toString());
                // The finance section uses the same car name text as the header.
                financeDetails.setVehicleName(tvCarName.getText().toString());
            }
            if (enquiryData.containsKey(ENQ_DATE_KEY)) {
                TextView txtDate = (TextView) mRootView.findViewById(R.id.tvDatenBuy);

                // The created date is converted between the same patterns as the test drive date,
                // but if parsing fails the raw string is kept. Buyer and Seller inquiries append "
                // | Buyer Inquiry" or " | Seller Inquiry".
                SimpleDateFormat targetFormat = new SimpleDateFormat("d MMM yyyy hh:mm a", Locale.ENGLISH);
                SimpleDateFormat sourseFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
                String formattedDate = enquiryData.get(ENQ_DATE_KEY).toString();
                try {
                    formattedDate = targetFormat.format(sourseFormat.parse(formattedDate));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(enquiryData.containsKey(ENQ_TYPE_KEY) && enquiryData.get(ENQ_TYPE_KEY) != null &&
                        (enquiryData.get(ENQ_TYPE_KEY).toString().equals("Buyer") || enquiryData.get(ENQ_TYPE_KEY).toString().equals("Seller"))) {
                    formattedDate = formattedDate + " | " + enquiryData.get(ENQ_TYPE_KEY).toString() + " Inquiry";
                }
                txtDate.setText(formattedDate);
            }
        }
    }

    /**
     * It calculates the height need to accommodate all
     * the height of the car name.
     *
     * @return the extra height needed when the car name wraps over several lines, 0 for a single line
     */
    public int calculateCarNameHeight() {
        // Counts how many lines the trimmed name needs at the view's width with a 16 dp bold
        // paint. Each extra line adds one "Yy" height, plus a quarter of that height as padding.
        // With a height of 20 px and 3 lines the result is 5 + 2 × 20 = 45.
        String text = tvCarName.getText().toString().trim();
        int viewWidth = mRootView.findViewById(R.id.tvCarName).getWidth();

        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(CommonUtils.dpToPx(getActivity(), 16));
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        int textLength = text.length();
        int textWidth = 0;
        int numOfLines = 0;
        while (textWidth < textLength) {
            textWidth += textPaint.breakText(text, textWidth, textLength, true, viewWidth, null);
            numOfLines++;
            // If the view has no width yet, `breakText` fits nothing, the loop stops after one
            // line, and the result is 0.
            if (textWidth == 0) {
                break;
            }
        }

        Rect textBounds = new Rect();
        textPaint.getTextBounds("Yy", 0, 2, textBounds);

        if (numOfLines == 1) {
            return 0;
        } else {
            return (int) Math.max(0, textBounds.height() * 0.25) + ((numOfLines - 1) * textBounds.height());
        }
    }

    /**
     * Reloads the price quote from the local cache.
     */
    public void refreshPriceQuote() {
        // Only switches to the edit label when a quote is found; a missing quote does not reset
        // the text.
        TextView txtpq = (TextView) mRootView.findViewById(R.id.txtGetpq);

        priceQuoteMap = PriceQuoteDB.getInstance(activity).getPriceQuotes(enquiryData.get(ENQ_ID_KEY).toString());
        if (priceQuoteMap != null) {
            txtpq.setText(R.string.edit_pq);
        }
    }

    private HashMap<String, String> mEnqMap = new HashMap<String, String>();

    /**
     * Only a `RESULT_OK` with code 1447, from the inquiry edit dialog opened in `onClick`, does
     * any work: it posts the branch, the inquiry and the chosen version. On success
     * `enquiryDetailsFragment` closes the lead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 1447:
                        String modelName = data.getStringExtra("carName");
                        String versionId = data.getStringExtra("versionId");
                        // This local map shadows the field, so the shared PUT body in
                        // `filledParams` is left untouched.
                        HashMap<String, String> filledParams = new HashMap<>();
                        filledParams.put("BranchId", ApplicationTradingCars.getInstance().getDealerId());
                        filledParams.put("InquiryId", enquiryData.get(ENQ_ID_KEY).toString());
                        filledParams.put("VersionId", versionId);

                        sendVolleyRequestWithParams(Request.Method.POST, RestFulMethods.newCarInquiriesPutUrl(), new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                enquiryDetailsFragment.closeLead();
                                Toast.makeText(activity, "Inquiry Edited", Toast.LENGTH_SHORT).show();
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                Toast.makeText(activity, "Please try again.", Toast.LENGTH_SHORT).show();
                            }
                        }, filledParams);
                        break;
                    default:
                        Log.d(TAG, "Unexpected response id in onActivityResult");
                }
                break;
            case Activity.RESULT_CANCELED:
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (ActivityDashboardDrawer) activity;
    }

    /**
     * Looks for a test drive car for this inquiry's model, first from the local cache, then from
     * the web service, which overwrites the cache. It then opens the calendar for a matching
     * version, or the add-vehicle screen when there is none.
     */
    private class CheckCarAvailability extends AsyncTask {

        Map<String, Object> enquiryData;
        private LinkedHashMap<String, String> mCarMap;
        String carId = "";

        CheckCarAvailability(Map<String, Object> enquiryData) {
            this.enquiryData = enquiryData;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            TDCar bean = new TDCar();
            bean.setCarModelId((String) enquiryData.get("NS_ModelId"));
            TDCacheManager tdCacheManager = LocalDBCache.getTDCacheManager();
            LinkedHashMap<String, TDCar> carMap = tdCacheManager.getCarMap(activity, bean);

            IWebService webService = WebService.getInstance(activity);
            if (webService != null) {
                // A null response leaves the cached map in use; a non-null one is saved and then
                // read back filtered by the model in `bean`.
                String json = webService.submitForm(ApplicationTradingCars.getInstance().getKey());
                if (json != null) {
                    carMap = Parser.parseTDCarMap(json);
                    tdCacheManager.saveCars(activity, carMap);
                    carMap = tdCacheManager.getCarMap(activity, bean);
                }
            }
            LinkedHashMap<String, String> carNames = new LinkedHashMap<String, String>();
            if (carMap != null && carMap.size() > 0) {
                for (TDCar car : carMap.values()) {
                    carNames.put(car.getCarId(), car.getCarName());
                    // Compares the stored version object to the car's version id, so a match needs
                    // an equal value of the same type; if several cars match, the last one wins.
                    if (enquiryData.get("NS_VersionId") != null && enquiryData.get("NS_VersionId").equals(car.getCarVersionId())) {
                        carId = car.getCarId();
                    }
                }
            }
            mCarMap = carNames;
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("TDaddnreq", "Y");
            TDAdditionMap tdAdditionMap = new TDAdditionMap();
            tdAdditionMap.set("CustName", mEnqObj.getCustomerName());
            tdAdditionMap.set("Email", mEnqObj.getEmail());
            tdAdditionMap.set("Mobile", mEnqObj.getMobile());
            tdAdditionMap.set("TDStatus", enquiryData.get("NS_TDStatus"));
            tdAdditionMap.set("CityId", enquiryData.get("NS_CityId"));
            tdAdditionMap.set("CustomerId", enquiryData.get("NS_CustomerId"));
            tdAdditionMap.set("ModelId", enquiryData.get("NS_ModelId"));
            tdAdditionMap.set("VersionId", enquiryData.get("NS_VersionId"));
            tdAdditionMap.set("CarName", enquiryData.get("Car"));
            tdAdditionMap.set("SourceId", enquiryData.get("NS_SourceId"));
            tdAdditionMap.set("InquiryId", enquiryData.get(ENQ_ID_KEY).toString());
            tdAdditionMap.set("UserId", mEnqObj.getUserId());
            tdAdditionMap.set("CarId", carId);
            tdAdditionMap.set("leadId",mEnqObj.getTC_LeadId());
            bundle.putSerializable("TDaddnreqmap", tdAdditionMap);
            bundle.putBoolean("isDrawerEnabled", false);

            // Only a found car returns early into the calendar. An empty list or no matching
            // version shows the not-available toast and falls through to the add-vehicle screen.
            if(mCarMap != null && mCarMap.size() > 0) {
                if(carId.trim().length() > 0) {
                    Fragment fragment = new FragmentTDCalender();
                    fragment.setTargetFragment(enquiryDetailsFragment, 900);
                    activity.addFragmentWithArgs(FragmentTDCalender.TAG, true, bundle, fragment);
                    return;
                } else {
                    Toast.makeText(activity, enquiryData.get("Car") + " " + activity.getString(R.string.car_not_available), Toast.LENGTH_LONG).show();
                    isRequesting = false;
                }
            } else {
                isRequesting = false;
                Toast.makeText(activity, enquiryData.get("Car") + " " + activity.getString(R.string.car_not_available), Toast.LENGTH_LONG).show();
            }
            Fragment fragment = new AddTdVehicleFragment();
            fragment.setTargetFragment(enquiryDetailsFragment, 900);
            bundle.putString("fromWhere", "enquiry");
            activity.addFragmentWithArgs("AddTdVehicleFragment", true, bundle, fragment);

        }
    }

    /**
     * Each case either opens a screen and returns at once, or sets a toast that is shown once at
     * the end. A version id of "4428" blocks the vehicle-dependent actions with a prompt to enter
     * vehicle details.
     */
    @Override
    public void onClick(View view) {
        Toast toast = null;
        switch (view.getId()) {
            case R.id.edit_inquiry:
                if (!CommonUtils.isNetworkConnected(activity.getApplicationContext())) {
                    toast = Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG);
                } else {
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    FragmentAddEnquiry fragment = FragmentAddEnquiry.newInstance(mEnqObj, true);
                    // Targets this fragment with code 1447 so the edit result arrives in this
                    // class's `onActivityResult`.
                    fragment.setTargetFragment(this, 1447);
                    fragment.show(ft, "FragmentAddEnquiry");
                    return;
                }
                break;
            case R.id.btn_edit:
                if (!CommonUtils.isNetworkConnected(activity.getApplicationContext())) {
                    toast = Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG);
                } else {
                    animateCarNameEdit();
                    return;
                }
                break;
            case R.id.btnBook:
                if (!CommonUtils.isNetworkConnected(activity.getApplicationContext())) {
                    toast = Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG);
                } else {
                    // `NS_VersionId` is dereferenced directly, so a missing key throws
                    // `NullPointerException`.
                    if (enquiryData.get("NS_VersionId").equals("4428")) {
                        toast = Toast.makeText(activity, "Please enter vehicle details", Toast.LENGTH_SHORT);
                    } else {
                        openBooking();
                        return;
                    }
                }
                break;
            case R.id.cancelBook:
                // No check here; `openCancelBooking` does its own connectivity check.
                openCancelBooking();
                return;
            case R.id.editBook:
                if (!CommonUtils.isNetworkConnected(activity.getApplicationContext())) {
                    toast = Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG);
                } else {
                    openEditBooking();
                    return;
                }
                break;
            case R.id.llCarCompa:
                if (!CommonUtils.isNetworkConnected(activity.getApplicationContext())) {
                    toast = Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG);
                } else {
                    if (enquiryData.get("NS_VersionId").equals("4428")) {
                        toast = Toast.makeText(activity, "Please enter vehicle details", Toast.LENGTH_SHORT);
                    } else {
                        openCarComparison();
                        return;
                    }
                }
                break;
            case R.id.llCarSpecs:
                if (!CommonUtils.isNetworkConnected(activity.getApplicationContext())) {
                    toast = Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG);
                } else {
                    if (enquiryData.get("NS_VersionId").equals("4428")) {
                        toast = Toast.makeText(activity, "Please enter vehicle details", Toast.LENGTH_SHORT);
                    } else {
                        openCarSpecs();
                        return;
                    }
                }
                break;
            case R.id.llpq:

                if (!CommonUtils.isNetworkConnected(activity.getApplicationContext())) {
                    toast = Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG);
                } else if (enquiryData.get("NS_VersionId").equals("4428")) {
                    toast = Toast.makeText(activity, "Please enter vehicle details", Toast.LENGTH_SHORT);
                } else if ((mEnqObj.getEmail() == null || mEnqObj.getEmail().trim().length() == 0)) {
                    toast = Toast.makeText(activity, " Looks like you have not entered the email ID of the customer, Please provide the email ID to send Price quote",
                            Toast.LENGTH_LONG);
                } else {
                    openPriceQuote();
                    return;
                }
                break;
            case R.id.llAddTD:
                // The version check runs before the network check, which `openTestDrive` does
                // itself.
                if (enquiryData.get("NS_VersionId").equals("4428")) {
                    toast = Toast.makeText(activity, "Please enter vehicle details", Toast.LENGTH_SHORT);
                } else {
                    openTestDrive();
                    return;
                }
                break;
            case R.id.btLeadClose1:
                // Outside SQL mode the close screen opens without a connectivity check; in SQL
                // mode a connection is required.
                if (!AppFlowController.isSqlMode()) {
                    openCloseInquiry();
                    return;
                } else if (CommonUtils.isNetworkConnected(activity.getApplication())) {
                    openCloseInquiry();
                    return;
                } else {
                    toast = Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG);
                }
                break;
        }
        if (toast != null) {
            toast.show();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: the arguments feed every step, the typeface must be loaded before
        // `initViews`, and `initViews` must find the buttons that `populateDetails` then shows or
        // hides. `rlEnqItem` must be set before `onViewCreated` registers the layout listener.
        mRootView = inflater.inflate(R.layout.item_enquiry_item, container, false);
        readArguments();
        loadTypeface();
        initProgressDialog();
        rlEnqItem = (RelativeLayout) mRootView.findViewById(R.id.rlenquiryItem);
        initViews();
        populateDetails(inflater);
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("View", "Destroy");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after `onCreateView`, so the rows are already added when the page is measured.
        // `updateTestDriveVisibility` comes last so its hiding wins over `populateDetails`.
        waitForLayout();
        refreshViews();
        updateTestDriveVisibility();
    }

}
