/*
 * Runs the form for adding a new sales lead: customer name, mobile, email, vehicle, buying time,
 * eagerness, lead source, corporate or individual, and comments. onCreateView reads the arguments,
 * builds the views and then starts the presenter. The presenter answers through showLeadSources,
 * showCompanies and onCarModelsLoaded, and the vehicle search watcher calls onCarSelected. Choices
 * are kept in fields such as carSearched, sourceId and mLastSelectedEagerness until the Done
 * button validates them, copies them into the presenter by key and submits. showLead then caches
 * the customer, reports to the target fragment and pops the back stack.
 */
package com.evraro.autobiz.activities.addlead;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.enquiry.LeadSource;
import com.evraro.autobiz.activities.enquiry.LeadSourceGlobalClass;
import com.evraro.autobiz.activities.enquiry.SubSource;
import com.evraro.autobiz.model.Company;
import com.evraro.autobiz.utils.CustomAutoCompleteTextView;
import com.evraro.autobiz.utils.GridRadioGroup;
import com.evraro.autobiz.utils.OnVehicleSearchFieldTextWatcher;
import com.evraro.autobiz.utils.Resources;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.datafactory.CarModel;
import com.evraro.interfaces.CarModellistener;
import com.evraro.json.LeadResponse;
import com.evraro.json.Source;
import com.evraro.localdatautils.LocalDBCache;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddLeadFragment extends AutoBizFragment
                                    implements AddLeadContract.View,
                                                OnVehicleSearchFieldTextWatcher.OnCarSearchItemSelectedListener,
                                                View.OnClickListener,
                                                GridRadioGroup.OnCheckedChangeListener,
                                                CarModellistener {

    /**
     * Set in onAttach by casting the host context, and used later for the action bar title, the
     * drawer and shared preferences.
     */
    private ActivityDashboardDrawer mParentActivity;
    /**
     * Has to be injected through setPresenter before onCreateView runs, because onCreateView calls
     * start on it.
     */
    private AddLeadContract.Presenter mPresenter;

    private ProgressDialog mWaitDialog;

    private View mRootView;

    private Typeface mOpensans;

    private Typeface mOpensansSemiBold;

    private LinearLayout carEntryContainer;
    private LinearLayout carSearchResultContainer;

    private String carSearched,carName,mobileNumber;

    private EditText mCustomerNameET, mEmailET, mCommentsET;

    private CustomAutoCompleteTextView mContactNumTV;

    /**
     * The eagerness view last passed to selectEagerness. It stays null until one is chosen, and
     * collectLeadFields checks for that null before reading the priority.
     */
    private TextView mLastSelectedEagerness;

    private GridRadioGroup mBuyingTimeRG;

    private TextView mHotTV, mWarmTV, mNormalTV;

    private Button mDoneBtn;

    private AutoCompleteTextView mCarSearchTV;

    /**
     * Maps vehicle display text to its model. onCarModelsLoaded fills it, and collectLeadFields
     * looks up the chosen vehicle's version id in it.
     */
    private Map<String, CarModel> mCarDetails;

    private RadioButton mCorporateBtn, mIndividualBtn;

    private Spinner spinnerSource, spinnerSubSource;
    private LinearLayout llSpinnerSource, llSpinnerSubSource;

    private String versionId;
    private List<Source> mSources;

    private TextView mYearTV;
    private boolean isFromCallFragment = false,isDrawerEnabled = false;
    private boolean fromActiveCustomer = false,isFromDashboard = false,isFromMyTask = false;

    /**
     * Holds the id of the chosen source or sub-source. The spinner listeners in showLeadSources
     * overwrite it, and collectLeadFields may send it as InquirySourceId.
     */
    private String sourceId = "";
    /**
     * Position of the chosen primary or secondary source. The sub-source listener needs it to find
     * which source's sub-source list its own position refers to.
     */
    private int selectedSource = 0, selectedSubSource = 0;
    private Spinner spinner;
    private LeadSourceGlobalClass sourcesGlobal;

    // Select the given eagerness view and deselect the others.
    private void selectEagerness(TextView selectedET, boolean hasTouchInteraction) {
        // With hasTouchInteraction false the chosen view toggles, so a second tap on Hot deselects
        // it. With true it is forced on, which onCheckedChanged relies on. The other two views are
        // always cleared.
        mLastSelectedEagerness = selectedET;
        TextView[] allEagernessViews = {
                mHotTV, mWarmTV, mNormalTV
        };
        for (TextView eagerness : allEagernessViews) {
            if (eagerness.getId() == selectedET.getId()) {
                eagerness.setSelected(!eagerness.isSelected() || hasTouchInteraction);
            } else {
                eagerness.setSelected(false);
            }
        }
    }


    // Get the buying time Id according to selected option.
    private String getBuyingTimeId(int selectedTimePosition) {
        // Turns a buying-time position into the id string from the parallel PurchaseTimesIds
        // array, so the position must be within that array's bounds.
        return getResources().getStringArray(R.array.PurchaseTimesIds)[selectedTimePosition];
    }

    private void setEnquiryRefreshed(boolean setRefreshed) {
        // Stores "Y" or "N" in the application cache under "enqrfrsh". showLead stores "Y" after a
        // lead is submitted.
        ApplicationTradingCars.getInstance()
            .putCache(
                "enqrfrsh",
                (Object) (setRefreshed ?
                    "Y" :
                    "N"));
    }

    // Get the priority Id according to selected priority.
    private String getPriorityId(int selectedPriority) {
        return getResources().getStringArray(R.array.PrioritiesIds)[selectedPriority];
    }

    private void updateCarLabel() {
        ((TextView) mRootView.findViewById(R.id.tv_Car)).
                setText(ApplicationTradingCars.getInstance().getApplicationId().equals("2") ? "Bike*" : "Car*");
    }

    // Get the selected Buying Time Index.
    private int getSelectedBuyingTimeIndex() {
        // Takes the checked button's child position and subtracts one. A button at child position
        // 3 yields 2, which getBuyingTimeId then uses as the index into PurchaseTimesIds.
        // collectLeadFields sends BuyingTime only when the result is zero or more.
        int buyChildCount = mBuyingTimeRG.indexOfChild(mBuyingTimeRG.
                findViewById(mBuyingTimeRG.getCheckedRadioButtonId()));
        return buyChildCount - 1;
    }

    /**
     * Copies the caller's options into fields. initViews reads carName, versionId and
     * mobileNumber, so this must run first. A missing bundle leaves every flag false and every
     * string null.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            isFromMyTask = bundle.getBoolean("isFromMyTask",false);
            mobileNumber = bundle.getString("Number");
            // getBoolean without a default returns false when the key is absent, so an unset
            // option reads as false.
            isFromCallFragment = bundle.getBoolean("isFromCallFragment");
            isDrawerEnabled = bundle.getBoolean("isDrawerEnable");
            fromActiveCustomer = bundle.getBoolean("fromActiveCustomer");
            isFromDashboard = bundle.getBoolean("isFromDashboard");
            carName = bundle.getString("makeNames");
            versionId = bundle.getString("versionId");
        }
    }

    // Get the selected priority.
    private int getSelectedPriority() {
        String priority = "";
        // Once the last chosen view has been toggled off, the lookup uses an empty string instead
        // of its label. collectLeadFields sends Eagerness only when the index returned is zero or
        // more.
        if (mLastSelectedEagerness.isSelected()) {
            priority = mLastSelectedEagerness.getText().toString();
        }
        return Resources.indexOfResourceString(getActivity(), R.array.Priorities, priority);
    }

    // Initialize waiting dialog.
    private void initWaitDialog() {
        // Reuses an existing dialog, so calling this both from onCreateView and from showProgress
        // makes only one dialog.
        if (mWaitDialog == null) {
            mWaitDialog = new ProgressDialog(getContext());
        }
        mWaitDialog.setTitle("");
        mWaitDialog.setMessage(getString(R.string.msg_dialog_please_wait));
        mWaitDialog.setCancelable(false);
    }
    /**
     * The layout is shared with other forms, so this hides the sections a lead does not use and
     * shows the car, source, buying time and comment sections. It also binds listeners and fonts
     * and adds one buying-time button for each PurchaseTimes entry.
     */
    private void initViews(){
        mOpensans = Resources.loadTypefaceFromAsset(getContext(), "fonts/OpenSans-Regular.ttf");
        mOpensansSemiBold = Resources.loadTypefaceFromAsset(getContext(), "fonts/OpenSans-Semibold.ttf");

        mRootView.findViewById(R.id.company_details).setVisibility(View.GONE);
        mRootView.findViewById(R.id.body_type).setVisibility(View.GONE);
        mRootView.findViewById(R.id.rlLocation).setVisibility(View.GONE);
        mRootView.findViewById(R.id.cv_inqType).setVisibility(View.GONE);

        spinnerSource = (Spinner) mRootView.findViewById(R.id.spinnerSource);
        spinnerSubSource = (Spinner) mRootView.findViewById(R.id.spinnerSubSource);

        llSpinnerSubSource = (LinearLayout) mRootView.findViewById(R.id.llSpinnerSubSource);
        llSpinnerSource = (LinearLayout) mRootView.findViewById(R.id.llSpinnerSource);

        // The wrapping layouts forward taps to their spinners, so tapping anywhere in the row
        // opens the dropdown.
        llSpinnerSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerSource.performClick();

            }
        });
        llSpinnerSubSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerSubSource.performClick();

            }
        });

        mRootView.findViewById(R.id.car_layout).setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.cv_source).setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.buy_time).setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.ll_comment).setVisibility(View.VISIBLE);

        mRootView.findViewById(R.id.Buying_budget).setVisibility(View.GONE);
        mRootView.findViewById(R.id.card_layout_buy_pref_budget).setVisibility(View.GONE);
        mRootView.findViewById(R.id.yearRng).setVisibility(View.GONE);
        mRootView.findViewById(R.id.body_type).setVisibility(View.GONE);
        mRootView.findViewById(R.id.fuelType).setVisibility(View.GONE);

        mRootView.findViewById(R.id.car_seller_layout).setVisibility(View.GONE);

        mCarSearchTV = (AutoCompleteTextView) mRootView.findViewById(R.id.et_select_car);
        // A vehicle passed in the arguments prefills the search field and locks it.
        // validateCarSelection then accepts carName even though carSearched stays unset.
        if (carName != null && !carName.equals(""))
        {
            mCarSearchTV.setText(carName);
            mCarSearchTV.setEnabled(false);
        }
        // The watcher searches vehicles as the user types and reports the chosen entry back
        // through onCarSelected on this fragment.
        mCarSearchTV.addTextChangedListener(new OnVehicleSearchFieldTextWatcher(getActivity(),
                mCarSearchTV,
                (ProgressBar) mRootView.findViewById(R.id.progress_select_car),
                OnVehicleSearchFieldTextWatcher.AsyncType.CAR_SEARCH_ENQUIRY,
                7).setItemSelectedListener(this));

        mBuyingTimeRG = (GridRadioGroup) mRootView.findViewById(R.id.rg_buying_time);
        mBuyingTimeRG.setOnCheckedChangeListener(this);
        RadioButton baseBuyingTime = (RadioButton) mBuyingTimeRG.findViewById(R.id.rb_lead_buying_time);
        GridRadioGroup.LayoutParams layoutParams = (GridRadioGroup.LayoutParams) baseBuyingTime.getLayoutParams();

        String[] appPurchaseTimes = getResources().getStringArray(R.array.PurchaseTimes);
        String[] appPurchaseTimesIds = getResources().getStringArray(R.array.PurchaseTimesIds);
        // With no PurchaseTimes entries the XML button is hidden and no buttons are added.
        if (appPurchaseTimes.length == 0)
        {
            baseBuyingTime.setVisibility(View.GONE);
        }
        else
        {
            baseBuyingTime.setText(appPurchaseTimes[0]);
            // New buttons are appended after the group's existing children. For example, four
            // PurchaseTimes entries put the first label on the XML button and add three more
            // buttons.
            int lastIndex = mBuyingTimeRG.getChildCount();
            for (int index = 1; index < appPurchaseTimes.length; index++, lastIndex++)
            {
                RadioButton rbBuyingTime = (RadioButton) getActivity().getLayoutInflater().inflate(R.layout.layout_radio_btn_buy_pref_time, null);
                rbBuyingTime.setText(appPurchaseTimes[index]);
                // Each added button takes its view id from the parallel PurchaseTimesIds entry, so
                // that array must be at least as long as PurchaseTimes and hold integer strings,
                // or this throws. The first option keeps its XML id, which is why
                // onCheckedChanged tests rb_lead_buying_time separately.
                rbBuyingTime.setId(Integer.parseInt(appPurchaseTimesIds[index]));
                // Each new button gets a copy of the previous button's layout params, so all
                // buttons share the XML button's sizing.
                layoutParams = new GridRadioGroup.LayoutParams(layoutParams);
                rbBuyingTime.setLayoutParams(layoutParams);
                mBuyingTimeRG.addView(rbBuyingTime, lastIndex);
                rbBuyingTime.setTypeface(mOpensans);
            }
        }

        mHotTV = (TextView) mRootView.findViewById(R.id.tv_hot);
        mHotTV.setOnClickListener(this);
        mWarmTV = (TextView) mRootView.findViewById(R.id.tv_warm);
        mWarmTV.setOnClickListener(this);
        mNormalTV = (TextView) mRootView.findViewById(R.id.tv_normal);
        mNormalTV.setOnClickListener(this);

        mDoneBtn = (Button) mRootView.findViewById(R.id.btCustomerDone);
        mDoneBtn.setText(getString(R.string.add_lead));
        mDoneBtn.setOnClickListener(this);
        mDoneBtn.setTypeface(mOpensansSemiBold);

        mYearTV = (TextView) mRootView.findViewById(R.id.tvYear);

        TextView bodyTypes = (TextView) mRootView.findViewById(R.id.tvBodyType);
        bodyTypes.setTypeface(mOpensans);
        bodyTypes = (TextView) mRootView.findViewById(R.id.tvBodyType);
        bodyTypes.setTypeface(mOpensans);
        TextView tvPriority = (TextView) mRootView.findViewById(R.id.tvPriority);
        tvPriority.setTypeface(mOpensans);
        TextView tvComments = (TextView) mRootView.findViewById(R.id.tvComments);
        tvComments.setTypeface(mOpensans);
        mYearTV.setTypeface(mOpensans);
        mHotTV.setTypeface(mOpensans);
        mWarmTV.setTypeface(mOpensans);
        mNormalTV.setTypeface(mOpensans);

        mCorporateBtn = (RadioButton) mRootView.findViewById(R.id.rb_corporate);
        mIndividualBtn = (RadioButton) mRootView.findViewById(R.id.rb_indivisual);
        spinner = (Spinner) mRootView.findViewById(R.id.company_names);

        mIndividualBtn.setOnClickListener(this);
        mCorporateBtn.setOnClickListener(this);
        mCustomerNameET = (EditText) mRootView.findViewById(R.id.etCustNm);
        mCustomerNameET.setTypeface(mOpensans);
        mContactNumTV = (CustomAutoCompleteTextView) mRootView.findViewById(R.id.etContactNum);
        mContactNumTV.setTypeface(mOpensans);
        mEmailET = (EditText) mRootView.findViewById(R.id.etEmail);
        mEmailET.setTypeface(mOpensans);

        TextView tv_lead_type =  (TextView) mRootView.findViewById(R.id.tv_lead_type);
        tv_lead_type.setTypeface(mOpensans);
        mCommentsET = (EditText) mRootView.findViewById(R.id.etAdditionalComments);
        // Prefills the number passed in the Number argument. That value is null when the fragment
        // is opened without one.
        mContactNumTV.setText(mobileNumber);

        carEntryContainer = (LinearLayout) mRootView.findViewById(R.id.llCarEntry);
        carSearchResultContainer = (LinearLayout) mRootView.findViewById(R.id.layout_container_lead_buying_car);

    }
    // Checks whether car is selected or not.
    private boolean validateCarSelection() {
        // A vehicle counts as chosen when the user picked one from the search (carSearched is
        // non-empty) or one was passed in as makeNames (carName is non-empty).
        boolean isValidCarSelection = carSearched != null && !carSearched.equals("") ? true :
                carName == null || carName.equals("") ? false : true;

        int errMsgIntVal = 0;
        String errMsg;
        if (!isValidCarSelection) {
            // Application id "1" shows the car message and "2" shows the bike message. Any other
            // id fails the check without showing a message.
            if (ApplicationTradingCars.getInstance().getApplicationId().equals("1"))
            {
                errMsgIntVal = R.string.select_any_car;
            }
            else if (ApplicationTradingCars.getInstance().getApplicationId().equals("2"))
            {
                errMsgIntVal = R.string.select_any_bike;
            }
            else
            {
                return isValidCarSelection;
            }
            errMsg = getString(errMsgIntVal);
            showError(errMsg);
        }
        return isValidCarSelection;
    }

    /**
     * Collect all the lead related fields into the presenter.
     */
    private void collectLeadFields() {
        // Values are handed to the presenter under string keys that submit later reads.
        mPresenter.setDetail("CustomerName", mCustomerNameET.getText().toString().trim());
        mPresenter.setDetail("CustomerMobile", mContactNumTV.getText().toString().trim());
        mPresenter.setDetail("CustomerEmail", mEmailET.getText().toString().trim());

        int buyingTime = getSelectedBuyingTimeIndex();
        if (buyingTime >= 0) {
            mPresenter.setDetail("BuyingTime", getBuyingTimeId(buyingTime));
        }
        // With no eagerness ever chosen the priority defaults to 0, so Eagerness is sent as the
        // first PrioritiesIds entry.
        int priority = mLastSelectedEagerness != null ? getSelectedPriority() : 0;
        if (priority >= 0) {
            mPresenter.setDetail("Eagerness", getPriorityId(priority));
        }
        if(mSources==null) {

          // The spinner-chosen source id is sent only on this branch, that is, when mSources is
          // null.
          mPresenter.setDetail("InquirySourceId", sourceId);
        }
        if (mCommentsET.getText() != null || mCommentsET.getText().toString().length() > 0) {
            mPresenter.setDetail("Comments", mCommentsET.getText().toString().trim());
        }
        if (mIndividualBtn.isChecked()) {
            mPresenter.setDetail("IsCorporate", "false");
        } else if (mCorporateBtn.isChecked()) {
            // The spinner's first entry is the placeholder added in showCompanies. It marks the
            // lead as corporate but sends no CompanyName.
            String selectedCompany = spinner.getSelectedItem().toString();
            mPresenter.setDetail("IsCorporate", "true");
            if (!selectedCompany.equalsIgnoreCase("--Select Company--")) {
                mPresenter.setDetail("CompanyName", selectedCompany);
            }

        }
        if (carSearched != null && !carSearched.equals("")) {
            // The search text is used as the key into mCarDetails, so the map must already hold an
            // entry for the selected text. Otherwise there is no version id to send.
            String selectedCar = mCarDetails.get(carSearched).getVersionId();
            mPresenter.setDetail("VersionId", selectedCar);
            mPresenter.setDetail("ModelNames", carSearched);
        } else if (versionId != null && versionId.trim().length() > 0) {
            mPresenter.setDetail("VersionId", versionId);
            mPresenter.setDetail("ModelNames", carName);
        }
    }

    @Override
    public void setPresenter(@NonNull AddLeadContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void showLeadSources(LeadSourceGlobalClass list) {

        this.sourcesGlobal = list;

        if (sourcesGlobal != null) {

            ArrayAdapter<LeadSource> arrayAdapterSource;
            if (ApplicationTradingCars.getInstance().getApplicationId().equals("1")) {
                arrayAdapterSource =
                        new ArrayAdapter<LeadSource>(getActivity(), R.layout.source_spinner_dropdown_item,
                                sourcesGlobal.getPrimarySources());
            } else {
                arrayAdapterSource =
                        new ArrayAdapter<LeadSource>(getActivity(), R.layout.source_spinner_dropdown_item,
                                sourcesGlobal.getSecondarySources());
            }
            arrayAdapterSource.setDropDownViewResource(R.layout.source_spinner_dropdown_item);
            spinnerSource.setAdapter(arrayAdapterSource);
            spinnerSource.setSelected(true);
            spinnerSource.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Picking a source first sets sourceId to that source's id and rebuilds the
                    // sub-source list. The sub-source listener then replaces sourceId once a
                    // sub-source is selected.
                    selectedSource = position;
                    ArrayList<SubSource> subSources;
                    if (ApplicationTradingCars.getInstance().getApplicationId().equals("1")) {
                        subSources = sourcesGlobal.getPrimarySources().get(position).getSubSources();
                        sourceId =
                                String.valueOf(sourcesGlobal.getPrimarySources().get(position).getId());
                    } else {
                        subSources = sourcesGlobal.getSecondarySources().get(position).getSubSources();
                        sourceId =
                                String.valueOf(sourcesGlobal.getSecondarySources().get(position).getId());
                    }
                    // Sources without sub-sources hide the sub-source row, so sourceId keeps the
                    // source's own id.
                    if (subSources != null && subSources.size() > 0) {
                        llSpinnerSubSource.setVisibility(View.VISIBLE);
                        ArrayAdapter<SubSource> spinnerArrayAdapterSubSource =
                                new ArrayAdapter<>(getActivity(),
                                        R.layout.source_spinner_dropdown_item,
                                        subSources);

                        spinnerArrayAdapterSubSource.setDropDownViewResource(R.layout.source_spinner_dropdown_item);
                        spinnerSubSource.setAdapter(spinnerArrayAdapterSubSource);
                        spinnerSubSource.setSelected(true);
                    } else {
                        llSpinnerSubSource.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            spinnerSubSource.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    ArrayList<LeadSource> sources;
                    if (ApplicationTradingCars.getInstance().getApplicationId().equals("1")) {
                        sources = sourcesGlobal.getPrimarySources();
                    } else {
                        sources = sourcesGlobal.getSecondarySources();
                    }
                    // Reads the same primary or secondary list as the source listener and indexes
                    // it with selectedSource, so both listeners must agree on the application id
                    // branch.
                    sourceId = String.valueOf(sources.get(selectedSource).getSubSources().get(position).getId());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }



    @Override
    public void onCheckedChanged(GridRadioGroup group, @IdRes int checkedId) {
        if (checkedId == R.id.rb_lead_buying_time || checkedId == getBuyingTimeIdFor(getResources().getString(R.string.buying_time_2weeks))) {
            selectEagerness(mHotTV, true);
        } else if (checkedId == getBuyingTimeIdFor(getResources().getString(R.string.buying_time_1month))) {
            selectEagerness(mWarmTV, true);
        } else if (checkedId == getBuyingTimeIdFor(getResources().getString(R.string.buying_time_2months)) || checkedId == getBuyingTimeIdFor(getResources().getString(R.string.buying_time_3months))) {
            selectEagerness(mNormalTV, true);
        }
    }

    @Override
    public void showCompanies(List<Company> companies) {
        List<String> spinnerArray =  new ArrayList<String>();
        // The placeholder sits at position 0, and collectLeadFields compares against this exact
        // text to skip it.
        spinnerArray.add("--Select Company--");
        for (Company c : companies)
            spinnerArray.add(c.getCorporateName());

        FragmentActivity activity = getActivity();
        // The adapter is set only while the fragment is attached, because the presenter may answer
        // after the fragment has left its activity.
        if (activity != null){
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                    activity,R.layout.spinner_item,spinnerArray);
            spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_tv);
            spinner.setAdapter(spinnerArrayAdapter);
        }

    }

    @Override
    public void onCarModelsLoaded(Map<String, CarModel> carModels) {
        this.mCarDetails = carModels;
    }

    @Override
    public void hideProgress() {
        if(mWaitDialog!=null){
            // Dismissed; showProgress can show the same dialog again.
            mWaitDialog.dismiss();
        }
    }

    @Override
    public void onCarSelected(String selectedVehicle) {
        // Stores the display text that collectLeadFields later uses as the key into mCarDetails.
        carSearched = selectedVehicle;

        // Builds a row showing the chosen vehicle, using the layout params of the existing result
        // row, and hides the search entry so only one vehicle is shown at a time.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((LinearLayout) carSearchResultContainer.findViewById(R.id.layout_lead_buying_car))
                .getLayoutParams();
        LinearLayout layoutCarSelected = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.layout_view_buy_pref_car_selected, null);
        layoutCarSelected.setLayoutParams(new ViewGroup.LayoutParams(layoutParams));
        carSearchResultContainer.addView(layoutCarSelected, carSearchResultContainer.getChildCount());
        carEntryContainer.setVisibility(View.GONE);

        TextView tvCarSelected = (TextView) layoutCarSelected.findViewById(R.id.tv_lead_buying_car);
        tvCarSelected.setText(selectedVehicle);

        layoutCarSelected.findViewById(R.id.iv_lead_buying_car).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remove icon's parent is the inflated row, so removing it drops that row.
                // Restoring the entry, clearing the text and setting carSearched to "" makes
                // validateCarSelection fail again unless carName was passed in.
                View buyPreLayout = (View) v.getParent();
                carSearchResultContainer.removeView(buyPreLayout);
                carSearchResultContainer.invalidate();
                carEntryContainer.setVisibility(View.VISIBLE);
                mCarSearchTV.setText("");
                carSearched = "";
            }
        });
        carSearchResultContainer.invalidate();
    }

    @Override
    public void showProgress() {
        // Builds the dialog lazily if it does not exist yet, so this is safe to call before
        // onCreateView has finished setting up.
        if(mWaitDialog ==null){
            initWaitDialog();
        }
        mWaitDialog.show();
    }

    /**
     * Shows error in a snackbar.
     */
    @Override
    public void showError(String errorMessage) {
        // Skipped while there is no root view, because a Snackbar needs a view to attach to.
        if(mRootView!=null) {
            Snackbar.make(mRootView, errorMessage, Snackbar.LENGTH_SHORT)
                .show();
        }
    }
    @Override
    public void showLead(@Nullable Object leadResponse) {
        SharedPrefs.putBooleanPref(mParentActivity, SharedPrefs.authenticationDetailsKey, SharedPrefs.dashboardUpdateRequiredKey, true);

        if (leadResponse != null) {
            // The presenter passes the object untyped, so a non-null value must be a LeadResponse
            // or this cast throws.
            LeadResponse leadResponseObj = (LeadResponse) leadResponse;
            if (!leadResponseObj.getIsSuccess()) {
                showError(getString(R.string.unexpected_error));
            } else {
                // Caches the customer with both the lead id and the customer id from the response,
                // taking the name, number and email from the form as it stands now.
                LocalDBCache.getActiveCustomerCacheManager().insertCustomer(getContext().getApplicationContext(),
                        mCustomerNameET.getText().toString().trim(), mContactNumTV.getText().toString().trim(),
                        mEmailET.getText().toString().trim(), leadResponseObj.getLeadId(), leadResponseObj.getCustomerId());

                if(getTargetFragment()!=null) {
                    if (isFromCallFragment) {
                        Intent data = new Intent();
                        data.putExtra("Number", mobileNumber);
                        data.putExtra("Name", mCustomerNameET.getText().toString().trim());
                        // The call screen receives the buyer inquiry id under LeadId, not the lead
                        // id cached above.
                        data.putExtra("LeadId", leadResponseObj.getBuyerInquiryId());

                        getTargetFragment().onActivityResult(
                                getTargetRequestCode(),
                                Activity.RESULT_OK,
                                data
                        );
                    } else {
                        Intent data = new Intent();
                        getTargetFragment().onActivityResult(
                                getTargetRequestCode(),
                                Activity.RESULT_OK,
                                data
                        );
                    }
                }
            }
        } else {
            if(getTargetFragment()!=null){
                Intent data = new Intent();
                getTargetFragment().onActivityResult(
                        getTargetRequestCode(),
                        Activity.RESULT_OK,
                        data
                );
            }
        }
        setEnquiryRefreshed(true);
        getActivity().getSupportFragmentManager().popBackStack();

    }
    // Validate input fields for add lead.
    protected boolean validateInputs() {
        String message = "";
        boolean isValid = true;
        View fieldFocus = null;
        String mCustomerEmail = mEmailET.getText().toString().trim();

        if (Resources.isBlankValue(mCustomerNameET.getText().toString().trim())) {
            message = getString(R.string.text_customer_please_cust_name);
            isValid = false;
            fieldFocus = mCustomerNameET;
        } else if (Resources.isBlankValue(mContactNumTV.getText().toString().trim())) {
            message = getString(R.string.text_customer_please_cust_number);
            isValid = false;
            fieldFocus = mContactNumTV;
        } else if (mContactNumTV.getText().toString().trim().length() < 10) {
                message = getString(R.string.text_customer_cust_no_short);
                isValid = false;
                fieldFocus = mContactNumTV;
        } else if (mCustomerNameET.getText().toString().trim().matches(".*\\d.*")) {
            message = getString(R.string.text_customer_name_no_num);
            isValid = false;
            fieldFocus = mCustomerNameET;
        } else if (!Resources.isBlankValue(mEmailET.getText().toString().trim())
                && (!Patterns.EMAIL_ADDRESS.matcher(mCustomerEmail).matches())) {
            message = getString(R.string.text_customer_invalid_email);
            isValid = false;
            fieldFocus = mEmailET;
        }

        if (!isValid) {
            Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
            if (fieldFocus != null) {
                fieldFocus.requestFocus();
            }
            // The three toggling calls plus the final setSelected clear all three views. For
            // example, Hot is toggled, then Warm, then Normal, and then Normal is cleared. The
            // previous choice is then put back and re-selected by force, so the visible eagerness
            // after a failed check matches what it was before.
            TextView previousEagerness = mLastSelectedEagerness;
            boolean hadEagerness = previousEagerness != null && previousEagerness.isSelected();
            selectEagerness(mHotTV, false);
            selectEagerness(mWarmTV, false);
            selectEagerness(mNormalTV, false);
            mLastSelectedEagerness = previousEagerness;
            mNormalTV.setSelected(false);
            if (hadEagerness) {
                selectEagerness(previousEagerness, true);
            }
        }
        return isValid;
    }

    /**
     * Finds the label's position in PurchaseTimes and parses the id at the same position in
     * PurchaseTimesIds. For example, a label at position 2 returns the integer in
     * PurchaseTimesIds[2]. A label that is not found falls back to position 0.
     */
    public int getBuyingTimeIdFor(String tabName) {
        String[] appPurchaseTimes = getResources().getStringArray(R.array.PurchaseTimes);
        String[] appPurchaseTimesIds = getResources().getStringArray(R.array.PurchaseTimesIds);

        int index = 0;
        for (int i = 0; i < appPurchaseTimes.length; i++) {
            if (appPurchaseTimes[i].equals(tabName)) {
                index = i;
                break;
            }
        }
        return Integer.parseInt(appPurchaseTimesIds[index]);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an ActivityDashboardDrawer, otherwise this cast throws.
        this.mParentActivity = (ActivityDashboardDrawer) context;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_hot:
                selectEagerness(mHotTV, false);
                break;
            case R.id.tv_warm:
                selectEagerness(mWarmTV, false);
                break;
            case R.id.tv_normal:
                selectEagerness(mNormalTV, false);
                break;
            case R.id.btCustomerDone:
                // Submission needs both checks to pass in order. The inputs are checked first, so
                // a toast about an input always comes before any Snackbar about the vehicle.
                boolean inputsValidated = validateInputs();
                if (inputsValidated) {
                    boolean carSelectionValidated = validateCarSelection();
                    if (carSelectionValidated) {
                        collectLeadFields();
                        mPresenter.submit();
                    }
                }
                break;
            case R.id.rb_corporate:
                // Shows the company spinner and asks the presenter for the list, which arrives
                // through showCompanies.
                mRootView.findViewById(R.id.company_names).setVisibility(View.VISIBLE);
                mPresenter.loadCompanies();
                break;
            case R.id.rb_indivisual:
                mRootView.findViewById(R.id.company_names).setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu and onPrepareOptionsMenu run for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        mParentActivity.getSupportActionBar().setTitle("Add a new Lead");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.activity_add_lead,container,false);

        // Order matters. Arguments are read before the views use them, the dialog and views exist
        // before start, and the presenter's callbacks touch those views.
        readArguments();
        initWaitDialog();
        initViews();
        updateCarLabel();
        mPresenter.start();

        return mRootView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides any of the toolbar's filter, notification and search items that are present, and
        // locks the drawer while the form is shown.
        MenuItem filterMenu = menu.findItem(R.id.id_toolbar_item_filter);
        if (filterMenu != null) {
            filterMenu = menu.findItem(R.id.id_toolbar_item_filter);
            filterMenu.setVisible(false);
        }
        MenuItem notificationMenu = menu.findItem(R.id.action_notification);
        if (notificationMenu != null) {
            menu.findItem(R.id.action_notification).setVisible(false);
        }
        MenuItem search = menu.findItem(R.id.menu_search);
        if (search != null) {
            menu.findItem(R.id.menu_search).setVisible(false);
        }
        mParentActivity.getSupportActionBar().setTitle("Add a new Lead");
        mParentActivity.setDrawerEnabled(false);
        super.onPrepareOptionsMenu(menu);
    }


}
