/*
 * Shows a fifteen-day test-drive calendar, from seven days before today to seven days after, as a
 * horizontal strip of day cells above a vertical list of half-hour rows from 08:00 to 20:00.
 * onCreateView builds the dates and 24 free rows per day. fetchBookedSlots then loads the bookings
 * for the whole range on a worker thread and merges each one into its day's rows on the UI thread.
 * Through onDataLoaded it drops the extra rows that longer bookings span and redraws the selected
 * day. Tapping a day cell swaps the list adapter; tapping a free row opens a time picker limited
 * to the free rows after it, and tapping a booked row opens its details. tdSlotDataLists is the
 * shared state: slotDataByDay holds the same row lists, and request codes 903 and 904 rebuild and
 * refetch them.
 */
package com.evraro.autobiz.activities.testdrive;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.GtmUtils;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.testdrive.beans.TDAdditionMap;
import com.evraro.autobiz.tdcalendar.TimeSelectorDialogFragment;
import com.evraro.datafactory.AnalyticsFactory;
import com.evraro.interfaces.IWebService;
import com.evraro.json.Parser;
import com.evraro.json.TDSlot;
import com.evraro.localdatautils.LocalDBCache;
import com.evraro.localdatautils.TDCacheManager;
import com.evraro.webservice.WebService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Acts as the click listener for the fifteen day cells and as the adapter's row listener, so both
 * kinds of tap arrive in this class.
 */
public class FragmentTDCalender extends AutoBizFragment implements View.OnClickListener, FragmentTDCalenderAdapter.OnItemClickListener {

    /**
     * Set by initCallback and invoked on the UI thread once a fetch has returned data and every
     * booking has been merged.
     */
    dataIsDownLoadedCallBack dataDownloadCallback;
    private HorizontalScrollView horizontalScrollView;
    private TextView tvMonthYear;
    private LinearLayout llDay1, llDay2, llDay3, llDay4, llDay5, llDay6, llDay7,
            llDay8, llDay9, llDay10, llDay11, llDay12, llDay13, llDay14, llDay15;
    private TextView tvDay1, tvDay2, tvDay3, tvDay4, tvDay5, tvDay6, tvDay7,
            tvDay8, tvDay9, tvDay10, tvDay11, tvDay12, tvDay13, tvDay14, tvDay15;
    private TextView tvDate1, tvDate2, tvDate3, tvDate4, tvDate5, tvDate6, tvDate7,
            tvDate8, tvDate9, tvDate10, tvDate11, tvDate12, tvDate13, tvDate14, tvDate15;
    private RecyclerView tdSlotListView;
    private FragmentTDCalenderAdapter fragmentTDCalenderRevampAdapter;
    /**
     * Holds the same list objects as tdSlotDataLists, keyed 0 to 14, so edits that populateSlot
     * makes through this map show up in the lists the adapter reads; initSlotModels replaces both
     * together.
     */
    HashMap<Integer, ArrayList<FragmentTDCalenderAdapter.TdSlotData>> slotDataByDay = new HashMap<>();
    /**
     * Maps an API time string such as "143000" to its row index 0 to 23; "200000" is left out
     * because it only ends a row.
     */
    HashMap<String, Integer> slotIndexByApiTime = new HashMap<>();
    /**
     * Text placed in the customer-name field of each empty row.
     */
    ArrayList<String> slotStatuses = new ArrayList<>();
    /**
     * Flags read from the arguments; editRequest "Y" blocks opening booked rows, and both flags
     * are passed on to the time picker.
     */
    String editRequest = "N", addRequest = "N";

    ActivityDashboardDrawer dashboardActivity;

    public static String TAG = FragmentTDCalender.class.getSimpleName();

    /**
     * Used both as day-strip indexes (0 to 14) and as clock hours (8 to 20) in the slot tables
     * below.
     */
    static int DAY_INDEX_0 = 0, DAY_INDEX_1 = 1, DAY_INDEX_2 = 2, DAY_INDEX_3 = 3, DAY_INDEX_4 = 4,
            DAY_INDEX_5 = 5, DAY_INDEX_6 = 6, DAY_INDEX_7 = 7, DAY_INDEX_8 = 8,
            DAY_INDEX_9 = 9, DAY_INDEX_10 = 10, DAY_INDEX_11 = 11, DAY_INDEX_12 = 12,
            DAY_INDEX_13 = 13, DAY_INDEX_14 = 14, DAY_INDEX_15 = 15, DAY_INDEX_16 = 16,
            DAY_INDEX_17 = 17, DAY_INDEX_18 = 18, DAY_INDEX_19 = 19, DAY_INDEX_20 = 20;

    static int MINUTE_30 = 30;

    boolean isDrawerEnabled = true;

    private View rootView;
    private ProgressDialog mWaitDialog;
    private String consultantName;
    /**
     * TODAY_DATE_POSITION is the selected day index rather than a fixed today: it starts at 7
     * (today in initDates), can come from the "Day" argument, and setDaySlots updates it so a
     * refresh redraws the same day. Normal and selected text sizes are equal, so highlighting
     * differs only in color and weight.
     */
    private int TEXT_SIZE_DAY = 14, TEXT_SIZE_DATE = 14, TEXT_SIZE_DAY_AFTER_CLICK = 14,
            TEXT_SIZE_DATE_AFTER_CLICK = 14, TODAY_DATE_POSITION = 7, default_Day_Date_Color = R.color.dark_grey;

    /**
     * One list of rows per day, index 0 to 14. Each list starts with 24 half-hour rows and loses
     * the rows covered by longer bookings in removeHiddenSlots, so a row's list index can differ
     * from its time index.
     */
    private ArrayList<ArrayList<FragmentTDCalenderAdapter.TdSlotData>> tdSlotDataLists = new ArrayList<>();
    private ArrayList<String> dayList = new ArrayList<>(), dateList = new ArrayList<>();
    /**
     * tdDateFormat holds each day as yyyyMMdd digits for comparison with TDSlot dates;
     * fromAndToDateForApi holds the first and last day as MM/dd/yyyy for the request body.
     */
    private String[] tdDateFormat, fromAndToDateForApi = new String[2];
    /**
     * The same 15 days as yyyy-MM-dd, handed to the time picker for the tapped day.
     */
    private String[] dateFormatForActiveCustomerApi;

    /**
     * Keyed by integer API time from 80000 to 200000, giving the start text, time index, hour and
     * minute. It is built for 25 times so a booking that ends at 20:00 can still be resolved.
     */
    private HashMap<Integer, TimeFormatModel> timeSlotMap = new HashMap<>();

    /**
     * Start hour of time index 0 to 24. Row j runs from entry j to entry j + 1, so 25 entries give
     * 24 rows, the last ending at 20:00.
     */
    private int eachSlotStartingHour[] = {DAY_INDEX_8, DAY_INDEX_8, DAY_INDEX_9, DAY_INDEX_9, DAY_INDEX_10,
            DAY_INDEX_10, DAY_INDEX_11, DAY_INDEX_11, DAY_INDEX_12, DAY_INDEX_12, DAY_INDEX_13, DAY_INDEX_13,
            DAY_INDEX_14, DAY_INDEX_14, DAY_INDEX_15, DAY_INDEX_15, DAY_INDEX_16, DAY_INDEX_16, DAY_INDEX_17,
            DAY_INDEX_17, DAY_INDEX_18, DAY_INDEX_18, DAY_INDEX_19, DAY_INDEX_19, DAY_INDEX_20};

