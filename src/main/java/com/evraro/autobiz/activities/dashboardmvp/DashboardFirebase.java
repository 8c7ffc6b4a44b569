/*
 * Computes the dashboard's five-day figures for the signed-in user and delivers them through a
 * NetworkCallback. fetch resets the shared counters on a new thread and builds date keys for today
 * and the next four days. When the device is online it also counts TDSlot entries from a
 * web-service request, and it then asks a LeadsPresenter for lead details with this object as its
 * view. showLeads tallies the returned leads into per-day call and visit counts plus new-lead and
 * pending counts, and passes them in a fixed order to the callback stored by fetch. All of this
 * state lives on one shared instance, so each fetch overwrites the figures of the previous run.
 */
package com.evraro.autobiz.activities.dashboardmvp;

import android.util.Log;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.activities.AutobizNetwork;
import com.evraro.autobiz.activities.NetworkCallback;
import com.evraro.autobiz.activities.leads.LeadsContract;
import com.evraro.autobiz.activities.leads.LeadsPresenter;
import com.evraro.autobiz.enquirydetails.EnquiryFilterMap;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.json.Parser;
import com.evraro.json.TDSlot;
import com.evraro.webservice.WebService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class DashboardFirebase implements AutobizNetwork, LeadsContract.View{

    /**
     * Five yyyyMMdd day keys, from index 0 for today to index 4 for four days ahead, matched
     * against TDSlot dates in fetchTdCounts.
     */
    private String[] tdDateFormat;
    /**
     * Per-day counts of follow-ups due on that day whose call type and next action id are both
     * other than "1"; index 0 is today.
     */
    private Integer[] callTodayCountArray;
    /**
     * Per-day counts of follow-ups due on that day whose next action id is "1", indexed the same
     * way as callTodayCountArray.
     */
    private Integer[] personalVisitCountArray;
    /**
     * Working tally filled by fetchTdCounts; after an online fetch, tdCountArray refers to this
     * same array.
     */
    private Integer[] count;
    private Integer[] tdCountArray;
    /**
     * Counts every kept lead whose call type is "1", whatever its follow-up date.
     */
    private Integer todayNewLeadCount;
    /**
     * Leads whose follow-up date is before today and whose call type is not "1".
     */
    private Integer pendingLeadsCount=0;

    /**
     * Reused result list handed to the callback; fetch clears it so each run delivers only its own
     * five entries, or the single false on error.
     */
    ArrayList<Object> dashboardResults = new ArrayList<Object>();

    private static DashboardFirebase INSTANCE = null;
    /**
     * Callback captured by fetch and read later by showLeads, so showLeads depends on a fetch
     * having run first.
     */
    private NetworkCallback mListener;

    /**
     * Lazily creates the shared instance; every caller gets the same counters, result list and
     * listener.
     */
    public static DashboardFirebase getInstance() {

        if (INSTANCE == null) {
            synchronized (DashboardFirebase.class) {
                INSTANCE = new DashboardFirebase();
            }
        }

        return INSTANCE;
    }

    /**
     * Returns at once, because the reset, the TD lookup and the lead request all run on a new
     * thread; results reach callback only through showLeads. The counters are reset first because
     * the instance and its fields persist between fetches.
     */
    @Override
    public synchronized void fetch(final int requestType, final NetworkCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mListener=callback;
                todayNewLeadCount =0;
                callTodayCountArray = new Integer[5];
                personalVisitCountArray = new Integer[5];
                tdDateFormat = new String[5];
                tdCountArray = new Integer[5];
                count = new Integer[5];
                pendingLeadsCount =0;

                // Zero-filling means days with no matches report 0 rather than null, including the
                // TD counts when the device is offline.
                Arrays.fill(callTodayCountArray, 0);
                Arrays.fill(personalVisitCountArray, 0);
                Arrays.fill(tdCountArray, 0);
                Arrays.fill(count, 0);
                dashboardResults.clear();

                Date availableDate = new Date();
                // Today and five days ahead in MM/dd/yyyy, sent as FromDate and ToDate of the TD
                // request.
                String[] dates = getDateRange(true);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                // Formatting as yyyy/MM/dd and removing the slashes gives an eight-digit yyyyMMdd
                // string, which fetchTdCounts parses as an int to compare with TDSlot.getTDDate().
                tdDateFormat[0] = sdf.format(availableDate);
                tdDateFormat[0] = tdDateFormat[0].replace("/","");
                // Each one-day add advances the same calendar, so indexes 1 to 4 hold tomorrow
                // through four days ahead.
                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTime(new Date());
                calendar2.add(Calendar.DATE, 1);
                tdDateFormat[1] = sdf.format(calendar2.getTime());
                tdDateFormat[1] = tdDateFormat[1].replace("/","");
                calendar2.add(Calendar.DATE, 1);
                tdDateFormat[2] = sdf.format(calendar2.getTime());
                tdDateFormat[2] = tdDateFormat[2].replace("/","");
                calendar2.add(Calendar.DATE, 1);
                tdDateFormat[3] = sdf.format(calendar2.getTime());
                tdDateFormat[3] = tdDateFormat[3].replace("/","");
                calendar2.add(Calendar.DATE, 1);
                tdDateFormat[4] = sdf.format(calendar2.getTime());
                tdDateFormat[4] = tdDateFormat[4].replace("/","");

                // When offline, tdCountArray keeps the zero-filled array from above, and the lead
                // request still goes ahead.
                if (CommonUtils.isNetworkConnected(ApplicationTradingCars.getInstance())) {
                    tdCountArray = fetchTdCounts(dates[0], dates[1], tdDateFormat);
                }
                // Lead request parameters; the lead list comes back to showLeads, the
                // LeadsContract.View callback of this object, which reports through mListener.
                HashMap<String, Object> parameters = new HashMap<>();
                parameters.put("fbBucketType", 1);
                parameters.put("ID", 1);
                new LeadsPresenter(DashboardFirebase.this).loadLeadDetails(parameters);
            }
        }).start();
    }

    @Override
    public void fetchWithArg(int requestType, NetworkCallback callback, Object parameters) {

    }

    @Override
    public void setPresenter(LeadsContract.Presenter presenter) {
    }

    /**
     * Tallies the lead list at index 1 of result into the per-day and overall counts, then sends
     * them to mListener. A null result is reported through onError.
     */
    @Override
    public void showLeads(ArrayList<Object> result, int height) {
        ArrayList<Object> followuptodaylist = null;
        EnquiryFilterMap mapSortingClass = new EnquiryFilterMap();
        Date today = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        String formattedDate;
        Date dateTodayRemoveTime = null, dateTomorrowRemoveTime = null, dateDayAfter = null, dateDayAfter2 = null, dateDayAfter3 = null;
        ArrayList<EnquiryListObject> arrayListEnquiry;
        // Formatting and then re-parsing with MM/dd/yyyy drops the time of day. This yields
        // midnight dates for today and the next four days, which compare equal to follow-up dates
        // parsed with the same pattern.
        try {
            formattedDate = formatter.format(today);
            dateTodayRemoveTime = formatter.parse(formattedDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.add(Calendar.DATE, 1);
            formattedDate = formatter.format(calendar.getTime());
            dateTomorrowRemoveTime = formatter.parse(formattedDate);
            calendar.add(Calendar.DATE, 1);
            formattedDate = formatter.format(calendar.getTime());
            dateDayAfter = formatter.parse(formattedDate);
            calendar.add(Calendar.DATE, 1);
            formattedDate = formatter.format(calendar.getTime());
            dateDayAfter2 = formatter.parse(formattedDate);
            calendar.add(Calendar.DATE, 1);
            formattedDate = formatter.format(calendar.getTime());
            dateDayAfter3 = formatter.parse(formattedDate);
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        if (result != null) {
            // Narrows the list at index 1 to the leads worth counting before the tallies below
            // run.
            followuptodaylist = filterLeadsByFollowUp((ArrayList<Object>) result.get(1), dateTodayRemoveTime, dateTomorrowRemoveTime, dateDayAfter, dateDayAfter2, dateDayAfter3);

            if (followuptodaylist != null) {
                // Copies the kept entries as EnquiryListObject; any other element type would fail
                // this cast.
                arrayListEnquiry = new ArrayList<>();
                for (Object enquiry : followuptodaylist)
                {
                    arrayListEnquiry.add((EnquiryListObject) enquiry);
                }

                for (EnquiryListObject enquiryObjects : arrayListEnquiry) {
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                    Date nextFollowUpDate = null;

                    try {
                        // The filter already parsed this follow-up date with the same pattern. The
                        // creation date is parsed only as a check and its value is not kept; any
                        // exception is swallowed.
                        nextFollowUpDate = sdf.parse(enquiryObjects.getNextFollowUpDate());
                        sdf.parse(enquiryObjects.getLeadCreationDate());
                    } catch (Exception e) {

                    }

                    // Call type "1" is counted here regardless of date. Such leads are excluded
                    // from the call tallies below but not from the personal-visit tallies, which
                    // test only the next action id.
                    if (enquiryObjects.getCallType() != null && enquiryObjects.getCallType().equals("1")) {
                        todayNewLeadCount++;
                    }

                    ///////////////////////////////////////////Calling Today////////////
                    if ((nextFollowUpDate != null) && (enquiryObjects.getCallType() != null) && (enquiryObjects.getTC_NextActionId() != null) && nextFollowUpDate.equals(dateTodayRemoveTime)) {
                        if ((!enquiryObjects.getCallType().equals("1")) && (!enquiryObjects.getTC_NextActionId().equals("1"))) {
                            if (callTodayCountArray[0] == null)
                                callTodayCountArray[0] = 0;
                            ++callTodayCountArray[0];
                        }
                    }

                    //////////////////////Tomorrow//////////
                    if ((nextFollowUpDate != null) && (enquiryObjects.getTC_NextActionId() != null) && (enquiryObjects.getCallType() != null)) {
                        if (nextFollowUpDate.equals(dateTomorrowRemoveTime)) {
                            if ((!enquiryObjects.getCallType().equals("1")) && (!enquiryObjects.getTC_NextActionId().equals("1"))) {
                                if (callTodayCountArray[1] == null)
                                    callTodayCountArray[1] = 0;
                                ++callTodayCountArray[1];
                            }
                        }
                    }

                    ////////Day 2/////////////////
                    if ((nextFollowUpDate != null) && (enquiryObjects.getTC_NextActionId() != null) && (enquiryObjects.getCallType() != null)) {
                        if (nextFollowUpDate.equals(dateDayAfter)) {
                            if ((!enquiryObjects.getCallType().equals("1")) && (!enquiryObjects.getTC_NextActionId().equals("1"))) {
                                if (callTodayCountArray[2] == null)
                                    callTodayCountArray[2] = 0;
                                ++callTodayCountArray[2];
                            }
                        }
                    }

                    ///////////////////Day 3////////////////
                    if ((nextFollowUpDate != null) && (enquiryObjects.getTC_NextActionId() != null) && (enquiryObjects.getCallType() != null)) {
                        if (nextFollowUpDate.equals(dateDayAfter2)) {
                            if ((!enquiryObjects.getCallType().equals("1")) && (!enquiryObjects.getTC_NextActionId().equals("1"))) {
                                if (callTodayCountArray[3] == null)
                                    callTodayCountArray[3] = 0;
                                ++callTodayCountArray[3];
                            }
                        }
                    }

                    ////////////////Day 4////////////////////////
                    if ((nextFollowUpDate != null) && (enquiryObjects.getTC_NextActionId() != null) && (enquiryObjects.getCallType() != null)) {
                        if (nextFollowUpDate.equals(dateDayAfter3)) {
                            if ((!enquiryObjects.getCallType().equals("1")) && (!enquiryObjects.getTC_NextActionId().equals("1"))) {
                                if (callTodayCountArray[4] == null)
                                    callTodayCountArray[4] = 0;
                                ++callTodayCountArray[4];
                            }
                        }
                    }

                    ////////////////////////////////////////Personal Visit/////////////////////////////////////////////////
                    if ((enquiryObjects.getNextFollowUpDate() != null) && (enquiryObjects.getTC_NextActionId() != null) && (nextFollowUpDate.equals(dateTodayRemoveTime))) {
                        if (enquiryObjects.getTC_NextActionId().equals("1")) {
                            if (personalVisitCountArray[0] == null)
                                personalVisitCountArray[0] = 0;
                            ++personalVisitCountArray[0];
                        }
                    }

                    ///////////////Tomorrow////////////
                    if ((nextFollowUpDate != null) && (enquiryObjects.getTC_NextActionId() != null) && (nextFollowUpDate.equals(dateTomorrowRemoveTime))) {
                        if (enquiryObjects.getTC_NextActionId().equals("1")) {
                            if (personalVisitCountArray[1] == null)
                                personalVisitCountArray[1] = 0;
                            ++personalVisitCountArray[1];
                        }
                    }

                    ///////////////Day 2////////////
                    if ((nextFollowUpDate != null) && (enquiryObjects.getTC_NextActionId() != null) && (nextFollowUpDate.equals(dateDayAfter))) {
                        if (enquiryObjects.getTC_NextActionId().equals("1")) {
                            if (personalVisitCountArray[2] == null)
                                personalVisitCountArray[2] = 0;
                            ++personalVisitCountArray[2];
                        }
                    }
                    ///////////////Day 3////////////
                    if ((nextFollowUpDate != null) && (enquiryObjects.getTC_NextActionId() != null) && (nextFollowUpDate.equals(dateDayAfter2))) {
                        if (enquiryObjects.getTC_NextActionId().equals("1")) {
                            if (personalVisitCountArray[3] == null)
                                personalVisitCountArray[3] = 0;
                            ++personalVisitCountArray[3];
                        }
                    }
                    ///////////////Day 4////////////
                    if ((nextFollowUpDate != null) && (enquiryObjects.getTC_NextActionId() != null) && (nextFollowUpDate.equals(dateDayAfter3))) {
                        if (enquiryObjects.getTC_NextActionId().equals("1")) {
                            if (personalVisitCountArray[4] == null)
                                personalVisitCountArray[4] = 0;
                            ++personalVisitCountArray[4];
                        }
                    }
                    ///////////////Pending_Leads///////////////////
                    if ((nextFollowUpDate != null) && (enquiryObjects.getCallType() != null) && (nextFollowUpDate.before(dateTodayRemoveTime))) {
                        if ((!enquiryObjects.getCallType().equals("1")))
                            pendingLeadsCount++;
                    }
                }
            }

            // The receiver relies on this order: TD counts, new-lead count, visit counts, call
            // counts, pending count; the type passed is 0.
            dashboardResults.add(tdCountArray);
            dashboardResults.add(todayNewLeadCount);
            dashboardResults.add(personalVisitCountArray);
            dashboardResults.add(callTodayCountArray);
            dashboardResults.add(pendingLeadsCount);
            mListener.onSuccess(dashboardResults,0);
        } else {
            // For a null result, the list holds only false, which is passed to onError.
            dashboardResults.add(false);
            mListener.onError(dashboardResults);
        }
    }

    @Override
    public void showError(String error) {
    }


    /**
     * Keeps leads that have a parseable follow-up date and either have call type "1", fall due on
     * one of the five given days, or fall before today. Leads with null or unparseable dates are
     * skipped, and kept entries stay in input order.
     */
    private ArrayList<Object> filterLeadsByFollowUp(ArrayList<Object> enquiryList, Date dateTodayRemoveTime, Date dateTomorrowRemoveTime, Date dateDayAfter, Date dateDayAfter2, Date dateDayAfter3) {
        ArrayList<Object> followUpTodayEnquiryList = new ArrayList<>();
        for (Object eachEnquiry : enquiryList) {
            EnquiryListObject enquiryObject = (EnquiryListObject) eachEnquiry;
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            if (enquiryObject.getNextFollowUpDate() == null) {
                continue;
            }
            try {
                Date nextFollowUpeDate = sdf.parse(enquiryObject.getNextFollowUpDate());
                if (nextFollowUpeDate != null) {
                    if ((enquiryObject.getCallType() != null && enquiryObject.getCallType().equals("1")) || nextFollowUpeDate.equals(dateTodayRemoveTime) || nextFollowUpeDate.equals(dateTomorrowRemoveTime)
                            || nextFollowUpeDate.equals(dateDayAfter) || nextFollowUpeDate.equals(dateDayAfter2) || nextFollowUpeDate.equals(dateDayAfter3) || (nextFollowUpeDate.before(dateTodayRemoveTime) && !"1".equals(enquiryObject.getCallType()))) {
                        followUpTodayEnquiryList.add(eachEnquiry);
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return followUpTodayEnquiryList;
    }

    @Override
    public void fetchForTarget(Object data, int type, NetworkCallback listener) {


    }
    /**
     * Posts a JSON body with FromDate, ToDate, the login user id and an empty TimeStamp, using the
     * application key. It parses the reply into TDSlot rows and adds one to count[i] for each slot
     * whose date equals tdDates[i] read as an int. Because the five keys are distinct days, a slot
     * raises at most one index. A null reply leaves every count at 0, and an exception is logged
     * and returns the counts reached so far. The count field itself is returned.
     */
    private Integer[] fetchTdCounts(String fromDate,String ToDate, String[] tdDates)
    {
        int dateTD;
        try {
            String tdData = WebService.getInstance(ApplicationTradingCars.getInstance()).postRequest(ApplicationTradingCars
                            .getInstance().getKey(),
                    new String(
                            "{\"FromDate\":\"" + fromDate + "\",\"ToDate\":\""
                                    + ToDate
                                    + "\",\"UserId\":\"" + ApplicationTradingCars.getInstance().getLoginUserId() + "\",\"TimeStamp\":\"" + "" +
                                    "\"}"));
            if (tdData != null) {

                ArrayList<TDSlot> tdSlots = (ArrayList) Parser.parseTableObjects(tdData, TDSlot.class);
                for (TDSlot slot : tdSlots) {
                    dateTD = slot.getTDDate();
                    if (dateTD == Integer.parseInt(tdDates[0])) {
                        if (count[0] == null) {
                            count[0] = 0;
                        }
                        ++count[0];
                    }
                    if (dateTD == Integer.parseInt(tdDates[1])) {
                        if (count[1] == null) {
                            count[1] = 0;
                        }
                        ++count[1];
                    }
                    if (dateTD == Integer.parseInt(tdDates[2])) {
                        if (count[2] == null) {
                            count[2] = 0;
                        }
                        ++count[2];
                    }
                    if (dateTD == Integer.parseInt(tdDates[3])) {
                        if (count[3] == null) {
                            count[3] = 0;
                        }
                        ++count[3];
                    }
                    if (dateTD == Integer.parseInt(tdDates[4])) {
                        if (count[4] == null) {
                            count[4] = 0;
                        }
                        ++count[4];
                    }
                }
            }
        }
        catch (Exception  e)
        {
            Log.e("Exception","Exception on Dashboard");
        }
        return count;
    }
    /**
     * Returns today and the date five days later, formatted MM/dd/yyyy when the flag is true and
     * dd/MM/yyyy otherwise. The range ends one day past the last of the five day keys that fetch
     * builds.
     */
    private String[] getDateRange(boolean hasToReturnUsFormat){
        SimpleDateFormat sdf;
        Date date= new Date();
        if(hasToReturnUsFormat)
        {
            sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        }
        else
        {
            sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        }
        String fromDate = sdf.format(date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DATE, 5);
        String toDate = sdf.format(calendar.getTime());
        return  new String[]{fromDate,toDate};
    }
}
