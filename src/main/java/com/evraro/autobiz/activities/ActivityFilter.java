/*
 * Screen for building an enquiry filter from lead type, lead status, bucket, car name and date
 * range, which it hands back to the caller as an EnquiryFilterMap under the extra
 * "EnqFilterKeynew". onCreate reads any earlier filter from the launching intent, keyed by this
 * class's simple name, and restores the matching selections. Each selection tap toggles a view and
 * writes into the shared mFilterMap right away. Leaving by Apply, Back or the up arrow runs
 * collectFilters, which adds the date and car fields to the map, then returns the result and
 * finishes. Car suggestions come from SearchEnquiry requests whose lists arrive in onResponse.
 */
package com.evraro.autobiz.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.evraro.autobiz.AddCar;
import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.User;
import com.evraro.autobiz.activities.testdrive.AsyncSourcesLoader;
import com.evraro.autobiz.enquirydetails.EnquiryFilterMap;
import com.evraro.autobiz.utils.AutobizActivity;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.autobiz.utils.OnVehicleSearchFieldTextWatcher;
import com.evraro.autobiz.utils.Resources;
import com.evraro.datafactory.AnalyticsFactory;
import com.evraro.datafactory.CarModel;
import com.evraro.interfaces.ISourcesLoadListener;
import com.evraro.localdatautils.LocalDBCache;
import com.evraro.localdatautils.TDCacheManager;
import com.google.android.material.snackbar.Snackbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Serves as its own click listener and as the callback for SearchEnquiry results, AddCar events
 * and OnVehicleSearchFieldTextWatcher selections; onCarAdded, onMapResult and the before/after
 * text hooks are empty.
 */
