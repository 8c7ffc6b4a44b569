/*
 * Shared static helpers for the app: dp-to-pixel conversion, lenient integer parsing, Volley error
 * messages, building the price-quote JSON request from a key/value map plus the logged-in dealer's
 * details, scheduling a follow-up reminder job, date formatting and a connectivity check. Leads
 * are cached through shared static state. loadLeads builds a LeadsListener and then immediately
 * uses the static presenter, so it depends on that presenter having been stored through
 * setPresenter. When showLeads runs, it replaces the static leads list, which getLeads returns.
 */
package com.evraro.autobiz.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;

import androidx.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.FirebaseFollowupNotificationService;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.leads.LeadsContract;
import com.evraro.autobiz.activities.leads.LeadsPresenter;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;
import com.evraro.autobiz.pricequote.SendPQModelClass;
import com.evraro.json.TDSlot;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Common utilities like json processing and dealing with context
 */

public class CommonUtils {
    /**
     * Tolerance in milliseconds for isWithinTolerance, so 1,000,000 ms is 1000 seconds, about 16.7
     * minutes.
     */
    private static final int eps = 1000000;
    /**
     * Set only by LeadsListener.setPresenter and read by loadLeads.
     */
    static LeadsContract.Presenter presenter;
    /**
     * Replaced as a whole by showLeads; getLeads hands out this same list instance.
     */
    static ArrayList<Object> leads = new ArrayList<>();

