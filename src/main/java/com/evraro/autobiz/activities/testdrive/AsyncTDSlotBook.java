/*
 * Adds a new test-drive booking or edits an existing one. The web-service map from the first
 * TDAdditionMap is sent via updateRecordWithParams; a non-empty TDCalendarId in that map makes it
 * an edit, otherwise an add. An edit replaces the local row with the slot given through setSlot.
 * An add takes the new calendar id from the response message, builds a slot from the map,
 * timestamps it and inserts it. A successful add or edit also sets the dashboard-update flag. The
 * async call handler is marked "doing", then set to the response, and cleared in onPostExecute.
 */
package com.evraro.autobiz.activities.testdrive;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.testdrive.beans.TDAdditionMap;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.datafactory.AnalyticsFactory;
import com.evraro.interfaces.IDataObj;
import com.evraro.interfaces.ITDSlotBookListener;
import com.evraro.interfaces.IWebService;
import com.evraro.json.Parser;
import com.evraro.json.TDSlot;
import com.evraro.localdatautils.DataObj;
import com.evraro.localdatautils.TDScheduleDB;
import com.evraro.webservice.WebService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Asynchronous task to book a Test Drive Slot
 */
public class AsyncTDSlotBook extends AsyncTask<TDAdditionMap, Void, String> {

    private static final String TAG = AsyncTDSlotBook.class.getSimpleName();

    private ITDSlotBookListener mListener;
    private Context mContext;
    /**
     * Must be set with setSlot before execute when editing; when adding, it is replaced by a slot
     * built from the response.
     */
    private TDSlot mTDSlot;

    public AsyncTDSlotBook(Context context, ITDSlotBookListener listener) {

        super();

        this.mContext = context;

        // The check is false only for null, so a null listener leaves mListener null.
        if(listener instanceof  ITDSlotBookListener) {
            this.mListener = listener;
        }
    }

    @Override
    protected String doInBackground(TDAdditionMap... params) {
        String response = null;

        ApplicationTradingCars.getInstance().getAsyncTaskCallHandler().put(mContext.getClass().getSimpleName() + "-" + AsyncTDSlotBook.class.getName(), "doing");

        // Only the first argument is read, and at least one must be passed.
        TDAdditionMap map = params[0];

        try {
            IWebService webService = WebService.getInstance(mContext);
            HashMap dataMap = map.getWebServiceAdditionMap();

            String key = ApplicationTradingCars.getInstance().getKey();

            response = webService.updateRecordWithParams(key, dataMap);

            // The request has already been sent here; the key only decides the local follow-up,
            // and a non-String value would throw ClassCastException, handled by the catch below.
            if(dataMap.containsKey("TDCalendarId") && ((String)dataMap.get("TDCalendarId")).length() > 0) {
                // Edit TD
                if(response != null) {
                    Log.e("Result TD", response);

                    String responseCode = Parser.parseResponseStatus(response);
                    if (Parser.isSuccessStatus(responseCode)) {
                        AnalyticsFactory.getAnalyticsClient().trackEvent(mContext, "Edit Test Drive", "Edit", "Test Drive edited", TAG);
                        //Delete Existing Slot
                        TDScheduleDB db = new TDScheduleDB(mContext);
                        db.openWritable();

                        db.deleteSchedules("TC_TDCalendarId = '" + dataMap.get("TDCalendarId") + "'");

                        ArrayList<Object> slots = new ArrayList<>();
                        // The slot set with setSlot is inserted as it is, so it must already hold
                        // the new times.
                        slots.add(mTDSlot);
                        db.insertSlots(slots);
                        // Both add and edit set this flag after a success.
                        SharedPrefs.putBooleanPref(mContext, SharedPrefs.authenticationDetailsKey, SharedPrefs.dashboardUpdateRequiredKey, true);
                    }

                } else {
                    Log.e("Result TD", "null");
                }
            } else {
                // Add TD
                if(response != null) {
                    Log.e("Result TD", response);
                    String responseCode = Parser.parseResponseStatus(response);
                    if (Parser.isSuccessStatus(responseCode)) {
                        // On success, the response message carries the new calendar id; writing it
                        // into the map first lets readFromTDMap copy it along with the other
                        // fields.
                        String tdCalendarId = Parser.parseMessage(response);
                        map.set("TDCalendarId", tdCalendarId);
                        mTDSlot = new TDSlot();
                        mTDSlot.setTC_TDCalendarId(tdCalendarId);
                        mTDSlot.readFromTDMap(map);
                        AnalyticsFactory.getAnalyticsClient().trackEvent(mContext, "Add Test Drive", "Add", "New Test Drive added", TAG);
                        SharedPrefs.putBooleanPref(mContext, SharedPrefs.authenticationDetailsKey, SharedPrefs.dashboardUpdateRequiredKey, true);
                        TDScheduleDB db = new TDScheduleDB(mContext);
                        db.openWritable();


                        ArrayList<Object> slots = new ArrayList<>();
                        // Twelve digits, two each for year, month, day, hour, minute and second,
                        // read as a long; the application's time offset is added to the device
                        // clock first.
                        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyMMddHHmmss");
                        long currentTime = Long.parseLong(timeStampFormat.format(new Date(System.currentTimeMillis() + ApplicationTradingCars.getInstance().getTimeOffset())));
                        mTDSlot.setUpdatedDate(currentTime);

                        slots.add(mTDSlot);
                        db.insertSlots(slots);
                    }

                } else {
                    Log.e("Result TD", "null");
                }
            }
        } catch (Throwable ex) {
            Log.e(TAG, "Local test drive schedule update failed after server response", ex);
            // The server has the booking; reload the local schedule from it.
            IDataObj resync = new DataObj();
            resync.setData("TD_ScheduleSync");
            ApplicationTradingCars.getInstance().getDataQueue().offer(resync);
        }

        // Any exception above is logged and not rethrown. The stored and returned response is
        // whatever the server sent, or null if the call itself failed.
        ApplicationTradingCars.getInstance().getAsyncTaskCallHandler().put(mContext.getClass().getSimpleName() + "-" + AsyncTDSlotBook.class.getName(), response);

        return response;
    }

    /**
     * Needed before execute for an edit, because the edit path inserts this slot directly.
     */
    public void setSlot(TDSlot slot) {
        mTDSlot = slot;
    }

    @Override
    protected void onPostExecute(String result) {

        // Clears every handler entry, not only the one this task wrote.
        ApplicationTradingCars.getInstance().getAsyncTaskCallHandler().clear();

        mListener.onSlotBooked(result);
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

        // When offline, the task is cancelled before doInBackground runs, so nothing is sent.
        if(!CommonUtils.isNetworkConnected(mContext.getApplicationContext())) {
            Toast.makeText(mContext, mContext.getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
            this.cancel(true);
        }
    }
}