public class ActivityFilter extends AutobizActivity implements View.OnClickListener, TextWatcher, AddCar.AddCarListener,
        SearchEnquiry.Response, OnVehicleSearchFieldTextWatcher.OnCarSearchItemSelectedListener {
    private static final String TAG = ActivityFilter.class.getSimpleName();
    /**
     * Pattern for dates stored in the filter map; the edit fields show "d MMM yyyy" instead, so
     * restoreFilters and collectFilters convert between the two forms.
     */
    private static final String sdformat = "dd/MM/yyyy";
    /**
     * Sent as the third argument of every SearchEnquiry request made in onTextChanged.
     */
    private static final int FILTER_DEALER_ONLY_CARS = 7;
    /**
     * Tells isDateValid which end of the range a picked date is for, and so which bound it is
     * checked against.
     */
    private static class CalendarPicker {
        private static final int FROM_CALENDAR_SELECTED = 0;
        private static final int TO_CALENDAR_SELECTED = 1;
    }
    private TextView tv_carResult, tv_car, tvHot, tvWarm, tvNormal, tvPending, tvSeller, tvNew, tvCallToday, tvPersonalVisit, filter;
    private EditText dateFrom, dateTo;
    private LinearLayout llCarResult, llCarSearch;
    private ImageView iv_carResult;
    private TextView tvNCD;
    protected TextView tvBuyer;
    private View vsl;
    private ProgressBar progressBar;
    private CardView cvLeadType;
    /**
     * Role flags are copied from User in onCreate before bindViews, which reads isUCD and isNCD to
     * hide lead-type options. isPending is true from the start of a car search until onResponse.
     */
    private boolean isPending, isNCD, isUCD, isNCD_UCD;
    /**
     * Last accepted ends of the date range; they seed the date pickers and are the bounds a new
     * pick is checked against.
     */
    private Calendar fromCal, toCal;
    private AutoCompleteTextView etSearch;
    private SearchEnquiry mFetcher;
    private String mSources[];
    private AddCar mAddCar;
    private ArrayAdapter<String> sourceList;
    private ArrayAdapter arrayAdapter;
    /**
     * Last suggestion list. While it is null the next long enough query starts a search;
     * isCarInList checks typed text against it by prefix.
     */
    private ArrayList<String> carList;
    /**
     * Kept so onResume can remove the watcher it attached last time before adding a new one;
     * without that, each resume would stack another watcher on etSearch.
     */
    private TextWatcher mSearchWatcher;

    /**
     * Set by restoreFilters: true when the incoming filter has at least one non-null value. When
     * false, leaving by Back or the up arrow resets the screen before collecting.
     */
    private boolean filterAppliedBefore;
    HashMap<String, String> appliedFilters;
    private Typeface tf;
    /**
     * Working filter that the toggle handlers edit in place and that is returned whole. onCreate
     * and resetFilters replace it with a new instance, and restoreFilters loads the incoming map
     * into it.
     */
    private EnquiryFilterMap mFilterMap = new EnquiryFilterMap();
    private ArrayList<String> list = new ArrayList<String>();
    private ArrayList<String> listOfCar = new ArrayList<String>();

    /**
     * Takes the window token from getCurrentFocus(), so the activity needs a focused view when
     * this is called.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Radio-style toggle over Hot, Warm and Normal. Tapping the selected view clears it and sets
     * LeadStatus to null. Tapping another view selects it, stores its trimmed label as LeadStatus
     * and deselects the other two.
     */
    private void selectLeadStatus(TextView tv) {
        TextView[] textViews = {tvHot, tvWarm, tvNormal};
        for(int i = 0; i < textViews.length; i++) {
            TextView textView = textViews[i];
            // Views are matched by id. If tv is none of the three, all three end up deselected and
            // LeadStatus is not touched.
            if (textView.getId() == tv.getId()) {
                if (textView.isSelected()) {
                    textView.setSelected(false);
                    mFilterMap.set("LeadStatus", null);
                } else {
                    textView.setSelected(true);
                    mFilterMap.set("LeadStatus", textView.getText().toString().trim());
                }
            } else {
                textViews[i].setSelected(false);
            }
        }
    }

    /**
     * Radio-style toggle over the four bucket views that writes BucketType: New gives "2", Call
     * Today "3", Personal Visit "4" and Pending "5". With identifier false, tv is toggled and the
     * rest are deselected. With identifier true, every bucket is cleared and tv is ignored; this
     * is how a picked date or a reset drops the bucket.
     */
    private void selectBucket(TextView tv, boolean identifier) {
        TextView[] textViews = {tvNew, tvCallToday, tvPersonalVisit, tvPending};
        for(int i = 0; i < textViews.length; i++) {
            TextView textView = textViews[i];
            // mFilterValue starts as null on every pass, so a pass that reaches the set below
            // without assigning it, such as a deselect, writes null.
            String mFilterValue = null;
            EnquiryFilterMap mFilterMap;
            if(!identifier) {
                if(textView.getId() == tv.getId()) {
                    // Touching a bucket empties both date fields; the date listeners do the
                    // reverse and clear the buckets.
                    dateFrom.setText(""); dateTo.setText("");
                    if(!textView.isSelected()) {
                        textView.setSelected(true);
                        if(tvNew.getId() == tv.getId()) {
                            mFilterMap = this.mFilterMap;
                            mFilterValue = String.valueOf(2);
                        } else if(tvCallToday.getId() == tv.getId()) {
                            mFilterMap = this.mFilterMap;
                            mFilterValue = String.valueOf(3);
                        } else if(tvPersonalVisit.getId() == tv.getId()) {
                            mFilterMap = this.mFilterMap;
                            mFilterValue = String.valueOf(4);
                        } else if(tvPending.getId() == tv.getId()) {
                            mFilterMap = this.mFilterMap;
                            mFilterValue = String.valueOf(5);
                        } else {
                            // Not reached for these four views, because tv has just matched one of
                            // them by id.
                            continue;
                        }
                    } else {
                        textView.setSelected(false);
                        mFilterMap = this.mFilterMap;
                    }
                } else {
                    // Other buckets are only deselected. The continue skips the write so their
                    // passes cannot overwrite the value stored for the tapped bucket.
                    textViews[i].setSelected(false);
                    continue;
                }
            } else {
                // With identifier true, all four passes write null, so BucketType ends as null.
                textViews[i].setSelected(false);
                mFilterMap = this.mFilterMap;
            }
            mFilterMap.set("BucketType", mFilterValue);
        }
    }

    /**
     * Checks a new pick against the other end of the range with CommonUtils.isWithinTolerance. For
     * a To date, fromCal is passed first and the pick second; for a From date, the pick comes
     * first and toCal second, so the earlier bound always leads.
     */
    private boolean isDateValid(Calendar tempDate, int dateType) {
        if(dateType == CalendarPicker.TO_CALENDAR_SELECTED)
            return CommonUtils.isWithinTolerance(fromCal, tempDate);
        else
            return  CommonUtils.isWithinTolerance(tempDate, toCal);
    }

    DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // tempDate keeps the current time of day and takes only the picked year, month and
            // day, so the check also sees the clock time.
            Calendar tempDate = Calendar.getInstance();
            tempDate.set(Calendar.YEAR, year);
            tempDate.set(Calendar.MONTH, monthOfYear);
            tempDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // A rejected pick shows the invalid-date snackbar and leaves fromCal and the field
            // unchanged.
            if(isDateValid(tempDate, CalendarPicker.FROM_CALENDAR_SELECTED)) {
                fromCal.set(Calendar.YEAR, year);
                fromCal.set(Calendar.MONTH, monthOfYear);
                fromCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy", Locale.US);
                dateFrom.setText(sdf.format(fromCal.getTime()));
                // Picking a date drops any bucket: every bucket is deselected and BucketType is
                // set to null.
                selectBucket(null, true);
            } else {
                Snackbar.make(findViewById(android.R.id.content), getString(R.string.invalid_date), Snackbar.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Same as fromDateListener, but for the To end, checked against fromCal.
     */
    DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar tempDate = Calendar.getInstance();
            tempDate.set(Calendar.YEAR, year);
            tempDate.set(Calendar.MONTH, monthOfYear);
            tempDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            if(isDateValid(tempDate, CalendarPicker.TO_CALENDAR_SELECTED)) {
                toCal.set(Calendar.YEAR, year);
                toCal.set(Calendar.MONTH, monthOfYear);
                toCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy", Locale.US);
                dateTo.setText(sdf.format(toCal.getTime()));
                selectBucket(null, true);
            } else {
                Snackbar.make(findViewById(android.R.id.content), getString(R.string.invalid_date), Snackbar.LENGTH_SHORT).show();
            }

        }
    };

    /**
     * Rebuilds the selections from an earlier filter map and then loads that map into mFilterMap.
     * A value outside the known options leaves its group unselected.
     */
    private void restoreFilters(HashMap<String, String> filters) {
        Set<String> keySet = filters.keySet();
        Collection<String> values = filters.values();

        // When every value is null, nothing counts as applied and no view or mFilterMap entry
        // changes. An empty map also takes this branch, because zero nulls equals zero keys.
        if (Collections.frequency(values, null) == keySet.size()) {
            filterAppliedBefore = false;
            return;
        } else {
            filterAppliedBefore = true;
        }

        if (filters == null)
            return;

        // LeadPriority holds one of the labels onClick writes: "Buyer", "Seller" or "New Vehicle".
        String mFilterType = filters.get("LeadPriority");
        if ("Buyer".equals(mFilterType)) {
            tvBuyer.setSelected(true);
        } else if ("Seller".equals(mFilterType)) {
            tvSeller.setSelected(true);
        } else if ("New Vehicle".equals(mFilterType)) {
            tvNCD.setSelected(true);
        }

        String leadStatus = filters.get("LeadStatus");
        // Lead status is compared, ignoring case, with the localized labels; selectLeadStatus
        // stores the same labels taken from the view text.
        String normal = getResources().getString(R.string.normal);
        String warm = getResources().getString(R.string.warm);
        String hot = getResources().getString(R.string.hot);

        if (leadStatus != null && leadStatus.equalsIgnoreCase(normal)) {
            tvNormal.setSelected(true);
        } else if (leadStatus != null && leadStatus.equalsIgnoreCase(hot)) {
            tvHot.setSelected(true);
        } else if (leadStatus != null && leadStatus.equalsIgnoreCase(warm)) {
            tvWarm.setSelected(true);
        }

        // Buckets are restored before the dates because selectBucket empties both date fields; the
        // reverse order would wipe the restored dates.
        String bucketType = filters.get("BucketType");
        if (bucketType != null) {
            if (bucketType.equals(String.valueOf(2))) {
                selectBucket(tvNew , false);
            } else if (bucketType.equals(String.valueOf(3))) {
                selectBucket(tvCallToday , false);
            } else if (bucketType.equals(String.valueOf(4))) {
                selectBucket(tvPersonalVisit , false);
            } else if (bucketType.equals(String.valueOf(5))) {
                selectBucket(tvPending , false);
            }
        }

        // Shows the stored car in the result row, with the same clear-on-tap image as
        // onCarSelected. etSearch gets the text too, because collectFilters reads CarName from
        // etSearch.
        String carName = filters.get("CarName");
        if (carName != null && !carName.equals("")) {
            etSearch.setText(carName);
            llCarSearch.setVisibility(View.GONE);
            llCarResult.setVisibility(View.VISIBLE);
            tv_carResult.setText(carName);
            iv_carResult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    llCarSearch.setVisibility(View.VISIBLE);
                    llCarResult.setVisibility(View.GONE);
                    etSearch.setText("");
                }
            });
        }

        String fromDate = filters.get("FromDate");
        String toDate = filters.get("ToDate");

        // Stored dates are in sdformat and are shown as "d MMM yyyy", the form collectFilters
        // parses back.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(sdformat);
        SimpleDateFormat fmtOut = new SimpleDateFormat("d MMM yyyy", Locale.US);

        // One parsed date is shared: a To date that fails to parse keeps the From date
        Date tmpDate = null;
        if (fromDate != null) {
            try {
                tmpDate = simpleDateFormat.parse(fromDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (fromDate != null && tmpDate != null)
            dateFrom.setText(fmtOut.format(tmpDate));

        if (toDate != null) {
            try {
                tmpDate = simpleDateFormat.parse(toDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (toDate != null && tmpDate != null)
            dateTo.setText(fmtOut.format(tmpDate));
        mFilterMap.setMap(filters);
    }

    /**
     * Adds LeadPriority and LeadStatus as null when the map has no such key, then hands off to
     * returnResult, which finishes the activity.
     */
    private void ensureFilterKeys(){
        boolean isBuyer = mFilterMap.getMap().containsKey("LeadPriority");
        boolean isStatus = mFilterMap.getMap().containsKey("LeadStatus");
        if (!isBuyer)
            mFilterMap.set("LeadPriority", null);
        if (!isStatus)
            mFilterMap.set("LeadStatus", null);
        returnResult();
    }
    
    /**
     * Any application id other than "2" gives the "Car" label.
     */
    private void updateCarTypeLabel() {
        if (ApplicationTradingCars.getInstance().getApplicationId().equals("2")) {
           tv_car.setText("Bike");
        } else {
            tv_car.setText("Car");
        }
    }

    /**
     * Stages mFilterMap as the RESULT_OK result under "EnqFilterKeynew", the key the caller reads,
     * and closes the screen.
     */
    private void returnResult() {
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EnqFilterKeynew", mFilterMap);
        resultIntent.putExtras(bundle);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Copies the date and car fields into mFilterMap and finishes through ensureFilterKeys. Each
     * date is parsed from "d MMM yyyy" and rewritten in sdformat; a blank field or one that fails
     * to parse gives null for From.
     */
    private void collectFilters() {
        SimpleDateFormat format = new SimpleDateFormat(sdformat, Locale.US);
        SimpleDateFormat fmtOut = new SimpleDateFormat("d MMM yyyy", Locale.US);
        String stToDate = String.valueOf(dateTo.getText());
        String stFromDate = String.valueOf(dateFrom.getText());
        String fromDate = null;

        try {
            if (stFromDate != null && stFromDate.trim().length() > 0)
                fromDate = format.format(fmtOut.parse(stFromDate));
        } catch (ParseException e) {
            e.printStackTrace();
            fromDate = null;
        }

        // A converted date equal to the localized placeholder string counts as no date.
        String defaultFromDate = getString(R.string.enq_filter_from_date);
        String defaultToDate = getString(R.string.enq_filter_to_date);

        if (fromDate != null && fromDate.length() > 1 && !defaultFromDate.equals(fromDate)) {
            mFilterMap.set("FromDate", fromDate);
        } else {
            mFilterMap.set("FromDate", null);
        }

        // An empty To date keeps the From date
        String toDate = fromDate;
        try {
            if (stToDate != null && stToDate.trim().length() > 0) {
                toDate = format.format(fmtOut.parse(stToDate));
            }
        } catch (ParseException e) {
            e.printStackTrace();
            toDate = null;
        }
        // A To field that fails to parse stores null, even when a From date exists; only a blank
        // To field falls back to From.
        if (toDate != null && toDate.length() > 1 && !defaultToDate.equals(toDate)) {
            mFilterMap.set("ToDate", toDate);
        } else {
            mFilterMap.set("ToDate", null);
        }

        // The car text must be at least two characters after trimming; a single character sets
        // CarName to null.
        String mSearch = etSearch.getText().toString().trim();
        if (mSearch != null && mSearch.length() > 1) {
            mFilterMap.set("CarName", mSearch);
        } else {
        	mFilterMap.set("CarName", null);
        }
        // Must stay last, because ensureFilterKeys returns the result and finishes the activity.
        ensureFilterKeys();
    }

    @Override
    public void onCarAdded(View v, int carId) {}

    /**
     * Empty hook that loadSources calls once source names are available.
     */
    public void clearCurrentActivity() {}

    /**
     * Fills mSources from the cached source map when TDCacheManager has one, with "Select source"
     * put first. Otherwise, if checkInternetConnection() passes, it loads them through
     * AsyncSourcesLoader without that first entry. With no cache and no connection, mSources stays
     * null.
     */
    private void loadSources() {
        TDCacheManager tdCacheManager = LocalDBCache.getTDCacheManager();
        LinkedHashMap<String, LinkedHashMap<String, String>> sourcesMap = null;
        if (tdCacheManager != null)
            sourcesMap = tdCacheManager.getSourceMap(this);
        // Only the nested map under the empty key is read; LinkedHashMap values keep their
        // insertion order in the list.
        if(sourcesMap != null && sourcesMap.get("") != null) {
            ArrayList<String> sourceList = new ArrayList<>(sourcesMap.get("").values());
            sourceList.add(0, "Select source");
            mSources = sourceList.toArray(new String[0]);
            clearCurrentActivity();
        } else {
            if(!checkInternetConnection())
                return;
            final AsyncSourcesLoader mAsyncLoader = new AsyncSourcesLoader(new ISourcesLoadListener() {

                @Override
                public void onSourcesLoaded(
                        LinkedHashMap<String, LinkedHashMap<String, String>> result) {
                    if (result != null && result.size() != 0 && result.get("") != null) {
                        mSources = result.get("").values().toArray(new String[0]);
                        if(mSources != null) {
                            clearCurrentActivity();
                        }
                    }
                }

                // Load errors are ignored, and mSources keeps its previous value.
                @Override
                public void onLoadError() {
                }
            }, this);
            // The loader runs with "N" as its argument; its result comes later through
            // onSourcesLoaded.
            mAsyncLoader.execute("N");
        }
    }

    /**
     * Finds the views, wires the selection views and date fields to onClick and seeds the date
     * range. It must run after setContentView and after the role flags are set, because it hides
     * lead-type options based on them.
     */
    private void bindViews() {
        llCarResult = (LinearLayout) findViewById(R.id.layout_lead_buying_car);
        llCarSearch = (LinearLayout) findViewById(R.id.llCarEntry);

        tv_carResult = (TextView) findViewById(R.id.tv_lead_buying_car);
        tv_car = (TextView) findViewById(R.id.tv_car);
        iv_carResult = (ImageView) findViewById(R.id.iv_lead_buying_car);

        cvLeadType = (CardView) findViewById(R.id.card_leadtype);
        tvBuyer = (TextView) findViewById(R.id.tv_buyer);
        tvSeller = (TextView) findViewById(R.id.tv_seller);
        tvNCD = (TextView) findViewById(R.id.tv_newCarBuyer);
        vsl = findViewById(R.id.vsl);
        tvHot = (TextView) findViewById(R.id.tv_hot);
        tvWarm = (TextView) findViewById(R.id.tv_warm);
        tvNormal = (TextView) findViewById(R.id.tv_normal);

        dateFrom = (EditText) findViewById(R.id.btn_date_from);
        dateTo = (EditText) findViewById(R.id.btn_date_to);

        filter = (TextView) findViewById(R.id.btn_submit);
        progressBar = (ProgressBar) findViewById(R.id.pbHeaderProgress);
        etSearch = (AutoCompleteTextView) findViewById(R.id.et_select_car);

        tvBuyer.setOnClickListener(this);
        tvSeller.setOnClickListener(this);
        tvNCD.setOnClickListener(this);
        tvHot.setOnClickListener(this);
        tvWarm.setOnClickListener(this);
        tvNormal.setOnClickListener(this);
        dateFrom.setOnClickListener(this);
        dateTo.setOnClickListener(this);
        filter.setOnClickListener(this);

        tf = Resources.loadTypefaceFromAsset(ActivityFilter.this, "fonts/OpenSans-Regular.ttf");
        tvHot.setTypeface(tf);
        tvWarm.setTypeface(tf);
        tvNormal.setTypeface(tf);
        dateFrom.setTypeface(tf);
        dateTo.setTypeface(tf);

        tvNew = (TextView) findViewById(R.id.tv_new);
        tvNew.setOnClickListener(this);
        tvCallToday = (TextView) findViewById(R.id.tv_call_today);
        tvCallToday.setOnClickListener(this);
        tvPersonalVisit = (TextView) findViewById(R.id.tv_personal_visit);
        tvPersonalVisit.setOnClickListener(this);
        tvPending = (TextView) findViewById(R.id.tv_pending);
        tvPending.setOnClickListener(this);

        // Default range runs from one day back to now, both at the current time of day; these
        // values seed the pickers and the isDateValid bounds.
        this.fromCal = Calendar.getInstance();
        this.fromCal.add(Calendar.DAY_OF_MONTH, -1);
        this.toCal = Calendar.getInstance();
        
        if(isUCD){//for UCD only the NCD option is hidden
        	tvNCD.setVisibility(View.GONE);
        	vsl.setVisibility(View.GONE);
        }
        
        // NCD users get no lead-type card, so Buyer, Seller and New Vehicle cannot be chosen.
        if(isNCD ) cvLeadType.setVisibility(View.GONE);
}

    /**
     * Clears every selection and field, replaces mFilterMap with an empty map and stages that as
     * the RESULT_OK result, but does not finish. Callers that leave call collectFilters
     * afterwards.
     */
    private void resetFilters() {
        tvSeller.setSelected(false);
        tvBuyer.setSelected(false);
        tvNCD.setSelected(false);
        tvHot.setSelected(false);
        tvWarm.setSelected(false);
        tvNormal.setSelected(false);
        etSearch.setText("");
        dateFrom.setText("");
        dateTo.setText("");
        llCarSearch.setVisibility(View.VISIBLE);
        llCarResult.setVisibility(View.GONE);
        appliedFilters = null;
        // This writes BucketType null into the old map, which the next line replaces.
        selectBucket(null, true);
        mFilterMap = new EnquiryFilterMap();
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EnqFilterKeynew", mFilterMap);
        resultIntent.putExtras(bundle);
        setResult(Activity.RESULT_OK, resultIntent);
    }

    /**
     * Sets the regular face on the section headings and the semibold face on the title; each part
     * is skipped when loading returns null. onResume runs this every time.
     */
    private void applyFonts() {
        tf = Resources.loadTypefaceFromAsset(ActivityFilter.this, "fonts/OpenSans-Regular.ttf");
        if (tf != null) {
            TextView tvLeadStatus = (TextView) findViewById(R.id.tv_lead_status);
            tvLeadStatus.setTypeface(tf);

            TextView tvLeadType = (TextView) findViewById(R.id.tv_lead_type);
            tvLeadType.setTypeface(tf);

            TextView tvLeadCar = (TextView) findViewById(R.id.tv_car);
            tvLeadCar.setTypeface(tf);

            TextView tvLeadDateRange = (TextView) findViewById(R.id.tv_date_range);
            tvLeadDateRange.setTypeface(tf);

            TextView tvLeadSource = (TextView) findViewById(R.id.tv_source);
            tvLeadSource.setTypeface(tf);
        }

        tf = Resources.loadTypefaceFromAsset(ActivityFilter.this, "fonts/OpenSans-Semibold.ttf");
        if (tf != null) {
            TextView tvFilterByTitle = (TextView) findViewById(R.id.tv_filter_by);
            tvFilterByTitle.setTypeface(tf);
        }
    }

    /**
     * Makes the toolbar the support action bar with an up arrow, whose press reaches
     * onOptionsItemSelected as android.R.id.home.
     */
    private void setupToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        toolbar.setTitle(getResources().getString(R.string.my_leads));
        setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * Uses the managed-dialog API: onCreateDialog builds the picker for id 1932 (From) or 1934
     * (To). The activity keeps and reuses one dialog per id.
     */
    public void showDatePicker(int id) {
        showDialog(id);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    /**
     * Replaces the search row with a result row that shows the chosen text; tapping its image
     * clears etSearch and shows the search row again. CarName is later read from etSearch, not
     * from this label.
     */
    @Override
    public void onCarSelected(String carModelText) {
        llCarSearch.setVisibility(View.GONE);
        llCarResult.setVisibility(View.VISIBLE);
        tv_carResult.setText(carModelText);
        iv_carResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llCarSearch.setVisibility(View.VISIBLE);
                llCarResult.setVisibility(View.GONE);
                etSearch.setText("");
            }
        });
    }

    @Override
    public void onMapResult(Map<String, CarModel> mMap) {
    }

    /**
     * Handles a SearchEnquiry result. It clears isPending so the next keystroke can search again
     * and shows a toast on null. Otherwise it sets the list as etSearch's suggestions and opens
     * the drop-down.
     */
    @Override
    public void onResponse(ArrayList<String> carList) {
        progressBar.setVisibility(View.GONE);
        isPending = false;
        if (carList == null) {
            Toast.makeText(ActivityFilter.this, "No Data Found", Toast.LENGTH_SHORT).show();
        } else {
            if (carList.size() > 0) {
                // The keyboard is hidden only when suggestions exist, so an empty list still lets
                // the user type.
                hideKeyboard(this);
            }
            arrayAdapter = new ArrayAdapter<String>(this,
                    R.layout.item_auto_complete_color_list, carList);

            // Keeping the list lets isCarInList skip new requests while typing extends a known
            // name.
            this.carList = carList;
            etSearch.setAdapter(arrayAdapter);
            arrayAdapter.notifyDataSetChanged();
            etSearch.showDropDown();
        }
    }

    /**
     * Removes FromIndex and ToIndex from the caller's own map, then reports whether anything is
     * left; a map with only those two keys counts as empty. remove runs first, so filter must not
     * be null.
     */
    public boolean isFilterEmpty(HashMap<String, String> filter) {
        filter.remove("FromIndex");
        filter.remove("ToIndex");
        return filter == null || filter.size() == 0 ? true : false;
    }

    /**
     * Case-insensitive prefix test: with "Alpha Beta" in carList, "alp" and "Alpha B" both return
     * true, but "beta" does not. carList must not be null.
     */
    public boolean isCarInList(String cars) {
        for(int i = 0; i < carList.size(); i++) {
            if(carList.get(i).toString().toLowerCase().startsWith(cars.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * With no filter applied on entry, Back throws away this visit's choices: resetFilters empties
     * the fields and the map, so collectFilters returns an empty filter. With an earlier filter,
     * the current selections are collected and returned.
     */
    @Override
    public void onBackPressed() {
        if (!filterAppliedBefore) {
            resetFilters();
        }
        collectFilters();
        finish();
    }

    /**
     * Bucket and lead-status taps go to their toggle helpers. The three lead-type views toggle
     * among themselves here, setting FilterType "5" and LeadPriority on select and clearing both
     * on deselect. The date fields open pickers, and Apply collects and returns the filter.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        	case R.id.tv_new:
                selectBucket(tvNew, false);
                break;
            case R.id.tv_call_today:
                selectBucket(tvCallToday, false);
                break;
            case R.id.tv_personal_visit:
                selectBucket(tvPersonalVisit, false);
                break;
            case R.id.tv_pending:
                selectBucket(tvPending, false);
                break;
            case R.id.tv_buyer:
                if (tvBuyer.isSelected()) {
                    tvBuyer.setSelected(false);
                    mFilterMap.set("FilterType", null);
                    mFilterMap.set("LeadPriority", null);
                } else {
                    tvBuyer.setSelected(true);
                    mFilterMap.set("FilterType", "5");
                    mFilterMap.set("LeadPriority", "Buyer");
                }
                tvSeller.setSelected(false);
                tvNCD.setSelected(false);
                break;
            case R.id.tv_seller:
                if (tvSeller.isSelected()) {
                    tvSeller.setSelected(false);
                    mFilterMap.set("FilterType", null);
                    mFilterMap.set("LeadPriority", null);
                } else {
                    tvSeller.setSelected(true);
                    mFilterMap.set("FilterType", "5");
                    mFilterMap.set("LeadPriority", "Seller");
                }
                tvBuyer.setSelected(false);
                tvNCD.setSelected(false);
                break;
            case R.id.tv_newCarBuyer:
            	if(tvNCD.isSelected()){
            		tvNCD.setSelected(false);
                    mFilterMap.set("FilterType", null);
                    mFilterMap.set("LeadPriority", null);
            	}else{
            		tvNCD.setSelected(true);
                    mFilterMap.set("FilterType", "5");
                    mFilterMap.set("LeadPriority", "New Vehicle");
            	}
            	tvSeller.setSelected(false);
            	tvBuyer.setSelected(false);
            	break;
            case R.id.tv_hot:
                selectLeadStatus(tvHot);
                break;
            case R.id.tv_warm:
                selectLeadStatus(tvWarm);
                break;
            case R.id.btn_date_from:
                // Dialog ids 1932 and 1934 must match the ids checked in onCreateDialog.
                showDatePicker(1932);
                break;
            case R.id.btn_date_to:
                showDatePicker(1934);
                break;
            case R.id.tv_normal:
                selectLeadStatus(tvNormal);
                break;
            case R.id.btn_submit:
                // When AppFlowController.isSqlMode() is true and checkInternetConnection() fails,
                // the tap does nothing.
                if(AppFlowController.isSqlMode() && !checkInternetConnection())
                    return;
                // Analytics - applying the tasks filter
                AnalyticsFactory.getAnalyticsClient().trackEvent(ActivityFilter.this,
                        "My Tasks",
                        "Click",
                        "Apply Filter",getString(R.string.activitysetting));
                collectFilters();
                break;
        }
    }

    /**
     * Order matters: the role flags come before bindViews, which reads them, and restoring comes
     * after bindViews and after the new mFilterMap, since it sets views and loads the map.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_filter_leads);

        Intent fromIntent = getIntent();
        isNCD = User.isNcd();
        isUCD = User.isUcd();
        isNCD_UCD=User.isUcdNcd();

        setupToolbar();
        this.mFilterMap = new EnquiryFilterMap();

        loadSources();
        bindViews();

        mAddCar = new AddCar(this);

        if (fromIntent != null) {
            // The unchecked cast expects the extra to be a HashMap of strings.
            HashMap<String, String> filters = (HashMap<String, String>) fromIntent
                    .getSerializableExtra(ActivityFilter.class.getSimpleName());
            if (filters != null && filters.size() != 0) {
                // isFilterEmpty removes FromIndex and ToIndex from this map, so those keys are
                // never restored into mFilterMap.
                if (!isFilterEmpty(filters)) {
                    appliedFilters = filters;
                    restoreFilters(appliedFilters);
                }
            }
        }
        updateCarTypeLabel();
    }

    /**
     * Builds a picker opened at fromCal or toCal and returns null for any other id. Managed
     * dialogs are built once per id, so fromCal and toCal are read only when each dialog is first
     * created.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        DatePickerDialog mDate = null;
        if (id == 1932) {
            if(this.fromCal == null) {
                this.fromCal = Calendar.getInstance();
            }
            mDate = new DatePickerDialog(ActivityFilter.this, fromDateListener, fromCal.get(Calendar.YEAR),
                    fromCal.get(Calendar.MONTH), fromCal.get(Calendar.DAY_OF_MONTH));
        } else if (id == 1934) {
            if(this.toCal == null) {
                this.toCal = Calendar.getInstance();
            }
            mDate = new DatePickerDialog(ActivityFilter.this, toDateListener, toCal.get(Calendar.YEAR),
                    toCal.get(Calendar.MONTH), toCal.get(Calendar.DAY_OF_MONTH));
        }
        return mDate;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.reset_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Reset clears the form but keeps the screen open; the up arrow acts like Back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.id_toolbar_item_reset) {
            resetFilters();
        }
        if (item.getItemId() == android.R.id.home) {
            if (!filterAppliedBefore) {
                resetFilters();
            }
            collectFilters();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * On each resume, attaches a new car-search watcher and removes the old one first so only one
     * is attached; its selections arrive in onCarSelected.
     */
    @Override
    protected void onResume() {
        super.onResume();
        filter.setOnClickListener(this);
        etSearch.setTextColor(getResources().getColor(R.color.primaryColor));
        final TextWatcher mWatcher = new OnVehicleSearchFieldTextWatcher(this, etSearch, (ProgressBar) findViewById(R.id.pbHeaderProgress), OnVehicleSearchFieldTextWatcher.AsyncType.CAR_SEARCH_ENQUIRY)
                .setItemSelectedListener(this);
        if (mSearchWatcher != null)
            etSearch.removeTextChangedListener(mSearchWatcher);
        mSearchWatcher = mWatcher;
        etSearch.addTextChangedListener(mWatcher);
        applyFonts();
    }

    /**
     * Starts a car search once the trimmed text is longer than two characters. The first search
     * runs while carList is null; later ones run only when the text no longer starts any known car
     * name. isPending blocks a second request until onResponse.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        mFetcher = new SearchEnquiry(this);
        mFetcher.responseListener = this;
        final String token = ApplicationTradingCars.getInstance().getKey();
        try{
            final String tag = etSearch.getText().toString();
            if(tag.trim().length() > 2) {
                if(carList == null && !isPending) {
                    isPending = true;
                    carList = new ArrayList<String>();
                    progressBar.setVisibility(View.VISIBLE);
                    mFetcher.execute(new String[] {token, tag.trim(), String.valueOf(FILTER_DEALER_ONLY_CARS)});
                } else if(!isCarInList(tag) && !isPending) {
                    isPending = true;
                    progressBar.setVisibility(View.VISIBLE);
                    // carList is cleared while the new request runs. onResponse sets it again,
                    // except for a null result, where it stays null and the next long enough text
                    // starts over.
                    carList = null;
                    mFetcher.execute(new String[] {token, tag.trim(), String.valueOf(FILTER_DEALER_ONLY_CARS)});
                }
            }
        } catch(Throwable tr){}
    }
}
