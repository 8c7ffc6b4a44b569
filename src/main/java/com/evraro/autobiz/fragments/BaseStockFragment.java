/*
 * Drives an add/edit stock form whose sections are the single children of an always-expanded
 * floating-group expandable list, with the customer benefits section present only when the
 * application allows benefits. Setup methods build each section and wire listeners that copy every
 * choice into fields of the fragment: radio child positions, strings, rating and checkbox maps,
 * dates and the selected car. Restore methods push those fields back into a recycled row, so the
 * fields, not the views, hold the form's state. submitStock validates the fields, builds the
 * request map and runs an Uploader that saves the stock locally, then chains a second Uploader
 * that stores photo rows under the returned stock id.
 */
package com.evraro.autobiz.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.gridlayout.widget.GridLayout;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.stockdetails.CarDetails;
import com.evraro.autobiz.stockdetails.CarDetailsMap;
import com.evraro.autobiz.stockdetails.CarOtherInfo;
import com.evraro.autobiz.stockdetails.GetStockDetailsObject;
import com.evraro.autobiz.stockdetails.GetStockPhotosRow;
import com.evraro.autobiz.utils.Directory;
import com.evraro.autobiz.utils.GridRadioGroup;
import com.evraro.autobiz.utils.OnVehicleSearchFieldTextWatcher;
import com.evraro.autobiz.utils.Resources;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.datafactory.AnalyticsFactory;
import com.evraro.datafactory.CarModel;
import com.evraro.interfaces.CarModellistener;
import com.evraro.interfaces.IData;
import com.evraro.interfaces.ILocalDataCache;
import com.evraro.localdatautils.LocalDataConstants;
import com.evraro.localdatautils.LocalDBCache;
import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Subclasses supply the abstract hooks. initViews receives the clicked add-stock button, and
 * getConditionNames, getFeatureNames and getCustomerBenefitNames supply the labels that the
 * condition, feature and benefit sections are built from. The implemented listener interfaces let
 * the date-picker fragments, the car picker and the car-model loader report their results back
 * into this fragment's fields.
 */
