/*
 * Shows one test drive slot and lets the user call or text the customer, cancel or complete the
 * drive, or edit its area, city, address and, through a calendar screen, its time, car and
 * consultant. onCreateView reads the slot from the arguments and calls loadLocations. That starts
 * a chain of callbacks: cities, then DetailsLoader (model, version and consultant name, for slots
 * not yet completed), then drivers, then areas. The shared progress dialog stays up until that
 * chain ends. The slot (mTDSlot) and the request map (mTDMap) are updated together, and both are
 * posted when an edit is saved. Every server reply goes to onBookingResult, which informs the
 * target fragment and leaves the screen.
 */
package com.evraro.autobiz.activities.testdrive;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.GtmUtils;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.enquiry.AsyncLocationsLoader;
import com.evraro.autobiz.activities.enquiry.DialogEnquiry;
import com.evraro.autobiz.activities.stocks.DialogSpinnerOptions;
import com.evraro.autobiz.activities.testdrive.beans.TDAdditionMap;
import com.evraro.autobiz.utils.AutobizCustomerContacter;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.autobiz.utils.EnquiryDetailsObject;
import com.evraro.autobiz.utils.Resources;
import com.evraro.datafactory.AnalyticsFactory;
import com.evraro.interfaces.IAsyncAreaLoader;
import com.evraro.interfaces.IAsyncDriversLoader;
import com.evraro.interfaces.IAsyncPost;
import com.evraro.interfaces.ITDSlotBookListener;
import com.evraro.interfaces.IWebService;
import com.evraro.interfaces.OnDialogResult;
import com.evraro.json.Parser;
import com.evraro.json.TDCar;
import com.evraro.json.TDSlot;
import com.evraro.localdatautils.LocalDBCache;
import com.evraro.localdatautils.TDCacheManager;
import com.evraro.webservice.WebService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Receives taps from the buttons, selectors and rows, and receives the picks from the city/area
 * spinner dialog and the call/SMS dialog through OnDialogResult.
 */
public class FragmentTDDetails extends AutoBizFragment implements View.OnClickListener, OnDialogResult {

	/**
	 * Used as the screen label in every analytics event sent from this fragment.
	 */
	public static String TAG=FragmentTDDetails.class.getSimpleName();

    /**
     * Set in onAttach by casting the host activity, so this fragment can only be attached to an
     * ActivityDashboardDrawer. It serves as the Context for dialogs, cache reads and loaders.
     */
    private ActivityDashboardDrawer mParentActivity;

    /**
     * One shared, non-cancellable wait dialog. Each code path that shows it must end in a dismiss,
     * either from a loader callback, a dialog button or onPause.
     */
    protected ProgressDialog progressDialog;

    /**
     * City id mapped to city name, as returned by AsyncLocationsLoader. Its insertion order must
     * match cityArr, because onDialogCodeResult turns a picked index back into an id.
     */
    private LinkedHashMap<String, String> mCityMap;

    /**
     * Snapshot of the mCityMap values, taken each time the city picker opens. The index the picker
     * returns is read against this array.
     */
    private String[] cityArr;

    /**
     * Area id mapped to area name for the current city. It is replaced only when an area load
     * returns a non-null result.
     */
    private LinkedHashMap<String, String> mAreaMap;

    /**
     * Snapshot of the mAreaMap values that the area picker was opened with.
     */
    private String[] areaArr;

    /**
     * Task that posts a cancel or complete status for the slot. It is recreated on each
     * confirmation.
     */
    private AsyncTDStatusChange mStatusChanger;

    /**
     * Task that posts the edited slot and mTDMap when an edit is saved.
     */
    private AsyncTDSlotBook mtestDriveBooker;

    /**
     * Call/SMS chooser, opened from the contact row. Its pick comes back in onDialogTextResult.
     */
    private DialogEnquiry optionDialog;

    /**
     * Lead id from the arguments. It is added to mTDMap and sent with every status change.
     */
    private String leadId;

    /**
     * The slot being shown. Edits, the calendar result and the completed flag are written into it
     * before it is posted.
     */
    private TDSlot      mTDSlot;

    /**
     * Request parameters for the save call. It is built from mTDSlot and the lead id, updated
     * field by field in saveChanges, and replaced whole by the calendar result in
     * onActivityResult.
     */
    private TDAdditionMap mTDMap;

    private View rootView;

    /**
     * Complete, cancel and edit are hidden together in edit mode and for completed slots. Save is
     * visible only in edit mode.
     */
    private Button      mTDCancelBtn;

    private Button      mTDCompleteBtn;

    private Button      mTDEditBtn;

    private Button      mTDSaveBtn;

    /**
     * Same view as tv_timer, where bindDetails writes the time range.
     */
    private TextView    mTimeView;

    private TextView    mConsultant;

    /**
     * Read-only city label for view mode. mCitySel replaces it while editing.
     */
    private TextView    mCity;

    /**
     * Address editor. While editing it takes the place of mAddress, and its trimmed text is saved
     * only when non-empty.
     */
    private EditText mAddressSel;

    private TextView    mAddress;

    /**
     * Holds the chosen area name. The area id is recovered from this text at save time through
     * findKeyByText.
     */
    private TextView    mAreaSel;

    private TextView    mCitySel;

    /**
     * Read-only area label. bindDetails declares a local variable with this name, but it looks up
     * the same view id, so both refer to one view.
     */
    private TextView    mArea;

    private ImageView   mCityArrow;

    private ImageView   mAreaArrow;