    /**
     * Start minute paired with eachSlotStartingHour: 0 at even indexes and 30 at odd ones.
     */
    private int eachSlotStartingMinute[] = {DAY_INDEX_0, MINUTE_30, DAY_INDEX_0, MINUTE_30, DAY_INDEX_0, MINUTE_30,
            DAY_INDEX_0, MINUTE_30, DAY_INDEX_0, MINUTE_30, DAY_INDEX_0, MINUTE_30, DAY_INDEX_0, MINUTE_30,
            DAY_INDEX_0, MINUTE_30, DAY_INDEX_0, MINUTE_30, DAY_INDEX_0, MINUTE_30, DAY_INDEX_0, MINUTE_30,
            DAY_INDEX_0, MINUTE_30, DAY_INDEX_0};

    /**
     * Row labels; initSlotModels takes the first eight characters, such as "08:30 AM", as a time's
     * start text.
     */
    private String availableTime[] = {"08:00 AM TO 08:30 AM", "08:30 AM TO 09:00 AM", "09:00 AM TO 09:30 AM",
            "09:30 AM TO 10:00 AM", "10:00 AM TO 10:30 AM", "10:30 AM TO 11:00 AM", "11:00 AM TO 11:30 AM", "11:30 AM TO 12:00 PM",
            "12:00 PM TO 12:30 PM", "12:30 PM TO 01:00 PM", "01:00 PM TO 01:30 PM", "01:30 PM TO 02:00 PM", "02:00 PM TO 02:30 PM",
            "02:30 PM TO 03:00 PM", "03:00 PM TO 03:30 PM", "03:30 PM TO 04:00 PM", "04:00 PM TO 04:30 PM", "04:30 PM TO 05:00 PM",
            "05:00 PM TO 05:30 PM", "05:30 PM TO 06:00 PM", "06:00 PM TO 06:30 PM", "06:30 PM TO 07:00 PM", "07:00 PM TO 07:30 PM",
            "07:30 PM TO 08:00 PM", "08:00 PM TO 08:30 PM"};

    /**
     * The same times in the API's HHmmss form without a leading zero, e.g. 83000 for 08:30 and
     * 143000 for 14:30; dividing by 10000 gives the hour.
     */
    private String[] availableTimeInApiFormat = {"80000", "83000", "90000", "93000", "100000", "103000",
            "110000", "113000", "120000", "123000", "130000", "133000", "140000", "143000", "150000",
            "153000", "160000", "163000", "170000", "173000", "180000", "183000", "190000", "193000", "200000"};
    /**
     * Taken from the "TDaddnreqmap" argument and passed unchanged to the time picker; stays null
     * when absent.
     */
    private TDAdditionMap mTDMap = null;

    /**
     * Walks the day's rows in order and collects, as "H.M" strings, the end times of the chosen
     * row and of each later free row. It stops at the first later row that has a non-blank
     * calendar id, which marks a booking. Rows that start before the chosen time are skipped.
     * Example: a 10:00 start with free rows at 10:00 and 10:30 and a booking at 11:00 gives
     * ["10.30", "11.0"].
     */
    private ArrayList<String> getAvailableEndTimes(Integer startHour, Integer startMinute, int pos) {
        ArrayList<String> availableEndTime = new ArrayList<>();

        ArrayList<FragmentTDCalenderAdapter.TdSlotData> existingSlots = tdSlotDataLists.get(pos);
        for (int i = 0; i < existingSlots.size(); i++) {
            int eachSlotStartHour = existingSlots.get(i).getSlotStartingTimeHour();
            int eachSlotStartMinute = existingSlots.get(i).getSlotStartingTimeMinute();

            // A row in a later hour: a booking ends the run, and a free row extends it.
            if (startHour < eachSlotStartHour) {
                if (existingSlots.get(i).getTdCalenderId() != null && existingSlots.get(i).getTdCalenderId().trim().length() > 0) {
                    break;
                } else {
                    availableEndTime.add(existingSlots.get(i).getSlotEndingTimeHour() + "." + existingSlots.get(i).getSlotEndingTimeMinute());
                }
            } else if (startHour == eachSlotStartHour) {
                if (existingSlots.get(i).getTdCalenderId() != null && existingSlots.get(i).getTdCalenderId().trim().length() > 0
                        && startMinute < eachSlotStartMinute) {
                    break;
                } else if (startMinute == eachSlotStartMinute || (startMinute < eachSlotStartMinute && existingSlots.get(i).getTdCalenderId() == null)) {
                    availableEndTime.add(existingSlots.get(i).getSlotEndingTimeHour() + "." + existingSlots.get(i).getSlotEndingTimeMinute());
                } else {
                    continue;
                }
            } else {
                // Rows that start in an earlier hour are ignored.
                continue;
            }
        }
        return availableEndTime;
    }

    /**
     * Fills a new row from a booking and writes it into the day's list at the start time's index,
     * then hides the rows the booking spans so removeHiddenSlots can drop them. Start and end must
     * both be keys of timeSlotMap, that is half-hour marks in API form. Example: start 103000
     * (index 5) and end 120000 (index 8) give the text "08:30 AM"-style pair "10:30 AM-12:00 PM",
     * store the row at index 5 and hide indexes 6 and 7.
     */
    private void populateSlot(int startTime, int endTime, TDSlot slot, int pos, FragmentTDCalenderAdapter.TdSlotData tdSlotData, ArrayList<FragmentTDCalenderAdapter.TdSlotData> existingSlotsList) {
        tdSlotData.setCustomerName(slot.getCustomerName());
        tdSlotData.setCarName(slot.getCarName());
        tdSlotData.setAreaName(slot.getAreaName());
        tdSlotData.setMobileNumber(slot.getMobile());
        tdSlotData.setInquiryId(slot.getInquiryId());
        // Marks the row as booked; openSlotDetails branches on this flag.
        tdSlotData.setFlag(true);
        tdSlotData.setAddress(slot.getAddress());
        tdSlotData.setAreaId(slot.getAreaId());
        tdSlotData.setCarId(slot.getCarId());
        tdSlotData.setCityId(slot.getCityId());
        tdSlotData.setConsultantId(slot.getConsultantId());
        tdSlotData.setCustomerId(slot.getCustomerId());
        tdSlotData.setDriverId(slot.getDriverId());
        tdSlotData.setSourceId(slot.getSourceId());
        tdSlotData.setTdCalenderId(slot.getTC_TDCalendarId());
        tdSlotData.setTdStatus(slot.getTDStatus());
        tdSlotData.setSlotVisible(true);
        // Keeps the yyyyMMdd day so openSlotDetails can parse it back to an integer.
        tdSlotData.setTdDate(tdDateFormat[pos]);

        int positionToStoreSlot = -1;
        int endPosition = -1;

        if (timeSlotMap.get(startTime) != null) {
            tdSlotData.setSlotTime(timeSlotMap.get(startTime).time + "-" + timeSlotMap.get(endTime).time);
            positionToStoreSlot = timeSlotMap.get(startTime).position;
            tdSlotData.setSlotStartingTimeHour(timeSlotMap.get(startTime).hour);
            tdSlotData.setSlotStartingTimeMinute(timeSlotMap.get(startTime).minute);
        }

        if (timeSlotMap.get(endTime) != null) {
            tdSlotData.setSlotEndingTimeHour(timeSlotMap.get(endTime).hour);
            tdSlotData.setSlotEndingTimeMinute(timeSlotMap.get(endTime).minute);
            // Replaces the free row at the start index. The list is still in full 24-row order at
            // this point, because hidden rows are removed only later, in onDataLoaded.
            existingSlotsList.set(positionToStoreSlot, tdSlotData);
            endPosition = timeSlotMap.get(endTime).position;
        }

        // the booked slot covers these half-hour rows, so they are hidden
        for (int j = positionToStoreSlot + 1; j < endPosition; j++) {
            existingSlotsList.get(j).setSlotVisible(false);
        }
        tdSlotDataLists.set(pos, existingSlotsList);
    }

