/*
 * Collects the city, area and optional address for a test drive whose car, customer, consultant
 * and slot arrive in a TDAdditionMap argument, then books it. onCreateView starts a chain:
 * locations load asynchronously, then drivers, and the progress dialog stays open until drivers
 * arrive or fail. Picking a city loads that city's areas, and the area picker is blocked until the
 * first areas response. The Book button validates the choices, writes their ids into the map and
 * runs AsyncTDSlotBook. Whatever the response, it then reports RESULT_OK to the target fragment
 * and pops this fragment.
 */
package com.evraro.autobiz.activities.testdrive;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.GtmUtils;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.enquiry.AsyncLocationsLoader;
import com.evraro.autobiz.activities.stocks.DialogSpinnerOptions;
import com.evraro.autobiz.activities.testdrive.beans.TDAdditionMap;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.autobiz.utils.Resources;
import com.evraro.datafactory.AnalyticsFactory;
import com.evraro.interfaces.IAsyncAreaLoader;
import com.evraro.interfaces.IAsyncDriversLoader;
import com.evraro.interfaces.IAsyncPost;
import com.evraro.interfaces.ITDSlotBookListener;
import com.evraro.interfaces.OnDialogResult;
import com.evraro.json.Parser;
import com.evraro.json.TDSlot;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Set;

public class FragmentTDBook extends AutoBizFragment implements OnDialogResult, View.OnClickListener {

    private ActivityDashboardDrawer mParentActivity;
    private EditText mAddress;
    private TextView mTvCities;
    private TextView mTvArea;
    private String[] areaArr;
    private String[] locArr;
    protected ProgressDialog progressDialog;
    private String[] driverArr;
    /**
     * These map id to display name. LinkedHashMap keeps insertion order, so positions in values()
     * line up with positions in keySet() and with the arrays built from them.
     */
    private LinkedHashMap<String, String> mLocationMap;
    private LinkedHashMap<String, String> mAreaMap;
    private LinkedHashMap<String, String> mDriverMap;
    private TDAdditionMap mTDMap;
    /**
     * Turned on by the first areas response, whether it succeeded or not.
     */
    private boolean allowAreaSpinner = false;
    private  View rootView;
    public static String TAG_NAME = FragmentTDBook.class.getSimpleName();

    private AsyncTDSlotBook mtestDriveBooker;
    private int callBookCode;

    /**
     * Method returns the key of the selected value from the SPINNER
     * by matching the value selected to pick the key from the hashmap returns the key to be
     * used during API calls
     */
    private String getSelectedKey(TextView spinnerButton, LinkedHashMap<String, String> map) {
        // Scans the keys in order and compares each mapped display name with the trimmed label.
        // With duplicate names the first key wins, and no match gives an empty string. Example:
        // with {"12": "North", "15": "South"} and the label "South", the result is "15".
        String selectedValue = spinnerButton.getText().toString().trim();
        String selectedKey = "";
        Set<String> keys = map.keySet();

        for (String key : keys) {
            if (selectedValue.equals(map.get(key))) {
                selectedKey = key;
                break;
            }
        }

        return selectedKey;
    }

    private void showSpinnerDialog(int code, String[] arrData, int title, int selectedItems) {
        // The dialog reports the chosen position back through onDialogCodeResult with the given
        // code, which is the id of the label that will display it.
        DialogSpinnerOptions dialogSpinner =
                new DialogSpinnerOptions(mParentActivity,
                        arrData, code, getString(title), selectedItems, FragmentTDBook.this);
        dialogSpinner.show();
    }

    /**
     * Gets the index of the currently selected value in the map, or -1 if none
     */
    private int getSelectedIndex(TextView spinnerButton, LinkedHashMap<String, String> map) {
        int index = -1;
        String selectedValue = spinnerButton.getText().toString().trim();

        if ((selectedValue == null) || (map == null)) {
            return index;
        }

        // Positions follow the map's insertion order. With values [North, South] and the label
        // "South" the result is 1; a label that matches no value gives -1.
        Object[] valuesList = map.values().toArray();

        for (int i = 0; i < valuesList.length; i++) {
            if (selectedValue.equals(valuesList[i])) {
                index = i;
                break;
            }
        }

        return index;
    }