    /**
     * True from the first Edit press until cancelEdit runs. It decides whether the Edit/Save
     * button saves, and whether the consultant row opens the calendar.
     */
    private boolean isEditMode;


    /**
     * Reverse lookup: returns the key of the first entry, in insertion order, whose value equals
     * the trimmed text. Returns "" when nothing matches or the map is null. For example, with
     * {"5":"Andheri","9":"Bandra"} and the text " Bandra ", the result is "9". If two names are
     * duplicates, the first key wins.
     */
    private String findKeyByText(TextView textbox,LinkedHashMap<String,String> map) {
        String selValue=textbox.getText().toString().trim();
        String key="";
        if(map!=null){
            Set<String> keys=map.keySet();
            for(String lKey:keys){
                // The comparison runs from the text side, so a null map value never matches and
                // causes no error.
                if(selValue.equals(map.get(lKey))){
                    key=lKey;
                    break;
                }
            }
        }
        return key;
    }

    /**
     * The first argument is the request code that onDialogCodeResult later receives together with
     * the picked index. select_area is a string resource used as the dialog title, and selIndex is
     * the entry to preselect.
     */
    private void showSpinnerDialog(int testdrivedetailsFragment, String[] strings, int select_area, int selIndex){
        DialogSpinnerOptions dialog=new DialogSpinnerOptions(mParentActivity, strings, testdrivedetailsFragment, getString(select_area), selIndex, this);
        dialog.show();
    }

    /**
     * Returns the position of the trimmed text among the map values, in insertion order, or -1
     * when there is no match or the map is null. This position lines up with the arrays built from
     * values().toArray in onClick. For example, with {"5":"Andheri","9":"Bandra"} and the text
     * "Bandra", the result is 1.
     */
    private int findValueIndex(TextView textbox, LinkedHashMap<String, String> map) {
        String selValue=textbox.getText().toString().trim();
        if(selValue==null || map==null){
            return -1;
        }
        Object[] arr=map.values().toArray();
        for(int z=0;z<arr.length;z++){
            if(selValue.equals(arr[z])){
                return z;
            }
        }
        return -1;
    }


    /**
     * Background step of the load chain. It resolves the model and version ids and the consultant
     * name from the local cache, and refreshes consultants from the web service when the cache has
     * no name. The result is written into mTDMap and shown in onPostExecute, which then continues
     * the chain.
     */
    private class DetailsLoader extends AsyncTask<String,Void,String> {
        /**
         * Last consultant name read. "" means none was found.
         */
        String consString="";
        @Override
        protected String doInBackground(String... arg0) {
            TDCacheManager cacheManager= LocalDBCache.getTDCacheManager();
            // A TDCar holding only the slot's car id serves as the query for the cached car
            // records.
            TDCar car=new TDCar();
            car.setCarId(mTDSlot.getCarId());
            LinkedHashMap<String, TDCar> recordSet=cacheManager.getCarMap(mParentActivity, car);
            String modelId=null,versionId=null;
            // modelId ends up as the model id of the last record iterated. versionId comes from
            // the record whose car id equals the slot's. If no record matches, versionId stays
            // null.
            if(recordSet!=null){
                Collection<TDCar> cars=recordSet.values();
                for(TDCar car2:cars){
                    String lId=car2.getCarModelId();
                    modelId=lId;
                    if(mTDSlot.getCarId().equals(car2.getCarId())){
                        versionId=car2.getCarVersionId();
                    }
                }
            }
            // Both keys are set even when null, so mTDMap always carries ModelId and VersionId
            // after this step.
            mTDMap.set("ModelId", modelId);
            mTDMap.set("VersionId", versionId);

            LinkedHashMap<String, String> lMap=null;
            // Queries the cache with a condition string that quotes the slot's consultant id. If
            // several rows come back, the last value wins.
            lMap = cacheManager.getConsultantMap(mParentActivity, "ConsultantId=\'"+ mTDSlot.getConsultantId()+ '\'');
            Collection<String> listStr;
            if( lMap != null){
                listStr=lMap.values();
                for(String str:listStr){
                    consString=str;
                }
                // A non-empty cached name returns early and skips the network refresh.
                if(!consString.equals("")) {
                    mTDMap.set("ConsultantName", consString);
                    return consString;
                }
            }
            // Fallback path: fetches the consultant list with the application key, parses it into
            // an id-name map, and saves it to the cache before querying again.
            IWebService iService = WebService.getInstance(mParentActivity);
            if(iService != null) {
                String userName = ApplicationTradingCars.getInstance().getKey();
                String recordString = iService.updateRecord(userName);
                if(recordString != null) {
                    LinkedHashMap<String, String> nMap = Parser.parseIdNameMap(recordString);
                    if(cacheManager != null && nMap != null) {
                        cacheManager.saveConsultants(mParentActivity, nMap);
                    }
                }
            }

            // Re-reads the cache so a freshly saved consultant is found. If it is still missing,
            // consString stays "" and onPostExecute shows "not found".
            lMap = cacheManager.getConsultantMap(mParentActivity, "ConsultantId=\'"+ mTDSlot.getConsultantId()+ '\'');
            listStr=lMap.values();
            for(String str:listStr){
                consString=str;
            }
            mTDMap.set("ConsultantName", consString);
            return consString;
        }

