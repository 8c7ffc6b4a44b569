/*
 * Sends a changed time for an existing test-drive slot to the server and, on success, replaces the
 * stored local copy of that slot. While running, it writes "doing" into the application's async
 * call handler under a key built from the context's class name, then overwrites that entry with
 * the response. onPostExecute clears the handler and passes the from and to values, the response
 * and the slot to the listener. Six string parameters are expected in a fixed order.
 */
package com.evraro.autobiz.activities.testdrive;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.testdrive.beans.TDTimeSlot;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.datafactory.AnalyticsFactory;
import com.evraro.interfaces.IAsyncPost;
import com.evraro.json.Parser;
import com.evraro.json.TDSlot;
import com.evraro.localdatautils.TDScheduleDB;
import com.evraro.webservice.WebService;

import java.util.ArrayList;
import java.util.HashMap;

public class AsyncTDReschedule extends AsyncTask<String, Void, String> {

    private static final String TAG = AsyncTDReschedule.class.getSimpleName();

    private Context mContext;
    private IAsyncPost mListener;
    private TDTimeSlot mSlot;
    /**
     * Not used by the background work; returned unchanged to the listener as args[0] and args[1].
     */
    private int from, to;

    public AsyncTDReschedule(Context context, IAsyncPost listener, TDTimeSlot slot, int from, int to) {
        this.mContext = context;
        this.mListener = listener;
        this.mSlot = slot;
        this.from = from;
        this.to = to;
    }

    @Override
    protected String doInBackground(String... params) {
        String response = null;

        // Key example: a context of class ScheduleActivity gives "ScheduleActivity-" followed by
        // this class's fully qualified name.
        ApplicationTradingCars.getInstance().getAsyncTaskCallHandler().put(mContext.getClass().getSimpleName() + "-" + AsyncTDReschedule.class.getName(), "doing");

        // With fewer than six parameters nothing is sent, null is returned and the "doing" entry
        // stays until onPostExecute clears the handler.
        if (params != null && params.length >= 6) {
            // Params: TDDateStr, StartTimeStr, EndTimeStr, TDCalendarId, InquiryId, isCompleted
            String tdDate = params[0];
            String startTime = params[1];
            String endTime = params[2];
            String calendarId = params[3];
            String inquiryId = params[4];
            String isCompleted = params[5];

            HashMap<String, Object> map = new HashMap<>();
            try {
                map.put("TDDate", tdDate);
                map.put("InquiryId", inquiryId);
                map.put("TDCalendarId", calendarId);
                map.put("StartTime", startTime);
                map.put("EndTime", endTime);
                map.put("IsCompleted", isCompleted);
            } catch (Exception ex) {

            }

            // The request map goes out with the application key; a null response skips all local
            // changes.
            response = WebService.getInstance(mContext).confirmOrder(ApplicationTradingCars.getInstance().getKey(), map);

            if (response != null) {
                String responseCode = Parser.parseResponseStatus(response);
                // Only a success status changes the local database; any other status is just
                // passed on to the listener.
                if (Parser.isSuccessStatus(responseCode)) {
                    //Delete Existing Slot
                    TDScheduleDB db = new TDScheduleDB(mContext);
                    db.openWritable();
                    // The old row is deleted by the parent slot's calendar id and an updated copy
                    // is inserted, so the slot is replaced and not duplicated.
                    db.deleteSchedules("TC_TDCalendarId = '" + mSlot.getParentSlot().getTC_TDCalendarId() + "'");

                    // Insert Updated Slot
                    ArrayList<Object> slots = new ArrayList<>();
                    // Times must be integer strings and are scaled by 100 for storage: "1030"
                    // becomes 103000; a non-numeric value makes Integer.parseInt throw.
                    mSlot.getParentSlot().setTDStartTime(Integer.parseInt(startTime) * 100);
                    mSlot.getParentSlot().setTDEndTime(Integer.parseInt(endTime) * 100);
                    // Only "1" marks the slot completed; any other value leaves its status as it
                    // was.
                    if ("1".equals(isCompleted)) {
                        mSlot.getParentSlot().setTDStatus(TDSlot.TD_STATUS_COMPLETED);
                    }
                    slots.add(mSlot.getParentSlot());
                    db.insertSlots(slots);

                    AnalyticsFactory.getAnalyticsClient().trackEvent(mContext, "Test Drive Reschedule ", "Reschedule Td", "Test Drive Drag Rescheduled", TAG);
                }
              }

            // Stores the response, which may be null, under the same key used for "doing".
            ApplicationTradingCars.getInstance().getAsyncTaskCallHandler().put(mContext.getClass().getSimpleName() + "-" + AsyncTDReschedule.class.getName(), response);
            return response;
        }

        return null;
    }

    @Override
    protected void onPostExecute(String result) {

        Object[] args = new Object[4];

        // Empties the whole handler, not just this task's key.
        ApplicationTradingCars.getInstance().getAsyncTaskCallHandler().clear();

        // Order of args for the listener: from, to, server response (or null), then the slot.
        if(mListener != null) {
            args[0] = from;
            args[1] = to;
            args[2] = result;
            args[3] = mSlot;
            mListener.onPostComplete(args);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // When offline, the task is cancelled before it starts, so no request is sent.
        if(!CommonUtils.isNetworkConnected(mContext.getApplicationContext())) {
            Toast.makeText(mContext, mContext.getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
            this.cancel(true);
        }
    }
}
