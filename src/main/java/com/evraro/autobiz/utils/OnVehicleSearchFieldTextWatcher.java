/*
 * Watches typing in an AutoCompleteTextView and fills its drop-down with matching cars or buyers.
 * Each keystroke cancels the previous pending search and schedules a new one after
 * AppConstants.searchDelayMs. That search is either an AsyncTask (SearchEnquiry for cars,
 * SearchBuyerDetailAsyncTask for buyers) or a vehicle master-data fetch that is filtered locally.
 * Results come back through onResponse, onBuyersFound, onSuccess or onMapResult, which install an
 * adapter and show the list. The click listener then uses the runtime class of the last created
 * task to decide whether to report a car name or a buyer to itemSelectedListener.
 */
package com.evraro.autobiz.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.User;
import com.evraro.autobiz.activities.AppFlowController;
import com.evraro.autobiz.activities.AppConstants;
import com.evraro.autobiz.activities.CarDataFireBase.CarFireBaseModel;
import com.evraro.autobiz.activities.CarDataFireBase.VehicleMasterDataFireBase;
import com.evraro.autobiz.activities.NetworkCallback;
import com.evraro.autobiz.activities.SearchEnquiry;
import com.evraro.autobiz.activities.stocks.SearchBuyerDetailAsyncTask;
import com.evraro.autobiz.activities.stocks.SoldStockDialog;
import com.evraro.autobiz.activities.stocks.StockBuyerDetails;
import com.evraro.autobiz.adapter.BuyerDetailAdapter;
import com.evraro.autobiz.adapter.SearchableAdapter;
import com.evraro.datafactory.CarModel;
import com.evraro.interfaces.CarModellistener;
import com.evraro.interfaces.OnBuyerSearchListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class OnVehicleSearchFieldTextWatcher implements TextWatcher,
SearchEnquiry.Response,OnBuyerSearchListener,NetworkCallback {

  private final String TAG=OnVehicleSearchFieldTextWatcher.class.getSimpleName();

  private boolean isPending;
  /**
   * Picks which task class createSearchTask builds.
   */
  private AsyncType asyncType;
  /**
   * Receives the chosen item, and is cast to the car or buyer sub-interface depending on the class
   * of asyncTask, so it must implement the matching one.
   */
  private OnSearchItemSelectedListener itemSelectedListener;
  /**
   * Latest non-empty result list, shared with searchableAdapter as its original data.
   */
  private ArrayList<String> carList=new ArrayList<>();

  private Activity context;

  /**
   * A new task is created for every non-empty keystroke, because an Android AsyncTask can be
   * executed only once.
   */
  private AsyncTask<String,Void,ArrayList<String>> asyncTask;
  private ProgressBar searchProgressBar;

  private AutoCompleteTextView carSearchEt;
  private SearchableAdapter searchableAdapter;
  /**
   * Copied from the view on each keystroke; the delayed search runs only when the trimmed text is
   * at least this long.
   */
  private int threshold;
  /**
   * 7 and 8 select their own search; any other value, including the 0 left by the first
   * constructor, searches with type 2.
   */
  private int filterType;

  private CarModellistener carModellistener;
  private BuyerDetailAdapter mBuyerDetailAdapter;
  /**
   * Buyers behind the current drop-down; a clicked position indexes into this list.
   */
  private List<StockBuyerDetails> buyerList;



  /**
   * Call Constructor for Searching Car as per Keywords
   */
  public OnVehicleSearchFieldTextWatcher(Activity context, AutoCompleteTextView carSearchEt,
      ProgressBar searchProgressBar, AsyncType asyncType) {

    // filterType stays 0 here and carModellistener stays null unless setItemSelectedListener
    // supplies one.
    this.context=context;
    this.carSearchEt=carSearchEt;
    this.searchProgressBar=searchProgressBar;
    this.asyncType=asyncType;

  }

  public OnVehicleSearchFieldTextWatcher(Activity context, AutoCompleteTextView carSearchEt,
                                         ProgressBar searchProgressBar, AsyncType asyncType,
                                         int filterType) {
    this.context=context;
    this.carSearchEt=carSearchEt;
    this.searchProgressBar=searchProgressBar;
    this.asyncType=asyncType;
    this.filterType = filterType;

    // When User.isNcd() is false, the caller's filterType is replaced by 2, so 7 or 8 take effect
    // only when it is true.
    if(!User.isNcd()){
      this.filterType = 2;
    }

  }

  /**
   * Constructor to initialize AutoCompleteTextView and get Data in HashMap format using CarModelListener
   */
  public OnVehicleSearchFieldTextWatcher(Activity context, AutoCompleteTextView carSearchEt,
                                         ProgressBar searchProgressBar, AsyncType asyncType,
                                         CarModellistener carModellistener,
                                         int filterType) {

    this.context=context;
    this.carSearchEt=carSearchEt;
    this.searchProgressBar=searchProgressBar;
    this.asyncType=asyncType;
    this.carModellistener=carModellistener;
    this.filterType = filterType;

    if(!User.isNcd()){
      this.filterType = 2;
    }

  }





  /**
   * Call Constructor for GetCarModels to search Car as per Keywords
   */
  public OnVehicleSearchFieldTextWatcher(Activity context, AutoCompleteTextView carSearchEt,
                                         AsyncType asyncType, CarModellistener carModellistener,
                                         int filterType) {

    this.context=context;
    this.carSearchEt=carSearchEt;
    // No bar is passed in, so a ProgressBar that is never added to a layout here lets the
    // visibility calls elsewhere run without null checks.
    this.searchProgressBar=new ProgressBar(context);
    this.asyncType=asyncType;
    this.filterType = filterType;
    this.carModellistener=carModellistener;

    if(!User.isNcd()){
      this.filterType = 2;
    }

  }

  /**
   * Returns a fresh task, or null when the device is offline in SQL mode, after showing a toast.
   * In non-SQL mode a task is built even offline. It also takes itemSelectedListener from the
   * activity when the activity implements the matching interface, replacing any listener set
   * earlier.
   */
  private AsyncTask createSearchTask(){
    AsyncTask mAsyncTask;

    if(CommonUtils.isNetworkConnected(context.getApplicationContext())
        || !AppFlowController.isSqlMode()) {
      switch (asyncType) {
        case CAR_SEARCH_ENQUIRY:
          mAsyncTask = new SearchEnquiry(context);
          ((SearchEnquiry) mAsyncTask).responseListener = this;
          if (context instanceof OnCarSearchItemSelectedListener) {
            itemSelectedListener = (OnCarSearchItemSelectedListener) context;
          }
          break;
        case BUYER_SEARCH_DETAIL:
          mAsyncTask = new SearchBuyerDetailAsyncTask(context, this);
          if (context instanceof OnBuyerSearchItemSelectedListener) {
            itemSelectedListener = (OnBuyerSearchItemSelectedListener) context;

          }
          break;

        default:
          mAsyncTask = null;
          break;

      }
    }else{
      Toast.makeText(context, "Network Connection Error !!!",Toast.LENGTH_SHORT).show();
      mAsyncTask = null;
    }

    return mAsyncTask;
  }

  /**
   * Keeps entries whose lower-cased name contains the lower-cased query, for example query "ab"
   * matches "XAbY". It sends the kept names to onResponse, which fills the drop-down or shows the
   * no-result toast, and returns a name-to-CarModel map. Two entries with the same name both
   * appear in the list, but only the later one stays in the map.
   */
  private HashMap<String,CarModel> filterCarModels(ArrayList<CarFireBaseModel> carListFirebase, String
                                       query,int filterType){
    HashMap mHamap = ApplicationTradingCars.getInstance().getMakeIds();
    query = query.toLowerCase();
    ArrayList<String> carNames = new ArrayList<>();
    String str ;
    HashMap<String,CarModel> cache=new HashMap<>();

    for(CarFireBaseModel makeMudel:carListFirebase){
      str = makeMudel.getMakeModelVersionName().toLowerCase();
      // Filter type 7 only keeps cars whose make id is known
      if(filterType == 7) {
        // The make ids map is keyed by strings, hence the "" + concatenation.
        if (mHamap.containsKey("" + makeMudel.getMakeId())) {
          if (str.contains(query)) {
            cache.put(makeMudel.getMakeModelVersionName(),
                new CarModel(makeMudel.getMakeModelVersionName(),
                    "" + makeMudel.getMakeId(), "" + makeMudel.getModelId(),
                    "" + makeMudel.getVersionId()));
            carNames.add(makeMudel.getMakeModelVersionName());
          }
        }
      }else {
        if (str.contains(query)) {
          cache.put(makeMudel.getMakeModelVersionName(),
              new CarModel(makeMudel.getMakeModelVersionName(),
                  "" + makeMudel.getMakeId(), "" + makeMudel.getModelId(),
                  "" + makeMudel.getVersionId()));
          carNames.add(makeMudel.getMakeModelVersionName());
        }
      }
    }
    onResponse(carNames);
    return cache;
  }

  /**
   * @param itemSelectedListener : should either be instance of OnCarSearchItemSelectedListener
   *                             or OnBuyerSearchItemSelectedListener
   */
  public OnVehicleSearchFieldTextWatcher setItemSelectedListener(
      OnSearchItemSelectedListener itemSelectedListener) {
    if(itemSelectedListener!=null) {
      this.itemSelectedListener=itemSelectedListener;

      if (itemSelectedListener instanceof CarModellistener)
        carModellistener=(CarModellistener) itemSelectedListener;
    }

    return this;
  }

  /**
   * If this watcher is registered on the view, setText triggers onTextChanged and so a new search.
   */
  public void setSearchText(String searchText){
    searchProgressBar.setVisibility(View.GONE);
    carSearchEt.setText(searchText);
  }

  public static class FiletrType {
  }

  @Override
  public void afterTextChanged(Editable s) {
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // True while the view writes a chosen suggestion into itself; returning here stops a selection
    // from starting another search.
    if (carSearchEt.isPerformingCompletion()) {
      return;
    }
    Log.v("auto", "text change" + s);
    final String key = ApplicationTradingCars.getInstance().getKey();
    try {
      final String text = carSearchEt.getText().toString().trim();
      // Clearing a lone space re-enters this method with empty text; the outer call then sees a
      // trimmed length of 0 and posts nothing.
      if (carSearchEt.getText().toString().equals(" ")) {
        carSearchEt.setText("");
      }

      // Cancels the search queued by the previous keystroke, so only the text left after a pause
      // of AppConstants.searchDelayMs ms is searched.
      handler.removeCallbacks(run);

      // The task is built for any non-empty text; the threshold is checked only when the delayed
      // runnable fires.
      if (text.length() >= 1) {
        asyncTask = createSearchTask();
        if(asyncTask == null) {
          return;
        }

        threshold = carSearchEt.getThreshold();

        // Reads the asyncTask field when it runs, which is still this keystroke's task, because
        // any later keystroke with text removes this runnable first.
        run = new Runnable() {
          @Override
          public void run() {
            if (text.length() >= threshold) {

              searchProgressBar.setVisibility(View.VISIBLE);

              // In SQL mode, type 7 and default searches run on the parallel thread pool.
              // Otherwise they go to VehicleMasterDataFireBase, which answers through onSuccess;
              // the task built above is then never executed, but its class still decides click
              // handling.
              switch(filterType){
                case 7:
                  if(AppFlowController.isSqlMode()){
                    asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        key, text, String.valueOf(7)
                    );
                  }else {
                    VehicleMasterDataFireBase.getInstance().fetch(7,
                        OnVehicleSearchFieldTextWatcher.this);
                  }
                  break;
                case 8:
                  // Plain execute uses AsyncTask's serial executor, so type-8 searches queue one
                  // after another in every mode.
                  asyncTask.execute(key,text,String.valueOf(8));
                  break;
                default:
                  if(AppFlowController.isSqlMode()){
                    asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        key, text, String.valueOf(2));
                    break;
                  }else {
                    VehicleMasterDataFireBase.getInstance().fetch(2,
                        OnVehicleSearchFieldTextWatcher.this);
                  }
                  break;
              }
            }
          }

        };
        // Search only after typing pauses
        handler.postDelayed(run, AppConstants.searchDelayMs);
      }
    } catch (Throwable tr) {
    }


  }

  /**
   * A Handler built with no arguments posts to the Looper of the thread that constructs this
   * watcher, normally the UI thread, where the runnable must touch views.
   */
  private Handler handler=new Handler();

  /**
   * Last scheduled search, kept so the next keystroke can cancel it.
   */
  private Runnable run;

  private AdapterView.OnItemClickListener onCarListItemSelectedListener
      =new AdapterView.OnItemClickListener(){
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

      // Car selections read the item from searchableAdapter at the clicked position, which indexes
      // the filtered list.
      if(itemSelectedListener != null && asyncTask instanceof SearchEnquiry) {
        ((OnCarSearchItemSelectedListener) itemSelectedListener).onCarSelected((String) searchableAdapter.getItem(
            position));
      }else if (itemSelectedListener != null && asyncTask instanceof SearchBuyerDetailAsyncTask){
        // The buyer is reported as "CustName:<name>,Email:<email>,Mobile:<number>" along with its
        // id.
        StockBuyerDetails buyer = buyerList.get(position);
        ((OnBuyerSearchItemSelectedListener) itemSelectedListener).onBuyerSelected("CustName:"+buyer.getBuyerName()
            +",Email:"+buyer.getBuyerEmail()
            +",Mobile:"+String.valueOf(buyer.getBuyerMobileNo()),buyer.getBuyerId());
      }else {
        // With no listener or a task of another class, nothing is reported and the keyboard stays
        // open.
        return;
      }

     InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

  };

  /**
   * Called by SearchEnquiry and by filterCarModels. The adapter is created once and later only
   * gets new original data. It is then filtered by the text currently in the view, which may have
   * changed since the search started.
   */
  @Override public void onResponse(ArrayList<String> carList) {
    searchProgressBar.setVisibility(View.GONE);
    isPending = false;

    if(!(carList==null || carList.size()==0)) {

      if(context!=null){

        if (carList.size() > 0) {
          this.carList = carList;
          if(searchableAdapter==null){
            searchableAdapter=new SearchableAdapter(context, this.carList);
            carSearchEt.setAdapter(searchableAdapter);
          }else{
            searchableAdapter.setOriginalData(this.carList);
          }

          String carSearchName=carSearchEt.getText().toString();
          searchableAdapter.getFilter().filter(carSearchName.trim());

          carSearchEt.setOnItemClickListener(onCarListItemSelectedListener);
        }
        // Shows the list only if the view is on screen and its popup is not already open.
        if (carSearchEt != null && carSearchEt.isShown() && !carSearchEt.isPopupShowing()) {
          carSearchEt.showDropDown();
        }
      }

      // These cached ids are cleared only after a non-empty result.
      ApplicationTradingCars.getInstance().putCache("NCVersionId",null);
      ApplicationTradingCars.getInstance().putCache("NCModeld",null);
      ApplicationTradingCars.getInstance().putCache("NCMakeld",null);

    }else {
      Toast.makeText(context,context.getString(R.string.error_search_result_none),
          Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Hiding the keyboard here casts itemSelectedListener to SoldStockDialog and uses its focused
   * view, so buyer searches need that dialog as listener with a view in focus.
   */
  @Override public void onBuyersFound(List<StockBuyerDetails> buyers) {
    searchProgressBar.setVisibility(View.GONE);
    isPending = false;

    if (buyers == null || buyers.size() == 0) {
      Toast.makeText(context, "No Data Found", Toast.LENGTH_SHORT).show();
    } else {
      if (buyers.size() > 0) {
        InputMethodManager imm =
            (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((SoldStockDialog) itemSelectedListener).getCurrentFocus()
            .getWindowToken(), 0);
      }
      // A new adapter replaces any earlier one, and buyerList is kept in step for click lookups.
      mBuyerDetailAdapter = new BuyerDetailAdapter(context, 0, buyers);
      buyerList = buyers;
      carSearchEt.setAdapter(mBuyerDetailAdapter);
      carSearchEt.setOnItemClickListener(onCarListItemSelectedListener);
      mBuyerDetailAdapter.notifyDataSetChanged();
      carSearchEt.showDropDown();
    }
  }

  @Override
  public void onError(Object result) {
    // Only the progress bar is reset; no message is shown.
    searchProgressBar.setVisibility(View.GONE);
  }

  @Override
  public void onSuccess(Object result, int type) {
    // The result must be a list of CarFireBaseModel. type is the filter type that was passed to
    // fetch, 7 or 2.
    HashMap<String,CarModel> cache = filterCarModels((ArrayList<CarFireBaseModel>)
        result, carSearchEt.getText()
        .toString().trim(),type);

    if(carModellistener!=null){
      carModellistener.onCarModelsLoaded(cache);
    }
  }

  @Override
  public void onMapResult(Map<String, CarModel> cache) {
  if(carModellistener!=null){
      carModellistener.onCarModelsLoaded(cache);
    }
  }


  /**
   * Common type of the listeners that receive the item selected from the search results.
   */
  public interface OnSearchItemSelectedListener {
  }

  public interface OnBuyerSearchItemSelectedListener extends OnSearchItemSelectedListener{
    void onBuyerSelected(String carName,long buyerId);
  }

  /**
   * The value decides whether createSearchTask builds a car search or a buyer search.
   */
  public static enum AsyncType {
    CAR_SEARCH_ENQUIRY,BUYER_SEARCH_DETAIL;
  }

  public interface OnCarSearchItemSelectedListener
      extends OnSearchItemSelectedListener {
    void onCarSelected(String carName);
  }

}