        /**
         * When offline, the wait dialog is dismissed and the task is cancelled. A cancelled
         * AsyncTask does not reach onPostExecute, so the drivers and areas loads never start.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(!checkInternetConnection()) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                cancel(true);
            }
        }

        /**
         * Shows the consultant name or the not-found text, then loads drivers. The drivers
         * callback only sequences the area load after it.
         */
        @Override
        protected void onPostExecute(String result) {
            String name=result;
            TextView textview=(TextView)mParentActivity.findViewById(R.id.tvConsultant);
            if(name !=null && name.length() > 0){
                textview.setText(name);
            }else{
                textview.setText(getString(R.string.td_consultant_not_found));
            }
            AsyncDriversLoader driverloader=new AsyncDriversLoader(getContext(), new IAsyncDriversLoader() {
                @Override
                public void onDriversLoaded(Object result) {
                    // loadAreasForCity does not read the drivers result. It always loads areas for
                    // the slot's city id.
                    loadAreasForCity(result);
                }
            });
            driverloader.execute("");
        }
    }

    /**
     * Fills the customer, car, time, area and address texts from mTDSlot. Completed slots hide
     * every action button and the status bar. Other slots register this fragment as the click
     * listener for those buttons. It runs from onCreateOptionsMenu, after onCreateView has set
     * mTDSlot.
     */
    private void bindDetails(){
        if(mTDSlot.getTDStatus().equals(TDSlot.TD_STATUS_COMPLETED)){
            mTDCompleteBtn.setVisibility(View.GONE);
            mTDCancelBtn.setVisibility(View.GONE);
            mTDEditBtn.setVisibility(View.GONE);
            mTDSaveBtn.setVisibility(View.GONE);
            rootView.findViewById(R.id.ltdStatusChangers).setVisibility(View.GONE);
        }else {
            mTDCompleteBtn.setOnClickListener(this);
            mTDCancelBtn.setOnClickListener(this);
            mTDEditBtn.setOnClickListener(this);
            mTDSaveBtn.setOnClickListener(this);
        }

        TextView nTextView=(TextView)rootView.findViewById(R.id.tvName);
        nTextView.setText(mTDSlot.getCustomerName());
        TextView numberTView=(TextView)rootView.findViewById(R.id.tvCustNumber);
        numberTView.setText(mTDSlot.getMobile());

        TextView carName=(TextView)rootView.findViewById(R.id.tvCarName);
        carName.setText(mTDSlot.getCarName());

        // Returns the start and end times as display strings, at indexes 0 and 1.
        String startendtime[] = CommonUtils.formatSlotTimes(mTDSlot);
        TextView testDate = (TextView) rootView.findViewById(R.id.tv_timer);
        // The TD date is an int in yyyyMMdd form. It is parsed from its decimal string and shown
        // as day, short month name and year.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat fin = new SimpleDateFormat("d MMM yyyy");
        Date stamp;
        // If parsing fails, the exception is swallowed and the timer text keeps its layout value.
        try {
            stamp = sdf.parse(mTDSlot.getTDDate() + "");
            testDate.setText("From " + startendtime[0] + " to " + startendtime[1] + " on " + fin.format(stamp));
        } catch (Exception e) {
        }

        TextView mArea=(TextView)rootView.findViewById(R.id.tvAreaName);
        mArea.setText(mTDSlot.getAreaName());

        TextView mAdd=(TextView)rootView.findViewById(R.id.tvAddress);
        mAdd.setText(mTDSlot.getAddress());
    }

    /**
     * Binds the fields to views and applies OpenSans. It registers clicks for the city and area
     * selectors, the contact row and the consultant row. The four action buttons get their
     * listener later, in bindDetails, and only for slots that are not completed.
     */
    private void initViews() {

        Typeface mTypeface = Resources.loadTypefaceFromAsset(mParentActivity,"fonts/OpenSans-Regular.ttf");
        mTDCompleteBtn=(Button)rootView.findViewById(R.id.btcompleteTD);
        mTDCompleteBtn.setTypeface(mTypeface);

        mTDCancelBtn=(Button)rootView.findViewById(R.id.btcancelTD);
        mTDCancelBtn.setTypeface(mTypeface);

        mTDEditBtn=(Button)rootView.findViewById(R.id.btEditTD);
        mTDEditBtn.setTypeface(mTypeface);

        mTDSaveBtn=(Button)rootView.findViewById(R.id.btSaveTD);
        mTDSaveBtn.setTypeface(mTypeface);

        mTimeView=(TextView)rootView.findViewById(R.id.tv_timer);
        mTimeView.setTypeface(mTypeface);

        mConsultant=(TextView)rootView.findViewById(R.id.tvConsultant);
        mConsultant.setTypeface(mTypeface);

        mArea=(TextView)rootView.findViewById(R.id.tvAreaName);
        mArea.setTypeface(mTypeface);

        mAreaSel=(TextView)rootView.findViewById(R.id.tvAreaSel);
        mAreaSel.setTypeface(mTypeface);

        mCity=(TextView)rootView.findViewById(R.id.tvCityName);
        mCity.setTypeface(mTypeface);

        mCitySel=(TextView)rootView.findViewById(R.id.tvCitySel);
        mCitySel.setTypeface(mTypeface);

        mAreaSel.setOnClickListener(this);
        mCitySel.setOnClickListener(this);

        mAddress=(TextView)rootView.findViewById(R.id.tvAddress);
        mAddressSel=(EditText)rootView.findViewById(R.id.etAddress);

        mCityArrow=(ImageView)rootView.findViewById(R.id.cityArrow);
        mAreaArrow=(ImageView)rootView.findViewById(R.id.areaArrow);

        rootView.findViewById(R.id.lcustContactNum).setOnClickListener(this);
        rootView.findViewById(R.id.rlCarConsultant).setOnClickListener(this);
    }

