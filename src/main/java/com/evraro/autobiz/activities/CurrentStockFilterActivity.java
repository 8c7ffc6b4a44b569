/*
 * Filter screen for the current stock list. It collects a car name, a budget range, a kilometre
 * range, a make year, a status and an uploaded flag. It turns them into SQL condition text in
 * filterConditions and copies the same choices into the shared DataService.stockParams. The apply
 * button builds the conditions, requests a stock sync, saves the state into the application-wide
 * bundle through onSaveInstanceState and finishes with RESULT_OK. onCreate reads that bundle back
 * so the previous filter reappears, and the reset menu item clears the fields, the condition text,
 * the shared params and the saved bundle.
 */
package com.evraro.autobiz.activities;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.fragments.BuyingPreferenceMakeYearFragment;
import com.evraro.autobiz.utils.AutobizActivity;
import com.evraro.autobiz.utils.OnVehicleSearchFieldTextWatcher;
import com.evraro.autobiz.utils.Resources;
import com.evraro.autobiz.utils.SetGetParam;
import com.evraro.datafactory.CarModel;
import com.evraro.interfaces.CarModellistener;
import com.evraro.localdatautils.DataService;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles the apply-button click, car picks from the search watcher and the car model map
 * callback; each of these fills fields that buildFilterConditions later reads.
 */
