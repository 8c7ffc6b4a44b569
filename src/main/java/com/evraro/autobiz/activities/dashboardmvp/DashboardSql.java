/*
 * Builds the dashboard's five-day activity counts for the logged-in user. A call to fetch starts a
 * background thread that resets the shared count fields and checks the network. When online, it
 * counts TD slots per day through the web service, counts call and personal-visit follow-ups per
 * day from one lead task list request, and takes the new-lead total from a second request filtered
 * by bucket type. Day index 0 is today and index 4 is four days ahead in every count array. The
 * thread hands a four-element results list to onSuccess, or a list holding only false to onError
 * when the device is offline or the first task request gives no response.
 */
package com.evraro.autobiz.activities.dashboardmvp;

import android.util.Log;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.activities.AutobizNetwork;
import com.evraro.autobiz.activities.NetworkCallback;
import com.evraro.autobiz.enquirydetails.EnquiryFilterMap;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;
import com.evraro.autobiz.restwebservice.ApiUrls;
import com.evraro.autobiz.restwebservice.RestFulMethods;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.json.Parser;
import com.evraro.json.TDSlot;
import com.evraro.webservice.WebService;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shared as one instance through getInstance, so the count arrays, date strings and results list
 * below are reused by every fetch rather than created per caller.
 */
@SuppressWarnings("unchecked")
public class DashboardSql implements AutobizNetwork {

    /**
     * Today and the next four days as yyyyMMdd strings, rebuilt on each fetch run; countTdSlots
     * compares slot dates against these after parseInt.
     */
    private String[] tdDateFormat;
    /**
     * List handed to the callback; it is cleared at the start of each run, so a callback that
     * keeps a reference sees it emptied and refilled by the next fetch.
     */
    ArrayList<Object> results = new ArrayList<>();
    /**
     * Size of the list from the second task request, or 0 when that request gives no response,
     * parses to null or fails with an IOException.
     */
    private Integer todayNewLeadCount;
    private static DashboardSql instance;
    /**
     * Per-day counters indexed 0 (today) to 4; fetch allocates each as a new five-element array
     * filled with 0 before any counting, and count is the array that countTdSlots fills and
     * returns.
     */
    private Integer callTodayCountArray[],personalVisitCountArray[],tdCountArray[],count[];

    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    public static DashboardSql getInstance() {

        if (DashboardSql.instance == null) {
            synchronized (DashboardSql.class) {
                DashboardSql.instance = new DashboardSql();
            }
        }
        return instance;
    }

    /**
     * Counts the slots that fall on each of the five dates in tdDateFormat (yyyyMMdd).
     */
    private Integer[] countTdSlots(String startDate, String endDate, String[] tdDateFormat) {

        // Writes into the count field rather than a local array, so fetch must allocate and zero
        // count first; the same array is returned, keeping any counts gathered before a failure.
        try {

            final WebService ws = WebService.getInstance();

            // Sends a JSON body with FromDate and ToDate in MM/dd/yyyy form from
            // getDateRange(true), the login user id and an empty TimeStamp, along with the
            // application key.
            String json = ws.fetchTdSlots(ApplicationTradingCars.getInstance().getKey(), new String("{\"FromDate\":\"" + startDate + "\"" + ","
                    + "\"ToDate\":\"" + endDate + "\",\"UserId\":\""
                    + ApplicationTradingCars.getInstance().getLoginUserId() + "\",\"TimeStamp\":\"\"}"));

            // A null reply leaves every entry at the 0 that fetch set.
            if (json != null) {

                ArrayList<TDSlot> tdSlots = (ArrayList<TDSlot>) (ArrayList<?>) Parser
                        .parseTableObjects(json, TDSlot.class);

                // Each slot is checked against all five dates, and since the five dates differ a
                // slot adds to at most one counter; three slots dated tomorrow, for example, raise
                // count[1] from 0 to 3, while a slot on the sixth day that the request range also
                // covers adds nothing.
                for (TDSlot tdSlot : tdSlots) {
                    if (tdSlot.getTDDate() == Integer.parseInt(tdDateFormat[0])) {
                        // Starts a counter at 0 when the array was not zero-filled beforehand.
                        if (count[0] == null) {
                            count[0] = 0;
                        }
                        count[0] = count[0] + 1;
                    }
                    if (tdSlot.getTDDate() == Integer.parseInt(tdDateFormat[1])) {
                        if (count[1] == null) {
                            count[1] = 0;
                        }
                        count[1] = count[1] + 1;
                    }

                    if (tdSlot.getTDDate() == Integer.parseInt(tdDateFormat[2])) {
                        if (count[2] == null) {
                            count[2] = 0;
                        }
                        count[2] = count[2] + 1;
                    }

                    if (tdSlot.getTDDate() == Integer.parseInt(tdDateFormat[3])) {
                        if (count[3] == null) {
                            count[3] = 0;
                        }
                        count[3] = count[3] + 1;
                    }

                    if (tdSlot.getTDDate() == Integer.parseInt(tdDateFormat[4])) {
                        if (count[4] == null) {
                            count[4] = 0;
                        }
                        count[4] = count[4] + 1;
                    }

                }

            }

        } catch (Exception e) {
            // Any failure, including a bad entry in tdDateFormat or a parse error, is only logged,
            // and the method still returns count.
            Log.e("Exception", "Exception on Dashboard");
        }
        return count;
    }