    /**
     * Non-cancellable, so Back cannot dismiss the dialog. Only code paths close it.
     */
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(mParentActivity);
        progressDialog.setTitle("");
        progressDialog.setMessage(getString(R.string.msg_dialog_please_wait));
        progressDialog.setCancelable(false);
    }

    /**
     * Starts the load chain. The dialog opened here is closed by onCitiesLoaded for completed
     * slots, by onAreasLoaded otherwise, or by DetailsLoader when offline.
     */
    private void loadLocations(){
        if(!progressDialog.isShowing()) {
            progressDialog.show();
        }
        AsyncTask<String,Void,LinkedHashMap<String,String>> loaderTask=new AsyncLocationsLoader(new IAsyncPost() {
            @Override
            public void onPostComplete(Object result) {
                onCitiesLoaded(result);
            }
        });
        loaderTask.execute("");
    }

    /**
     * Validates that the area text is one of the loaded areas. It then copies the area id and
     * name, city id and address into mTDSlot and mTDMap, asks for confirmation, and on Yes posts
     * through bookTestDrive. The wording of the dialog and the IsCompleted value depend on whether
     * the slot's start time has already passed.
     */
    private void saveChanges(){
        // Returns -1 when the area text matches no value in mAreaMap, such as the select-area
        // prompt written after a city change, or when areas have not loaded. In that case only the
        // address is copied and a toast is shown.
        int index=findValueIndex(mAreaSel,mAreaMap);
        boolean canSave=false;
        String msg="";
        if(index<0){
            msg=getString(R.string.please_select_area);
        } else {
            String areaId=findKeyByText(mAreaSel,mAreaMap);
            String cityId=findKeyByText(mCitySel,mCityMap);
            String areaName=mAreaSel.getText().toString().trim();
            canSave=true;
            mTDMap.set("AreaId", areaId);
            mTDMap.set("AreaName", areaName);
            mTDSlot.setAreaId(areaId);
            mTDSlot.setAreaName(areaName);
            // The city id is written only when it is non-empty and differs from the slot's. mTDMap
            // gets no city entry here.
            if(cityId!=null && cityId.length()>0 && !cityId.equals(mTDSlot.getCityId())){
                mTDSlot.setCityId(cityId);
            }
        }
        // An empty address leaves the previous address in both the slot and the map.
        String address=mAddressSel.getText().toString().trim();
        if(address.length()>0){
            mTDMap.set("Address", address);
            mTDSlot.setAddress(address);
        }
        if( canSave ){
            AlertDialog.Builder alertDialogBuilder ;
            String message;
            // With no IsCompleted key yet, the current time decides whether to offer marking the
            // drive completed. Once the key exists, for example from a calendar result or an
            // earlier save, only the plain edit confirmation is shown.
            if(!mTDMap.getMap().containsKey("IsCompleted")) {
                Calendar cal = Calendar.getInstance();
                // Uses the device clock shifted by the application's time offset, not the raw
                // clock.
                cal.setTimeInMillis(System.currentTimeMillis() + ApplicationTradingCars.getInstance().getTimeOffset());
                SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd");
                int date = Integer.parseInt(dateformat.format(cal.getTime()));
                boolean trigged = false;
                // Triggers when today is after the TD date, or on the same day when the current
                // HHmm exceeds the start time divided by 100. Start times are stored as HHmm times
                // 100. For example, a 14:30 start is stored as 143000, which becomes 1430. At
                // 14:45 the check 1445 > 1430 triggers it, but at exactly 14:30 it does not.
                if (date > mTDSlot.getTDDate()
                        || (date >= mTDSlot.getTDDate() && Integer.parseInt(new SimpleDateFormat("HHmm").format(cal.getTime()))
                        > mTDSlot.getTDStartTime() / 100)) {
                    trigged = true;
                }
                if(trigged){
                    alertDialogBuilder = new AlertDialog.Builder(mParentActivity);
                    alertDialogBuilder.setPositiveButton(getString(R.string.text_yes), new DialogInterface.OnClickListener() {

                        public void onClick(final DialogInterface dialog, int which) {

                            // "1" makes bookTestDrive switch the slot's status to completed before
                            // posting.
                            mTDMap.set("IsCompleted", "1");
                            bookTestDrive();

                        }
                    });

                    alertDialogBuilder.setNegativeButton(getString(R.string.text_no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Returns the view to read mode only. The area, city and address
                            // values copied above stay in mTDSlot and mTDMap.
                            cancelEdit();
                        }
                    });

                    message = getString(R.string.td_edit_autocomplete);
                }else{
                    alertDialogBuilder = new AlertDialog.Builder(mParentActivity);
                    alertDialogBuilder.setPositiveButton(getString(R.string.text_yes), new DialogInterface.OnClickListener() {

                        public void onClick(final DialogInterface dialog, int which) {

                            // The start has not passed yet, so the edit is saved without
                            // completing the drive.
                            mTDMap.set("IsCompleted", "0");
                            bookTestDrive();
                        }
                    });

                    alertDialogBuilder.setNegativeButton(getString(R.string.text_no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            cancelEdit();
                        }
                    });
                    message = getString(R.string.td_confirm_edit);
                }
            }else{
                alertDialogBuilder = new AlertDialog.Builder(mParentActivity);
                alertDialogBuilder.setPositiveButton(getString(R.string.text_yes), new DialogInterface.OnClickListener() {

                    public void onClick(final DialogInterface dialog, int which) {
                        if(!mTDMap.getMap().containsKey("IsCompleted")) {
                            mTDMap.set("IsCompleted", "0");
                        }
                        bookTestDrive();
                    }
                });

                alertDialogBuilder.setNegativeButton(getString(R.string.text_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        cancelEdit();
                    }
                });
                message = getString(R.string.td_confirm_edit);
            }
            alertDialogBuilder.setMessage(message);
            alertDialogBuilder.show();
        }else{
            // Reached only when no valid area was selected, so msg holds the select-area prompt.
            showToast(msg);
        }
    }

    /**
     * Runs after initViews, so Roboto replaces the OpenSans faces set there. Each face is applied
     * only if its asset loaded.
     */
    private void applyTypefaces() {
        Typeface mTypeface = Resources.loadTypefaceFromAsset(mParentActivity,"fonts/Roboto-Medium.ttf");
        if(mTypeface != null)
            ((TextView) rootView.findViewById(R.id.tvCustDetTitle)).setTypeface(mTypeface);

        mTypeface = Resources.loadTypefaceFromAsset(mParentActivity,"fonts/Roboto-Regular.ttf");
        if(mTypeface != null) {
            mTimeView.setTypeface(mTypeface);
            mArea.setTypeface(mTypeface);
            mCity.setTypeface(mTypeface);
            mAddress.setTypeface(mTypeface);
            mConsultant.setTypeface(mTypeface);
            mAreaSel.setTypeface(mTypeface);
            mCitySel.setTypeface(mTypeface);
            mAddressSel.setTypeface(mTypeface);
        }
    }

    /**
     * Callback for the city load. The result is cast unchecked to an id-name map and may be null.
     * Completed slots end the chain here: the dialog is dismissed, and the city row is hidden if
     * the slot's city is unknown. Other slots go on to DetailsLoader while the dialog stays up.
     */
    public void onCitiesLoaded(Object result){
        LinkedHashMap<String,String> instance=(LinkedHashMap<String,String>)result;
        mCityMap=instance;
        if(mTDSlot.getTDStatus().equals(TDSlot.TD_STATUS_COMPLETED)){
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            if(mCityMap!=null && mCityMap.containsKey(mTDSlot.getCityId())) {
                mCity.setText(mCityMap.get(mTDSlot.getCityId()));
            }else{
                rootView.findViewById(R.id.lCity).setVisibility(View.GONE);
            }
        }else{
            if(mCityMap!=null && mCityMap.containsKey(mTDSlot.getCityId())) {
                mCity.setText(mCityMap.get(mTDSlot.getCityId()));
            }
            new DetailsLoader().execute("");
        }
    }

    /**
     * The parameter is ignored. Areas are always loaded for the slot's stored city id, not for a
     * city picked in edit mode.
     */
    public void loadAreasForCity(Object result){
        AsyncTDAreasLoader areaLoader=new AsyncTDAreasLoader(getContext(), new IAsyncAreaLoader() {
            @Override
            public void onAreaLoaded(Object result) {
                onAreasLoaded(result);
            }
        });
        areaLoader.execute(mTDSlot.getCityId());
    }

    /**
     * Final step of both the load chain and a city change. It dismisses the dialog and keeps the
     * previous area map when the result is null.
     */
    public void onAreasLoaded(Object result){
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        if(result!=null)
            mAreaMap=(LinkedHashMap<String, String>)result;
    }


    /**
     * Shared handler for saved edits, cancels and completions. A null result is treated as no
     * connection, and the screen stays open. Any non-null reply pops this fragment off the back
     * stack after a toast. Only a success status also sends RESULT_OK to the target fragment.
     */
    public void onBookingResult(Object result){
        String resultStr=(String) result;
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        if(resultStr != null){
            if(Parser.isSuccessStatus(Parser.parseResponseStatus(resultStr))){
                showToast(getString(R.string.td_status_change_done));
                Intent data = new Intent();
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
            }else{
                String msg=Parser.parseMessage(resultStr);
                showToast(msg);
            }
            getFragmentManager().popBackStack();
        }else{
            showToast(getString(R.string.no_internet_connection));
        }
    }

    /**
     * The first call switches to edit mode and swaps the buttons for Save. A later call, made
     * while isEditMode is still true, runs saveChanges. Only cancelEdit clears the flag.
     */
    public void toggleEditMode(){
        if(!isEditMode){
            AnalyticsFactory.getAnalyticsClient().trackEvent(
					getActivity(),
					"Test drive",
					"Click",
					"edit test drive", TAG);
            isEditMode=true;
            mTDCompleteBtn.setVisibility(View.GONE);
            mTDCancelBtn.setVisibility(View.GONE);
            mTDEditBtn.setVisibility(View.GONE);
            mTDSaveBtn.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ivCarConsArrow).setVisibility(View.VISIBLE);
            showEditFields();
        }else{
            saveChanges();
        }
    }

    // Row view animation stuff
    private void showEditFields() {
        // Edit fields slide in from 200 px to the right while the read-only labels shrink
        // horizontally to zero. The labels become GONE when the scale animation ends.
        mAreaSel.setVisibility(View.VISIBLE);
        mAddressSel.setVisibility(View.VISIBLE);
        mAddressSel.requestFocus();
        mCityArrow.setVisibility(View.VISIBLE);
        mAreaArrow.setVisibility(View.VISIBLE);
        mCitySel.setVisibility(View.VISIBLE);
        TranslateAnimation animation=new TranslateAnimation(200.0f, 0.0f, 0.0f, 0.0f);
        ScaleAnimation scaleAnimation=new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f);
        animation.setDuration(200);
        mAreaSel.startAnimation(animation);
        mAddressSel.startAnimation(animation);
        mCitySel.startAnimation(animation);
        mCityArrow.startAnimation(animation);
        mAreaArrow.startAnimation(animation);

        scaleAnimation.setDuration(200);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mAddress.setVisibility(View.GONE);
                mArea.setVisibility(View.GONE);
                mCity.setVisibility(View.GONE);
            }
        });
        mAddress.startAnimation(scaleAnimation);
        mArea.startAnimation(scaleAnimation);
        mCity.startAnimation(scaleAnimation);

        // Seeds the editors with the current label texts so editing starts from the shown values.
        // The address cursor is placed at the end.
        mCitySel.setText(mCity.getText());
        mAreaSel.setText(mArea.getText());
        mAddressSel.setText(mAddress.getText());
        mAddressSel.setSelection(mAddress.getText().toString().length());
    }

    /**
     * Reverse of showEditFields: the editors slide 400 px right and become GONE when the scale
     * ends, while the labels reappear and grow back. The labels are not refreshed from the editors
     * here.
     */
    private void hideEditFields() {
        TranslateAnimation animation=new TranslateAnimation(0.0f, 400f, 0.0f, 0.0f);
        ScaleAnimation scaleAnimation=new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f);
        animation.setDuration(200);
        mAreaSel.startAnimation(animation);
        mAddressSel.startAnimation(animation);
        mCityArrow.startAnimation(animation);
        mAreaArrow.startAnimation(animation);
        mCitySel.startAnimation(animation);

        scaleAnimation.setDuration(200);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mAreaSel.setVisibility(View.GONE);
                mAddressSel.setVisibility(View.GONE);
                mCityArrow.setVisibility(View.GONE);
                mAreaArrow.setVisibility(View.GONE);
                mCitySel.setVisibility(View.GONE);
            }
        });
        mAddress.setVisibility(View.VISIBLE);
        mArea.setVisibility(View.VISIBLE);
        mCity.setVisibility(View.VISIBLE);
        mAddress.startAnimation(scaleAnimation);
        mArea.startAnimation(scaleAnimation);
        mCity.startAnimation(scaleAnimation);
    }

    /**
     * Shows the wait dialog and posts the slot and mTDMap. The reply goes to onBookingResult.
     */
    private void bookTestDrive(){
        progressDialog.show();
        mtestDriveBooker=new AsyncTDSlotBook(getContext(), new ITDSlotBookListener() {
            @Override
            public void onSlotBooked(Object result) {
                onBookingResult(result);
            }
        });
        // IsCompleted "1" comes from the auto-complete confirmation in saveChanges. Any other
        // value leaves the status unchanged.
        if("1".equals(mTDMap.get("IsCompleted"))) {
            mTDSlot.setTDStatus(TDSlot.TD_STATUS_COMPLETED);
        }
        mtestDriveBooker.setSlot(mTDSlot);
        mtestDriveBooker.execute(mTDMap);
    }


    /**
     * Leaves edit mode. The action buttons return only for slots that are not completed, and the
     * consultant arrow is hidden again so the row no longer opens the calendar.
     */
    private void cancelEdit() {
        if(!mTDSlot.getTDStatus().equals(TDSlot.TD_STATUS_COMPLETED)) {
            rootView.findViewById(R.id.ltdStatusChangers).setVisibility(View.VISIBLE);
            mTDCompleteBtn.setVisibility(View.VISIBLE);
            mTDCancelBtn.setVisibility(View.VISIBLE);
            mTDEditBtn.setVisibility(View.VISIBLE);
            mTDSaveBtn.setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.ivCarConsArrow).setVisibility(View.GONE);
        rootView.findViewById(R.id.ccseparatorShort).setVisibility(View.GONE);
        rootView.findViewById(R.id.ccseparator).setVisibility(View.VISIBLE);
        isEditMode=false;
        hideEditFields();
    }

    /**
     * Receives the DialogEnquiry choice. value is the number passed to setContactNo, used either
     * to place a call or to send the SMS template.
     */
    @Override
    public void onDialogTextResult(int resId, String value){
        if(R.id.tvCall==resId){
            AnalyticsFactory.getAnalyticsClient().trackEvent(
					getActivity(),
					"TD Details",
					"Call",
					"Tried to Call", TAG);
            AutobizCustomerContacter.callCustomer(mParentActivity, value);
        }else if(R.id.tvSms==resId){
            AnalyticsFactory.getAnalyticsClient().trackEvent(
					getActivity(),
					"TD Details",
					"SMS",
					"Tried to send SMS", TAG);
            AutobizCustomerContacter.sendSms(mParentActivity, value,getString(R.string.sms_template_body));
        }
    }
	/**
	 * Receives the spinner pick. For a city, the name at selIndex in cityArr is shown, the area
	 * text is reset to the prompt, and the city id is taken from the same position in the key
	 * array of mCityMap. For example, with {"1":"Pune","4":"Mumbai"}, index 1 gives "Mumbai" and
	 * id "4", whose areas are then loaded. For an area, only the text is set. Its id is resolved
	 * at save time.
	 */
	@Override
	public void onDialogCodeResult(int requestCode,int selIndex) {
		if(R.id.tvCitySelect==requestCode && selIndex>=0){
            mCitySel.setText(cityArr[selIndex]);
            mAreaSel.setText(getString(R.string.select_area));
            // Keys and values of a LinkedHashMap iterate in the same insertion order, so index i
            // in cityArr and in this array refer to the same city.
            String[] arr=new String[mCityMap.keySet().toArray().length];
            arr=mCityMap.keySet().toArray(arr);
            String lCityId=arr[selIndex];
            AsyncTask<String,Void,LinkedHashMap<String,String>> task=new AsyncTDAreasLoader(getContext(),new IAsyncAreaLoader() {
                @Override
                public void onAreaLoaded(Object result) {
                    onAreasLoaded(result);
                }
            });
            progressDialog.show();
            task.execute(lCityId);
		}else if(R.id.tvAreaSelect==requestCode && selIndex>=0){
            mAreaSel.setText(areaArr[selIndex]);
		}
	}

    /**
     * Handles the result from FragmentTDCalender, which was started with request code 902. The
     * returned map replaces mTDMap, and its date, times, car and consultant are copied into
     * mTDSlot and the labels. Non-numeric date or time strings make Integer.parseInt throw.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode==Activity.RESULT_OK){
            if(data==null){
                return;
            }
            if(requestCode==902){
                TDAdditionMap lMap=(TDAdditionMap)data.getSerializableExtra("TDaddnreqmap");
                lMap.toString();
                mTDMap=lMap;
                mTDSlot.setTDDate(Integer.parseInt((String)lMap.get("TDDate")));
                // The calendar returns times as HHmm. Multiplying by 100 matches the slot's stored
                // form, for example "1430" becomes 143000, which saveChanges divides back by 100.
                mTDSlot.setTDStartTime(Integer.parseInt((String)lMap.get("StartTime"))*100);
                mTDSlot.setTDEndTime(Integer.parseInt((String)lMap.get("EndTime"))*100);

                String startendtime[] = CommonUtils.formatSlotTimes(mTDSlot);
                TextView testDate = (TextView) rootView.findViewById(R.id.tv_timer);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                SimpleDateFormat fin = new SimpleDateFormat("d MMM yyyy");
                Date stamp;
                try {
                    stamp = sdf.parse(mTDSlot.getTDDate() + "");
                    testDate.setText("From " + startendtime[0] + " to " + startendtime[1] + " on " + fin.format(stamp));
                } catch (Exception e) {
                }

                TextView carName=(TextView)rootView.findViewById(R.id.tvCarName);
                carName.setText((String)lMap.get("CarName"));
                mTDSlot.setCarName((String)lMap.get("CarName"));
                mTDSlot.setCarId((String)lMap.get("CarId"));
                mConsultant.setText((String)lMap.get("ConsultantName"));
                mTDSlot.setConsultantId((String)lMap.get("ConsultantId"));
            }
        }
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        this.mParentActivity = (ActivityDashboardDrawer)activity;
    }

    /**
     * Dispatches by view id. Edit/Save, cancel, complete and both selectors are blocked when there
     * is no connection.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btEditTD:
            case R.id.btSaveTD:
                if(checkInternetConnection()){
                    toggleEditMode();
                }
                break;
            case R.id.btcancelTD: {
                if(!checkInternetConnection()){
                    return;
                }
                // The dialog is shown before the confirmation. No and Back dismiss it, while Yes
                // leaves it up until the status reply arrives.
                progressDialog.show();
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mParentActivity);
                alertDialogBuilder.setPositiveButton(getString(R.string.text_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mStatusChanger=new AsyncTDStatusChange(mParentActivity, new ITDSlotBookListener() {
                            @Override
                            public void onSlotBooked(Object result) {
                                if(progressDialog.isShowing()){
                                    progressDialog.dismiss();
                                }
                                onBookingResult(result);
                            }
                        });
                        // Sends the slot's calendar id, the cancelled status and the lead id. The
                        // reply goes to onBookingResult.
                        mStatusChanger.execute(mTDSlot.getTC_TDCalendarId(), TDSlot.TD_STATUS_CANCELLED, leadId);
                    }
                });
                alertDialogBuilder.setNegativeButton(getString(R.string.text_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        if(progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                    }
                });
                alertDialogBuilder.setMessage(getString(R.string.td_confirm_cancel));
                alertDialogBuilder.show();
                // The event is recorded when the confirmation opens, whether or not the user
                // confirms.
                AnalyticsFactory.getAnalyticsClient().trackEvent(
                        getActivity(),
                        "Test drive",
                        "Click",
                        "TD Canceled", TAG);
                break;
            }
            case R.id.btcompleteTD: {
                if(!checkInternetConnection()){
                    return;
                }
                progressDialog.show();
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mParentActivity);
                alertDialogBuilder.setPositiveButton(getString(R.string.text_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mStatusChanger=new AsyncTDStatusChange(mParentActivity, new ITDSlotBookListener() {
                            @Override
                            public void onSlotBooked(Object result) {
                                if(progressDialog.isShowing()){
                                    progressDialog.dismiss();
                                }
                                // Unlike the cancel path, the reply is forwarded only while the
                                // fragment is visible.
                                if(isVisible()){
                                    onBookingResult(result);
                                }
                            }
                        });
                        mStatusChanger.execute(mTDSlot.getTC_TDCalendarId(), TDSlot.TD_STATUS_COMPLETED, leadId);
                    }
                });
                alertDialogBuilder.setNegativeButton(getString(R.string.text_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        if(progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                    }
                });
                alertDialogBuilder.setMessage(getString(R.string.td_confirm_complete));
                alertDialogBuilder.show();
                AnalyticsFactory.getAnalyticsClient().trackEvent(
                        getActivity(),
                        "Test drive",
                        "Click",
                        "TD Completed", TAG);
                break;
            }
            case R.id.lcustContactNum:
                // Numbers of three characters or fewer do not open the call/SMS chooser.
                if(mTDSlot.getMobile()!=null && mTDSlot.getMobile().length()>3){
                    optionDialog=new DialogEnquiry(mParentActivity, this);
                    optionDialog.setEmailId(null);
                    optionDialog.setContactNo(mTDSlot.getMobile());
                    if(!optionDialog.isShowing()){
                        optionDialog.show();
                    }
                }
                break;
            case R.id.rlCarConsultant:
                // Works only in edit mode. It opens the calendar with the current mTDMap and
                // targets this fragment with code 902, so the choice returns to onActivityResult.
                if(isEditMode){
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("Origin", false);
                    bundle.putSerializable("TDeditnreq", "Y");
                    bundle.putSerializable("TDaddnreq", "Y");
                    bundle.putSerializable("TDaddnreqmap", mTDMap);
                    Fragment fragment=new FragmentTDCalender();
                    fragment.setTargetFragment(this, 902);
                    mParentActivity.addFragmentWithArgs(FragmentTDCalender.TAG, true, bundle, fragment);
                }
                break;
            case R.id.tvAreaSel:
                AnalyticsFactory.getAnalyticsClient().trackEvent(
                        getActivity(),
                        "Test drive",
                        "Click",
                        "select area", TAG);
                // The snapshot is taken before the connectivity check, so areaArr is refreshed
                // even when the picker does not open.
                areaArr=mAreaMap.values().toArray(new String[0]);
                if(checkInternetConnection()){
                    showSpinnerDialog(R.id.tvAreaSelect, areaArr, R.string.select_area, findValueIndex(mAreaSel, mAreaMap));
                }
                break;
            case R.id.tvCitySel:
                AnalyticsFactory.getAnalyticsClient().trackEvent(
                        getActivity(),
                        "Test drive",
                        "Click",
                        "select city", TAG);
                cityArr=mCityMap.values().toArray(new String[0]);
                if(checkInternetConnection()){
                    showSpinnerDialog(R.id.tvCitySelect, cityArr, R.string.select_cities, findValueIndex(mCitySel, mCityMap));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Enabling the options menu is what makes onCreateOptionsMenu, and with it bindDetails, run.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Sets the title, fills the detail texts through bindDetails, and hides the notification and
     * filter items on this screen.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        mParentActivity.getSupportActionBar().setTitle("Test Drive Details");
        bindDetails();
        MenuItem notificationItem=menu.findItem(R.id.action_notification);
        if(notificationItem!=null && notificationItem.isVisible()){
            notificationItem.setVisible(false);
        }
        MenuItem filterItem=menu.findItem(R.id.id_toolbar_item_filter);
        if(filterItem!=null && filterItem.isVisible()){
            filterItem.setVisible(false);
        }
    }

    /**
     * The order matters: the progress dialog must exist before loadLocations shows it, the views
     * must be bound before applyTypefaces, and mTDSlot must be set before the loaders read it.
     * Without arguments, nothing is loaded.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.activity_td_details, container, false);
        initProgressDialog();
        ActivityDashboardDrawer.isDashboardShown=false;
        initViews();
        if(getArguments()!=null){
            Bundle arguments=getArguments();
            mTDSlot=(TDSlot)arguments.getSerializable("tdslotBean");
            mTDMap=new TDAdditionMap();
            TDAdditionMap passedMap=(TDAdditionMap)arguments.getSerializable("TDaddnreqmap");
            mTDMap.addTDSlotValues(mTDSlot);
            leadId=arguments.getString(EnquiryDetailsObject.KEY_TC_LEAD_ID);
            mTDMap.addLeadId(leadId);
            // Saved state overrides the slot and map built from the arguments, so unsaved edits
            // survive recreation.
            if(savedInstanceState!=null){
                mTDSlot=(TDSlot)savedInstanceState.getSerializable("tdslotsaveKey");
                mTDMap=(TDAdditionMap)savedInstanceState.getSerializable("tdslotMapKey");
            }
            loadLocations();
        }
        applyTypefaces();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Detaches the reused root view from its old parent so it can be added again.
        if(rootView.getParent()!=null){
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Dismissed while paused so the dialog is not left on the activity window. Pending
        // callbacks do not show it again.
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Disables the navigation drawer and hides the add item while this screen is shown.
        mParentActivity.getSupportActionBar().setTitle("Test Drive Details");
        mParentActivity.setDrawerEnabled(false);
        MenuItem addItem=menu.findItem(R.id.ibAddTd);
        if(addItem!=null && addItem.isVisible()){
            addItem.setVisible(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys are read back in onCreateView when the fragment is recreated.
        outState.putSerializable("tdslotMapKey", mTDMap);
        outState.putSerializable("tdslotsaveKey", mTDSlot);
    }

    @Override
    public void onStart() {
        // Reports the screen opening to both tag management and analytics each time the fragment
        // starts.
        super.onStart();
        GtmUtils.pushGtmOpenScreen(getActivity(), ApplicationTradingCars.getInstance().getUserName(), "FragmentTDDetails");
        AnalyticsFactory.getAnalyticsClient().trackScreenView(getActivity(), "FragmentTDDetails");
    }

}
