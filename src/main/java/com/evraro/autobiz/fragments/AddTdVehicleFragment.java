/*
 * Shows a form to add or edit a test-drive vehicle and submits it to a REST endpoint. The
 * fromWhere argument picks one of four modes. addVehicle lets the user search for and pick a car;
 * enquiry, activeCustomer and editVehicle take the car name and version id from the arguments and
 * hide the search. A picked car arrives through onCarSelected and is resolved against the
 * carModels map from onCarModelsLoaded, which fills carName, versionId and modelId. Submit sends
 * these fields with the text inputs on a worker thread and branches on the quoted response code.
 * enquiry and activeCustomer continue to a calendar or booking fragment, and onActivityResult
 * relays that fragment's result to this fragment's own target before popping it.
 */
package com.evraro.autobiz.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.GtmUtils;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.testdrive.FragmentTDBook;
import com.evraro.autobiz.activities.testdrive.FragmentTDCalender;
import com.evraro.autobiz.activities.testdrive.beans.TDAdditionMap;
import com.evraro.autobiz.restwebservice.RestFulMethods;
import com.evraro.autobiz.utils.OnVehicleSearchFieldTextWatcher;
import com.evraro.datafactory.AnalyticsFactory;
import com.evraro.datafactory.CarModel;
import com.evraro.interfaces.CarModellistener;
import com.evraro.interfaces.IWebService;
import com.evraro.json.Parser;
import com.evraro.json.TDCar;
import com.evraro.webservice.WebService;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddTdVehicleFragment extends AutoBizFragment implements OnVehicleSearchFieldTextWatcher.OnCarSearchItemSelectedListener, CarModellistener {
    Button submitButton;
    Button cancelButton;
    EditText kilometerField;
    EditText vinField;
    EditText registrationField;
    AutoCompleteTextView carSearchField;
    ActivityDashboardDrawer dashboardActivity;
    ProgressDialog progressDialog;
    /**
     * Filled from the arguments or from a search pick, and cleared to empty when the pick is
     * removed; its current value is sent as version.versionId on submit.
     */
    String versionId;
    String modelId;
    LinearLayout leadBuyingCarContainer;
    /**
     * Shown as a fixed label in the non-search modes and sent as carName on submit.
     */
    String carName;
    /**
     * Name-to-model lookup delivered by the search loader; showSelectedCar reads it, so it must be
     * set before a pick is handled.
     */
    public Map<String, CarModel> carModels;
    CardView cardViewSearch;
    private LinearLayout carEntryContainer;
    TextView carNameLabel;
    TextView carNameText;
    LinearLayout carSearchLayout;

    /**
     * Read from the fromWhere argument and compared in onCreateView, in submit and in
     * onPrepareOptionsMenu; if the value is missing, those equals calls throw
     * NullPointerException.
     */
    String sourceMode;
    String kilometer;
    String registrationNumber;
    String vinNumber;
    /**
     * Only editVehicle mode sets this from the arguments; the other modes send it as the empty
     * string.
     */
    String tdCarId = "";
    /**
     * Defaults to true when the argument is missing and is only passed on to the calendar
     * fragment; this screen itself turns the drawer off in onPrepareOptionsMenu.
     */
    boolean drawerEnabled = false;
    /**
     * Supplied in enquiry and activeCustomer modes; submit writes the matched CarId into it and
     * passes it to the next fragment.
     */
    TDAdditionMap testDriveRequestMap;

    private void initProgressDialog() {
        // Non-cancelable so the user cannot dismiss the dialog while the submit thread is running;
        // view teardown closes it. It is built on the attached activity, so this must run after
        // onAttach.
        progressDialog = new ProgressDialog(dashboardActivity);
        progressDialog.setTitle("");
        progressDialog.setMessage(getString(R.string.msg_dialog_please_wait));
        progressDialog.setCancelable(false);
    }

    @Override
    public void onCarModelsLoaded(Map<String, CarModel> carModels) {
        this.carModels = carModels;
    }

    @Override
    public void onCarSelected(String selectedCar) {
        showSelectedCar(selectedCar);
    }

    public void showSelectedCar(String selectedCar) {
        carName = selectedCar;
        //getting version id value and model id value
        CarModel carModel = carModels.get(carName);
        versionId = carModel.getVersionId();
        modelId = carModel.getModelId();
        Log.e("Car Selected", versionId + "VersionId " + modelId + "Model Id");
        //added layout for lead buy pref car
        LinearLayout.LayoutParams layoutParamsAdded = (LinearLayout.LayoutParams) ((LinearLayout) leadBuyingCarContainer.findViewById(R.id.layout_lead_buying_car)).getLayoutParams();
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.layout_view_buy_pref_car_selected, null);
        layout.setLayoutParams(new ViewGroup.LayoutParams(layoutParamsAdded));
        leadBuyingCarContainer.addView(layout, leadBuyingCarContainer.getChildCount());
        carEntryContainer.setVisibility(View.GONE);
        TextView selectedCarText = (TextView) layout.findViewById(R.id.tv_lead_buying_car);
        selectedCarText.setText(selectedCar);
        // The remove icon's parent is the inflated row, so removing it deletes this pick. The
        // entry is shown again, and carName, versionId and modelId are cleared, so a later submit
        // sends empty values.
        layout.findViewById(R.id.iv_lead_buying_car).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View zeroVGLayout = (View) view.getParent();
                leadBuyingCarContainer.removeView(zeroVGLayout);
                leadBuyingCarContainer.invalidate();

                carEntryContainer.setVisibility(View.VISIBLE);
                carSearchField.setText("");
                carName = "";
                versionId = "";
                modelId = "";

            }
        });
        leadBuyingCarContainer.invalidate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 900 and 904 are the request codes given to the calendar and booking fragments in
        // submit. Either result is relayed as RESULT_OK with an empty Intent to this fragment's
        // own target, and then this fragment is popped. Any other code is ignored.
        switch (requestCode) {
            case 900:
                Intent intent = new Intent();
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                getFragmentManager().popBackStack();
                break;
            case 904:
                Intent i = new Intent();
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
                getFragmentManager().popBackStack();
                break;
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not an ActivityDashboardDrawer.
        dashboardActivity = (ActivityDashboardDrawer) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onPrepareOptionsMenu runs and can set the title and disable the drawer.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.add_vehicle_dialog, container, false);
        carSearchLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutCarSearch);
        carNameLabel = (TextView) rootView.findViewById(R.id.txtCarNameLabel);
        cardViewSearch = (CardView) rootView.findViewById(R.id.cardViewSearch);
        carSearchField = (AutoCompleteTextView) rootView.findViewById(R.id.et_select_car);
        leadBuyingCarContainer = (LinearLayout) rootView.findViewById(R.id.layout_container_lead_buying_car);
        carEntryContainer = (LinearLayout) rootView.findViewById(R.id.llCarEntry);
        carSearchField.addTextChangedListener(new OnVehicleSearchFieldTextWatcher(this.getActivity(),
                carSearchField, (ProgressBar) rootView.findViewById(R.id.progress_select_car), OnVehicleSearchFieldTextWatcher.AsyncType.CAR_SEARCH_ENQUIRY).setItemSelectedListener(this));
        cancelButton = (Button) rootView.findViewById(R.id.btCancel);
        submitButton = (Button) rootView.findViewById(R.id.btSubmit);
        kilometerField = (EditText) rootView.findViewById(R.id.edtKmDriven);
        registrationField = (EditText) rootView.findViewById(R.id.edtAddRegistration);
        vinField = (EditText) rootView.findViewById(R.id.edtVin);
        carNameText = (TextView) rootView.findViewById(R.id.txtCarName);
        // Registration input is upper-cased and capped at 15 characters; VIN input is only
        // upper-cased.
        registrationField.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(15)});
        vinField.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        // getArguments must be non-null and must carry fromWhere, because the sourceMode.equals
        // calls below dereference it.
        Bundle bundle = getArguments();
        sourceMode = bundle.getString("fromWhere");
        // The dialog is built here, after onAttach has set dashboardActivity.
        initProgressDialog();
        drawerEnabled = getArguments().getBoolean("isDrawerEnabled", true);

        // enquiry and activeCustomer take the car from the serialized TDAdditionMap and show it as
        // a fixed label, with the search hidden.
        if (sourceMode.equals("enquiry") || sourceMode.equals("activeCustomer")) {
            testDriveRequestMap = (TDAdditionMap) getArguments().getSerializable("TDaddnreqmap");
            carName = (String) testDriveRequestMap.get("CarName");
            versionId = (String) testDriveRequestMap.get("VersionId");
            carSearchField.setVisibility(View.GONE);
            carEntryContainer.setVisibility(View.GONE);
            leadBuyingCarContainer.setVisibility(View.GONE);
            carSearchLayout.setVisibility(View.GONE);
            cardViewSearch.setVisibility(View.GONE);
            carNameLabel.setVisibility(View.VISIBLE);
            carNameText.setVisibility(View.VISIBLE);
        } else if (sourceMode.equals("editVehicle")) {
            carName = getArguments().getString("carName");
            versionId = getArguments().getString("versionId");
            carSearchField.setVisibility(View.GONE);
            carEntryContainer.setVisibility(View.GONE);
            leadBuyingCarContainer.setVisibility(View.GONE);
            carSearchLayout.setVisibility(View.GONE);
            cardViewSearch.setVisibility(View.GONE);
            carNameLabel.setVisibility(View.VISIBLE);
            carNameText.setVisibility(View.VISIBLE);
            kilometer = getArguments().getString("kilometer");
            registrationNumber = getArguments().getString("registrationNum");
            vinNumber = getArguments().getString("vinNum");
            kilometer = getArguments().getString("kilometer");
            versionId = getArguments().getString("versionId");
            tdCarId = getArguments().getString("tdCarId");
            vinField.setText(vinNumber);
            kilometerField.setText(kilometer);
            registrationField.setText(registrationNumber);
        } else if (sourceMode.equals("addVehicle")) {
            carName = "";
            versionId = "";
            carSearchField.setVisibility(View.VISIBLE);
            carEntryContainer.setVisibility(View.VISIBLE);
            leadBuyingCarContainer.setVisibility(View.VISIBLE);
            cardViewSearch.setVisibility(View.VISIBLE);
            carNameText.setVisibility(View.GONE);
            carNameLabel.setVisibility(View.GONE);
        }
        // For an unrecognised fromWhere no branch runs, and carName is still null at this point.
        carNameText.setText(carName);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel does nothing without a connection; otherwise it pops the back stack
                // without sending a result.
                if (!checkInternetConnection())
                    return;
                dashboardActivity.getSupportFragmentManager().popBackStack();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is tracked before the connectivity check, so it is recorded even when
                // the submit stops offline.
                AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), "Test drive", "Click", "Add TD vehicle", getString(R.string.adTdVehiclefragment));
                if (!checkInternetConnection())
                    return;
                progressDialog.show();
                // The request runs off the main thread; toasts and dialog dismissal are posted
                // back through runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The body carries tdCarId, the session key, the three text fields as
                            // typed, carName, and a nested version object holding versionId.
                            JSONObject reqBody = new JSONObject();
                            reqBody.put("tdCarId", tdCarId);
                            reqBody.put("key", ApplicationTradingCars.getInstance().getKey());
                            reqBody.put("regNumber", registrationField.getText().toString());
                            reqBody.put("kilometer", kilometerField.getText().toString());
                            reqBody.put("vinNum", vinField.getText().toString());
                            reqBody.put("carName", carName);
                            JSONObject version = new JSONObject();
                            version.put("versionId", versionId);
                            reqBody.put("version", version);
                            String response = RestFulMethods.executeJsonRequest(RestFulMethods.testDriveCarUrl(), 2, reqBody.toString());
                            Log.e("Response", response);
                            // Outside activeCustomer, the dialog is dismissed as soon as any
                            // response arrives; activeCustomer dismisses it only in its own branch
                            // below, after the car lookup.
                            if (!sourceMode.equals("activeCustomer"))
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (progressDialog.isShowing())
                                            progressDialog.dismiss();
                                    }
                                });
                            // The response is compared as a JSON string literal that includes its
                            // quotes. "1" is handled per mode as an add, "2" acts only in
                            // editVehicle, "3" reports a duplicate VIN, and anything else shows a
                            // generic error.
                            if (response.equals("\"1\"")) {
                                if (sourceMode.equals("enquiry")) {
                                    //Send to calender
                                    IWebService webService = WebService.getWebService(dashboardActivity);
                                    if (webService != null) {
                                        String tdCars = webService.submitForm(ApplicationTradingCars.getInstance().getKey());
                                        if (tdCars != null) {
                                            LinkedHashMap<String, TDCar> tdCarMap = Parser.parseTDCarMap(tdCars);
                                            Log.e("versionIdStr", versionId);
                                            for (TDCar tdCar : tdCarMap.values()) {
                                                Log.e("CarId seraching", tdCar.getCarVersionId());
                                                if (tdCar.getCarVersionId().equals(versionId)) {
                                                    String carId = tdCar.getCarId();
                                                    testDriveRequestMap.set("CarId", carId);
                                                    Log.e("CarId set", carId);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    // The calendar fragment gets the updated map, the TDaddnreq
                                    // flag and drawerEnabled; request code 900 sends its result
                                    // back through onActivityResult.
                                    Bundle args = new Bundle();
                                    args.putSerializable("TDaddnreq", "Y");
                                    args.putSerializable("TDaddnreqmap", testDriveRequestMap);
                                    args.putBoolean("isDrawerEnabled", drawerEnabled);
                                    Fragment fragment = new FragmentTDCalender();
                                    fragment.setTargetFragment(AddTdVehicleFragment.this, 900);
                                    dashboardActivity.addFragmentWithArgs(FragmentTDCalender.TAG, true, args, fragment);
                                } else if (sourceMode.equals("addVehicle")) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getActivity(), "Vehicle added", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    // addVehicle reports RESULT_OK with an empty Intent to the
                                    // fragment that opened this one, then pops this screen.
                                    Intent i = new Intent();
                                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
                                    dashboardActivity.getSupportFragmentManager().popBackStack();
                                } else if (sourceMode.equals("activeCustomer")) {
                                    //Send to Book
                                    IWebService webService = WebService.getWebService(dashboardActivity);
                                    // Same version-id lookup as in the enquiry branch, filling
                                    // CarId in the request map.
                                    if (webService != null) {
                                        String tdCars = webService.submitForm(ApplicationTradingCars.getInstance().getKey());
                                        if (tdCars != null) {
                                            LinkedHashMap<String, TDCar> tdCarMap = Parser.parseTDCarMap(tdCars);
                                            Log.e("versionIdStr", versionId);
                                            for (TDCar tdCar : tdCarMap.values()) {
                                                Log.e("CarId seraching", tdCar.getCarVersionId());
                                                if (tdCar.getCarVersionId().equals(versionId)) {
                                                    String carId = tdCar.getCarId();
                                                    testDriveRequestMap.set("CarId", carId);
                                                    Log.e("CarId set", carId);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (progressDialog.isShowing())
                                                progressDialog.dismiss();
                                        }
                                    });
                                    // The booking fragment gets the map and the flag but not
                                    // drawerEnabled; its result comes back under request code 904.
                                    Fragment fragment = new FragmentTDBook();
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("TDaddnreqmap", testDriveRequestMap);
                                    bundle.putSerializable("TDaddnreq", "Y");
                                    fragment.setTargetFragment(AddTdVehicleFragment.this, 904);
                                    dashboardActivity.addFragmentWithArgs(FragmentTDBook.TAG_NAME, true, bundle, fragment);
                                }
                            } else if (response.equals("\"2\"")) {
                                // A "2" response outside editVehicle falls through with no toast
                                // and no navigation.
                                if (sourceMode.equals("editVehicle")) {

                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getActivity(), "Vehicle Updated", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    Intent i = new Intent();
                                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
                                    dashboardActivity.getSupportFragmentManager().popBackStack();
                                }
                            } else if (response.equals("\"3\"")) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(), "Vin Number already exists", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(), "Some error occured", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                        } catch (Exception e) {
                            // Failures inside the thread dismiss the dialog, show a generic error
                            // toast and are logged.
                            dashboardActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressDialog.isShowing())
                                        progressDialog.dismiss();
                                    Toast.makeText(dashboardActivity, "Some error occured", Toast.LENGTH_SHORT).show();
                                }
                            });
                            // String.valueOf turns a null exception message into the text null
                            // before logging.
                            Log.e("Exception", String.valueOf(e.getLocalizedMessage()));
                        }
                    }
                }).start();
            }
        });
        TextView carOrBike = (TextView) rootView.findViewById(R.id.tv_Car);
        // The label reads Bike* when the application id is "2" and Car* otherwise.
        carOrBike.setText(ApplicationTradingCars.getInstance().getApplicationId().equals("2") ? "Bike*" : "Car*");
        AnalyticsFactory.getAnalyticsClient().trackScreenView(getActivity(), getString(R.string.adTdVehiclefragment));
        GtmUtils.pushGtmOpenScreen(getActivity(), ApplicationTradingCars.getInstance().getUserName(), getString(R.string.adTdVehiclefragment));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed before the view is torn down so it does not outlive its window;
        // the null check covers a view destroyed before initProgressDialog ran.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        dashboardActivity.currentScreen = 12;
        super.onPrepareOptionsMenu(menu);
        // The title depends on the mode: the three add modes share one title, editVehicle gets
        // another, and an unknown mode leaves the title unchanged. The drawer is disabled in every
        // mode.
        if (sourceMode.equals("enquiry") || sourceMode.equals("addVehicle") || sourceMode.equals("activeCustomer")) {
            dashboardActivity.getSupportActionBar().setTitle("Add Test Drive Vehicle");
        } else if (sourceMode.equals("editVehicle")) {
            dashboardActivity.getSupportActionBar().setTitle("Edit Test Drive Vehicle");
        }
        dashboardActivity.setDrawerEnabled(false);
    }
}
