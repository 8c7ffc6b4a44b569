/*
 * Runs call-history and active-customer sync work on one background HandlerThread, where each job
 * is a queued message handled one at a time in the order it was posted. The public request methods
 * only post a message code, and MessageHandler.handleMessage sends each code to a worker method
 * that reads or writes the caches from LocalDBCache and talks to the server. Call history is
 * fetched and uploaded with blocking RestFulMethods calls on the handler thread. The
 * active-customer sync instead hands a GET to Volley and replaces the cache in the response
 * callback. A single lazily created instance owns the thread and shares context, historyUrl,
 * pendingParams and mRunning with the handler.
 */
package com.evraro.localdatautils;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.restwebservice.ApiUrls;
import com.evraro.autobiz.restwebservice.RestFulMethods;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.autobiz.utils.VolleyClass;
import com.evraro.json.ActiveCustomer;
import com.evraro.json.CallHistory;
import com.evraro.json.Parser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SyncCallHistoryHandler {

	public static String TAG = SyncCallHistoryHandler.class.getName();
	
	String historyUrl=ApiUrls.leadUrl;
	Context context;
	List<NameValuePair> pendingParams;
	private boolean mRunning = false;
	private HandlerThread mHandlerThread = null;
	private Handler mMessageHandler = null;
	/**
	 * These message codes go in msg.what; handleMessage maps each one to one worker method and
	 * treats any other value as invalid.
	 */
	private static final int SHUTDOWN = 5;
	private static final int LATEST_CUSTOMERS_CACHE_CLEAR = 4;
	private static final int LATEST_CUSTOMERS_CACHE_SYNC = 3;
	private static final int CALL_HISTORY_UPLOAD = 2;
	private static final int CALL_HISTORY_FETCH = 1;
	private static SyncCallHistoryHandler mInstance ;

	/**
	 * The thread is started before getLooper is called, because a HandlerThread only has a looper
	 * once it is running.
	 */
	private SyncCallHistoryHandler(Context context) {
		this.context = context;
		mHandlerThread = new HandlerThread("Handler Thread");
		mHandlerThread.start();
		
		mMessageHandler = new MessageHandler(mHandlerThread.getLooper());
	}
	
	/**
	 * Only the first call's context is kept; later calls return the same instance and ignore their
	 * argument.
	 */
	public static SyncCallHistoryHandler getInstance(Context context)
	{
		if(mInstance==null)
			mInstance = new SyncCallHistoryHandler(context);
		return mInstance;
	}
	
	/**
	 * Converts a duration of the form [[h:]m:]s to seconds.
	 */
	public long parseDurationSeconds(String duration)
	{
		// For example, "1:02:03" splits into three parts and gives 3600+120+3 = 3723, and "2:30"
		// gives 150. Input with more than three parts uses only the first three, and a non-numeric
		// part throws NumberFormatException.
		String[] splits = duration.split(":");
		if(splits.length==1)
			return Integer.parseInt(splits[0]);
		else if(splits.length==2)
			return Integer.parseInt(splits[0])*60+Integer.parseInt(splits[1]);
		else
			return Integer.parseInt(splits[0])*3600+Integer.parseInt(splits[1])*60+Integer.parseInt(splits[2]);
	}
	
	private class MessageHandler extends Handler {

		public MessageHandler(Looper looper) {
			super(looper);
		}

		private void clearActiveCustomerCache() {
			mRunning = true;
			ActiveCustomerCacheManager activeCustomerCacheManager = LocalDBCache.getActiveCustomerCacheManager();
			activeCustomerCacheManager.clearCustomers(context);
			
		}
		
		/**
		 * The GET runs through Volley, so the cache is replaced in the callback and not when this
		 * method returns on the handler thread.
		 */
		private void syncActiveCustomers() {
			mRunning = true;
			String URL = RestFulMethods.getLeadDataUrl;
			String key=ApplicationTradingCars.getInstance().getKey();
			// When the application holds no key, the key stored in SharedPrefs is used.
			if(key==null)
				key=SharedPrefs.getStringPref(ApplicationTradingCars.getInstance().getApplicationContext(), SharedPrefs.authenticationDetailsKey, SharedPrefs.appKeyKey, ApplicationTradingCars.getInstance().getKey());
			URL+="?key="+key;
			sendVolleyRequest(Method.GET, URL, new Response.Listener<String>() {
		    	@Override
		            public void onResponse(String response) {
		    		if (response != null) {
		    			Log.e(TAG, response);
		    			ArrayList<ActiveCustomer> customers = Parser.parseActiveCustomers(response);
		    			ActiveCustomerCacheManager activeCustomerCacheManager = LocalDBCache.getActiveCustomerCacheManager();
		    			// The cache is cleared first and then filled, so it holds only the
		    			// customers from this response. A null response leaves the old cache
		    			// untouched.
		    			activeCustomerCacheManager.clearCustomers(context);
		    			activeCustomerCacheManager.insertCustomers(context, customers);
		    		}
		    	}
		    }, new Response.ErrorListener() {
		        @Override
		        public void onErrorResponse(VolleyError error) {
		        	String message=CommonUtils.getErrorMessage(error);
		        	Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		        }
		      } ,null);
		}

		private void fetchCallHistory() 
		{
			mRunning = true;
			// pendingParams is rebuilt on each fetch and carries only the key. The request is sent
			// with code 1 and blocks the handler thread until it returns.
			pendingParams=new ArrayList<NameValuePair>();
			pendingParams.add(new BasicNameValuePair("key", ApplicationTradingCars.getInstance().getKey()));
			try {
				List<CallHistory> historyList=Parser.parseCallHistory(RestFulMethods.executeFormRequest(historyUrl, 1, pendingParams));
				CallHistoryCacheManager callHistoryCacheManager = LocalDBCache.getCallHistoryCacheManager();
				callHistoryCacheManager.insertCallHistory(context, historyList);
			} catch (IOException e) {
				// On IOException nothing is inserted and the cache keeps its previous rows.
				e.printStackTrace();
			}	

		}

		private void uploadCallHistory() 
		{
			mRunning = true;

			CallHistoryCacheManager callHistoryCacheManager = LocalDBCache.getCallHistoryCacheManager();
			Cursor pendingCalls = callHistoryCacheManager.getPendingUploads(context);
			try {

				List<List<NameValuePair>> uploadCalls = new ArrayList<>();
				ArrayList<String> uploadedLeadIds = new ArrayList<>();
				// Each pending row becomes one name-value list, and all rows go to the server
				// together in a single request. When there are no pending rows, no request is
				// sent.
				if (pendingCalls != null && pendingCalls.moveToFirst()) {
					while (!pendingCalls.isAfterLast()) 
					{
						String timeOfCall=pendingCalls.getString(pendingCalls.getColumnIndex("CALL_DATE"))+" "
								+pendingCalls.getString(pendingCalls.getColumnIndex("CALL_TIME"));
						String callDuration=pendingCalls.getString(pendingCalls.getColumnIndex("CALL_DURATION"));
						// The stored duration text is converted to a whole number of seconds; see
						// parseDurationSeconds.
						String callSeconds=String.valueOf(parseDurationSeconds(callDuration));
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("LeadId",pendingCalls.getString(pendingCalls.getColumnIndex("LEAD_ID"))));
						nameValuePairs.add(new BasicNameValuePair("CallType",pendingCalls.getString(pendingCalls.getColumnIndex("CALL_TYPE"))));
						nameValuePairs.add(new BasicNameValuePair("CallDuration",callSeconds));
						nameValuePairs.add(new BasicNameValuePair("TimeOfCall",timeOfCall));
						nameValuePairs.add(new BasicNameValuePair("PhoneNumber", pendingCalls.getString(pendingCalls.getColumnIndex("MOBILE_NO"))));
						nameValuePairs.add(new BasicNameValuePair("LeadName", pendingCalls.getString(pendingCalls.getColumnIndex("CUS_NAME"))));
						nameValuePairs.add(new BasicNameValuePair("Key",ApplicationTradingCars.getInstance().getKey()));
					
						uploadCalls.add(nameValuePairs);
						uploadedLeadIds.add(pendingCalls.getString(pendingCalls.getColumnIndex("LEAD_ID")));
					
					
						pendingCalls.moveToNext();
					}
					try {
						String result=RestFulMethods.postJsonArrayRequest(historyUrl, 2, uploadCalls, "CallDetails");
						// Rows are marked uploaded by lead id only when the server answers exactly
						// "1". Any other answer or an IOException leaves them pending, so the next
						// upload sends them again.
						if(result.equals("1")) {
							Log.d(TAG, "Successfully Uploaded");
							for(int i=0;i<uploadedLeadIds.size();i++)
								callHistoryCacheManager.markUploaded(context, uploadedLeadIds.get(i));
						}	
						else
							Log.d(TAG, "Error in uploading");
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			} finally {
				// The cursor is closed in every case, including when building or sending the
				// request throws.
				if (pendingCalls != null)
					pendingCalls.close();
			}
		}

		private void markStopped() {
			mRunning = false;
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case CALL_HISTORY_FETCH:
					fetchCallHistory();
					break;
				case CALL_HISTORY_UPLOAD:
					uploadCallHistory();
					break;
				case LATEST_CUSTOMERS_CACHE_SYNC:
					syncActiveCustomers();
					break;
				case LATEST_CUSTOMERS_CACHE_CLEAR:
					clearActiveCustomerCache();
					break;
				case SHUTDOWN:
					markStopped();
					break;
				default:
					throw new RuntimeException("Invalid message: " + msg.what);
				}
			} catch (RuntimeException e) {
				markStopped();
				return;
			}
		}
	}
	
	public void requestFetchHistory()
	{
		mMessageHandler.sendEmptyMessage(CALL_HISTORY_FETCH);
	}
	
	void sendVolleyRequest(int method, String url,
			Response.Listener responseListener, Response.ErrorListener errorListener,
			HashMap<String, String> params) {
		VolleyClass tradeInMainRequest = new VolleyClass(method, url, responseListener,
				errorListener, params, null);
		// Volley's DefaultRetryPolicy here sets a 2500 ms timeout, zero retries and a backoff
		// multiplier of 1.0, so a single failed attempt goes straight to the error listener.
		tradeInMainRequest.setRetryPolicy(new DefaultRetryPolicy(2500,
				0, 1.0f));
		tradeInMainRequest.addToRequestQueue();
	}
	
	public void requestSyncActiveCustomers() {
		mMessageHandler.sendEmptyMessage(LATEST_CUSTOMERS_CACHE_SYNC);
	}
	
	public void requestUploadCallHistory()
	{
		mMessageHandler.sendEmptyMessage(CALL_HISTORY_UPLOAD);
	}
	
}
