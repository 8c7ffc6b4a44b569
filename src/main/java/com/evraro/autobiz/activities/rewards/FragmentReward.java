/*
 * Shows a dealer's reward points screen: a summary of points for a period, a redemption history
 * list, and a form to redeem points for a voucher. The period buttons and the custom date range
 * each rebuild filterVals with a period code and start FetchRewardDetails. Its onPostExecute fills
 * mRewardDetails for the list adapter and passes the summary rows to populateRewardDetails.
 * Checkout validates the form, builds checkOutMap and runs RedeemVoucher, which then fetches the
 * new available-points total. Lifecycle order matters: onAttach stores the parent activity,
 * onCreateView inflates and loads fonts, and onActivityCreated binds views, builds the shared
 * progress dialog and starts a daily fetch.
 */
package com.evraro.autobiz.activities.rewards;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.GtmUtils;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.stocks.DialogSpinnerOptions;
import com.evraro.autobiz.enquirydetails.EnquiryFilterMap;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.autobiz.utils.Resources;
import com.evraro.datafactory.AnalyticsFactory;
import com.evraro.interfaces.IWebService;
import com.evraro.interfaces.OnDialogResult;
import com.evraro.json.Parser;
import com.evraro.webservice.WebService;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FragmentReward extends AutoBizFragment  implements View.OnClickListener{
    /**
     * Shared by both tasks: each onPreExecute shows it and each onPostExecute dismisses it.
     * initProgressDialog replaces it with a new dialog, so that method must run before any task
     * starts.
     */
    protected ProgressDialog progressDialog;
    public static final String TAG = FragmentReward.class.getSimpleName();
    /**
     * Format of the picker text shown to the user, built and parsed back with the default locale.
     */
    private static final String sdformat = "d MMM yyyy";
    /**
     * Format of FromDate and ToDate sent for a custom range, fixed to Locale.US.
     */
    private static final String uploadformat = "dd/MM/yyyy";
    private ActivityDashboardDrawer mParentActivity;
    /**
     * Request parameters for FetchRewardDetails. prepareFilterValues replaces this with a new map
     * before each fetch, and the caller then adds the period code.
     */
    private EnquiryFilterMap filterVals;
    private Typeface tf_regular,tf_semi_bold;
    private RelativeLayout rlReemedPoints, rlHowReemedPoints, rlRedemptionHistoryEmp, rlflipKartVouvher,rlreemedPointsCongrulation, rlreemedPointsFail;
    /**
     * Redeem request built by prepareCheckOutMap just before RedeemVoucher starts. Its Key entry
     * is read again to request the new points total.
     */
    private CheckOutMap checkOutMap;
    private Button btReemedMore,btTryAgain;

    private TextView tvReemedPoints, tvRedemptionHistory,tvRedemptionHistory1, tvReemedPoint1, tvReemedPoint2,tvReemedPoint3,tvReemedPoints1,tvReemedPoints2, tvFkartVoucher1, tvFkartVoucher2, tvDenomination, tvQuantity, tvReemedFail1, tvReemedFail2, tvReemedFail3,tvRewardPoints, tvDate, tvTDateText, tvFDateText, tvDateRange;
    private EditText etFkartVoucher3;
    private ListView mListView;

    private FetchRewardDetails fetchRewardDetails;
    private String totalRewardCount;
    /**
     * This same list instance is handed to AdapterRewardDetails, so FetchRewardDetails refreshes
     * it in place with clear and addAll. Assigning a new list here would leave the adapter showing
     * the old rows.
     */
    private ArrayList<Object> mRewardDetails = new ArrayList<Object>();
    /**
     * Filter key holding the period code: "1" daily, "2" weekly, "3" monthly and "4" custom range,
     * as set by the matching click cases.
     */
    private String desType = "DescriptionType";
    private TextView tvFirstLogin;
    private TextView tvFirstLoginCount;
    private TextView tvPhotoUpload;
    private TextView tvPhotoUploadCount;
    private TextView tvFollowUp;
    private TextView tvBikeSoldThroughBikewalePts;
    private TextView tvFollowUpCount;
    private TextView tvRewardHeader;
    private TextView tvRewardPointCount;
    private TextView totalRewardDisplay;
    private TextView tvPts;
    private TextView tvPts1;
    private TextView tvPts2;
    private TextView tvPts3;
    private AdapterRewardDetails mAdapter;
    private View vDaily;
    private View vWeekly;
    private View vMonthly;
    private View vCustom;
    private View IncCommonLayout;
    private View IncCustomLayout;
    private LinearLayout llPhotoUpload;
    private LinearLayout llBikeSoldThroughBikewale;
    private LinearLayout llFirstLogin;

    private TextView tvBikeSoldThroughBikewale;

    /**
     * The picked range. Only the date pickers set it, and validateDateRange checks it. It stays
     * null until the user picks, which makes Apply show "Enter Date range".
     */
    private Date fromDate;
    private Date toDate;

    private View rootView;

    /**
     * Sends a voucher redemption and, on success, fetches the dealer's updated available points.
     * It then swaps the form panel for a success or failure panel.
     */
    private class RedeemVoucher extends AsyncTask<String,Void,Map<String,String>>{
        /**
         * Runs off the main thread. The points total is requested only when syncAccount returns
         * exactly "1". Otherwise the map holds only RedeemStatus, which may be null. For example,
         * status "0" gives {RedeemStatus=0}, no total, and the failure panel in onPostExecute.
         */
        @Override
        protected Map<String, String> doInBackground(String... params) {
            Map<String, String> result = new HashMap<>();
            String redeemStatus;
            // Marks this task as running under a key made of the activity's simple class name, "-"
            // and this class's name. onPostExecute clears the handler afterwards.
            ApplicationTradingCars.getInstance().getAsyncTaskCallHandler().put(mParentActivity.getClass().getSimpleName()+"-"+RedeemVoucher.class.getName(), "doing");
            IWebService webService = WebService.getInstance(mParentActivity);
            HashMap<String, Object> checkOutMapRedeem = checkOutMap.getMap();
            redeemStatus = webService.syncAccount(ApplicationTradingCars.getInstance().getKey(),checkOutMapRedeem);
            if(redeemStatus!=null && redeemStatus.equals("1")){
                HashMap<String, String> totalPointsMap = new HashMap<String, String>();
                totalPointsMap.put("Key", (String) checkOutMapRedeem.get("Key"));
                // The Key put into checkOutMap by prepareCheckOutMap is sent again here to look up
                // the new total.
                String totalavailablePoint = webService.getTotalAvailablePoints(ApplicationTradingCars.getInstance().getKey(), totalPointsMap);
                result.put("TotalAvailablePoints", totalavailablePoint);
            }
            result.put("RedeemStatus", redeemStatus);
            return result;
        }

        /**
         * Runs on the main thread. Status "1" hides the form and shows the congratulation panel.
         * Any other status, including null, shows the failure panel.
         */
        @Override
        protected void onPostExecute(Map<String, String> resp) {
            // Clears the whole handler rather than removing only the key put in doInBackground.
            ApplicationTradingCars.getInstance().getAsyncTaskCallHandler().clear();
            if(resp!=null) {
                String redeemStatus = resp.get("RedeemStatus");
                String totalAvailablePoints = resp.get("TotalAvailablePoints");
                if (redeemStatus!=null && redeemStatus.equals("1")) {
                    rlflipKartVouvher.setVisibility(View.GONE);
                    rlreemedPointsCongrulation.setVisibility(View.VISIBLE);
                }else{
                    rlreemedPointsFail.setVisibility(View.VISIBLE);
                    rlflipKartVouvher.setVisibility(View.GONE);
                }

                // The total is updated on screen and in the application object only when the
                // returned text is non-empty, so a failed or blank points call keeps the old
                // total.
                if(totalAvailablePoints!=null && !totalAvailablePoints.equals("")){
                    totalRewardDisplay.setText(totalAvailablePoints);
                    ApplicationTradingCars.getInstance().setTotalRewardCount(totalAvailablePoints);
                }
            } else {
                showToast(getString(R.string.no_internet_connection));
                rlreemedPointsFail.setVisibility(View.VISIBLE);
                rlflipKartVouvher.setVisibility(View.GONE);
            }
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        /**
         * Runs on the calling thread before the background work. Cancelling here means
         * onPostExecute is not called, so no progress dialog appears and the form panel stays as
         * it is.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!checkInternetConnection()) {
                cancel(true);
                return;
            }
            progressDialog.show();
        }
    }

    /**
     * Fetches the reward summary and redemption history for the filters in filterVals and shows
     * them.
     */
    private class FetchRewardDetails extends AsyncTask<String,Void,Map<String,ArrayList<Object>>>{
        /**
         * The same response is parsed twice. The default table gives the summary rows under
         * "taskRowsList", and "Table1" gives the history rows under "subDispList". A key is added
         * only when its parse returns non-null, and a null response leaves the map empty.
         */
        @Override
        protected Map<String,ArrayList<Object>> doInBackground(String... params) {
            Map<String,ArrayList<Object>> result = new HashMap<>();
            String response;
            response = WebService.getInstance(mParentActivity).submitFormWithParams(ApplicationTradingCars.getInstance().getKey(), filterVals.getMap());
            if(response!=null){
                ArrayList<Object> taskRowsList = Parser.parseTableObjects(response,RewardDetailsObject.class);
                ArrayList<Object> subDisplayList = Parser.parseObjectList(response,RewardDetailsObject.class,"Table1");
                if(subDisplayList!=null){
                    result.put("subDispList",subDisplayList);
                }
                if(taskRowsList!=null){
                    result.put("taskRowsList",taskRowsList);
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Map<String,ArrayList<Object>> subDisplayList) {
            if(subDisplayList!=null) {
                mRewardDetails.clear();
                if (subDisplayList.get("subDispList") != null)
                    mRewardDetails.addAll(subDisplayList.get("subDispList"));

                if(!mRewardDetails.isEmpty()){
                    mListView.setVisibility(View.VISIBLE);
                    rlRedemptionHistoryEmp.setVisibility(View.GONE);
                }else{
                    mListView.setVisibility(View.GONE);
                    rlRedemptionHistoryEmp.setVisibility(View.VISIBLE);
                }
                ArrayList<Object> taskRowsList = subDisplayList.get("taskRowsList");
                // The adapter is notified before the list is re-measured, so
                // setListViewHeightToContent counts the new rows.
                mAdapter.notifyDataSetChanged();
                setListViewHeightToContent(mListView);
                populateRewardDetails(taskRowsList);
            } else {
                showToast(getString(R.string.no_internet_connection));
            }
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            totalRewardDisplay.requestFocus();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!checkInternetConnection()) {
                cancel(true);
                return;
            }
            progressDialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlHowReemedPoints:
                ImageView iv = (ImageView) rootView.findViewById(R.id.ivHReemedPoints);
                // Toggles the how-to-redeem panel, showing the minus icon when it opens and the
                // plus icon when it closes.
                if (rlReemedPoints.getVisibility() == View.GONE) {
                    rlReemedPoints.setVisibility(View.VISIBLE);
                    iv.setBackground(getResources().getDrawable(R.drawable.minus));
                } else {
                    rlReemedPoints.setVisibility(View.GONE);
                    iv.setBackground(getResources().getDrawable(R.drawable.plus));
                }
                break;
            case R.id.tvDenomination:
                // The dialog opens on the entry matching the current text. The choice is written
                // back in the showSpinnerDialog callback.
                showSpinnerDialog(R.id.tvDenomination,R.array.denomination,R.string.redeem_denomination,getDenominationIndex());
                break;
            case R.id.tvQuantity:
                showSpinnerDialog(R.id.tvQuantity,R.array.quantity,R.string.redeem_quantity,getQuantityIndex());
                break;
            case R.id.btCheckOut:
                // Unpaid dealers are sent to an information screen, and nothing is validated or
                // sent. The contains("1") test runs first, so an id containing both digits goes to
                // the first screen. An id containing neither digit opens nothing.
                if (!ApplicationTradingCars.getInstance().isPaidDealer()) {
                    if (ApplicationTradingCars.getInstance().getApplicationId().contains("1")) {
                        mParentActivity.addFragment(FragmentRedeemNotPaidUser.TAG, true, new FragmentRedeemNotPaidUser());
                    } else if (ApplicationTradingCars.getInstance().getApplicationId().contains("2")) {
                        mParentActivity.addFragment(AutoBizFragment.TAG,true,new FragmentRedeemNotPaidUserBikewale());
                    }
                    return;
                }

                String msg = null;
                boolean isValidData = true;
                // Checks run in order: denomination, then quantity, then email. Only the first
                // failure is reported. The email is checked trimmed, and prepareCheckOutMap sends
                // the trimmed text.
                if (tvDenomination.getText().toString().isEmpty()) {
                    msg = "Invalid Denomination";
                    isValidData = false;
                } else if (tvQuantity.getText().toString().isEmpty()) {
                    msg = "Invalid Quantity";
                    isValidData = false;
                } else if (Resources.isBlankValue(etFkartVoucher3.getText().toString().trim()) || etFkartVoucher3.getText().toString() == null || !android.util.Patterns.EMAIL_ADDRESS.matcher(etFkartVoucher3.getText().toString().trim()).matches()) {
                    msg = "Email is not valid";
                    isValidData = false;
                }

                // Only valid input reaches the server, and checkOutMap is rebuilt from the current
                // fields each time.
                if (isValidData) {
                    prepareCheckOutMap();
                    RedeemVoucher redeemVoucher = new RedeemVoucher();
                    redeemVoucher.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // The toast shows the message of the first failed check only.
                    Toast.makeText(mParentActivity, msg, Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.etFromText:
                // The calendar keeps the current time of day, because the listener replaces only
                // year, month and day. fromDate therefore carries a clock time as well as the day.
                final Calendar calendar=Calendar.getInstance();
                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        SimpleDateFormat sd = new SimpleDateFormat(sdformat);
                        fromDate = calendar.getTime();
                        tvFDateText.setText(sd.format(calendar.getTime()));
                    }
                };
                // Reopening the picker starts from the previously chosen from date instead of
                // today.
                if(fromDate!=null)
                    calendar.setTime(fromDate);
                DatePickerDialog datePickerDialog = new DatePickerDialog(mParentActivity,date,calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
                // Both bounds are set 1 ms before the computed instant: the maximum before now,
                // and the minimum before the same instant one year earlier.
                Calendar calendar1 = Calendar.getInstance();
                datePickerDialog.getDatePicker().setMaxDate(calendar1.getTimeInMillis()-1);
                calendar1.add(Calendar.YEAR,-1);
                datePickerDialog.getDatePicker().setMinDate(calendar1.getTimeInMillis()-1);
                datePickerDialog.show();
                break;

            case R.id.etToText:
                // Same picker as the from date, writing toDate and the to text instead.
                final Calendar calendarToDate=Calendar.getInstance();
                DatePickerDialog.OnDateSetListener dateTo = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        calendarToDate.set(Calendar.YEAR, year);
                        calendarToDate.set(Calendar.MONTH, monthOfYear);
                        calendarToDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        SimpleDateFormat sd = new SimpleDateFormat(sdformat);
                        toDate = calendarToDate.getTime();
                        tvTDateText.setText(sd.format(calendarToDate.getTime()));
                    }
                };
                if(toDate!=null)
                    calendarToDate.setTime(toDate);
                DatePickerDialog datePickerDateTo = new DatePickerDialog(mParentActivity,dateTo,calendarToDate.get(Calendar.YEAR),calendarToDate.get(Calendar.MONTH),calendarToDate.get(Calendar.DAY_OF_MONTH));
                Calendar calendarTo = Calendar.getInstance();
                datePickerDateTo.getDatePicker().setMaxDate(calendarTo.getTimeInMillis()-1);
                calendarTo.add(Calendar.YEAR,-1);
                datePickerDateTo.getDatePicker().setMinDate(calendarTo.getTimeInMillis()-1);
                datePickerDateTo.show();
                break;

            case R.id.btApply:
                // Nothing is fetched unless validateDateRange passes, and that method shows its
                // own toast on failure.
                if (validateDateRange()) {
                    // These locals shadow the fromDate and toDate fields, which keep the picked
                    // values.
                    Date fromDate = null;
                    Date toDate = null;
                    // The parse format uses the default locale, like the pickers, so month names in
                    // the displayed "d MMM yyyy" text parse the same way they were written. The
                    // value is then re-sent as zero-padded "dd/MM/yyyy", e.g. day 5 becomes "05".
                    SimpleDateFormat format = new SimpleDateFormat(sdformat);
                    SimpleDateFormat sd = new SimpleDateFormat(uploadformat, Locale.US);

                    try {
                        String fDate = tvFDateText.getText().toString();
                        String tDate = tvTDateText.getText().toString();
                        fromDate = format.parse(fDate);
                        toDate = format.parse(tDate);

                    } catch (ParseException e) {
                        // Text that fails to parse leaves the switch with no fetch and no message
                        // to the user.
                        e.printStackTrace();
                        break;
                    }
                    // prepareFilterValues first puts the display text into FromDate and ToDate.
                    // The sets below overwrite both with the upload format.
                    prepareFilterValues();
                    filterVals.set(desType, "4");
                    filterVals.set("FromDate", sd.format(fromDate));
                    filterVals.set("ToDate", sd.format(toDate));

                    fetchRewardDetails = new FetchRewardDetails();
                    fetchRewardDetails.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    // The custom button hid the common results layout, and it is shown again once
                    // the fetch starts.
                    IncCommonLayout.setVisibility(View.VISIBLE);
                }

                break;

            // Redeem more: after a success, returns to an empty voucher form.
            case R.id.btReemedPoints:
                // A fresh progress dialog replaces the shared one before the next checkout.
                initProgressDialog();
                rlreemedPointsCongrulation.setVisibility(View.GONE);
                tvDenomination.setText("");
                tvQuantity.setText("");
                etFkartVoucher3.setText("");
                rlflipKartVouvher.setVisibility(View.VISIBLE);
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                break;

            case R.id.btTryAgain:
                // Try again: after a failed redemption, clears the form and shows it again.
                rlreemedPointsFail.setVisibility(View.GONE);
                tvDenomination.setText("");
                tvQuantity.setText("");
                etFkartVoucher3.setText("");
                rlflipKartVouvher.setVisibility(View.VISIBLE);
                break;

            case R.id.dailyButton:
                // Daily, weekly and monthly differ only in the highlighted indicator and the
                // period code. Each one hides the custom inputs, starts a fetch at once and shows
                // the date-range text.
                vDaily.setVisibility(View.VISIBLE);
                vWeekly.setVisibility(View.GONE);
                vMonthly.setVisibility(View.GONE);
                vCustom.setVisibility(View.GONE);
                IncCustomLayout.setVisibility(View.GONE);
                IncCommonLayout.setVisibility(View.VISIBLE);

                prepareFilterValues();
                filterVals.set(desType, "1");
                fetchRewardDetails = new FetchRewardDetails();
                fetchRewardDetails.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                tvDate.setVisibility(View.VISIBLE);

                break;

            case R.id.weeklyButton:
                vDaily.setVisibility(View.GONE);
                vWeekly.setVisibility(View.VISIBLE);
                vMonthly.setVisibility(View.GONE);
                vCustom.setVisibility(View.GONE);
                IncCustomLayout.setVisibility(View.GONE);
                IncCommonLayout.setVisibility(View.VISIBLE);

                prepareFilterValues();
                filterVals.set(desType, "2");
                fetchRewardDetails = new FetchRewardDetails();
                fetchRewardDetails.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                tvDate.setVisibility(View.VISIBLE);

                break;

            case R.id.monthlyButton:
                vDaily.setVisibility(View.GONE);
                vWeekly.setVisibility(View.GONE);
                vMonthly.setVisibility(View.VISIBLE);
                vCustom.setVisibility(View.GONE);
                IncCustomLayout.setVisibility(View.GONE);
                IncCommonLayout.setVisibility(View.VISIBLE);

                prepareFilterValues();
                filterVals.set(desType, "3");
                fetchRewardDetails = new FetchRewardDetails();
                fetchRewardDetails.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                tvDate.setVisibility(View.VISIBLE);

                break;

            case R.id.customButton:
                // Custom only switches to the date inputs, and nothing is fetched until Apply.
                vDaily.setVisibility(View.GONE);
                vWeekly.setVisibility(View.GONE);
                vMonthly.setVisibility(View.GONE);
                vCustom.setVisibility(View.VISIBLE);
                IncCommonLayout.setVisibility(View.GONE);
                tvDate.setVisibility(View.GONE);
                IncCustomLayout.setVisibility(View.VISIBLE);

                break;

            default:
                break;
        }
    }

    /**
     * Opens a selection dialog over a string array. viewId comes back as dialogCode, which tells
     * the callback which field to fill. A negative index leaves the field unchanged, and the text
     * and click callbacks do nothing.
     */
    private void showSpinnerDialog(int viewId, int arrayId, int titleStringId,int selectedIndex) {
        String []values = getResources().getStringArray(arrayId);
        DialogSpinnerOptions spinnerDialog = new DialogSpinnerOptions(mParentActivity, values, viewId,getString(titleStringId),selectedIndex,new OnDialogResult() {
            @Override
            public void onDialogCodeResult(int dialogCode, int selectedIndex) {
                if(R.id.tvDenomination==dialogCode && selectedIndex>=0){
                    String [] values = getResources().getStringArray(R.array.denomination);
                    tvDenomination.setText(values[selectedIndex]);
                }
                if(R.id.tvQuantity==dialogCode && selectedIndex>=0){
                    String [] values = getResources().getStringArray(R.array.quantity);
                    tvQuantity.setText(values[selectedIndex]);
                }
            }

            @Override
            public void onDialogTextResult(int dialogCode, String value) {

            }

			@Override
			public void onClick(View v) {
				
			}
        });
        spinnerDialog.show();
    }

    /**
     * Sets the list height to the sum of every row's measured height plus the dividers between
     * rows, so the list shows every row without scrolling itself. For example, three rows of 100
     * px with a 2 px divider give 300 + 2 × 2 = 304 px.
     */
    public static void setListViewHeightToContent(ListView list){

        ListAdapter listAdapter = list.getAdapter();
        // A list with no adapter is left as it is.
        if(listAdapter==null) return;

        int totalHeight = 0;
        for(int i=0;i<listAdapter.getCount();i++){
            // Each row is built fresh by the adapter, with no recycled view, and measured with
            // unspecified width and height.
            View listItem = listAdapter.getView(i,null,list);
            listItem.measure(0,0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = list.getLayoutParams();
        int totalDivHeight = list.getDividerHeight() * (listAdapter.getCount()-1);
        params.height = totalHeight + totalDivHeight;
        list.setLayoutParams(params);
        list.requestLayout();
    }

    /**
     * Fills the summary counts from the summary rows. Every row writes to the same views, so with
     * several rows the last one wins, and null leaves the views unchanged.
     */
    private void populateRewardDetails(ArrayList<Object> rewardDetails) {
        if(rewardDetails!=null) {
            for (Object elem : rewardDetails) {

                RewardDetailsObject dashboardData;
                // For an application id containing "1", shows the date range and the login,
                // follow-up and total points. Photo-upload points are shown when the row's flag
                // allows.
                if (ApplicationTradingCars.getInstance().getApplicationId().contains("1")) {
                    dashboardData = (RewardDetailsObject) elem;

                    String dateRange = dashboardData.getDateRange();
                    tvDate.setText(dateRange);

                    String loginPoint = dashboardData.getLoginPoints();
                    tvFirstLoginCount.setText(formatPoints(loginPoint));

                    String followUpPoint = dashboardData.getFollowUpPoints();
                    tvFollowUpCount.setText(formatPoints(followUpPoint));

                    String totalReward = dashboardData.getTotalPoints();
                    tvRewardPointCount.setText(formatPoints(totalReward));

                    String PhotoUploadPoint = dashboardData.getPhotoUploadPoints();
                    String carSoldThroughEvraroVal = dashboardData.getCarSoldThroughEvraro();
                    boolean isCarSoldThroughEvraro = dashboardData.getIsUsed();
                    // The photo-upload row is shown only when the row's used flag is true. The
                    // carSoldThroughEvraro value read above is not shown.
                    if (isCarSoldThroughEvraro) {
                        llPhotoUpload.setVisibility(View.VISIBLE);
                        tvPhotoUploadCount.setText(formatPoints(PhotoUploadPoint));
                    } else {
                        llPhotoUpload.setVisibility(View.GONE);
                    }
                } else if (ApplicationTradingCars.getInstance().getApplicationId().contains("2")) {
                    llFirstLogin.setVisibility(View.GONE);
                    llBikeSoldThroughBikewale.setVisibility(View.VISIBLE);
                    dashboardData = (RewardDetailsObject) elem;

                    String dateRange = dashboardData.getDateRange();
                    tvDate.setText(dateRange);

                    String followUpPoint = dashboardData.getFollowUpPoints();
                    tvFollowUpCount.setText(formatPoints(followUpPoint));

                    String totalReward = dashboardData.getTotalPoints();
                    tvRewardPointCount.setText(formatPoints(totalReward));

                    String bikeSoldThroughBikewalePoint = dashboardData.getBikeSoldThroughBikewale();
                    tvBikeSoldThroughBikewalePts.setText(formatPoints(bikeSoldThroughBikewalePoint));
                }
            }
        }
    }

    /**
     * Fills the book_car format string with "Bike" only when the id equals "2" exactly. Any other
     * id, including one that merely contains "2", gets "Car".
     */
    private void updateFollowUpLabel() {
        if (ApplicationTradingCars.getInstance().getApplicationId().equals("2")) {
            tvFollowUp.setText(String.format(getResources().getString(R.string.book_car), "Bike"));
        } else {
            tvFollowUp.setText(String.format(getResources().getString(R.string.book_car), "Car"));
        }
    }


    /**
     * Builds a new redeem request from the current field text, so callers must validate first. The
     * email is trimmed, while denomination and quantity are sent as displayed.
     */
    private void prepareCheckOutMap(){
        checkOutMap = new CheckOutMap();
        String denomination = tvDenomination.getText().toString();
        String quantity = tvQuantity.getText().toString();
        String email = etFkartVoucher3.getText().toString().trim();
        checkOutMap.set("Email",email);
        checkOutMap.set("Denomination",denomination);
        checkOutMap.set("Quantity",quantity);
        checkOutMap.set("Description","Flipkart Voucher");
        // This key is read back in RedeemVoucher for the points-total request.
        checkOutMap.set("Key", ApplicationTradingCars.getInstance().getKey());

    }

    /**
     * Looks up the trimmed denomination text in its array so the dialog can preselect the current
     * choice.
     */
    private int getDenominationIndex(){
        String temp = tvDenomination.getText().toString().trim();
        return Resources.indexOfResourceString(mParentActivity,R.array.denomination,temp);
    }

    /**
     * Same lookup as getDenominationIndex, for the quantity array.
     */
    private int getQuantityIndex(){
        String temp = tvQuantity.getText().toString().trim();
        return Resources.indexOfResourceString(mParentActivity,R.array.quantity,temp);
    }

    /**
     * Formats a whole-number points string with US grouping, so "12500" becomes "12,500", and null
     * gives empty text. The value goes through Long.valueOf, so it must be a plain integer string.
     */
    private String formatPoints(String points){
        return points!=null?NumberFormat.getNumberInstance(Locale.US).format(Long.valueOf(points)):"";
    }


    /**
     * Starts a new filter map from the date texts and the application key. A date text counts only
     * when it is longer than one character and differs from the from or to placeholder string.
     * Otherwise the key is added through setBlank with an empty value, and the caller must then
     * set the period code.
     */
    private void prepareFilterValues(){
        filterVals = new EnquiryFilterMap();
        String fromText = tvFDateText.getText()+"";
        String tempFrom = getString(R.string.from);
        String tempTo = getString(R.string.to);
        if(fromText!=null && fromText.length()>1
                && !tempFrom.equals(fromText)){
            filterVals.set("FromDate",fromText);
        }else {
            filterVals.setBlank("FromDate","");
        }
        String toText = tvTDateText.getText()+"";
        if(toText!=null && toText.length()>1
                && !tempTo.equals(toText)){
            filterVals.set("ToDate",toText);
        }else {
            filterVals.setBlank("ToDate","");
        }
        filterVals.set("Key", ApplicationTradingCars.getInstance().getKey());
    }

    /**
     * Runs from onCreateView, so both typefaces exist before initViews applies them in
     * onActivityCreated.
     */
    private void loadFonts() {
        Context context = getContext();
        tf_regular = Resources.loadTypefaceFromAsset(context, "fonts/OpenSans-Regular.ttf");
        tf_semi_bold = Resources.loadTypefaceFromAsset(context, "fonts/OpenSans-Semibold.ttf");

    }

    /**
     * Needs rootView from onCreateView. Binds the view fields, applies the two typefaces and
     * registers this fragment as the click listener whose ids onClick switches on. tvFDateText and
     * tvTDateText are bound to the etFromText and etToText views, whose clicks open the pickers.
     */
    private void initViews(){
        llPhotoUpload = (LinearLayout) rootView.findViewById(R.id.llPhotoUpload);
        llBikeSoldThroughBikewale = (LinearLayout) rootView.findViewById(R.id.llBikeSoldThroughBikewale);
        llFirstLogin = (LinearLayout) rootView.findViewById(R.id.llFirstLogin);

        btReemedMore = (Button) rootView.findViewById(R.id.btReemedPoints);
        btReemedMore.setTypeface(tf_regular);
        btReemedMore.setOnClickListener(this);
        btTryAgain = (Button) rootView.findViewById(R.id.btTryAgain);
        btTryAgain.setTypeface(tf_regular);
        btTryAgain.setOnClickListener(this);

        mListView = (ListView) rootView.findViewById(R.id.lvRedemptionHistory_listView);

        RelativeLayout rlRemeedType = (RelativeLayout) rootView.findViewById(R.id.rlRemeedType);
        rlRemeedType.setOnClickListener(this);
        Button btCheckOut = (Button) rootView.findViewById(R.id.btCheckOut);
        btCheckOut.setOnClickListener(this);
        btCheckOut.setTypeface(tf_regular);
        rlHowReemedPoints = (RelativeLayout) rootView.findViewById(R.id.rlHowReemedPoints);
        rlHowReemedPoints.setOnClickListener(this);
        rlReemedPoints = (RelativeLayout) rootView.findViewById(R.id.rlReemedPoints);
        rlRedemptionHistoryEmp = (RelativeLayout) rootView.findViewById(R.id.rlRedemptionHistoryEmp);
        rlflipKartVouvher = (RelativeLayout) rootView.findViewById(R.id.flipKartVouvher);
        rlreemedPointsCongrulation = (RelativeLayout) rootView.findViewById(R.id.reemedPointsCongrulation);
        rlreemedPointsFail = (RelativeLayout) rootView.findViewById(R.id.reemedPointsFail);

        tvDenomination = (TextView) rootView.findViewById(R.id.tvDenomination);
        tvDenomination.setOnClickListener(this);
        tvDenomination.setTypeface(tf_regular);
        etFkartVoucher3 = (EditText) rootView.findViewById(R.id.etFkartVoucher3);
        etFkartVoucher3.setTypeface(tf_regular);
        tvQuantity = (TextView) rootView.findViewById(R.id.tvQuantity);
        tvQuantity.setOnClickListener(this);
        tvQuantity.setTypeface(tf_regular);
        tvReemedFail1 = (TextView) rootView.findViewById(R.id.tvReemedFail1);
        tvReemedFail1.setTypeface(tf_semi_bold);
        tvReemedFail2 = (TextView) rootView.findViewById(R.id.tvReemedFail2);
        tvReemedFail2.setTypeface(tf_regular);
        tvReemedFail3 = (TextView) rootView.findViewById(R.id.tvReemedFail3);
        tvReemedFail3.setTypeface(tf_regular);
        tvRewardPoints = (TextView) rootView.findViewById(R.id.tvRewardPoints);
        tvRewardPoints.setTypeface(tf_regular);
        tvReemedPoints1 = (TextView) rootView.findViewById(R.id.tvReemedPoints1);
        tvReemedPoints1.setTypeface(tf_semi_bold);
        tvReemedPoint1 = (TextView) rootView.findViewById(R.id.tvReemedPoint1);
        tvReemedPoint1.setTypeface(tf_regular);
        tvReemedPoint2 = (TextView) rootView.findViewById(R.id.tvReemedPoint2);
        tvReemedPoint2.setTypeface(tf_regular);
        tvRedemptionHistory = (TextView) rootView.findViewById(R.id.tvRedemptionHistory);
        tvRedemptionHistory.setTypeface(tf_regular);
        tvRedemptionHistory1 = (TextView) rootView.findViewById(R.id.tvRedemptionHistory1);
        tvRedemptionHistory1.setTypeface(tf_semi_bold);
        tvReemedPoint3 = (TextView) rootView.findViewById(R.id.tvReemedPoint3);
        tvReemedPoint3.setTypeface(tf_regular);
        tvReemedPoints2 = (TextView) rootView.findViewById(R.id.tvReemedPoints2);
        tvReemedPoints2.setTypeface(tf_regular);
        tvReemedPoints = (TextView) rootView.findViewById(R.id.tvReemedPoints);
        tvReemedPoints.setTypeface(tf_regular);
        tvFkartVoucher1 = (TextView) rootView.findViewById(R.id.tvFkartVoucher1);
        tvFkartVoucher1.setTypeface(tf_semi_bold);
        tvFkartVoucher2 = (TextView) rootView.findViewById(R.id.tvFkartVoucher2);
        tvFkartVoucher2.setTypeface(tf_regular);
        tvFDateText = (TextView) rootView.findViewById(R.id.etFromText);
        tvFDateText.setTypeface(tf_regular);
        tvFDateText.setOnClickListener(this);
        tvTDateText = (TextView) rootView.findViewById(R.id.etToText);
        tvTDateText.setTypeface(tf_regular);
        tvTDateText.setOnClickListener(this);
        rootView.findViewById(R.id.btApply).setOnClickListener(this);
        tvFirstLogin = (TextView) rootView.findViewById(R.id.tvFirstLogin);
        tvFirstLogin.setTypeface(tf_regular);
        tvFirstLoginCount = (TextView) rootView.findViewById(R.id.tvPointCount);
        tvFirstLoginCount.setTypeface(tf_regular);
        tvPts = (TextView) rootView.findViewById(R.id.tvPts);
        tvPts.setTypeface(tf_regular);
        tvPts1 = (TextView) rootView.findViewById(R.id.tvPts1);
        tvPts1.setTypeface(tf_regular);
        tvPts2 = (TextView) rootView.findViewById(R.id.tvPts2);
        tvPts2.setTypeface(tf_regular);
        tvPts3 = (TextView) rootView.findViewById(R.id.tvPts3);
        tvPts3.setTypeface(tf_regular);
        tvPhotoUpload = (TextView) rootView.findViewById(R.id.tvPhotoUpload);
        tvPhotoUpload.setTypeface(tf_regular);
        tvPhotoUploadCount = (TextView) rootView.findViewById(R.id.tvPointCount1);
        tvPhotoUploadCount.setTypeface(tf_regular);
        tvFollowUp = (TextView) rootView.findViewById(R.id.tvFollowUp);
        tvFollowUp.setTypeface(tf_regular);
        tvBikeSoldThroughBikewalePts = (TextView) rootView.findViewById(R.id.tvPointCount3);
        tvBikeSoldThroughBikewalePts.setTypeface(tf_regular);
        tvBikeSoldThroughBikewale = (TextView) rootView.findViewById(R.id.tvBikeSoldThroughBikewale);
        tvBikeSoldThroughBikewale.setTypeface(tf_regular);
        tvFollowUpCount = (TextView) rootView.findViewById(R.id.tvPointCount2);
        tvFollowUpCount.setTypeface(tf_regular);
        tvRewardPointCount = (TextView) rootView.findViewById(R.id.tvRewardPoint);
        tvRewardPointCount.setTypeface(tf_regular);
        tvDate = (TextView) rootView.findViewById(R.id.tvDate);
        tvDate.setTypeface(tf_semi_bold);

        Button bDaily = (Button) rootView.findViewById(R.id.dailyButton);
        bDaily.setOnClickListener(this);
        bDaily.setTypeface(tf_regular);
        Button bWeekly = (Button) rootView.findViewById(R.id.weeklyButton);
        bWeekly.setOnClickListener(this);
        bWeekly.setTypeface(tf_regular);
        Button bMonthly = (Button) rootView.findViewById(R.id.monthlyButton);
        bMonthly.setOnClickListener(this);
        bMonthly.setTypeface(tf_regular);
        Button bCustom = (Button) rootView.findViewById(R.id.customButton);
        bCustom.setOnClickListener(this);
        bCustom.setTypeface(tf_regular);
        totalRewardDisplay = (TextView) rootView.findViewById(R.id.tvTotalRewardCount);

        vDaily = rootView.findViewById(R.id.viewDaily);
        vWeekly = rootView.findViewById(R.id.viewWeekly);
        vMonthly = rootView.findViewById(R.id.viewMonthly);
        vCustom = rootView.findViewById(R.id.viewCustom);
        IncCommonLayout = rootView.findViewById(R.id.daily_rewards);
        IncCustomLayout = rootView.findViewById(R.id.custom_rewards);

        tvRewardHeader = (TextView) rootView.findViewById(R.id.tvRewardHeader);
        tvDateRange = (TextView) rootView.findViewById(R.id.tvDateRange);
        tvDateRange.setTypeface(tf_semi_bold);
        tvRewardHeader.setTypeface(tf_regular);
        totalRewardDisplay.setTypeface(tf_semi_bold);
    }

    /**
     * Creates a new please-wait dialog that the user cannot cancel. Each task's onPostExecute
     * dismisses it.
     */
    private void initProgressDialog(){
        progressDialog = new ProgressDialog(mParentActivity);
        progressDialog.setTitle("");
        progressDialog.setMessage(getString(R.string.msg_dialog_please_wait));
        progressDialog.setCancelable(false);
    }

    /**
     * Checks, in order, that both dates were picked, that from is not after to, that to is not
     * after now, and that from is no more than one year back. Only the first failure is shown as a
     * toast, and true means nothing was shown.
     */
    private boolean validateDateRange() {
        String msgToDisplay = null;
        if(fromDate!=null && toDate!=null) {
            if (fromDate.after(toDate)) {
                msgToDisplay = "From date should before To date";
            } else {
                Calendar currDate = Calendar.getInstance();
                if (toDate.after(currDate.getTime())) {
                    msgToDisplay = "To date should before current date";
                } else {
                    currDate.add(Calendar.YEAR,-1);
                    // Both sides are truncated to the day, so a from date on the same calendar day
                    // one year ago passes whatever its clock time.
                    if(CommonUtils.truncateToDay(fromDate).before(CommonUtils.truncateToDay(currDate.getTime()))){
                        msgToDisplay = "Date range before one year not allowed";
                    } else {
                        return true;
                    }
                }
            }
        }else{
            msgToDisplay = "Enter Date range";
        }
        Toast.makeText(getActivity(), msgToDisplay,Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
        initProgressDialog();

        prepareFilterValues();
        filterVals.set(desType, "1");
        fetchRewardDetails = new FetchRewardDetails();
        fetchRewardDetails.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        mAdapter = new AdapterRewardDetails(mParentActivity,mRewardDetails);
        mListView.setAdapter(mAdapter);
        // The total comes from the TotalRewardCount argument. Without arguments the field stays
        // null, and the total view shows empty text.
        if(getArguments()!=null) {
            totalRewardCount = (String) getArguments().getSerializable("TotalRewardCount");
        }
        totalRewardDisplay.setText(totalRewardCount);
        // The list is made non-focusable, and focus goes to the total view.
        mListView.setFocusable(false);
        totalRewardDisplay.requestFocus();
        updateFollowUpLabel();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mParentActivity = (ActivityDashboardDrawer) activity;
        if (mParentActivity != null) {
            // screen id of the Premier Circle screen
            mParentActivity.currentScreen = 9;
            mParentActivity.getSupportActionBar().setTitle("Premier Circle");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setHasOptionsMenu(true);
    }

    /**
     *
     * Sets the title and hides the filter and notification menu items
     *
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Each item lookup below is null-checked, so a menu without that item is skipped. The
        // drawer is re-enabled each time the menu is created.
        mParentActivity.getSupportActionBar().setTitle("Premier Circle");

        MenuItem item = menu.findItem(R.id.id_toolbar_item_filter);
        if(item!=null){
            MenuItem tempItem = menu.findItem(R.id.id_toolbar_item_filter);
            tempItem.setVisible(false);
        }
        if(menu.findItem(R.id.action_notification)!=null) {
            menu.findItem(R.id.action_notification).setVisible(false);
        }
        if(menu.findItem(R.id.action_filter)!=null) {
            menu.findItem(R.id.action_filter).setVisible(false);
        }
        mParentActivity.setDrawerEnabled(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching to the container and kept in rootView for
        // initViews.
        rootView = inflater.inflate(R.layout.activity_reward_details, container, false);
        loadFonts();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsFactory.getAnalyticsClient().trackScreenView(getActivity(), "FragmentReward");
        GtmUtils.pushGtmOpenScreen(mParentActivity, ApplicationTradingCars.getInstance().getUserName(), "FragmentReward");
    }
}