    private void populateBookingDetails() {
        TextView tv;
        tv = rootView.findViewById(R.id.tvSelCarName);
        // Each value is cast to String, so these keys must hold strings or be absent.
        tv.setText((String) mTDMap.get("CarName"));

        tv = rootView.findViewById(R.id.tvConsultantName);
        tv.setText((String) mTDMap.get("ConsultantName"));

        tv = rootView.findViewById(R.id.tvSelCustomerName);
        tv.setText((String) mTDMap.get("CustName"));

        tv = rootView.findViewById(R.id.tvSelCustomerNum);
        tv.setText((String) mTDMap.get("Mobile"));

        TDSlot tdSlot = new TDSlot();
        // Two zeros are appended before parsing, so a StartTime of "14" becomes 1400; a
        // non-numeric value throws NumberFormatException.
        tdSlot.setTDStartTime(Integer.parseInt(mTDMap.get("StartTime") + "00"));
        tdSlot.setTDEndTime(Integer.parseInt(mTDMap.get("EndTime") + "00"));


        String[] times = CommonUtils.formatSlotTimes(tdSlot);
        TextView tvTiming = rootView.findViewById(R.id.tv_timer);


        SimpleDateFormat  parseDateFormat = new SimpleDateFormat("yyyyMMdd");

        SimpleDateFormat displayDateFormat  = new SimpleDateFormat("d MMM yyyy");

        try {
            // TDDate is read as yyyyMMdd and shown as day, short month and year; if parsing fails
            // the timing label keeps its previous text.
            Date date = parseDateFormat.parse((String) mTDMap.get("TDDate"));
            tvTiming.setText("From " + times[0] + " to " + times[1] + " on " + displayDateFormat.format(date));
        }catch(Exception parseEx){

        }

    }

    private void setupViews() {

        mAddress = rootView.findViewById(R.id.etAddress);
        Typeface myTypeface = Resources.loadTypefaceFromAsset(mParentActivity, "fonts/OpenSans-Regular.ttf");
        mAddress.setTypeface(myTypeface);

        mTvCities = rootView.findViewById(R.id.tvCitySelect);
        mTvArea = rootView.findViewById(R.id.tvAreaSelect);

        RelativeLayout rl = rootView.findViewById(R.id.rlCities);
        // Both rows and the Book button share this fragment's onClick, which tells them apart by
        // view id.
        rl.setOnClickListener(this);

        rl = rootView.findViewById(R.id.rlAreas);
        rl.setOnClickListener(FragmentTDBook.this);

        Button bt = rootView.findViewById(R.id.btBookTD);
        bt.setOnClickListener(FragmentTDBook.this);
    }

    private void setupProgressDialog() {
        progressDialog = new ProgressDialog(mParentActivity);
        progressDialog.setTitle("");
        progressDialog.setMessage(getString(R.string.msg_dialog_please_wait));
        // The user cannot dismiss it; the load and booking callbacks close it, as does onPause.
        progressDialog.setCancelable(false);
    }

    private void loadLocations() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        // The locations callback continues in onLocationsLoaded, which starts the drivers load, so
        // the dialog shown here stays up across both requests.
        AsyncLocationsLoader loader = new AsyncLocationsLoader(new IAsyncPost() {
            @Override
            public void onPostComplete(Object obj) {
                onLocationsLoaded(obj);
            }
        });

