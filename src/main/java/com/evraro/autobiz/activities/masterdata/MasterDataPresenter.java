package com.evraro.autobiz.activities.masterdata;

import android.util.Log;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.activities.ActivityDataDownload;
import com.evraro.autobiz.activities.CarDataFireBase.VehicleMasterDataFireBase;
import com.evraro.autobiz.activities.NetworkCallback;
import com.evraro.autobiz.activities.addlead.AddLeadFirebase;
import com.evraro.autobiz.activities.enquiry.LeadSourceGlobalClass;
import com.evraro.autobiz.activities.leaddisposition.LeadDispositionFirebase;
import com.evraro.autobiz.activities.leads.LeadsContract;
import com.evraro.autobiz.activities.leads.LeadsPresenter;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.enums.MasterDataEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*******************************************************************
 *
 *  Package       :   com.evraro.autobiz.activities.masterdata
 *
 *  Filename      :   MasterDataPresenter.java
 *
 *  Description   :   This class is used to run business logic for getting the application master data
 *
 *  Presenter     :   Class to hit services and fetch required data which is finally used to show
 *
 *******************************************************************/
public class MasterDataPresenter implements MasterDataContract.Presenter, NetworkCallback {

    private MasterDataContract.View mMasterDataView;
    LeadsContract.Presenter leadsPresenter;

    /**
     * The presenter registers itself with the view passed in here.
     */
    public MasterDataPresenter(MasterDataContract.View mMasterDataView) {
        this.mMasterDataView = mMasterDataView;
        this.mMasterDataView.setPresenter(this);
    }

    @Override
    public void setView(MasterDataContract.View masterDataView) {
        this.mMasterDataView = masterDataView;
    }

    @Override
    public void detachView() {
        mMasterDataView = null;
    }

    @Override
    public void start() {
        getAllData();
    }