public class CurrentStockFilterActivity extends AutobizActivity implements View.OnClickListener
        , OnVehicleSearchFieldTextWatcher.OnCarSearchItemSelectedListener, CarModellistener {

    public final String logTag = CurrentStockFilterActivity.class.getSimpleName();

    private int mCurrentFocusableView;
    //declare layout controls
    private AutoCompleteTextView carSearchEt;
    private EditText mBudgetMinEt;
    private EditText mBudgetMaxEt;
    private EditText mDistMinEt;
    private EditText mDistMaxEt;
    /**
     * Holds the car card that is already in the layout, plus any cards inflated on later picks.
     */
    private LinearLayout carSearchResultContainer;
    private CheckBox mUploadedCb;
    private CheckBox mNotUploadedCb;
    private CheckBox mParkedCb;
    private Spinner mStatusSp;
    private Spinner mSortSp;
    private ArrayAdapter<CharSequence> sortAdapter;
    /**
     * Rebuilt by resetFilters so the status spinner gets a fresh adapter.
     */
    private ArrayAdapter<CharSequence> statusAdapter;
    private BuyingPreferenceMakeYearFragment makeYearFragment;

    /**
     * Static, so it outlives this instance; onCreate sets it to false and the reset menu item sets
     * it to true.
     */
    public static boolean filterReset = false;
    /**
     * Row holding the car search field. It is hidden while a car card is shown and shown again
     * when that card is removed.
     */
    private LinearLayout carTVIV;

    //declare filter string
    private StringBuilder filterConditions = new StringBuilder();

    //parameters fetched from layout
    //MMV conditions fetched separately
    private float minBudget = -1;
    /**
     * -1 means no budget. It matches what parseBudget returns for empty or unparsable text, and
     * onCreate turns it back into an empty field.
     */
    private float maxBudget = -1;
    private String minDist;
    private String maxDist;
    private int status;
    private String year;
    private int sortedBy;
    private boolean isUploadedToEvraRo;
    private boolean isNotUploadedToEvraro;
    private boolean isParkedOrSale;
    private boolean certified;
    private boolean notCertified;

    //Make Model variables
    private Map<String, CarModel> CarDetails = new HashMap<>();
    /**
     * After buildFilterConditions runs, makeName, modelName and versionName hold the make, model
     * and version IDs from the CarModel map, not display names.
     */
    String makeName = "", modelName = "", versionName = "", carName = "";
    /**
     * Bundle keys for the car values. onSaveInstanceState writes them only together with a
     * non-empty car name.
     */
    String makeKey = "make";
    String modelKey = "model";
    String versionKey = "version";


    private Toolbar mToolbar;
    private View rootView;

    //Preference and Bundle Key Words
    private static final String mkId = "mkId";
    private static final String mdlId = "mdlId";
    private static final String filterStorage = "filterStorage";
    private static final String mmvStorage = "mmvStorage";
    private static final String priceIdxStorage = "priceIdx";
    private static final String kmsIdxStorage = "kmsIdx";
    private static final String statusIdxStorage = "statusIdx";
    private static final String yearStorage = "yearStorage";
    private static final String MIN_BUDGET = "minBudget";
    private static final String MAX_BUDGET = "maxBudget";
    private static final String MIN_DIST = "minDist";
    private static final String MAX_DIST = "maxDist";
    private static final String CERTIFIED = "certified";
    private static final String NOT_CERTIFIED = "notCertified";
    private static final String UPLOADED_TO_EVRARO = "isUploadedToEvraRo";
    private static final String NOT_UPLOADED_TO_EVRARO = "isNotUploadedToEvraRo";
    private static final String PARKED_OR_SALE = "isParkedOrSale";
    private static final String SORTED_BY = "sortedBy";

    /**
     * Returns the raw budget captured from its field, not the text currently shown.
     * Empty or non-numeric text throws and maps to -1, which callers treat as "no budget", so a
     * typed -1 is indistinguishable from an empty field.
     */
    private float parseBudget(boolean isMinBudget) {
        try {
            // Because this reads the stored raw strings, a field's visible text only counts once a
            // focus change or buildFilterConditions has copied it here. Floats hold whole numbers
            // exactly only up to 16,777,216, so larger budgets may be rounded.
            return isMinBudget ? Float.parseFloat(nonCommaSeparatedMinBudget)
                    : Float.parseFloat(nonCommaSeparatedMaxBudget);
        } catch (NumberFormatException e) {
            Log.e(NumberFormatException.class.getSimpleName(),
                    isMinBudget ? "Invalid Minimum Budget" : "Invalid Maximum Budget");
            return -1;
        }
    }

    /**
     * Strips commas and surrounding spaces before parsing, so "1,20,000" yields 120000. Empty
     * text, or anything else Long.valueOf rejects such as decimals or letters, yields null.
     */
    private Long parseDistance(String distance) {
        if (TextUtils.isEmpty(distance)) return null;
        try {
            return Long.valueOf(distance.replace(",", "").trim());
        } catch (NumberFormatException e) {
            Log.e(NumberFormatException.class.getSimpleName(), "Invalid Distance");
            return null;
        }
    }

    /**
     * Groups the digits of a whole number with the DecimalFormat mask. Any input Long.valueOf
     * rejects (null, empty, decimals, letters, values beyond long range) returns an empty string,
     * which blanks the field it is shown in.
     */
    private String formatWithIndianCommas(String number) {
        try {
            String mask = "##,##,##,##,##,##,##,##,##,##,##,##,##,##,##,##,##,##,##,##,##,##0";
            DecimalFormat decfor = new DecimalFormat(mask);
            return decfor.format(Long.valueOf(number));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Clears the visible fields, the raw budget strings, the shared stock params and the four year
     * digit fields of the make-year fragment. Setting a new adapter puts the status spinner back
     * on its first item. The reset menu item calls this after it has already emptied the condition
     * text and the saved bundle.
     */
    private void resetFilters() {
        carSearchEt.setText("");
        mUploadedCb.setChecked(false);
        mBudgetMinEt.setText("");
        mBudgetMaxEt.setText("");
        // The raw strings must be cleared too. parseBudget reads these, not the field text, so it
        // would otherwise return the old budget on the next apply.
        nonCommaSeparatedMinBudget = "";
        nonCommaSeparatedMaxBudget = "";
        mDistMaxEt.setText("");
        mDistMinEt.setText("");

        statusAdapter = ArrayAdapter.createFromResource(this,
                R.array.StatusMasterFilter, R.layout.spinner_adapter_layout);

        // Specify the layout to use when the list of choices appears
        statusAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        mStatusSp.setAdapter(statusAdapter);
        DataService.stockParams.resetParams();
        // The make year is entered as four single-digit fields, and each one is blanked
        // separately.
        makeYearFragment.yearThousands.setText("");
        makeYearFragment.yearHundreds.setText("");
        makeYearFragment.yearTens.setText("");
        makeYearFragment.yearOnes.setText("");
        clearCurrentActivity();
    }

    /**
     * Looks up both budget fields inside the budget card. Their focus listeners show raw digits
     * while a field is being edited and grouped digits when it is not.
     */
    private void initBudgetFields() {
        mBudgetMinEt = (EditText) findViewById(R.id.card_layout_buy_pref_budget)
                .findViewById(R.id.et_budget_min);
        mBudgetMaxEt = (EditText) findViewById(R.id.card_layout_buy_pref_budget)
                .findViewById(R.id.et_budget_max);
        mBudgetMinEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                TextView tv = (TextView) view;
                String budget;
                // Gaining focus on an empty field returns early so nothing is written. Otherwise
                // the grouped text is replaced by the raw digits saved at the last focus loss, for
                // example back to "500000".
                if (hasFocus) {
                    if (tv.getText().toString().isEmpty()) return;
                    budget = nonCommaSeparatedMinBudget;
                } else {
                    // lost focus
                    nonCommaSeparatedMinBudget = tv.getText().toString();
                    // The typed text becomes the raw value before it is formatted. Text that is
                    // not a whole number formats to an empty string, so the field clears while the
                    // raw string keeps what was typed.
                    budget = formatWithIndianCommas(nonCommaSeparatedMinBudget);
                }
                tv.setText(budget);
            }
        });

        // Same swap as the minimum field, using the maximum raw string.
        mBudgetMaxEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                TextView tv = (TextView) view;
                String budget;
                if (hasFocus) {
                    if (tv.getText().toString().isEmpty()) return;
                    budget = nonCommaSeparatedMaxBudget;
                } else {
                    // lost focus
                    nonCommaSeparatedMaxBudget = tv.getText().toString();
                    budget = formatWithIndianCommas(nonCommaSeparatedMaxBudget);
                }
                tv.setText(budget);
            }
        });
    }

    /**
     * Appends one condition, each starting with " AND ", for every filled-in field and records the
     * same choices in DataService.stockParams. The params object is created if missing and reset
     * first, so fields left blank clear earlier values. The builder itself is not emptied here;
     * only the reset menu item clears it, so new conditions follow any text already in it.
     */
    private void buildFilterConditions() {

        if (DataService.stockParams == null) {
            DataService.stockParams = new SetGetParam();
        }
        DataService.stockParams.resetParams();
        if (carName != null) {
            // Matches stock whose CarName starts with the picked name; for example Car's becomes
            // 'Car''s%'.
            if (carName.length() > 0) {
                // quotes are doubled so the name stays inside the SQL literal
                filterConditions.append(" AND ").append("CarName")
                        .append(" like ").append("'").append(carName.replace("'", "''")).append("%' ");
                // Looks up the picked name in the map from onCarModelsLoaded. The IDs found
                // overwrite makeName, modelName and versionName and go into stockParams. An empty
                // map only logs, and a null map skips the lookup.
                if (CarDetails != null) {
                    if (CarDetails.size() > 0) {
                        CarModel dummy = CarDetails.get(carName);
                        modelName = dummy.getModelId();
                        versionName = dummy.getVersionId();
                        makeName = dummy.getMakeId();
                        DataService.stockParams.setMakeId(dummy.getMakeId());
                        DataService.stockParams.setModelId(dummy.getModelId());
                        DataService.stockParams.setVersionId(dummy.getVersionId());
                    } else Log.v(logTag, "No Car Make Model ID Present");
                }
            }
        }

        // Add Budget conditions
        if (mBudgetMinEt.hasFocus()) nonCommaSeparatedMinBudget = mBudgetMinEt.getText().toString();
        // A focused field has not run its focus-loss listener yet, so its current text is taken as
        // the raw value. An unfocused field shows grouped text, so the raw string saved at its
        // last focus loss is used instead.
        if (mBudgetMaxEt.hasFocus()) nonCommaSeparatedMaxBudget = mBudgetMaxEt.getText().toString();
        minBudget = parseBudget(true);
        // -1 means empty or unparsable input. The value is appended as a float string, so "500000"
        // is written as 500000.0, while stockParams gets the raw text.
        if (minBudget != -1) {
            filterConditions.append(" AND CAST(").append("Price").append(" AS INTEGER)")
                    .append(" >= ").append(String.valueOf(parseBudget(true)));
            DataService.stockParams.setMinPrice(nonCommaSeparatedMinBudget);
        }
        maxBudget = parseBudget(false);
        // Same as the minimum, with <= for the upper bound.
        if (maxBudget != -1) {
            filterConditions.append(" AND CAST(").append("Price").append(" AS INTEGER)")
                    .append(" <= ").append(String.valueOf(parseBudget(false)));
            DataService.stockParams.setMaxPrice(nonCommaSeparatedMaxBudget);
        }

        // Add Distance conditions
        minDist = mDistMinEt.getText().toString();
        // Distance is read straight from the field, which has no focus formatting. An unparsable
        // value adds no SQL condition but is still passed to stockParams as typed.
        if (!TextUtils.isEmpty(minDist)) {
            Long minKms = parseDistance(minDist);
            if (minKms != null) {
                filterConditions.append(" AND CAST(").append("Kms").append(" AS INTEGER)")
                        .append(" >= ").append(minKms.longValue());
            }
            DataService.stockParams.setMinKm(minDist);
        }
        maxDist = mDistMaxEt.getText().toString();
        if (!TextUtils.isEmpty(maxDist)) {
            Long maxKms = parseDistance(maxDist);
            if (maxKms != null) {
                filterConditions.append(" AND CAST(").append("Kms").append(" AS INTEGER)")
                        .append(" <= ").append(maxKms.longValue());
            }
            DataService.stockParams.setMaxKm(maxDist);
        }

        // Add Year condition
        Date dateSelected = makeYearFragment == null ? null : makeYearFragment.getSelectedDate();
        // The selected date is reduced to its yyyy year and matched anywhere inside MakeYear. If
        // no date is selected or the fragment is missing, no condition is added.
        year = dateSelected != null ? new SimpleDateFormat("yyyy")
                .format(dateSelected) : null;
        if (!TextUtils.isEmpty(year)) {
            filterConditions.append(" AND ").append("MakeYear")
                    .append(" like ").append("'%").append(year).append("%'");
            DataService.stockParams.setYear(year);
        }

        // Add Status condition
        status = mStatusSp.getSelectedItemPosition();
        // Only positions 0 to 4 add a condition. The SQL uses the position itself while
        // stockParams gets the position plus one, so position 2 is written as '2' in the condition
        // and "3" in the params. Any other position, including -1 when nothing is selected, adds
        // nothing and leaves the status param as reset.
        if (status == 0 || status == 1 || status == 2 || status == 3 || status == 4) {
            filterConditions.append(" AND ").append("StatusId")
                    .append(" = ").append("'").append(status).append("'");
            DataService.stockParams.setStatus(Integer.toString(status + 1));
        }

        // Add Uploaded to Evraro condition
        isUploadedToEvraRo = mUploadedCb.isChecked();
        // When checked, this adds an IsSychronizedCW = 'true' condition and sets the param to "1".
        // When unchecked, it adds no condition but still sets the param to "0".
        if (isUploadedToEvraRo) {
            filterConditions.append(" AND ").append("IsSychronizedCW")
                    .append(" = ").append("'").append(true).append("'");
            DataService.stockParams.setUploadedEvraro("1");
        } else {
            if (mNotUploadedCb != null) {
                mNotUploadedCb.isChecked();
            }
            DataService.stockParams.setUploadedEvraro("0");
        }
    }

    /**
     * Must run after setContentView, because the toolbar is found in the inflated layout and the
     * action bar is configured right away.
     */
    private void setupToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Stock Filter");
    }

    /**
     * Binds views and wires listeners. onCreate runs this before restoring state, because the
     * restore code writes into these views.
     */
    private void initViews() {
        carSearchEt = (AutoCompleteTextView) findViewById(R.id.et_select_car);
        // carSearchEt must be assigned before this call, because the watcher is built around it.
        attachCarSearchWatcher();
        carTVIV = (LinearLayout) findViewById(R.id.llCarEntry);
        initBudgetFields();
        carSearchResultContainer = (LinearLayout) findViewById(R.id.layout_container_lead_buying_car);

        mStatusSp = (Spinner) findViewById(R.id.sp_status);
        statusAdapter = ArrayAdapter.createFromResource(this,
                R.array.StatusMasterFilter, R.layout.spinner_adapter_layout);

        // Specify the layout to use when the list of choices appears
        statusAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        mStatusSp.setAdapter(statusAdapter);

        mUploadedCb = (CheckBox) findViewById(R.id.cb_uploaded);

        mDistMinEt = (EditText) findViewById(R.id.et_dist_min);
        mDistMaxEt = (EditText) findViewById(R.id.et_dist_max);

        findViewById(R.id.btn_apply).setOnClickListener(this);

        // The fragment is found by tag and may be null; buildFilterConditions then adds no year
        // condition.
        makeYearFragment = (BuyingPreferenceMakeYearFragment)
                getSupportFragmentManager().findFragmentByTag(BuyingPreferenceMakeYearFragment.TAG);

        if (makeYearFragment != null)
            makeYearFragment.setDisplayMode(1);
    }

    /**
     * Replaces the name-to-model map that buildFilterConditions uses to turn the picked car name
     * into IDs. The map reference is stored as given.
     */
    @Override
    public void onCarModelsLoaded(Map<String, CarModel> Carmodel) {
        this.CarDetails = Carmodel;
    }

    /**
     * Called when a search result is picked. The first pick shows the card that is already in the
     * layout; while that card is visible, each later pick inflates another card with the first
     * card's layout params and appends it. carName holds only the latest pick.
     */
    @Override
    public void onCarSelected(String carSelected) {
        carName = carSelected;
        LinearLayout cardEntryRootView = (LinearLayout)
                carSearchResultContainer.findViewById(R.id.layout_lead_buying_car); //card used for storing results
        LinearLayout.LayoutParams childLayout = (LinearLayout.LayoutParams) cardEntryRootView.getLayoutParams();
        if (cardEntryRootView.getVisibility() == View.GONE) {
            cardEntryRootView.setVisibility(View.VISIBLE);
            carTVIV.setVisibility(View.GONE);
        } else {
            cardEntryRootView = (LinearLayout)
                    getLayoutInflater().inflate(R.layout.layout_view_buy_pref_car_selected, null);
            cardEntryRootView.setLayoutParams(new LinearLayout.LayoutParams(childLayout));
            carSearchResultContainer.addView(
                    cardEntryRootView, carSearchResultContainer.getChildCount());
        }
        // The search row is hidden after every pick, whichever branch ran.
        carTVIV.setVisibility(View.GONE);
        ((TextView) cardEntryRootView.findViewById(R.id.tv_lead_buying_car))
                .setText(carSelected); //Set car Name
        //Remove car button
        cardEntryRootView.findViewById(R.id.iv_lead_buying_car).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removing the card that is already in the layout clears the car values,
                        // shows the search row again and attaches a new watcher before emptying
                        // the field. Removing an inflated card only detaches it, and carName keeps
                        // its value.
                        View cardEntryRootView = (View) view.getParent();
                        if (cardEntryRootView.getId() == R.id.layout_lead_buying_car) {
                            clearCurrentActivity();
                            cardEntryRootView.setVisibility(View.GONE);
                            carTVIV.setVisibility(View.VISIBLE);
                            attachCarSearchWatcher();
                            carSearchEt.setText("");
                        } else //remove dynamically added element from container
                            carSearchResultContainer.removeView((View) view.getParent());
                        carSearchResultContainer.invalidate();
                    }
                }
        );
        carSearchResultContainer.invalidate();
    }


    @Override
    public void onBackPressed() {
        // Leaves without running buildFilterConditions or saving state, so stockParams and the
        // application bundle keep what the last apply or reset set.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Order matters. stockParams is filled before requestStockSync is called. The new
            // application bundle is then filled by onSaveInstanceState, including the view states
            // written by super, so onCreate can restore this filter the next time the screen
            // opens.
            case R.id.btn_apply:
                buildFilterConditions();
                DataService dataService = new DataService();
                dataService.requestStockSync(true, true);
                ApplicationTradingCars.getInstance().bundle = new Bundle();
                onSaveInstanceState(ApplicationTradingCars.getInstance().bundle);
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupToolbar and initViews run first because the restore below writes into their views.
        // The application bundle replaces savedInstanceState only when the system passes none, so
        // a system-saved state takes priority.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_stock_filter);
        setupToolbar();
        initViews();
        filterReset = false;
        if (ApplicationTradingCars.getInstance().bundle != null && savedInstanceState == null)
            savedInstanceState = ApplicationTradingCars.getInstance().bundle;
        if (savedInstanceState != null) {
            // The stored condition text is appended, so the builder starts with the conditions
            // saved at the last apply.
            filterConditions.append(savedInstanceState.getString(filterStorage));
            String mmv = savedInstanceState.getString(mmvStorage);
            String make = savedInstanceState.getString(makeKey);
            String model = savedInstanceState.getString(modelKey);
            String version = savedInstanceState.getString(versionKey);

            minBudget = savedInstanceState.getFloat(MIN_BUDGET);
            // The float is cast to long before formatting, so 500000.0 becomes "500000", and -1
            // restores as an empty field.
            nonCommaSeparatedMinBudget = minBudget == -1 ? "" : String.valueOf((long) minBudget);
            mBudgetMinEt.setText(formatWithIndianCommas(nonCommaSeparatedMinBudget));
            maxBudget = savedInstanceState.getFloat(MAX_BUDGET);
            nonCommaSeparatedMaxBudget = maxBudget == -1 ? "" : String.valueOf((long) maxBudget);
            mBudgetMaxEt.setText(formatWithIndianCommas(nonCommaSeparatedMaxBudget));

            minDist = savedInstanceState.getString(MIN_DIST);
            // The minimum distance is shown with commas and the maximum as stored. parseDistance
            // strips the commas again on the next apply.
            mDistMinEt.setText(minDist != null ? formatWithIndianCommas(minDist) : "");
            nonCommaSeparatedMinDist = minDist != null ? minDist : "";
            maxDist = savedInstanceState.getString(MAX_DIST);
            mDistMaxEt.setText(maxDist);
            nonCommaSeparatedMaxDist = minDist != null ? maxDist : "";

            isUploadedToEvraRo = savedInstanceState.getBoolean(UPLOADED_TO_EVRARO);
            mUploadedCb.setChecked(isUploadedToEvraRo);

            Typeface mTypeface = Resources
                    .loadTypefaceFromAsset(this, "fonts/OpenSans-Regular.ttf");
            ((TextView) findViewById(R.id.tv_budget_title)).setTypeface(mTypeface);
            ((TextView) findViewById(R.id.txtKilometer)).setTypeface(mTypeface);
            ((TextView) findViewById(R.id.tv_title)).setTypeface(mTypeface);
            ((TextView) findViewById(R.id.txtStatus)).setTypeface(mTypeface);
            ((TextView) findViewById(R.id.txtOthers)).setTypeface(mTypeface);

            // A saved car name brings back the layout's own card with that name and hides the
            // search row. Its remove listener behaves like the one set in onCarSelected.
            if (mmv != null) {
                if (mmv.length() > 0) {
                    carName = mmv;
                    // These hold the IDs that were stored at save time.
                    makeName = make;
                    modelName = model;
                    versionName = version;
                    final LinearLayout cardEntryRootView = (LinearLayout)
                            carSearchResultContainer.findViewById(R.id.layout_lead_buying_car);
                    cardEntryRootView.setVisibility(View.VISIBLE);
                    carTVIV.setVisibility(View.GONE);
                    ((TextView) cardEntryRootView.findViewById(R.id.tv_lead_buying_car))
                            .setText(mmv);
                    cardEntryRootView.findViewById(R.id.iv_lead_buying_car).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    View cardEntryRootView = (View) view.getParent();
                                    if (cardEntryRootView.getId() == R.id.layout_lead_buying_car) {
                                        cardEntryRootView.setVisibility(View.GONE);
                                        clearCurrentActivity();
                                        carTVIV.setVisibility(View.VISIBLE);
                                        attachCarSearchWatcher();
                                        carSearchEt.setText("");
                                    } else //remove dynamically added element from container
                                        carSearchResultContainer.removeView((View) view.getParent());
                                    carSearchResultContainer.invalidate();
                                }
                            }
                    );
                }
            }
            status = savedInstanceState.getInt(statusIdxStorage);
            // The saved spinner index is reapplied as is.
            mStatusSp.setSelection(status);
            year = savedInstanceState.getString(yearStorage);
        }
        // Whenever an application bundle exists, it is passed to onRestoreInstanceState, even if
        // the system bundle was used above. This restores the view states that
        // super.onSaveInstanceState put into it on apply.
        if (ApplicationTradingCars.getInstance().bundle != null)
            onRestoreInstanceState(ApplicationTradingCars.getInstance().bundle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_current_stock_filter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Empties the condition text and drops the application bundle so the next onCreate
            // starts blank, then sets the static flag. It hides the car card, shows the search row
            // with a fresh watcher and clears the remaining fields through resetFilters.
            case R.id.action_reset:
                filterConditions.setLength(0);
                statusAdapter.notifyDataSetChanged();
                ApplicationTradingCars.getInstance().bundle = null;
                filterReset = true;
                findViewById(R.id.layout_lead_buying_car).setVisibility(View.GONE);
                carTVIV.setVisibility(View.VISIBLE);
                attachCarSearchWatcher();
                resetFilters();
                return true;

            case android.R.id.home:
                // The toolbar's up button behaves exactly like back and cancels.
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Writes the values last read by buildFilterConditions or restored in onCreate, not the
     * current field text. Both the system and the apply button call this, the latter with the
     * application bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(filterStorage, filterConditions.toString());
        // The car keys are written only when the name is non-empty. Otherwise they are removed, so
        // onCreate reads the car name as null and keeps the search row visible.
        if (carName.length() > 0) {
            outState.putString(mmvStorage, carName);
            outState.putString(makeKey, makeName);
            outState.putString(modelKey, modelName);
            outState.putString(versionKey, versionName);
        } else {
            outState.remove(mmvStorage);
            outState.remove(makeKey);
            outState.remove(modelKey);
            outState.remove(versionKey);
        }
        outState.putInt(statusIdxStorage, mStatusSp.getSelectedItemPosition());
        outState.putString(yearStorage, year);
        outState.putFloat(MIN_BUDGET, minBudget);
        outState.putFloat(MAX_BUDGET, maxBudget);
        outState.putString(MIN_DIST, minDist);
        outState.putString(MAX_DIST, maxDist);
        outState.putBoolean(UPLOADED_TO_EVRARO, isUploadedToEvraRo);
        outState.putBoolean(CERTIFIED, certified);
        outState.putBoolean(NOT_CERTIFIED, notCertified);

        // The super call adds the view hierarchy state to the same bundle, and onCreate later
        // hands it to onRestoreInstanceState.
        super.onSaveInstanceState(outState);
    }

    /**
     * Raw text without grouping commas, kept apart from the budget fields, which show grouped
     * digits when unfocused; parseBudget reads the budget pair. The distance pair is written only
     * in onCreate.
     */
    private String nonCommaSeparatedMinBudget = "", nonCommaSeparatedMaxBudget = "",
            nonCommaSeparatedMinDist = "", nonCommaSeparatedMaxDist = "";

    /**
     * Kept so attachCarSearchWatcher can remove the previous watcher; without that, each reset or
     * card removal would add one more watcher to the field.
     */
    private TextWatcher carSearchWatcher;

    /**
     * Attaches a new car search watcher, first removing the one attached before.
     */
    private void attachCarSearchWatcher() {
        if (carSearchWatcher != null) carSearchEt.removeTextChangedListener(carSearchWatcher);
        // Each watcher reports picks back to onCarSelected through the listener set to this
        // activity.
        carSearchWatcher = new OnVehicleSearchFieldTextWatcher(this, carSearchEt,
                (ProgressBar) findViewById(R.id.progress_select_car),
                OnVehicleSearchFieldTextWatcher.AsyncType.CAR_SEARCH_ENQUIRY)
                .setItemSelectedListener(this);
        carSearchEt.addTextChangedListener(carSearchWatcher);
    }

    /**
     * Clears the car name and the model and version values. makeName is left as it is, but
     * onSaveInstanceState writes it only alongside a non-empty carName.
     */
    void clearCurrentActivity() {
        carName = "";
        modelName = "";
        versionName = "";
    }
}