    /**
     * A null context gives a fixed 5 instead of a conversion; otherwise the result follows screen
     * density and is truncated, e.g. 8 dp at density 2.0 gives 16.
     */
    public static int dpToPx(Context context, int dp) {
        if (context != null) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        } else
            return 5;
    }

    /**
     * Null, empty, non-numeric or out-of-int-range text all give 0, so callers can't tell a
     * failure from a real "0".
     */
    public static int parseIntSafe(String number) {
        int value = 0;
        try {
            value = Integer.parseInt(number);
        } catch (Exception ignore) {

        }
        return value;
    }

    /**
     * Any Volley error other than network, no-connection or auth failure falls back to the generic
     * retry message.
     */
    public static String getErrorMessage(VolleyError error) {
        String message = "Something went wrong. Please try again later!!";
        if (error instanceof NetworkError || error instanceof NoConnectionError) {
            message = "No Internet Connection !";
        } else if (error instanceof AuthFailureError) {
            message = "Authentication error";
        }
        return message;
    }

    /**
     * The map must hold the exact boxed types cast below (String, Long, Integer, Float), or a
     * ClassCastException is thrown. The inquiry id key is required: a non-numeric inquiry id
     * throws NumberFormatException.
     */
    public static String buildPqJson(HashMap<String, Object> map) {
        SendPQModelClass spqmc = new SendPQModelClass();
        spqmc.setCustomerName((String) map.get(SendPQModelClass.KEY_CUSTOMER_NAME));
        spqmc.setCustomerEmail((String) map.get(SendPQModelClass.KEY_CUSTOMER_EMAIL));
        spqmc.setCustomerMobile((String) map.get(SendPQModelClass.KEY_CUSTOMER_MOBILE));
        // EnquiryListObject gives a missing customer id as the text "null"
        if (map.get(SendPQModelClass.KEY_CUSTOMER_ID) != null && !map.get(SendPQModelClass.KEY_CUSTOMER_ID).equals("")
                && !map.get(SendPQModelClass.KEY_CUSTOMER_ID).equals("null"))
            spqmc.setCustomerId(Integer.parseInt((String) map.get(SendPQModelClass.KEY_CUSTOMER_ID)));
        // Only null and empty are skipped here; any other non-numeric city id throws
        // NumberFormatException.
        if (map.get(SendPQModelClass.KEY_CITY_ID) != null && !map.get(SendPQModelClass.KEY_CITY_ID).equals(""))
            spqmc.setCityId(Integer.parseInt((String) map.get(SendPQModelClass.KEY_CITY_ID)));
        spqmc.setComments((String) map.get(SendPQModelClass.KEY_COMMENTS));
        spqmc.setInquiryId(Integer.valueOf((String) map.get(SendPQModelClass.KEY_INQUIRY_ID)));
        // Only null is checked, so an empty or non-numeric area id throws NumberFormatException.
        if (map.get(SendPQModelClass.KEY_AREA_ID) != null)
            spqmc.setAreaId(Integer.valueOf((String) map.get(SendPQModelClass.KEY_AREA_ID)));
        // These price parts use literal keys rather than SendPQModelClass constants; a missing key
        // leaves the field null.
        spqmc.setExshowRoomPrice((Long) map.get("Ex-Showroom price"));
        spqmc.setInsurance((Long) map.get("Insurance"));
        spqmc.setRto((Long) map.get("registration"));
        spqmc.setFinalAmount((Long) map.get("finalAmount"));
        // Dealer and login user ids come from the application singleton as text and must parse as
        // int, or this throws.
        spqmc.setBranchId(Integer.parseInt(ApplicationTradingCars.getInstance().getDealerId()));
        spqmc.setContactPerson(ApplicationTradingCars.getInstance().getContactPerson());
        spqmc.setUserId(Integer.parseInt(ApplicationTradingCars.getInstance().getLoginUserId()));
        spqmc.setKey(ApplicationTradingCars.getInstance().getKey());
        spqmc.setSourceId(1);

        // The EMI block is built only when a tenure is present; its other values must then be the
        // Long, Float and Integer types cast below.
        if (map.get(SendPQModelClass.KEY_TENURE) != null) {
            SendPQModelClass.Emi emi = new SendPQModelClass.Emi();
            Integer i = (Integer) map.get(SendPQModelClass.KEY_TENURE);
            // The value is computed as i / 12 + i % 12, e.g. 24 gives 2 + 0 = 2 and 30 gives 2 + 6
            // = 8.
            emi.setTenure(i / 12 + i % 12);
            emi.setDownPayment((Long) map.get(SendPQModelClass.KEY_MIN_DOWN_PAYMENT));
            emi.setLoanAmount((Long) map.get(SendPQModelClass.KEY_LOAN_AMOUNT));
            emi.setInterestRate((Float) map.get(SendPQModelClass.KEY_RATE_OF_INTEREST));
            spqmc.setEmi(emi);
            spqmc.setEmiAmount((Integer) map.get(SendPQModelClass.KEY_EMI_AMOUNT));
        }

        // The version id is wrapped in its own object, so it serializes as a nested JSON object.
        SendPQModelClass.VersionId vi = new SendPQModelClass.VersionId();
        vi.setVersionId((Long) map.get(SendPQModelClass.KEY_VERSION_ID));
        spqmc.setVersion(vi);
        // The value must already be a PqComponents array, or the cast throws.
        spqmc.setPqComponents((SendPQModelClass.PqComponents[]) map.get(SendPQModelClass.KEY_PQ_COMPONENTS));
        spqmc.setComments((String) map.get(SendPQModelClass.KEY_COMMENTS));
        // Gson leaves out null fields by default, so optional values that were never set don't
        // appear in the JSON.
        return new Gson().toJson(spqmc);
    }

    public static ArrayList<Object> getLeads() {
        return leads;
    }

    /**
     * Sets the time of day to 00:00:00.000 in the default time zone, e.g. 14:37:12.500 becomes
     * midnight of the same day; a null date returns the current time untruncated.
     */
    public static Date truncateToDay(Date date) {
        final Calendar c = Calendar.getInstance();
        if (date == null) {
            return c.getTime();
        }
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * Parses the enquiry's next follow-up in "MM/dd/yyyy hh:mm:ss a" and, only if it is over ten
     * minutes away, schedules a one-shot job tagged by lead id. Any exception while reading the
     * enquiry is printed and swallowed. If the follow-up was parsed before the action id lookup
     * failed, the job is still scheduled with a null action text.
     */
    public static void scheduleFollowupNotification(Context context, EnquiryListObject enquiry, FirebaseJobDispatcher dispatcher) {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);
        String time = null;
        String bundleNextAction = null;
        Date current = null;
        Date followupTime = null;
        try {
            //get current date time with Calendar()
            current = Calendar.getInstance().getTime();
            followupTime = format.parse(enquiry.getNextFollowUpDate());
            // The follow-up is parsed a second time, only to get the display time as "hh:mm a".
            time = sdf.format(format.parse(enquiry.getNextFollowUpDate()));
            // Action id "2" picks the call text and "1" the personal visit text; anything else
            // gets the generic follow-up text.
            if (enquiry.getTC_NextActionId().equals("2"))
                bundleNextAction = context.getString(R.string.scheduler_notification_text_call);
            else if (enquiry.getTC_NextActionId().equals("1"))
                bundleNextAction = context.getString(R.string.scheduler_notification_text_personal_visit);
            else
                bundleNextAction = context.getString(R.string.scheduler_notification_text_followup);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Nothing is scheduled when the follow-up date could not be parsed.
        if (current == null || followupTime == null)
            return;

        // Example: a follow-up one hour away gives 3600 seconds, which passes the check and yields
        // a trigger window of 3000 to 3060 seconds from now.
        long durationSeconds = (followupTime.getTime() - current.getTime()) / 1000;
        if (durationSeconds > 600) {
            String dataString = new Gson().toJson(enquiry);
            Bundle bundle = new Bundle();
            // The job's extras carry the serialized enquiry, the display time and the action text,
            // all as strings.
            bundle.putString("enquiryObject", dataString);
            bundle.putString("followupTime", time);
            bundle.putString("nextActionSelected", bundleNextAction);

            // Using the lead id as tag with replaceCurrent set means rescheduling the same lead
            // replaces its earlier job instead of adding another.
            Job myJob = dispatcher.newJobBuilder()
                    .setService(FirebaseFollowupNotificationService.class)
                    .setTag(enquiry.getTC_LeadId())
                    .setRecurring(false)
                    .setLifetime(2)
                    // fire ten minutes before the follow-up, within a one minute window
                    .setTrigger(Trigger.executionWindow((int) (durationSeconds - 600), (int) (durationSeconds - 540)))
                    .setReplaceCurrent(true)
                    .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
                    .setExtras(bundle)
                    .build();

            // mustSchedule throws instead of returning a result code when scheduling fails.
            dispatcher.mustSchedule(myJob);
        }
    }

    /**
     * False when there is no connectivity service or no active network.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return activeNetwork != null &&
                    activeNetwork.isConnected();
        }
        return false;
    }

    /**
     * Both timestamps must be no later than now. After that, only time1 - time2 is bounded, so
     * time1 earlier than time2 always passes. Example: time1 five minutes ago and time2 thirty
     * minutes ago differ by 1,500,000 ms, which exceeds eps and gives false.
     */
    public static boolean isWithinTolerance(@NonNull Calendar timestamp1, @NonNull Calendar timestamp2) {
        long finalTime = Calendar.getInstance().getTimeInMillis();
        long time1 = timestamp1.getTimeInMillis();
        long time2 = timestamp2.getTimeInMillis();
        if (time1 > finalTime)
            return false;
        if (time2 > finalTime)
            return false;
        return time1 - time2 <= eps;
    }

    /**
     * Slot times are integers in HHmmss form, and values below 100000 get one leading zero: 93000
     * becomes "093000", then "09:30 AM", while 143000 gives "02:30 PM". If either parse fails, the
     * strings not yet filled stay empty.
     */
    public static String[] formatSlotTimes(TDSlot slot) {
        SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
        SimpleDateFormat sdfOut = new SimpleDateFormat("hh:mm a");
        String sper = "";
        String slast = "";
        try {
            sper = sdfOut.format(sdf.parse((slot.getTDStartTime() >= 100000 ? slot.getTDStartTime() : "0" + slot.getTDStartTime()) + ""));
            slast = sdfOut.format(sdf.parse((slot.getTDEndTime() >= 100000 ? slot.getTDEndTime() : "0" + slot.getTDEndTime()) + ""));
        } catch (Exception ignore) {
        }
        return new String[]{sper, slast};
    }

    /**
     * Same pattern that scheduleFollowupNotification parses follow-up dates with.
     */
    public static String currentTimestamp() {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
        return format.format(new Date());
    }

    /**
     * Takes a "MM/dd/yyyy hh:mm:ss a" string. A date on today's calendar day is shown as "d MMM
     * yyyy hh:mm a", and any other date as "d MMM yyyy". Null or unparsable input returns an empty
     * string.
     */
    public static String formatEnquiryDate(String dateF) {

        String formattedTime = "";
        if (dateF != null) {
            SimpleDateFormat curFormater = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
            SimpleDateFormat onlyMonthDateYear = new SimpleDateFormat("d MMM yyyy", Locale.US);
            SimpleDateFormat onlyTime = new SimpleDateFormat("d MMM yyyy hh:mm a", Locale.US);
            SimpleDateFormat getDateWithoutTime = new SimpleDateFormat("MM/dd/yyyy");

            try {
                // The date-only parse reads just the leading "MM/dd/yyyy" part and ignores the
                // time, so this compares calendar days.
                if (getDateWithoutTime.parse(dateF).equals(getDateWithoutTime.parse(getDateWithoutTime.format(new Date(System.currentTimeMillis())))))
                    formattedTime = onlyTime.format(curFormater.parse(dateF));
                else formattedTime = onlyMonthDateYear.format(curFormater.parse(dateF));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return formattedTime;
    }

    /**
     * Unlike the other formats here, the date is day-first, joined to the time by "/", as
     * "dd/MM/yyyy/hh:mm a".
     */
    public static String getCurrentDateAndTime() {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        SimpleDateFormat format2 = new SimpleDateFormat("hh:mm a", Locale.US);
        Date date = new Date();
        return format.format(date) + "/" + format2.format(date);
    }

    public static void loadLeads() {
        new LeadsListener();
        HashMap<String, Object> filters = new HashMap<>();
        filters.put("ID", 1);
        filters.put("fbBucketType", 1);
        presenter.loadLeadDetails(filters);
    }

    private interface ErrorMessage {
    }

    /**
     * Receives the lead results for loadLeads and keeps the presenter and lead list in
     * CommonUtils' static fields.
     */
    private static class LeadsListener implements LeadsContract.View {

        LeadsListener() {
            new LeadsPresenter(this);
        }

        @Override
        public void showLeads(ArrayList<Object> objects, int position) {
            Log.e("CommonUtils", "Getting leads");
            // Expects at least two elements, with an ArrayList at index 1; otherwise this throws.
            leads = (ArrayList<Object>) objects.get(1);

        }

        /**
         * Errors are dropped, so leads keeps whatever it last held.
         */
        @Override
        public void showError(String message) {

        }

        @Override
        public void setPresenter(LeadsContract.Presenter presenter) {
            CommonUtils.presenter = presenter;
        }
    }
}