    /******************************************************************
     *
     *  Description     :   This method is used start the downloading process
     *
     *******************************************************************/
    @Override
    public void getAllData() {
        // The steps chain through this method: each listener saves the step it finished and calls
        // back in, so the download resumes from the saved step after a restart.
        Log.e("In MasterDataPresenter","getAllData");
        /*Get the download state from Shared Prefs*/
        int downloadState = SharedPrefs.getIntPref(ApplicationTradingCars.getInstance(),SharedPrefs.authenticationDetailsKey,SharedPrefs.dataDownloadStateKey,MasterDataEnum.DEFAULT.getValue());
        /* Find download process corresponding to download state*/
        MasterDataEnum mde = MasterDataEnum.values()[downloadState];
        Log.e("In MasterDataPresenter",downloadState+"  Download state");
        // mde comes from indexing values() with the stored int, so each constant's getValue() must
        // equal its declaration position; a stored value out of that range throws before this
        // switch.
        switch(mde){
            case DEFAULT:
                /*
                 * The state signifies that no master data is downlaoded so start downloading process
                 */
                Log.e("In MasterDataPresenter","DEFAULT");
                // leadsPresenter is assigned only through LeadsListener.setPresenter, so the
                // listener must be created before loadLeadDetails is called.
                new LeadsListener();
                HashMap leadMap = new HashMap<>();
                leadMap.put("ID", 0);
                leadMap.put("mBucketType", 1);
                leadsPresenter.loadLeadDetails(leadMap);
                break;
            case All_lEADS:
                /*
                 *  The state signifies all leads data are downloadeed in shared prefs
                 *  so start downloading Car Names
                 */
                Log.e("In MasterDataPresenter","All_lEADS");
                new CarNamesListener();
                break;
            case CAR_NAMES:
                /*
                 *  The state signifies car names are downloadeed in shared prefs
                 *  so start downloading Company Names
                 */
                Log.e("In MasterDataPresenter","CAR_NAMES");
                new CompanyNamesListener();
                break;
            case COMPANY_NAMES:
                /*
                 *  The state signifies company names are downloadeed in shared prefs
                 *  so start downloading Sources
                 */
                Log.e("In MasterDataPresenter","COMPANY_NAMES");
                new SourcesListener();
                break;
            case SOURCES:
                /*
                 *  The state signifies sources are downloadeed in shared prefs
                 *  so start downloading Lead Disposition
                 */
                Log.e("In MasterDataPresenter","SOURCES");
                // The request type here must match the mAPiCallType checks in
                // LeadDispostionListener.onSuccess, which decide the next saved step: 4 saves
                // DISPOSITION, 5 saves SUB_DISPOSITION and 7 saves STATE.
                new LeadDispostionListener(4);
                break;
            case DISPOSITION:
                /*
                 *  The state signifies lead dispositions are downloadeed in shared prefs
                 *  so start downloading Lead Sub Disposition
                 */
                Log.e("In MasterDataPresenter","DISPOSITION");
                new LeadDispostionListener(5);
                break;
            case SUB_DISPOSITION:
                /*
                 *  The state signifies lead sub dispositions are downloadeed in shared prefs
                 *  so start downloading States
                 */
                new LeadDispostionListener(7);
                break;
            case STATE:
                // This case writes the separate dataDownloadingProcessKey and leaves
                // dataDownloadStateKey unchanged.
                Log.e("In MasterDataPresenter","SUB_DISPOSITION");
                /*
                 *  The state signifies all master data are downloadeed in shared prefs
                 *  set the shared pref signifying that download is complete
                 */
                SharedPrefs.putIntPref(ApplicationTradingCars.getInstance(),SharedPrefs.authenticationDetailsKey,SharedPrefs.dataDownloadingProcessKey, ActivityDataDownload.DownLoadStatesEnum.DATA_DOWNLOAD.getValue());
                Log.e("MasterData","Subdisposition");
                // detachView may have cleared the view, so it is checked before use.
                if (mMasterDataView != null) {
                    mMasterDataView.showDownloadComplete();
                }
                break;
            default:
                /*
                 *  Do nothing
                 */
                break;
        }
    }

    /**
     * A failed step's error, shown only while a view is set: detachView may have cleared it.
     */
    private void showViewError() {
        if (mMasterDataView != null) {
            mMasterDataView.showError();
        }
    }

    /**
     * Step results go to the inner listeners passed to each fetch call, not to these methods.
     */
    @Override
    public void onSuccess(Object response, int mAPiCallType) {

    }

    @Override
    public void onError(Object error) {

    }

    /**
     * Adapts the leads screen contract so the lead download can run without a visible screen.
     */
    private class LeadsListener implements LeadsContract.View{

        LeadsListener() {
            new LeadsPresenter(this);
        }

        @Override
        public void setPresenter(LeadsContract.Presenter leadsPresenter) {
            MasterDataPresenter.this.leadsPresenter = leadsPresenter;
        }

        @Override
        public void showLeads(ArrayList<Object> leadList, int totalCount) {
            if(totalCount == 0){
                // The step is saved before getAllData runs, because getAllData reads it back to
                // choose the next step. Saving it after the call would repeat this step. The step
                // advances only when totalCount is 0; any other count stays at DEFAULT and starts
                // no further step.
                SharedPrefs.putIntPref(ApplicationTradingCars.getInstance(),SharedPrefs.authenticationDetailsKey,SharedPrefs.dataDownloadStateKey,MasterDataEnum.All_lEADS.getValue());
                getAllData();
            }

        }

        @Override
        public void showError(String error) {
            showViewError();
        }

    }

    // Implementaion of Car Names Listener
    private class CarNamesListener implements NetworkCallback {

        CarNamesListener() {
            Log.e("In MasterDataPresenter","CarNamesListener");
            VehicleMasterDataFireBase.getInstance().fetch(2,this);
        }