        loader.execute(locArr);
    }

    private void applyFonts() {
        Typeface myTypeface = Resources.loadTypefaceFromAsset(mParentActivity, "fonts/OpenSans-Semibold.ttf");
        // Each typeface is applied only when it loaded, so a missing font file leaves the default
        // font.
        if (myTypeface != null) {
            mTvCities.setTypeface(myTypeface);
            mTvArea.setTypeface(myTypeface);

            Button bt = rootView.findViewById(R.id.btBookTD);
            bt.setTypeface(myTypeface);

            TextView tv;
            tv = rootView.findViewById(R.id.tvCustDetTitle);
            tv.setTypeface(myTypeface);

        }

        myTypeface = Resources.loadTypefaceFromAsset(mParentActivity, "fonts/OpenSans-Regular.ttf");
        if (myTypeface != null) {
            TextView tv;
            tv = rootView.findViewById(R.id.tvSelCarName);
            tv.setTypeface(myTypeface);

            tv = rootView.findViewById(R.id.tvSelCustomerName);
            tv.setTypeface(myTypeface);

            tv = rootView.findViewById(R.id.tvSelCustomerNum);
            tv.setTypeface(myTypeface);

            tv = rootView.findViewById(R.id.tvConsultantName);
            tv.setTypeface(myTypeface);

            tv = rootView.findViewById(R.id.tv_timer);
            tv.setTypeface(myTypeface);


        }
    }

    private boolean validateSelections() {
        boolean valid = false;
        String message = "";
        View focusView = null;

        // City is checked before area, and each id goes into mTDMap only after its own check
        // passes. A failure can therefore leave a new CityId in the map but no new AreaId. Only
        // the first missing choice is reported.
        if ((getSelectedIndex(mTvCities, mLocationMap) < 0)) {
            focusView = mTvCities;
            message = getString(R.string.please_select_cities);
        } else {
            mTDMap.set("CityId", getSelectedKey(mTvCities, mLocationMap));

            if ((getSelectedIndex(mTvArea, mAreaMap) < 0)) {
                focusView = mTvArea;
                message = getString(R.string.please_select_area);
            } else {
                mTDMap.set("AreaId", getSelectedKey(mTvArea, mAreaMap));
                mTDMap.set("AreaName", mTvArea.getText().toString().trim());

                valid = true;
            }
        }

        if (!valid) {
            showToast(message);
            if (focusView != null) {
                focusView.requestFocus();
            }
        }

        return valid;
    }

    @Override
    public void onDialogTextResult(int requestCode, String response) {
        //nothing to be done here.
    }

    @Override
    public void onDialogCodeResult(int requestCode, int index) {
        // requestCode is the id of the label the dialog was opened for, the same code passed in
        // onClick.
        if (R.id.tvCitySelect == requestCode) {
            if (index >= 0) {
                mTvCities.setText(locArr[index]);
                // The area label is reset to its prompt, so the earlier area choice is dropped
                // when the city changes.
                mTvArea.setText(getString(R.string.select_area));

                AsyncTDAreasLoader areaLoader = new AsyncTDAreasLoader(this.getContext(), new IAsyncAreaLoader() {
                    @Override
                    public void onAreaLoaded(Object obj) {
                        onAreasLoaded(obj);
                    }
                });

                progressDialog.show();

                // keys and locArr both come from mLocationMap in the same order, so keys[index] is
                // the id of the picked city. This holds only while mLocationMap is unchanged since
                // onClick built locArr.
                String[] keys = mLocationMap.keySet().toArray(new String[0]);
                areaLoader.execute(new String[]{keys[index]});
            }
        } else if (R.id.tvAreaSelect == requestCode) {
            if (index >= 0) {
                mTvArea.setText(areaArr[index]);
            }
        }
    }

    public void onLocationsLoaded(Object obj) {
        // Stored as received, and the drivers load starts whether or not locations arrived.
        mLocationMap = (LinkedHashMap<String, String>) obj;

        AsyncDriversLoader driversLoader = new AsyncDriversLoader(this.getContext(), new IAsyncDriversLoader() {
            @Override
            public void onDriversLoaded(Object obj) {
                FragmentTDBook.this.onDriversLoaded(obj);
            }
        });

        driversLoader.execute(new String[]{""});
    }

    public void onDriversLoaded(Object obj) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (obj != null) {
            mDriverMap = (LinkedHashMap<String, String>) obj;
        } else {
            // A null result is treated as a lost connection: the user is told and the fragment
            // leaves the back stack.
            showToast(this.getString(R.string.no_internet_connection));
            getFragmentManager().popBackStack();
        }
    }

    public void onAreasLoaded(Object obj) {
        //Enable the area spinner now.
        allowAreaSpinner = true;

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // A null result is handled as in onDriversLoaded.
        if (obj != null) {
            mAreaMap = (LinkedHashMap<String, String>) obj;
        } else {
            showToast(getString(R.string.no_internet_connection));
            getFragmentManager().popBackStack();
        }
    }

    public void onBookingResult(Object obj) {

        // This is the raw string from AsyncTDSlotBook. Null gives the unexpected-error message,
        // and a non-success status shows the server's own message.
        String response = (String) obj;
        String message;

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (response != null) {
            String status = Parser.parseResponseStatus(response);

            if (Parser.isSuccessStatus(status)) {
                showToast(getString(R.string.td_successfully_added));
                GtmUtils.pushTdScheduledSuccessfully(mParentActivity, ApplicationTradingCars.getInstance().getUserName(), TAG_NAME);
                AnalyticsFactory.getAnalyticsClient().trackEvent(this.getActivity(), "Test Drive","TD status","Test Drive Added successfully",TAG_NAME);
            } else {
                message = Parser.parseMessage(response);
                showToast(message);
            }
        } else {
            message = getString(R.string.unexpected_error);
            showToast(message);
        }

        // Report the result back to the target fragment
        Intent intent = new Intent();

        // Runs on success and failure alike and sends RESULT_OK (-1) with an empty intent, so this
        // call alone does not tell the target fragment the outcome.
        getTargetFragment().onActivityResult(getTargetRequestCode(), -1, intent);

        getFragmentManager().popBackStack();

    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

        // The host must be an ActivityDashboardDrawer, since dialogs, fonts and the toolbar all go
        // through mParentActivity.
        mParentActivity = (ActivityDashboardDrawer) context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rlCities:

                // Rebuilt from the current map on each tap, so its positions match the keys read
                // later in onDialogCodeResult.
                locArr = mLocationMap.values().toArray(new String[0]);

                if (checkInternetConnection()) {
                    showSpinnerDialog(R.id.tvCitySelect, locArr,
                            R.string.select_cities, getSelectedIndex(mTvCities, mLocationMap));
                } else if (rootView != null) {
                    Snackbar.make(rootView, getString(R.string.no_internet_connection),
                            Snackbar.LENGTH_LONG).show();
                }

                break;
            case R.id.rlAreas:
                // Taps on the area row are ignored until an areas response has come back.
                if (allowAreaSpinner) {
                    areaArr = mAreaMap.values().toArray(new String[0]);
                    showSpinnerDialog(R.id.tvAreaSelect, areaArr, R.string.select_area, getSelectedIndex(mTvArea, mAreaMap));
                }
                break;
            case R.id.btBookTD:
                if (checkInternetConnection()) {
                    if (validateSelections()) {
                        String address = "";
                        address = mAddress.getText().toString().trim();
                        // A blank address is not written, so any Address already in the map is
                        // kept.
                        if (address.length() > 0) {
                            mTDMap.set("Address", address);
                        }

                        progressDialog.show();
                        mtestDriveBooker = new AsyncTDSlotBook(this.getContext(), new ITDSlotBookListener() {
                            @Override
                            public void onSlotBooked(Object obj) {
                                onBookingResult(obj);
                            }
                        });
                        // mTDMap carries the fields from the arguments plus CityId, AreaId,
                        // AreaName and, if given, Address.
                        mtestDriveBooker.execute(mTDMap);

                    }
                } else if (rootView != null) {
                    Snackbar.make(rootView, getString(R.string.no_internet_connection),
                            Snackbar.LENGTH_LONG).show();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_td_book, container, false);

        // Order matters: setupViews finds the labels that applyFonts styles, and
        // setupProgressDialog must run before loadLocations shows the dialog.
        setupViews();
        setupProgressDialog();
        loadLocations();
        applyFonts();

        if (getArguments() != null) {
            // Booking details are filled only when "TDaddnreq" is "Y"; mTDMap, which validation
            // and booking write into, is assigned nowhere else.
            String selection = (String) getArguments().getSerializable("TDaddnreq");
            if ("Y".equals(selection)) {
                mTDMap = (TDAdditionMap) getArguments().getSerializable("TDaddnreqmap");
                populateBookingDetails();
            }
        }

        mParentActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return rootView;
    }

    @Override
    public void onDestroyView() {

        // Detaches rootView from any container that still holds it, before the base teardown.
        if(rootView.getParent() != null) {
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Dismissed here so the dialog does not stay on a paused screen; the later callbacks call
        // dismiss only when it is showing.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        //Hide toolbar items not needed on this screen
        MenuItem menuItem = menu.findItem(R.id.ibAddTd);
        // Each toolbar item is hidden only if the menu has it and it is currently visible.
        if (menuItem != null && menuItem.isVisible()) {
            menuItem.setVisible(false);
        }

        menuItem = menu.findItem(R.id.action_notification);
        if (menuItem != null && menuItem.isVisible()) {
            menuItem.setVisible(false);
        }

        menuItem = menu.findItem(R.id.id_toolbar_item_filter);
        if (menuItem != null && menuItem.isVisible()) {
            menuItem.setVisible(false);
        }

        //Set the screen title
        ActionBar actionBar = mParentActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Book Test Drive");
        }
        mParentActivity.setDrawerEnabled(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        GtmUtils.pushGtmOpenScreen(getActivity(), ApplicationTradingCars.getInstance().getUserName(), "FragmentTDBook");
        AnalyticsFactory.getAnalyticsClient().trackScreenView(getActivity(), "FragmentTDBook");

    }
}
