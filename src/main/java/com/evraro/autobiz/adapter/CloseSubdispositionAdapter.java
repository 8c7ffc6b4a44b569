/*
 * Shows close-lead dispositions as an expandable list in which each group has a single child form,
 * and collects that form's input for submission through the CloseLeadSubdispositions handler.
 * getChildView rebuilds the form from the flags of the child at the same index and stores its
 * widgets in fields. It also wires the state and city spinners, the car search field and the close
 * button. showStates, showSelectedCar and the button's callback then act on whichever form was
 * bound last through those fields. When city selection is enabled, it creates a
 * LeadDispositionPresenter with this adapter as its view, and a state must be listed by showStates
 * before choosing one can fill the city spinner.
 */
package com.evraro.autobiz.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.leaddisposition.CloseLeadSubdispositions;
import com.evraro.autobiz.activities.leaddisposition.LeadDispositionContract;
import com.evraro.autobiz.activities.leaddisposition.LeadDispositionPresenter;
import com.evraro.autobiz.model.States;
import com.evraro.autobiz.utils.CityModel;
import com.evraro.autobiz.utils.CloseLeadDispositionsData;
import com.evraro.autobiz.utils.CloseLeadSubdispositionsChild;
import com.evraro.autobiz.utils.OnVehicleSearchFieldTextWatcher;
import com.evraro.autobiz.utils.Resources;
import com.evraro.datafactory.CarModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloseSubdispositionAdapter extends BaseExpandableListAdapter
        implements LeadDispositionContract.View {
    /**
     * Group data; index i here pairs with index i of children, since getChild looks up the child
     * by group position.
     */
    ArrayList<CloseLeadDispositionsData> dispositions;
    Activity activity;
    Typeface typeface;
    ArrayList<CloseLeadSubdispositionsChild> children;
    CloseLeadSubdispositions subdispositionHandler;
    LinearLayout buyingCarLayout;
    TextView buyingCarText;
    LinearLayout carEntryLayout;
    AutoCompleteTextView selectCarField;
    EditText notesField;
    View divider;
    EditText notesInput;
    /**
     * cityNames and cityIds are parallel lists: a city's id sits at the same index as its label,
     * and the city listener relies on this to map a chosen label back to an id.
     */
    List<String> cityNames = new ArrayList<>();
    List<String> cityIds = new ArrayList<>();
    /**
     * stateNames and stateIds are filled in the same order as states, so a state spinner position
     * is also an index into states.
     */
    List<String> stateNames = new ArrayList<>();
    List<String> stateIds = new ArrayList<>();
    Spinner stateSpinner;
    Spinner citySpinner;
    Button closeLeadButton;
    ArrayList<States> states = new ArrayList<States>();
    CloseLeadDispositionsData selectedDisposition;
    /**
     * Read by the close button: selectedCarId is set by showSelectedCar and reset to null on each
     * child bind and when the chip is removed; selectedCityId stays null until a city is chosen.
     */
    String selectedCarId;
    String selectedCityId = null;

    private ProgressDialog mWaitDialog;

    /**
     * activity - Activity used by Adapter
     * dispositions - Disposition data for group
     * children - Subdisposition data for children
     */
    public CloseSubdispositionAdapter(ArrayList<CloseLeadDispositionsData> dispositions, Activity activity, ArrayList<CloseLeadSubdispositionsChild> children, CloseLeadSubdispositions subdispositionHandler, String fontLocation) {
        this.dispositions = dispositions;
        this.activity = activity;
        this.children = children;
        this.subdispositionHandler = subdispositionHandler;
        typeface = Resources.loadTypefaceFromAsset(activity, "fonts/OpenSans-Regular.ttf");
    }

    @Override
    public int getGroupCount() {
        return dispositions.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each disposition group shows exactly one child, the form for that disposition.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return dispositions.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored because each group has one child; children must have at least
        // as many entries as dispositions.
        return children.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // With one child per group, this is 0 for every position the list asks about.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions rather than values tied to the data, so they are reported as unstable.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is given; the text and icon below are set on every
        // call so a reused row never keeps a previous group's content.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.close_lead_subdispo_parent_item, null);
        }
        TextView subDispoName = (TextView) convertView.findViewById(R.id.txtSubDispoName);
        subDispoName.setTypeface(typeface);
        subDispoName.setText(((CloseLeadDispositionsData) getGroup(groupPosition)).getName());
        ImageView imageView = (ImageView) convertView.findViewById(R.id.imgExpand);
        // The icon follows the expand state that the list passes in.
        if (isExpanded) {
            imageView.setImageResource(R.drawable.collapse);
        } else {
            imageView.setImageResource(R.drawable.dropdown);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Log.e("getChildView", "child view called");
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.close_lead_subdispositions_child_item, null);
        }
        // These lookups overwrite the shared fields, so later callbacks and showSelectedCar
        // operate on the child view bound most recently.
        selectCarField = (AutoCompleteTextView) convertView.findViewById(R.id.et_select_car);
        buyingCarLayout = (LinearLayout) convertView.findViewById(R.id.layout_lead_buying_carf);
        carEntryLayout = (LinearLayout) convertView.findViewById(R.id.llCarEntry);
        notesField = (EditText) convertView.findViewById(R.id.edtAddNotes);
        divider = convertView.findViewById(R.id.viewLine);
        buyingCarText = (TextView) convertView.findViewById(R.id.tv_lead_buying_carf);
        citySpinner = (Spinner) convertView.findViewById(R.id.spinnerCity);
        stateSpinner = (Spinner) convertView.findViewById(R.id.spinnerState);
        // Every optional widget is hidden first and re-shown only by the flags below, so a
        // recycled view does not keep visibility from another disposition.
        buyingCarLayout.setVisibility(View.GONE);
        carEntryLayout.setVisibility(View.GONE);
        selectCarField.setVisibility(View.GONE);
        notesField.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        citySpinner.setVisibility(View.GONE);
        stateSpinner.setVisibility(View.GONE);
        // The notes box is cleared when shown, so text typed for one group is not carried into
        // another.
        if (children.get(groupPosition).isNotesEnabled()) {
            notesField.setVisibility(View.VISIBLE);
            notesField.setText("");
        } else {
            notesField.setVisibility(View.GONE);
        }
        // With car selection on, the search field and divider show, and the selected-car chip
        // stays hidden until showSelectedCar is called.
        if (children.get(groupPosition).isCarSelectionEnabled()) {
            buyingCarLayout.setVisibility(View.GONE);
            buyingCarText.setText("");
            selectCarField.setText("");
            carEntryLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            selectCarField.setVisibility(View.VISIBLE);
        }else {
            buyingCarLayout.setVisibility(View.GONE);
            buyingCarText.setText("");
            selectCarField.setText("");
            carEntryLayout.setVisibility(View.GONE);
            selectCarField.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        if (children.get(groupPosition).isCitySelectionEnabled()) {
            citySpinner.setVisibility(View.VISIBLE);
            stateSpinner.setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.ivSpinnerState).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.ivSpinnerCity).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.llSpinnerCity).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.llSpinnerState).setVisibility(View.VISIBLE);
            final LinearLayout stateSpinnerLayout = (LinearLayout) convertView.findViewById(R.id.llSpinnerState);
            final LinearLayout citySpinnerLayout = (LinearLayout) convertView.findViewById(R.id.llSpinnerCity);
            // A new presenter is created on every bind of a city-enabled child, with this adapter
            // passed as the view it reports to.
            new LeadDispositionPresenter(this).loadDispositions();
            stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // The city lists are cleared first because loadCities only appends; without
                    // this, cities of earlier states would pile up. arg2 is the state's position,
                    // which matches its index in states.
                    cityIds.clear();
                    cityNames.clear();
                    loadCities(arg2);
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
            citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // Maps the shown label back to its id through the parallel lists: with
                    // cityNames [A, B] and cityIds [10, 20], picking B finds index 1 and stores
                    // 20. If two cities share a label, indexOf returns the first match, so that
                    // city's id is used.
                    selectedCityId = cityIds.get(cityNames.indexOf(arg0.getItemAtPosition(arg2).toString()));
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });

            // Taps on the surrounding layouts open the spinners, so the whole row acts as each
            // spinner's touch area.
            stateSpinnerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stateSpinner.performClick();
                }
            });

            citySpinnerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    citySpinner.performClick();
                }
            });

        } else {
            citySpinner.setVisibility(View.GONE);
            stateSpinner.setVisibility(View.GONE);
            convertView.findViewById(R.id.ivSpinnerState).setVisibility(View.GONE);
            convertView.findViewById(R.id.ivSpinnerCity).setVisibility(View.GONE);
            convertView.findViewById(R.id.llSpinnerCity).setVisibility(View.GONE);
            convertView.findViewById(R.id.llSpinnerState).setVisibility(View.GONE);
        }
        // The watcher is kept as a tag on the field so that a recycled field can drop its previous
        // watcher before a new one is added; otherwise each bind would stack another search
        // listener on the same field.
        if (selectCarField.getTag(R.id.et_select_car) instanceof TextWatcher) {
            selectCarField.removeTextChangedListener((TextWatcher) selectCarField.getTag(R.id.et_select_car));
        }
        // The watcher runs the car search for this field with its progress bar, and
        // subdispositionHandler is registered as its item-selected listener.
        TextWatcher carWatcher = new OnVehicleSearchFieldTextWatcher(activity, selectCarField, (ProgressBar) convertView.findViewById(R.id.progress_select_car_close_lead), OnVehicleSearchFieldTextWatcher.AsyncType.CAR_SEARCH_ENQUIRY).setItemSelectedListener(subdispositionHandler);
        selectCarField.addTextChangedListener(carWatcher);
        selectCarField.setTag(R.id.et_select_car, carWatcher);
        buyingCarText.setText("");
        selectCarField.setText("");
        notesInput = (EditText) convertView.findViewById(R.id.edtAddNotes);
        closeLeadButton = (Button) convertView.findViewById(R.id.btCloseLead);
        // The disposition submitted is the one whose child was bound last, because this field is
        // shared.
        selectedDisposition = dispositions.get(groupPosition);
        // Each bind starts with no car chosen, so a car picked in another group is not submitted
        // for this one.
        selectedCarId = null;
        closeLeadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A car is required whenever the search field or the selected-car chip is showing,
                // which happens when car selection is enabled or showSelectedCar has filled the
                // chip.
                if ((carEntryLayout.getVisibility() == View.VISIBLE) || (buyingCarLayout.getVisibility() == View.VISIBLE)) {
                    // Both the car id and the disposition id must be present; a missing
                    // disposition id also brings up the car prompt here.
                    if (selectedCarId == null || selectedDisposition.getId() == null) {
                        Toast.makeText(activity, "Please Select A Car", Toast.LENGTH_LONG).show();
                        selectCarField.requestFocus();
                    } else {
                        HashMap<String, String> mapOfSubdispositions = new HashMap<>();
                        subdispositionHandler.submitDisposition(notesInput.getText().toString(), selectedDisposition, selectedCarId, selectedCityId);
                    }
                } else {
                    if (selectedDisposition.getId() == null) {
                        Toast.makeText(activity, "Please Try Again", Toast.LENGTH_LONG).show();
                    } else {
                        // Without car selection, the car id is sent as an empty string, and the
                        // city id may still be null if no city was chosen.
                        subdispositionHandler.submitDisposition(notesInput.getText().toString(), selectedDisposition, "", selectedCityId);
                    }
                }

            }
        });
        return convertView;
    }

    /**
     * Appends the cities of the state at position to the parallel name and id lists and installs a
     * fresh adapter on the city spinner. It does not clear the lists itself. It needs showStates
     * to have filled states, since position indexes that list.
     */
    private void loadCities(int position) {
        ArrayList<CityModel> evraroCity = states.get(position).getCities();

        for (int j = 0; j < evraroCity.size(); j++) {
            cityNames.add(evraroCity.get(j).getLabel());
            cityIds.add(evraroCity.get(j).getCode());
        }
        ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(activity, R.layout.source_spinner_dropdown_item, cityNames);
        cityAdapter.setDropDownViewResource(R.layout.source_spinner_dropdown_item);
        citySpinner.setAdapter(cityAdapter);
        citySpinner.setSelected(true);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Receives the chosen car's name and the search results keyed by name; when results are given,
     * the car's version id becomes selectedCarId. The chip is filled and the search field hidden
     * only while the chip is hidden, so a second call while the chip shows changes the id but not
     * the displayed name.
     */
    public void showSelectedCar(final String carName, Map<String, CarModel> carResults) {
        CarModel carResult;
        if (carResults != null) {
            carResult = carResults.get(carName);
            selectedCarId = carResult.getVersionId();
        }
        if (buyingCarLayout.getVisibility() == View.GONE) {
            buyingCarLayout.setVisibility(View.VISIBLE);
            TextView buyingCarText = (TextView) buyingCarLayout.findViewById(R.id.tv_lead_buying_carf);
            buyingCarText.setText(carName);
            carEntryLayout.setVisibility(View.GONE);
            buyingCarLayout.findViewById(R.id.iv_lead_buying_carf).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing the chip brings back the search field and clears selectedCarId.
                    selectedCarId = null;
                    buyingCarLayout.setVisibility(View.GONE);
                    TextView buyingCarText = (TextView) buyingCarLayout.findViewById(R.id.tv_lead_buying_carf);
                    buyingCarText.setText(carName);
                    carEntryLayout.setVisibility(View.VISIBLE);
                    selectCarField.setText("");
                    buyingCarLayout.invalidate();
                }
            });

        }
    }

    /**
     * The contract methods with empty bodies here do nothing in this adapter.
     */
    @Override
    public void setPresenter(LeadDispositionContract.Presenter presenter) {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showProgress() {
        // One dialog is created on first use and reused afterwards; it cannot be cancelled by the
        // user, so hideProgress must close it.
        if (mWaitDialog == null) {
            mWaitDialog = new ProgressDialog(activity);
        }
        mWaitDialog.setTitle("");
        mWaitDialog.setMessage(activity.getResources().getString(R.string.msg_dialog_please_wait));
        mWaitDialog.setCancelable(false);
        mWaitDialog.show();
    }

    @Override
    public void hideProgress() {
        // Does nothing if showProgress was never called.
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
        }
    }

    @Override
    public void showDispositions(ArrayList<CloseLeadDispositionsData> dispositionsData) {
    }

    @Override
    public void showStates(ArrayList<States> statesList) {
        // The states list is replaced, and names and ids are rebuilt from it.
        states = statesList;
        stateNames.clear();
        stateIds.clear();
        // Each state adds its name and code at the same index, keeping stateNames, stateIds and
        // states aligned for the state listener and loadCities.
        for (int i = 0; i < statesList.size(); i++) {
            stateNames.add(statesList.get(i).getName());
            stateIds.add(statesList.get(i).getStateCode());
        }
        ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(activity, R.layout.source_spinner_dropdown_item, stateNames);
        stateAdapter.setDropDownViewResource(R.layout.source_spinner_dropdown_item);
        stateSpinner.setAdapter(stateAdapter);
        stateSpinner.setSelected(true);
    }

    @Override
    public void onSaveResult(boolean success) {

    }

    @Override
    public void showSubdispositions(ArrayList<CloseLeadDispositionsData> list1){}
}
