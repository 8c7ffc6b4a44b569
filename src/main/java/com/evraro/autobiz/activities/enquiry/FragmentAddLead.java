/*
 * Builds and submits a sales lead or inquiry form inside the dashboard activity, for three inquiry
 * types: used-car buyer, new-car buyer and used-car seller. onCreateView binds the form and uses
 * the role flags read from User to choose which sections show. It also starts loading companies,
 * call history and lead sources, and tapping a type tab switches layouts and sets inquiryType.
 * Buyer input is read from the views into a BuyerEnquiryMap at submit time. Seller input is
 * gathered by a four-panel expandable adapter into sellerEnquiryMap, while setTextSellerEnquiryMap
 * keeps choices to redraw when panels are re-inflated. After validation, the Uploader task picks a
 * web-service call from the role flags and inquiry type, caches a new customer and pops back on
 * success.
 */
package com.evraro.autobiz.activities.enquiry;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.gridlayout.widget.GridLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.alexvasilkov.android.commons.utils.GsonHelper;
import com.android.volley.VolleyError;
import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.GtmUtils;
import com.evraro.autobiz.R;
import com.evraro.autobiz.User;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.stocks.DialogSpinnerOptions;
import com.evraro.autobiz.activities.testdrive.beans.DrawerItem;
import com.evraro.autobiz.adapter.CarDetailsAdapter;
import com.evraro.autobiz.adapter.FuelDetailAdapter;
import com.evraro.autobiz.enquirydetails.BuyerEnquiryMap;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;
import com.evraro.autobiz.enquirydetails.SellerEnquiryMap;
import com.evraro.autobiz.model.Company;
import com.evraro.autobiz.restwebservice.ApiUrls;
import com.evraro.autobiz.restwebservice.RestFulMethods;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.autobiz.utils.CustomAutoCompleteTextView;
import com.evraro.autobiz.utils.ExpandableHeightGridView;
import com.evraro.autobiz.utils.GridRadioGroup;
import com.evraro.autobiz.utils.OnVehicleSearchFieldTextWatcher;
import com.evraro.autobiz.utils.Resources;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.autobiz.utils.VolleyClass;
import com.evraro.datafactory.AnalyticsFactory;
import com.evraro.datafactory.CarModel;
import com.evraro.interfaces.CarModellistener;
import com.evraro.interfaces.IAsyncPost;
import com.evraro.interfaces.ISourcesLoadListener;
import com.evraro.interfaces.IWebService;
import com.evraro.interfaces.OnDialogResult;
import com.evraro.json.Parser;
import com.evraro.localdatautils.ActiveCustomerCacheManager;
import com.evraro.localdatautils.LocalDBCache;
import com.evraro.webservice.WebService;
import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class FragmentAddLead extends AutoBizFragment implements GridRadioGroup.OnCheckedChangeListener,
        ISourcesLoadListener, View.OnClickListener, IAsyncPost, AdapterView.OnItemSelectedListener, OnDialogResult,
        OnVehicleSearchFieldTextWatcher.OnCarSearchItemSelectedListener, CarModellistener {

    public static final String logTag = FragmentAddLead.class.getSimpleName();
    /**
     * Bundle keys read back in onCreateView from the saved state; they restore taskDone and the
     * three nc ids.
     */
    private static final String isTaskDoneRef = "taskDoneRef";
    private static final String ncMakeIdRef = "ncMakeIdRef";
    private static final String ncModelIdRef = "ncModelIdRef";
    private static final String ncVersionIdRef = "ncVersionIdRef";
    private final String FILTER_GET_DEALER_CARS_ONLY = "7";
    ActivityDashboardDrawer dashboardDrawer;
    String phoneNumber;
    private Spinner spinner;
    private EditText year1, registrationNo, registeredAt, kilometerDriven, bodyColor, expPrice, day, month;
    private ImageView calender;
    private RelativeLayout rl;
    private RadioButton indivisual, corporate;
    private TextView newCarBuyer;
    /**
     * Parallel lists, filled from leadSourceList in the same order: sourceIds.get(i) is the id for
     * sourceNames.get(i), so one spinner position indexes both. subSourceIds and subSourceNames do
     * the same for the current source's sub-sources and are cleared before each refill.
     */
    ArrayList<Integer> sourceIds = new ArrayList<>(), subSourceIds = new ArrayList<>();
    ArrayList<String> sourceNames = new ArrayList<>(), subSourceNames = new ArrayList<>();
    /**
     * Last source position picked in the seller customer panel. setupSourceViews puts the spinner
     * back at it, because that panel's views are inflated afresh each time it is shown.
     */
    int sourcePosition = 0;
    private LinearLayout llSpinnerSource, llSpinnerSubSource;
    /**
     * Feature names currently ticked in the seller features panel, each mapped to a child index.
     * Only the keys are read when features are joined for upload.
     */
    protected HashMap<String, Integer> selectedFeatures = new HashMap<>();
    private GridRadioGroup buyingTimeRg, buyingBudgetRg, sellerSrcRg, ownerGroup;
    /**
     * Search label to car model, as last delivered by a vehicle search watcher. Both the buyer and
     * the seller car choices look up their version id here by the selected label.
     */
    private Map<String, CarModel> CarDetails;
    private TextView mLocation, tvHot, tvWarm, tvNormal, tvYear, tvBuyer, tvSeller;
    /**
     * Grid positions of ticked body and fuel types. A tap toggles a position in or out, and
     * buildBuyerEnquiryMap sends each one as position plus one.
     */
    private HashSet<Integer> mBodyTypes, mFuelTypes;
    private LinkedHashMap<String, String> mLocationMap, mSourceMapApplicable;
    private LinkedHashMap<String, LinkedHashMap<String, String>> mSourceMap;
    private EditText mYearMin, mYearMax, mBudgetMin, mBudgetMax, mCustNm, mEmail, mCustComments;
    private CustomAutoCompleteTextView mContactNum;
    private AutoCompleteTextView carSearchEt, sellerCarSearchEt;
    private View mView;
    private Bundle bundle;
    /**
     * True when the arguments carry addnlEnq set to Y. The customer's name, mobile and email then
     * come from the EnquiryListObject argument instead of the input fields, and
     * validateCustomerForm skips its identity checks.
     */
    private boolean isAlreadyEnq;
    /**
     * Text of the selected priority view, or empty when none is selected. updatePriority is its
     * only writer.
     */
    private String mPriorityStr;
    private BaseAdapter mBaseAdapter;
    private FloatingGroupExpandableListView mListView;
    private WrapperExpandableListAdapter mWrapperAdapter;
    private RadioGroup insuranceRadioGroup;
    private CompoundButton.OnCheckedChangeListener onAdditionalFeatureCheckedChangeListener;
    private RatingBar.OnRatingBarChangeListener onRatingBarChangeListener;
    private LinearLayout carEntryContainer, carSearchResultContainer, carEntryContainerSellingPreferences,
            carSearchResultContainerSellingPreferences;
    private LinearLayout testChild;
    private TextView mPriority;
    private Button btnCustDone;
    private Typeface tf, tf_semi_bold;
    private boolean taskDone, isFromMyTask;
    /**
     * Holds USED_CAR_BUYER, NEW_CAR_BUYER or USED_CAR_SELLER, compared case-insensitively, or is
     * empty when no type tab is selected. It decides the validation, which map is built and which
     * service call Uploader makes.
     */
    private String inquiryType = "";
    private HashMap<String, String> makeModelOldMap;
    /**
     * sourceId is sent as InquirySourceId. It holds the source id when the chosen source has no
     * sub-sources, otherwise the chosen sub-source id, and it is empty until a spinner sets it.
     * The two budget strings hold the raw digits saved when a budget field loses focus, while the
     * field itself shows the comma-grouped form.
     */
    private String sourceId = "", versionId, carName, carSearched, nonCommaSeparatedMinBudget, nonCommaSeparatedMaxBudget;
    /**
     * Each flag becomes true when its seller panel is first inflated and is never reset.
     * Submitting a seller needs the customer and selling panels; validateSellerForm also needs the
     * features and conditions panels.
     */
    private boolean customerDetailsFlag, sellingPreferenceFlag, sellerInstalledFeaturesFlag, sellerCarConditionFlag;
    private boolean isNCD, isUCD, isNCD_UCD;
    /**
     * Rating per condition, keyed by the rating bar's child index in the conditions grid. Only
     * changes made by the user are stored.
     */
    protected HashMap<Integer, Float> carConditionRatings = new HashMap<>();
    /**
     * Cleared after the first features panel build, so the select-all seeding of selectedFeatures
     * happens once per fragment.
     */
    protected boolean featureMapNotBuilt = true;
    protected ProgressDialog progressDialog;
    private Object carSearchedSellingPreferences;
    private ArrayList<LeadSource> leadSourceList;
    private String[] sourceArr;

    private Spinner spinnerSource, spinnerSubSource;
    private EditText sellerCustomerLocation, sellerComment;
    private String locArr[];

    private boolean isFromCallFragment;
    private Uploader mUploader;
    private boolean isDrawerEnabled;
    private boolean fromActiveCustomer;
    List<Company> companies;
    private String companyType;

    private boolean isFromDashboard;
    private EnquiryListObject mEnqObj;
    private String mTitle;
    private String ncVersionId, ncModelId, ncMakeId;
    /**
     * sellerEnquiryMap collects the values sent for a seller inquiry. setTextSellerEnquiryMap
     * keeps UI choices such as radio indexes, date parts and the chosen car, so re-inflated panels
     * can show them again. Both are replaced with empty maps on every seller-tab tap.
     */
    SellerEnquiryMap sellerEnquiryMap;
    private SellerEnquiryMap setTextSellerEnquiryMap;

    private void initMakeModelOldMap() {
        makeModelOldMap = new HashMap<>();
    }

    /**
     * Binds the buying-time options, the location label, the car search field and the main source
     * spinners. A car name passed in the arguments is shown in the search field and locks it, so
     * isCarSelected passes through carName. Picking a source clears the sub-source lists. A source
     * with no sub-sources sets sourceId directly and hides the sub-source row; otherwise the row
     * is filled and sourceId waits for a sub-source pick.
     */
    private void setupSourceAndCarViews() {

        setupBuyingTimeRadio();
        if (!isUCD) {
            mLocation = (TextView) mView.findViewById(R.id.tvLocationSel);
        }

        if (tf != null) {
            mLocation.setTypeface(tf);
        }

        carSearchEt = (AutoCompleteTextView) mView.findViewById(R.id.et_select_car);
        if (carName != null && !carName.equals("")) {
            carSearchEt.setText(carName);
            carSearchEt.setEnabled(false);
        }

        // Suggestions come from the vehicle search watcher. Choosing one calls onCarSelected on
        // this fragment, which adds the chosen-car row through addSelectedCar.
        carSearchEt.addTextChangedListener(
                new OnVehicleSearchFieldTextWatcher(getActivity(), carSearchEt,
                        (ProgressBar) mView.findViewById(R.id.progress_select_car),
                        OnVehicleSearchFieldTextWatcher.AsyncType.CAR_SEARCH_ENQUIRY, 7)
                        .setItemSelectedListener(this));

        spinnerSource = (Spinner) mView.findViewById(R.id.spinnerSource);
        spinnerSubSource = (Spinner) mView.findViewById(R.id.spinnerSubSource);
        llSpinnerSubSource = (LinearLayout) mView.findViewById(R.id.llSpinnerSubSource);
        llSpinnerSource = (LinearLayout) mView.findViewById(R.id.llSpinnerSource);


        // The whole row is the tap target; performClick opens the spinner's drop-down as if the
        // spinner itself had been tapped.
        llSpinnerSource.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerSource.performClick();
            }
        });

        llSpinnerSubSource.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerSubSource.performClick();
            }
        });

        spinnerSource.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                subSourceIds.clear();
                subSourceNames.clear();
                // leadSourceList, sourceIds and the spinner's adapter share positions, so pos
                // indexes all of them.
                ArrayList<SubSource> subSources=leadSourceList.get(pos).getSubSources();
                if(subSources==null)
                {
                    sourceId=String.valueOf(sourceIds.get(pos));
                    llSpinnerSubSource.setVisibility(View.GONE);
                }
                else {
                    llSpinnerSubSource.setVisibility(View.VISIBLE);
                    loadSubSources(subSources);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        spinnerSubSource.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // A sub-source pick replaces any source id set by the source spinner.
                sourceId=String.valueOf(subSourceIds.get(pos));
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Shows only the car, source and buying-time cards and hides budget, year, body, fuel,
     * comments and seller sections. This matches buildBuyerEnquiryMap, which leaves out budget and
     * year for NEW_CAR_BUYER.
     */
    private void showNewCarBuyerLayout() {
        mView.findViewById(R.id.car_layout).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.cv_source).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.buy_time).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.ll_comment).setVisibility(View.GONE);

        mView.findViewById(R.id.Buying_budget).setVisibility(View.GONE);
        mView.findViewById(R.id.card_layout_buy_pref_budget).setVisibility(View.GONE);
        mView.findViewById(R.id.yearRng).setVisibility(View.GONE);
        mView.findViewById(R.id.body_type).setVisibility(View.GONE);
        mView.findViewById(R.id.fuelType).setVisibility(View.GONE);
        mView.findViewById(R.id.car_seller_layout).setVisibility(View.GONE);
    }

    /**
     * The dialog cannot be cancelled by the user. Uploader shows it in onPreExecute and hides it
     * in onPostExecute, and onSourcesLoaded also dismisses it.
     */
    private void createProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("");
        progressDialog.setMessage(getString(R.string.msg_dialog_please_wait));
        progressDialog.setCancelable(false);
    }

    /**
     * && binds tighter than ||, so this passes when either the searched car or the preset car name
     * is non-empty. For example, an empty carSearched with carName set from the arguments gives
     * true.
     */
    private boolean isCarSelected() {
        boolean result = carSearched != null && !carSearched.equals("") || carName != null && !carName.equals("");
        if (!result)
            Toast.makeText(getActivity(), getResources().getString(R.string.select_any_car), Toast.LENGTH_SHORT).show();
        return result;
    }

    /**
     * Runs the seller field checks in order. Every check after the first runs only while all
     * earlier ones passed, so the toast names the first failure and focus moves to that view. The
     * selling checks read the panel's current views and the VersionId stored in sellerEnquiryMap
     * by the car picker.
     */
    private boolean validateSellerForm() {
        boolean result = true;
        String message = "";
        View focusView = null;
        if (customerDetailsFlag && sourceArr != null && mSourceMapApplicable != null) {
            if (sellerSrcRg.getCheckedRadioButtonId() == -1) {
                result = false;
                message = "Please Select LeadSource";
                focusView = sellerSrcRg;
            }
        }
        if (result && sellingPreferenceFlag) {
            if (sellerEnquiryMap.get("VersionId") == "" || sellerEnquiryMap.get("VersionId") == null) {
                result = false;
                // The wording follows the application id: 1 asks for a car and 2 for a bike. Any
                // other id leaves the message empty.
                if(ApplicationTradingCars.getInstance().getApplicationId().equals("1"))
                {
                    message = "Please Select Car";
                }
                else if(ApplicationTradingCars.getInstance().getApplicationId().equals("2"))
                {
                    message="Please Select Bike";
                }
                focusView = sellerCarSearchEt;
            }
        }
        if (result && sellingPreferenceFlag) {
            if (Resources.isBlankValue(year1.getText().toString().trim())) {
                result = false;
                message = "Please Choose the Make Date";
                focusView = year1;
            }
        }
        if (result && sellingPreferenceFlag) {
            if (Resources.isBlankValue(registrationNo.getText().toString().trim())) {
                result = false;
                message = "Fill Reg No.";
                focusView = registrationNo;
            }
        }

        if (result && sellingPreferenceFlag) {
            if (Resources.isBlankValue(registeredAt.getText().toString().trim())) {
                result = false;
                message = "Fill Reg Place";
                focusView = registeredAt;
            }
        }

        if (result && sellingPreferenceFlag) {
            if (Resources.isBlankValue(kilometerDriven.getText().toString().trim())) {
                result = false;
                message = "Fill Kilometer";
                focusView = kilometerDriven;
            }
        }
        if (result && sellingPreferenceFlag) {
            if (Resources.isBlankValue(bodyColor.getText().toString().trim())) {
                result = false;
                message = "Fill Color";
                focusView = bodyColor;
            }
        }
        if (result && sellingPreferenceFlag) {
            if (Resources.isBlankValue(expPrice.getText().toString().trim())) {
                result = false;
                message = "Fill Expected Price";
                focusView = expPrice;
            }
        }

        if (result && sellingPreferenceFlag) {
            if (ownerGroup.getCheckedRadioButtonId() == -1) {
                result = false;
                message = "Please Select Owner";
                focusView = ownerGroup;
            }
        }
        if (result && sellingPreferenceFlag) {
            if (insuranceRadioGroup.getCheckedRadioButtonId() == -1) {
                result = false;
                message = "Please Select Tax";
                focusView = insuranceRadioGroup;
            }
        }
        if (!result) {
            Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            if (focusView != null) {
                focusView.requestFocus();
            }

        } else {
            // Reached only when every field check passed. The two flags mark whether the features
            // and conditions panels were ever opened, so an unopened panel blocks submission with
            // its own toast.
            if (!sellerInstalledFeaturesFlag) {
                String message1 = "Please Select installed Feature";
                Toast.makeText(getActivity(), message1, Toast.LENGTH_LONG).show();

                result = false;
            } else if (!sellerCarConditionFlag) {
                String message1 = "Please Select Car Condition";
                Toast.makeText(getActivity(), message1, Toast.LENGTH_LONG).show();

                result = false;
            }
        }
        return result;
    }

    /**
     * Returns the first budget error message, or null when the range is acceptable. The numbers
     * come from the raw strings saved when each field loses focus. If the minimum field has text
     * but its raw string was never saved, getBudgetValue returns -1 and the invalid-budget message
     * is returned. The minimum must be at least 10000, and the maximum must lie between the
     * minimum and three times it.
     */
    private String validateBudget() {
        String errorMsg = null;
        float budgetMin;
        float budgetMax;

        if (TextUtils.isEmpty(mBudgetMin.getText()))
            errorMsg = getResources().getString(R.string.error_no_min_budget);

        else if ((budgetMin = getBudgetValue(true)) == -1)
            errorMsg = getResources().getString(R.string.error_budget_invalid);

        else if (budgetMin < 10000)
            errorMsg = getResources().getString(R.string.error_min_budget);

        else if (TextUtils.isEmpty(mBudgetMax.getText()))
            errorMsg = getResources().getString(R.string.error_no_max_budget);

        else if ((budgetMax = getBudgetValue(false)) == -1)
            errorMsg = getResources().getString(R.string.error_budget_invalid);

        else if (budgetMax < budgetMin)
            errorMsg = getResources().getString(R.string.error_max_budget_greater_than);

        else if (budgetMax > budgetMin * 3) {
            // Example: a minimum of 20000 with a maximum of 70000 fails because 70000 exceeds
            // 60000, and the message is formatted with the float 60000.0.
            errorMsg = String.format(getResources().getString(R.string.error_max_budget_less_than), budgetMin * 3);
        }
        return errorMsg;
    }

    /**
     * Fills the body-type grid from three parallel resource arrays (names, normal images and
     * selected images), one cell per image entry, so the name array must be at least as long. The
     * typed arrays are recycled once their resource ids are copied into DrawerItems. Tapping a
     * cell swaps that cell's image and selected state and toggles its position in mBodyTypes.
     */
    private void setupBodyTypeGrid() {
        final ArrayList<DrawerItem> items = new ArrayList<>();
        final ArrayAdapter<DrawerItem> adapter = new CarDetailsAdapter(getActivity(), -1, items);
        final ExpandableHeightGridView gridView = (ExpandableHeightGridView) mView.findViewById(R.id.id_body_type_gv);
        gridView.setAdapter(adapter);


        android.content.res.Resources res = getResources();
        String[] carName = res.getStringArray(R.array.id_car_names);
        TypedArray imgs = res.obtainTypedArray(R.array.id_car_img_ids);
        TypedArray imgSel = res.obtainTypedArray(R.array.id_car_selected_img_ids);

        // Pass each item to the adapter
        for (int i = 0; i < imgs.length(); i++) {
            String title = carName[i].toString();
            int img0 = imgs.getResourceId(i, -1);
            int img1 = imgSel.getResourceId(i, -1);
            items.add(new DrawerItem(title, img0, img1));
        }
        imgs.recycle();
        imgSel.recycle();
        adapter.notifyDataSetChanged();

        gridView.setExpanded(true);


        gridView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View view, int position,
                                    long arg3) {
                DrawerItem dri = items.get(position);

                ImageView imgView = (ImageView) view
                        .findViewById(R.id.id_car_img_iv);
                TextView cartv = (TextView) view
                        .findViewById(R.id.id_car_name_tv);

                // Only the pass where i equals the clicked position does anything, so just the
                // tapped cell flips. The image view's selected state decides which picture it
                // switches to.
                for (int i = 0; i < gridView.getChildCount(); i++) {

                    if (position == i) {
                        if (imgView.isSelected()) {
                            imgView.setImageResource(dri.getResId());
                            imgView.setSelected(false);
                            cartv.setSelected(false);
                        } else {
                            imgView.setImageResource(dri.getSelectedResId());
                            imgView.setSelected(true);
                            cartv.setSelected(true);
                        }
                    }

                }

                // Set.remove takes an Object, so the boxed position is removed by value, not by
                // index.
                if (mBodyTypes.contains(position))
                    mBodyTypes.remove(position);
                else
                    mBodyTypes.add(position);
            }

        });

    }

    /**
     * Same scheme as the body-type grid, over the fuel arrays. Positions collected in mFuelTypes
     * are sent by buildBuyerEnquiryMap as position plus one, with names from fuelTypes.
     */
    private void setupFuelTypeGrid() {
        final ArrayList<DrawerItem> items = new ArrayList<>();
        final ArrayAdapter<DrawerItem> adapter = new FuelDetailAdapter(getActivity(), -1, items);
        final ExpandableHeightGridView gridView = (ExpandableHeightGridView) mView.findViewById(R.id.id_fuel_type_gv);
        gridView.setAdapter(adapter);


        android.content.res.Resources res = getResources();
        String[] carName = res.getStringArray(R.array.id_fuel_names);
        TypedArray imgs = res.obtainTypedArray(R.array.id_fuel_img);
        TypedArray imgSel = res.obtainTypedArray(R.array.id_fuel_selected_img_ids);

        // Pass each item to the adapter
        for (int i = 0; i < imgs.length(); i++) {
            String title = carName[i].toString();
            int img0 = imgs.getResourceId(i, -1);
            int img1 = imgSel.getResourceId(i, -1);
            items.add(new DrawerItem(title, img0, img1));
        }
        imgs.recycle();
        imgSel.recycle();
        adapter.notifyDataSetChanged();

        gridView.setExpanded(true);


        gridView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View view, int position,
                                    long arg3) {
                DrawerItem dri = items.get(position);

                ImageView imgView = (ImageView) view
                        .findViewById(R.id.id_fuel_img_iv);
                TextView cartv = (TextView) view
                        .findViewById(R.id.id_fuel_name_tv);

                for (int i = 0; i < gridView.getChildCount(); i++) {

                    if (position == i) {
                        if (imgView.isSelected()) {
                            imgView.setImageResource(dri.getResId());
                            imgView.setSelected(false);
                            cartv.setSelected(false);
                        } else {
                            imgView.setImageResource(dri.getSelectedResId());
                            imgView.setSelected(true);
                            cartv.setSelected(true);
                        }
                    }

                }

                if (mFuelTypes.contains(position))
                    mFuelTypes.remove(position);
                else
                    mFuelTypes.add(position);
            }

        });
    }

    /**
     * Fetches the corporate list with the app key on a background thread and fills companies with
     * one Company per array element.
     */
    private void loadCompanies() {
        // The form request blocks, so it runs on its own thread; the spinner update goes through
        // loadCompanySpinner, which posts back to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair(ApiUrls.keyParam, ApplicationTradingCars
                        .getInstance().getKey()));
                try {
                    String response = RestFulMethods.executeFormRequest(
                            RestFulMethods.corporateListUrl(), 1, params);
                    JSONArray companyStrings = new JSONArray(response);

                    // An empty array leaves companies as it was and sets no spinner adapter; a
                    // parse or network failure is only logged.
                    if (companyStrings.length() != 0) {
                        companies = new ArrayList<>();
                        for (int i = 0; i < companyStrings.length(); i++) {
                            companies.add(GsonHelper.fromJson(companyStrings.getString(i), Company.class));
                        }
                        if (companies.size() != 0) {
                            loadCompanySpinner();
                        }
                    }
                } catch (JSONException e) {
                    Log.e(FragmentAddLead.logTag, "Corporate list not parsed", e);

                } catch (IOException e) {
                    Log.e(FragmentAddLead.logTag, "Corporate list request failed", e);

                }
            }
        }).start();
    }

    /**
     * Called from the loader thread. Position 0 is a placeholder label, so company i sits at
     * spinner position i + 1, and onItemSelected stores whichever label is picked, placeholder
     * included, in companyType. setAdapter is posted with runOnUiThread because Android views may
     * only be changed on the main thread. A detached fragment, whose activity is null, skips the
     * update.
     */
    final void loadCompanySpinner() {

        final List<String> list = new ArrayList<String>();
        list.add("--Select Company--");
        for (Company detail : companies)
            list.add(detail.getCorporateName());

        final Activity activity = getActivity();
        if (activity != null) {
            final ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, list);
            dataAdapter.setDropDownViewResource(R.layout.spinner_tv);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    spinner.setAdapter(dataAdapter);
                }
            });
        }

    }

    private void initNoOp() {
    }

    /**
     * Hides every buyer section, shows the seller section and attaches a fresh four-group adapter,
     * so panel contents are rebuilt from the seller maps. The group click listener resizes the
     * list before the click toggles the group. Returning false lets the list still expand or
     * collapse it.
     */
    private void showSellerLayout() {
        mView.findViewById(R.id.body_type).setVisibility(View.GONE);
        mView.findViewById(R.id.cv_source).setVisibility(View.GONE);
        mView.findViewById(R.id.buy_time).setVisibility(View.GONE);
        mView.findViewById(R.id.car_layout).setVisibility(View.GONE);
        TextView budget= (TextView) mView.findViewById(R.id.Buying_budget);
        budget.setVisibility(View.GONE);
        budget.setTypeface(tf_semi_bold);
        mView.findViewById(R.id.card_layout_buy_pref_budget).setVisibility(View.GONE);
        mView.findViewById(R.id.yearRng).setVisibility(View.GONE);
        mView.findViewById(R.id.fuelType).setVisibility(View.GONE);
        mView.findViewById(R.id.ll_comment).setVisibility(View.GONE);
        mView.findViewById(R.id.car_seller_layout).setVisibility(View.VISIBLE);
        mListView = (FloatingGroupExpandableListView) mView.findViewById(R.id.activity_expandable_list_view);
        mBaseAdapter = new BaseAdapter(getActivity());
        mWrapperAdapter = new WrapperExpandableListAdapter(mBaseAdapter);
        mListView.setAdapter(mWrapperAdapter);
        // Gives the list a fixed height from its rows' measured heights; adjustExpandableHeight
        // recomputes it on each later group click.
        this.setListViewHeight(mListView);
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                adjustExpandableHeight(parent, groupPosition);
                return false;
            }
        });
    }

    /**
     * Shows the buyer sections and hides the seller section and the comments row. The body-type
     * card is shown only for an existing enquiry with the buyer tab selected; otherwise its
     * visibility stays as it was.
     */
    private void showBuyerLayout() {
        if (isAlreadyEnq && tvBuyer.isSelected())
            mView.findViewById(R.id.body_type).setVisibility(View.VISIBLE);

        mView.findViewById(R.id.cv_source).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.buy_time).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.car_layout).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.cv_priority).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.Buying_budget).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.card_layout_buy_pref_budget).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.yearRng).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.fuelType).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.ll_comment).setVisibility(View.GONE);
        mView.findViewById(R.id.car_seller_layout).setVisibility(View.GONE);
    }

    /**
     * Completes sellerEnquiryMap before validation and upload. Identity comes from the enquiry
     * argument for an existing customer, otherwise from the input fields without trimming. It
     * reads the customer panel's location and comment fields, which onClick ensures are bound by
     * requiring customerDetailsFlag first. Accidental and FloodAffected are always sent as the
     * string false.
     */
    private void fillSellerEnquiryMap() {
        if (isAlreadyEnq) {
            mEnqObj = (EnquiryListObject) getArguments().getSerializable("enqId");
            sellerEnquiryMap.put("CustomerName", mEnqObj.getCustomerName());
            sellerEnquiryMap.put("CustomerMobile", mEnqObj.getMobile());
            sellerEnquiryMap.put("CustomerEmail", mEnqObj.getEmail());
        } else {
            sellerEnquiryMap.put("CustomerName", mCustNm.getText().toString());
            sellerEnquiryMap.put("CustomerEmail", mEmail.getText().toString());
            sellerEnquiryMap.put("CustomerMobile", mContactNum.getText().toString());
        }
        addFeatureFields(sellerEnquiryMap);
        addCarConditionRatings(sellerEnquiryMap);
        sellerEnquiryMap.put("Accidental", "false");
        sellerEnquiryMap.put("FloodAffected", "false");
        sellerEnquiryMap.put("CustomerLocation", getCustomerLocation());
        sellerEnquiryMap.put("Comments", getSellerComment());
        sellerEnquiryMap.put("InquirySourceId", sourceId);
    }

    /**
     * Returns the position of the label's trimmed text among the map's values in insertion order,
     * or -1 when the map is null or no value matches. The index pre-selects the entry in the
     * options dialog, whose list is built from the same values in the same order.
     */
    private int indexOfMapValue(TextView tv, LinkedHashMap<String, String> locMap) {

        int index;
        String value = tv.getText().toString().trim();
        if (value == null || locMap == null) {
            index = -1;
        } else {
            Object val[] = locMap.values().toArray();
            index = -1;
            for (int i = 0; i < val.length; i++) {
                if (value.equals(val[i])) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Joins, in the array's order, the entries of one feature group that are keys of the selection
     * map, separated by a pipe. For example, group [A, B, C] with A and C selected gives A|C, and
     * a group with none selected gives an empty string.
     */
    private String joinSelectedFeatures(HashMap<String, Integer> selectedFeatureMap, String[] safetyFeatureValues) {
        StringBuilder sb = new StringBuilder();
        boolean firstValue  = true;
        for (int i = 0; i < safetyFeatureValues.length; i++) {
            if (selectedFeatureMap.containsKey(safetyFeatureValues[i])) {
                if (firstValue) {
                    sb.append(safetyFeatureValues[i]);
                    firstValue  = false;
                } else {
                    sb.append("|" + safetyFeatureValues[i]);
                }
            }
        }
        return sb.toString();
    }

    /**
     * The dialog reports the chosen index back through onDialogCodeResult with the same id.
     */
    private void showSpinnerOptionsDialog(int id, String[] locations, int title_id, int selectedIndex) {
        new DialogSpinnerOptions(getActivity(), locations, id, getString(title_id), selectedIndex, this).show();
    }

    /**
     * Runs before the clicked group toggles, so it sums the height the list will have afterwards.
     * That is every group header, the children of groups that stay expanded, and the clicked
     * group's children if it is collapsed now and about to open. A measure spec of 0 is
     * UNSPECIFIED, so each row reports its natural height. One divider is added between each pair
     * of groups; for example, four 50-pixel headers with a 2-pixel divider give 206. Totals under
     * 10 fall back to 200.
     */
    private void adjustExpandableHeight(ExpandableListView exploreList, int groupPosition) {
        ExpandableListAdapter ela = exploreList.getExpandableListAdapter();
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(exploreList.getWidth(),
                View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = 0;
        int heightMesured = 0;
        View listItem = null;
        for (int i = 0; i < ela.getGroupCount(); i++) {
            listItem = ela.getGroupView(i, false, null, exploreList);
            listItem.measure(widthMeasureSpec, heightMeasureSpec);
            heightMesured += listItem.getMeasuredHeight();
            if ((exploreList.isGroupExpanded(i) && i != groupPosition)
                    || (!exploreList.isGroupExpanded(i) && i == groupPosition)) {
                for (int j = 0; j < ela.getChildrenCount(i); j++) {
                    listItem = ela.getChildView(i, j, false, null, exploreList);
                    listItem.measure(widthMeasureSpec, heightMeasureSpec);
                    heightMesured += listItem.getMeasuredHeight();
                }
            }
        }

        ViewGroup.LayoutParams params = exploreList.getLayoutParams();
        int height = heightMesured + exploreList.getDividerHeight()
                * (ela.getGroupCount() - 1);
        if (height < 10)
            height = 200;
        params.height = height;
        exploreList.setLayoutParams(params);
        exploreList.requestLayout();
    }

    /**
     * Sizes a list to show every adapter row without scrolling. Each row is created, measured with
     * UNSPECIFIED specs and summed, and one divider is added between each pair of rows. The
     * previous row is passed back as convertView so the adapter may reuse it. Without an adapter
     * it does nothing.
     */
    public static void setListViewHeight(ListView listView) {
        ListAdapter mAdapter = listView.getAdapter();
        if (mAdapter == null) {// pre-condition
            return;
        }

        int totalHeight = 0;
        View mView = null;
        ViewGroup.LayoutParams params = null;
        int mWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), 0);
        int mHeightMeasureSpec = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            mView = mAdapter.getView(i, mView, listView);
            if (i == 0) {
                mView.setLayoutParams(new ViewGroup.LayoutParams(mWidthMeasureSpec, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            mView.measure(mWidthMeasureSpec, mHeightMeasureSpec);
            totalHeight += mView.getMeasuredHeight();
        }

        params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (mAdapter.getCount() - 1));
        listView.setLayoutParams(params);

    }

    /**
     * Keeps the three priority views mutually exclusive and records the chosen text in
     * mPriorityStr. A user tap on the view that is already selected clears it and empties
     * mPriorityStr. A call from the buying-time group always selects, so a buying time never turns
     * the priority off. Every other view is deselected.
     */
    private void updatePriority(TextView selTv, boolean callFromRadioGrp) {
        TextView[] views = {tvHot, tvWarm, tvNormal};
        String priority = "";
        for (int i = 0; i < views.length; i++) {

            TextView curTv = views[i];
            if (curTv.getId() == selTv.getId()) {
                if (curTv.isSelected() && !callFromRadioGrp) {
                    curTv.setSelected(false);
                } else {
                    curTv.setSelected(true);
                    priority = curTv.getText().toString().trim();
                }
                mPriorityStr = priority;

            } else
                views[i].setSelected(false);

        }

    }

    /**
     * Adds one entry per rated condition. Keys come from the bar's child index in the conditions
     * grid. With the template name and bar at indexes 0 and 1, condition i's bar sits at 2i + 1,
     * and integer division by 2 gives back i. Values index ratingTypes by rounded rating minus
     * one; for example, 3.5 rounds to 4 and picks the fourth entry. Zero ratings are skipped.
     */
    private void addCarConditionRatings(SellerEnquiryMap enqMap) {
        if (carConditionRatings != null) {
            String[] carConditionNames = getCarConditionNames();
            String[] idArray = getResources().getStringArray(R.array.ratingTypes);
            Iterator<Map.Entry<Integer, Float>> iterator = carConditionRatings.entrySet().iterator();
            while (iterator != null && iterator.hasNext()) {
                Map.Entry<Integer, Float> entry = iterator.next();
                if (entry != null && entry.getKey() != null && entry.getValue() > 0) {
                    enqMap.put(carConditionNames[entry.getKey() / 2], idArray[Math.round(entry.getValue()) - 1]);
                }
            }
        }
    }

    /**
     * Parses the saved raw budget string for the minimum or maximum. A return of -1 means no
     * string was saved or the text does not parse as a float, which validateBudget reports as an
     * invalid budget.
     */
    private float getBudgetValue(boolean ismin) {
        try {
            if (ismin && nonCommaSeparatedMinBudget != null)
                return Float.parseFloat(nonCommaSeparatedMinBudget);
            else if (!ismin && nonCommaSeparatedMaxBudget != null)
                return Float.parseFloat(nonCommaSeparatedMaxBudget);

        } catch (NumberFormatException nfex) {
            Log.e(NumberFormatException.class.getSimpleName(), ismin ? "Invalid Minimum Budget" : "Invalid Maximum Budget");
        } catch (NullPointerException npe) {
            Log.e("Exception in Addlead", "NullPointerException");
        }
        return -1f;
    }

    /**
     * The value sent is the entry of the id array at this index, not the display text.
     */
    private String getPurchaseTimeLabel(int index) {
        return getResources().getStringArray(R.array.PurchaseTimesIds)[index];
    }

    /**
     * Parses the stored date and time, joined with a comma, as MM/dd/yyyy,hh:mm:ss a in the US
     * locale. The result is the weekday, hour and minute with AM/PM. Text that does not match
     * yields null after the stack trace is printed.
     */
    private String formatCallDateTime(String date, String time) {

        SimpleDateFormat dateFmt = new SimpleDateFormat("MM/dd/yyyy,hh:mm:ss a", Locale.US);
        Date dateObj = null;
        String dateStr = null;
        try {
            dateObj = dateFmt.parse(date + "," + time);
            SimpleDateFormat formatter = new SimpleDateFormat("EEE, hh:mm a", Locale.US);
            dateStr = formatter.format(dateObj);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateStr;
    }

    /**
     * Writes the selection once per feature group (safety and security, comfort, other), each as a
     * pipe-joined string in that group's array order. A group with nothing selected is sent as an
     * empty string.
     */
    private void addFeatureFields(SellerEnquiryMap enquiryMap) {
        if (selectedFeatures != null) {
            String[] safetyAndSecurityFeatureValues = getResources().getStringArray(R.array.safetyAndSecurityFeatures);
            String featureValues = joinSelectedFeatures(selectedFeatures, safetyAndSecurityFeatureValues);
            enquiryMap.put("FeaturesSafetySecurity", featureValues );
            String[] comfortFeaturesValues = getResources().getStringArray(R.array.comfortFeatures);
            featureValues = joinSelectedFeatures(selectedFeatures, comfortFeaturesValues);
            enquiryMap.put("FeaturesComfort",featureValues );
            String[] otherFeaturesValues = getResources().getStringArray(R.array.otherFeatures);
            featureValues = joinSelectedFeatures(selectedFeatures, otherFeaturesValues);
            enquiryMap.put("FeaturesOthers", featureValues);
        }
    }

    /**
     * As with buying time, the value sent as Eagerness is the id-array entry, not the visible
     * label.
     */
    private String getPriorityLabel(int index) {
        return getResources().getStringArray(R.array.PrioritiesIds)[index];
    }

    /**
     * Saves location and comments into sellerEnquiryMap so they survive re-inflation of the panel,
     * which refills these fields from the map.
     */
    private void setupCustomerDoneButton(ViewGroup parent, View convertView) {
        TextView done_button_customer = (TextView) convertView.findViewById(R.id.btn_done);
        done_button_customer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                sellerEnquiryMap.put("CustomerLocation", getCustomerLocation());
                sellerEnquiryMap.put("Comments", getSellerComment());
                Toast.makeText(getActivity(), "Customer Information saved", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Restores the saved radio index before the listener is attached, so the restore does not
     * rewrite the maps. A new choice stores its child index for redrawing and sends the checked
     * button's label as Tax.
     */
    private void setupInsuranceGroup(ViewGroup parent, View convertView) {
        insuranceRadioGroup = (RadioGroup) convertView.findViewById(R.id.rg_insurance);
        if(setTextSellerEnquiryMap.get("InsuranceIndex")!=null) {
            ((RadioButton) insuranceRadioGroup.getChildAt((int) setTextSellerEnquiryMap.get("InsuranceIndex"))).setChecked(true);
        }
        insuranceRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged (RadioGroup group,int checkedId){
                int index = group.indexOfChild(group.findViewById(checkedId));
                setTextSellerEnquiryMap.put("InsuranceIndex",index);
                RadioButton button = (RadioButton) group.getChildAt(index);
                String taxValue = button.getText().toString();
                sellerEnquiryMap.put("Tax", taxValue);
            }
        });
    }

    /**
     * Appends to the sub-source lists, so callers clear them first. The adapter is built over
     * subSourceNames itself, keeping spinner positions aligned with subSourceIds for the
     * sub-source listener.
     */
    private void loadSubSources(ArrayList<SubSource> subSources) {
        for(int i=0;i<subSources.size();i++)
        {
            subSourceIds.add(subSources.get(i).getId());
            subSourceNames.add(subSources.get(i).getName());
        }

        ArrayAdapter<String> subSourceAdapter = new ArrayAdapter<>(getActivity(), R.layout.source_spinner_dropdown_item, subSourceNames);
        subSourceAdapter.setDropDownViewResource(R.layout.source_spinner_dropdown_item);
        spinnerSubSource.setAdapter(subSourceAdapter);
        spinnerSubSource.setSelected(true);
    }

    /**
     * Refills the make-date fields from the saved date parts. Tapping the calendar icon opens a
     * date picker that starts at today.
     */
    private void setupDatePicker(ViewGroup parent, View convertView) {
        day.setText((String)setTextSellerEnquiryMap.get("Day"));
        month.setText((String)setTextSellerEnquiryMap.get("Month"));
        year1.setText((String)setTextSellerEnquiryMap.get("Year"));
        calender.setClickable(true);
        calender.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar c = Calendar.getInstance();
                DatePickerDialog dpd = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker reports a zero-based month. Day and month are zero-padded to
                        // two digits, so day 5 of month index 2 becomes "05" and "03". The values
                        // are also kept in setTextSellerEnquiryMap so a re-inflated view shows them
                        // again.
                        if (Integer.toString(dayOfMonth).length() == 1) {
                            day.setText("0" + Integer.toString(dayOfMonth));
                            setTextSellerEnquiryMap.put("Day", "0" +Integer.toString(dayOfMonth));
                        } else {
                            day.setText(Integer.toString(dayOfMonth));
                            setTextSellerEnquiryMap.put("Day", Integer.toString(dayOfMonth));
                        }
                        if (Integer.toString(monthOfYear + 1).length() == 1) {
                            month.setText("0" + Integer.toString(monthOfYear + 1));
                            setTextSellerEnquiryMap.put("Month", "0" +Integer.toString(monthOfYear + 1));
                        } else {
                            month.setText(Integer.toString(monthOfYear + 1));
                            setTextSellerEnquiryMap.put("Month", Integer.toString(monthOfYear + 1));
                        }
                        year1.setText(Integer.toString(year));
                        setTextSellerEnquiryMap.put("Year", Integer.toString(year));
                        Log.e("Calendar", year + " " + monthOfYear + " " + dayOfMonth);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
                dpd.show();
            }
        });
    }

    /**
     * Owners is sent as the one-based position of the checked button, so the third button gives 3.
     * The zero-based index is kept for redrawing and, as in the tax group, restored before the
     * listener is set.
     */
    private void setupOwnerGroup(ViewGroup parent, View convertView) {
        ownerGroup = (GridRadioGroup) convertView.findViewById(R.id.rg_owner);
        if (setTextSellerEnquiryMap.get("Ownerindex") != null) {
            ((RadioButton) ownerGroup.getChildAt((int) setTextSellerEnquiryMap.get("Ownerindex"))).setChecked(true);
        }
        ownerGroup.setOnCheckedChangeListener(new GridRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(GridRadioGroup group, @IdRes int checkedId) {
                int index = group.indexOfChild(group.findViewById(checkedId));
                setTextSellerEnquiryMap.put("Ownerindex", index);
                String valueOwner = Integer.toString(index + 1);
                sellerEnquiryMap.put("Owners", valueOwner);

            }
        });
    }

    /**
     * Copies the selling fields into sellerEnquiryMap. MakeYear joins the month text and the year
     * text with a dash, so month 03 gives 03- followed by the year. Text typed but not saved with
     * this button is lost when the panel is re-inflated, because setupSellingPreferencesView
     * refills the fields from the map.
     */
    private void setupSellingDoneButton(ViewGroup parent, View convertView) {
        TextView done_button_selling = (TextView) convertView.findViewById(R.id.btn_done);
        done_button_selling.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                sellerEnquiryMap.put("MakeYear", month.getText().toString() + "-" + year1.getText().toString());
                sellerEnquiryMap.put("RegistrationNo", registrationNo.getText().toString());
                sellerEnquiryMap.put("RegistrationPlace", registeredAt.getText().toString());
                sellerEnquiryMap.put("Kilometers", kilometerDriven.getText().toString());
                sellerEnquiryMap.put("Color", bodyColor.getText().toString());
                sellerEnquiryMap.put("AskingPrice", expPrice.getText().toString());
                Toast.makeText(getActivity(), "Selling Preference Saved", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Binds the car picker in the selling panel. The heading reads Bikes* when the application id
     * is 2 and Cars* otherwise.
     */
    private void setupSellerCarSelection(ViewGroup parent, View convertView) {
        TextView cartitle=(TextView) convertView.findViewById(R.id.tv_Car);
        if(ApplicationTradingCars.getInstance().getApplicationId().equals("2"))
        {
            cartitle.setText("Bikes*");
        }
        else
        {
            cartitle.setText("Cars*");
        }
        carSearchResultContainerSellingPreferences=(LinearLayout) convertView.findViewById(R.id.layout_container_lead_buying_car);
        carEntryContainerSellingPreferences = (LinearLayout) convertView.findViewById(R.id.llCarEntry);
        sellerCarSearchEt = (AutoCompleteTextView) convertView.findViewById(R.id.et_select_car);

        // A non-null testChild means a car row was added earlier. Since the panel is inflated
        // afresh, the row is rebuilt from the label saved under Car. That label is also copied
        // into carName, which isCarSelected and buildBuyerEnquiryMap read.
        if (testChild != null) {
            carName = (String) setTextSellerEnquiryMap.get("Car");
            testChild = (LinearLayout) carSearchResultContainerSellingPreferences.findViewById(R.id.layout_lead_buying_car);
            // The rebuilt row copies the template row's layout params and is appended after the
            // container's existing children. The entry field stays hidden while a car is chosen.
            LinearLayout.LayoutParams inflatedLayoutParams = (LinearLayout.LayoutParams) testChild.getLayoutParams();

            LinearLayout carSelectedLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.layout_view_buy_pref_car_selected, null);
            carSelectedLayout.setLayoutParams(new ViewGroup.LayoutParams(inflatedLayoutParams));
            this.carSearchResultContainerSellingPreferences.addView(carSelectedLayout, this.carSearchResultContainerSellingPreferences.getChildCount());
            testChild = carSelectedLayout;
            carEntryContainerSellingPreferences.setVisibility(View.GONE);
            TextView carSelectedView = (TextView) testChild.findViewById(R.id.tv_lead_buying_car);
            carSelectedView.setText(carName);
            // Removing the row shows the entry field again and clears both the chosen label and
            // VersionId, so validateSellerForm asks for a car again.
            testChild.findViewById(R.id.iv_lead_buying_car).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    View temp = (View) v.getParent();
                    carSearchResultContainerSellingPreferences.removeView(temp);
                    carSearchResultContainerSellingPreferences.invalidate();
                    carEntryContainerSellingPreferences.setVisibility(View.VISIBLE);
                    sellerCarSearchEt.setText("");
                    carSearchedSellingPreferences="";
                    sellerEnquiryMap.put("VersionId","");
                    testChild = null;
                }
            });
            carSearchResultContainerSellingPreferences.invalidate();
        }

        // This watcher reports loaded models straight into CarDetails, so the lookup below can
        // find the version id for the selected label.
        sellerCarSearchEt.addTextChangedListener(
                new OnVehicleSearchFieldTextWatcher(getActivity(), sellerCarSearchEt,
                        (ProgressBar) convertView.findViewById(R.id.progress_select_car),
                        OnVehicleSearchFieldTextWatcher.AsyncType.CAR_SEARCH_ENQUIRY, new CarModellistener() {
                    @Override
                    public void onCarModelsLoaded(Map<String, CarModel> carDetails) {

                        CarDetails = carDetails;

                    }
                }, 7)
                        .setItemSelectedListener(new OnVehicleSearchFieldTextWatcher.OnCarSearchItemSelectedListener() {
                            @Override
                            public void onCarSelected(String selectedSearchString) {
                                carSearchedSellingPreferences = selectedSearchString;
                                // VersionId is written only when the label is found among the
                                // loaded models; otherwise the earlier value stays.
                                if (CarDetails != null) {
                                    CarModel selectedModel = CarDetails.get(carSearchedSellingPreferences);
                                    if (selectedModel != null) {
                                        String versionId = selectedModel.getVersionId();
                                        sellerEnquiryMap.put("VersionId",versionId);
                                    }

                                }

                                testChild = (LinearLayout) carSearchResultContainerSellingPreferences.findViewById(R.id.layout_lead_buying_car);
                                LinearLayout.LayoutParams inflatedLayoutParams = (LinearLayout.LayoutParams) testChild.getLayoutParams();
                                LinearLayout carSelectedLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.layout_view_buy_pref_car_selected, null);
                                carSelectedLayout.setLayoutParams(new ViewGroup.LayoutParams(inflatedLayoutParams));
                                carSearchResultContainerSellingPreferences.addView(carSelectedLayout, carSearchResultContainerSellingPreferences.getChildCount());
                                testChild = carSelectedLayout;
                                carEntryContainerSellingPreferences.setVisibility(View.GONE);
                                TextView carSelectedView = (TextView) testChild.findViewById(R.id.tv_lead_buying_car);
                                carSelectedView.setText(selectedSearchString);
                                // Saved so the row can be rebuilt when the panel is re-inflated.
                                setTextSellerEnquiryMap.put("Car", selectedSearchString);
                                testChild.findViewById(R.id.iv_lead_buying_car).setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        View temp = (View) v.getParent();
                                        carSearchResultContainerSellingPreferences.removeView(temp);
                                        carSearchResultContainerSellingPreferences.invalidate();
                                        carEntryContainerSellingPreferences.setVisibility(View.VISIBLE);
                                        sellerCarSearchEt.setText("");
                                        carSearchedSellingPreferences="";
                                        sellerEnquiryMap.put("VersionId","");
                                        testChild = null;
                                    }
                                });

                                carSearchResultContainerSellingPreferences.invalidate();

                            }
                        }));
    }

    /**
     * Binds the source spinners inside the seller customer panel and points the fragment's spinner
     * fields at this panel's views. Both listeners also write the chosen id into sellerEnquiryMap,
     * and the source spinner is put back at sourcePosition.
     */
    private void setupSourceViews(ViewGroup parent, View convertView) {
        spinnerSource = (Spinner) convertView.findViewById(R.id.spinnerSource);
        spinnerSubSource = (Spinner) convertView.findViewById(R.id.spinnerSubSource);
        llSpinnerSubSource = (LinearLayout) convertView.findViewById(R.id.llSpinnerSubSource);
        llSpinnerSource = (LinearLayout) convertView.findViewById(R.id.llSpinnerSource);

        ArrayAdapter<String> sourceAdapter = new ArrayAdapter<>(getActivity(), R.layout.source_spinner_dropdown_item, sourceNames);
        sourceAdapter.setDropDownViewResource(R.layout.source_spinner_dropdown_item);
        spinnerSource.setAdapter(sourceAdapter);
        spinnerSource.setSelected(true);
        spinnerSource.setSelection(sourcePosition);

        llSpinnerSource.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerSource.performClick();
            }
        });

        llSpinnerSubSource.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerSubSource.performClick();
            }
        });

        spinnerSource.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                subSourceIds.clear();
                subSourceNames.clear();
                sourcePosition = pos;
                ArrayList<SubSource> subSources=leadSourceList.get(pos).getSubSources();
                if(subSources==null)
                {
                    sourceId=String.valueOf(sourceIds.get(pos));
                    sellerEnquiryMap.put("InquirySourceId",sourceId);
                    llSpinnerSubSource.setVisibility(View.GONE);
                }
                else {
                    llSpinnerSubSource.setVisibility(View.VISIBLE);
                    loadSubSources(subSources);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        spinnerSubSource.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                sourceId=String.valueOf(subSourceIds.get(pos));
                sellerEnquiryMap.put("InquirySourceId",sourceId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // The saved position is applied directly, without waiting for a selection event, so
        // sourceId and the sub-source row are right as soon as the panel is built. With no sources
        // loaded there is nothing to apply.
        if (leadSourceList == null || leadSourceList.isEmpty()) return;
        ArrayList<SubSource> subSources=leadSourceList.get(sourcePosition).getSubSources();
        if(subSources==null)
        {
            sourceId=String.valueOf(sourceIds.get(sourcePosition));
            sellerEnquiryMap.put("InquirySourceId",sourceId);
            llSpinnerSubSource.setVisibility(View.GONE);
        }
        else {
            llSpinnerSubSource.setVisibility(View.VISIBLE);
            loadSubSources(subSources);
        }

    }

    /**
     * Marks the customer panel as opened and binds the source spinners, location and comments,
     * refilled from sellerEnquiryMap.
     */
    private void setupCustomerDetailsView(ViewGroup parent, View convertView) {
        customerDetailsFlag = true;
        setupSourceViews(parent, convertView);
        sellerCustomerLocation = (EditText) convertView.findViewById(R.id.et_select_cutomer_location);
        sellerComment = (EditText) convertView.findViewById(R.id.etAdditionalComments);
        sellerCustomerLocation.setText((String)sellerEnquiryMap.get("CustomerLocation"));
        sellerComment.setText((String)sellerEnquiryMap.get("Comments"));
        if(tf!=null)
        {
            sellerComment.setTypeface(tf);
            sellerCustomerLocation.setTypeface(tf);
        }
        setupCustomerDoneButton(parent, convertView);
    }

    /**
     * Marks the selling panel as opened and rebinds every selling field to the freshly inflated
     * views, refilling their text from sellerEnquiryMap. validateSellerForm and the Done button
     * read whichever views were bound last. The date fields must be bound before setupDatePicker,
     * which writes into them.
     */
    private void setupSellingPreferencesView(ViewGroup parent, View convertView) {
        sellingPreferenceFlag = true;
        expPrice = (EditText) convertView.findViewById(R.id.et_asking_price);
        bodyColor = (EditText) convertView.findViewById(R.id.et_color);
        kilometerDriven = (EditText) convertView.findViewById(R.id.et_kilometers);
        registeredAt = (EditText) convertView.findViewById(R.id.et_registered_at);
        registrationNo = (EditText) convertView.findViewById(R.id.et_registration_no);
        calender = (ImageView) convertView.findViewById(R.id.iv_calendar);
        day = (EditText) convertView.findViewById(R.id.et_date);
        month = (EditText) convertView.findViewById(R.id.et_month);
        year1 = (EditText) convertView.findViewById(R.id.et_year);
        registrationNo.setText((String)sellerEnquiryMap.get("RegistrationNo"));
        registeredAt.setText((String)sellerEnquiryMap.get("RegistrationPlace"));
        kilometerDriven.setText((String)sellerEnquiryMap.get("Kilometers"));
        bodyColor.setText((String)sellerEnquiryMap.get("Color"));
        expPrice.setText((String)sellerEnquiryMap.get("AskingPrice"));
        setupSellerCarSelection(parent, convertView);
        setupDatePicker(parent, convertView);

        setupOwnerGroup(parent, convertView);
        setupInsuranceGroup(parent, convertView);
        setupSellingDoneButton(parent, convertView);


    }

    /**
     * Builds the buyer payload from the form at submit time. Buying time and eagerness are sent as
     * entries of their id arrays, and only when a choice exists. Budget and year ranges are left
     * out for NEW_CAR_BUYER.
     */
    private BuyerEnquiryMap buildBuyerEnquiryMap() {
        BuyerEnquiryMap enquiryMap = new BuyerEnquiryMap();
        if (isAlreadyEnq) {
            mEnqObj = (EnquiryListObject) getArguments().getSerializable("enqId");
            enquiryMap.putValue("CustomerName", mEnqObj.getCustomerName());
            enquiryMap.putValue("CustomerMobile", mEnqObj.getMobile());
            enquiryMap.putValue("CustomerEmail", mEnqObj.getEmail());
        } else {
            enquiryMap.putValue("CustomerName", mCustNm.getText().toString().trim());
            enquiryMap.putValue("CustomerMobile", mContactNum.getText().toString().trim());
            enquiryMap.putValue("CustomerEmail", mEmail.getText().toString().trim());
        }

        // getBuyingTimeIndex is negative when nothing is checked, and BuyingTime is then left out.
        int timeSelIndex = getBuyingTimeIndex();
        if (timeSelIndex >= 0)
            enquiryMap.putValue("BuyingTime", getPurchaseTimeLabel(timeSelIndex));

        int priorityIndex = getPriorityIndex();
        if (priorityIndex >= 0)
            enquiryMap.putValue("Eagerness", getPriorityLabel(priorityIndex));
        enquiryMap.putValue("InquirySourceId",sourceId);
        if (mCustComments != null || mCustComments.getText().toString().length() > 0) {
            enquiryMap.putValue("Comments", mCustComments.getText().toString().trim());
        }
        if(!inquiryType.equalsIgnoreCase("NEW_CAR_BUYER"))
        {
            if (mBudgetMin != null || nonCommaSeparatedMinBudget.length() > 0) {
                String[] carNames = getResources().getStringArray(R.array.budgetRangeIds);
                enquiryMap.putValue("FromPriceRange", nonCommaSeparatedMinBudget);
                // With no saved maximum, the upper bound falls back to a fixed string resource;
                // the year range below does the same.
                enquiryMap.putValue("ToPriceRange", (mBudgetMax != null && nonCommaSeparatedMaxBudget != null && nonCommaSeparatedMaxBudget.length() > 0) ? nonCommaSeparatedMaxBudget : getString(R.string.text_customer_budget_startind));
            }
            if (mYearMin != null || mYearMin.getText().toString().length() > 0) {
                String[] carNames = getResources().getStringArray(R.array.yearRangeIds);
                enquiryMap.putValue("FromMakeYear", mYearMin.getText());
                enquiryMap.putValue("ToMakeYear", mYearMax != null && mYearMax.getText().toString().length() > 0 ? mYearMax.getText() : getString(R.string.text_customer_year_startind));
            }
        }

        String carName = "";

        // A car picked in the search takes precedence, and its version id is looked up in
        // CarDetails by the picked label. Otherwise a version id passed in the arguments is sent
        // with the preset car name.
        if (carSearched != "" && carSearched != null) {
            String versionId = CarDetails.get(carSearched).getVersionId();
            enquiryMap.putValue("VersionId", versionId);
            carName = carSearched;
            enquiryMap.putValue("ModelNames", carName);
        } else if (versionId != null && versionId.trim().length() > 0) {
            enquiryMap.putValue("VersionId", versionId);
            carName = this.carName;
            enquiryMap.putValue("ModelNames", carName);
        }


        // Positions are sent one-based and comma-joined, with names taken from fuelTypes at the
        // same position; positions 0 and 2 give 1,3. The order follows HashSet iteration, not tap
        // order. Cutting the trailing comma is sound here because the set is non-empty.
        if (mFuelTypes != null && mFuelTypes.size() > 0) {
            final String[] fuelNames = getResources().getStringArray(R.array.fuelTypes);
            String fuelTypes = "";
            String fuelNames1 = "";
            for (Integer index : mFuelTypes) {

                fuelTypes += (index +1)+ ",";
                fuelNames1 += fuelNames[index] + ",";
            }

            fuelTypes = fuelTypes.substring(0, fuelTypes.length() - 1);
            fuelNames1 = fuelNames1.substring(0, fuelNames1.length() - 1);

            enquiryMap.putValue("FuelType", fuelTypes);
            enquiryMap.putValue("FuelTypeNames", fuelNames1);
        }
        // Same encoding as the fuel types, with names from bodyTypes.
        if (mBodyTypes != null && mBodyTypes.size() > 0) {
            final String[] bodyNames=getResources().getStringArray(R.array.bodyTypes);
            String bodyTypes = "";
            String bodyNames1 = "";
            for (Integer index : mBodyTypes) {

                bodyTypes += (index +1)+ ",";
                bodyNames1 += bodyNames[index] + ",";
            }
            bodyTypes = bodyTypes.substring(0, bodyTypes.length() - 1);
            bodyNames1 = bodyNames1.substring(0, bodyNames1.length() - 1);
            enquiryMap.putValue("BodyType", bodyTypes);
            enquiryMap.putValue("BodyTypeNames", bodyNames1);

        }
        return enquiryMap;
    }

    /**
     * Bike* for application id 2, Car* otherwise.
     */
    private void updateTitleForCarType () {
        TextView cartitle = (TextView) mView.findViewById(R.id.tv_Car);
        if (ApplicationTradingCars.getInstance().getApplicationId().equals("2")) {
            cartitle.setText("Bike*");
        } else {
            cartitle.setText("Car*");
        }
    }

    /**
     * Turns the checked button's child index into a label index by subtracting one, so the child
     * at index 1 maps to label 0. With nothing checked, findViewById receives -1, finds no view,
     * indexOfChild returns -1 and the result is -2.
     */
    private int getBuyingTimeIndex() {
        int index = buyingTimeRg.indexOfChild(buyingTimeRg.findViewById(buyingTimeRg.getCheckedRadioButtonId()));
        return index - 1;
    }

    /**
     * DecimalFormat uses only the interval after the last grouping comma in the pattern, three
     * digits here, so 1500000 becomes 1,500,000. Anything Long.valueOf cannot parse, an empty
     * string included, gives an empty string.
     */
    private String formatWithCommas(String valueStr) {
        try {
            DecimalFormat df = new DecimalFormat("##,##,##,##,##,##,##,##,##,##,##,##,##,##,##,##,##,##,##,##,##,##0");
            return df.format(Long.valueOf(valueStr));
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Index of mPriorityStr in the Priorities array as returned by
     * Resources.indexOfResourceString. Callers treat a negative value as no priority chosen.
     */
    private int getPriorityIndex() {
        return Resources.indexOfResourceString(getActivity(), R.array.Priorities, mPriorityStr);
    }


    private String getSellerComment() {
        return sellerComment.getText().toString();
    }

    private String getCustomerLocation() {
        return sellerCustomerLocation.getText().toString();
    }

    /**
     * Requests the lead sources with a Volley GET, rebuilds the parallel id and name lists from
     * the parsed response and attaches a new adapter to spinnerSource. All four lists are cleared
     * first, so a reload does not duplicate entries. A failed request shows the message
     * CommonUtils derives from the error.
     */
    private void loadLeadSources() {
        subSourceIds.clear();
        subSourceNames.clear();
        sourceIds.clear();
        sourceNames.clear();
        sendVolleyRequest(Request.Method.GET, RestFulMethods.inquirySourceUrl(),
                new Response.Listener() {
                    @Override
                    public void onResponse(Object result) {
                        String response = (String) result;
                        leadSourceList = Parser.parseLeadSources(response);
                        for(int i=0;i<leadSourceList.size();i++)
                        {
                            sourceIds.add(leadSourceList.get(i).getId());
                            sourceNames.add(leadSourceList.get(i).getName());
                        }
                        ArrayAdapter<String> sourceAdapter = new ArrayAdapter<>(getActivity(), R.layout.source_spinner_dropdown_item, sourceNames);
                        sourceAdapter.setDropDownViewResource(R.layout.source_spinner_dropdown_item);
                        spinnerSource.setAdapter(sourceAdapter);
                        spinnerSource.setSelected(true);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                String errMsg = CommonUtils.getErrorMessage(volleyError);
                Toast.makeText(getActivity(), errMsg, Toast.LENGTH_LONG).show();
            }
        }, null);
    }

    /**
     * Called only for an existing enquiry. The customer card is hidden because identity comes from
     * the enquiry argument. inquiryType is still empty at this point in onCreateView, so the
     * source card is hidden too.
     */
    private void applyInquiryTypeVisibility() {
        if (!inquiryType.equalsIgnoreCase("USED_CAR_DEALER"))
            mView.findViewById(R.id.cv_source).setVisibility(View.GONE);

        mView.findViewById(R.id.cv_customer_details).setVisibility(View.GONE);
        if (isUCD)
            mView.findViewById(R.id.body_type).setVisibility(View.VISIBLE);
        if (isNCD) {
            mView.findViewById(R.id.buy_time).setVisibility(View.GONE);
            mView.findViewById(R.id.ll_comment).setVisibility(View.GONE);
        }
    }

    /**
     * Fills the contact field's suggestions from the cached call history. Each row becomes a map
     * with the number and the formatted call time, bound to the phone and time views of the
     * suggestion layout. The cursor is closed whether or not it had rows.
     */
    private void loadCallHistory() {

        Cursor c = LocalDBCache.getCallHistoryCacheManager().getCallHistory(getContext());
        String key[] = {"contact", "time"};
        int views[] = {R.id.phone_num, R.id.call_hist};
        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                List<Map<String, String>> data = new ArrayList<>();
                do {
                    Map<String, String> datum = new HashMap<>(2);
                    datum.put(key[0], c.getString(c.getColumnIndex("MOBILE_NO")));
                    datum.put(key[1], formatCallDateTime(c.getString(c.getColumnIndex("CALL_DATE")), c.getString(c.getColumnIndex("CALL_TIME"))));
                    data.add(datum);
                } while (c.moveToNext());
                SimpleAdapter adapter = new SimpleAdapter(getContext(), data, R.layout.fragment_lead_mobile_autocomplete, key, views);
                mContactNum.setAdapter(adapter);
            }
        }
        c.close();
    }

    private void initMBodyTypes() {
        mBodyTypes = new HashSet<>();
    }

    /**
     * Keeps two forms of each budget. While the field has focus it shows the raw digits saved
     * earlier; on losing focus the raw text is saved and replaced with its comma-grouped form. An
     * empty field is left alone when it gains focus.
     */
    private void setupBudgetFields() {
        mBudgetMin = (EditText) mView.findViewById(R.id.card_layout_buy_pref_budget).findViewById(R.id.et_budget_min);
        mBudgetMax = (EditText) mView.findViewById(R.id.card_layout_buy_pref_budget).findViewById(R.id.et_budget_max);
        mBudgetMin.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange (View v,boolean hasFocus){
                TextView textView = (TextView) v;
                if (hasFocus) {
                    if (textView.getText().toString().isEmpty()) {
                        return;
                    }
                    textView.setText(nonCommaSeparatedMinBudget);
                } else {
                    nonCommaSeparatedMinBudget = textView.getText().toString();
                    textView.setText(formatWithCommas(nonCommaSeparatedMinBudget));
                }
            }
        });
        mBudgetMax.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange (View v,boolean hasFocus){
                TextView textView = (TextView) v;
                if (hasFocus) {
                    if (textView.getText().toString().isEmpty()) {
                        return;
                    }
                    textView.setText(nonCommaSeparatedMaxBudget);
                } else {
                    nonCommaSeparatedMaxBudget = textView.getText().toString();
                    textView.setText(formatWithCommas(nonCommaSeparatedMaxBudget));
                }

            }
        });
    }

    /**
     * Binds the type tabs, the priority views and the submit button to this fragment's onClick.
     * The submit label reads add inquiry for an existing enquiry and add lead otherwise.
     */
    private void setupButtons() {
        tvBuyer = (TextView) mView.findViewById(R.id.tv_buyer);
        tvBuyer.setOnClickListener(this);

        mView.findViewById(R.id.tv_newCarBuyer).setOnClickListener(this);

        tvSeller = (TextView) mView.findViewById(R.id.tv_seller);
        tvSeller.setOnClickListener(this);

        newCarBuyer = (TextView) mView.findViewById(R.id.tv_newCarBuyer);
        newCarBuyer.setOnClickListener(this);

        tvHot = (TextView) mView.findViewById(R.id.tv_hot);
        tvHot.setOnClickListener(this);

        tvWarm = (TextView) mView.findViewById(R.id.tv_warm);
        tvWarm.setOnClickListener(this);

        tvNormal = (TextView) mView.findViewById(R.id.tv_normal);
        tvNormal.setOnClickListener(this);

        btnCustDone = (Button) mView.findViewById(R.id.btCustomerDone);
        btnCustDone.setText(isAlreadyEnq ? getString(R.string.add_inquiry) : getString(R.string.add_lead));
        btnCustDone.setOnClickListener(this);
        btnCustDone.setTypeface(tf_semi_bold);
        tvYear = (TextView) mView.findViewById(R.id.tvYear);
        ((TextView) mView.findViewById(R.id.tvBodyType)).setTypeface(tf);
        ((TextView) mView.findViewById(R.id.tvBodyType)).setTypeface(tf);
        ((TextView) mView.findViewById(R.id.tvPriority)).setTypeface(tf);
        ((TextView) mView.findViewById(R.id.tvComments)).setTypeface(tf);
        if (tf != null) {
            tvYear.setTypeface(tf);
            tvBuyer.setTypeface(tf);
            tvSeller.setTypeface(tf);
            newCarBuyer.setTypeface(tf);
            tvHot.setTypeface(tf);
            tvWarm.setTypeface(tf);
            tvNormal.setTypeface(tf);
        }
    }

    /**
     * Builds the buying-time options. The layout's template button takes the first label. Each
     * further label gets an inflated button with a copy of the template's layout params, appended
     * in order after the group's existing children. Checks are reported to this fragment's
     * onCheckedChanged, which maps them to a priority.
     */
    private void setupBuyingTimeRadio() {

        buyingTimeRg = (GridRadioGroup) mView.findViewById(R.id.rg_buying_time);
        buyingTimeRg.setOnCheckedChangeListener(this);
        RadioButton rbTemp = (RadioButton) buyingTimeRg.findViewById(R.id.rb_lead_buying_time);
        GridRadioGroup.LayoutParams inflatedLayoutParams = (GridRadioGroup.LayoutParams) rbTemp.getLayoutParams();
        String[] timesArr = getResources().getStringArray(R.array.PurchaseTimes);
        String[] timesIdsArr = getResources().getStringArray(R.array.PurchaseTimesIds);
        if (timesArr.length == 0)
            rbTemp.setVisibility(View.GONE);
        else {
            // The layout's own radio button becomes the first option and keeps its layout id. That
            // is why onCheckedChanged matches the first option by R.id.rb_lead_buying_time rather
            // than by a purchase time id.
            rbTemp.setText(timesArr[0]);
            int count = buyingTimeRg.getChildCount();
            for (int i = 1; i < timesArr.length; i++) {
                RadioButton rbBuyingTime = (RadioButton) getActivity().getLayoutInflater().inflate(R.layout.layout_radio_btn_buy_pref_time, null);
                rbBuyingTime.setText(timesArr[i]);
                // Ids are parsed from the id array, so those entries must be integers;
                // getPurchaseTimeId parses the same array to match checks.
                rbBuyingTime.setId(Integer.parseInt(timesIdsArr[i]));
                inflatedLayoutParams = new GridRadioGroup.LayoutParams(inflatedLayoutParams);
                rbBuyingTime.setLayoutParams(inflatedLayoutParams);
                buyingTimeRg.addView(rbBuyingTime, count);
                if (tf != null)
                    rbBuyingTime.setTypeface(tf);
                count++;
            }
        }
    }

    /**
     * Binds the customer and year fields and the car containers, prepares the budget fields and
     * call-history suggestions, and prefills the contact number from the arguments.
     */
    private void setupCustomerFields() {
        mCustNm = (EditText) mView.findViewById(R.id.etCustNm);
        mCustNm.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int i3, int i4) {
                // The filter sees each inserted chunk, and a chunk holding anything besides
                // letters and spaces is dropped whole, so pasting text with a digit inserts
                // nothing. The length filter then caps the name at 30 characters.
                if (charSequence.equals(""))
                    return charSequence;
                if (charSequence.toString().matches("[a-zA-Z ]+"))
                    return charSequence;
                return "";
            }
        }, new InputFilter.LengthFilter(30)});
        mCustNm.setTypeface(tf);
        mContactNum = (CustomAutoCompleteTextView) mView.findViewById(R.id.etContactNum);
        mContactNum.setTypeface(tf);
        mEmail = (EditText) mView.findViewById(R.id.etEmail);
        mEmail.setTypeface(tf);
        mYearMin = (EditText) mView.findViewById(R.id.et_year_min);
        mYearMin.setTypeface(tf);
        mYearMax = (EditText) mView.findViewById(R.id.et_year_max);
        mYearMax.setTypeface(tf);
        ((TextView) mView.findViewById(R.id.tv_lead_type)).setTypeface(tf);

        mCustComments = (EditText) mView.findViewById(R.id.etAdditionalComments);
        LinearLayout llCustName = (LinearLayout) mView.findViewById(R.id.llCustNm);

        setupBudgetFields();
        loadCallHistory();
        mContactNum.setText(phoneNumber);

        carEntryContainer = (LinearLayout) mView.findViewById(R.id.llCarEntry);
        carSearchResultContainer = (LinearLayout) mView.findViewById(R.id.layout_container_lead_buying_car);

        mView.findViewById(R.id.car_seller_layout).setVisibility(View.GONE);
    }

    private void initMFuelTypes() {
        mFuelTypes = new HashSet<>();
    }

    @Override
    public void onDialogTextResult(int id, String result) {

    }

    void sendVolleyRequest(int method, String url, Response.Listener listener, Response.ErrorListener errListener, HashMap<String, String> params) {
        new VolleyClass(method, url, listener, errListener, params, null).addToRequestQueue();
    }

    /**
     * Builds one name-and-rating-bar pair per condition in a grid. The template pair shows the
     * first condition; each later pair is inflated, given copies of the template layout params and
     * inserted at the next two child slots. Ratings are restored under the same child-index keys
     * the listener writes. The listener ignores changes not made by the user, so setRating during
     * restore leaves the map alone.
     */
    protected void setupCarConditionsView(ViewGroup parent, View convertView) {
        sellerCarConditionFlag = true;
        final GridLayout rgCarConditions = (GridLayout) convertView.findViewById(R.id.rg_car_conditions);

        final TextView carCondTv = (TextView) rgCarConditions.findViewById(R.id.tv_name_car_conditions);
        final RatingBar carCondRb = (RatingBar) rgCarConditions.findViewById(R.id.rate_bar_car_conditions);

        GridLayout.LayoutParams glpTv = (GridLayout.LayoutParams) carCondTv.getLayoutParams();
        GridLayout.LayoutParams glpRb = (GridLayout.LayoutParams) carCondRb.getLayoutParams();

        String[] carConditions = getCarConditionNames();
        onRatingBarChangeListener = new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (carConditionRatings != null && fromUser) {
                    // The key is the bar's position in the grid. For example, the second
                    // condition's bar is at index 3 when the template pair fills indexes 0 and 1,
                    // and addCarConditionRatings turns it back into a condition by halving.
                    int index = rgCarConditions.indexOfChild(ratingBar);
                    if (carConditionRatings.containsKey(index))
                        carConditionRatings.remove(index);
                    carConditionRatings.put(index, rating);
                }
            }
        };
        carCondTv.setText(carConditions[0]);
        carCondRb.setOnRatingBarChangeListener(onRatingBarChangeListener);
        if (carConditionRatings != null) {
            if (carConditionRatings.containsKey(1))
                carCondRb.setRating(carConditionRatings.get(1));
            else
                carCondRb.setRating(0f);
        }
        int count = rgCarConditions.getChildCount();
        for (int i = 1; i < carConditions.length; i++) {
            TextView tv = (TextView) LayoutInflater.from(getActivity())
                    .inflate(R.layout.layout_base_stock_car_condition_name, null);
            RatingBar rb = (RatingBar) LayoutInflater.from(getActivity())
                    .inflate(R.layout.layout_base_stock_car_condition_rate_bar, null);
            tv.setText(carConditions[i]);
            glpTv = new GridLayout.LayoutParams(glpTv);
            tv.setLayoutParams(glpTv);
            rgCarConditions.addView(tv, count);
            rb.setOnRatingBarChangeListener(onRatingBarChangeListener);
            if (carConditionRatings != null) {
                // count + 1 is the slot this bar is about to take, so the key matches what the
                // listener would store.
                if (carConditionRatings.containsKey(count + 1))
                    rb.setRating(carConditionRatings.get(count + 1));
                else
                    rb.setRating(0f);
            }
            glpRb = new GridLayout.LayoutParams(glpRb);
            rb.setLayoutParams(glpRb);
            rgCarConditions.addView(rb, count + 1);
            count = count + 2;
        }
    }

    /**
     * Maps a buying time to a priority: the first option or two weeks gives hot, one month gives
     * warm, and two or three months give normal. Any other id leaves the priority as it was.
     * Passing true makes the chosen view always selected, never toggled off.
     */
    @Override
    public void onCheckedChanged(GridRadioGroup group, @IdRes int checkedId) {
        TextView priority = null;
        if (checkedId == R.id.rb_lead_buying_time || checkedId == getPurchaseTimeId(getResources().getString(R.string.buying_time_2weeks)))
            priority = tvHot;
        else if (checkedId == getPurchaseTimeId(getResources().getString(R.string.buying_time_1month)))
            priority = tvWarm;
        else if (checkedId == getPurchaseTimeId(getResources().getString(R.string.buying_time_2months)) || checkedId == getPurchaseTimeId(getResources().getString(R.string.buying_time_3months)))
            priority = tvNormal;
        if (priority != null)
            updatePriority(priority, true);
    }

    /**
     * Acts only while the fragment is visible. An empty or missing map is reported as no
     * connection and finishes the host activity. Otherwise one nested map is taken out and its
     * values become sourceArr. Having both of them set is what turns on the source checks in the
     * validators.
     */
    @Override
    public void onSourcesLoaded(LinkedHashMap<String, LinkedHashMap<String, String>> mSourceMap) {
        if (isVisible()) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            this.mSourceMap = mSourceMap;
            if (this.mSourceMap == null || this.mSourceMap.size() == 0) {
                showToast(getString(R.string.no_internet_connection));
                getActivity().finish();
            } else {

                mSourceMapApplicable = this.mSourceMap.get("");
                if (mSourceMapApplicable != null && mSourceMapApplicable.size() != 0) {
                    sourceArr = mSourceMapApplicable.values().toArray(new String[0]);
                }

            }
        }
    }

    @Override
    public void onCarModelsLoaded(Map<String, CarModel> carDetails) {
        CarDetails = carDetails;
    }

    /**
     * Receives the location dialog's choice. locArr was built from mLocationMap's values when the
     * dialog opened, so the index maps straight back to a label. A negative index leaves the label
     * unchanged.
     */
    @Override
    public void onDialogCodeResult(int id, int index) {
        switch (id) {
            case R.id.rlLocation:
                if (index >= 0)
                    mLocation.setText(locArr[index]);
                break;

        }
    }

    /**
     * Builds one checkbox per feature name. The first time, every feature is put into
     * selectedFeatures, so all boxes start checked. Each box is checked before its listener is
     * attached, because the listener toggles map membership and would otherwise flip the saved
     * state during the restore.
     */
    protected void setupFeaturesView(ViewGroup parent, View convertView) {
        sellerInstalledFeaturesFlag = true;
        String[] safetyAndSecurityFeatures = getResources().getStringArray(R.array.safetyAndSecurityFeatures);
        String[] comfortFeatures = getResources().getStringArray(R.array.comfortFeatures);
        String[] otherFeatures = getResources().getStringArray(R.array.otherFeatures);
        String[] features = getAllFeatureNames();

        // With no feature names in the resources, three boxes labelled Feature are shown instead.
        if (features == null || features.length == 0)
            features = new String[]{"Feature", "Feature", "Feature"};
        if (featureMapNotBuilt) {
            for (int i = 0; i < features.length; i++) {
                selectedFeatures.put(features[i], i);
            }
            for (String name : selectedFeatures.keySet()) {
            }
            featureMapNotBuilt = false;
        }
        final LinearLayout rgCarFeatures = (LinearLayout) convertView.findViewById(R.id.container_car_features);

        final CheckBox cbCarFeatures = (CheckBox) rgCarFeatures.findViewById(R.id.cb_car_features);
        LinearLayout.LayoutParams llpCb = (LinearLayout.LayoutParams) cbCarFeatures.getLayoutParams();

        onAdditionalFeatureCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Membership is toggled instead of read from isChecked, so the map matches the
                // boxes only while each check change passes through here exactly once.
                if (selectedFeatures != null) {
                    String feature = buttonView.getText().toString();
                    if (selectedFeatures.containsKey(feature)) {
                        selectedFeatures.remove(feature);
                    } else {
                        int index = rgCarFeatures.indexOfChild(buttonView);
                        selectedFeatures.put(feature, index);
                    }
                }
            }
        };
        cbCarFeatures.setText(features[0]);

        if (selectedFeatures != null) {
            cbCarFeatures.setChecked(selectedFeatures.containsKey(features[0]));
        }
        cbCarFeatures.setOnCheckedChangeListener(onAdditionalFeatureCheckedChangeListener);
        int count = rgCarFeatures.getChildCount();
        // Each further box is appended after the container's existing children in feature order
        // and tagged with its name.
        for (int i = 1; i < features.length; i++) {
            final CheckBox cb = (CheckBox) LayoutInflater.from(getActivity()).
                    inflate(R.layout.layout_base_stock_customer_benefits, null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                llpCb = new LinearLayout.LayoutParams(llpCb);
            } else {
                llpCb = (LinearLayout.LayoutParams) new ViewGroup.LayoutParams(llpCb);
            }
            cb.setLayoutParams(llpCb);
            cb.setTag(features[i]);
            cb.setText(features[i]);
            if (selectedFeatures != null) {
                cb.setChecked(selectedFeatures.containsKey(features[i]));
            }
            cb.setOnCheckedChangeListener(onAdditionalFeatureCheckedChangeListener);
            rgCarFeatures.addView(cb, count);
            rgCarFeatures.invalidate();
            count++;
        }
    }

    /**
     * Called by the buyer car search watcher with the chosen label.
     */
    @Override
    public void onCarSelected(String searchObject) {
        addSelectedCar(searchObject);
    }

    /**
     * The result is cast to a string map. The location dialog lists its values in insertion order.
     */
    @Override
    public void onPostComplete(Object o) {
        mLocationMap = (LinkedHashMap<String, String>) o;

    }

    @Override
    public void onLoadError() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * The order here fixes which grid pair each condition occupies. The names are also the keys
     * sent in sellerEnquiryMap.
     */
    protected String[] getCarConditionNames() {
        return new String[]{
                "AirConditioning",
                "BatteryCondition",
                "BrakesCondition",
                "CarElectricals",
                "CarEngine",
                "SeatCondition",
                "Suspensions",
                "TyresCondition",
                "InteriorCondition",
                "ExteriorCondition",
                "OverAllCondition"
        };
    }

    /**
     * Concatenates the safety and security, comfort and other features, in that order, into one
     * array sized to their total.
     */
    protected String[] getAllFeatureNames() {

        String[] safetyAndSecurityFeatures = getResources().getStringArray(R.array.safetyAndSecurityFeatures);
        String[] comfortFeatures = getResources().getStringArray(R.array.comfortFeatures);
        String[] otherFeatures = getResources().getStringArray(R.array.otherFeatures);

        String[] featureNames = new String[safetyAndSecurityFeatures.length + comfortFeatures.length + otherFeatures.length];

        int index1 = 0;
        for (int i = 0; i < safetyAndSecurityFeatures.length; i++) {
            featureNames[index1] = safetyAndSecurityFeatures[i];
            index1++;
        }

        for (int i = 0; i < comfortFeatures.length; i++) {
            featureNames[index1] = comfortFeatures[i];
            index1++;
        }

        for (int i = 0; i < otherFeatures.length; i++) {
            featureNames[index1] = otherFeatures[i];
            index1++;
        }
        return featureNames;
    }

    /**
     * Checks the form before submission and returns whether it passed; on failure it toasts a
     * message, focuses the offending view and clears the priority. For a new customer the identity
     * checks form one chain that stops at the first failure. In order: a type tab is chosen, a
     * name is entered, a number is entered, the number has at least 10 characters, the name has no
     * digits, and any typed email is valid.
     */
    protected boolean validateCustomerForm() {
        boolean cancel = false;
        boolean result = true;
        String errorMsg = "";
        View focusView = null;
        if (!isAlreadyEnq) {
            if (inquiryType.equalsIgnoreCase("")) {
                errorMsg = getString(R.string.error_no_inquiry_type);
                cancel = true;
                result = false;
                focusView = tvBuyer;
            } else if (Resources.isBlankValue(mCustNm.getText().toString().trim())) {
                errorMsg = getString(R.string.text_customer_please_cust_name);
                focusView = mCustNm;
                cancel = true;
                result = false;
            } else if (Resources.isBlankValue(mContactNum.getText().toString().trim())) {
                errorMsg = getString(R.string.text_customer_please_cust_number);
                focusView = mContactNum;
                cancel = true;
                result = false;
            } else if (mContactNum.getText().toString().trim().length() < 10) {
                errorMsg = getString(R.string.text_customer_cust_no_short);
                focusView = mContactNum;
                cancel = true;
                result = false;
            } else if (mCustNm.getText().toString().trim().matches(".*\\d.*")) {
                errorMsg = getString(R.string.text_customer_name_no_num);
                focusView = mCustNm;
                cancel = true;
                result = false;
            } else if (!(Resources.isBlankValue(mEmail.getText().toString().trim()))) {
                if (!Patterns.EMAIL_ADDRESS.matcher(mEmail.getText().toString().trim()).matches()) {
                    errorMsg = getString(R.string.text_customer_invalid_email);
                    focusView = mEmail;
                    result = false;
                    cancel = true;
                }

            }
        }
        // The budget and year checks run only when isUCD is set and the type is USED_CAR_BUYER.
        // They are not chained, so each failure overwrites errorMsg and focusView and the toast
        // names the last one. For example, a budget error together with an empty minimum year
        // shows the missing-year message.
        if (isUCD && inquiryType.equalsIgnoreCase("USED_CAR_BUYER")) {
            String budgetErr = validateBudget();
            if (budgetErr != null) {
                errorMsg = budgetErr;
                cancel = true;
                result = false;
            }

            // Stays -1 when the minimum year is empty or not a number, which skips the
            // greater-than comparison for the maximum.
            int yeaval = -1;
            String str = mYearMin.getText().toString();
            String sty = mYearMax.getText().toString();

            if (TextUtils.isEmpty(str)) {
                focusView = mYearMin;
                errorMsg = getString(R.string.error_no_min_yr);
                cancel = true;
                result = false;
            } else {
                try {
                    yeaval = Integer.parseInt(str);

                    if (str.length() != 4) {
                        errorMsg = getString(R.string.error_invalid_yr);
                        focusView = mYearMin;
                        cancel = true;
                        result = false;
                    }
                } catch (NumberFormatException nfex) {
                    Log.d(logTag, nfex.getMessage());
                    errorMsg = getString(R.string.error_invalid_yr);
                    focusView = mYearMin;
                    cancel = true;
                    result = false;
                }
            }

            if (TextUtils.isEmpty(sty)) {
                focusView = mYearMax;
                errorMsg = getString(R.string.error_no_max_yr);
                cancel = true;
                result = false;
            } else {
                try {
                    int yeavalY = Integer.parseInt(sty);
                    int curYear = Calendar.getInstance().get(Calendar.YEAR);

                    if (sty.length() != 4) {
                        errorMsg = getString(R.string.error_invalid_yr);
                        focusView = mYearMax;
                        cancel = true;
                        result = false;
                    } else if (yeavalY != -1 && yeaval != -1 && yeavalY <= yeaval) {
                        errorMsg = getString(R.string.error_max_yr_greater_than);
                        focusView = mYearMax;
                        cancel = true;
                        result = false;
                    } else if (yeaval > curYear || yeavalY > curYear) {
                        errorMsg = getString(R.string.error_yr_greater_than_current_yr);
                        focusView = mYearMax;
                        cancel = true;
                        result = false;
                    }

                } catch (NumberFormatException nfex) {
                    Log.d(logTag, nfex.getMessage());
                    errorMsg = getString(R.string.error_invalid_yr);
                    focusView = mYearMax;
                    cancel = true;
                    result = false;
                }

            }
            //***********************source validation****************************

            if (result) {
                // Source and eagerness are checked only when every earlier check passed. A source
                // is required only after onSourcesLoaded has set both sourceArr and the applicable
                // map.
                if (sourceArr != null && mSourceMapApplicable != null && sourceId.equals("")) {
                    errorMsg = getString(R.string.text_customer_please_source);
                    result = false;
                    cancel = true;
                } else if (getPriorityIndex() < 0) {
                    errorMsg = getString(R.string.text_customer_please_eagerness);
                    focusView = mPriority;
                    cancel = true;
                    result = false;
                }


            }

        }
        if (cancel) {
            Toast toast = Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            if (focusView != null) {
                focusView.requestFocus();
            }
            // These four calls always end with no priority view selected and mPriorityStr empty.
            // Each call selects its view unless it was already selected, and the second normal
            // call clears the selection the first one made.
            updatePriority(tvHot, false);
            updatePriority(tvWarm, false);
            updatePriority(tvNormal, false);
            updatePriority(tvNormal, false);
        }
        return result;
    }

    /**
     * Finds the display name in PurchaseTimes and returns the integer at the same index of
     * PurchaseTimesIds. A name that is not found leaves the index at 0, so ids [10, 20] with an
     * unknown label return 10.
     */
    public int getPurchaseTimeId(String displayName) {

        int idx = 0;
        String[] carNames = getResources().getStringArray(R.array.PurchaseTimes);
        String[] carNamesIds = getResources().getStringArray(R.array.PurchaseTimesIds);
        for (int i = 0; i < carNames.length; i++) {
            if (carNames[i].equals(displayName)) {
                idx = i;
                break;
            }

        }
        return Integer.parseInt(carNamesIds[idx]);
    }

    /**
     * Records the chosen buyer car and shows it as a removable row. The row copies the template
     * row's layout params and is appended after the container's children, and the search entry is
     * hidden. Removing the row restores the entry and clears carSearched, so isCarSelected and
     * buildBuyerEnquiryMap no longer see it.
     */
    public void addSelectedCar(String carSelected) {
        carSearched = carSelected;
        LinearLayout tempLayout = (LinearLayout) carSearchResultContainer.findViewById(R.id.layout_lead_buying_car);
        LinearLayout.LayoutParams inflatedLayoutParams = (LinearLayout.LayoutParams) tempLayout.getLayoutParams();
        LinearLayout carSelectedLayout = (LinearLayout) getActivity().getLayoutInflater().
                inflate(R.layout.layout_view_buy_pref_car_selected, null);
        carSelectedLayout.setLayoutParams(new ViewGroup.LayoutParams(inflatedLayoutParams));
        carSearchResultContainer.addView(carSelectedLayout, carSearchResultContainer.getChildCount());
        carEntryContainer.setVisibility(View.GONE);
        TextView carSelectedTv = (TextView) carSelectedLayout.findViewById(R.id.tv_lead_buying_car);
        carSelectedTv.setText(carSelected);
        carSelectedLayout.findViewById(R.id.iv_lead_buying_car).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                View temp = (View) v.getParent();
                carSearchResultContainer.removeView(temp);
                carSearchResultContainer.invalidate();
                carEntryContainer.setVisibility(View.VISIBLE);
                carSearchEt.setText("");
                carSearched = "";
            }
        });

        carSearchResultContainer.invalidate();
    }

    /**
     * Reads the launch arguments, which onCreateView relies on. A preset car name and version id
     * let the form skip the car search. The host must be an ActivityDashboardDrawer, since the
     * cast below throws otherwise.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        bundle = getArguments();
        if (bundle != null) {
            mEnqObj = (EnquiryListObject) bundle.getSerializable("enqId");
            isAlreadyEnq = "Y".equals(bundle.getString("addnlEnq"));
            isFromMyTask = bundle.getBoolean("isFromMyTask", false);
            phoneNumber = bundle.getString("Number");
            isFromCallFragment = bundle.getBoolean("isFromCallFragment");
            isDrawerEnabled = bundle.getBoolean("isDrawerEnable");
            fromActiveCustomer = bundle.getBoolean("fromActiveCustomer");
            isFromDashboard = bundle.getBoolean("isFromDashboard");
            mTitle = isAlreadyEnq ? getString(R.string.add_new_inquiry) : getString(R.string.add_new_lead);
            this.carName = bundle.getString("makeNames");
            this.versionId = bundle.getString("versionId");
        }
        dashboardDrawer = (ActivityDashboardDrawer) activity;

    }

    /**
     * Handles the submit button, the three type tabs, the priority views and the location row.
     */
    @Override
    public void onClick(View v) {
      TextView selBtn = null;
        switch (v.getId()) {
            case R.id.btCustomerDone:
                // A seller submission needs the customer and selling panels to have been opened.
                // Its map is completed before validation, and the task runs with no buyer map
                // because Uploader reads sellerEnquiryMap for sellers. The buyer types build their
                // map here on the main thread and pass it to the task.
                if (validateCustomerForm() && isCarSelected()) {

                    if (inquiryType.equalsIgnoreCase("USED_CAR_SELLER")) {
                        if (customerDetailsFlag && sellingPreferenceFlag) {
                            fillSellerEnquiryMap();
                            if (validateSellerForm()) {
                                mUploader = new Uploader();
                                mUploader.execute((BuyerEnquiryMap[]) null);
                            }
                        } else {
                            Toast.makeText(getActivity(), "Please Fill Seller Mandetory Information", Toast.LENGTH_LONG).show();
                            tvSeller.requestFocus();
                        }
                    }
                    if (inquiryType.equalsIgnoreCase("NEW_CAR_BUYER") || inquiryType.equalsIgnoreCase("USED_CAR_BUYER")) {
                        final BuyerEnquiryMap enqMap = buildBuyerEnquiryMap();
                        mUploader = new Uploader();
                        mUploader.execute(enqMap);
                    }

                }

                break;
            // Tapping the selected tab clears inquiryType without changing the layout. Selecting
            // it deselects the other tabs, shows the buyer sections and hides the location row.
            case R.id.tv_buyer:
                if (tvBuyer.isSelected()) {
                    tvBuyer.setSelected(false);
                    inquiryType = "";
                } else {
                    tvBuyer.setSelected(true);
                    inquiryType = "USED_CAR_BUYER";
                    newCarBuyer.setSelected(false);
                    tvSeller.setSelected(false);
                    showBuyerLayout();
                    rl.setVisibility(View.GONE);
                }
                break;
            // Clearing the new-buyer tab empties inquiryType and shows the buyer sections;
            // selecting it deselects the other tabs and switches to the new-buyer layout.
            case R.id.tv_newCarBuyer:
                if (newCarBuyer.isSelected()) {
                    inquiryType = "";
                    newCarBuyer.setSelected(false);
                    showBuyerLayout();
                } else {
                    tvBuyer.setSelected(false);
                    tvSeller.setSelected(false);
                    newCarBuyer.setSelected(true);
                    inquiryType = "NEW_CAR_BUYER";
                    showNewCarBuyerLayout();
                }
                break;

            case R.id.tv_seller:
                // Both seller maps are replaced on every tap, so earlier seller input is discarded
                // whether the tab is being selected or cleared.
                sellerEnquiryMap =new SellerEnquiryMap();
                setTextSellerEnquiryMap=new SellerEnquiryMap();
                if (tvSeller.isSelected()) {
                    tvSeller.setSelected(false);
                    inquiryType = "";
                    showBuyerLayout();
                } else {
                    tvBuyer.setSelected(false);
                    newCarBuyer.setSelected(false);
                    tvSeller.setSelected(true);
                    inquiryType = "USED_CAR_SELLER";
                    showSellerLayout();
                }
                break;
            case R.id.tv_hot:
                selBtn = tvHot;
                updatePriority(selBtn, false);
                break;

            case R.id.tv_warm:
                selBtn = tvWarm;
                updatePriority(selBtn, false);
                break;

            case R.id.tv_normal:
                selBtn = tvNormal;
                updatePriority(selBtn, false);
                break;
            case R.id.rlLocation:
                // The values are copied into locArr so the index the dialog returns can be mapped
                // back in onDialogCodeResult.
                locArr = mLocationMap.values().toArray(new String[0]);
                showSpinnerOptionsDialog(R.id.rlLocation, locArr, R.string.text_customer_location, indexOfMapValue(mLocation, mLocationMap));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(logTag, "onCreate");
        setHasOptionsMenu(true);
    }

    /**
     * Hides the filter, notification and search items when the menu has them, and sets the title
     * and drawer state from the arguments.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem filterItem = menu.findItem(R.id.id_toolbar_item_filter);
        if (filterItem != null) {
            filterItem = menu.findItem(R.id.id_toolbar_item_filter);
            filterItem.setVisible(false);
        }
        if (menu.findItem(R.id.action_notification) != null) {
            menu.findItem(R.id.action_notification).setVisible(false);
        }
        if (menu.findItem(R.id.menu_search) != null) {
            menu.findItem(R.id.menu_search).setVisible(false);
        }
        dashboardDrawer.getSupportActionBar().setTitle(mTitle);
        dashboardDrawer.setDrawerEnabled(isDrawerEnabled);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Binds the form in a fixed order. Typefaces load first because the setup methods apply them;
     * then come the customer fields, role flags, companies, location row and progress dialog.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.activity_add_lead, container, false);
        this.setHasOptionsMenu(true);
        tf = Resources.loadTypefaceFromAsset(getContext(), "fonts/OpenSans-Regular.ttf");
        tf_semi_bold = Resources.loadTypefaceFromAsset(getContext(), "fonts/OpenSans-Semibold.ttf");
        setupCustomerFields();

        isNCD = User.isNcd();
        isUCD = User.isUcd();
        isNCD_UCD = User.isUcdNcd();
        initNoOp();
        spinner = (Spinner) mView.findViewById(R.id.company_names);
        spinner.setOnItemSelectedListener(this);
        loadCompanies();
        rl = (RelativeLayout) mView.findViewById(R.id.rlLocation);
        rl.setOnClickListener(this);
        mLocation = (TextView) mView.findViewById(R.id.tvLocationSel);
        if (tf != null)
            mLocation.setTypeface(tf);
        // mBodyTypes exists for every role, while mFuelTypes is created only when isUCD or
        // isNCD_UCD is set; buildBuyerEnquiryMap skips fuel types when it is null.
        mBodyTypes = new HashSet<>();
        createProgressDialog();
        if (isUCD)
            mFuelTypes = new HashSet<>();



        // Body type and location start hidden; the type tabs and role flags reveal sections later.
        mView.findViewById(R.id.body_type).setVisibility(View.GONE);
        mView.findViewById(R.id.rlLocation).setVisibility(View.GONE);

        if (isAlreadyEnq)
            applyInquiryTypeVisibility();

        // With isUCD set, the body and fuel grids are built and the type defaults to
        // USED_CAR_BUYER. With isNCD_UCD, the grids are built and the new-buyer tab and two
        // further views are shown. With isNCD, the new-buyer layout is shown, the type card is
        // hidden and the type becomes NEW_CAR_BUYER. That block runs last, so it wins if isUCD is
        // also set.
        if (isUCD) {
            initMBodyTypes();
            initMFuelTypes();
            initMakeModelOldMap();
            setupBodyTypeGrid();
            setupFuelTypeGrid();
            inquiryType = "USED_CAR_BUYER";
        }
        if (isNCD_UCD) {
            initMBodyTypes();
            initMFuelTypes();
            initMakeModelOldMap();
            setupBodyTypeGrid();
            setupFuelTypeGrid();
            mView.findViewById(R.id.tv_newCarBuyer).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.v_seller).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.v_Td).setVisibility(View.VISIBLE);
        }
        if (isNCD) {
            showNewCarBuyerLayout();
            initMBodyTypes();
            mView.findViewById(R.id.cv_inqType).setVisibility(View.GONE);
            inquiryType = "NEW_CAR_BUYER";
        }
        setupSourceAndCarViews();
        setupButtons();
        taskDone = false;
        // A restored state can mark the task done, and onResume then finishes the host activity.
        if (savedInstanceState != null) {
            taskDone = savedInstanceState.getBoolean(isTaskDoneRef);
            ncVersionId = savedInstanceState.getString(ncVersionIdRef);
            ncModelId = savedInstanceState.getString(ncModelIdRef);
            ncMakeId = savedInstanceState.getString(ncMakeIdRef);
        }

        setHasOptionsMenu(true);
        updateTitleForCarType();
        // Lead sources load last, after setupSourceAndCarViews has bound spinnerSource, because
        // the response handler sets its adapter.
        loadLeadSources();
        return mView;
    }

    /**
     * Only the company spinner reports here; position 0 stores the placeholder label.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        companyType = spinner.getItemAtPosition(i).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        dashboardDrawer.getSupportActionBar().setTitle(mTitle);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (taskDone) {
            getActivity().finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        GtmUtils.pushGtmOpenScreen(getActivity(), ApplicationTradingCars.getInstance().getUserName(), getString(R.string.fragmentaddlead));
        AnalyticsFactory.getAnalyticsClient().trackScreenView(getActivity(), getString(R.string.fragmentaddlead));
    }

    /**
     * Expandable adapter for the four seller panels, each group holding one child layout.
     * getChildView inflates a new view on every call instead of reusing convertView and then runs
     * the matching setup. Each expansion therefore rebinds the fragment's seller fields to new
     * views and refills them from the seller maps.
     */
    protected class BaseAdapter extends BaseExpandableListAdapter {

        private final String[] mGroups = {
                "Customer information",
                "Selling preference",
                "Installed features",
                "Car conditions"
        };
        private final int[][] mChilds = {
                {R.layout.item_list_car_seller_customer_information},
                {R.layout.item_list_car_seller_selling_preferences},
                {R.layout.item_list_car_features_base_stock},
                {R.layout.item_list_car_seller_conditions},
        };
        private LayoutInflater mLayoutInflater;
        private Context mContext;

        public BaseAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getGroupCount() {
            return mGroups.length;
        }

        @Override
        public int getChildrenCount(int i) {
            return mChilds[i].length;
        }

        @Override
        public Object getGroup(int i) {
            return mGroups[i];
        }

        @Override
        public Object getChild(int i, int i1) {
            return mChilds[i][i1];
        }

        @Override
        public long getGroupId(int i) {
            return i;
        }

        /**
         * Child ids are the container view ids of the panels, and getCombinedChildId returns them
         * unchanged; a group outside 0 to 3 gives -1.
         */
        @Override
        public long getChildId(int i, int i1) {
            switch (i) {
                case 0:
                    return R.id.customerDetailsViewContainer;

                case 1:
                    return R.id.sellingPreferencesViewContainer;

                case 2:
                    return R.id.base_stock_car_features_container;

                case 3:
                    return R.id.base_stock_car_conditions_container;
            }
            return -1;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.item_list_group_header_base_stock, parent, false);
            }

            ((TextView) convertView.findViewById(R.id.title)).setText(mGroups[groupPosition]);
            ((ImageView) convertView.findViewById(R.id.collapse)).setRotation((isExpanded) ? 180 : 0);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            int layout = (int) getChild(groupPosition, childPosition);
            convertView = mLayoutInflater.inflate(layout, parent, false);
            switch (groupPosition) {
                case 0:
                    setupCustomerDetailsView(parent, convertView);
                    break;

                case 1:
                    setupSellingPreferencesView(parent, convertView);
                    break;

                case 2:
                    setupFeaturesView(parent, convertView);
                    break;

                case 3:
                    setupCarConditionsView(parent, convertView);
                    break;
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            return false;
        }

        @Override
        public long getCombinedChildId(long groupId, long childId) {
            return childId;
        }
    }

    /**
     * Sends the inquiry off the main thread and handles the reply on it. It takes one
     * BuyerEnquiryMap, or null for sellers. It returns a two-element list: the raw response
     * string, which is null when no call was made or no service instance exists, and the map it
     * was given.
     */
    private class Uploader extends AsyncTask<BuyerEnquiryMap, Void, ArrayList<Object>> {
        private boolean addTD = false;

        @Override
        protected ArrayList<Object> doInBackground(BuyerEnquiryMap... params) {
            ArrayList<Object> out = new ArrayList<>(2);

            BuyerEnquiryMap enquiryMap = null;
            String response = null;
            if (params != null)
                enquiryMap = params[0];
            IWebService webService = WebService.getInstance(getActivity());
            if (webService != null) {
                // For isNCD_UCD, USED_CAR_BUYER goes to loadDataWithParams, NEW_CAR_BUYER to
                // sendDataWithParams, and USED_CAR_SELLER to verifyOtp with sellerEnquiryMap.
                // Otherwise each type needs its own flag: isNCD for new buyers, isUCD for used
                // buyers and sellers. Any other combination leaves the response null.
                if (isNCD_UCD)
                    if (inquiryType.equalsIgnoreCase("USED_CAR_BUYER")) {
                        response = webService.loadDataWithParams(ApplicationTradingCars.getInstance().getKey(), enquiryMap.getMap());
                    } else if (!inquiryType.equalsIgnoreCase("NEW_CAR_BUYER")) {
                        if (inquiryType.equalsIgnoreCase("USED_CAR_SELLER")) {
                            response = webService.verifyOtp(ApplicationTradingCars.getInstance().getKey(), sellerEnquiryMap.getMap());
                        }
                    } else
                        response = webService.sendDataWithParams(ApplicationTradingCars.getInstance().getKey(), enquiryMap.getMap());
                else {
                    if (isNCD && inquiryType.equalsIgnoreCase("NEW_CAR_BUYER"))
                        response = webService.sendDataWithParams(ApplicationTradingCars.getInstance().getKey(), enquiryMap.getMap());
                    else if (isUCD && inquiryType.equalsIgnoreCase("USED_CAR_BUYER"))
                        response = webService.loadDataWithParams(ApplicationTradingCars.getInstance().getKey(), enquiryMap.getMap());
                    else if (isUCD && inquiryType.equalsIgnoreCase("USED_CAR_SELLER")) {
                        response = webService.verifyOtp(ApplicationTradingCars.getInstance().getKey(), sellerEnquiryMap.getMap());
                    }
                }
            }
            out.add(response);
            out.add(enquiryMap);
            return out;
        }


        @Override
        protected void onPostExecute(ArrayList<Object> result) {
            String msg;
            // A null response shows a connection error; otherwise the parsed status decides. On
            // success the dashboard-update flag is set, an analytics event is sent for the type, a
            // new customer is cached with the returned lead and customer ids, the target fragment
            // gets RESULT_OK, and the fragment pops itself. On failure the server's message is
            // shown.
            String response = (String) result.get(0);
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            if(response!=null)
            {
                boolean success = Parser.isSuccessStatus(Parser.parseResponseStatus(response));
                String inquiryId = "";
                String leadId = "";
                String customerId = "";
                inquiryId = Parser.parseBuyerInquiryId(response);
                leadId = Parser.parseLeadId(response);
                customerId = Parser.parseCustomerId(response);
                if (success) {
                    SharedPrefs.putBooleanPref(dashboardDrawer, SharedPrefs.authenticationDetailsKey,
                            SharedPrefs.dashboardUpdateRequiredKey, true);
                    if (isNCD && inquiryType.equalsIgnoreCase("NEW_CAR_BUYER")) {
                        AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), "Add Lead", "Inquiry", "Added New Buyer Enquiry", getString(R.string.fragmentaddlead));
                    }
                    if (isUCD && inquiryType.equalsIgnoreCase("USED_CAR_BUYER")) {
                        AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), "Add Lead", "Inquiry", "Added Old Buyer Enquiry", getString(R.string.fragmentaddlead));
                    }
                    if (inquiryType.equalsIgnoreCase("USED_CAR_SELLER")) {
                        AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), "Add Lead", "Inquiry", "Added Old Seller Enquiry", getString(R.string.fragmentaddlead));
                    }
                    if (!isAlreadyEnq) {
                        ActiveCustomerCacheManager activeCustomerCacheManager = LocalDBCache.getActiveCustomerCacheManager();
                        activeCustomerCacheManager.insertCustomer(dashboardDrawer, mCustNm.getText().toString().trim(),
                                mContactNum.getText().toString().trim(), mEmail.getText().toString().trim(), leadId, customerId);
                    }

                    // When opened from the call screen, the result carries the number, the
                    // customer name and the returned inquiry id; otherwise it is an empty Intent.
                    if (getTargetFragment() != null) {
                        Intent i;
                        if (isFromCallFragment) {
                            i = new Intent();
                            i.putExtra("Number", phoneNumber);
                            i.putExtra("Name", mCustNm.getText().toString().trim());
                            i.putExtra("LeadId", inquiryId);
                        } else {
                            i = new Intent();
                        }
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
                    }
                    showToast(getString(R.string.text_add_enq_success));
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    msg = Parser.parseMessage(response);
                    showToast(msg);
                }
            }
            else
            {
                showToast("Connection Error");
            }
        }

        /**
         * Runs on the main thread before the request. Without a connection the task is cancelled,
         * and a cancelled AsyncTask delivers onCancelled instead of onPostExecute, so no result is
         * handled.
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


}