public abstract class BaseStockFragment extends AutoBizFragment implements
        View.OnClickListener, BuyingPreferenceMakeYearFragment.OnBuyingPrefDateSetListener,
        OnVehicleSearchFieldTextWatcher.OnCarSearchItemSelectedListener,
        CarModellistener {

    /**
     * Holds the same text as the literal bundle key under which onSaveInstanceState stores the
     * photo list and onViewStateRestored reads it back.
     */
    private static final String IMAGE_LIST = "imagelist";
    /**
     * Read from the arguments in onCreate under the class's simple name, the same key
     * setStockForEdit writes, and handed to setupCarConditionsView whenever the conditions row is
     * built.
     */
    public GetStockDetailsObject stockDetails;
    public static final String LOG_TAG = BaseStockFragment.class.getSimpleName();
    boolean isBackPressedConfirmed;
    Button addStockButton;
    TextView carConditionNameView;
    RatingBar carConditionRatingBar;
    GridLayout carConditionsGrid;
    /**
     * Shared with the rest of the app through the application cache key "car.object".
     * restoreCarDetails and createCarDetails decide which instance is live in onCreate, and the
     * add* helpers copy the built values into it while the request map is assembled.
     */
    protected CarDetails carDetails;
    protected BuyingPreferenceMakeYearFragment manufacturingYearFragment;
    protected boolean bodyColorFocused;
    protected BuyingPreferenceMakeYearFragment insuranceExpiryFragment;
    /**
     * Set only by onCarModelsLoaded. buildCarDetailsMap reads its version id and auto-suggest
     * name, so the car models must have loaded for the selected car before a stock can be
     * submitted.
     */
    protected CarModel carModel;
    /**
     * Zero means no certification switch is on; otherwise it is the on switch's child position in
     * container_switch plus one, so the first switch gives 1 and the third gives 3.
     */
    protected int certificationIndex;
    private String mAddStockResult;
    private BaseAdapter mBaseAdapter;
    private FloatingGroupExpandableListView mListView;
    private ActivityDashboardDrawer mParentDashboardActivity;
    private View mRootView;
    private WrapperExpandableListAdapter mWrapperAdapter;
    protected CarSelectBaseStockFragment carSelectFragment;
    private RatingBar.OnRatingBarChangeListener onRatingBarChangeListener;
    private final int REQUEST_CODE_MANUFACTURING_YR = 1110;
    private final int REQUEST_CODE_INSURANCE_EXPIRY = 1211;
    private CompoundButton.OnCheckedChangeListener onAdditionalFeatureCheckedChangeListener;
    private CompoundButton.OnCheckedChangeListener onCustomerBenefitsCheckedChangeListener;
    /**
     * Maps a rating bar's child position in the conditions grid to its star rating. Bars sit at
     * odd positions (1, 3, 5 and so on) after their name labels, and addConditionRatings halves
     * the key to find the condition name. Only ratings the user changed are stored here.
     */
    protected HashMap<Integer, Float> conditionRatings = new HashMap<>();
    /**
     * Scratch copy used by getChildView when the conditions row is recycled or rebuilt. It is only
     * ever added to, never cleared, so it keeps the last rating seen for each grid position.
     */
    protected HashMap<Integer, Float> conditionRatingsBackup = new HashMap<>();
    /**
     * Maps each benefit label to its checkbox child position, stored as a string; presence of a
     * label stands for a ticked box, and addCustomerBenefits turns the stored positions into the
     * request value.
     */
    protected HashMap<String, String> customerBenefits = new HashMap<>();
    /**
     * True until the first setupCustomerBenefitsView call seeds the map with every label, so the
     * section first appears with all boxes ticked; later rebuilds keep whatever the user left.
     */
    protected boolean customerBenefitsInitialized = true;
    /**
     * Maps each feature label to its checkbox child position; as with the benefits, presence means
     * ticked, and the first setupCarFeaturesView call seeds every label.
     */
    protected HashMap<String, Integer> carFeatures = new HashMap<>();
    protected boolean carFeaturesInitialized = true;
    /**
     * Each of these index fields holds the checked button's child position in its radio group, or
     * -1 while the question is unanswered. toIndex halves the position before it indexes a string
     * array or sets a flag, so position 4 gives entry 2.
     */
    protected int oneTimeTaxIndex = -1;
    protected int ownerIndex = -1;
    protected int bodyColorIndex = -1;
    protected int insuranceIndex = -1;
    protected int parkSaleIndex = -1;
    protected int additionalFuelIndex = -1;
    protected int drivenAreaIndex = -1;
    protected int accidentalIndex = -1;
    protected int floodAffectedIndex = -1;
    protected int underWarrantyIndex = -1;
    protected int extendedWarrantyIndex = -1;
    protected int serviceRecordIndex = -1;
    protected int roadsideAssistanceIndex = -1;
    private Typeface tf_regular;
    /**
     * Mirrors of the form's text fields, updated on every keystroke by TextWatcherAdapter
     * subclasses and written back into the fields when a row is rebuilt. An empty string means
     * nothing has been entered.
     */
    protected String bodyColor = "";
    protected String askingPrice = "";
    protected String kilometers = "";
    protected String registeredAt = "";
    protected String registrationNo = "";
    protected String carDetailComments = "";
    protected String mileageInCity = "";
    protected String interiorColor = "";
    protected String purchaseCost = "";
    protected String refurbishmentCost = "";
    protected String majorModifications = "";
    protected String additionalComments = "";
    /**
     * Set by onDateSelected from the manufacturing date; validateInputs rejects a blank value and
     * buildCarDetailsMap sends it as ModelYear.
     */
    protected String modelYearText = "";
    /**
     * Day, abbreviated month and year text from onDateSelected, sent as InsuranceExpiry and stored
     * on carDetails' other-info object.
     */
    protected String insuranceExpiryText = "";
    /**
     * Car id from onCarSelected. It is the key looked up in the loaded model map and is passed to
     * a re-added car picker as mSelectedCar so the picker can show the earlier choice.
     */
    protected String selectedCarId = "";
    /**
     * When true, onCreateView relabels the add-stock button to "Update Stock".
     */
    Boolean isUpdateLabel = false;

    /**
     * One dialog reused by submitStock, showProgress and the photo-upload stage; onPostExecute and
     * onDestroy dismiss it.
     */
    protected ProgressDialog progressDialog;
    /**
     * Set by setStockForEdit. It switches the progress and result messages, the analytics event,
     * and whether onPostExecute finishes the activity or opens the current-stock list.
     */
    protected boolean isEditMode = false;
    /**
     * Photo items shared with the photo gallery child fragment. onCreate replaces the list with
     * the one from the arguments, and the bundle save and restore keep it across recreation;
     * uploadPhotos reads flag properties such as isMod, isDel and fotoID from each item.
     */
    protected List<IData> photos = new ArrayList<>();
    /**
     * The task currently running. The stock stage replaces it with the photo stage, and onDestroy
     * cancels whichever one is current.
     */
    protected Uploader uploader;

    /**
     * Dates picked in the child date fragments; they are passed back to those fragments whenever
     * the car details row is built, so the pickers reopen on the last choice.
     */
    protected Date manufacturingDate;
    protected Date insuranceExpiryDate;
    protected EditText askingPriceField;
    protected EditText bodyColorField;
    protected EditText kilometersField;
    protected EditText registeredAtField;
    protected EditText registrationNoField;
    protected EditText carDetailCommentsField;
    protected EditText mileageInCityField;
    protected EditText interiorColorField;
    protected EditText purchaseCostField;
    protected EditText refurbishmentCostField;
    protected EditText majorModificationsField;
    protected EditText additionalCommentsField;
    protected SwitchCompat uploadedToCwSwitch;
    /**
     * Mirrors the uploaded-to switch; submitStock hands it to the Uploader, which sends it as the
     * "UploadCW" string.
     */
    protected boolean uploadedToCw;

    protected BaseStockFragment() {
    }

    /**
     * Joins, in the order of ref, each label that is a key of the map, separated by "|". Example:
     * ref {"A", "B", "C"} with keys A and C gives "A|C". The map's own order does not matter, and
     * a map with none of the labels gives "".
     */
    private String joinSelectedKeys(HashMap<String, Integer> carFeatures, String[] ref) {
        String result = "";
        boolean isFirst = true;
        StringBuilder concatenator = new StringBuilder();
        for (int i = 0; i < ref.length; ++i) {
            if (carFeatures.containsKey(ref[i])) {
                if (isFirst) {
                    concatenator.append(ref[i]);
                    isFirst = false;
                } else {
                    concatenator.append("|" + ref[i]);
                }
            }
        }
        result = concatenator.toString();
        return result;
    }

    /**
     * Reapplies saved ratings to a recycled conditions grid. Each key is used directly as a child
     * position, so the keys must be positions of rating bars, not of name labels.
     */
    private void restoreConditionRatings(View view, HashMap<Integer, Float> conditionRatings) {
        carConditionsGrid = (GridLayout) view.findViewById(R.id.rg_car_conditions);
        carConditionRatingBar = (RatingBar) carConditionsGrid.findViewById(R.id.rate_bar_car_conditions);
        if (conditionRatings != null) {
            for (Map.Entry<Integer, Float> ratingEntry : conditionRatings.entrySet()) {
                carConditionRatingBar = (RatingBar) carConditionsGrid.getChildAt(ratingEntry.getKey());
                // The listener is detached while the rating is set so restoring does not run the
                // change callback, then reattached so later user changes are recorded.
                carConditionRatingBar.setOnRatingBarChangeListener(null);
                carConditionRatingBar.setRating(ratingEntry.getValue());
                carConditionRatingBar.setOnRatingBarChangeListener(onRatingBarChangeListener);
            }
        }
    }

    private void bindCarDetailsView(View view) {
    }

    /**
     * Sends the ticked benefits as a comma list of one-based positions and stores the whole map on
     * carDetails. The list follows the map's iteration order, not the checkbox order.
     */
    private void addCustomerBenefits(CarDetailsMap data) {
        if (customerBenefits != null) {
            String key = "";
            if (customerBenefits != null) {
                for (String value : customerBenefits.values()) {
                    key += "," + (Integer.parseInt(value) + 1);
                }
            }
            // Example: stored positions "0" and "2" build ",1,3", and the leading comma is cut to
            // give "1,3". With nothing ticked the key stays "" and is sent as it is.
            data.put("CustomerBenefits", key.length() > 1 ? key.substring(1) : key);
        }

        // Runs whether or not anything was sent, so carDetails always receives the current benefit
        // map reference.
        carDetails.setValueAdditionMap(customerBenefits);
    }

    /**
     * Pushes the saved answers back into a recycled additional-information row. Text is refilled
     * through the field members, which setupTaxAndUsageViews assigned when a row of this section
     * was last built.
     */
    private void restoreRadioSelections(View view) {
        RadioGroup oneTimeTax = (RadioGroup) view.findViewById(R.id.rg_one_time_tax);
        // A saved position re-checks its button; -1 clears the group, and the group's listener
        // then records -1 again.
        if (oneTimeTaxIndex != -1) {
            oneTimeTax = (RadioGroup) view.findViewById(R.id.rg_one_time_tax);
            ((RadioButton) oneTimeTax.getChildAt(oneTimeTaxIndex)).setChecked(true);
        } else {
            oneTimeTax.clearCheck();
        }

        RadioGroup additionalFuel = (RadioGroup) view.findViewById(R.id.rg_additional_fuel);
        if (additionalFuelIndex != -1) {
            additionalFuel = (RadioGroup) view.findViewById(R.id.rg_additional_fuel);
            ((RadioButton) additionalFuel.getChildAt(additionalFuelIndex)).setChecked(true);
        } else {
            additionalFuel.clearCheck();
        }

        RadioGroup carDrivenArea = (RadioGroup) view.findViewById(R.id.rg_driven_area);
        if (drivenAreaIndex != -1) {
            carDrivenArea = (RadioGroup) view.findViewById(R.id.rg_driven_area);
            ((RadioButton) carDrivenArea.getChildAt(drivenAreaIndex)).setChecked(true);
        } else {
            carDrivenArea.clearCheck();
        }
        // Text is written back only when the mirror is non-empty, so an empty mirror leaves
        // whatever the field already shows.
        if (!TextUtils.isEmpty(mileageInCity)) {
            mileageInCityField.setText(mileageInCity);
        }
        if (!TextUtils.isEmpty(interiorColor)) {
            interiorColorField.setText(interiorColor);
        }
        if (!TextUtils.isEmpty(purchaseCost)) {
            purchaseCostField.setText(purchaseCost);
        }
        if (!TextUtils.isEmpty(refurbishmentCost)) {
            refurbishmentCostField.setText(refurbishmentCost);
        }

        RadioGroup carAccidental = (RadioGroup) view.findViewById(R.id.rg_car_accidental);
        if (accidentalIndex != -1) {
            carAccidental = (RadioGroup) view.findViewById(R.id.rg_car_accidental);
            ((RadioButton) carAccidental.getChildAt(accidentalIndex)).setChecked(true);
        } else {
            carAccidental.clearCheck();
        }

        RadioGroup floodAffected = (RadioGroup) view.findViewById(R.id.rg_flood_affected);
        if (floodAffectedIndex != -1) {
            floodAffected = (RadioGroup) view.findViewById(R.id.rg_flood_affected);
            ((RadioButton) floodAffected.getChildAt(floodAffectedIndex)).setChecked(true);
        } else {
            floodAffected.clearCheck();
        }

        RadioGroup underWarranty = (RadioGroup) view.findViewById(R.id.rg_under_warranty);
        if (underWarrantyIndex != -1) {
            underWarranty = (RadioGroup) view.findViewById(R.id.rg_under_warranty);
            ((RadioButton) underWarranty.getChildAt(underWarrantyIndex)).setChecked(true);
        } else {
            underWarranty.clearCheck();
        }

        RadioGroup extendedWarranty = (RadioGroup) view.findViewById(R.id.rg_extended_warranty);
        if (extendedWarrantyIndex != -1) {
            extendedWarranty = (RadioGroup) view.findViewById(R.id.rg_extended_warranty);
            ((RadioButton) extendedWarranty.getChildAt(extendedWarrantyIndex)).setChecked(true);
        } else {
            extendedWarranty.clearCheck();
        }

        RadioGroup serviceRecord = (RadioGroup) view.findViewById(R.id.rg_service_record);
        if (serviceRecordIndex != -1) {
            serviceRecord = (RadioGroup) view.findViewById(R.id.rg_service_record);
            ((RadioButton) serviceRecord.getChildAt(serviceRecordIndex)).setChecked(true);
        } else {
            serviceRecord.clearCheck();
        }

        RadioGroup roadsideAssistance = (RadioGroup) view.findViewById(R.id.rg_roadside_assistance);
        if (roadsideAssistanceIndex != -1) {
            roadsideAssistance = (RadioGroup) view.findViewById(R.id.rg_roadside_assistance);
            ((RadioButton) roadsideAssistance.getChildAt(roadsideAssistanceIndex)).setChecked(true);
        } else {
            roadsideAssistance.clearCheck();
        }

        if (!TextUtils.isEmpty(majorModifications)) {
            majorModificationsField.setText(majorModifications);
        }
        if (!TextUtils.isEmpty(additionalComments)) {
            additionalCommentsField.setText(additionalComments);
        }
    }

    /**
     * Sends each user-rated condition under its condition name with a rating label from the
     * ratingTypes array, then hands the raw ratings and a position-to-name map to carDetails'
     * condition object.
     */
    private void addConditionRatings(CarDetailsMap data) {
        if (conditionRatings != null) {
            String[] ref = getConditionNames();
            String[] ratings = getResources().getStringArray(R.array.ratingTypes);
            Iterator<Map.Entry<Integer, Float>> conditionRatingsEntrySet = conditionRatings.entrySet().iterator();
            while (conditionRatingsEntrySet != null && conditionRatingsEntrySet.hasNext()) {
                Map.Entry<Integer, Float> entry = conditionRatingsEntrySet.next();
                // Ratings of 0 are skipped. Example: key 3 with rating 3.6 gives condition name
                // ref[1] (3 halved) and label ratings[3], because Math.round(3.6) is 4 and labels
                // are indexed from one star.
                if (entry != null && entry.getKey() != null && entry.getValue() > 0) {
                    data.put(ref[toIndex(entry.getKey())], ratings[Math.round(entry.getValue()) - 1]);
                }
            }
            carDetails.getCondition().setRatingMap(conditionRatings);

            // keyMap is keyed by condition number 0 to n-1, while the rating map handed over just
            // above stays keyed by grid position.
            String[] conditionNames = getConditionNames();
            HashMap<Integer, String> keyMap = new HashMap<>();
            carDetails.getCondition().setKeyMap(keyMap);
            for (int i = 0; i < conditionNames.length; ++i) {
                keyMap.put(i, conditionNames[i]);
            }
        }
    }

    // Two child positions map to one item index.
    private int toIndex(int position) {
        // Integer division truncates toward zero, so position 5 gives 2 and the unanswered -1
        // gives 0, not -1.
        return position / 2;
    }

    /**
     * Reapplies the certification choice to a recycled row: a non-zero index checks switch index
     * minus one, and zero unchecks every switch. Checking through setChecked runs the switches'
     * own listener, which keeps at most one switch on.
     */
    private void restoreCertificationSwitches(View view) {
        ViewGroup vg = (LinearLayout) view.findViewById(R.id.container_switch);
        if (certificationIndex != 0) {
            SwitchCompat sw = (SwitchCompat) vg.getChildAt(certificationIndex - 1);
            sw.setChecked(true);
        } else {
            for (int i = 0; i < vg.getChildCount(); ++i) {
                SwitchCompat sw = (SwitchCompat) vg.getChildAt(i);
                sw.setChecked(false);
            }
        }
    }

    /**
     * Sends the ticked features split into three categories by the label arrays in resources; each
     * category value is built by joinSelectedKeys, so a category with no ticked label is sent as
     * "".
     */
    private void addFeatures(CarDetailsMap data) {
        if (carFeatures != null) {
            String[] ref = getResources().getStringArray(R.array.safetyAndSecurityFeatures);
            data.put("FeaturesSafetySecurity", joinSelectedKeys(carFeatures, ref));
            ref = getResources().getStringArray(R.array.comfortFeatures);
            data.put("FeaturesComfort", joinSelectedKeys(carFeatures, ref));
            ref = getResources().getStringArray(R.array.otherFeatures);
            data.put("FeaturesOthers", joinSelectedKeys(carFeatures, ref));
        }
        // carDetails receives the whole feature map, including labels that appear in none of the
        // three arrays and so were sent in no category.
        carDetails.getFeatures().set(carFeatures);
    }

    /**
     * Pushes the saved car-details answers back into a recycled car details row: body colour
     * swatch, price, body colour text, kilometres, registration, owner, insurance, park-and-sale,
     * comments and the uploaded-to switch.
     */
    private void restoreColorAndOwnerViews(View view) {
        GridRadioGroup bodyColors = (GridRadioGroup) view.findViewById(R.id.rg_body_color);
        if (bodyColorIndex != -1) {
            bodyColors = (GridRadioGroup) view.findViewById(R.id.rg_body_color);
            ((RadioButton) bodyColors.getChildAt(bodyColorIndex)).setChecked(true);
        } else {
            bodyColors.clearCheck();
        }

        if (!TextUtils.isEmpty(askingPrice)) {
            askingPriceField.setText(askingPrice);
        }

        if (!TextUtils.isEmpty(bodyColor)) {
            bodyColorField.setText(bodyColor);
        }

        if (!TextUtils.isEmpty(kilometers)) {
            kilometersField.setText(kilometers);
        }

        if (!TextUtils.isEmpty(registeredAt)) {
            registeredAtField.setText(registeredAt);
        }

        if (!TextUtils.isEmpty(registrationNo)) {
            registrationNoField.setText(registrationNo);
        }

        GridRadioGroup owner = (GridRadioGroup) view.findViewById(R.id.rg_owner);
        if (ownerIndex != -1) {
            owner = (GridRadioGroup) view.findViewById(R.id.rg_owner);
            ((RadioButton) owner.getChildAt(ownerIndex)).setChecked(true);
        } else {
            owner.clearCheck();
        }

        RadioGroup insurance = (RadioGroup) view.findViewById(R.id.rg_insurance);
        if (insuranceIndex != -1) {
            insurance = (RadioGroup) view.findViewById(R.id.rg_insurance);
            ((RadioButton) insurance.getChildAt(insuranceIndex)).setChecked(true);
        } else {
            insurance.clearCheck();
        }

        RadioGroup parkSale = (RadioGroup) view.findViewById(R.id.rg_park_sale);
        if (parkSaleIndex != -1) {
            parkSale = (RadioGroup) view.findViewById(R.id.rg_park_sale);
            ((RadioButton) parkSale.getChildAt(parkSaleIndex)).setChecked(true);
        } else {
            parkSale.clearCheck();
        }

        if (!TextUtils.isEmpty(carDetailComments)) {
            carDetailCommentsField.setText(carDetailComments);
        }

        // The switch's listener from setupCarDetailsView copies the value straight back into
        // uploadedToCw, which leaves it unchanged.
        uploadedToCwSwitch.setChecked(uploadedToCw);
    }


    /**
     * Copies the insurance, usage and accident answers twice, once into the request map and once
     * into carDetails' CarOtherInfo. Both blocks run only while carFeatures is non-null.
     */
    private void addInsuranceDetails(CarDetailsMap data) {
        boolean flag = carFeatures != null;
        if (flag) {
            data.put("InsuranceExpiry", insuranceExpiryText);

            String[] ref = getResources().getStringArray(R.array.insuranceType);
            // toIndex maps radio child positions to array entries, e.g. child 2 gives ref[1]. An
            // unanswered group (-1) also maps to 0, giving ref[0] here; the flags below test for
            // it and send false.
            data.put("Insurance", ref[toIndex(insuranceIndex)]);

            data.put("InteriorColor", interiorColor);
            data.put("CarMileage", mileageInCity);

            ref = getResources().getStringArray(R.array.additionalFuel);
            data.put("AdditionalFuel", ref[toIndex(additionalFuelIndex)]);

            ref = getResources().getStringArray(R.array.drivingArea);
            data.put("CarDrivenIn", ref[toIndex(drivenAreaIndex)]);
            // These three flags are true only for an answered group whose first pair of positions
            // is checked; -1 is tested separately because toIndex(-1) is 0. Example: parkSaleIndex
            // 0 gives true and 2 gives false.
            data.put("IsParkNSale", parkSaleIndex >= 0 && toIndex(parkSaleIndex) == 0);
            data.put("Accidental", accidentalIndex >= 0 && toIndex(accidentalIndex) == 0);
            data.put("FloodAffected", floodAffectedIndex >= 0 && toIndex(floodAffectedIndex) == 0);
            data.put("Comments", additionalComments);
        }
        if (carFeatures != null) {
            CarOtherInfo otherInfo = carDetails.getOtherInfo();
            otherInfo.setInteriorColor(interiorColor);
            otherInfo.setMileage(mileageInCity);

            String[] ref = getResources().getStringArray(R.array.insuranceType);
            otherInfo.setInsuranceType(ref[toIndex(insuranceIndex)]);

            otherInfo.setExpiryDate(insuranceExpiryText);

            ref = getResources().getStringArray(R.array.additionalFuel);
            otherInfo.setFuelUsage(ref[toIndex(additionalFuelIndex)]);

            ref = getResources().getStringArray(R.array.drivingArea);
            otherInfo.setDrivenArea(ref[toIndex(drivenAreaIndex)]);

            otherInfo.setParkAndSale(toIndex(parkSaleIndex) == 0);
            otherInfo.setIsAccidental(toIndex(accidentalIndex) == 0);
            otherInfo.setIsFloodAffected(toIndex(floodAffectedIndex) == 0);
            otherInfo.setAdditionaInfo(additionalComments);
        }
    }

    /**
     * Ticks the checkbox at every stored feature position in a recycled row. Boxes whose labels
     * are absent are left as the recycled view had them.
     */
    private void restoreCarFeatures(View view) {
        LinearLayout container = (LinearLayout) view.findViewById(R.id.container_car_features);
        for (Integer index : carFeatures.values()) {
            CheckBox checkBox = (CheckBox) container.getChildAt(index);
            // The listener toggles membership on every change, so it is detached while ticking;
            // otherwise restoring a ticked label would remove it from the map.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(true);
            checkBox.setOnCheckedChangeListener(onAdditionalFeatureCheckedChangeListener);
        }
    }

    /**
     * Same as restoreCarFeatures for the benefits row; the stored positions are strings and are
     * parsed back to child positions before use.
     */
    private void restoreCustomerBenefits(View view) {
        LinearLayout container = (LinearLayout) view.findViewById(R.id.container_customer_benefits);
        for (String index : customerBenefits.values()) {
            CheckBox checkBox = (CheckBox) container.getChildAt(Integer.valueOf(index));
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(true);
            checkBox.setOnCheckedChangeListener(onCustomerBenefitsCheckedChangeListener);
            checkBox.setTypeface(tf_regular);
        }
    }

    private void bindAdditionalFeaturesView(View view) {
    }

    private void bindCertificationView(View view) {
    }

    private void bindCarFeaturesView(View view) {
    }

    private void bindCustomerBenefitsView(View view) {
    }

    /**
     * Puts a fresh CarDetails into the application cache under "car.object", replacing any
     * instance that restoreCarDetails found.
     */
    private void createCarDetails() {
        carDetails = new CarDetails();
        ApplicationTradingCars.getInstance().putCache("car.object", carDetails);
    }

    /**
     * Must run before any section is built, because every setup method applies tf_regular to its
     * labels and inputs.
     */
    private void loadTypeface() {
        tf_regular = Resources.loadTypefaceFromAsset(getContext(), "fonts/OpenSans-Regular.ttf");
    }

    /**
     * The dialog cannot be cancelled by the user; each stage of the upload dismisses it when it
     * finishes.
     */
    private void createProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("");
        progressDialog.setMessage(getString(R.string.msg_dialog_please_wait));
        progressDialog.setCancelable(false);
    }

    /**
     * True if any photo item lacks the "propNoteUploadable" property or carries "isMod". An empty
     * list gives false. The Uploader uses it to decide whether its dialog offers the photo-upload
     * buttons.
     */
    private boolean hasUnuploadedPhotos() {
        for (IData data : photos) {
            if (!data.contain("propNoteUploadable")) {
                return true;
            }
            if (data.contain("isMod")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing when validation fails, since validateInputs has already shown the first error.
     * On success the message depends on edit mode and the stock stage starts with the request map.
     */
    final void submitStock() {
        if (validateInputs()) {
            CarDetailsMap data = buildCarDetailsMap();
            if (isEditMode) {
                progressDialog.setMessage(getString(R.string.msg_dialog_please_wait_edit_stock));
            } else {
                progressDialog.setMessage(getString(R.string.msg_dialog_please_wait_add_stock));
            }
            progressDialog.show();
            // The Uploader constructor builds its result dialog here on the calling thread, so the
            // fragment must be attached; the CW flag is set before execute because doInBackground
            // reads it.
            uploader = new Uploader(false);
            uploader.setUploadToCw(uploadedToCw);
            uploader.execute(data);
        }
    }

    /**
     * Takes the CarDetails kept in the application's persistent cache, or creates and caches a new
     * one when none is stored.
     */
    private void restoreCarDetails() {
        carDetails = (CarDetails) ApplicationTradingCars.getInstance()
                .getPersistCache("car.object");
        if (carDetails == null) {
            carDetails = new CarDetails();
            ApplicationTradingCars.getInstance().putCache("car.object", carDetails);
        }
    }

    /**
     * Receives the view passed to onClick, which is the clicked add-stock button.
     */
    protected abstract void initViews(View rootView);

    /**
     * Builds the additional-information row: one-time tax, fuel, driving area, accident, flood,
     * warranty, service and roadside groups plus the mileage, colour, cost, modification and
     * comment fields. Each group listener records the checked child position, then the saved
     * position is reapplied.
     */
    protected void setupTaxAndUsageViews(ViewGroup container, View view) {
        // Tax: One Time Tax
        RadioGroup oneTimeTax = (RadioGroup) view.findViewById(R.id.rg_one_time_tax);
        RadioButton rbCorporate = (RadioButton) view.findViewById(R.id.rbCorporate);
        ((TextView) view.findViewById(R.id.tvOneTimeTax)).setTypeface(tf_regular);
        rbCorporate.setTypeface(tf_regular);
        oneTimeTax.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                // clearCheck reports checkedId -1; findViewById(-1) returns null and
                // indexOfChild(null) is -1, so clearing a group also resets its index to
                // unanswered.
                oneTimeTaxIndex = group.indexOfChild(radioButton);
            }
        });
        // The listener is attached first, so re-checking the saved button writes the same position
        // back into the field.
        if (oneTimeTaxIndex != -1) {
            ((RadioButton) oneTimeTax.getChildAt(oneTimeTaxIndex)).setChecked(true);
            ((RadioButton) oneTimeTax.getChildAt(oneTimeTaxIndex)).setTypeface(tf_regular);
        }

        // Usage: Additional Fuel
        RadioGroup additionalFuels = (RadioGroup) view.findViewById(R.id.rg_additional_fuel);
        TextView tvAdditionalFuel = (TextView) view.findViewById(R.id.tvAdditionalFuel);
        RadioButton rbNotAvailable = (RadioButton) view.findViewById(R.id.rbNotAvailable);
        RadioButton rbCng = (RadioButton) view.findViewById(R.id.rbCng);
        RadioButton rbLpg = (RadioButton) view.findViewById(R.id.rbLpg);
        rbNotAvailable.setTypeface(tf_regular);
        rbLpg.setTypeface(tf_regular);
        rbCng.setTypeface(tf_regular);
        tvAdditionalFuel.setTypeface(tf_regular);
        additionalFuels.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                additionalFuelIndex = group.indexOfChild(radioButton);
            }
        });
        if (additionalFuelIndex != -1) {
            ((RadioButton) additionalFuels.getChildAt(additionalFuelIndex)).setChecked(true);
            ((RadioButton) additionalFuels.getChildAt(additionalFuelIndex)).setTypeface(tf_regular);
        }

        // Usage: Car driven in
        RadioGroup drivenAreas = (RadioGroup) view.findViewById(R.id.rg_driven_area);
        TextView tvCarIsDriven = (TextView) view.findViewById(R.id.tvCarIsDriven);
        RadioButton rbCity = (RadioButton) view.findViewById(R.id.rbCity);
        RadioButton rbVillage = (RadioButton) view.findViewById(R.id.rbVillage);
        rbCity.setTypeface(tf_regular);
        rbVillage.setTypeface(tf_regular);
        tvCarIsDriven.setTypeface(tf_regular);
        drivenAreas.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                drivenAreaIndex = group.indexOfChild(radioButton);
            }
        });
        if (drivenAreaIndex != -1) {
            ((RadioButton) drivenAreas.getChildAt(drivenAreaIndex)).setChecked(true);
            ((RadioButton) drivenAreas.getChildAt(drivenAreaIndex)).setTypeface(tf_regular);
        }

        TextView tvMileage = (TextView) view.findViewById(R.id.tvMileage);
        tvMileage.setTypeface(tf_regular);
        mileageInCityField = (EditText) view.findViewById(R.id.et_mileage_in_city);
        mileageInCityField.setTypeface(tf_regular);
        // Watchers are added before setText, so restoring a saved string passes through the
        // watcher and leaves the mirror holding the same text.
        mileageInCityField.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mileageInCity = s.toString();
            }
        });
        if (!TextUtils.isEmpty(mileageInCity)) {
            mileageInCityField.setText(mileageInCity);
        }
        TextView tvInteriorColor = (TextView) view.findViewById(R.id.tvInteriorColor);
        tvInteriorColor.setTypeface(tf_regular);
        interiorColorField = (EditText) view.findViewById(R.id.et_interior_color);
        interiorColorField.setTypeface(tf_regular);
        interiorColorField.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                interiorColor = s.toString();
            }
        });
        if (!TextUtils.isEmpty(interiorColor)) {
            interiorColorField.setText(interiorColor);
        }
        TextView tvPurchaseCost = (TextView) view.findViewById(R.id.tvPurchaseCose);
        tvPurchaseCost.setTypeface(tf_regular);
        purchaseCostField = (EditText) view.findViewById(R.id.et_purchase_cost);
        purchaseCostField.setTypeface(tf_regular);
        purchaseCostField.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                purchaseCost = s.toString();
            }
        });
        if (!TextUtils.isEmpty(purchaseCost)) {
            purchaseCostField.setText(purchaseCost);
        }
        TextView tvRefurbishmentCost = (TextView) view.findViewById(R.id.tvRefurbishmentCost);
        tvRefurbishmentCost.setTypeface(tf_regular);
        refurbishmentCostField = (EditText) view.findViewById(R.id.et_refurbishment_cost);
        refurbishmentCostField.setTypeface(tf_regular);
        refurbishmentCostField.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refurbishmentCost = s.toString();
            }
        });
        if (!TextUtils.isEmpty(refurbishmentCost)) {
            refurbishmentCostField.setText(refurbishmentCost);
        }

        // Usage: Has car been accident
        TextView tvCarAccidental = (TextView) view.findViewById(R.id.tvIsCarAccidental);
        RadioButton rbNo = (RadioButton) view.findViewById(R.id.rbNo);
        rbNo.setTypeface(tf_regular);
        tvCarAccidental.setTypeface(tf_regular);
        RadioGroup carAccidental = (RadioGroup) view.findViewById(R.id.rg_car_accidental);
        carAccidental.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                accidentalIndex = group.indexOfChild(radioButton);
            }
        });
        if (accidentalIndex != -1) {
            ((RadioButton) carAccidental.getChildAt(accidentalIndex)).setChecked(true);
            ((RadioButton) carAccidental.getChildAt(accidentalIndex)).setTypeface(tf_regular);
        }
        TextView tvCarFloodEffected = (TextView) view.findViewById(R.id.tvCarFloodEffected);
        RadioButton rbIsCar = (RadioButton) view.findViewById(R.id.rbIsCar);
        rbIsCar.setTypeface(tf_regular);
        tvCarFloodEffected.setTypeface(tf_regular);
        RadioGroup floodAffected = (RadioGroup) view.findViewById(R.id.rg_flood_affected);
        floodAffected.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                floodAffectedIndex = group.indexOfChild(radioButton);
            }
        });
        if (floodAffectedIndex != -1) {
            ((RadioButton) floodAffected.getChildAt(floodAffectedIndex)).setChecked(true);
            ((RadioButton) floodAffected.getChildAt(floodAffectedIndex)).setTypeface(tf_regular);
        }

        // Usage: under warranty
        TextView tvUnderWarrenty = (TextView) view.findViewById(R.id.tvUnderWarrenty);
        tvUnderWarrenty.setTypeface(tf_regular);
        RadioGroup underWarranty = (RadioGroup) view.findViewById(R.id.rg_under_warranty);
        underWarranty.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                underWarrantyIndex = group.indexOfChild(radioButton);
            }
        });
        if (underWarrantyIndex != -1) {
            ((RadioButton) underWarranty.getChildAt(underWarrantyIndex)).setChecked(true);
            ((RadioButton) underWarranty.getChildAt(underWarrantyIndex)).setTypeface(tf_regular);
        }
        TextView tvExternalWarrenty = (TextView) view.findViewById(R.id.tvExternalWarrenty);
        tvExternalWarrenty.setTypeface(tf_regular);
        RadioGroup extendedWarranty = (RadioGroup) view.findViewById(R.id.rg_extended_warranty);
        extendedWarranty.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                extendedWarrantyIndex = group.indexOfChild(radioButton);
            }
        });
        if (extendedWarrantyIndex != -1) {
            ((RadioButton) extendedWarranty.getChildAt(extendedWarrantyIndex)).setChecked(true);
            ((RadioButton) extendedWarranty.getChildAt(extendedWarrantyIndex)).setTypeface(tf_regular);
        }
        TextView tvServiceRecord = (TextView) view.findViewById(R.id.tvServiceRecord);
        tvServiceRecord.setTypeface(tf_regular);
        RadioGroup serviceRecord = (RadioGroup) view.findViewById(R.id.rg_service_record);
        serviceRecord.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                serviceRecordIndex = group.indexOfChild(radioButton);
            }
        });
        if (serviceRecordIndex != -1) {
            ((RadioButton) serviceRecord.getChildAt(serviceRecordIndex)).setChecked(true);
            ((RadioButton) serviceRecord.getChildAt(serviceRecordIndex)).setTypeface(tf_regular);
        }
        TextView tvRoadSideAssistance = (TextView) view.findViewById(R.id.tvRoadSideAssistance);
        tvRoadSideAssistance.setTypeface(tf_regular);
        RadioGroup roadsideAssistance = (RadioGroup) view.findViewById(R.id.rg_roadside_assistance);
        roadsideAssistance.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                roadsideAssistanceIndex = group.indexOfChild(radioButton);
            }
        });
        if (roadsideAssistanceIndex != -1) {
            ((RadioButton) roadsideAssistance.getChildAt(roadsideAssistanceIndex)).setChecked(true);
            ((RadioButton) roadsideAssistance.getChildAt(roadsideAssistanceIndex)).setTypeface(tf_regular);
        }

        majorModificationsField = (EditText) view.findViewById(R.id.et_additional_feature_major_modifications);
        majorModificationsField.setTypeface(tf_regular);
        majorModificationsField.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                majorModifications = s.toString();
            }
        });
        if (!TextUtils.isEmpty(majorModifications)) {
            majorModificationsField.setText(majorModifications);
        }
        TextView tvSpecialNote = (TextView) view.findViewById(R.id.tvSpecialNote);
        tvSpecialNote.setTypeface(tf_regular);
        additionalCommentsField = (EditText) view.findViewById(R.id.et_additional_feature_comments);
        additionalCommentsField.setTypeface(tf_regular);
        additionalCommentsField.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                additionalComments = s.toString();
            }
        });
        if (!TextUtils.isEmpty(additionalComments)) {
            additionalCommentsField.setText(additionalComments);
        }
    }

    /**
     * Builds the conditions grid from getConditionNames: the template label and bar carry the
     * first condition, and each further condition adds a new label and bar pair at the end. The
     * stockDetails argument is not read here.
     */
    protected void setupCarConditionsView(ViewGroup container, View view, GetStockDetailsObject stockDetails) {
        carConditionsGrid = (GridLayout) view.findViewById(R.id.rg_car_conditions);
        carConditionNameView = (TextView) carConditionsGrid.findViewById(R.id.tv_name_car_conditions);
        carConditionNameView.setTypeface(tf_regular);
        carConditionRatingBar = (RatingBar) carConditionsGrid.findViewById(R.id.rate_bar_car_conditions);
        GridLayout.LayoutParams nameParams = (GridLayout.LayoutParams) carConditionNameView.getLayoutParams();
        GridLayout.LayoutParams ratingParams = (GridLayout.LayoutParams) carConditionRatingBar.getLayoutParams();
        String[] ref = getConditionNames();

        // Records only changes made by the user; programmatic setRating calls arrive with fromUser
        // false and are ignored. The key is the bar's position in the grid.
        onRatingBarChangeListener = new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (conditionRatings != null) {
                    if (fromUser) {
                        int indexInGrid = carConditionsGrid.indexOfChild(ratingBar);
                        if (conditionRatings.containsKey(indexInGrid)) {
                            conditionRatings.remove(indexInGrid);
                        }
                        conditionRatings.put(indexInGrid, rating);
                    }
                }
            }
        };

        carConditionNameView.setText(ref[0]);
        carConditionRatingBar.setOnRatingBarChangeListener(onRatingBarChangeListener);

        int childCount = carConditionsGrid.getChildCount();
        if (conditionRatings != null) {
            // The template bar is treated as grid position 1, the slot right after the first name
            // label.
            if (conditionRatings.containsKey(1)) {
                carConditionRatingBar.setRating(conditionRatings.get(1));
            } else {
                // An unrated condition shows 4 stars, but because the listener ignores
                // programmatic changes the 4 is not stored, and addConditionRatings sends nothing
                // for that condition.
                carConditionRatingBar.setRating((float) 4.0);
            }
        }
        // Example with a two-child template: for the second condition the label goes in at
        // position 2, childCount becomes 3, the rating for key 3 is looked up, and the bar goes in
        // at 3, leaving childCount 4.
        for (int i = 1; i < ref.length; ++i) {
            carConditionNameView = (TextView) LayoutInflater.from(getActivity())
                    .inflate(R.layout.layout_base_stock_car_condition_name, null);
            carConditionNameView.setTypeface(tf_regular);
            carConditionRatingBar = (RatingBar) LayoutInflater.from(getActivity())
                    .inflate(R.layout.layout_base_stock_car_condition_rate_bar, null);
            carConditionNameView.setText(ref[i]);
            // Each added view gets its own copy of the template's layout params rather than
            // sharing one object.
            nameParams = new GridLayout.LayoutParams(nameParams);
            carConditionNameView.setLayoutParams(nameParams);
            carConditionsGrid.addView(carConditionNameView, childCount++);
            carConditionRatingBar.setOnRatingBarChangeListener(onRatingBarChangeListener);
            if (conditionRatings != null) {
                if (conditionRatings.containsKey(childCount)) {
                    carConditionRatingBar.setRating(conditionRatings.get(childCount));
                } else {
                    carConditionRatingBar.setRating((float) 4.0);
                }
            }

            ratingParams = new GridLayout.LayoutParams(ratingParams);
            carConditionRatingBar.setLayoutParams(ratingParams);
            carConditionsGrid.addView(carConditionRatingBar, childCount++);
        }
    }

    /**
     * Builds one colour swatch per entry of colorRef, reusing the template button for the first
     * colour, and tints both the unchecked and checked drawables of each. textRef must run
     * parallel to colorRef, since a click reads textRef at the clicked swatch's child position.
     */
    protected void setupBodyColorView(ViewGroup container, View view, int[] colorRef, final String[] textRef) {
        final GridRadioGroup bodyColors = (GridRadioGroup) view.findViewById(R.id.rg_body_color);
        RadioButton rbBodyColor = (RadioButton) bodyColors.findViewById(R.id.rb_body_color);
        TextView tvBodyColor = (TextView) view.findViewById(R.id.tv_BodyColor);
        tvBodyColor.setTypeface(tf_regular);
        rbBodyColor.setTypeface(tf_regular);
        GridRadioGroup.LayoutParams rbBodyColorParams = (GridRadioGroup.LayoutParams) rbBodyColor.getLayoutParams();

        View.OnClickListener rbOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RadioButton rb = (RadioButton) view;
                rb.setChecked(true);
                bodyColorIndex = bodyColors.indexOfChild(rb);
                bodyColor = textRef[bodyColorIndex];
                // Clearing the focus flag before setText makes the body colour watcher ignore this
                // programmatic text, so the swatch just checked is not cleared again.
                bodyColorFocused = false;
                bodyColorField.setText(bodyColor);
            }
        };
        if (colorRef != null && colorRef.length != 0) {
            StateListDrawable stateListDrawable = (StateListDrawable) rbBodyColor.getBackground();

            // getCurrent returns the drawable for the button's present state, which is unchecked
            // here; the tint is applied according to whether it is a shape or a gradient drawable.
            Drawable normalDrawable = stateListDrawable.getCurrent();
            if (normalDrawable instanceof ShapeDrawable) {
                Paint paint = ((ShapeDrawable) normalDrawable).getPaint();
                paint.setColor(colorRef[0]);
            } else if (normalDrawable instanceof GradientDrawable) {
                ((GradientDrawable) normalDrawable).setColor(colorRef[0]);
            }
            // Checking the button makes the StateListDrawable switch to the checked-state
            // LayerDrawable, whose marked layer is tinted next; unchecking afterwards leaves both
            // states coloured.
            rbBodyColor.setChecked(true);
            LayerDrawable layerDrawable = (LayerDrawable) stateListDrawable.getCurrent();
            Drawable selectedDrawable = layerDrawable.findDrawableByLayerId(R.id.item_layer_drawable_body_color);

            if (selectedDrawable instanceof ShapeDrawable) {
                Paint paint = ((ShapeDrawable) selectedDrawable).getPaint();
                paint.setColor(colorRef[0]);
            } else if (selectedDrawable instanceof GradientDrawable) {
                ((GradientDrawable) selectedDrawable).setColor(colorRef[0]);
            }

            rbBodyColor.setChecked(false);
            rbBodyColor.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            rbBodyColor.setOnClickListener(rbOnClickListener);
            int childCount = bodyColors.getChildCount();
            for (int i = 1; i < colorRef.length; ++i) {
                RadioButton rBtn = (RadioButton) LayoutInflater.from(getActivity())
                        .inflate(R.layout.layout_base_stock_body_color, null);
                rBtn.setTypeface(tf_regular);
                stateListDrawable = (StateListDrawable) rBtn.getBackground();

                normalDrawable = stateListDrawable.getCurrent();
                if (normalDrawable instanceof ShapeDrawable) {
                    Paint paint = ((ShapeDrawable) normalDrawable).getPaint();
                    paint.setColor(colorRef[i]);
                } else if (normalDrawable instanceof GradientDrawable) {
                    ((GradientDrawable) normalDrawable).setColor(colorRef[i]);
                }

                rBtn.setChecked(true);

                layerDrawable = (LayerDrawable) stateListDrawable.getCurrent();
                selectedDrawable = layerDrawable.findDrawableByLayerId(R.id.item_layer_drawable_body_color);

                if (selectedDrawable instanceof ShapeDrawable) {
                    Paint paint = ((ShapeDrawable) selectedDrawable).getPaint();
                    paint.setColor(colorRef[i]);
                } else if (selectedDrawable instanceof GradientDrawable) {
                    ((GradientDrawable) selectedDrawable).setColor(colorRef[i]);
                }

                rBtn.setChecked(false);
                rBtn.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                rBtn.setOnClickListener(rbOnClickListener);
                rBtn.setTypeface(tf_regular);

                rbBodyColorParams = new GridRadioGroup.LayoutParams(rbBodyColorParams);
                rBtn.setLayoutParams(rbBodyColorParams);
                bodyColors.addView(rBtn, childCount++);
            }
            // The swatches were checked only to reach their checked drawables, so the group is
            // cleared before the saved choice, if any, is reapplied below.
            bodyColors.clearCheck();
        } else {
            // With no colours the whole swatch group is hidden, and only the typed body colour
            // remains.
            bodyColors.setVisibility(View.GONE);
        }

        if (bodyColorIndex != -1) {
            rbBodyColor = (RadioButton) bodyColors.getChildAt(bodyColorIndex);
            rbBodyColor.setChecked(true);
        }
    }

    /**
     * Builds one switch per certification name, reusing the template switch for the first; the
     * default list of three names is used when none are given. A shared listener keeps at most one
     * switch on.
     */
    protected void setupCertificationSwitches(ViewGroup container, View view, String... certs) {
        if (certs == null || certs.length == 0) {
            certs = new String[]{"EvraRo Certification", "CarTrade Certification",
                    "Dealer Certification"};
        }
        final ViewGroup switchContainer = (LinearLayout) view.findViewById(R.id.container_switch);
        SwitchCompat sw = (SwitchCompat) switchContainer.findViewById(R.id.sw_certification);
        sw.setTypeface(tf_regular);
        LinearLayout.LayoutParams swParams = (LinearLayout.LayoutParams) sw.getLayoutParams();

        CompoundButton.OnCheckedChangeListener oncl = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Example: turning on the second switch gives certificationIndex 2. Every
                    // switch is then turned off with its listener detached, so these calls do not
                    // re-enter the listener.
                    certificationIndex = switchContainer.indexOfChild(buttonView) + 1;
                    for (int i = 0; i < switchContainer.getChildCount(); ++i) {
                        SwitchCompat sw = (SwitchCompat) switchContainer.getChildAt(i);
                        sw.setOnCheckedChangeListener(null);
                        sw.setChecked(false);
                        sw.setTypeface(tf_regular);
                        // The chosen switch is left without a listener until it is re-checked just
                        // below, so that setChecked(true) does not recurse.
                        if (i != certificationIndex - 1) {
                            sw.setOnCheckedChangeListener(this);
                        }
                    }
                    SwitchCompat sw = (SwitchCompat) switchContainer.getChildAt(certificationIndex - 1);
                    sw.setChecked(true);
                    sw.setOnCheckedChangeListener(this);
                } else {
                    // Turning the on switch off resets the choice to none; buildCarDetailsMap then
                    // sends an empty CertificationId.
                    if (certificationIndex != 0) {
                        certificationIndex = 0;
                    }
                }
            }
        };

        sw.setText(certs[0]);
        sw.setTag(certs[0]);
        sw.setOnCheckedChangeListener(oncl);

        int childCount = switchContainer.getChildCount();
        for (int i = 1; i < certs.length; ++i) {
            SwitchCompat sw_i = (SwitchCompat) LayoutInflater.from(getActivity())
                    .inflate(R.layout.layout_base_stock_car_certification_switch, null);
            swParams = new LinearLayout.LayoutParams(swParams);

            sw_i.setLayoutParams(swParams);

            sw_i.setText(certs[i]);
            sw_i.setTag(certs[i]);
            sw_i.setOnCheckedChangeListener(oncl);
            sw_i.setTypeface(tf_regular);

            switchContainer.addView(sw_i, childCount++);
            switchContainer.invalidate();
        }

        // Reapplies a saved choice; the listener runs and switches the others off.
        if (certificationIndex != 0) {
            sw = (SwitchCompat) switchContainer.getChildAt(certificationIndex - 1);
            sw.setChecked(true);
        }
    }

    /**
     * Puts the stock and its photo list into the arguments that onCreate reads.
     * Fragment.setArguments rejects a fragment whose state has already been saved, so this must be
     * called before the fragment is shown; the list must be serializable.
     */
    public void setStockForEdit(GetStockDetailsObject stock, List<IData> list) {
        isEditMode = true;
        Bundle bundle = new Bundle(2);
        bundle.putSerializable(GetStockDetailsObject.class.getSimpleName(), stock);
        bundle.putSerializable(GetStockPhotosRow.class.getSimpleName(), (Serializable) list);
        super.setArguments(bundle);
    }

    @Override
    public void onDateSelected(Date date, int requestCode) {
        // The request code tells the two date fragments apart; any other code is ignored.
        switch (requestCode) {
            case REQUEST_CODE_MANUFACTURING_YR: {
                manufacturingDate = date;
                // A null date clears the model year text, which validateInputs then reports as
                // missing.
                modelYearText = manufacturingDate != null ? LocalDataConstants.dateTimeFormat.format(manufacturingDate) : null;
                break;
            }
            case REQUEST_CODE_INSURANCE_EXPIRY: {
                insuranceExpiryDate = date;
                insuranceExpiryText = insuranceExpiryDate != null ?
                        new SimpleDateFormat("dd-MMM-yyyy", getResources().getConfiguration().locale).format(insuranceExpiryDate) : null;
                break;
            }
        }
    }

    @Override
    public void onCarModelsLoaded(Map<String, CarModel> brandsMap) {
        // selectedCarId must already be set by onCarSelected and be a key of brandsMap;
        // otherwise carModel is null and getVersionId fails.
        if(brandsMap!=null){
            carModel = brandsMap.get(selectedCarId);
            carDetails.setVersionId(carModel.getVersionId());

        }
    }

    protected int toPosition(int index) {
        return index * 2;
    }

    /**
     * Builds the car details row: it adds the photo gallery, manufacturing date, car picker and
     * insurance expiry child fragments, then the colour swatches, price, owner, body colour,
     * kilometres, registration, insurance, park-and-sale, comments and uploaded-to switch. The row
     * type per group keeps this from running on every scroll.
     */
    protected void setupCarDetailsView(ViewGroup container, final View view) {
        //Add Photo Gallery
        if (view.findViewById(R.id.container_fragment_photo_gallery) != null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.container_fragment_photo_gallery,
                            PhotoGalleryBaseStockFragment.newInstance(photos), PhotoGalleryBaseStockFragment.TAG)
                    .commitAllowingStateLoss();
        }
        // Manufacturing year fragment
        manufacturingYearFragment = new BuyingPreferenceMakeYearFragment();
        // The saved date is passed in so the picker opens on the last choice; onDateSelected
        // receives the result with this request code.
        manufacturingYearFragment.configure("Manufacturing month and year", BaseStockFragment.this, REQUEST_CODE_MANUFACTURING_YR, manufacturingDate);
        getChildFragmentManager().beginTransaction()
                .add(R.id.container_fragment_manufature_year, manufacturingYearFragment, BuyingPreferenceMakeYearFragment.TAG)
                .commitAllowingStateLoss();
        // Car Autosuggest fragment
        carSelectFragment = new CarSelectBaseStockFragment();
        Bundle arg = new Bundle();
        // The picker is enabled and told the last selected car id, so a rebuilt row keeps the
        // previous choice.
        arg.putBoolean("enable", true);
        arg.putString("mSelectedCar", selectedCarId);
        carSelectFragment.setArguments(arg);
        // This fragment receives both the car selection (onCarSelected) and the loaded models
        // (onCarModelsLoaded).
        carSelectFragment.setListeners(this, this);
        getChildFragmentManager().beginTransaction()
                .add(R.id.container_fragment_select_car, carSelectFragment, CarSelectBaseStockFragment.TAG)
                .commitAllowingStateLoss();

        // insurance expiry fragment
        insuranceExpiryFragment = new BuyingPreferenceMakeYearFragment();
        insuranceExpiryFragment.configure("Insurance expiry", BaseStockFragment.this, REQUEST_CODE_INSURANCE_EXPIRY, insuranceExpiryDate);
        // Unlike the three transactions above, this one uses commit(), which throws if the
        // fragment manager's state has already been saved.
        getChildFragmentManager().beginTransaction()
                .add(R.id.container_fragment_insurance_expiry, insuranceExpiryFragment, BuyingPreferenceMakeYearFragment.TAG)
                .commit();

        // BodyColorView
        setupBodyColorView(container, view, new int[]{Color.RED, Color.BLUE, Color.GRAY, Color.BLACK},
                new String[]{"Red", "Blue", "Gray", "Black"});

        // asking price
        TextView tvAskingPrice = (TextView) view.findViewById(R.id.tvAskingPrice);
        tvAskingPrice.setTypeface(tf_regular);
        askingPriceField = (EditText) view.findViewById(R.id.et_asking_price);
        askingPriceField.setTypeface(tf_regular);
        askingPriceField.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                askingPrice = s.toString();
            }
        });
        if (!TextUtils.isEmpty(askingPrice)) {
            askingPriceField.setText(askingPrice);
        }

        // Owner
        GridRadioGroup owner = (GridRadioGroup) view.findViewById(R.id.rg_owner);
        RadioButton unregistered = (RadioButton) view.findViewById(R.id.tvUnregistered);
        RadioButton first = (RadioButton) view.findViewById(R.id.tvFirst);
        RadioButton second = (RadioButton) view.findViewById(R.id.tvSecond);
        RadioButton third = (RadioButton) view.findViewById(R.id.tvThird);
        RadioButton fourth = (RadioButton) view.findViewById(R.id.tvFourth);
        RadioButton fifth = (RadioButton) view.findViewById(R.id.tvMore);
        TextView tvOwner = (TextView) view.findViewById(R.id.tvOwner);
        tvOwner.setTypeface(tf_regular);
        unregistered.setTypeface(tf_regular);
        first.setTypeface(tf_regular);
        second.setTypeface(tf_regular);
        third.setTypeface(tf_regular);
        fourth.setTypeface(tf_regular);
        fifth.setTypeface(tf_regular);
        // The raw child position is stored and sent as "Owner" without halving; validateInputs
        // requires registration details for any owner choice past position 0.
        owner.setOnCheckedChangeListener(new GridRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(GridRadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                ownerIndex = group.indexOfChild(radioButton);
            }
        });

        if (ownerIndex != -1) {
            ((RadioButton) owner.getChildAt(ownerIndex)).setChecked(true);
        }

        // Body color
        bodyColorField = (EditText) view.findViewById(R.id.et_body_color);
        bodyColorField.setTypeface(tf_regular);
        // The focus flag separates typing from programmatic text, such as the text set when a
        // swatch is clicked.
        bodyColorField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                bodyColorFocused = hasFocus;
            }
        });
        bodyColorField.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typed text clears the swatch selection and becomes the body colour. Empty text
                // is ignored, so deleting everything keeps the last value.
                if (bodyColorFocused) {
                    if (s != null && s.length() > 0) {
                        GridRadioGroup radioGroup = (GridRadioGroup) view.findViewById(R.id.rg_body_color);
                        radioGroup.clearCheck();
                        bodyColor = s.toString();
                    }
                }
            }
        });

        if (!TextUtils.isEmpty(bodyColor)) {
            bodyColorField.setText(bodyColor);
        }


        // Kilometers driven
        TextView tvKilometersDriven = (TextView) view.findViewById(R.id.tvKilometersDriven);
        tvKilometersDriven.setTypeface(tf_regular);
        kilometersField = (EditText) view.findViewById(R.id.et_kilometers);
        kilometersField.setTypeface(tf_regular);
        kilometersField.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                kilometers = s.toString();
            }
        });
        if (!TextUtils.isEmpty(kilometers)) {
            kilometersField.setText(kilometers);
        }

        //RegisteredAt
        TextView tvRegisteredAt = (TextView) view.findViewById(R.id.tvRegisteredAt);
        tvRegisteredAt.setTypeface(tf_regular);
        registeredAtField = (EditText) view.findViewById(R.id.et_registered_at);
        registeredAtField.setTypeface(tf_regular);
        registeredAtField.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                registeredAt = s.toString();
            }
        });
        if (!TextUtils.isEmpty(registeredAt)) {
            registeredAtField.setText(registeredAt);
        }

        //RegistrationNo
        TextView tvRegistrationNo = (TextView) view.findViewById(R.id.tvRegistrationNo);
        tvRegistrationNo.setTypeface(tf_regular);
        registrationNoField = (EditText) view.findViewById(R.id.et_registration_no);
        registrationNoField.setTypeface(tf_regular);
        registrationNoField.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                registrationNo = s.toString();
            }
        });
        // Typed letters arrive upper-cased in the field and so in the mirror; for example "ab12"
        // is stored as "AB12".
        registrationNoField.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        if (!TextUtils.isEmpty(registrationNo)) {
            registrationNoField.setText(registrationNo);
        }

        // insurance
        TextView tvInsurance = (TextView) view.findViewById(R.id.tvInsurance);
        RadioButton rbNotAvaliable = (RadioButton) view.findViewById(R.id.rbNotAvailable);
        RadioButton rbComprehen = (RadioButton) view.findViewById(R.id.rbComprehen);
        RadioButton rbThirdParty = (RadioButton) view.findViewById(R.id.rbThirdParty);
        tvInsurance.setTypeface(tf_regular);
        rbNotAvaliable.setTypeface(tf_regular);
        rbComprehen.setTypeface(tf_regular);
        rbThirdParty.setTypeface(tf_regular);
        RadioGroup insurance = (RadioGroup) view.findViewById(R.id.rg_insurance);
        insurance.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                insuranceIndex = group.indexOfChild(radioButton);
            }
        });

        if (insuranceIndex != -1) {
            ((RadioButton) insurance.getChildAt(insuranceIndex)).setChecked(true);
        }

        //Park & Sale
        TextView tvIsCarPark = (TextView) view.findViewById(R.id.tvIsCarPark);
        RadioButton rbIsParkY = (RadioButton) view.findViewById(R.id.rbIsParkY);
        RadioButton rbIsParkN = (RadioButton) view.findViewById(R.id.rbIsParkN);
        RadioGroup parkNSale = (RadioGroup) view.findViewById(R.id.rg_park_sale);
        tvIsCarPark.setTypeface(tf_regular);
        rbIsParkY.setTypeface(tf_regular);
        rbIsParkN.setTypeface(tf_regular);
        parkNSale.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                parkSaleIndex = group.indexOfChild(radioButton);
            }
        });

        if (parkSaleIndex != -1) {
            ((RadioButton) parkNSale.getChildAt(parkSaleIndex)).setChecked(true);
        }

        //Comments
        carDetailCommentsField = (EditText) view.findViewById(R.id.et_car_detail_comments);
        carDetailCommentsField.setTypeface(tf_regular);
        carDetailCommentsField.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                carDetailComments = s.toString();
            }
        });
        if (!TextUtils.isEmpty(carDetailComments)) {
            carDetailCommentsField.setText(carDetailComments);
        }

        // Listener first, then the saved value, so the field and the switch agree when the row is
        // rebuilt.
        uploadedToCwSwitch = (SwitchCompat) view.findViewById(R.id.sw_uploaded_to_cw);
        uploadedToCwSwitch.setTypeface(tf_regular);
        uploadedToCwSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                uploadedToCw = isChecked;
            }
        });
        uploadedToCwSwitch.setChecked(uploadedToCw);
    }

    @Override
    public void onCarSelected(String car_id) {
        // The model lookup in onCarModelsLoaded depends on this id having arrived first.
        selectedCarId = car_id;
    }

    /**
     * Builds the feature checkboxes from getFeatureNames, or three placeholder labels when none
     * are given. The seeded positions 0, 1, 2 and so on match child positions only when the
     * template checkbox is the container's first child.
     */
    protected void setupCarFeaturesView(ViewGroup container, View view) {
        String[] featureRef = getFeatureNames();
        if (featureRef == null || featureRef.length == 0) {
            featureRef = new String[]{"Feature", "Feature", "Feature"};
        }
        // The first build ticks every feature; later builds tick only the labels still in the map.
        if (carFeaturesInitialized) {
            for (int i = 0; i < featureRef.length; ++i) {
                carFeatures.put(featureRef[i], i);
            }
            carFeaturesInitialized = false;
        }
        LinearLayout container_car_features = (LinearLayout) view.findViewById(R.id.container_car_features);
        CheckBox cb_car_features = (CheckBox) container_car_features.findViewById(R.id.cb_car_features);
        LinearLayout.LayoutParams cb_car_features_params = (LinearLayout.LayoutParams) cb_car_features.getLayoutParams();

        onAdditionalFeatureCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Membership is toggled on every change regardless of isChecked, so the listener
                // must be detached whenever code sets a box to the state it already reflects in
                // the map.
                if (carFeatures != null) {
                    String tag = buttonView.getText().toString();
                    if (carFeatures.containsKey(tag)) {
                        carFeatures.remove(tag);
                    } else {
                        // The checkbox text is the key and its child position the value that
                        // restoreCarFeatures later uses.
                        carFeatures.put(tag, container_car_features.indexOfChild(buttonView));
                    }
                }
            }
        };

        cb_car_features.setText(featureRef[0]);
        cb_car_features.setTypeface(tf_regular);
        if (carFeatures != null) {
            cb_car_features.setChecked(carFeatures.containsKey(featureRef[0]));
        }
        cb_car_features.setOnCheckedChangeListener(onAdditionalFeatureCheckedChangeListener);
        int childCount = container_car_features.getChildCount();
        for (int i = 1; i < featureRef.length; ++i) {
            cb_car_features = (CheckBox) LayoutInflater.from(getActivity())
                    .inflate(R.layout.layout_base_stock_customer_benefits, null);
            cb_car_features.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            cb_car_features.setTag(featureRef[i]);
            cb_car_features.setText(featureRef[i]);
            cb_car_features.setTypeface(tf_regular);
            if (carFeatures != null) {
                cb_car_features.setChecked(carFeatures.containsKey(featureRef[i]));
            }
            cb_car_features.setOnCheckedChangeListener(onAdditionalFeatureCheckedChangeListener);

            container_car_features.addView(cb_car_features, childCount++);
            container_car_features.invalidate();
        }
    }

    /**
     * Builds the benefit checkboxes the same way as the features, with three placeholder labels
     * when getCustomerBenefitNames gives none; positions are stored as strings.
     */
    protected void setupCustomerBenefitsView(ViewGroup container, View view) {
        String[] valueAdditionsRef = getCustomerBenefitNames();
        if (valueAdditionsRef == null || valueAdditionsRef.length == 0) {
            valueAdditionsRef = new String[]{"All", "Single", "Double"};
        }

        if (customerBenefitsInitialized) {
            for (int i = 0; i < valueAdditionsRef.length; ++i) {
                customerBenefits.put(valueAdditionsRef[i], String.valueOf(i));
            }
            customerBenefitsInitialized = false;
        }
        LinearLayout container_customer_benefits = (LinearLayout) view.findViewById(R.id.container_customer_benefits);
        CheckBox cb_customer_benefits = (CheckBox) container_customer_benefits.findViewById(R.id.cb_customer_benefits);
        LinearLayout.LayoutParams cb_customerben_params = (LinearLayout.LayoutParams) cb_customer_benefits.getLayoutParams();

        onCustomerBenefitsCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (customerBenefits != null) {
                    String tag = buttonView.getText().toString();
                    if (customerBenefits.containsKey(tag)) {
                        customerBenefits.remove(tag);
                    } else {
                        // The string position stored here becomes the one-based number sent by
                        // addCustomerBenefits, so position 2 is sent as 3.
                        customerBenefits.put(tag, String.valueOf(container_customer_benefits.indexOfChild(buttonView)));
                    }
                }
            }
        };

        cb_customer_benefits.setTypeface(tf_regular);
        cb_customer_benefits.setText(valueAdditionsRef[0]);
        if (customerBenefits != null) {
            cb_customer_benefits.setChecked(customerBenefits.containsKey(valueAdditionsRef[0]));
        }
        cb_customer_benefits.setOnCheckedChangeListener(onCustomerBenefitsCheckedChangeListener);
        int childCount = container_customer_benefits.getChildCount();
        for (int i = 1; i < valueAdditionsRef.length; ++i) {
            cb_customer_benefits = (CheckBox) LayoutInflater.from(getActivity())
                    .inflate(R.layout.layout_base_stock_customer_benefits, null);

            cb_customer_benefits.setLayoutParams(cb_customerben_params);

            cb_customer_benefits.setTag(valueAdditionsRef[i]);
            cb_customer_benefits.setText(valueAdditionsRef[i]);
            cb_customer_benefits.setTypeface(tf_regular);
            if (customerBenefits != null) {
                cb_customer_benefits.setChecked(customerBenefits.containsKey(valueAdditionsRef[i]));
            }
            cb_customer_benefits.setOnCheckedChangeListener(onCustomerBenefitsCheckedChangeListener);

            container_customer_benefits.addView(cb_customer_benefits, childCount++);
            container_customer_benefits.invalidate();
        }
    }

    /**
     * Assembles the request map from the mirrored fields, then lets the add* helpers append their
     * sections and fill carDetails. It reads carModel, so the models for the selected car must
     * have loaded; validateInputs has already ensured an owner and a tax choice.
     */
    protected CarDetailsMap buildCarDetailsMap() {
        CarDetailsMap data = new CarDetailsMap();
        data.put("VersionId", carModel.getVersionId());
        data.put("stockName", carModel.getAutoSuggest());
        data.put("ModelYear", modelYearText);
        data.put("RegNo", registrationNo);
        data.put("RegPlace", registeredAt);
        data.put("Kms", kilometers);
        data.put("ExteriorColor", bodyColor);
        data.put("PlatformId", "2");
        // Owner is sent as the raw child position and only when a choice was made.
        if (ownerIndex >= 0) {
            data.put("Owner", ownerIndex);
        }
        // Example: child position 0 or 1 gives index 0 and "Individual"; position 2 gives index 1
        // and "Corporate".
        int index = toIndex(oneTimeTaxIndex);
        if (index >= 0) {
            data.put("LifetimeTax", index == 0 ? "Individual" : "Corporate");
        }
        data.put("AskingPrice", askingPrice);
        addInsuranceDetails(data);
        addConditionRatings(data);
        addFeatures(data);
        // Benefits are sent only when the application allows them, matching whether the benefits
        // section is shown.
        if (ApplicationTradingCars.getInstance().isAllowBenefits()) {
            addCustomerBenefits(data);
        }

        // CertificationId is sent only when the application has a non-empty certification id; it
        // sends that id when any switch is on and "" otherwise, so which switch is on does not
        // change the value.
        if (ApplicationTradingCars.getInstance().getCertId() != null
                && ApplicationTradingCars.getInstance().getCertId().length() > 0) {
            data.put("CertificationId", certificationIndex > 0 ? ApplicationTradingCars.getInstance().getCertId() : "");
        }

        return data;
    }

    protected abstract String[] getConditionNames();

    protected abstract String[] getFeatureNames();

    /**
     * A dialog already showing is cancelled first and shown again with the new message.
     */
    protected void showProgress(String message) {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    protected abstract String[] getCustomerBenefitNames();

    /**
     * Checks the fields in a fixed order and stops at the first failure, showing one toast with
     * its message. Owner and one-time tax are checked only after everything else passes.
     */
    protected boolean validateInputs() {
        boolean res = true;
        String error = "";
        int numOwners = ownerIndex;
        // Commas are removed from the mirrors themselves, so the built map gets "12000" for
        // "12,000" while the field still shows the commas.
        kilometers = kilometers.replace(",", "");
        askingPrice = askingPrice.replace(",", "");
        if (Resources.isBlankValue(modelYearText)) {
            error = getString(R.string.text_add_car_please_select_make_date);
            res = false;
        } else if (Resources.isBlankValue(registrationNo) && numOwners > 0) {
            error = getString(R.string.text_add_car_please_select_reg_number);
            res = false;
        } else if (Resources.isBlankValue(registeredAt) && numOwners > 0) {
            error = getString(R.string.text_add_car_please_select_reg_place);
            res = false;
        } else if (Resources.isBlankValue(kilometers) || !Pattern.matches("^[0-9]*$", kilometers)) {
            error = getString(R.string.text_add_car_please_select_kilometers);
            res = false;
        } else if (Resources.isBlankValue(bodyColor)) {
            error = getString(R.string.text_add_car_please_select_color);
            res = false;
        } else if (Resources.isBlankValue(askingPrice) || !Pattern.matches("^[0-9]*$", askingPrice)) {
            error = getString(R.string.text_add_car_please_select_price);
            res = false;
        } else if (!Resources.isBlankValue(askingPrice) && new BigInteger(askingPrice).compareTo(BigInteger.valueOf(10000)) <= 0) {
            error = getString(R.string.text_add_car_please_select_min_price);
            res = false;
        } else if (!Resources.isBlankValue(mileageInCity) && !Pattern.matches("^[0-9]*$", mileageInCity)) {
            error = getString(R.string.error_mileage_in_kilometers);
            res = false;
        }
        if (res) {
            if (numOwners < 0) {
                error = getString(R.string.text_add_car_please_select_owners);
                res = false;
            } else if (oneTimeTaxIndex < 0) {
                error = getString(R.string.text_add_car_please_select_ott);
                res = false;
            }
        }
        if (!res) {
            showToast(error);
        }
        return res;
    }

    /**
     * Forwards every result to the photo gallery child: request code 105 is passed on unchanged,
     * and any other code is passed on as 104.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getChildFragmentManager().findFragmentByTag(PhotoGalleryBaseStockFragment.TAG);
        if (fragment != null) {
            fragment.onActivityResult(requestCode != 105 ? 104 : 105, resultCode, data);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is kept only when it is an ActivityDashboardDrawer; it sets the toolbar
        // title and opens the stock list after a save, and onDetach clears it.
        if (activity instanceof AppCompatActivity) {
            if (activity instanceof ActivityDashboardDrawer) {
                ActivityDashboardDrawer activity1 = (ActivityDashboardDrawer) activity;
                mParentDashboardActivity = activity1;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // A click on the add-stock button hands the button view to the subclass's initViews.
        if (view.getId() == R.id.btn_add_stock) {
            initViews(view);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters: the typeface and dialog must exist before any row is built, and
        // createCarDetails runs after restoreCarDetails so a fresh start replaces the cached
        // object, while a recreated fragment keeps it.
        super.onCreate(savedInstanceState);
        Log.d(LOG_TAG, "onCreate");
        loadTypeface();
        restoreCarDetails();
        createProgressDialog();
        if (savedInstanceState == null) {
            createCarDetails();
        }
        // Arguments from setStockForEdit replace the photo list; when the photo key is absent,
        // photos becomes null.
        if (getArguments() != null) {
            stockDetails = (GetStockDetailsObject)
                    getArguments().getSerializable(GetStockDetailsObject.class.getSimpleName());
            photos = (List<IData>)
                    getArguments().getSerializable(GetStockPhotosRow.class.getSimpleName());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Sets the "Add Stock" title and hides the filter and notification items, if present,
        // whenever the menu is created or prepared.
        super.onCreateOptionsMenu(menu, inflater);
        if (mParentDashboardActivity != null) {
            mParentDashboardActivity.getSupportActionBar().setTitle("Add Stock");
        }
        MenuItem filterMenuItem = menu.findItem(R.id.id_toolbar_item_filter);
        if (filterMenuItem != null) filterMenuItem.setVisible(false);
        MenuItem notificationMenuItem = menu.findItem(R.id.action_notification);
        if (notificationMenuItem != null)
            notificationMenuItem.setVisible(false);
    }

    /**
     * Inflates the list, wraps the section adapter so each section has its own child view type,
     * and expands every group so all sections are built. The add-stock button gets this fragment
     * as its click listener.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.setHasOptionsMenu(true);
        mRootView = inflater.inflate(R.layout.fragment_base_stock, container, false);
        mBaseAdapter = new BaseAdapter(getActivity());
        mWrapperAdapter = new WrapperExpandableListAdapter(mBaseAdapter) {
            // Each section's row is a type of its own, so the list hands a scrolled-off row back only to its own
            // section: the car details row, which holds the child fragments, is inflated once.
            @Override
            public int getChildTypeCount() {
                return mBaseAdapter.getGroupCount();
            }

            @Override
            public int getChildType(int groupPosition, int childPosition) {
                return groupPosition;
            }
        };
        mListView = (FloatingGroupExpandableListView) mRootView.findViewById(R.id.list_view);
        mListView.setAdapter(mWrapperAdapter);

        // Expand all Groups
        for (int i = 0, count = mWrapperAdapter.getGroupCount(); i < count; i++) {
            mListView.expandGroup(i);
        }
        addStockButton = (Button) mRootView.findViewById(R.id.btn_add_stock);
        if (isUpdateLabel) {
            addStockButton.setText("Update Stock");
            addStockButton.setTypeface(tf_regular);
        }
        mRootView.findViewById(R.id.btn_add_stock).setOnClickListener(this);
        this.setHasOptionsMenu(true);
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(false) does not interrupt doInBackground, but a cancelled AsyncTask skips
        // onPostExecute, so no stage touches the fragment after it is destroyed.
        if (uploader != null && !uploader.isCancelled()) {
            uploader.cancel(false);
        }
        // Closing the dialog here keeps it from outliving the fragment's window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mParentDashboardActivity != null) {
            mParentDashboardActivity = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (mParentDashboardActivity != null) {
            mParentDashboardActivity.getSupportActionBar().setTitle("Add Stock");
        }
        MenuItem filterMenuItem = menu.findItem(R.id.id_toolbar_item_filter);
        if (filterMenuItem != null) filterMenuItem.setVisible(false);
        MenuItem notificationMenuItem = menu.findItem(R.id.action_notification);
        if (notificationMenuItem != null)
            notificationMenuItem.setVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photos != null) {
            // The cast requires photos to be an ArrayList; any other List type throws here.
            ArrayList<IData> list = (ArrayList<IData>) photos;
            outState.putSerializable("imagelist", list);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The restored items are copied into the existing list object rather than replacing it, so
        // every reference to that list sees them; a null photo list is replaced by the restored
        // one.
        if (savedInstanceState != null) {
            ArrayList<IData> list = (ArrayList<IData>) savedInstanceState.getSerializable("imagelist");
            if (photos != null && list != null) {
                photos.removeAll(photos);
                photos.addAll(list);
            } else if (photos == null) {
                photos = list;
            }
        }
    }

    /**
     * No-op TextWatcher so each field's watcher overrides only onTextChanged.
     */
    class TextWatcherAdapter implements TextWatcher {
        @Override
        public void afterTextChanged(Editable editable) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    }

    /**
     * Supplies the form's sections: one group per section and one child per group, whose layout id
     * is both the child object and the child id. The group list includes customer benefits only
     * when the application allows benefits, giving six groups instead of five.
     */
    protected class BaseAdapter extends BaseExpandableListAdapter {
        public BaseAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * One layout per group, in the same order as mGroups.
         */
        private final int[][] mChilds = ApplicationTradingCars
                .getInstance().isAllowBenefits()
                ? new int[][]{{R.layout.item_list_car_details_base_stock},
                {R.layout.item_list_certification_base_stock},
                {R.layout.item_list_car_conditions_base_stock},
                {R.layout.item_list_car_features_base_stock},
                {R.layout.item_list_customer_benefits_base_stock},
                {R.layout.item_list_additional_features_base_stock}}
                : new int[][]{{R.layout.item_list_car_details_base_stock},
                {R.layout.item_list_certification_base_stock},
                {R.layout.item_list_car_conditions_base_stock},
                {R.layout.item_list_car_features_base_stock},
                {R.layout.item_list_additional_features_base_stock}};

        private final String[] mGroups = ApplicationTradingCars
                .getInstance().isAllowBenefits()
                ? new String[]{"Car details", "Certification",
                "Car conditions", "Car features", "Customer benefits",
                "Additional information"}
                : new String[]{"Car details", "Certification",
                "Car conditions", "Car features", "Additional information"};

        private Context mContext;
        private LayoutInflater mLayoutInflater;

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mChilds[groupPosition][childPosition];
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Group 4 is customer benefits when benefits are allowed and additional information
            // otherwise; group 5 exists only when they are allowed.
            switch (groupPosition) {
                case 0: {
                    return R.id.item_list_car_detials_base_stock;
                }
                case 1: {
                    return R.id.item_list_certification_base_stock;
                }
                case 2: {
                    return R.id.item_list_car_conditions_base_stock;
                }
                case 3: {
                    return R.id.item_list_car_features_base_stock;
                }
                case 4: {
                    return ApplicationTradingCars.getInstance().isAllowBenefits() ?
                            R.id.item_list_customer_benefits_base_stock : R.id.item_list_additional_features_base_stock;
                }
                case 5: {
                    return R.id.item_list_additional_features_base_stock;
                }
            }

            return -1;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // The wrapper gives each group its own child type, so a recycled view comes from the same group. Each
            // branch below still checks the view's id and inflates and sets up the child afresh on a mismatch.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(
                        (Integer) getChild(groupPosition, childPosition), parent, false);
                // Group positions select the setup method, following the order of mGroups.
                switch (groupPosition) {
                    case 0: {
                        setupCarDetailsView(parent, convertView);
                        break;
                    }
                    case 1: {
                        setupCertificationSwitches(parent, convertView,
                                ApplicationTradingCars.getInstance().getCertName());
                        break;
                    }
                    case 2: {
                        setupCarConditionsView(parent, convertView, stockDetails);

                        break;
                    }
                    case 3: {
                        setupCarFeaturesView(parent, convertView);
                        break;
                    }
                    // Without benefits there is no break, so group 4 falls through to case 5 and
                    // builds the additional-information row.
                    case 4: {
                        if (ApplicationTradingCars.getInstance().isAllowBenefits()) {
                            setupCustomerBenefitsView(parent, convertView);
                            break;
                        }
                    }
                    case 5: {
                        setupTaxAndUsageViews(parent, convertView);
                        break;
                    }
                }
            } else {
                switch (groupPosition) {
                    case 0: {
                        // A recycled row whose id matches its section only has its saved answers
                        // pushed back; otherwise a new row is inflated and fully set up.
                        if (convertView.getId() == R.id.item_list_car_detials_base_stock) {
                            restoreColorAndOwnerViews(convertView);
                        } else {
                            convertView = mLayoutInflater.inflate(
                                    (Integer) getChild(groupPosition, childPosition), parent, false);
                            setupCarDetailsView(parent, convertView);
                            bindCarDetailsView(convertView);
                        }

                        break;
                    }
                    case 1: {

                        if (convertView.getId() == R.id.item_list_certification_base_stock) {
                            restoreCertificationSwitches(convertView);
                        } else {
                            convertView = mLayoutInflater.inflate(
                                    (Integer) getChild(groupPosition, childPosition), parent, false);
                            setupCertificationSwitches(parent, convertView, ApplicationTradingCars.getInstance().getCertName());
                            bindCertificationView(convertView);
                        }

                        break;
                    }
                    case 2: {

                        if (convertView.getId() == R.id.item_list_car_conditions_base_stock) {
                            // The saved ratings are copied into the backup and applied from there.
                            conditionRatingsBackup.putAll(conditionRatings);
                            restoreConditionRatings(convertView, conditionRatingsBackup);
                        } else {
                            // When the row is rebuilt, the ratings are backed up before the new
                            // grid is built and applied afterwards, then merged back into
                            // conditionRatings.
                            conditionRatingsBackup.putAll(conditionRatings);
                            convertView = mLayoutInflater.inflate(
                                    (Integer) getChild(groupPosition, childPosition), parent, false);
                            setupCarConditionsView(parent, convertView, stockDetails);
                            restoreConditionRatings(convertView, conditionRatingsBackup);
                            conditionRatings.putAll(conditionRatingsBackup);
                        }

                        break;
                    }
                    case 3: {

                        if (convertView.getId() == R.id.item_list_customer_benefits_base_stock) {
                            restoreCarFeatures(convertView);
                        } else {
                            convertView = mLayoutInflater.inflate(
                                    (Integer) getChild(groupPosition, childPosition), parent, false);
                            setupCarFeaturesView(parent, convertView);
                            bindCarFeaturesView(convertView);
                        }

                        break;
                    }
                    // As in the fresh-inflate branch, without benefits there is no break and group
                    // 4 is handled as the additional-information row in case 5.
                    case 4: {
                        if (ApplicationTradingCars.getInstance().isAllowBenefits()) {
                            if (convertView.getId() == R.id.item_list_customer_benefits_base_stock) {
                                restoreCustomerBenefits(convertView);
                            } else {
                                convertView = mLayoutInflater.inflate(
                                        (Integer) getChild(groupPosition, childPosition), parent, false);
                                setupCustomerBenefitsView(parent, convertView);
                                bindCustomerBenefitsView(convertView);
                            }

                            break;
                        }
                    }
                    case 5: {
                        if (convertView.getId() == R.id.item_list_additional_features_base_stock) {
                            restoreRadioSelections(convertView);
                        } else {
                            convertView = mLayoutInflater.inflate(
                                    (Integer) getChild(groupPosition, childPosition), parent, false);
                            setupTaxAndUsageViews(parent, convertView);
                            bindAdditionalFeaturesView(convertView);
                        }
                        break;
                    }
                }
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mChilds[groupPosition].length;
        }

        @Override
        public long getCombinedChildId(long groupId, long childId) {
            // The child id alone, which is the section's layout id, serves as the combined id.
            return childId;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mGroups[groupPosition];
        }

        @Override
        public int getGroupCount() {
            return mGroups.length;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // The header view is reused when recycled; the arrow is rotated 180 degrees when the
            // group is expanded.
            if (convertView == null)
                convertView = mLayoutInflater.inflate(R.layout.item_list_group_header_base_stock, parent, false);

            ((TextView) convertView.findViewById(R.id.title)).setText(mGroups[groupPosition]);
            ((TextView) convertView.findViewById(R.id.title)).setTypeface(tf_regular);
            ((ImageView) convertView.findViewById(R.id.collapse)).setRotation(isExpanded ? 180f : 0f);
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are not selectable list items; their own controls still take input.
            return false;
        }
    }

    /**
     * Runs one of two stages. With isPhotoUploading false it saves the request map to the local
     * stock-list cache and keeps the returned stock id in mAddStockResult; with true it stores
     * photo rows under that id. onPostExecute starts the photo stage after a successful stock
     * stage.
     */
    protected class Uploader extends AsyncTask<CarDetailsMap, Void, String> {

        private boolean mIsPhotoUploading = false;
        private boolean mIsUploadToCw = false;
        private AlertDialog mAlertDialog;

        /**
         * Builds the result dialog up front on the creating thread. For the stock stage the
         * message names an add or an edit, and when unuploaded photos exist it also asks about
         * uploading them and offers yes and no buttons instead of OK.
         */
        Uploader(boolean isPhotoUploading) {
            mIsPhotoUploading = isPhotoUploading;
            String show_msg;
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            if (!isPhotoUploading) {
                show_msg = getString(R.string.msg_dialog_stock_added);
                if (isEditMode) {
                    show_msg = getString(R.string.msg_dialog_stock_edited);
                }
                if (photos != null && photos.size() > 0 && hasUnuploadedPhotos()) {
                    show_msg = show_msg + "\n\n" + getString(R.string.msg_dialog_upload_photo);
                    addPhotoUploadButtons(builder);
                } else {
                    addOkButton(builder);
                }
            } else {
                show_msg = getString(R.string.msg_dialog_photo_uploaded);
                addOkButton(builder);
            }

            mAlertDialog = builder.create();
            mAlertDialog.setMessage(show_msg);
            mAlertDialog.setCancelable(false);
        }

        private void addOkButton(AlertDialog.Builder builder) {
            // The handler is empty; the dialog closes when the button is pressed.
            builder.setNeutralButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }

        /**
         * Walks the photo list once, updating stored rows for already-saved photos and copying new
         * or modified images into the add-images directory as new rows. All new rows are saved
         * under stockId in one call at the end; the returned constant tells onPostExecute that
         * this stage ran.
         */
        private String uploadPhotos(String stockId) {
            ArrayList<Object> list = new ArrayList<>();
            ILocalDataCache localCache = LocalDBCache.getStockPhotoCache();

            for (int j = 0; photos != null && j < photos.size(); ++j) {
                final IData item = photos.get(j);
                // Only modified items whose "isSNC" property is not "false" get this handling;
                // other items go straight to the deletion and copy checks below.
                if (item.contain("isMod") && !"false".equals(item.getProperty("isSNC"))) {
                    boolean isDeleted = "Y".equalsIgnoreCase((String) item.getProperty("isDel"));

                    // This branch covers items not marked deleted, and deleted items that have no
                    // stored photo id.
                    if (!isDeleted || !item.contain("fotoID")) {
                        if (!"Y".equalsIgnoreCase((String) item.getProperty("default"))
                                || !item.contain("fotoID")) {
                            // Items that already have a stored photo id and are not a new default
                            // are skipped.
                            if (item.contain("fotoID")) {
                                continue;
                            }
                        } else {
                            // A default item with a stored photo id: if its stored row is not yet
                            // marked main, the row is marked with the "trueN" value and replaced
                            // by deleting the old row for this photo and stock id and saving the
                            // changed one.
                            GetStockPhotosRow table = (GetStockPhotosRow) localCache.loadValue(getActivity(),
                                    stockId, (String) item.getProperty("fotoID"));
                            if (!"true".equalsIgnoreCase(table.getIsMain())) {
                                table.setIsMain("trueN");
                                localCache.deleteStocksByKey(getActivity(),
                                        "Id='" + item.getProperty("fotoID") + "' AND StockId='" + stockId + "'");
                                ArrayList<Object> tableList = new ArrayList<>();
                                tableList.add(table);
                                localCache.saveRowsForKey(getActivity(), tableList, stockId);
                                continue;
                            }
                        }
                        // Any item with a stored photo id that reaches this point is skipped, so
                        // only items without one go on to be copied.
                        if (item.contain("fotoID")) {
                            continue;
                        }
                    } else {
                        // A deleted item with a stored photo id: its row is marked deleted and
                        // replaced, unless the row is already marked deleted or its isUrl value is
                        // "false".
                        GetStockPhotosRow table = (GetStockPhotosRow) localCache.loadValue(getActivity(),
                                stockId, (String) item.getProperty("fotoID"));
                        if (!"true".equalsIgnoreCase(table.getIsDelete()) && !"false".equalsIgnoreCase(table.getIsUrl())) {
                            table.setIsDelete("true");
                            localCache
                                    .deleteStocksByKey(getActivity(),
                                            "Id='" + item.getProperty("fotoID") + "' AND StockId='" + stockId + "'");
                            ArrayList<Object> tableList = new ArrayList<>();
                            tableList.add(table);
                            localCache.saveRowsForKey(getActivity(), tableList, stockId);
                            continue;
                        }
                    }
                }
                // Items marked deleted are never copied.
                if ("Y".equalsIgnoreCase((String) item.getProperty("isDel")))
                    continue;
                // Copied are items with a file that are not marked not-uploadable, and every
                // modified item.
                if (item.getProperty("propFile") != null && !item.contain("propNoteUploadable")
                        || item.contain("isMod")) {
                    GetStockPhotosRow table = new GetStockPhotosRow();
                    // Rows start as not main; a default item gets the "trueNW" value instead.
                    table.setIsMain(false + "");
                    if ("Y".equalsIgnoreCase((String) item.getProperty("default"))) {
                        table.setIsMain("trueNW");
                    }
                    File BUILD_FILE = (File) item.getProperty("propFile");
                    File fileG = Directory.getAddImagesDir(getActivity());
                    // Example: stock id "57" at list position 3 gives "57_3.jpg". The same name is
                    // stored as the row's path.
                    File newImageFile = new File(fileG, stockId + "_" + j + ".jpg");
                    table.setIsUrl("false");
                    table.setFilePath(stockId + "_" + j + ".jpg");
                    table.setStockId(stockId);
                    // The row is queued only after the copy succeeds; a failed copy skips the
                    // item and keeps its source file.
                    try (FileChannel src = new FileInputStream(BUILD_FILE).getChannel();
                         FileChannel dst = new FileOutputStream(newImageFile).getChannel()) {
                        dst.transferFrom(src, 0, src.size());
                    } catch (Exception e) {
                        continue;
                    }
                    list.add(table);

                    // The source file is removed only when the item allows it, after a successful
                    // copy.
                    if (item.contain("propIsDeletable"))
                        BUILD_FILE.delete();
                }
            }
            // Rows are saved even when the list is empty.
            localCache.saveRowsForKey(getActivity(), list, stockId);
            // onPostExecute recognises this exact string as the end of the photo stage.
            return "fotosUpload";
        }

        private void addPhotoUploadButtons(AlertDialog.Builder builder) {
            // Yes starts the photo stage, replacing the current uploader, and reshows the progress
            // dialog; No does nothing.
            builder.setPositiveButton(getString(R.string.text_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            progressDialog.setMessage(getString(R.string.msg_dialog_please_wait_upload_photos));
                            progressDialog.show();
                            uploader = new Uploader(true);
                            uploader.execute((CarDetailsMap) null);
                        }
                    }
            );
            builder.setNegativeButton(getString(R.string.text_no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            /* User clicked cancel */
                        }
                    }
            );
        }


        /**
         * Runs off the main thread. Any throwable is swallowed and the result assigned so far is
         * returned, so a failure before the save returns null and onPostExecute shows the failure
         * toast.
         */
        @Override
        protected String doInBackground(CarDetailsMap... params) {
            String result = null;
            try {
                if (!mIsPhotoUploading) {
                    ILocalDataCache geneSaving = LocalDBCache.getStockListCache();

                    // The stock stage needs a non-null map; the photo stage is executed with null
                    // and never reads it.
                    params[0].getMap().put("UploadCW", mIsUploadToCw + "");
                    result = geneSaving.serializeMap(getActivity(), params[0].getMap());
                    // After the stock is saved the application cache is cleared and an add or edit
                    // analytics event is sent.
                    ApplicationTradingCars.getInstance().clearCache();
                    if (isEditMode)
                        AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), "Stock Edit", "Edit",
                                "Stock Edited Successfully", LOG_TAG);
                    else
                        AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), "Stock Add", "Add", "Stock Added Successfully", LOG_TAG);
                    // The id is kept in the fragment, not the task, because the photo stage is a
                    // new Uploader that reads it from there.
                    mAddStockResult = result;
                } else {
                    result = uploadPhotos(mAddStockResult);
                }
            } catch (Throwable e1) {
            }
            return result;
        }

        /**
         * Runs on the main thread. It dismisses the progress dialog and clears the
         * "autobiz.isappsynced" preference for every result, then chooses by the result: the
         * photo-stage constant finishes the flow, null reports failure, and any other value is
         * taken as a saved stock id.
         */
        @Override
        protected void onPostExecute(String result) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            SharedPrefs.setDefaultBooleanPref(getActivity(), "autobiz.isappsynced", false);
            if ("fotosUpload".equals(result)) {
                if (mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                }
                showToast("Stock added successfully");

                // After an add, the current-stock list is opened through the dashboard activity;
                // after an edit, the host activity finishes with RESULT_OK.
                if (!isEditMode) {
                    CurrentStockFragment fr = new CurrentStockFragment();
                    mParentDashboardActivity.addFragment(CurrentStockFragment.TAG, false, fr);
                } else {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            } else if (result == null) {
                showToast("Stock could not be saved");
            } else {
                // A successful save starts the photo stage at once. That stage uses
                // mAddStockResult as the stock id.
                uploader = new Uploader(true);
                uploader.execute((CarDetailsMap) null);
            }
        }

        /**
         * Must be called before execute, since doInBackground reads the flag when it builds the
         * request.
         */
        void setUploadToCw(boolean mIsUploadToCw) {
            this.mIsUploadToCw = mIsUploadToCw;
        }
    }


}
