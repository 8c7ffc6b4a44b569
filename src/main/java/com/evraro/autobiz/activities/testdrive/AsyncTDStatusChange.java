/*
 * Sends a test-drive status change for one calendar entry to the web service on a background
 * thread. On a success status it mirrors the change into the local schedule database and passes
 * the raw response to the listener. onPreExecute stops the task before any request when there is
 * no network. doInBackground stores "doing" and then the response in the application's async-call
 * handler, under a key built from the caller's class and this task's class. onPostExecute clears
 * that handler before notifying the listener.
 */
package com.evraro.autobiz.activities.testdrive;

import android.content.Context;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.widget.Toast;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.datafactory.AnalyticsFactory;
import com.evraro.interfaces.ITDSlotBookListener;
import com.evraro.json.Parser;
import com.evraro.json.TDSlot;
import com.evraro.localdatautils.TDScheduleDB;
import com.evraro.webservice.WebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AsyncTDStatusChange extends AsyncTask<String, Void, String> {

    private Context mContext;
    private ITDSlotBookListener mListener;
    private static final String TAG = AsyncTDStatusChange.class.getSimpleName();

    /**
     * A null listener fails the instanceof test, so mListener stays null; onPostExecute checks for
     * that.
     */
    public AsyncTDStatusChange(Context context, ITDSlotBookListener listener) {
        mContext = context;
        if (listener instanceof ITDSlotBookListener) {
            mListener = listener;
        }
    }

    @Override
    protected String doInBackground(String... params) {

        ApplicationTradingCars.getInstance().getAsyncTaskCallHandler().put(mContext.getClass().getSimpleName() + "-" + AsyncTDStatusChange.class.getName(), "doing");

        // params must hold at least three values, in the order calendar id, status id, lead id.
        // tdStatusId is compared below, so it must be non-null.
        String tcCalendarId = params[0];
        String tdStatusId = params[1];
        String leadId = params[2];
        HashMap<String, Object> postDetails = new HashMap<>();

        try {
            postDetails.put("TDCalendarId", tcCalendarId);
            postDetails.put("TDStatusId", tdStatusId);
            postDetails.put("leadId", leadId);
        } catch (Exception ex) {

        }

        // A null response skips the local database update and the dashboard flag, and null is
        // still stored and returned.
        String result = WebService.getInstance(mContext).postRequest(ApplicationTradingCars.getInstance().getKey(), postDetails);

        if (result != null) {
            String status = Parser.parseResponseStatus(result);
            if (Parser.isSuccessStatus(status)) {

                TDScheduleDB tdScheduleDB = new TDScheduleDB(mContext);
                tdScheduleDB.openWritable();
                // The calendar id is SQL-escaped before it goes into the where clause, and only
                // the first matching slot is used.
                List<TDSlot> tdSlots = tdScheduleDB.querySlots("TC_TDCalendarId=" + DatabaseUtils.sqlEscapeString(String.valueOf(tcCalendarId)));
                if (tdSlots != null && tdSlots.size() > 0) {
                    TDSlot tdSlot = tdSlots.get(0);

                    tdSlot.setTDStatus(tdStatusId);
                    // Every row for this calendar id is deleted and only a completed slot is
                    // written back. A cancelled test drive therefore leaves the local schedule,
                    // while a completed one stays with its new status.
                    tdScheduleDB.deleteSchedules("TC_TDCalendarId=" + DatabaseUtils.sqlEscapeString(String.valueOf(tcCalendarId)));
                    if (tdStatusId.equals(TDSlot.TD_STATUS_COMPLETED)) {
                        //TD Completed
                        ArrayList<Object> objects = new ArrayList<>();
                        objects.add(tdSlot);
                        tdScheduleDB.insertSlots(objects);
                        AnalyticsFactory.getAnalyticsClient().trackEvent(mContext, "TD Status Change","completed","Test Drive Completed explicitly",TAG);
                    } else {
                        //TD cancelled
                        AnalyticsFactory.getAnalyticsClient().trackEvent(mContext, "TD Status Change","cancel","Test Drive Cancelled",TAG);
                    }

                }

                // Set for any success status, even when no local slot matched.
                SharedPrefs.putBooleanPref(mContext, SharedPrefs.authenticationDetailsKey, SharedPrefs.dashboardUpdateRequiredKey, true);
            }
        }

        // Overwrites the "doing" entry under the same key with the response, which may be null.
        ApplicationTradingCars.getInstance().getAsyncTaskCallHandler().put(mContext.getClass().getSimpleName() + "-" + AsyncTDStatusChange.class.getName(), result);

        return result;
    }

    @Override
    protected void onPostExecute(String aVoid) {
        // Clears every entry in the handler, not only this task's key.
        ApplicationTradingCars.getInstance().getAsyncTaskCallHandler().clear();
        if (mListener != null) {
            mListener.onSlotBooked(aVoid);
        }
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
        if (!CommonUtils.isNetworkConnected(this.mContext.getApplicationContext())) {
            Toast.makeText(mContext, mContext.getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
            // Cancelling here means neither doInBackground nor onPostExecute runs, so the listener
            // gets no callback for this attempt.
            cancel(true);
        }
    }
}