    /**
     * Opens the time picker for a free row. The end-time choices are the free run computed by
     * getAvailableEndTimes, converted to "hh:mm aa", and the start is the row's own start. The day
     * at pos is passed in two date formats, and this fragment is registered as the picker's
     * listener.
     */
    private void showTimeSelector(FragmentTDCalenderAdapter.TdSlotData tdSlotData, int pos, String editRequest, String addRequest, TDAdditionMap mTDMap) {
        ArrayList<String> availableEndTimes;
        availableEndTimes = getAvailableEndTimes(tdSlotData.getSlotStartingTimeHour(), tdSlotData.getSlotStartingTimeMinute(), pos);

        FragmentTransaction fragmentTransaction = dashboardActivity.getSupportFragmentManager().beginTransaction();
        TimeSelectorDialogFragment timeSelectorDialogFragment = new TimeSelectorDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("toDate", formatTimesForDisplay(availableEndTimes));
        bundle.putString("isEdit", editRequest);
        bundle.putString("isAddTD", addRequest);
        bundle.putSerializable("mTDMap", mTDMap);
        bundle.putString("dateFormatForActiveCustomerApi", dateFormatForActiveCustomerApi[pos]);
        bundle.putString("tdDateFormat", tdDateFormat[pos]);

        ArrayList<String> fromDate = new ArrayList<>();
        // Builds "H.M" from the row start; for example, 9 and 30 become "9.30" and then "09:30
        // AM".
        fromDate.add(tdSlotData.getSlotStartingTimeHour() + "." + tdSlotData.getSlotStartingTimeMinute());
        bundle.putString("fromDate", formatTimesForDisplay(fromDate).get(0));
        timeSelectorDialogFragment.setArguments(bundle);
        // consultantName is filled by loadConsultantName on the fetch thread and may still be null
        // if no lookup has succeeded.
        bundle.putString("consultantName", consultantName);
        timeSelectorDialogFragment.setListener(FragmentTDCalender.this);
        timeSelectorDialogFragment.show(fragmentTransaction, TimeSelectorDialogFragment.class.getName());
    }

