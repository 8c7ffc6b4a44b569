/*
 * Builds a vehicle price quote from a fixed list of price components, shows the running on-road
 * total, and then either sends the quote or opens an EMI calculation with it. onCreateView shows a
 * blocking wait dialog, reads the fragment arguments, binds the views, creates the component list
 * and starts a background lookup of the model's versions. Prices for a version come from a
 * per-version cache or from a GET request, and they fill the three mandatory components (ids 1001
 * to 1003). sendPQHashMap is the shared state: the total, the mandatory prices, the version id and
 * the component array build up in it before it is passed on in a bundle or turned into the JSON
 * sent to the server.
 */
package com.evraro.autobiz.pricequote;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.GtmUtils;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.pricequote.FragmentCalculateEmi;
import com.evraro.autobiz.restwebservice.RestFulMethods;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.autobiz.utils.Resources;
import com.evraro.autobiz.utils.VolleyClass;
import com.evraro.datafactory.AnalyticsFactory;
import com.evraro.localdatautils.PriceQuoteDB;
import com.evraro.webservice.WebService;
import com.mitalio.pick.ImageUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AddCompInterface so the add-components dialog can hand its edited list back through
 * onComponentsAdded. As the View.OnClickListener, one switch in onClick handles the send button,
 * the EMI button and the version row.
 */
public class PriceQuoteDetails extends AutoBizFragment implements AddCompInterface,View.OnClickListener {

    public static String TAG = PriceQuoteDetails.class.getSimpleName();
    /**
     * Joined with "0x0" and originalPath to form the model image URL in initViews.
     */
    String imageHostUrl = "";
    String originalPath = "";
    String makeNames = "";
    String modelName = "";
    String versionName = "";
    /**
     * Ordered list shared with the adapter and the add dialog. Its first three entries are the
     * mandatory components, and buildComponentsArray depends on them staying selected under their
     * exact names.
     */
    private List<AdditionalComponents> additionalComponentsList;
    /**
     * Filled in populateComponents with the three mandatory ids only.
     */
    private ArrayList<Short> idsList;
    private Integer modelId;
    /**
     * Starts as the "VersionId" argument, which is 0 when absent. A spinner selection replaces it
     * with the chosen version's id.
     */
    Integer versionId;
    private Typeface tf_regular, tf_bold;
    private ActivityDashboardDrawer mParentActivity;
    private RecyclerView componentsListView;
    private AdapterAddComp adapter;
    private TextView txtModelName, txtFinalPrice,txtVersion,txtTag;
    private Button btnAddMoreComp, btnSendPriceQuote,btnSendEMI;
    private Spinner spinnerVersion;
    private ArrayAdapter<String> dataAdapter;
    /**
     * versionIds and versionNames are parallel lists. The id at index i belongs to the name at
     * index i, and selectedVersionId relies on that pairing.
     */
    private List<String> versionIds = new ArrayList<String>();
    private List<String> versionNames = new ArrayList<String>();
    /**
     * Set by buildComponentsArray and read by onClick right after each call. It is true only if
     * every mandatory price is positive and the total is not negative or zero.
     */
    private boolean validateFlag = false;
    private ImageView imgModel,ivSpinnerVersion;
    private PriceQuoteDB priceQuoteDB;
    private LinearLayout ll_spinner;
    private ProgressDialog mWaitDialog;
    private String inquiryId;
    private String leadId;
    private String customerEmail,customerName,customerId,customerMobile;
    /**
     * Defaults to true. When true, sending goes through the customer picker. When false, the quote
     * goes straight to the server for the customer passed in the arguments.
     */
    private boolean displayCustomerList=true;
    private String modelIdSelected = "" ;
    /**
     * Saved component values keyed by component name. A non-null map puts the screen into update
     * mode.
     */
    private HashMap<String,Long> priceQuoteMap;
    private HashMap<String, Object> sendPQHashMap;
    private BroadcastReceiver broadcast;
    private boolean updatePQ;
    /**
     * Cache of price JSON keyed by version id. Selecting a version again reuses the stored prices
     * instead of requesting them again.
     */
    private HashMap<Integer, JSONObject> versionWisePrices = new HashMap<>();

    /**
     * Copies the value of a mandatory component into sendPQHashMap under its name, whether or not
     * it is selected. updateTotalPrice calls it for every component, and any id other than 1001 to
     * 1003 falls through with no effect.
     */
    private void updateSendMap(AdditionalComponents comp) {
        switch (comp.getId()) {
            case 1001: { // exshowroom
                sendPQHashMap.put ( "Ex-Showroom price",comp.getValue());
                break;
            }
            case 1002: { // registration
                sendPQHashMap.put ( "registration",comp.getValue());
                break;
            }
            case 1003: { // insurance
                sendPQHashMap.put ( "Insurance",comp.getValue());
                break;
            }
        }
    }