        @Override
        public void onSuccess(Object response, int mAPiCallType) {
            Log.e("MasterData","Car Names Success");
            // An empty list counts as a failure. The response is cast to ArrayList, so any other
            // type throws ClassCastException.
            if(((ArrayList)response).size()>0){
                SharedPrefs.putIntPref(ApplicationTradingCars.getInstance(),SharedPrefs.authenticationDetailsKey,SharedPrefs.dataDownloadStateKey,MasterDataEnum.CAR_NAMES.getValue());
                getAllData();
            }else{
                //showError
                showViewError();
            }
        }

        @Override
        public void onError(Object error) {
            showViewError();
        }
    }

    // Implementation for Company Names Listener
    private class CompanyNamesListener implements NetworkCallback {

        CompanyNamesListener() {
            AddLeadFirebase.getInstance().fetch(1, this);
        }

        @Override
        public void onSuccess(Object response, int mAPiCallType) {
            Log.e("MasterData","CompanyNamesListener Success");
            // An empty list counts as a failure. A response that is not a List throws
            // ClassCastException.
            if(((List)response).size()>0){
                SharedPrefs.putIntPref(ApplicationTradingCars.getInstance(),SharedPrefs.authenticationDetailsKey,SharedPrefs.dataDownloadStateKey,MasterDataEnum.COMPANY_NAMES.getValue());
                getAllData();
            }else{
                //showError
                showViewError();
            }
        }

        @Override
        public void onError(Object error) {
            showViewError();
        }
    }


    // Implementation for Sources Listener
    public class SourcesListener implements NetworkCallback {

        SourcesListener() {
            AddLeadFirebase.getInstance().fetch(0, this);
        }

        @Override
        public void onSuccess(Object response, int mAPiCallType) {
            Log.e("MasterData","SourcesListener Success");
            // Any non-null response counts as success; its contents are not checked.
            if((LeadSourceGlobalClass) response!=null){
                SharedPrefs.putIntPref(ApplicationTradingCars.getInstance(),SharedPrefs.authenticationDetailsKey,SharedPrefs.dataDownloadStateKey,MasterDataEnum.SOURCES.getValue());
                getAllData();
            }else{
                //showError
                showViewError();
            }

        }

        @Override
        public void onError(Object error) {
            showViewError();
        }
    }

    // Implementation for LeadDispositions Listener
    public class LeadDispostionListener implements NetworkCallback {

        // The request type decides which download step a successful response completes
        LeadDispostionListener(int requestType) {
            LeadDispositionFirebase.getInstance().fetchWithArg(requestType, this, null);
        }

        @Override
        public void onSuccess(Object response, int mAPiCallType) {
            Log.e("MasterData","LeadDispostionListener Success");
                // The branch depends on the call type reported back, not on the type sent. A null
                // response, or any type other than 4, 5 or 7, shows an error.
                if(response!=null && mAPiCallType == 4){
                    SharedPrefs.putIntPref(ApplicationTradingCars.getInstance(),SharedPrefs.authenticationDetailsKey,SharedPrefs.dataDownloadStateKey,MasterDataEnum.DISPOSITION.getValue());
                    getAllData();
                }else if(response!=null && mAPiCallType == 5){
                    SharedPrefs.putIntPref(ApplicationTradingCars.getInstance(),SharedPrefs.authenticationDetailsKey,SharedPrefs.dataDownloadStateKey,MasterDataEnum.SUB_DISPOSITION.getValue());
                    getAllData();
                }else if(response!=null && mAPiCallType == 7){
                    SharedPrefs.putIntPref(ApplicationTradingCars.getInstance(),SharedPrefs.authenticationDetailsKey,SharedPrefs.dataDownloadStateKey,MasterDataEnum.STATE.getValue());
                    getAllData();
                }
                else{
                    //showError
                    showViewError();
                }
        }

        @Override
        public void onError(Object error) {
            showViewError();
        }
    }
}