    /**
     * Called from the fetch thread. The merge is posted to the UI thread so the row lists are
     * changed on the thread that reads them, and these posts are queued before the later
     * onDataLoaded post.
     */
    private void addBookedSlot(final TDSlot slot, final int pos) {
        dashboardActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<FragmentTDCalenderAdapter.TdSlotData> existingSlots = slotDataByDay.get(pos);
                populateSlot(slot.getTDStartTime(), slot.getTDEndTime(), slot, pos, new FragmentTDCalenderAdapter.TdSlotData(), existingSlots);
            }
        });
    }

    /**
     * Shows day pos with a new adapter, resets every day cell's style and then highlights the cell
     * for pos. For index 7, which is today, the list also jumps to the current time. The strip is
     * scrolled only when shouldScroll is false, which the first call from onCreateView passes; the
     * call from onDataLoaded passes true, so the strip stays where the user left it. Unlike
     * setDaySlots, this does not change TODAY_DATE_POSITION.
     */
    private void showDaySlots(boolean shouldScroll, final int pos) {

        fragmentTDCalenderRevampAdapter = new FragmentTDCalenderAdapter(getActivity(), tdSlotDataLists.get(pos), pos, FragmentTDCalender.this);
        tdSlotListView.setAdapter(fragmentTDCalenderRevampAdapter);
        fragmentTDCalenderRevampAdapter.notifyDataSetChanged();

        bindDayTextViews();

        if (pos == 7) {
            scrollToCurrentSlot();
        }

        if (!shouldScroll) {
            scrollDaysForward();
        }

        // A pos outside 0 to 14 leaves every cell unhighlighted.
        if (pos == 0) {
            highlightDay(tvDay1, tvDate1);
        } else if (pos == 1) {
            highlightDay(tvDay2, tvDate2);
        } else if (pos == 2) {
            highlightDay(tvDay3, tvDate3);
        } else if (pos == 3) {
            highlightDay(tvDay4, tvDate4);
        } else if (pos == 4) {
            highlightDay(tvDay5, tvDate5);
        } else if (pos == 5) {
            highlightDay(tvDay6, tvDate6);
        } else if (pos == 6) {
            highlightDay(tvDay7, tvDate7);
        } else if (pos == 7) {
            highlightDay(tvDay8, tvDate8);
        } else if (pos == 8) {
            highlightDay(tvDay9, tvDate9);
        } else if (pos == 9) {
            highlightDay(tvDay10, tvDate10);
        } else if (pos == 10) {
            highlightDay(tvDay11, tvDate11);
        } else if (pos == 11) {
            highlightDay(tvDay12, tvDate12);
        } else if (pos == 12) {
            highlightDay(tvDay13, tvDate13);
        } else if (pos == 13) {
            highlightDay(tvDay14, tvDate14);
        } else if (pos == 14) {
            highlightDay(tvDay15, tvDate15);
        }
    }

    /**
     * Puts the default size and dark grey color back on a day cell's two labels before another
     * cell is highlighted.
     */
    private void resetDayStyle(TextView tvDay, TextView tvDate) {
        tvDay.setTextSize(TEXT_SIZE_DAY);
        tvDay.setTextColor(getResources().getColor(default_Day_Date_Color));
        tvDate.setTextSize(TEXT_SIZE_DATE);
        tvDate.setTextColor(getResources().getColor(default_Day_Date_Color));
    }

    /**
     * Single callback, run once a fetch with data has filled the rows.
     */
    interface dataIsDownLoadedCallBack {
        void onDataLoaded();
    }

    /**
     * Sends a tap on a free row to the time picker and a tap on a booked row to FragmentTDDetails,
     * unless the screen was opened for an edit. Times are rebuilt as HHMM and then multiplied by
     * 100 into the API's HHmmss form; any minute other than 0 is treated as 30.
     */
    private void openSlotDetails(FragmentTDCalenderAdapter.TdSlotData tdSlotData, int pos) {
        int sHr = tdSlotData.getSlotStartingTimeHour();
        int sMin = tdSlotData.getSlotStartingTimeMinute();
        int eHr = tdSlotData.getSlotEndingTimeHour();
        int eMin = tdSlotData.getSlotEndingTimeMinute();
        int slotStartTime, slotEndTime = 0;

        // Example: a row from 10:30 to 12:00 gives start 1030 and end 1200, which are sent as
        // 103000 and 120000. An end hour of 0 is treated as no end, so the end becomes 30 minutes
        // after the start, e.g. 900 to 930 or 930 to 1000.
        if (sMin == 0) {
            slotStartTime = sHr * 100;
            if (eHr == 0) {
                slotEndTime = slotStartTime + 30;
            }
        } else {
            slotStartTime = sHr * 100 + 30;
            if (eHr == 0) {
                slotEndTime = (sHr + 1) * 100;
            }
        }

        if (eHr != 0) {
            slotEndTime = eMin == 0 ? eHr * 100 : eHr * 100 + 30;
        }

        // populateSlot sets the flag for bookings, so false means a free row.
        if (!tdSlotData.isFlag()) {
            showTimeSelector(tdSlotData, pos, editRequest, addRequest, mTDMap);
        } else {
            // In edit mode a booked row cannot be opened; the toast is shown and nothing else
            // happens.
            if (editRequest.equals("Y")) {
                Toast.makeText(getActivity(), "Slot is already booked", Toast.LENGTH_LONG).show();
                return;
            }

            // Rebuilds a TDSlot from the row so the details screen gets the booking in API form.
            TDSlot slot = new TDSlot();

            slot.setSourceId(tdSlotData.getSourceId());
            slot.setAddress(tdSlotData.getAddress());
            slot.setAreaId(tdSlotData.getAreaId());
            slot.setAreaName(tdSlotData.getAreaName());
            slot.setCarId(tdSlotData.getCarId());
            slot.setCarName(tdSlotData.getCarName());
            slot.setCityId(tdSlotData.getCityId());
            slot.setConsultantId(tdSlotData.getConsultantId());
            slot.setCustomerId(tdSlotData.getCustomerId());
            slot.setCustomerName(tdSlotData.getCustomerName());
            slot.setDriverId(tdSlotData.getDriverId());
            slot.setInquiryId(tdSlotData.getInquiryId());
            slot.setMobile(tdSlotData.getMobileNumber());
            slot.setTC_TDCalendarId(tdSlotData.getTdCalenderId());
            slot.setTDStatus(tdSlotData.getTdStatus());
            slot.setTDEndTime(slotEndTime * 100);
            slot.setTDStartTime(slotStartTime * 100);
            // tdDate holds the yyyyMMdd digits set in populateSlot, the same form that
            // fetchBookedSlots compares booking dates against.
            slot.setTDDate(Integer.parseInt(tdSlotData.getTdDate()));

            Bundle bundle = new Bundle();
            bundle.putSerializable("tdslotBean", slot);
            bundle.putSerializable("tdThresholdKey", Integer.parseInt(tdSlotData.getTdDate()));
            Fragment fragment = new FragmentTDDetails();
            // Request code 903 makes onActivityResult rebuild and refetch the calendar when the
            // details screen reports back.
            fragment.setTargetFragment(this, 903);
            dashboardActivity.addFragmentWithArgs(FragmentTDDetails.TAG, true, bundle, fragment);
        }
    }

    /**
     * Shows a tapped day and records it in TODAY_DATE_POSITION, so the redraw after a refresh
     * returns to this day instead of the one from the arguments.
     */
    private void setDaySlots(ArrayList<FragmentTDCalenderAdapter.TdSlotData> slotList, int pos) {
        TODAY_DATE_POSITION = pos;
        fragmentTDCalenderRevampAdapter = new FragmentTDCalenderAdapter(getActivity(), slotList, pos, FragmentTDCalender.this);
        tdSlotListView.setAdapter(fragmentTDCalenderRevampAdapter);
        fragmentTDCalenderRevampAdapter.notifyDataSetChanged();
    }

    /**
     * Converts 24-hour "H.M" strings into English "hh:mm aa" text; for example, "13.30" becomes
     * "01:30 PM" and "11.0" becomes "11:00 AM". An entry that fails to parse is logged and
     * dropped, so the result can be shorter than the input.
     */
    private ArrayList<String> formatTimesForDisplay(ArrayList<String> listOfAvailableTime) {
        ArrayList<String> formattedListOfAvailableTime = new ArrayList<>();

        for (int i = 0; i < listOfAvailableTime.size(); i++) {
            try {
                SimpleDateFormat spf = new SimpleDateFormat("HH.mm", Locale.ENGLISH);
                Date newDate = spf.parse(listOfAvailableTime.get(i));
                spf = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
                String time = spf.format(newDate);
                formattedListOfAvailableTime.add(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return formattedListOfAvailableTime;
    }

    /**
     * Creates the callback that finishes a fetch on the UI thread. Hidden rows are removed first
     * so the adapter built by showDaySlots sees only visible rows; then the selected day is
     * redrawn and the wait dialog closed. This must run before fetchBookedSlots, whose thread
     * calls the callback.
     */
    private void initCallback() {
        dataDownloadCallback = new dataIsDownLoadedCallBack() {
            @Override
            public void onDataLoaded() {
                removeHiddenSlots();
                showDaySlots(true, TODAY_DATE_POSITION);
                fragmentTDCalenderRevampAdapter.notifyDataSetChanged();
                if (mWaitDialog.isShowing()) {
                    mWaitDialog.dismiss();
                }
            }
        };
    }

    /**
     * Drops from every day the rows that populateSlot hid under longer bookings. Collecting them
     * first and removing them afterwards avoids changing a list while indexing through it. After
     * this step, list indexes no longer match time indexes, which is why scrollToCurrentSlot
     * searches by start time.
     */
    private void removeHiddenSlots() {
        for (int i = 0; i < tdSlotDataLists.size(); i++) {
            ArrayList<FragmentTDCalenderAdapter.TdSlotData> removedSlots = new ArrayList<>();
            ArrayList<FragmentTDCalenderAdapter.TdSlotData> tdSlotData = tdSlotDataLists.get(i);
            for (int j = 0; j < tdSlotData.size(); j++) {
                if (!tdSlotData.get(j).isSlotVisible) {
                    removedSlots.add(tdSlotData.get(j));
                }
            }
            tdSlotDataLists.get(i).removeAll(removedSlots);
        }
    }

    /**
     * Appends st, nd, rd or th to the day text and keeps the text as given. Examples: "21" gives
     * "21st", "22" gives "22nd", "23" gives "23rd" and "12" gives "12th".
     */
    private String addOrdinalSuffix(String dayOfTheMonth) {
        final int day = Integer.valueOf(dayOfTheMonth);
        StringBuffer dayOfTheMonthWithOridinalSuffix = new StringBuffer();

        dayOfTheMonthWithOridinalSuffix.append(dayOfTheMonth);

        // 11, 12 and 13 take th even though they end in 1, 2 or 3.
        if (day >= 11 && day <= 13) {
            dayOfTheMonthWithOridinalSuffix.append("th");
            return dayOfTheMonthWithOridinalSuffix.toString();
        }

        switch (day % 10) {
            case 1:
                dayOfTheMonthWithOridinalSuffix.append("st");
                break;
            case 2:
                dayOfTheMonthWithOridinalSuffix.append("nd");
                break;
            case 3:
                dayOfTheMonthWithOridinalSuffix.append("rd");
                break;
            default:
                dayOfTheMonthWithOridinalSuffix.append("th");
                break;
        }

        return dayOfTheMonthWithOridinalSuffix.toString();
    }

    /**
     * Requests every booking between the first and last day for the logged-in user, then matches
     * each booking's date to day indexes 0 to 14 and merges it into that day. A booking dated
     * outside the range matches no day and is not added. The consultant name is loaded on the same
     * thread after parsing and before the completion is posted.
     */
    private void fetchBookedSlots() {
        final String fromDate = fromAndToDateForApi[0];
        final String toDate = fromAndToDateForApi[1];

        // The dialog is not cancelable and is dismissed from onDataLoaded, directly when no data
        // was returned, or in onDestroyView. This thread posts onDataLoaded only when data was
        // returned.
        mWaitDialog.show();

        // Parsing happens on this worker thread. Filling the slot lists and onDataLoaded are
        // posted to the UI thread.
        Thread td = new Thread() {
            @Override
            public void run() {

                String data = null;

                // getActivity() is read on the worker thread. A null service leaves data null,
                // which takes the path that only dismisses the dialog.
                IWebService ws = WebService.getWebService(getActivity());

                if (ws != null) {
                    // The request body is a JSON object built by concatenation: FromDate and
                    // ToDate in MM/dd/yyyy form from initDates, the logged-in user id, and an
                    // empty TimeStamp.
                    data = ws.getTestDriveSlots(
                            ApplicationTradingCars.getInstance().getKey(),
                            new String("{\"FromDate\":\"" + fromDate + "\",\"ToDate\":\"" + toDate + "\",\"UserId\":\"" + ApplicationTradingCars.getInstance().getLoginUserId() + "\",\"TimeStamp\":\"\"}")
                    );
                }

                if (data != null) {
                    // The parser's generic list is cast to TDSlot. Each booking's date is compared
                    // with the yyyyMMdd value of each day.
                    ArrayList<TDSlot> tdSlot = (ArrayList<TDSlot>) (ArrayList) Parser.parseTableObjects(data, TDSlot.class);

                    // The date checks are separate ifs, but the 15 dates all differ, so a booking
                    // matches at most one day.
                    for (TDSlot slot : tdSlot) {
                        if (slot.getTDDate() == Integer.parseInt(tdDateFormat[DAY_INDEX_0])) {
                            addBookedSlot(slot, DAY_INDEX_0);
                        }
                        if (slot.getTDDate() == Integer.parseInt(tdDateFormat[DAY_INDEX_1])) {
                            addBookedSlot(slot, DAY_INDEX_1);
                        }

                        if (slot.getTDDate() == Integer.parseInt(tdDateFormat[DAY_INDEX_2])) {
                            addBookedSlot(slot, DAY_INDEX_2);
                        }

                        if (slot.getTDDate() == Integer.parseInt(tdDateFormat[DAY_INDEX_3])) {
                            addBookedSlot(slot, DAY_INDEX_3);
                        }

                        if (slot.getTDDate() == Integer.parseInt(tdDateFormat[DAY_INDEX_4])) {
                            addBookedSlot(slot, DAY_INDEX_4);
                        }

                        if (slot.getTDDate() == Integer.parseInt(tdDateFormat[DAY_INDEX_5])) {
                            addBookedSlot(slot, DAY_INDEX_5);
                        }

                        if (slot.getTDDate() == Integer.parseInt(tdDateFormat[DAY_INDEX_6])) {
                            addBookedSlot(slot, DAY_INDEX_6);
                        }

                        if (slot.getTDDate() == Integer.parseInt(tdDateFormat[DAY_INDEX_7])) {
                            addBookedSlot(slot, DAY_INDEX_7);
                        }

                        if (slot.getTDDate() == Integer.parseInt(tdDateFormat[DAY_INDEX_8])) {
                            addBookedSlot(slot, DAY_INDEX_8);
                        }
                        if (slot.getTDDate() == Integer.parseInt(tdDateFormat[DAY_INDEX_9])) {
                            addBookedSlot(slot, DAY_INDEX_9);
                        }

                        if (slot.getTDDate() == Integer.parseInt(tdDateFormat[DAY_INDEX_10])) {
                            addBookedSlot(slot, DAY_INDEX_10);
                        }

                        if (slot.getTDDate() == Integer.parseInt(tdDateFormat[DAY_INDEX_11])) {
                            addBookedSlot(slot, DAY_INDEX_11);
                        }

                        if (slot.getTDDate() == Integer.parseInt(tdDateFormat[DAY_INDEX_12])) {
                            addBookedSlot(slot, DAY_INDEX_12);
                        }

                        if (slot.getTDDate() == Integer.parseInt(tdDateFormat[DAY_INDEX_13])) {
                            addBookedSlot(slot, DAY_INDEX_13);
                        }

                        if (slot.getTDDate() == Integer.parseInt(tdDateFormat[DAY_INDEX_14])) {
                            addBookedSlot(slot, DAY_INDEX_14);
                        }
                    }

                    //load consultant name
                    loadConsultantName();

                    // Posted after every addBookedSlot runnable, so the rows are complete when
                    // onDataLoaded runs. An exception here, such as getActivity() returning null
                    // after the fragment detaches, is logged instead of ending the thread with an
                    // error.
                    try {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dataDownloadCallback.onDataLoaded();
                            }
                        });
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                } else {
                    // With no data, the rows keep their free state.
                    dashboardActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mWaitDialog.isShowing()) {
                                mWaitDialog.dismiss();
                            }
                        }
                    });
                }
            }
        };
        td.start();
    }

    /**
     * Scrolls the day strip right by 1.4 screen widths, e.g. 1512 px on a screen 1080 px wide. The
     * scroll is posted to the main looper with no delay, so it runs after onCreateView has
     * returned rather than inline.
     */
    private void scrollDaysForward() {
        final int delay = 0;

        new Handler().postDelayed(new Runnable() {
            public void run() {
                Display display = dashboardActivity.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                double scrollPos = width * 1.4;
                horizontalScrollView.smoothScrollBy((int) scrollPos, 0);
            }
        }, delay);
    }

    /**
     * Fills the day names, day numbers and three date formats for 15 consecutive days. Stepping
     * back 8 days and then moving forward one day before each entry puts the day seven days ago at
     * index 0, today at index 7 and the day seven days ahead at index 14. That is why 7 is the
     * default selected index.
     */
    private void initDates() {
        Calendar c = Calendar.getInstance();

        // These formats use the default locale, so day names follow the device language.
        SimpleDateFormat sdfDay = new SimpleDateFormat("EEE");
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd");
        SimpleDateFormat sdfFDate = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat sdfTdFormat = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat sdfdateFormatForActiveCustomerApi = new SimpleDateFormat("yyyy-MM-dd");

        tdDateFormat = new String[15];
        dateFormatForActiveCustomerApi = new String[15];

        c.add(Calendar.DATE, -8);

        for (int i = 1; i < 16; i++) {
            c.add(Calendar.DATE, 1);
            Date resultdate = new Date(c.getTimeInMillis());
            dateList.add(sdfDate.format(resultdate));
            dayList.add(sdfDay.format(resultdate));
            dateFormatForActiveCustomerApi[i - 1] = sdfdateFormatForActiveCustomerApi.format(resultdate);
            // Removing the slashes gives yyyyMMdd digits that parse to an int for comparison with
            // booking dates.
            tdDateFormat[i - 1] = sdfTdFormat.format(resultdate).replace("/", "");

            if (i == 1) {
                fromAndToDateForApi[0] = sdfFDate.format(resultdate);
            } else if (i == 15) {
                fromAndToDateForApi[1] = sdfFDate.format(resultdate);
            }
        }

        Log.v("dayList", dayList.toString());
        Log.v("dateList", dateList.toString());
        Log.v("from and to date", fromAndToDateForApi.toString());
    }

    /**
     * Binds the day strip and its 15 cells and registers this fragment as their click listener.
     * The month and year header comes from the current date, not from the selected day.
     */
    private void bindDayViews() {
        horizontalScrollView = rootView.findViewById(R.id.horizontal_scroll_view);

        tvMonthYear = rootView.findViewById(R.id.tv_month_year);

        String monthYear = new SimpleDateFormat("MMM").format(Calendar.getInstance().getTime()) + ", " +
                new SimpleDateFormat("yyyy").format(Calendar.getInstance().getTime());

        tvMonthYear.setText(monthYear);

        llDay1 = rootView.findViewById(R.id.ll_day_1);
        llDay1.setOnClickListener(this);

        llDay2 = rootView.findViewById(R.id.ll_day_2);
        llDay2.setOnClickListener(this);

        llDay3 = rootView.findViewById(R.id.ll_day_3);
        llDay3.setOnClickListener(this);

        llDay4 = rootView.findViewById(R.id.ll_day_4);
        llDay4.setOnClickListener(this);

        llDay5 = rootView.findViewById(R.id.ll_day_5);
        llDay5.setOnClickListener(this);

        llDay6 = rootView.findViewById(R.id.ll_day_6);
        llDay6.setOnClickListener(this);

        llDay7 = rootView.findViewById(R.id.ll_day_7);
        llDay7.setOnClickListener(this);

        llDay8 = rootView.findViewById(R.id.ll_day_8);
        llDay8.setOnClickListener(this);

        llDay9 = rootView.findViewById(R.id.ll_day_9);
        llDay9.setOnClickListener(this);

        llDay10 = rootView.findViewById(R.id.ll_day_10);
        llDay10.setOnClickListener(this);

        llDay11 = rootView.findViewById(R.id.ll_day_11);
        llDay11.setOnClickListener(this);

        llDay12 = rootView.findViewById(R.id.ll_day_12);
        llDay12.setOnClickListener(this);

        llDay13 = rootView.findViewById(R.id.ll_day_13);
        llDay13.setOnClickListener(this);

        llDay14 = rootView.findViewById(R.id.ll_day_14);
        llDay14.setOnClickListener(this);

        llDay15 = rootView.findViewById(R.id.ll_day_15);
        llDay15.setOnClickListener(this);
    }

    /**
     * Builds the time lookups and one fresh list of 24 free rows for each of the 15 days, adding
     * each list to both tdSlotDataLists and slotDataByDay. onActivityResult clears tdSlotDataLists
     * before calling this again, because this method appends to it.
     */
    private void initSlotModels() {
        for (int i = 0; i < 25; i++) {
            String time = availableTime[i].substring(0, 8);
            // Example: 143000 / 10000 = 14. Odd indexes are the half-hours, so index 13 gets
            // minute 30.
            Integer startingHour = Integer.parseInt(availableTimeInApiFormat[i]) / 10000;
            Integer startingMinute;

            if (i % 2 == 0)
                startingMinute = DAY_INDEX_0;
            else
                startingMinute = MINUTE_30;

            TimeFormatModel timeFormatModel = new TimeFormatModel(time, i, startingHour, startingMinute);
            timeSlotMap.put(Integer.parseInt(availableTimeInApiFormat[i]), timeFormatModel);
        }

        // Only the 24 row starts are indexed; 200000 never starts a row.
        for (int i = 0; i < 24; i++) {
            slotIndexByApiTime.put(availableTimeInApiFormat[i], i);
        }

        for (int i = 0; i < 24; i++) {
            slotStatuses.add("AVAILABLE");
        }

        for (int i = 0; i < 15; i++) {

            ArrayList<FragmentTDCalenderAdapter.TdSlotData> slotDataList = new ArrayList<>();

            // Row j ends where row j + 1 starts, e.g. row 0 runs from 8:00 to 8:30 and row 23 from
            // 19:30 to 20:00.
            for (int j = 0; j < 24; j++) {
                FragmentTDCalenderAdapter.TdSlotData slot = new FragmentTDCalenderAdapter.TdSlotData();
                slot.setCustomerName(slotStatuses.get(j));
                slot.setSlotTime(availableTime[j]);
                slot.setSlotStartingTimeHour(eachSlotStartingHour[j]);
                slot.setSlotStartingTimeMinute(eachSlotStartingMinute[j]);
                slot.setSlotEndingTimeHour(eachSlotStartingHour[j + 1]);
                slot.setSlotEndingTimeMinute(eachSlotStartingMinute[j + 1]);
                slot.setSlotVisible(true);
                slotDataList.add(slot);
            }

            tdSlotDataLists.add(slotDataList);
            slotDataByDay.put(i, slotDataList);
        }
    }

    /**
     * Must be created before fetchBookedSlots shows the dialog and before its thread or
     * onDataLoaded checks it.
     */
    private void initWaitDialog() {
        mWaitDialog = new ProgressDialog(dashboardActivity);
        mWaitDialog.setTitle("");
        mWaitDialog.setMessage(getString(R.string.msg_dialog_please_wait));
        mWaitDialog.setCancelable(false);
    }

    /**
     * Scrolls the list for day index 7 to the row that holds the current time, between 08:00 and
     * 19:59. The time is turned into the API key of its half-hour, looked up as a time index,
     * converted to minutes since midnight, and matched to the last row that starts at or before
     * it. Example: 14:45 gives key "143000", index 13 and 870 minutes, so the list scrolls to the
     * row starting at 14:30, or to a booking row that starts earlier and covers it. A minute of
     * exactly 30 maps to the :00 half.
     */
    private void scrollToCurrentSlot() {
        Date date = new Date();
        int hour = date.getHours();
        int minute = date.getMinutes();

        int sT = 0, eT = 0;

        if (hour >= 8 && hour <= 19) {
            if (minute > 30) {
                sT = hour * 10000 + 3000;
                eT = (hour + 1) * 10000;
            } else {
                sT = hour * 10000;
                eT = hour * 10000 + 3000;
            }
        }

        // Outside 08:00 to 19:59 both values stay 0 and nothing is scrolled.
        if (sT != 0 && eT != 0) {
            try {
                int pos = slotIndexByApiTime.get(String.valueOf(sT));
                int current = eachSlotStartingHour[pos] * 60 + eachSlotStartingMinute[pos];
                // Searching by start time instead of using the index directly copes with rows
                // removed by removeHiddenSlots. Any exception in this lookup is logged.
                ArrayList<FragmentTDCalenderAdapter.TdSlotData> rows = tdSlotDataLists.get(7);
                int row = 0;
                for (int i = 0; i < rows.size(); i++) {
                    if (rows.get(i).getSlotStartingTimeHour() * 60 + rows.get(i).getSlotStartingTimeMinute() <= current) {
                        row = i;
                    }
                }
                tdSlotListView.scrollToPosition(row);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    /**
     * Writes each cell's day name and its day number with an ordinal suffix; bindDayTextViews must
     * run first so these fields are set.
     */
    private void setDayAndDateTexts() {
        tvDay1.setText(dayList.get(0));
        tvDate1.setText(addOrdinalSuffix(dateList.get(0)));

        tvDay2.setText(dayList.get(1));
        tvDate2.setText(addOrdinalSuffix(dateList.get(1)));

        tvDay3.setText(dayList.get(2));
        tvDate3.setText(addOrdinalSuffix(dateList.get(2)));

        tvDay4.setText(dayList.get(3));
        tvDate4.setText(addOrdinalSuffix(dateList.get(3)));

        tvDay5.setText(dayList.get(4));
        tvDate5.setText(addOrdinalSuffix(dateList.get(4)));

        tvDay6.setText(dayList.get(5));
        tvDate6.setText(addOrdinalSuffix(dateList.get(5)));

        tvDay7.setText(dayList.get(6));
        tvDate7.setText(addOrdinalSuffix(dateList.get(6)));

        tvDay8.setText(dayList.get(7));
        tvDate8.setText(addOrdinalSuffix(dateList.get(7)));

        tvDay9.setText(dayList.get(8));
        tvDate9.setText(addOrdinalSuffix(dateList.get(8)));

        tvDay10.setText(dayList.get(9));
        tvDate10.setText(addOrdinalSuffix(dateList.get(9)));

        tvDay11.setText(dayList.get(10));
        tvDate11.setText(addOrdinalSuffix(dateList.get(10)));

        tvDay12.setText(dayList.get(11));
        tvDate12.setText(addOrdinalSuffix(dateList.get(11)));

        tvDay13.setText(dayList.get(12));
        tvDate13.setText(addOrdinalSuffix(dateList.get(12)));

        tvDay14.setText(dayList.get(13));
        tvDate14.setText(addOrdinalSuffix(dateList.get(13)));

        tvDay15.setText(dayList.get(14));
        tvDate15.setText(addOrdinalSuffix(dateList.get(14)));
    }

    /**
     * Looks up the 15 pairs of day labels and sets each pair to the default style, so calling this
     * before highlightDay leaves one cell colored.
     */
    private void bindDayTextViews() {
        tvDay1 = rootView.findViewById(R.id.tv_day_1);
        tvDate1 = rootView.findViewById(R.id.tv_dd_1);
        resetDayStyle(tvDay1, tvDate1);

        tvDay2 = rootView.findViewById(R.id.tv_day_2);
        tvDate2 = rootView.findViewById(R.id.tv_dd_2);
        resetDayStyle(tvDay2, tvDate2);

        tvDay3 = rootView.findViewById(R.id.tv_day_3);
        tvDate3 = rootView.findViewById(R.id.tv_dd_3);
        resetDayStyle(tvDay3, tvDate3);

        tvDay4 = rootView.findViewById(R.id.tv_day_4);
        tvDate4 = rootView.findViewById(R.id.tv_dd_4);
        resetDayStyle(tvDay4, tvDate4);

        tvDay5 = rootView.findViewById(R.id.tv_day_5);
        tvDate5 = rootView.findViewById(R.id.tv_dd_5);
        resetDayStyle(tvDay5, tvDate5);

        tvDay6 = rootView.findViewById(R.id.tv_day_6);
        tvDate6 = rootView.findViewById(R.id.tv_dd_6);
        resetDayStyle(tvDay6, tvDate6);

        tvDay7 = rootView.findViewById(R.id.tv_day_7);
        tvDate7 = rootView.findViewById(R.id.tv_dd_7);
        resetDayStyle(tvDay7, tvDate7);

        tvDay8 = rootView.findViewById(R.id.tv_day_8);
        tvDate8 = rootView.findViewById(R.id.tv_dd_8);
        resetDayStyle(tvDay8, tvDate8);

        tvDay9 = rootView.findViewById(R.id.tv_day_9);
        tvDate9 = rootView.findViewById(R.id.tv_dd_9);
        resetDayStyle(tvDay9, tvDate9);

        tvDay10 = rootView.findViewById(R.id.tv_day_10);
        tvDate10 = rootView.findViewById(R.id.tv_dd_10);
        resetDayStyle(tvDay10, tvDate10);

        tvDay11 = rootView.findViewById(R.id.tv_day_11);
        tvDate11 = rootView.findViewById(R.id.tv_dd_11);
        resetDayStyle(tvDay11, tvDate11);

        tvDay12 = rootView.findViewById(R.id.tv_day_12);
        tvDate12 = rootView.findViewById(R.id.tv_dd_12);
        resetDayStyle(tvDay12, tvDate12);

        tvDay13 = rootView.findViewById(R.id.tv_day_13);
        tvDate13 = rootView.findViewById(R.id.tv_dd_13);
        resetDayStyle(tvDay13, tvDate13);

        tvDay14 = rootView.findViewById(R.id.tv_day_14);
        tvDate14 = rootView.findViewById(R.id.tv_dd_14);
        resetDayStyle(tvDay14, tvDate14);

        tvDay15 = rootView.findViewById(R.id.tv_day_15);
        tvDate15 = rootView.findViewById(R.id.tv_dd_15);
        resetDayStyle(tvDay15, tvDate15);
    }

    /**
     * Marks the selected cell with the reward color and bold type.
     */
    public void highlightDay(TextView tvDayNum, TextView tvDate) {
        tvDayNum.setTextSize(TEXT_SIZE_DAY_AFTER_CLICK);
        tvDayNum.setTextColor(getResources().getColor(R.color.rewardTextColor));
        tvDayNum.setTypeface(null, Typeface.BOLD);
        tvDate.setTextColor(getResources().getColor(R.color.rewardTextColor));
        tvDate.setTextSize(TEXT_SIZE_DATE_AFTER_CLICK);
        tvDate.setTypeface(null, Typeface.BOLD);
    }

    /**
     * Adapter callback for a row tap: logs an analytics event, then passes the row and its day
     * index to openSlotDetails.
     */
    @Override
    public void onItemClick(FragmentTDCalenderAdapter.TdSlotData tdSlotData, int pos) {
        AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), "Test drive", "Click", "calendar slot", getString(R.string.fragmenttestdrive));
        Log.v("dayList", tdSlotData.toString());
        openSlotDetails(tdSlotData, pos);
    }

    /**
     * Runs on the fetch thread and may call the network. It uses the cached consultant map when
     * that map has entries; otherwise it fetches, parses and caches the map. It then takes the
     * name stored under the logged-in user id. If no map is found, consultantName keeps its
     * earlier value.
     */
    void loadConsultantName() {
        TDCacheManager cbManager = LocalDBCache.getTDCacheManager();
        LinkedHashMap<String, String> consultants = cbManager.getConsultantMap(dashboardActivity, null);

        if (consultants == null || consultants.size() == 0) {

            IWebService ws = WebService.getWebService(dashboardActivity);
            String data = null;

            if (ws != null) {
                data = ws.getConsultants(ApplicationTradingCars.getInstance().getKey());
            }

            if (data != null) {
                consultants = Parser.parseIdNameMap(data);

                if (cbManager != null && consultants != null) {
                    cbManager.saveConsultants(dashboardActivity, consultants);
                }
            }
        }

        if (consultants != null) {
            consultantName = consultants.get(ApplicationTradingCars.getInstance().getLoginUserId());
        }
    }

    /**
     * Request codes 903 and 904 discard all rows and refetch, so changed bookings are redrawn from
     * the server for the day in TODAY_DATE_POSITION. Code 900 reports RESULT_OK to this fragment's
     * own target and closes this screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 904 || requestCode == 903) {
            tdSlotDataLists.clear();
            initSlotModels();
            fetchBookedSlots();
        } else if (requestCode == 900) {
            Intent returnIntent = new Intent();
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, returnIntent);
            getFragmentManager().popBackStack();
        }
    }

    /**
     * The host must be ActivityDashboardDrawer; the cast fails for any other activity.
     * dashboardActivity is used by the dialog, the fetch thread, the time picker and the menu.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        dashboardActivity = (ActivityDashboardDrawer) activity;
    }

    /**
     * Each cell tap records the day, shows its rows, resets every cell and highlights the tapped
     * one; only today's cell (index 7) also jumps to the current time. When the inherited
     * connection check returns false, the tap does nothing.
     */
    @Override
    public void onClick(View v) {
        if (!checkInternetConnection()) {
            return;
        }

        switch (v.getId()) {
            case R.id.ll_day_1:
                setDaySlots(tdSlotDataLists.get(0), 0);
                bindDayTextViews();
                highlightDay(tvDay1, tvDate1);
                Log.v("day1", "day_1_clicked");
                break;
            case R.id.ll_day_2:
                setDaySlots(tdSlotDataLists.get(1), 1);
                bindDayTextViews();
                highlightDay(tvDay2, tvDate2);
                Log.v("day2", "day_2_clicked");
                break;
            case R.id.ll_day_3:
                setDaySlots(tdSlotDataLists.get(2), 2);
                bindDayTextViews();
                highlightDay(tvDay3, tvDate3);
                Log.v("day1", "day_3_clicked");
                break;
            case R.id.ll_day_4:
                setDaySlots(tdSlotDataLists.get(3), 3);
                bindDayTextViews();
                highlightDay(tvDay4, tvDate4);
                Log.v("day2", "day_4_clicked");
                break;
            case R.id.ll_day_5:
                setDaySlots(tdSlotDataLists.get(4), 4);
                bindDayTextViews();
                highlightDay(tvDay5, tvDate5);
                Log.v("day1", "day_5_clicked");
                break;
            case R.id.ll_day_6:
                setDaySlots(tdSlotDataLists.get(5), 5);
                bindDayTextViews();
                highlightDay(tvDay6, tvDate6);
                Log.v("day2", "day_6_clicked");
                break;
            case R.id.ll_day_7:
                setDaySlots(tdSlotDataLists.get(6), 6);
                bindDayTextViews();
                highlightDay(tvDay7, tvDate7);
                Log.v("day1", "day_7_clicked");
                break;
            case R.id.ll_day_8:
                setDaySlots(tdSlotDataLists.get(7), 7);
                bindDayTextViews();
                highlightDay(tvDay8, tvDate8);
                scrollToCurrentSlot();
                Log.v("day2", "day_8_clicked");
                break;
            case R.id.ll_day_9:
                setDaySlots(tdSlotDataLists.get(8), 8);
                bindDayTextViews();
                highlightDay(tvDay9, tvDate9);
                Log.v("day1", "day_9_clicked");
                break;
            case R.id.ll_day_10:
                setDaySlots(tdSlotDataLists.get(9), 9);
                bindDayTextViews();
                highlightDay(tvDay10, tvDate10);
                Log.v("day2", "day_10_clicked");
                break;
            case R.id.ll_day_11:
                setDaySlots(tdSlotDataLists.get(10), 10);
                bindDayTextViews();
                highlightDay(tvDay11, tvDate11);
                Log.v("day1", "day_11_clicked");
                break;
            case R.id.ll_day_12:
                setDaySlots(tdSlotDataLists.get(11), 11);
                bindDayTextViews();
                highlightDay(tvDay12, tvDate12);
                Log.v("day2", "day_12_clicked");
                break;
            case R.id.ll_day_13:
                setDaySlots(tdSlotDataLists.get(12), 12);
                bindDayTextViews();
                highlightDay(tvDay13, tvDate13);
                Log.v("day1", "day_13_clicked");
                break;
            case R.id.ll_day_14:
                setDaySlots(tdSlotDataLists.get(13), 13);
                bindDayTextViews();
                highlightDay(tvDay14, tvDate14);
                Log.v("day2", "day_14_clicked");
                break;
            case R.id.ll_day_15:
                setDaySlots(tdSlotDataLists.get(14), 14);
                bindDayTextViews();
                highlightDay(tvDay15, tvDate15);
                Log.v("day1", "day_15_clicked");
                break;
        }
    }

    /**
     * Sets the toolbar title and the host's currentScreen value, applies the drawer setting from
     * the arguments, and hides the filter and notification items when they are present and
     * visible.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        dashboardActivity.getSupportActionBar().setTitle("Test Drive Calendar");
        dashboardActivity.currentScreen = 6;
        if (isDrawerEnabled)
            dashboardActivity.setDrawerEnabled(true);
        else
            dashboardActivity.setDrawerEnabled(false);

        MenuItem menuItem = menu.findItem(R.id.id_toolbar_item_filter);

        if (menuItem != null && menuItem.isVisible())
            menuItem.setVisible(false);

        menuItem = menu.findItem(R.id.action_notification);

        if (menuItem != null && menuItem.isVisible())
            menuItem.setVisible(false);
    }

    /**
     * Reads the launch options, then sets up in a fixed order: the callback and wait dialog before
     * the fetch that uses them, the dates before the rows and the fetch that need them, and the
     * text views before their texts.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_td_calender_revamp, container, false);

        // Without arguments the defaults stay: drawer on, both flags "N", no addition map and day
        // index 7.
        if (getArguments() != null) {
            isDrawerEnabled = getArguments().getBoolean("isDrawerEnabled", true);

            try {
                editRequest = getArguments().getString("TDeditnreq");
                if (editRequest == null) {
                    editRequest = "N";
                }
            } catch (Exception e) {
                editRequest = "N";
            }

            try {
                addRequest = getArguments().getString("TDaddnreq");
                if (addRequest == null) {
                    addRequest = "N";
                }
            } catch (Exception e) {
                addRequest = "N";
            }

            mTDMap = (TDAdditionMap) getArguments().getSerializable("TDaddnreqmap");

            // A missing "Day" argument unboxes null and throws, which falls back to index 7; a
            // value of another type also falls back.
            try {
                TODAY_DATE_POSITION = (Integer) getArguments().getSerializable("Day");
            } catch (Exception e) {
                TODAY_DATE_POSITION = 7;
            }
        }
        initCallback();
        initWaitDialog();
        initDates();
        initSlotModels();

        // The fetch thread's UI posts cannot run until this method returns on the main thread, so
        // tdSlotListView is set before onDataLoaded uses it.
        fetchBookedSlots();
        bindDayTextViews();
        setDayAndDateTexts();
        bindDayViews();

        tdSlotListView = rootView.findViewById(R.id.td_slot_List);
        tdSlotListView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        tdSlotListView.setLayoutManager(layoutManager);
        // The first draw shows 24 free rows for the selected day and scrolls the strip;
        // onDataLoaded redraws the day once bookings arrive.
        showDaySlots(false, TODAY_DATE_POSITION);

        setHasOptionsMenu(true);
        return rootView;
    }

    /**
     * Closes the wait dialog if a fetch is still running when the view goes away, so the dialog
     * window does not outlive the view.
     */
    @Override
    public void onDestroyView() {
        if (mWaitDialog != null && mWaitDialog.isShowing())
            mWaitDialog.dismiss();
        super.onDestroyView();
    }

    /**
     * Reports the screen opening to the tag manager and to the analytics client each time the
     * fragment starts.
     */
    @Override
    public void onStart() {
        super.onStart();
        GtmUtils.pushGtmOpenScreen(getActivity(), ApplicationTradingCars.getInstance().getUserName(), getString(R.string.fragmenttestdrive));
        AnalyticsFactory.getAnalyticsClient().trackScreenView(getActivity(), getString(R.string.fragmenttestdrive));
    }
}