    /**
     * Maps the response keys ExShowroom, RTO and Insurance onto components 1001, 1002 and 1003.
     * Every other component is skipped by continue.
     */
    private void applyPricesFromJson(JSONObject json) {
        for (AdditionalComponents component : additionalComponentsList) {
            try {
                long value;
                switch (component.getId()) {
                    case 1001:
                        value = json.getLong("ExShowroom");
                        break;
                    case 1002:
                        value = json.getLong("RTO");
                        break;
                    case 1003:
                        value = json.getLong("Insurance");
                        break;
                    default:
                        continue;
                }
                component.setValue(value);
            } catch (JSONException e) {
            }
        }

        // The total is refreshed only once the adapter exists. Before that, the values are stored
        // but not shown.
        if (adapter != null) {
            adapter.updateList(additionalComponentsList);
            updateTotalPrice();
        }
        dismissWaitDialog();
    }

    private void fetchVersionPrices(int versionId) {
        // Reuses the dialog created in showWaitDialog; it is shown again only if it was dismissed.
        if (!mWaitDialog.isShowing()) mWaitDialog.show();
        // Both ids are part of the URL; modelIdSelected must be a numeric string or
        // Integer.valueOf throws.
        sendRequest(Request.Method.GET, RestFulMethods.componentsValueUrl(versionId, Integer.valueOf(modelIdSelected)), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject json = null;

                // An empty body, or one that fails to parse, only closes the dialog. A parsed body
                // is cached under its version id before it is applied, so later selections of that
                // version hit the cache.
                if (!response.equals(null) && !response.equals("")) {
                    try {
                        json = new JSONObject(response);
                    } catch (JSONException ignored) {
                    }
                    if (json != null) {
                        versionWisePrices.put(versionId, json);
                        applyPricesFromJson(json);
                    } else
                        dismissWaitDialog();
                } else
                    dismissWaitDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error){
                // On a network error no prices change, and only the dialog is closed.
                dismissWaitDialog();
            }
        });
    }

    /**
     * Returns the selected optional components as an array. Along the way it checks the three
     * mandatory prices and copies them into sendPQHashMap. The caller must check validateFlag
     * afterwards, because an array is returned even when validation fails.
     */
    private SendPQModelClass.PqComponents[] buildComponentsArray(List<AdditionalComponents> additionalComponentsList) {
        int size = 0;
        for (AdditionalComponents item : additionalComponentsList)
            if (item.isSelected()) size++;

        // the three mandatory components are sent as separate map entries
        size -= 3;
        SendPQModelClass.PqComponents[] comps = new SendPQModelClass.PqComponents[size];
        int index = 0;
        // Starts as valid; any failed check below clears it. Each missing mandatory price shows
        // its own toast, so up to three can appear.
        validateFlag = true;

        for (AdditionalComponents item : additionalComponentsList) {
            if (item.getName().equals("Ex-Showroom price")) {
                // Zero counts as missing, so each mandatory price must be strictly positive.
                if (item.getValue() > 0) {
                    sendPQHashMap.put("Ex-Showroom price", item.getValue());
                } else {
                    Toast.makeText(mParentActivity, "ExShowRoomPrice is Mandatory", Toast.LENGTH_SHORT).show();
                    btnAddMoreComp.requestFocus();
                    validateFlag = false;
                }
            } else if (item.getName().equals("registration")) {
                if (item.getValue() > 0) {
                    sendPQHashMap.put("registration", item.getValue());
                } else {
                    Toast.makeText(mParentActivity, "Registration Field is Mandatory", Toast.LENGTH_SHORT).show();
                    btnAddMoreComp.requestFocus();
                    validateFlag = false;
                }
            } else if (item.getName().equals("Insurance")) {
                if (item.getValue() > 0) {
                    sendPQHashMap.put("Insurance", item.getValue());
                } else {
                    Toast.makeText(mParentActivity, "Insurance Field is Mandatory", Toast.LENGTH_SHORT).show();
                    btnAddMoreComp.requestFocus();
                    validateFlag = false;
                }
            } else if (item.isSelected()) {
                SendPQModelClass.PqComponents comp = new SendPQModelClass.PqComponents();

                // Deductions (type 2) are sent as negative amounts. For example, a Cash discount
                // of 5000 becomes -5000, while additions keep their sign.
                comp.setAmount(
                        item.getType() == 2
                                ? -item.getValue()
                                : item.getValue()
                );
                comp.setId(item.getId());
                comp.setValue(item.getName());
                comp.setAction(item.getType());

                comps[index] = comp;
                index++;
            }
        }

        // Reads the total written by updateTotalPrice. For example, discounts that outweigh the
        // charges and give -2000 fail validation here.
        if (sendPQHashMap != null && sendPQHashMap.get(SendPQModelClass.KEY_FINAL_AMOUNT)!=null && Long.parseLong(sendPQHashMap.get(SendPQModelClass.KEY_FINAL_AMOUNT).toString()) <= 0) {
            Toast.makeText(mParentActivity, "On Road price should be positive", Toast.LENGTH_SHORT).show();
            validateFlag = false;
        }
        return comps;
    }

    /**
     * Returns "0.00" for null and returns the input unchanged if it is not a number. DecimalFormat
     * uses only the last grouping interval, so 1234567 formats as 1,234,567 in a locale with a
     * comma separator, with no decimals.
     */
    private String formatPrice(String s) {
        String prePrice;
        try {
            if (s != null) {
                Double number = Double.valueOf(s);
                prePrice = new DecimalFormat("#,##,##0").format(number);
            } else prePrice = "0.00";
        } catch (NumberFormatException e) {
            prePrice = s;
        }
        return prePrice;
    }

    /**
     * Wraps the request in VolleyClass and queues it. Results arrive only through the two
     * listeners.
     */
    void sendRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        VolleyClass strReq = new VolleyClass(method, url, listener, errorListener, null, null);
        strReq.addToRequestQueue();
    }

    /**
     * The cache is checked first. A request goes out only when both ids are positive; versionId is
     * 0 when the "VersionId" argument is absent. With no load, the wait dialog is closed.
     */
    private void loadVersionPrice() {
        JSONObject jsonObject = null;

        if (versionWisePrices != null)
            jsonObject = versionWisePrices.get(versionId);

        // A cache hit is applied at once with no network call. The modelId check also needs
        // readArguments to have run, since modelId is unboxed here.
        if (jsonObject != null)
            applyPricesFromJson(jsonObject);
        else if (versionId > 0 && modelId > 0)
            fetchVersionPrices(versionId);
        else
            dismissWaitDialog();
    }

    /**
     * Must run after loadFonts and readArguments, because it uses the typefaces and the names read
     * from the arguments.
     */
    void initViews(View v) {

        txtModelName = (TextView) v.findViewById(R.id.txtModelName);
        txtTag = (TextView) v.findViewById(R.id.txtTag);
        txtTag.setTypeface(tf_regular);
        txtModelName.setText(makeNames+" "+modelName);
        txtModelName.setTypeface(tf_bold);
        btnAddMoreComp = (Button) v.findViewById(R.id.btnAddComp);
        btnAddMoreComp.setTypeface(tf_regular);
        btnAddMoreComp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (additionalComponentsList != null) {
                    new AdditionalCompDialogFrag(getActivity(), additionalComponentsList, PriceQuoteDetails.this).show();
                }
                AnalyticsFactory.getAnalyticsClient ().trackEvent ( getActivity (),"price Quote","Click","Add More Components",getString(R.string.pricequotedetails) );
            }
        });
        ll_spinner = (LinearLayout) v.findViewById(R.id.ll_spinner_new);
        ll_spinner.setOnClickListener(this);
        txtVersion = (TextView) v.findViewById(R.id.txtVersion);
        spinnerVersion = (Spinner) v.findViewById(R.id.spinnerVersion);
        ivSpinnerVersion = (ImageView) v.findViewById(R.id.ivSpinnerVersion);
        // A non-blank version name fixes the version: the name is shown as text and the spinner is
        // hidden. An empty but non-null name keeps the spinner visible, yet still loads prices for
        // the argument version.
        if (versionName != null) {
            if(versionName.trim().toString().length()> 0){
                txtVersion.setVisibility(View.VISIBLE);
                txtVersion.setText(versionName);
                spinnerVersion.setVisibility(View.GONE);
                ivSpinnerVersion.setVisibility(View.GONE);
            }
            // In update mode the saved values from priceQuoteMap are used instead of fetching this
            // version's prices.
            if (!updatePQ)
                loadVersionPrice();
        } else {
            txtVersion.setVisibility(View.GONE);
            ll_spinner.setOnClickListener(this);
        }

        componentsListView = (RecyclerView) v.findViewById(R.id.recyclerList);
        imgModel = (ImageView) v.findViewById(R.id.imgModel);
        if(inquiryId != null){
            imgModel.setVisibility(View.GONE);
        }
        ProgressBar pb;
        pb = (ProgressBar)v.findViewById(R.id.progress);
        // The image URL has the form host + "0x0" + original path, and the ProgressBar is handed
        // over together with the ImageView.
        ImageUtils.displayImage(imageHostUrl + "0x0" + originalPath, imgModel,pb);
        txtFinalPrice = (TextView) v.findViewById(R.id.txtFinalPrice);
        txtFinalPrice.setTypeface(tf_regular);
        btnSendPriceQuote = (Button) v.findViewById(R.id.sendPriceQuote);
        btnSendPriceQuote.setOnClickListener(this);
        btnSendPriceQuote.setTypeface(tf_regular);
        btnSendEMI = (Button) v.findViewById(R.id.sendEMI);
        btnSendEMI.setOnClickListener(PriceQuoteDetails.this);
        btnSendEMI.setTypeface(tf_regular);
        // The local store is used only after a successful direct send, to save or update the quote
        // under the inquiry id.
        priceQuoteDB = PriceQuoteDB.getInstance(getContext());
    }

    /**
     * Position indexes the full component list. The component is deselected and its value zeroed,
     * so it drops out of the total and out of buildComponentsArray.
     */
    void removeComponent(int position) {
        additionalComponentsList.get(position).setSelected(false);
        additionalComponentsList.get(position).setValue(0L);

        adapter.updateList(additionalComponentsList);
        updateTotalPrice();
    }

    /**
     * AddCompInterface method
     */
    @Override
    public void onComponentsAdded(List<AdditionalComponents> comps) {
        // The dialog's list replaces the field's reference outright, and the adapter and total are
        // then rebuilt from it.
        additionalComponentsList = comps;
        adapter.updateList(additionalComponentsList);
        updateTotalPrice();
    }

    /**
     * Sums the selected components, adding type 1 and subtracting type 2. Example: ex-showroom
     * 500000 + registration 40000 + insurance 20000 - Cash discount 10000 = 550000. The total is
     * shown and stored as the final amount that buildComponentsArray later validates.
     */
    void updateTotalPrice() {
        long totalPrice = 0;
        long value = 0;

        AdditionalComponents component;
        for (int i = 0; i < additionalComponentsList.size(); i++) {
            component = additionalComponentsList.get(i);
            // Runs for every component, selected or not, so the mandatory prices in sendPQHashMap
            // always match the list.
            updateSendMap(component);

            if (component.isSelected()) {
                if (component.getType() == 2)
                    value = -component.getValue();
                else
                    value = component.getValue();
                totalPrice += value;
            }
        }

        txtFinalPrice.setText("" + formatPrice(String.valueOf(totalPrice)));
        sendPQHashMap.put(SendPQModelClass.KEY_FINAL_AMOUNT,totalPrice);
    }

    public void fetchVersionIds() {
        // Starts the background version lookup; its result reaches loadVersions on the main
        // thread.
        new FetchVersionId().execute();
    }

    void readArguments() {
        // A new map is created on every call, so each creation of the view starts from an empty
        // quote.
        sendPQHashMap = new HashMap<String, Object>();
        modelIdSelected = getArguments().getString("ModelId");
        // The "ModelId" argument must be a numeric string; parseInt throws on null or non-digits.
        modelId = Integer.parseInt ( modelIdSelected );
        imageHostUrl = getArguments().getString("ImsgeHostURL");
        originalPath = getArguments().getString("originalPathSelected");
        makeNames = getArguments().getString("makeNames");
        modelName = getArguments().getString("modelName");
        inquiryId = getArguments().getString("inquiryId");
        leadId = getArguments().getString("leadId");
        // getInt returns 0 when "VersionId" is absent, and loadVersionPrice then skips the
        // request.
        versionId = getArguments().getInt("VersionId");
        versionName = getArguments().getString("versionName");
        customerEmail = getArguments().getString("customerEmail","");
        customerName = getArguments().getString("customerName","");
        customerMobile = getArguments().getString("customerMobile","");
        customerId = getArguments().getString("customerId","");
        displayCustomerList = getArguments().getBoolean("displayCustomerList",true);
        // A quote being edited arrives here. Its presence alone switches on updatePQ below.
        priceQuoteMap = (HashMap<String,Long>)getArguments().getSerializable("priceQuoteMap");
        if(modelIdSelected!=null && !modelIdSelected.equals("")){
            sendPQHashMap.put(SendPQModelClass.KEY_MODEL_ID,Long.parseLong(modelIdSelected));
        }
        sendPQHashMap.put(SendPQModelClass.KEY_MAKE_NAME,makeNames);
        updatePQ = priceQuoteMap == null ? false : true;
    }


    /**
     * Maps the selected spinner name back to its id through the parallel lists and returns 0 when
     * nothing is selected. If two versions share a name, indexOf finds the first, so that
     * version's id is returned.
     */
    private Long selectedVersionId() {
        long selectedVersionId = 0;
        if (spinnerVersion.getSelectedItem() != null) {
            String selectedVersion = spinnerVersion.getSelectedItem().toString();
            int selectedIndex = versionNames.indexOf( selectedVersion );
            selectedVersionId = Long.parseLong( versionIds.get( selectedIndex ) );
        }
        return selectedVersionId;
    }

    /**
     * The null and isShowing checks let the many load paths call this more than once without harm.
     */
    void dismissWaitDialog() {
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }

    /**
     * The dialog cannot be cancelled by the user. It closes only through dismissWaitDialog.
     */
    private void showWaitDialog() {
        // A new dialog is created on each call, replacing the reference that fetchVersionPrices
        // and dismissWaitDialog use.
        mWaitDialog = new ProgressDialog(getActivity());
        mWaitDialog.setTitle("");
        mWaitDialog.setMessage(getString(R.string.msg_dialog_please_wait));
        mWaitDialog.setCancelable(false);
        mWaitDialog.show();
    }

    /**
     * Expects a JSON object whose "Table" array holds entries with "Text" (the version name) and
     * "Value" (the version id). Entries are appended to the existing lists, which are not cleared
     * first.
     */
    public void loadVersions(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("Table");

            String version;
            String versionId;
            for (int i = 0; i < jsonArray.length(); i++) {
                version = jsonArray.getJSONObject(i).getString("Text");
                versionId = jsonArray.getJSONObject(i).getString("Value");
                versionIds.add(versionId);
                versionNames.add(version);
            }
            dataAdapter = new ArrayAdapter<String> ( getActivity(), R.layout.source_spinner_dropdown_item, versionNames );
            dataAdapter.setDropDownViewResource ( R.layout.source_spinner_dropdown_item );
            // The listener is removed before the adapter is swapped and attached again afterwards.
            // A selection change then sets versionId and loads that version's prices, from the
            // cache or the network.
            spinnerVersion.setOnItemSelectedListener(null);
            spinnerVersion.setAdapter ( dataAdapter );
            spinnerVersion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    PriceQuoteDetails.this.versionId = selectedVersionId().intValue();
                    loadVersionPrice();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            spinnerVersion.setSelected(true);
        }
        catch (JSONException e) {
            // A malformed response leaves the spinner empty and just closes the wait dialog.
            dismissWaitDialog();
        }
    }

    /**
     * Needs componentsListView from initViews and the list from populateComponents. Passing this
     * gives the adapter the fragment as its callback.
     */
    void setupComponentsList() {
        adapter = new AdapterAddComp(getActivity(), additionalComponentsList, this);
        componentsListView.setNestedScrollingEnabled(false);
        componentsListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        componentsListView.setAdapter(adapter);
    }

    /**
     * Builds the component list in a fixed order. Ids 1001 to 1003 are the mandatory components;
     * they start selected and get their values from version prices or a saved quote. The optional
     * components take ids 1 to 15 in the order they are added, start unselected with value 0, and
     * their type decides the sign: 1 adds to the total and 2 subtracts.
     */
    void populateComponents() {
        additionalComponentsList = new ArrayList<>();
        idsList = new ArrayList<>();
        AdditionalComponents component;
        int id = 1;

        //Exshowroom Price
        component = new AdditionalComponents();
        component.setId((short)1001);
        // buildComponentsArray and applyPriceQuoteMap find components by this name, not by the
        // display name, so renaming it breaks mandatory validation and the restoring of saved
        // quotes.
        component.setName("Ex-Showroom price");
        component.setType((short) 1);
        component.setDisplayName("Ex-ShowRoom Price");
        component.setSelected(true);

        additionalComponentsList.add(component);
        idsList.add((short)1001);

        //registration
        component = new AdditionalComponents();
        component.setId((short)1002);
        component.setName("registration");
        component.setType((short) 1);
        component.setDisplayName("Registration");
        component.setSelected(true);

        additionalComponentsList.add(component);
        idsList.add((short)1002);

        //insurance
        component = new AdditionalComponents();
        component.setId((short)1003);
        component.setName("Insurance");
        component.setType((short) 1);
        component.setDisplayName("Insurance");
        component.setSelected(true);

        additionalComponentsList.add(component);
        idsList.add((short)1003);

        //Accessories
        component = new AdditionalComponents();
        component.setId((short)id++);
        component.setName("Accessories");
        component.setType((short) 1);
        component.setValue(0L);
        component.setDisplayName("Accessories");
        additionalComponentsList.add(component);

        //AMC
        component = new AdditionalComponents();
        component.setId((short)id++);
        component.setName("AMC");
        component.setType((short) 1);
        component.setValue(0L);
        component.setDisplayName("AMC");
        additionalComponentsList.add(component);

        //Corporate discount
        component = new AdditionalComponents();
        component.setId((short)id++);
        component.setName("Corporate discount");
        // Type 2, so updateTotalPrice subtracts this amount and buildComponentsArray sends it as a
        // negative amount.
        component.setType((short) 2);
        component.setValue(0L);
        component.setDisplayName("Corporate discount");
        additionalComponentsList.add(component);

        //CRTM charges
        component = new AdditionalComponents();
        component.setId((short)id++);
        component.setName("CRTM charges");
        // Also type 2, so this charge is subtracted from the total, not added.
        component.setType((short) 2);
        component.setValue(0L);
        component.setDisplayName("CRTM charges");
        additionalComponentsList.add(component);

        //Extended warranty
        component = new AdditionalComponents();
        component.setId((short)id++);
        component.setName("Extended warranty");
        component.setType((short) 1);
        component.setValue(0L);
        component.setDisplayName("Extended warranty");
        additionalComponentsList.add(component);
        // handling charges
        component = new AdditionalComponents();
        component.setId((short)id++);
        component.setName("Handling charges");
        component.setType((short) 1);
        component.setValue(0L);
        component.setDisplayName("Handling charges");
        additionalComponentsList.add(component);

        //Miscellaneous Charges
        component = new AdditionalComponents();
        component.setId((short)id++);
        component.setName("Miscellaneous charges");
        component.setType((short) 1);
        component.setValue(0L);
        component.setDisplayName("Miscellaneous charges");
        additionalComponentsList.add(component);

        //Number plate charges
        component = new AdditionalComponents();
        component.setId((short)id++);
        component.setName("Number plate charges");
        component.setType((short) 1);
        component.setValue(0L);
        component.setDisplayName("Number plate charges");
        additionalComponentsList.add(component);

        //Old vehicle value
        component = new AdditionalComponents();
        component.setId((short)id++);
        component.setName("Old vehicle value");
        // Type 2: the value of an old vehicle lowers the on-road total.
        component.setType((short) 2);
        component.setValue(0L);
        component.setDisplayName("Old vehicle value");
        additionalComponentsList.add(component);

        //Discount scheme
        component = new AdditionalComponents();
        component.setId((short)id++);
        component.setName("Discount scheme");
        component.setType((short) 2);
        component.setValue(0L);
        component.setDisplayName("Discount scheme");
        additionalComponentsList.add(component);

        //Zero dep insurance
        component = new AdditionalComponents();
        component.setId((short)id++);
        component.setName("Zero dep insurance");
        component.setType((short) 1);
        component.setValue(0L);
        component.setDisplayName("Zero dep insurance");
        additionalComponentsList.add(component);

        //Special Discount
        component = new AdditionalComponents();
        component.setId((short)id++);
        component.setName("Special discount");
        component.setType((short) 2);
        component.setValue(0L);
        component.setDisplayName("Special discount");
        additionalComponentsList.add(component);

        //Cash Discount
        component = new AdditionalComponents();
        component.setId((short)id++);
        component.setName("Cash discount");
        component.setType((short) 2);
        component.setValue(0L);
        component.setDisplayName("Cash discount");
        additionalComponentsList.add(component);

        //Municipal Charges
        component = new AdditionalComponents();
        component.setId((short)id++);
        component.setName("Municipal charges");
        component.setType((short) 1);
        component.setValue(0L);
        component.setDisplayName("Municipal charges");
        additionalComponentsList.add(component);

        //Hypothecation Charges
        component = new AdditionalComponents();
        component.setId((short)id++);
        component.setName("Hypothecation charges");
        component.setType((short) 1);
        component.setValue(0L);
        component.setDisplayName("Hypothecation charges");
        additionalComponentsList.add(component);

        // The version lookup starts only after the list exists, because its callbacks can apply
        // prices to the list.
        fetchVersionIds();
    }

    private void loadFonts() {
        tf_regular = Resources.loadTypefaceFromAsset(getContext(), "fonts/OpenSans-Regular.ttf");
        tf_bold = Resources.loadTypefaceFromAsset(getContext(), "fonts/OpenSans-Bold.ttf");
    }

    /**
     * Restores a saved quote by matching component names to map keys. Each match is selected and
     * given the saved value, and components with no key keep their defaults. Called from
     * onCreateView after setupComponentsList, so the adapter exists and the total is refreshed.
     */
    private void applyPriceQuoteMap(){
        AdditionalComponents component;
        for (int i = 0; i < additionalComponentsList.size(); i++) {
            component = additionalComponentsList.get(i);
            if(priceQuoteMap.containsKey(component.getName())){
                component.setSelected(true);
                component.setValue(priceQuoteMap.get(component.getName()).longValue());
            }
        }
        if (adapter != null) {
            adapter.updateList(additionalComponentsList);
            updateTotalPrice();
        }
        dismissWaitDialog();
    }

    private void updateEmiButtonText(){
        // Application id "2" fills the EMI label's format argument with "Bike"; every other id
        // uses "Car".
        if(ApplicationTradingCars.getInstance().getApplicationId ().equals ( "2" ))
        btnSendEMI.setText(String.format(getResources().getString(R.string.emi),"Bike"));
        else
            btnSendEMI.setText(String.format(getResources().getString(R.string.emi),"Car"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId ()) {
            case R.id.sendPriceQuote: {
                // When the spinner is hidden the version is fixed, so the id comes straight from
                // the arguments. Otherwise the spinner's current selection is used.
                sendPQHashMap.put(SendPQModelClass.KEY_VERSION_ID,spinnerVersion.getVisibility() == View.GONE ? (long) getArguments().getInt("VersionId") : selectedVersionId());
                // Must run before validateFlag is read, because this call sets it and also writes
                // the mandatory prices into the map.
                sendPQHashMap.put(SendPQModelClass.KEY_PQ_COMPONENTS, buildComponentsArray(additionalComponentsList));
                // Hands the map to the customer picker with request code 111. The picker's result
                // comes back through onActivityResult.
                if (validateFlag && displayCustomerList) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("MAP", sendPQHashMap);
                    bundle.putString("inquiryId",inquiryId);
                    bundle.putString("leadId", leadId);
                    // Local name that hides the field. It is the fixed version text when the
                    // spinner is hidden, otherwise the selected item, or "" if nothing is
                    // selected.
                    String versionName = spinnerVersion.getVisibility() == View.GONE ? PriceQuoteDetails.this.versionName : spinnerVersion.getSelectedItem() != null ? spinnerVersion.getSelectedItem().toString() : "";
                    bundle.putString("makeNames",makeNames + " " + modelName + " " + versionName);
                    bundle.putBoolean("updatePQ",updatePQ);

                    Fragment objectType = new FragmentActiveCustomers();
                    objectType.setTargetFragment(this,111);
                    mParentActivity.addFragmentWithArgs(FragmentActiveCustomers.TAG, Boolean.valueOf(true), bundle,objectType);
                }
                else if(validateFlag && !displayCustomerList){
                    // Direct send: the customer, inquiry, lead, branch and application ids are
                    // added so the map holds the complete quote.
                    sendPQHashMap.put(SendPQModelClass.KEY_CUSTOMER_NAME,customerName);
                    sendPQHashMap.put(SendPQModelClass.KEY_CUSTOMER_MOBILE,customerMobile);
                    sendPQHashMap.put ( SendPQModelClass.KEY_CUSTOMER_EMAIL,customerEmail );
                    sendPQHashMap.put ( SendPQModelClass.KEY_INQUIRY_ID,inquiryId );
                    sendPQHashMap.put ( SendPQModelClass.KEY_LEAD_ID,leadId );
                    sendPQHashMap.put ( SendPQModelClass.KEY_CUSTOMER_ID,customerId );
                    sendPQHashMap.put ( SendPQModelClass.KEY_BRANCH_ID,ApplicationTradingCars.getInstance().getDealerId() );
                    sendPQHashMap.put ( SendPQModelClass.KEY_APPLICATION_ID,ApplicationTradingCars.getInstance().getApplicationId() );
                    // The JSON string is built once, before the confirmation, so the YES handler
                    // sends the map as it stood at this click.
                    final String payload = CommonUtils.buildPqJson(sendPQHashMap);

                    AlertDialog.Builder builder = new AlertDialog.Builder(mParentActivity );
                    builder.setMessage("Are you sure you want to send price quote to "+customerName+" ?");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final String requestString = RestFulMethods.addPriceQuoteUrl;

                            // The request runs on a new thread so the network call stays off the
                            // main thread. Without a connection only a toast is shown.
                            if (checkInternetConnection()) {
                                Thread connection = new Thread(new Runnable() {
                                    public void run() {
                                        String response = null;
                                        try {
                                            // An IOException leaves response null, which is
                                            // treated as a failure below.
                                            response = RestFulMethods.executeJsonRequest(requestString, 2, payload);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }

                                        // Only a response body of exactly "true" counts as
                                        // success. The outcome is handled on the main thread.
                                        final boolean sent = response != null && response.equals("true");
                                        mParentActivity.runOnUiThread(new Runnable() {
                                            public void run() {
                                                if (sent)
                                                    Toast.makeText ( mParentActivity,"PQ Sent Successfully",Toast.LENGTH_LONG ).show ();
                                                else
                                                    Toast.makeText ( mParentActivity,"Please Try After Sometime",Toast.LENGTH_LONG ).show ();
                                                // The local save and the result to the target fragment
                                                // happen only after the server accepts the quote.
                                                if(sent && inquiryId!= null) {
                                                    if (updatePQ) {
                                                        priceQuoteDB.update(sendPQHashMap, inquiryId);
                                                    } else {
                                                        priceQuoteDB.save(sendPQHashMap, inquiryId);
                                                    }
                                                    // The fragment may be detached while the request
                                                    // runs. Calling the target fragment or the fragment
                                                    // manager needs it to still be added.
                                                    if (isAdded()) {
                                                        Intent intent = new Intent();
                                                        intent.putExtra("inquiryId",inquiryId);
                                                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                                                        mParentActivity.getSupportFragmentManager().popBackStack();
                                                    }
                                                }
                                            }
                                        });
                                    }
                                });
                                connection.start();
                            }
                            else
                                Toast.makeText(getActivity(), "Network Connection Error !!!", Toast.LENGTH_SHORT).show();

                            // The confirmation closes at once, without waiting for the send to
                            // finish.
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
                // Both tracking events fire on every click, including when validation fails and
                // nothing is sent.
                GtmUtils.pushPqSendEvent(getActivity(), ApplicationTradingCars.getInstance().getUserName(), getString(R.string.pricequotedetails));
                AnalyticsFactory.getAnalyticsClient ().trackEvent ( getActivity (),"price Quote","Click","Send Price Quote",getString(R.string.pricequotedetails) );
                break;
            }
            case R.id.ll_spinner_new:{
                // Clicking the whole version row opens the spinner's dropdown, as if the spinner
                // itself had been tapped.
                spinnerVersion.performClick();
                break;
            }
            case R.id.sendEMI: {
                // Same preparation as sending. If validation fails, the bundle is built but
                // nothing opens.
                sendPQHashMap.put(SendPQModelClass.KEY_VERSION_ID,spinnerVersion.getVisibility() == View.GONE ? (long) getArguments().getInt("VersionId") : selectedVersionId());
                sendPQHashMap.put(SendPQModelClass.KEY_PQ_COMPONENTS, buildComponentsArray(additionalComponentsList));
                Bundle bundle = new Bundle();
                bundle.putSerializable("MAP", sendPQHashMap);
                if(validateFlag) {
                    bundle.putString("inquiryId", inquiryId);
                    bundle.putString("leadId", leadId);
                    // Passes the customer-list mode on, so the EMI screen can follow the same
                    // customer flow as this one.
                    if (!displayCustomerList) {
                        bundle.putBoolean("displayCustomerList", false);
                    } else {
                        bundle.putBoolean("displayCustomerList", true);
                    }
                    bundle.putString("customerName", customerName);
                    bundle.putString("customerId", customerId);
                    bundle.putString("customerMobile", customerMobile);
                    bundle.putString("customerEmail", customerEmail);
                    bundle.putString("modelName", modelName);
                    String versionName = spinnerVersion.getVisibility() == View.GONE ? PriceQuoteDetails.this.versionName : spinnerVersion.getSelectedItem() != null ? spinnerVersion.getSelectedItem().toString() : "";
                    bundle.putString("versionName", versionName);
                    Fragment objectType = new FragmentCalculateEmi();
                    // Request code 102 routes the EMI screen's result back through
                    // onActivityResult.
                    objectType.setTargetFragment(this, 102);
                    mParentActivity.addFragmentWithArgs(FragmentCalculateEmi.className, Boolean.valueOf(true), bundle, objectType);
                }
                AnalyticsFactory.getAnalyticsClient ().trackEvent ( getActivity (),"price Quote","Click","EMI On This Car",getString(R.string.pricequotedetails) );
                break;
            }

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must be an ActivityDashboardDrawer; any other host throws
        // ClassCastException here.
        mParentActivity = (ActivityDashboardDrawer) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Results from the EMI screen (102) and the customer picker (111) are handled the same way.
     * The extras are forwarded to this fragment's own target and this screen is popped, so a
     * target fragment must have been set by whoever opened it. Results other than RESULT_OK are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Intent intent;
            switch (requestCode) {
                case 102:{
                    intent = new Intent();
                    intent.putExtras ( data );
                    getTargetFragment ().onActivityResult ( getTargetRequestCode (), Activity.RESULT_OK, intent );
                    mParentActivity.getSupportFragmentManager ().popBackStack ();
                    break;
                }
                case 111 :{
                    intent = new Intent();
                    intent.putExtras ( data );
                    getTargetFragment ().onActivityResult ( getTargetRequestCode (), Activity.RESULT_OK, intent );
                    mParentActivity.getSupportFragmentManager ().popBackStack ();
                    break;
                }
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_price_quote_details, container, false);

        // The dialog is created first because several later steps dismiss it through the
        // mWaitDialog reference.
        showWaitDialog();
        loadFonts();
        // readArguments must come before initViews and populateComponents, which use the model,
        // version and update-mode values it sets.
        readArguments();
        initViews(view);
        populateComponents();
        setHasOptionsMenu(true);
        setupComponentsList();
        // In update mode the saved values are applied once the adapter exists, so the list and the
        // total show them.
        if(updatePQ){
            applyPriceQuoteMap();;
        }
        updateEmiButtonText();
        return view;
    }

    /**
     * When offline, the task is cancelled before doInBackground runs, after closing the wait
     * dialog. A cancelled task never reaches onPostExecute, so the spinner stays empty.
     */
    private class FetchVersionId extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs on a background thread, passing the application key and the raw model id
            // string. The returned Object is treated as a String in onPostExecute.
            return WebService.getInstance(getActivity()).getModelVersions(ApplicationTradingCars.getInstance().getKey(), modelIdSelected);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // A null or empty result closes the dialog and leaves the spinner without versions.
            if (result != null) {
                String response = (String) result;
                if (response.length() > 0) {
                    loadVersions(response);
                } else
                    dismissWaitDialog();
            } else
                dismissWaitDialog();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!checkInternetConnection()) {
                dismissWaitDialog();
                cancel(true);
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Runs whenever the menu is prepared, setting the title and keeping the drawer disabled
        // while this screen is shown.
        mParentActivity.getSupportActionBar().setTitle(" Create Price Quote");
        mParentActivity.setDrawerEnabled(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen logs a new screen view and a new
        // open-screen event through GtmUtils.
        AnalyticsFactory.getAnalyticsClient ().trackScreenView ( getActivity (),getString(R.string.pricequotedetails) );
        GtmUtils.pushGtmOpenScreen(getActivity(), ApplicationTradingCars.getInstance().getUserName(), getString(R.string.pricequotedetails));
    }
}
