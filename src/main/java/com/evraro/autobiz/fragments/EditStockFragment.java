/*
 * Fills a stock-entry form from an existing stock record so the record can be edited and sent
 * again. newInstance hands the record to setStockForEdit, which keeps it in mStockDetials and
 * takes its stock id from it. Each setup* override copies record fields into the base class's form
 * state (option indices, texts, rating and feature maps) and then calls the super method to build
 * the views. A text field holding the literal "null" is shown as "--", and most option lookups
 * that find nothing fall back to the first option. initViews marks edit mode and, when the inputs
 * validate, sends the form together with the StockId through an Uploader.
 */
package com.evraro.autobiz.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.stockdetails.CarDetailsMap;
import com.evraro.autobiz.stockdetails.GetStockDetailsObject;
import com.evraro.autobiz.utils.Resources;
import com.evraro.datafactory.CarModel;
import com.evraro.interfaces.IData;
import com.evraro.localdatautils.LocalDataConstants;
import com.evraro.localdatautils.LocalDBCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class EditStockFragment extends BaseStockFragment {

    /**
     * Id of the stock being edited, taken from the record in setStockForEdit and added as
     * "StockId" to the map sent in initViews; it stays empty until a non-null record is set.
     */
    String stockId = "";
    private GetStockDetailsObject mStockDetials;

    /**
     * Appends each pipe-separated part of raw to items and skips null or blank input. The pipe is
     * escaped because split takes a regex, e.g. "ABS|Airbags" adds "ABS" and "Airbags"; split
     * keeps empty parts in the middle but drops trailing ones.
     */
    private void addPipeDelimited(ArrayList<String> items, String raw) {
        if (raw == null || Resources.isBlankValue(raw)) return;
        Collections.addAll(items, raw.split("\\|"));
    }
    /**
     * Returns a fragment that already holds the record and drop-down values, so the setup methods
     * find mStockDetials set when the base class builds the views.
     */
    public static BaseStockFragment newInstance(GetStockDetailsObject stockDetials, List<IData> dropDownValues) {
        BaseStockFragment fragment = new EditStockFragment();
        ((EditStockFragment) fragment).setStockForEdit(stockDetials, dropDownValues);
        return fragment;
    }

    @Override
    protected void initViews(View rootView) {
        // Set before validation, so the fragment is in edit mode whether or not the upload below
        // starts.
        isEditMode = true;
        if (validateInputs()) {
            CarDetailsMap hashMap = buildCarDetailsMap();
            // Adds the id of the record being edited to the details built from the form.
            hashMap.put("StockId", stockId);
            showProgress(getString(R.string.msg_dialog_please_wait_edit_stock));
            CurrentStockFragment.isSyncRunning = false;
            uploader = new Uploader(false);
            // Passes on the sync-with-CW state read from the record in setupCarDetailsView.
            uploader.setUploadToCw(uploadedToCw);
            uploader.execute(hashMap);
        }
    }

    @Override
    protected void setupTaxAndUsageViews(ViewGroup vgTaxAndUsage, View rootView) {
        // Each lookup maps a record text to its position in a resource array. A miss (-1) falls
        // back to option 0 before toPosition converts it, e.g. an unknown tax text selects the
        // first tax option.
        int index = Resources.indexOfResourceString(
                this.getActivity(), R.array.oneTimeTax,
                mStockDetials.getLifetimeTax());
        oneTimeTaxIndex = toPosition(index == -1 ? 0 : index);

        index = Resources.indexOfResourceString(
                this.getActivity(), R.array.additionalFuel,
                mStockDetials.getAdditionalFuel());
        additionalFuelIndex = toPosition(index == -1 ? 0 : index);

        index = Resources.indexOfResourceString(
                this.getActivity(), R.array.drivingArea,
                mStockDetials.getCarDriven());
        drivenAreaIndex = toPosition(index == -1 ? 0 : index);

        // A null or the literal text "null" marks an absent value and is shown as "--". Only the
        // first space-separated token is kept, e.g. "15 kmpl" becomes "15".
        if (mStockDetials.getFuelEconomy() != null && !mStockDetials.getFuelEconomy().equals("null")) {
            mileageInCity = mStockDetials.getFuelEconomy().split(" ")[0];
        } else {
            mileageInCity = "--";
        }

        // Interior colour, comments and the fields below are compared with "null" directly, so the
        // record must return non-null texts for them.
        if (!mStockDetials.getInteriorColor().equals("null")) {
            interiorColor = mStockDetials.getInteriorColor();
        } else {
            interiorColor = "--";
        }
        // "Yes" selects option 0 and any other text selects option 1, before toPosition converts
        // them.
        accidentalIndex = toPosition((mStockDetials.getAccidental().equals("Yes") ? 0 : 1));
        floodAffectedIndex = toPosition((mStockDetials.getFloodAffected().equals("Yes") ? 0 : 1));

        if (!mStockDetials.getComments().equals("null")) {
            additionalComments = mStockDetials.getComments();
        } else {
            additionalComments = "--";
        }
        super.setupTaxAndUsageViews(vgTaxAndUsage, rootView);
    }

    @Override
    protected void setupCarConditionsView(ViewGroup vgCarCondition, View rootView, GetStockDetailsObject stockDetails) {
        List<String> ratings = Arrays.asList(getResources().getStringArray(R.array.ratingTypes));
        String[] values = new String[11];
        String AC_Condition = mStockDetials.getAC_Condition();
        values[0] = AC_Condition;
        values[1] = mStockDetials.getBatteryCondition();
        values[2] = mStockDetials.getBrakesCondition();
        values[3] = mStockDetials.getCarElectricals();
        values[4] = mStockDetials.getCarEngine();
        values[5] = mStockDetials.getSeatCondition();
        values[6] = mStockDetials.getSunspensions();
        values[7] = mStockDetials.getTyresCondition();
        values[8] = mStockDetials.getInteriorCondition();
        values[9] = mStockDetials.getExteriorCondition();
        values[10] = mStockDetials.getOverAllCondition();
        // Ratings go under the odd keys 1, 3, … 21, one per condition in getConditionNames order.
        // Each value is the rating's position in ratingTypes plus one, so a text not in the list
        // gives 0; e.g. an AC condition equal to ratingTypes[2] stores 3.0 under key 1.
        int i = 1;
        for (String value : values) {
            conditionRatings.put(i, (float) (ratings.indexOf(value) + 1));
            i = i + 2;
        }
        super.setupCarConditionsView(vgCarCondition, rootView, stockDetails);
    }

    @Override
    protected void setupBodyColorView(ViewGroup vgBodyColor, View rootView, int[] colorIds, String[] colorNames) {

        // The colour ids and names passed in are replaced by these four fixed colours; each ARGB
        // value pairs with the name at the same index.
        int[] bodyColors = {0xffFF0000, 0xff0000FF, 0xff888888, 0xff000000};
        String[] bodyColorName = new String[]{"Red", "Blue", "Gray", "Black"};
        // bodyColor is filled from the record in setupCarDetailsView. A name not among the four,
        // including "--", leaves no colour selected (-1).
        int foundIndex = Resources.indexOfString(this.getActivity(), bodyColorName, bodyColor);
        this.bodyColorIndex = foundIndex < 0 ? -1 : foundIndex;
        super.setupBodyColorView(vgBodyColor, rootView, bodyColors, bodyColorName);
    }

    @Override
    protected void setupCertificationSwitches(ViewGroup vgCertification, View rootView, String... strings) {
        // Only the application's certification name is offered, and the strings passed in are
        // ignored.
        String[] arr = new String[]{ApplicationTradingCars.getInstance().getCertName()};
        // Index 1 only when both the application and the record carry a non-empty certification
        // id; otherwise 0.
        if (ApplicationTradingCars.getInstance().getCertId() != null && ApplicationTradingCars.getInstance().getCertId().length() > 0
                && mStockDetials.getCertificationId() != null && mStockDetials.getCertificationId().length() > 0) {
            certificationIndex = 1;
        } else
            certificationIndex = 0;
        super.setupCertificationSwitches(vgCertification, rootView, arr);
    }

    @Override
    public void setStockForEdit(GetStockDetailsObject stockForEdit, List<IData> dropDownValues) {
        // Super runs first with the same arguments. A null record leaves the previous record and
        // stock id in place.
        super.setStockForEdit(stockForEdit, dropDownValues);
        if (stockForEdit != null) {
            this.mStockDetials = stockForEdit;
            stockId = mStockDetials.getStockId();
            isUpdateLabel = true;
        }
    }

    @Override
    protected void setupCarDetailsView(ViewGroup vgCarDetails, View rootView) {
        // Condition ratings and selected features are filled before the base class builds this
        // view.
        createCarDetails();
        loadTypeface();

        try {
            modelYearText = mStockDetials.getModelYear();
            // Expects "MMM-yyyy" in the device locale, e.g. "Jan-2015". The text is then
            // reformatted with LocalDataConstants.dateTimeFormat. On any failure both the text and the date are
            // null.
            manufacturingDate = new SimpleDateFormat("MMM-yyyy", getResources().getConfiguration().locale).parse(mStockDetials.getModelYear());
            modelYearText = LocalDataConstants.dateTimeFormat.format(manufacturingDate);
        } catch (Exception e) {
            modelYearText = null;
            manufacturingDate = null;
        }
        selectedCarId = mStockDetials.getCarName();
        // The car model combines the car name with the record's make, model and version ids.
        carModel=new CarModel(selectedCarId,mStockDetials.getMakeId(),mStockDetials.getModelId(),mStockDetials.getVersionId());

        try{
        // Expects "dd-MMM-yyyy" in the device locale, e.g. "05-Mar-2020". Unlike the model year,
        // the text is kept as it came; any failure leaves both the text and the date null.
        insuranceExpiryText = mStockDetials.getInsuranceExpiry();
        insuranceExpiryDate = new SimpleDateFormat("dd-MMM-yyyy", getResources().getConfiguration().locale).
                parse(mStockDetials.getInsuranceExpiry());
        }catch (Exception e){
            insuranceExpiryText = null;
            insuranceExpiryDate = null;
        }

        if (!mStockDetials.getAskingPrice().equals("null")) {
            askingPrice = mStockDetials.getAskingPrice();
        } else {
            askingPrice = "--";
        }

        String owners = mStockDetials.getOwner();
        String valueToBeSet;
        // Numeric owner counts 0 to 5 become words, e.g. "2" becomes "Second", before the lookup
        // in numOwners. Larger numbers keep their digits. Non-numeric or null text makes parseInt
        // throw NumberFormatException, which is logged and leaves the text unchanged.
        try {
            valueToBeSet = owners;
            int number = Integer.parseInt(owners);
            if (number > -1) {
                switch (number) {
                    case 0:
                        valueToBeSet = "Unregistered";
                        break;
                    case 1:
                        valueToBeSet = "First";
                        break;
                    case 2:
                        valueToBeSet = "Second";
                        break;
                    case 3:
                        valueToBeSet = "Third";
                        break;
                    case 4:
                        valueToBeSet = "Fourth";
                        break;
                    case 5:
                        valueToBeSet = "More";
                        break;
                }
                owners = valueToBeSet;
            }
        } catch (Exception e) {
            Log.e("FragmentOverview", "Exception while parsing");
        }


        int index = Resources.indexOfResourceString(
                this.getActivity(), R.array.numOwners,
                owners);
        // Unlike the other lookups, a miss is stored as -1, with no fallback and no toPosition.
        ownerIndex = index;

        if (!mStockDetials.getExteriorColor().equals("null")) {
            bodyColor = mStockDetials.getExteriorColor();
        } else {
            bodyColor = "--";
        }

        if (!mStockDetials.getKms().equals("null")) {
            kilometers = mStockDetials.getKms();
        } else {
            kilometers = "--";
        }

        if (!mStockDetials.getRegistration().equals("null")) {
            registeredAt = mStockDetials.getRegistration();
        } else {
            registeredAt = "--";
        }

        if (!mStockDetials.getRegNo().equals("null")) {
            registrationNo = mStockDetials.getRegNo();
        } else {
            registrationNo = "--";
        }

        index = Resources.indexOfResourceString(this.getActivity(), R.array.insuranceType, mStockDetials.getInsurance());
        insuranceIndex = toPosition(index == -1 ? 0 : index);

        parkSaleIndex = toPosition((mStockDetials.getIsParkNSale().equals("Yes") ? 0 : 1));
        // Boolean.valueOf gives true only for "true" in any letter case; any other text, including
        // null, gives false.
        uploadedToCw = Boolean.valueOf(mStockDetials.getIsSncWithCw());

        super.setupCarDetailsView(vgCarDetails, rootView);
    }

    @Override
    protected void setupCarFeaturesView(ViewGroup vgCarFeatures, View rootView) {
        // The flag is held true while carFeatures is refilled and is cleared before the super
        // method builds the views.
        carFeaturesInitialized = true;
        ArrayList<String> nameTypesArrayList = new ArrayList<>();
        // Safety, comfort and other feature texts from the record are merged into one list of
        // selected names.
        addPipeDelimited(nameTypesArrayList, mStockDetials.getFeaturesSafetySecurity());
        addPipeDelimited(nameTypesArrayList, mStockDetials.getFeaturesComfort());
        addPipeDelimited(nameTypesArrayList, mStockDetials.getFeaturesOthers());

        {
            String []s =getFeatureNames();
            // Each selected feature is stored with its position in the combined name list, e.g.
            // with five safety features the second comfort feature is stored with 6. Record names
            // missing from the resource arrays are dropped.
            for (int i = 0; i <  s.length; i++) {
                if(nameTypesArrayList.contains(s[i]))
                {
                    carFeatures.put(s[i],i);
                }
            }
            carFeaturesInitialized = false;
        }
        super.setupCarFeaturesView(vgCarFeatures, rootView);
    }

    @Override
    protected void setupCustomerBenefitsView(ViewGroup vgCustomerBenefits, View rootView) {
        customerBenefitsInitialized = true;
        // Starts empty, so a null or empty benefit text selects nothing.
        String[] data = new String[0];
        String fullText = mStockDetials.getCustomerBenefits();

        if (fullText != null && fullText.length() > 0) {
            data = fullText.split("\\|");
        }

        ArrayList<String> nameTypesArrayList = new ArrayList<>();
        String[] customerBenefitNames = getCustomerBenefitNames();
        // getCustomerBenefitNames gives null while no benefits are cached
        for (int i = 0; customerBenefitNames != null && i < customerBenefitNames.length; i++) {
            nameTypesArrayList.add(customerBenefitNames[i]);
        }

        // Known benefits are stored with their position in the record's text, not in the name
        // list, e.g. "A|B" where only "B" is cached stores B with "1".
        for (int i = 0; i < data.length; i++) {
            if(nameTypesArrayList.contains(data[i]))
            {
                customerBenefits.put(data[i],String.valueOf(i));
            }
        }
        customerBenefitsInitialized = false;
        super.setupCustomerBenefitsView(vgCustomerBenefits, rootView);
    }

    @Override
    protected String[] getConditionNames() {
        // Same order as the values arrays in setupCarConditionsView and createCarDetails, so
        // condition n pairs with rating key 2n-1.
        return new String[]{"AirConditioning","BatteryCondition","BrakesCondition","CarElectricals","CarEngine","SeatCondition","Suspensions","TyresCondition","InteriorCondition","ExteriorCondition","OverAllCondition"};
    }

    @Override
    protected String[] getFeatureNames() {
        String[] safetyFeatures = getResources().getStringArray(R.array.safetyAndSecurityFeatures);
        String[] comfortFeatures = getResources().getStringArray(R.array.comfortFeatures);
        String[] otherFeatures = getResources().getStringArray(R.array.otherFeatures);

        // Sized for all three arrays. The order safety, comfort, other sets the indices stored in
        // carFeatures.
        String[] combine = new String[safetyFeatures.length + comfortFeatures.length + otherFeatures.length];

        int i = 0;
        for (String safetyFeature : safetyFeatures) {
            combine[i] = safetyFeature;
            i++;
        }

        for (String comfortFeature : comfortFeatures) {
            combine[i] = comfortFeature;
            i++;
        }

        for (String comfortFeature : otherFeatures) {
            combine[i] = comfortFeature;
            i++;
        }
        return  combine;
    }

    @Override
    protected String[] getCustomerBenefitNames() {
        // Keys come out in the map's insertion order. A null map from the cache gives null, which
        // callers must check.
        LinkedHashMap<String, String> nameTypes = LocalDBCache.getMakeModelVersionCache().loadOptions(getActivity());

        if (nameTypes == null) {
            return null;
        }
        return nameTypes.keySet().toArray(new String[nameTypes.size()]);
    }

    /**
     * Fills conditionRatings the same way as setupCarConditionsView, but does nothing when no
     * record is set.
     */
    protected void createCarDetails() {

        Log.v("", "");
        List<String> ratings = Arrays.asList(getResources().getStringArray(R.array.ratingTypes));

        if (mStockDetials != null) {
            String[] values = new String[11];
            String AC_Condition = mStockDetials.getAC_Condition();
            values[0] = AC_Condition;
            values[1] = mStockDetials.getBatteryCondition();
            values[2] = mStockDetials.getBrakesCondition();
            values[3] = mStockDetials.getCarElectricals();
            values[4] = mStockDetials.getCarEngine();
            values[5] = mStockDetials.getSeatCondition();
            values[6] = mStockDetials.getSunspensions();
            values[7] = mStockDetials.getTyresCondition();
            values[8] = mStockDetials.getInteriorCondition();
            values[9] = mStockDetials.getExteriorCondition();
            values[10] = mStockDetials.getOverAllCondition();
            int i = 1;
            for (String value : values) {
                conditionRatings.put(i, (float) (ratings.indexOf(value) + 1));
                i = i + 2;
            }
        }
    }

    /**
     * Refills carFeatures from the record exactly as setupCarFeaturesView does, so the selection
     * already exists when the car-details view is built. A record must be set, or the first getter
     * call throws.
     */
    protected void loadTypeface() {
        carFeaturesInitialized = true;
        ArrayList<String> nameTypesArrayList = new ArrayList<>();
        addPipeDelimited(nameTypesArrayList, mStockDetials.getFeaturesSafetySecurity());
        addPipeDelimited(nameTypesArrayList, mStockDetials.getFeaturesComfort());
        addPipeDelimited(nameTypesArrayList, mStockDetials.getFeaturesOthers());

        {
            String []s =getFeatureNames();
            for (int i = 0; i <  s.length; i++) {
                if(nameTypesArrayList.contains(s[i]))
                {
                    carFeatures.put(s[i],i);
                }
            }
            carFeaturesInitialized = false;
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState){
        // Sets the one-time tax index before the base class inflates the views. A missing record
        // or tax text leaves the index unchanged, because the null-pointer case is caught.
        try {
            if(mStockDetials.getLifetimeTax()!=null){
                int index = Resources.indexOfResourceString(this.getActivity(), R.array.oneTimeTax, mStockDetials.getLifetimeTax());
                oneTimeTaxIndex = toPosition(index == -1 ? 0 : index);
            }
        }
        catch (NullPointerException e){}
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