    /**
     * Creates two Dates, returns the date range from today to 5 days ahead
     *
     * @param monthFirst true for MM/dd/yyyy format, false for dd/MM/yyyy format
     * @return String array of length 2 one with startDate and another with endDate
     */
    private String[] getDateRange(boolean monthFirst) {

        String[] returnString = new String[2];
        // The start is formatted from this moment and the end from a separate Date moved forward
        // five calendar days, so the span covers six days, today included.
        Date currentDate = new Date();
        SimpleDateFormat df;
        if (monthFirst) {
            // Locale.US keeps the digits ASCII, matching the other date strings built in this
            // class.
            df = new SimpleDateFormat("MM/dd/yyyy",Locale.US);
        } else {
            df = new SimpleDateFormat("dd/MM/yyyy",Locale.US);
        }
        returnString[0] = df.format(currentDate);

        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        // Calendar.add carries into the next month or year, so five days past the end of a month
        // lands in the following month.
        c.add(Calendar.DATE, 5);
        returnString[1] = df.format(c.getTime());

        return returnString;

    }


    @Override
    public void fetch(final int type, final NetworkCallback callback) {
        // All network work runs on this new thread, and both callback methods are invoked from it
        // rather than from the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Every counter is reset and zero-filled before anything else, so each run starts
                // from zero and the null guards in the counting loops do not fire.
                todayNewLeadCount = 0;
                callTodayCountArray = new Integer[5];
                personalVisitCountArray = new Integer[5];
                tdDateFormat = new String[5];
                tdCountArray = new Integer[5];
                count = new Integer[5];
                Arrays.fill(callTodayCountArray, 0);
                Arrays.fill(personalVisitCountArray, 0);
                Arrays.fill(tdCountArray, 0);
                Arrays.fill(count, 0);
                results.clear();
                // When offline, the result list holds only false and no request is made.
                if (!CommonUtils.isNetworkConnected(ApplicationTradingCars.getInstance())) {
                    results.add(false);
                    callback.onError(results);
                } else {
                     Date currentDate = new Date();
                String dateRange[] = getDateRange(true);


                // Formatting with slashes and then removing them yields yyyyMMdd strings, which
                // parse to the integer form that slot dates are compared in.
                SimpleDateFormat  df2 = new SimpleDateFormat("yyyy/MM/dd",Locale.US);
                tdDateFormat[0] = df2.format(currentDate);
                tdDateFormat[0] = tdDateFormat[0].replace("/", "");
                // Each later day comes from the same Calendar advanced one more day, so entries 1
                // to 4 are today plus 1, 2, 3 and 4.
                Calendar c = Calendar.getInstance();
                c.setTime(new Date());
                c.add(Calendar.DATE, 1);
                tdDateFormat[1] = df2.format(c.getTime());
                tdDateFormat[1] = tdDateFormat[1].replace("/", "");

                c.add(Calendar.DATE, 1);
                tdDateFormat[2] = df2.format(c.getTime());
                tdDateFormat[2] = tdDateFormat[2].replace("/", "");

                c.add(Calendar.DATE, 1);
                tdDateFormat[3] = df2.format(c.getTime());
                tdDateFormat[3] = tdDateFormat[3].replace("/", "");

                c.add(Calendar.DATE, 1);
                tdDateFormat[4] = df2.format(c.getTime());
                tdDateFormat[4] = tdDateFormat[4].replace("/", "");
                // Must run after all five strings are set, since countTdSlots reads every entry;
                // tdCountArray then refers to the count field itself.
                tdCountArray = countTdSlots(dateRange[0], dateRange[1], tdDateFormat);

                EnquiryFilterMap customFilterMap = new EnquiryFilterMap();
                String todayDate, tomorrowDate, secondDate, thirdDate, fourthDate;
                Date currDate = new Date();
                // These five MM/dd/yyyy strings are what normalized follow-up dates are matched
                // against, in the same index order as the count arrays.
                SimpleDateFormat dfParse = new SimpleDateFormat("MM/dd/yyyy",Locale.US);
                todayDate = dfParse.format(currDate);
                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date());
                cal.add(Calendar.DATE, 1);
                tomorrowDate = dfParse.format(cal.getTime());

                cal.add(Calendar.DATE, 1);
                secondDate = dfParse.format(cal.getTime());

                cal.add(Calendar.DATE, 1);
                thirdDate = dfParse.format(cal.getTime());

                cal.add(Calendar.DATE, 1);
                fourthDate = dfParse.format(cal.getTime());
                String custmdateRange[] = getDateRange(false);
                // The first task request carries no bucket filter, only the index range 1 to 100.
                customFilterMap.set("FromIndex", "1");
                customFilterMap.set("ToIndex", "100");
                String tdResponse =null;


                // Any exception leaves tdResponse null, which leads to the error branch below.
                try {
                    tdResponse =RestFulMethods.executeFormRequest(ApiUrls.buildLeadTaskListUrl(ApplicationTradingCars.getInstance().getKey(), customFilterMap.getMap()),1,null);
                }catch (Exception ignored){

                }

                if(tdResponse != null){
                    // A null parse result skips counting but still goes on to the new-lead request
                    // and onSuccess, with every per-day count left at 0.
                    ArrayList<Object> alPendingTaskList = Parser.parseTaskData(tdResponse, EnquiryListObject.class);
                    if(alPendingTaskList != null) {
                        for (EnquiryListObject enquiryListObject : (ArrayList<EnquiryListObject>) (ArrayList<?>) alPendingTaskList) {
                            String nextfollowUp = null;
                            try {
                                // Parsing and then formatting normalizes the follow-up date, so an
                                // unpadded value becomes zero-padded MM/dd/yyyy and any text after
                                // the date is dropped; a null or unparsable value leaves
                                // nextfollowUp null, and the task then counts nowhere.
                                SimpleDateFormat dateformat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                                Date parsedDate = dateformat.parse(enquiryListObject.getNextFollowUpDate());

                                nextfollowUp = dateformat.format(parsedDate);
                            } catch (Exception e) {
                                nextfollowUp = null;
                            }


                            // A call is counted for a day when the follow-up falls on it and
                            // neither the call type nor the next action id is "1"; a null in
                            // either field keeps the task out of the call counts.
                            if (nextfollowUp != null && enquiryListObject.getTC_NextActionId() != null && enquiryListObject.getCallType() != null && (nextfollowUp.equals(todayDate) && !enquiryListObject.getCallType().equals("1")) && !enquiryListObject.getTC_NextActionId().equals("1")) {
                                if (callTodayCountArray[0] == null) {
                                    callTodayCountArray[0] = 0;
                                }
                                callTodayCountArray[0] = callTodayCountArray[0] + 1;
                            }

                            if (nextfollowUp != null && enquiryListObject.getTC_NextActionId() != null && enquiryListObject.getCallType() != null && (nextfollowUp.equals(tomorrowDate) && !enquiryListObject.getCallType().equals("1")) && !enquiryListObject.getTC_NextActionId().equals("1")) {
                                if (callTodayCountArray[1] == null) {
                                    callTodayCountArray[1] = 0;
                                }
                                callTodayCountArray[1] = callTodayCountArray[1] + 1;
                            }
                            if (nextfollowUp != null && enquiryListObject.getTC_NextActionId() != null && enquiryListObject.getCallType() != null && (nextfollowUp.equals(secondDate) && !enquiryListObject.getCallType().equals("1")) && !enquiryListObject.getTC_NextActionId().equals("1")) {
                                if (callTodayCountArray[2] == null) {
                                    callTodayCountArray[2] = 0;
                                }
                                callTodayCountArray[2] = callTodayCountArray[2] + 1;
                            }

                            if (nextfollowUp != null && enquiryListObject.getTC_NextActionId() != null && enquiryListObject.getCallType() != null && (nextfollowUp.equals(thirdDate) && !enquiryListObject.getCallType().equals("1")) && !enquiryListObject.getTC_NextActionId().equals("1")) {
                                if (callTodayCountArray[3] == null) {
                                    callTodayCountArray[3] = 0;
                                }
                                callTodayCountArray[3] = callTodayCountArray[3] + 1;
                            }
                            if (nextfollowUp != null && enquiryListObject.getTC_NextActionId() != null && enquiryListObject.getCallType() != null && (nextfollowUp.equals(fourthDate) && !enquiryListObject.getCallType().equals("1")) && !enquiryListObject.getTC_NextActionId().equals("1")) {
                                if (callTodayCountArray[4] == null) {
                                    callTodayCountArray[4] = 0;
                                }
                                callTodayCountArray[4] = callTodayCountArray[4] + 1;
                            }


                            // Today's personal visits are selected by bucket type "4", not by next
                            // action id as on days 1 to 4.
                            if (enquiryListObject.getNextFollowUpDate() != null && enquiryListObject.getBucketTypeId() != null && nextfollowUp != null && nextfollowUp.equals(todayDate) && enquiryListObject.getBucketTypeId().equals("4")) {
                                if (personalVisitCountArray[0] == null) {
                                    personalVisitCountArray[0] = 0;
                                }
                                personalVisitCountArray[0] = personalVisitCountArray[0] + 1;
                            }
                            // Days 1 to 4 count tasks whose next action id is "1", the same tasks
                            // the call counts leave out; contains acts like equals here because
                            // both strings come from the same fixed-width MM/dd/yyyy pattern.
                            if (nextfollowUp != null && enquiryListObject.getTC_NextActionId() != null && nextfollowUp.contains(tomorrowDate) && enquiryListObject.getTC_NextActionId().equals("1")) {
                                if (personalVisitCountArray[1] == null) {
                                    personalVisitCountArray[1] = 0;
                                }
                                personalVisitCountArray[1] = personalVisitCountArray[1] + 1;
                            }
                            if (nextfollowUp != null && enquiryListObject.getTC_NextActionId() != null && nextfollowUp.equals(secondDate) && enquiryListObject.getTC_NextActionId().equals("1")) {
                                if (personalVisitCountArray[2] == null) {
                                    personalVisitCountArray[2] = 0;
                                }
                                personalVisitCountArray[2] = personalVisitCountArray[2] + 1;
                            }
                            if (nextfollowUp != null && enquiryListObject.getTC_NextActionId() != null && nextfollowUp.equals(thirdDate) && enquiryListObject.getTC_NextActionId().equals("1")) {
                                if (personalVisitCountArray[3] == null) {
                                    personalVisitCountArray[3] = 0;
                                }
                                personalVisitCountArray[3] = personalVisitCountArray[3] + 1;
                            }
                            if (nextfollowUp != null && enquiryListObject.getTC_NextActionId() != null && nextfollowUp.equals(fourthDate) && enquiryListObject.getTC_NextActionId().equals("1")) {
                                if (personalVisitCountArray[4] == null) {
                                    personalVisitCountArray[4] = 0;
                                }
                                personalVisitCountArray[4] = personalVisitCountArray[4] + 1;
                            }
                        }

                    }
                    // The new-lead total is the size of a second list filtered by bucket type "2",
                    // requested only after the first request gave a response.
                    EnquiryFilterMap customFilterMap2 = new EnquiryFilterMap();
                    customFilterMap2.set("BucketType","2");
                    customFilterMap2.set("FromIndex","1");
                    customFilterMap2.set("ToIndex","100");
                    try{
                        tdResponse =RestFulMethods.executeFormRequest(ApiUrls.buildLeadTaskListUrl(ApplicationTradingCars.getInstance().getKey(), customFilterMap2.getMap()),1,null);
                        if(tdResponse != null){
                            ArrayList<Object> newLeadList = Parser.parseTaskData(tdResponse, EnquiryListObject.class);
                            if (newLeadList != null) {
                                todayNewLeadCount = newLeadList.size();
                            }
                        }
                    }catch(IOException e){
                        e.printStackTrace();
                    }

                    // The callback depends on this order: index 0 holds slot counts, 1 the
                    // new-lead total, 2 personal visits and 3 calls; onSuccess gets 0 as its
                    // second argument.
                    results.add(tdCountArray);
                    results.add(todayNewLeadCount);
                    results.add(personalVisitCountArray);
                    results.add(callTodayCountArray);
                    callback.onSuccess(results, 0);
                } else {
                    // No response from the first task request is reported the same way as being
                    // offline, with a list holding only false.
                    results.add(false);
                    callback.onError(results);
                }  }
            }
        }).start();
    }

    /**
     * Empty body: nothing is fetched and the callback is never called.
     */
    @Override
    public void fetchWithArg(int type, NetworkCallback callback, Object value) {

    }

    /**
     * Empty body: nothing is fetched and the callback is never called.
     */
    @Override
    public void fetchForTarget(Object object, int type, NetworkCallback callback) {

    }


}
