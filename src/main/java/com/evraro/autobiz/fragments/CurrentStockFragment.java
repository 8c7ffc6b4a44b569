/*
 * Shows the current stock as a paged list and keeps it in step with a background sync queue.
 * FetchStockList takes the list from an app-wide cache or the local database. When a server sync
 * is needed, it instead puts a StockSync request on the application data queue and returns null;
 * the broadcast receiver fetches again once a StockSync broadcast arrives. Scrolling to the end
 * asks for the next page of twenty, and a swipe restarts from the first page. Status, featured,
 * delete and upload actions fetch again after a non-null result. Sharing downloads a stock's
 * photos and hands their paths to the bound WhatsAppLocalService.
 */
package com.evraro.autobiz.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.GtmUtils;
import com.evraro.autobiz.R;
import com.evraro.autobiz.WhatsAppLocalService;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.CurrentStockFilterActivity;
import com.evraro.autobiz.activities.stocks.AsyncCWUpload;
import com.evraro.autobiz.activities.stocks.AsyncChangeStatus;
import com.evraro.autobiz.activities.stocks.AsyncDeleteStock;
import com.evraro.autobiz.activities.stocks.AsyncMarkFeatured;
import com.evraro.autobiz.activities.stocks.FragmentStockDetail;
import com.evraro.autobiz.activities.stocks.SoldStockDialog;
import com.evraro.autobiz.adapter.CurrentStockRecyclerAdapter;
import com.evraro.autobiz.adapter.CurrentStockViewHolder;
import com.evraro.autobiz.stockdetails.GetStockPhotosRow;
import com.evraro.autobiz.stockdetails.GetStocksRowObject;
import com.evraro.autobiz.utils.Dialogs;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.datafactory.AnalyticsFactory;
import com.evraro.datafactory.DataFactory;
import com.evraro.interfaces.IAsyncPost;
import com.evraro.interfaces.IData;
import com.evraro.interfaces.IDataObj;
import com.evraro.interfaces.ILocalDataCache;
import com.evraro.json.Parser;
import com.evraro.localdatautils.DataObj;
import com.evraro.localdatautils.LocalDBCache;
import com.evraro.webservice.WebService;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CurrentStockFragment extends AutoBizFragment  implements CurrentStockViewHolder.ItemClickListener {
	public static final String TAG = CurrentStockFragment.class.getSimpleName();
	/**
	 * Key under which onSaveInstanceState stores the live list in mStateCache and restoreState
	 * looks it up.
	 */
	private static final String STATE_STOCK_LIST = CurrentStockFragment.class.getName() + "stock_list";
	/**
	 * Static, so a saved list outlives a recreated fragment instance within the same process.
	 */
	final private static HashMap<String, Object> mStateCache   = new HashMap<String, Object>();
	/**
	 * Page size: a refresh asks for rows 1 to 20, and each load-more asks for the twenty rows
	 * after the current list size.
	 */
	private static final int pageStep = 20;
	/**
	 * Set in onCreate so that the onResume that follows creation skips its reload; onResume then
	 * sets it false.
	 */
	private static boolean isOnCreateCalled = true;
	private static boolean isFilter = false;
	/**
	 * Set by refreshStockList and by the StockSyncRotate broadcast, and cleared by a StockSync
	 * broadcast; while it is true, refreshStockList does nothing.
	 */
	private static boolean isRefreshing = false;
	
	
	 private boolean isMore;
	public static boolean isLoadPending = false;
	private static final int MIN_LIST_ITEM_COUNT_TO_LOAD_MORE = 1;
	public static boolean isEnquiryOpen = false;

	
	private java.util.ArrayList<Object> mStockList = new ArrayList<Object>();
	private CurrentStockRecyclerAdapter mRecyclerAdapter;

	public static boolean isSyncRunning;
	public static boolean isViewDestroyed = false;
	// Read and written by DataService's stock sync.
	public static boolean isReset, isRefresh, isStockUpdated;
	
	private View mRootView;
	ActivityDashboardDrawer mParentActivity;
	private AlertDialog mSyncResultDialog;
	private int firstVisibleItem;
	private int visibleItemCount;
	private int totalItemCount;
	private boolean loading = true;
	private int previousTotal = 0;

	
	/**
	 * Guard for the scroll listener, so that only one load-more fetch is started until
	 * onPostExecute clears it.
	 */
	boolean isLoadingMore = false;
	ProgressDialog progressDialog;
	boolean isServiceBound = false;
	/**
	 * Holds the bindService result from onStart; onStop unbinds only when it is true.
	 */
	private boolean mBindRequested = false;
	
	
	
	private MenuItem filterMenu;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ProgressBar mProgressBar;
	private FetchStockList mStocksFetcher;
	/**
	 * When true, the next fetch bypasses the cache and database and queues a page-one sync;
	 * doInBackground clears it after queuing.
	 */
	private boolean mIsRefreshRequest;
	private SharedPreferences mPrefs;
	/**
	 * Written by each FetchStockList constructor and read by buildSyncRequest and doInBackground,
	 * which see the value from the most recently constructed task.
	 */
	private boolean isLoadMore;
	private RecyclerView mRecyclerView;
	private RecyclerView.OnScrollListener mOnRecyclerViewScrolledListener;
	private LinearLayoutManager mRecyclerLayoutManager;
	private AutoCompleteTextView mSearchView;
	private int lastVisibleItemPosition;
	private AsyncDeleteStock mDeleter;
	private AsyncMarkFeatured mFeaturer;
	private AsyncCWUpload mCWuploader;
	private AsyncChangeStatus mStatusChanger;
	WhatsAppLocalService whatsAppService;
	private ImageView mSearchBtn;
	private SoldStockDialog callEndDialog;

	static {
		new ArrayList<>();
	}
	
	
	/**
	 * Background loader whose result replaces the displayed list; a null result leaves the list as
	 * it is.
	 */
	class FetchStockList extends AsyncTask<String, Void,  ArrayList<Object>> {

		/**
		 * Writes the fragment's field rather than a task field, so the choice between a load-more
		 * and a normal fetch is shared state.
		 */
		public FetchStockList(boolean isLoadMore) {
			CurrentStockFragment.this.isLoadMore = isLoadMore;
		}

		// Gives the enclosing fragment to helpers outside this class
		CurrentStockFragment getFragment() {
			return CurrentStockFragment.this;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is dismissed in onPostExecute whether or not data comes back.
			progressDialog.show();
		}


		/**
		 * Builds the queued sync request from the current list size. With 20 rows loaded, a
		 * load-more asks for rows 21 to 40. A refresh or an empty list asks for rows 1 to 20.
		 * Otherwise the request carries only the StockSync data, with no range set.
		 */
		private DataObj buildSyncRequest() {
			DataObj obj = new DataObj();
			obj.setData("StockSync");
			if (isLoadMore) {
				
				obj.requestLoadMore();
				obj.setStartIndex(mStockList.size()+1);
				obj.setEndIndex(mStockList.size()+pageStep);
			} else if (mIsRefreshRequest || mStockList.size() <= 0) {
				 obj.requestRefresh();
				obj.setStartIndex(1);
				obj.setEndIndex(pageStep);
			}
			return obj;
		}

		@Override
		protected ArrayList<Object> doInBackground(String... params) {
			ArrayList<Object> stockList = null;
			try {
				if (isCancelled()) return null;
				// The cached list is keyed by TAG in the application instance; it is the same
				// object stored back with putCache below.
				stockList = (ArrayList<Object>) ApplicationTradingCars.getInstance().getCachedValue(TAG);
				ILocalDataCache dbCache = LocalDBCache.getStockListCache();
				// Groups as (view destroyed and cache non-empty) or (filter reset and cache
				// non-empty). Either case empties the cached list and clears the flag that caused
				// it, so the cache branch below falls through to the database.
				if(isViewDestroyed && (stockList!= null && stockList.size()>0) || (CurrentStockFilterActivity.filterReset && stockList!= null && stockList.size()>0)){
					stockList.clear();
					isViewDestroyed = false;
					CurrentStockFilterActivity.filterReset = false;
					
				}
				// The cache or database is used only for a normal fetch after the app has been
				// used before; a refresh, a first run or a load-more forces a server sync instead.
				if (!mIsRefreshRequest &&  mPrefs.getBoolean("autobiz.isAppUsed", false) && !isLoadMore) {
					if (stockList != null && stockList.size() != 0) {
						return stockList;
					} else {
						//Load Data from DB
						stockList = dbCache.loadRows(mParentActivity, " StatusId>'0'");
						if (stockList == null) {
							// No rows in the database, so a ranged sync is queued; the result
							// still returns null, and the data arrives later through the
							// broadcast.
							DataObj obj = buildSyncRequest();
							ApplicationTradingCars.getInstance().getDataQueue().offer(obj);
						} 
						if (stockList != null) 
							ApplicationTradingCars.getInstance().putCache(TAG, stockList);

						// On the first pass, and only if online, an extra plain StockSync request
						// is queued. The flag is then set true regardless of connectivity, so this
						// happens at most once.
						if(!mPrefs.getBoolean("autobiz.isappsynced", false)){
							if(checkInternetConnection()){
								IDataObj obj = new DataObj();
					 			obj.setData("StockSync");
					 			ApplicationTradingCars.getInstance().getDataQueue().offer(obj);
							}
						}
						
						SharedPrefs.setDefaultBooleanPref(mParentActivity, "autobiz.isappsynced",true);
						
						return stockList;
					}   
				} else {
					// force syncing from server
					DataObj obj = buildSyncRequest();
					ApplicationTradingCars.getInstance().getDataQueue().offer(obj);
					// Clearing the refresh flag and setting both preferences makes the fetch
					// triggered by the broadcast take the cache or database branch.
					mIsRefreshRequest = false;
					SharedPrefs.setDefaultBooleanPref(mParentActivity, "autobiz.isAppUsed", true);
					SharedPrefs.setDefaultBooleanPref(mParentActivity, "autobiz.isappsynced", true);
					stockList = null;
				}
				return stockList;
			} catch (Throwable err){}
			
			return stockList;
		}

		@Override
        protected void onPostExecute(java.util.ArrayList<Object> data) {
    			try {
    				if(data != null) {
						
    					if(progressDialog.isShowing()){
    						progressDialog.dismiss();
    					}
    					// Copies the rows into mStockList rather than adopting the cached list, so
    					// the clearing of mStockList done elsewhere leaves the application cache
    					// intact.
    					mStockList.clear();
    					mStockList.addAll(data);
    					mRecyclerAdapter.setStockList((ArrayList)mStockList);
						
    				}
    			} catch (Throwable err) {
    			}
				// Reattaches the scroll listener and clears isLoadingMore, so a later scroll to
				// the end can request the next page.
				mRecyclerView.setOnScrollListener(mOnRecyclerViewScrolledListener);
				isLoadingMore = false;
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
        }
	}
	
	/**
	 * Reacts to sync broadcasts. StockSyncRotate disables pull-to-refresh; StockSync reloads the
	 * list, restores pull-to-refresh and shows any error report.
	 */
	private BroadcastReceiver STOCK_LIST_Reciver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("StockSyncRotate".equals(intent.getAction())) {
				isRefreshing = true;
				mSwipeRefreshLayout.setOnRefreshListener(null);
				
			} else if ("StockSync".equals(intent.getAction())) {
				// By now the sync has cleared mIsRefreshRequest, so this fetch reads the cache or
				// the database.
				fetchStockList(null, false);
				mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					
					@Override
					public void onRefresh() {
						refreshStockList();
						
					}
				});
				if(intent.getStringExtra("errorRprt") != null) {
			    	
			    	AlertDialog.Builder syncResultbuilder = new AlertDialog.Builder(mParentActivity);
			    	mSyncResultDialog = syncResultbuilder.create();
			    	mSyncResultDialog.setTitle("Failed Operations !!!"); 
			    	// The errorRprt extra is rendered as HTML in the dialog.
			    	mSyncResultDialog.setMessage(Html.fromHtml(intent.getStringExtra("errorRprt")));
			    	mSyncResultDialog.setCancelable(true);
			        mSyncResultDialog.setButton("OK", new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) {
				            dialog.dismiss();
				        }
			    	});
			        
			        mSyncResultDialog.show();
				}
			// Only the StockSync action clears isRefreshing, so a swipe is ignored until a sync
			// result arrives.
			isRefreshing = false;	
			} 	 
		}
	};
	
	/**
	 * Runs the same loading steps as FetchStockList on a plain thread and posts the result to the
	 * UI thread.
	 */
	class MyThread extends Thread {
		CurrentStockFragment fragment;

		private DataObj buildSyncRequest() {
			DataObj obj = new DataObj();
			obj.setData("StockSync");
			if (isLoadMore) {
				obj.requestLoadMore();
				obj.setStartIndex(mStockList.size()+1);
				obj.setEndIndex(mStockList.size()+pageStep);
			} else if (mIsRefreshRequest || mStockList.size() <= 0) {
				obj.requestRefresh();
				obj.setStartIndex(1);
				obj.setEndIndex(pageStep);
			}
			return obj;
		}


		@Override
		public void run() {
			super.run();
			java.util.ArrayList<Object> stockList = null;
			try {
				stockList = (ArrayList<Object>) ApplicationTradingCars.getInstance().getCachedValue(TAG);
				ILocalDataCache dbCache = LocalDBCache.getStockListCache();
				if(isViewDestroyed && (stockList!= null && stockList.size()>0) || (CurrentStockFilterActivity.filterReset && stockList!= null && stockList.size()>0)){
					stockList.clear();
					isViewDestroyed = false;
					CurrentStockFilterActivity.filterReset = false;
					
				}
				if (!mIsRefreshRequest &&  mPrefs.getBoolean("autobiz.isAppUsed", false) && !isLoadMore) {
					if (stockList != null && stockList.size() != 0) {
					} else {
						//Load Data from DB
						stockList = dbCache.loadRows(mParentActivity, " StatusId>'0'");
						// Application's first load with no data in db
						if (stockList == null ) {
							DataObj obj = buildSyncRequest();
							ApplicationTradingCars.getInstance().getDataQueue().offer(obj);
						} 
						if (stockList != null) 
							ApplicationTradingCars.getInstance().putCache(TAG, stockList);
						
						if(!mPrefs.getBoolean("autobiz.isappsynced", false)){
							if(checkInternetConnection()){
								IDataObj obj = new DataObj();
					 			obj.setData("StockSync");
					 			ApplicationTradingCars.getInstance().getDataQueue().offer(obj);
							}
						}
						SharedPrefs.setDefaultBooleanPref(mParentActivity, "autobiz.isappsynced",true);

					}   
				} else {
					// force syncing from server
					DataObj obj = buildSyncRequest();
					ApplicationTradingCars.getInstance().getDataQueue().offer(obj);
					mIsRefreshRequest = false;
					SharedPrefs.setDefaultBooleanPref(mParentActivity, "autobiz.isAppUsed", true);
					SharedPrefs.setDefaultBooleanPref(mParentActivity, "autobiz.isappsynced", true);
					stockList = null;
				}
			} catch (Throwable err){}
			final java.util.ArrayList<Object> stocks = stockList;
			Activity activity = getActivity();
			// The fragment is no longer attached to an activity, so there is nothing to post the
			// result to.
			if (activity == null) return;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (stocks != null) {
							if(progressDialog.isShowing()){
	    						progressDialog.dismiss();
	    					}
							mStockList.clear();
							mStockList.addAll(stocks);
							mRecyclerAdapter.setStockList((ArrayList)mStockList);
						}
					} catch (Throwable err) {
					}
				mRecyclerView.setOnScrollListener(mOnRecyclerViewScrolledListener);
				isLoadingMore = false;
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				}
			});
		}
	};
	
	/**
	 * Keeps the statically cached list only when the system passes saved state; a fresh start
	 * clears the cache.
	 */
	private void restoreState(Bundle savedInstanceState){
		if(savedInstanceState != null && mStateCache.get(STATE_STOCK_LIST) != null){
			mStockList = (ArrayList<Object>)mStateCache.get(STATE_STOCK_LIST);
		}else{
			mStateCache.clear();
		}
	}
	/**
	 * A fetch starts for a load-more or when no saved state is passed; with saved state, the
	 * restored list is shown as it is.
	 */
	private void fetchStockList(final Bundle savedInstanceState, boolean isLoadMore) {
		if (savedInstanceState == null || isLoadMore) {
			mStocksFetcher = new FetchStockList(isLoadMore);
			mStocksFetcher.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);	
		}
		
	}

	/**
	 * Resets the paging state and empties both the list and the adapter before asking for page
	 * one. isRefreshing blocks repeated swipes until a StockSync broadcast clears it.
	 */
	private void refreshStockList() {
		if (!isRefreshing) {
			if (filterMenu != null) {
				filterMenu.setIcon(R.drawable.filter);
			}
			isRefreshing = true;
			mIsRefreshRequest = true;
			isLoadPending = false;
			loading = true;
			previousTotal = 0;
			mStockList.clear();
			fetchStockList(null, false);
			mRecyclerAdapter.clearStockList();
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	private void showProgressDialog() {
		progressDialog.show();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof AppCompatActivity) {
			if(activity instanceof ActivityDashboardDrawer){
				mParentActivity = (ActivityDashboardDrawer) activity;
			}
			else{
				return;	
			}
		} else {
			return;
		}

	}
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		Log.d(TAG, "onCreate");
		isOnCreateCalled = true;
		isLoadPending = false;
		isEnquiryOpen = false;
		isViewDestroyed = false;
		IntentFilter filter = new IntentFilter("StockSync");
		
		// Registered here and unregistered in onDestroy; the filter matches the StockSync action.
		mParentActivity.registerReceiver(STOCK_LIST_Reciver, filter);
		// Must run before the fetch, so that a restored list replaces mStockList first.
		restoreState(savedInstanceState);
		// The dialog must exist before the show call below and before any task calls it.
		initProgressDialog();
		DisplayMetrics metrics = new DisplayMetrics();    
		mParentActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Set before the fetch starts because doInBackground reads these preferences.
		mPrefs = SharedPrefs.getDefaultPrefs(mParentActivity);
		isLoadPending = false;
		progressDialog.show();	
		
		// Saved state is passed on only when the state cache holds a list, in which case
		// fetchStockList starts no task.
		fetchStockList(mStateCache.get(STATE_STOCK_LIST) != null ? savedInstanceState : null, false);
		// The adapter is given mStockList, which restoreState may already have replaced with the
		// cached list.
		mRecyclerAdapter = new CurrentStockRecyclerAdapter(mParentActivity, mStockList, this);
		
	}


	private void initProgressDialog() {
		progressDialog = new ProgressDialog(mParentActivity);
		progressDialog.setTitle("");
		progressDialog.setMessage(getString(R.string.msg_dialog_please_wait));
		progressDialog.setCancelable(false);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Hides the host's filter and notification items before inflating this fragment's own
		// menu.
		MenuItem filterItem=menu.findItem(R.id.id_toolbar_item_filter);
		
		if(filterItem!=null && filterItem.isVisible()){
			filterItem.setVisible(false);
		}
		if(menu.findItem(R.id.action_notification) != null)
		menu.findItem(R.id.action_notification).setVisible(false);
		inflater.inflate(R.menu.menu_fragment_current_stock, menu);
		if(mParentActivity != null){
			mParentActivity.setDrawerEnabled(true);
		mParentActivity.getSupportActionBar().setTitle("Current Stock");
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_current_stock, container, false);
		mSwipeRefreshLayout = (SwipeRefreshLayout)mRootView.findViewById(R.id.swipeRefreshLayout);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshStockList();
			}
		});
		mRecyclerView = (RecyclerView) mSwipeRefreshLayout.findViewById(R.id.recycler);
		((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);     
		// With change animations off and a zero duration, items redraw at once when the list is
		// replaced.
		mRecyclerView.getItemAnimator().setChangeDuration(0L);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mRecyclerView.setHasTransientState(false);
		} 
		mRecyclerLayoutManager = new LinearLayoutManager(mParentActivity);
		mRecyclerView.setLayoutManager(mRecyclerLayoutManager);
	
		mRecyclerView.setAdapter(mRecyclerAdapter);
	
		 mOnRecyclerViewScrolledListener = new RecyclerView.OnScrollListener() {
			
			
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				
				
				if(newState == RecyclerView.SCROLL_STATE_IDLE){
					lastVisibleItemPosition = mRecyclerLayoutManager.findLastVisibleItemPosition();
					// Triggers on an idle scroll when the last fully visible row is at most one
					// from the end. Example: 20 items with the last full row at position 19 gives
					// 1, so the next page is requested.
					if(recyclerView.getAdapter().getItemCount() - mRecyclerLayoutManager.findLastCompletelyVisibleItemPosition() <= 1 ) {
						if(!isLoadingMore){
							fetchStockList(null, true);
							// Both this line and onPostExecute run on the main thread, so the flag
							// is set before the task can clear it.
							isLoadingMore = true;
						}
						
					}
				}
			}
			
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		};
		mRecyclerView.setOnScrollListener(mOnRecyclerViewScrolledListener);
		
		return mRootView;
	}
	@Override
	    public void onDestroy()
	    {
	      super.onDestroy();
	      mParentActivity.unregisterReceiver(STOCK_LIST_Reciver);
	    }
	
	@Override
	public void onDestroyView() {
		// The next fetch will clear the cached list and force a server sync, because the view is
		// gone.
		mIsRefreshRequest = true;
		isViewDestroyed = true;
		isLoadPending = false;
		super.onDestroyView();
	}
	@Override
	public void onDetach() {
		super.onDetach();
		mParentActivity = null;
		// Clears the application bundle and the static isFilter flag when the fragment leaves its
		// activity.
		ApplicationTradingCars.getInstance().bundle=null;
		isFilter=false;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		if (id == R.id.action_filter) {
			filterMenu=item;
			Intent intent = new Intent(mParentActivity, CurrentStockFilterActivity.class); 
			// Request code 108 is matched in onActivityResult to detect a result from the filter
			// screen.
			startActivityForResult(intent, 108);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onPause() {
		super.onPause();
		// Dismisses the dialog and cancels every running task; FetchStockList checks cancellation
		// only at the start of doInBackground.
		if(progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		
		if (mStocksFetcher != null && !mStocksFetcher.isCancelled()) 
			mStocksFetcher.cancel(true);

		if (mDeleter != null && !mDeleter.isCancelled()) 
			mDeleter.cancel(true);
		if (mFeaturer != null && !mFeaturer.isCancelled()) 
			mFeaturer.cancel(true);
		if (mCWuploader != null && !mCWuploader.isCancelled()) 
			mCWuploader.cancel(true);
		if (mStatusChanger != null && !mStatusChanger.isCancelled()) 
			mStatusChanger.cancel(true);
	}
	@Override
	public void onResume() {
		super.onResume();
		
			boolean isSynced = mPrefs.getBoolean("autobiz.isappsynced", false);
			// Reloads on a later resume, one not directly after onCreate, only when the synced
			// preference is still false.
			if (!isOnCreateCalled && !isSynced) {
				mStockList.clear();
				fetchStockList(null, false);
				mRecyclerAdapter.clearStockList();
			}
			isOnCreateCalled = false;

	}
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the live list object, not a copy, so later changes to mStockList are visible
        // through the cache.
        mStateCache.put(STATE_STOCK_LIST, mStockList);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An OK result from the filter screen marks the filter as applied and reloads without
		// forcing a sync. A filter reset restores the plain icon and forces one. Any other result
		// returns without fetching.
		if(requestCode == 108 && resultCode == Activity.RESULT_OK){
			filterMenu.setIcon(R.drawable.filter_checked);
			mStockList.clear();
			mRecyclerAdapter.clearStockList();
			mIsRefreshRequest = false;
		} else if(CurrentStockFilterActivity.filterReset){
			CurrentStockFilterActivity.filterReset = false;
			filterMenu.setIcon(R.drawable.filter);
			mStockList.clear();
			mRecyclerAdapter.clearStockList();
			mIsRefreshRequest = true;
		} else return;
		// Both handled branches fall through to one fetch and mark the app as used and synced.
		fetchStockList(null, false);
		SharedPrefs.setDefaultBooleanPref(mParentActivity, "autobiz.isAppUsed", true);
		SharedPrefs.setDefaultBooleanPref(mParentActivity, "autobiz.isappsynced", true);
	}
	
	@Override
	public void onStart() {
	    super.onStart();
		String userName = ApplicationTradingCars.getInstance().getUserName();
		GtmUtils.pushGtmOpenScreen(getActivity(), userName, "CurrentStockFragment");
		AnalyticsFactory.getAnalyticsClient().trackScreenView(getActivity(), "CurrentStockFragment");
		Intent intent = new Intent(getActivity(),WhatsAppLocalService.class);
		// Binding here and unbinding in onStop keeps the service tied to the started state.
		mBindRequested = getActivity().bindService(intent, mConnection,
					Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mBindRequested) {
			getActivity().unbindService(mConnection);
			mBindRequested = false;
			isServiceBound = false;
		}
	}
	
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className,
				IBinder serviceBinded) {
			// The cast requires the service to return its LocalBinder, which only holds for a
			// service in the same process.
			WhatsAppLocalService.LocalBinder binder = (WhatsAppLocalService.LocalBinder) serviceBinded;
			whatsAppService = binder.getService();
			isServiceBound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			isServiceBound = false;
			
		}
	};
	
	@Override
	public  void onStockDetailsRequested(String stockId, int _id,final String carName, final String stockPrice, final String driveDistance) {
		openStockDetails(stockId, _id, carName,stockPrice,driveDistance);		
	}

	@Override
	public void onStatusChanged(String stockId, String toStatus) {
		// Status "3" opens a SoldStockDialog with this fragment as its listener; every other
		// status is posted directly.
		if(toStatus.equals("3")){
			callEndDialog = new SoldStockDialog(getActivity(),stockId, toStatus, this);
			if(!callEndDialog.isShowing()){
				callEndDialog.show();	
			}
		}else{
			changeStockStatus(stockId, toStatus);	
		}
		
	}

	@Override
	public void onWhatsappShare(String carName, String stockPrice, String driveDist, String stockId, String stockThumbUrl) {
		// A stock without a thumbnail URL cannot be shared, so a toast is shown instead.
		if(TextUtils.isEmpty(stockThumbUrl)){
			mParentActivity.showToast("Please upload it on Evraro and then share it with the customer");

		}else
			shareStockPhotos(carName, stockPrice, driveDist, stockId, stockThumbUrl);
		
	}

	
	 public void openStockDetails(String stockId, int _id, final String carName, final String stockPrice, final String driveDistance) {
	    	Log.d(TAG, "openViewDetails stock = " + stockId);
	    	ILocalDataCache dbCache = LocalDBCache.getStockListCache();
	    	
	    	// An _id of 1 looks the stock up by the _id column; any other value looks it up by
	    	// StockId. The value is escaped as an SQL string in both cases.
	    	ArrayList<Object> data =(_id==1)?dbCache.loadRows(mParentActivity,"_id = "+ DatabaseUtils.sqlEscapeString(stockId)):dbCache.loadRows(mParentActivity,"StockId = "+ DatabaseUtils.sqlEscapeString(stockId));
	    	GetStocksRowObject stocksData;
	    	if (data != null && data.size() > 0) {
	    		stocksData = (GetStocksRowObject)data.get(0);
	    	} else {
	    		stocksData = null;
	    	}
			if (stocksData != null) {
				Fragment fragment = new FragmentStockDetail();
				Bundle args = new Bundle();
				// Appends "A" to the id when the stock's status is below 2.
				args.putString("stockid",stocksData.getStatus() < 2 ? stocksData.getStockId() +"A" : stocksData.getStockId());
				args.putSerializable("stocksRowObject", stocksData);
				args.putString("stockCarName", stocksData.getCarName());
				args.putString("stockMyEnq",stocksData.getMyInq());
				args.putString("profileId", stocksData.getProfileId());
				args.putString("stockId", stocksData.getStockId());
				args.putString("stockPrice", stockPrice);
				args.putString("stockDriveDist", driveDistance);
				fragment.setArguments(args);
				// The detail screen is added on top of the list and pushed on the back stack, so
				// Back returns to the same list.
				getFragmentManager().beginTransaction().add(R.id.main_content_frame, fragment, "FragmentEnquiryDetails").addToBackStack(null).commit();
			}
			
		}
	 
	 public void shareStockPhotos(String carName, String stockPrice, String driveDist, String stockId, String stockThumbUrl){
	 	new DownloadWhatAppPic(stockId,carName,stockPrice,driveDist).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	 }
	 
		@Override
		public void onWarrantyClick() {
			
		}

		/**
		 * Runs the status change in the background; a non-null result empties the list and fetches
		 * again. The return value is always false.
		 */
		public boolean changeStockStatus(final String stockId, final String toStatus) {
			IAsyncPost callback = new IAsyncPost() {
				@Override
				public void onPostComplete(Object result) {
					if(result != null){
						mStockList.clear();
						mRecyclerAdapter.clearStockList();
						fetchStockList(null, false);
						// The confirmation toast is shown only when offline.
						if(!checkInternetConnection()){
							mParentActivity.showToast(mParentActivity.getString(R.string.msg_stock_status_changed));
						}
						
					}
					if(progressDialog.isShowing()){
						progressDialog.dismiss();
					}
				}
			};
			
			mStatusChanger = new AsyncChangeStatus(mParentActivity);
			mStatusChanger.setListener(callback);
			mStatusChanger.execute(stockId, toStatus);
			return false;
		}

		@Override
		public void onDeleteStock(String stockID){
			confirmDeleteStock(stockID);
		}

		@Override
		public void onMarkFeatured(String stockId) {
			markFeatured(stockId);
		}

		/**
		 * Follows the same pattern as changeStockStatus: a non-null result reloads the list, and a
		 * toast appears only when offline.
		 */
		public boolean markFeatured(final String stockId) {
			IAsyncPost callback = new IAsyncPost() {
				@Override
				public void onPostComplete(Object result) {
					if(result != null){
						mStockList.clear();
						mRecyclerAdapter.clearStockList();
						fetchStockList(null, false);
						if(!checkInternetConnection()){
							mParentActivity.showToast(mParentActivity.getString(R.string.msg_stock_featured));
						}
					}
					if(progressDialog.isShowing()){
					progressDialog.dismiss();	
				}
				}
			};
						
			mFeaturer = new AsyncMarkFeatured(mParentActivity);
			mFeaturer.setListener(callback);
			mFeaturer.execute(stockId);
			return false;
		}

		
		public boolean confirmDeleteStock(final String stockId) {
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				// The toast is built on every successful delete but shown only when there is no
				// connection.
				IAsyncPost deleteCallback = new IAsyncPost() {
					@Override
					public void onPostComplete(Object result) {
						if(result != null){
							mStockList.clear();
							mRecyclerAdapter.clearStockList();
							fetchStockList(null, false);
							Toast deleteMessage =	Toast.makeText(mParentActivity, mParentActivity.getString(R.string.msg_stock_deleted), Toast.LENGTH_LONG);	
							
						if(!checkInternetConnection()){
								deleteMessage.show();
							}
						}
						if(progressDialog.isShowing()){
						progressDialog.dismiss();	
					}
					}
				};
				@Override
				public void onClick(DialogInterface di, int i) {
					mDeleter = new AsyncDeleteStock(mParentActivity);
					mDeleter.setListener(deleteCallback);
					mDeleter.execute(stockId);
					// The progress dialog is shown after the delete task starts; the callback
					// dismisses it.
					showProgressDialog();
				}
			};
			
			// The click listener starts the deletion; the dialog is shown only if the builder
			// returns one.
			AlertDialog dialog = Dialogs.createYesNoDialog(mParentActivity, listener, null,super.getString(R.string.msg_dialog_stock_delete));
			if(dialog != null)
				dialog.show();
			return false;
		}


		public boolean uploadToEvraro(String stockID) {
			IAsyncPost callback = new IAsyncPost() {
				@Override
				public void onPostComplete(Object result) {
					if(result != null){
						// Unlike the other actions, the list is not cleared before fetching again.
						fetchStockList(null, false);
						if(!checkInternetConnection()){
							mParentActivity.showToast(mParentActivity.getString(R.string.msg_uploaded_cw));
						}
					}
					if(progressDialog.isShowing()){
						progressDialog.dismiss();	
					}
				}
			};
			
			mCWuploader = new AsyncCWUpload(mParentActivity);
			mCWuploader.setListener(callback);
			mCWuploader.execute(stockID);
			return false;
		}
		
		@Override
		public void onUploadConfirmed(final String stockID) {
			uploadToEvraro(stockID);
		}
		
		/**
		 * Downloads all photos of a stock into a shared folder, then passes the saved file paths
		 * to the bound WhatsApp service.
		 */
		private class DownloadWhatAppPic extends AsyncTask<String, Void, Bundle> {

		 	String stockId,carName,stockPrice,driveDistance;
		 	ArrayList<String> imagePaths = new ArrayList<>();

		 	DownloadWhatAppPic(String stockId, String carName, String stockPrice, String driveDist){
		 		this.stockId = stockId;
		 		this.carName = carName;
		 		this.stockPrice = stockPrice;
		 		this.driveDistance = driveDist;
			}

 		@Override
           protected void onPreExecute() {
               super.onPreExecute();
               progressDialog.show();
              // Clears the paths so that a reused instance does not carry over earlier files.
              imagePaths.clear();
           }
           @Override
           protected Bundle doInBackground(String... strings) {
				try {

					File stockphotosFile = new File(Environment.getExternalStorageDirectory() + "/AutoBizWhatsAppShareImageFolder");

					if (!stockphotosFile.exists()) {
						stockphotosFile.mkdirs();
					}

					// Runs on the background thread and may call the web service when no photos
					// are cached.
					ArrayList<IData> stocks = loadStockPhotos(stockId);
					for (Iterator<IData> iterator = stocks.iterator(); iterator.hasNext(); ) {
						IData data = iterator.next();
						// Each entry holds its photo row under propUrl, as set in loadStockPhotos.
						GetStockPhotosRow stockPhotoRow = (GetStockPhotosRow) data.getProperty("propUrl");
						URL url = new URL(stockPhotoRow.getFullImageUrl());
						HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
						OutputStream output = null;
						InputStream input = null;
						try {
							urlConnection.setRequestMethod("GET");
							urlConnection.connect();

							// A timestamp in the name separates the files; two downloads in the
							// same millisecond would write to the same name.
							File file = new File(stockphotosFile, "AutoBiz"
									+ System.currentTimeMillis() + "Image.jpg");
							output = new BufferedOutputStream(new FileOutputStream(file));

							if (urlConnection.getResponseCode() == 200) {
								input = urlConnection.getInputStream();
								// Sizes the buffer from the response length; an unknown length of
								// -1 gets the smallest buffer.
								byte data1[] = new byte[bufferSizeFor(urlConnection.getContentLength())];
								int count;

								if (input != null) {
									while ((count = input.read(data1)) != -1) {
										output.write(data1, 0, count);
									}
								}
								output.flush();
								// A path is recorded only after a response code of 200 has been
								// fully copied to its file.
								imagePaths.add(file.getAbsolutePath());
							} else {
								// Toasts must be shown on the UI thread
								final Activity activity = getActivity();
								if (activity != null) {
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(activity, "Network Connection error", Toast.LENGTH_LONG).show();
										}
									});
								}
							}
						} finally {
							// The nested finally still disconnects and closes the output when
							// closing the input throws.
							try {
								if (input != null) input.close();
							} finally {
								urlConnection.disconnect();
								if (output != null) output.close();
							}
						}
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Always null; the results travel in the imagePaths field.
				return null;
           }

           @Override
           protected void onPostExecute(Bundle result) {

               super.onPostExecute(result);
				// Shares only while the service is bound; otherwise the downloaded files are left
				// unshared.
				if (isServiceBound){
					whatsAppService.shareStockDetailsSafely(carName, stockPrice, driveDistance, imagePaths);
				}
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
           }
       }

	/**
	 * Picks the smallest size that is strictly greater than the length, capped at the largest. For
	 * example, 5000 gives 8192, 4096 gives 8192, 40000 gives 32768, and -1 gives 4096.
	 */
	public static int bufferSizeFor(long length) {
		int[] availableSizes = { 4096, 8192, 16384, 32768 };
		for (int i = 0; i < availableSizes.length; i++) {
			if (length < availableSizes[i])
				return availableSizes[i];
		}

		return availableSizes[availableSizes.length - 1];
	}

	/**
	 * Reads the photo rows from the local cache and, when none are found, fetches and stores them.
	 * Each row is then wrapped as an image item.
	 */
	private ArrayList<IData> loadStockPhotos(String stockId) {
		ILocalDataCache dbCache = LocalDBCache.getStockPhotoCache();
		ArrayList list = dbCache.loadRowsByKey(mParentActivity, stockId);
		ArrayList imageList = new ArrayList<IData>();
		if(list == null || list.size() == 0){

			// stockId must parse as an int for the web call; a non-numeric id throws
			// NumberFormatException.
			int fetchId = Integer.parseInt(stockId);
			 String jsonString = WebService.getInstance(mParentActivity).getStockPhotos(ApplicationTradingCars.getInstance().getKey(), fetchId);
			 if(jsonString != null){
				 list = Parser.parseTableObjects(jsonString, GetStockPhotosRow.class);
				 // Saves the fetched rows under the stock id, so the next call reads them from the
				 // cache.
				 dbCache.saveRowsForKey(mParentActivity, list, ""+stockId);
			 }
		}
		if(list != null){
			ArrayList<IData> listbrands = new ArrayList<IData>();
			for (Object rowData : list) {
				// The wrapped row is kept under propUrl, which doInBackground reads back and casts
				// to GetStockPhotosRow.
				IData imageObj = DataFactory.createData("typeImageResource");
				imageObj.setProperty("propUrl", rowData);
				GetStockPhotosRow obj=(GetStockPhotosRow) rowData;
				imageObj.setProperty("largeimgurl",obj.getFullImageUrl());
				imageObj.setProperty("propNoteUploadable",true);
					imageList.add(imageObj);
			}	
		}
		return imageList;
	}
}
