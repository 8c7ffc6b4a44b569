/*
 * Shows a dialog where the user picks a vehicle from an auto-complete field and then either
 * returns that choice to a target fragment or submits a new buyer enquiry. The enquiry object and
 * edit flag come from the arguments set by newInstance. A search text watcher feeds the model map
 * to onCarModelsLoaded and each pick to onCarSelected, which looks up versionId in that map. A
 * click on the positive button builds the request for the presenter, whose showSuccess or
 * showError callback ends the flow by returning a result or re-enabling the button.
 */
package com.evraro.autobiz.activities.inquiry;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.AppFlowController;
import com.evraro.autobiz.activities.FirebaseHelper;
import com.evraro.autobiz.activities.enquiry.FragmentEnquiryDetails;
import com.evraro.autobiz.enquirydetails.BuyerEnquiryMap;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.autobiz.utils.OnVehicleSearchFieldTextWatcher;
import com.evraro.autobiz.utils.Resources;
import com.evraro.datafactory.AnalyticsFactory;
import com.evraro.datafactory.CarModel;
import com.evraro.interfaces.CarModellistener;
import com.google.android.material.snackbar.Snackbar;

import java.util.Map;

public class FragmentAddEnquiry extends DialogFragment implements
        OnVehicleSearchFieldTextWatcher.OnCarSearchItemSelectedListener,
        CarModellistener, AddInquiryContractor.View, View.OnClickListener {

    private static final String ENQ_OBJECT = "enq_object";
    private EnquiryListObject mEnqObj;
    /**
     * Both start null, and a click goes ahead only once versionId is non-null, so typed text that
     * does not match a listed model keeps the dialog open.
     */
    private String carName = null, versionId = null;
    /**
     * Keyed by the model name that onCarSelected receives, and null until the watcher delivers a
     * map.
     */
    private Map<String, CarModel> carModels;
    private View dialogView;
    private boolean isEditInquiry = false;
    private Button btnPositive;
    private AddInquiryContractor.Presenter mPresenter;


    /**
     * Both values travel in the argument bundle. mObject must be non-null for a new enquiry
     * because onClick reads its customer fields.
     */
    public static FragmentAddEnquiry newInstance(EnquiryListObject mObject, boolean isEditEnquiry) {

        Bundle bundle = new Bundle();
        bundle.putSerializable(ENQ_OBJECT, mObject);
        bundle.putBoolean("isEditEnquiry",isEditEnquiry);

        FragmentAddEnquiry addEnquiryFragment = new FragmentAddEnquiry();
        addEnquiryFragment.setArguments(bundle);
        return addEnquiryFragment;

    }

    @Override
    public void setPresenter(AddInquiryContractor.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * A null map is ignored, so a failed load keeps any earlier models instead of clearing them.
     */
    @Override
    public void onCarModelsLoaded(Map<String, CarModel> models) {
        if (models != null)
            carModels = models;
    }

    @Override
    public void showSuccess(Object result) {

        AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), "Add Lead", "Inquiry", "Added New Buyer Enquiry", FragmentEnquiryDetails.TAG);

        Intent returnIntent = new Intent();
        // The extra holds 1 in SQL mode and 2 otherwise. A target fragment must have been set with
        // setTargetFragment before the dialog was shown, because the result goes straight to its
        // onActivityResult.
        returnIntent.putExtra(FirebaseHelper.idKey, AppFlowController.isSqlMode() ? 1 : 2);
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, returnIntent);
        dismiss();
    }

    @Override
    public void showError() {
        // onClick disabled the button while the request ran, and re-enabling it here allows a
        // retry. The snackbar is shown only while the dialog is visible.
        btnPositive.setClickable(true);
        if (isVisible()) {
            Snackbar.make(dialogView, getString(R.string.unexpected_error), Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCarSelected(String carName) {
        // carName is always updated. A name missing from carModels, or a null map, clears
        // versionId.
        this.carName = carName;
        this.versionId = null;
        if (carModels != null) {
            CarModel model = carModels.get(carName);
            if (model != null) {
                this.versionId = model.getVersionId();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Disabled first so a second tap cannot start a duplicate submission. Only the edit
        // branch, which dismisses the dialog, and the submission branch, which waits on the
        // presenter, return before the button is re-enabled at the end.
        btnPositive.setClickable(false);
        if (versionId != null) {

            // Editing sends back only the chosen name and version id through onActivityResult, and
            // no request is made here.
            if (isEditInquiry) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("carName", this.carName);
                returnIntent.putExtra("versionId", this.versionId);
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, returnIntent);
                dismiss();
                return;

            } else {

                // The enquiry copies the customer details from the lead passed to newInstance,
                // while BuyingTime and Comments are fixed for every enquiry made here.
                BuyerEnquiryMap buyerEnquiryMap = new BuyerEnquiryMap();

                buyerEnquiryMap.putValue("ModelNames",carName );
                buyerEnquiryMap.putValue("VersionId", versionId );
                buyerEnquiryMap.putValue("CustomerName", mEnqObj.getCustomerName());
                buyerEnquiryMap.putValue("CustomerMobile", mEnqObj.getMobile());
                buyerEnquiryMap.putValue("CustomerEmail", mEnqObj.getEmail());
                buyerEnquiryMap.putValue("InquirySourceId", mEnqObj.getTC_InquirySourceId());
                buyerEnquiryMap.putValue("Eagerness", mEnqObj.getTC_InquiryStatusId());
                buyerEnquiryMap.putValue("BuyingTime", "14");
                buyerEnquiryMap.putValue("Comments", "");

                // Submission goes ahead when the device is online or when not in SQL mode. Only
                // SQL mode without a connection shows the warning and falls through to re-enable
                // the button.
                if (CommonUtils.isNetworkConnected(getActivity()) || !AppFlowController.isSqlMode()) {
                    // the button stays disabled until the presenter reports back
                    mPresenter.submitInquiry(buyerEnquiryMap,mEnqObj.getTC_LeadId());
                    return;
                } else {
                    Snackbar.make(dialogView, getString(R.string.no_internet_connection), Snackbar.LENGTH_SHORT).show();
                }
            }

        } else {
            // The message depends on the application id: "1" asks for a car, "2" asks for a bike,
            // and any other id shows nothing, though the button is still re-enabled.
            if (ApplicationTradingCars.getInstance().getApplicationId().equals("1")) {
                Snackbar.make(dialogView, getString(R.string.select_car), Snackbar.LENGTH_SHORT).show();
            } else if (ApplicationTradingCars.getInstance().getApplicationId().equals("2")) {
                Snackbar.make(dialogView, getString(R.string.select_bike), Snackbar.LENGTH_SHORT).show();
            }


        }
        btnPositive.setClickable(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        dialogView = inflater.inflate(R.layout.fragment_add_enquiry, null);

        final TextView title = (TextView) dialogView.findViewById(R.id.title);
        AutoCompleteTextView text = (AutoCompleteTextView) dialogView.findViewById(R.id.atv_car_name);
        btnPositive = (Button) dialogView.findViewById(R.id.btn_positive);
        Typeface face = Resources.loadTypefaceFromAsset(getContext(), "fonts/OpenSans-Regular.ttf");
        title.setTypeface(face);
        text.setTypeface(face);
        if (ApplicationTradingCars.getInstance().getApplicationId().equals("2")) {
            title.setText(getContext().getString(R.string.select_bike_autocomplete));
        } else if (ApplicationTradingCars.getInstance().getApplicationId().equals("1")) {
            title.setText(getContext().getString(R.string.select_car_autocomplete));
        }

        // The arguments are read here, so mEnqObj and isEditInquiry are set once the dialog is
        // built and before any click can reach onClick.
        mEnqObj = (EnquiryListObject) getArguments().getSerializable(ENQ_OBJECT);
        isEditInquiry = getArguments().getBoolean("isEditEnquiry");

        OnVehicleSearchFieldTextWatcher watcher =
                new OnVehicleSearchFieldTextWatcher(getActivity(), text,
                        OnVehicleSearchFieldTextWatcher.AsyncType.CAR_SEARCH_ENQUIRY,
                        this, 7);
        watcher.setItemSelectedListener(this);
        text.addTextChangedListener(watcher);

        // The instance is not kept here. mPresenter is set only through setPresenter, and onClick
        // needs it to submit new enquiries.
        new AddInquiryPresenter(this);

        btnPositive.setOnClickListener(this);
        builder.setView(dialogView);
        return builder.create();
    }

}
