/*
 * Shows a dialog with a fixed start time and a spinner of end times for a test-drive slot, then
 * hands the chosen slot on. onCreateDialog reads the arguments and wires the submit button, which
 * checks the network, converts both 12-hour times to "HH.mm" and calls submitTimeSelection. That
 * method builds slot and date-time strings, then opens FragmentTDActiveCustomers, opens
 * FragmentTDBook with an updated TDAdditionMap, or in edit mode sends the map back to the calendar
 * fragment's target and pops the back stack. setListener and onAttach must both have run before
 * submit.
 */
package com.evraro.autobiz.tdcalendar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.testdrive.FragmentTDActiveCustomers;
import com.evraro.autobiz.activities.testdrive.FragmentTDBook;
import com.evraro.autobiz.activities.testdrive.FragmentTDCalender;
import com.evraro.autobiz.activities.testdrive.beans.TDAdditionMap;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.datafactory.AnalyticsFactory;
import com.google.android.material.snackbar.Snackbar;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimeSelectorDialogFragment extends DialogFragment {

    private List<String> toData = new ArrayList<>();
    private String selectedEndDate;
    private String startTimeStr, isEdit, isAddTD;
    private ActivityDashboardDrawer mParentActivity;
    private int day;
    private String dateFormatForActiveCustomerApi, tdDateFormat;
    private String consultantName;
    private TDAdditionMap mTDMap;

    /**
     * Set through setListener. It becomes the target of each fragment opened here, and in edit
     * mode its own target receives the result.
     */
    private FragmentTDCalender listener;

    /**
     * Expects startTimeStr and selectedEndDate already in "HH.mm" form. For a start of "16.40":
     * StartHrs is "16", StartMins "40", tdSlotStartTime "1640" and tdStartTime "16:40:00.000".
     * fromDate is then dateFormatForActiveCustomerApi, a space and that time.
     */
    private void submitTimeSelection() {
        String StartHrs;
        String StartMins;
        String tdStartTime;
        String EndHrs;
        String EndMins;
        String tdSlotStartTime;
        String tdSlotEndTime;
        String tdDate;
        String fromDate;
        String toDate;
        String ConsultantId;

        String[] arrFrom = startTimeStr.split("\\.");
        StartHrs = arrFrom[0];
        // Pads only the single-digit hours 8 and 9. Output of convertTo24HourTime already has
        // two-digit hours, so these checks matter only for unpadded input.
        if (StartHrs.equals("8")) {
            StartHrs = "08";
        }
        if (StartHrs.equals("9")) {
            StartHrs = "09";
        }
        StartMins = arrFrom[1];

        String[] arrTo = selectedEndDate.split("\\.");
        EndHrs = arrTo[0];
        EndMins = arrTo[1];
        if (EndHrs.equals("8")) {
            EndHrs = "08";
        }
        if (EndHrs.equals("9")) {
            EndHrs = "09";
        }
        // Slot times drop the dot to give four digits. An unpadded "9.3" becomes "93", then "093"
        // from the leading-digit check, then "0930" from the length check.
        tdSlotStartTime = startTimeStr.replace(".", "");
        if (tdSlotStartTime.startsWith("8") || tdSlotStartTime.startsWith("9")) {
            tdSlotStartTime = "0" + tdSlotStartTime;
        }


        if (tdSlotStartTime.length() == 3) {
            tdSlotStartTime = tdSlotStartTime + "0";
        }

        tdSlotEndTime = selectedEndDate.replace(".", "");

        if (tdSlotEndTime.startsWith("8") || tdSlotEndTime.startsWith("9")) {
            tdSlotEndTime = "0" + tdSlotEndTime;
        }

        if (tdSlotEndTime.length() == 3) {
            tdSlotEndTime = tdSlotEndTime + "0";
        }

        tdDate = tdDateFormat;
        // A lone "0" minute becomes "00", so the time reads like 10:00:00.000.
        StartMins = StartMins.equals("0") ? "00" : StartMins;
        EndMins = EndMins.equals("0") ? "00" : EndMins;
        //TIME FORMAT 16.40
        tdStartTime = StartHrs + ":" + StartMins + ":" + "00.000";
        String tdEndTime = EndHrs + ":" + EndMins + ":" + "00.000";

        fromDate = dateFormatForActiveCustomerApi + " " + tdStartTime;
        toDate = dateFormatForActiveCustomerApi + " " + tdEndTime;

        // isEdit "N" means a new booking; any other value takes the edit branch.
        if (isEdit.equals("N")) {
            Bundle bundle = new Bundle();
            bundle.putString("tdSlotStartTime", tdSlotStartTime);
            bundle.putString("tdSlotEndTime", tdSlotEndTime);
            bundle.putString("tdDate", tdDate);
            bundle.putString("fromDate", fromDate);
            bundle.putString("toDate", toDate);

            // The outgoing bundle reuses the fromDate and toDate keys, now holding full date-time
            // strings rather than the 12-hour text this dialog received under them.
            bundle.putString("consultantName", consultantName);

            if (isAddTD.equals("N")) {


                //**************Dispatch the fragment to the FragmentTDActiveCustomers fragment
                Fragment mFragment = new FragmentTDActiveCustomers();
                // The new fragment targets listener with request code 904; FragmentTDBook below
                // uses 900.
                mFragment.setTargetFragment(listener, 904);
                mParentActivity.addFragmentWithArgs(FragmentTDActiveCustomers.FRAGMENT_NAME, true, bundle, mFragment);

                AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(),
                        "TD Calender Revamp", "Open Screen", "Opened Active Customer Screen From TD",
                        "FragmentTDDetails");


            } else {//***************Dispatch the fragment to FragmentTDBook fragment

                // With no TDAdditionMap nothing is opened, though the submit handler still
                // dismisses the dialog.
                if (mTDMap != null) {
                    Fragment mFragment = new FragmentTDBook();

                    Bundle bundleAddnReq = new Bundle();

                    // The logged-in user becomes the consultant id, while consultantName comes
                    // from the arguments.
                    ConsultantId = ApplicationTradingCars.getInstance().getLoginUserId();

                    String StartTime = tdSlotStartTime;
                    String EndTime = tdSlotEndTime;
                    String TDDate = tdDate;
                    String IsCompleted = "0";

                    mTDMap.set("StartTime", StartTime);
                    mTDMap.set("EndTime", EndTime);
                    mTDMap.set("TDDate", TDDate);
                    mTDMap.set("IsCompleted", IsCompleted);
                    mTDMap.set("ConsultantName", consultantName);
                    mTDMap.set("ConsultantId", ConsultantId);

                    // TDaddnreq is stored as a Serializable String "Y".
                    bundleAddnReq.putSerializable("TDaddnreqmap", mTDMap);
                    bundleAddnReq.putSerializable("TDaddnreq", "Y");

                    mFragment.setTargetFragment(listener, 900);
                    mParentActivity.addFragmentWithArgs(FragmentTDBook.TAG_NAME, true, bundleAddnReq, mFragment);

                }
            }

        } else {

            // Edit mode updates only the times and date in mTDMap, so it needs a map from the
            // arguments.
            String StartTime = tdSlotStartTime;
            String EndTime = tdSlotEndTime;
            String TDDate = tdDate;

            mTDMap.set("StartTime", StartTime);
            mTDMap.set("EndTime", EndTime);
            mTDMap.set("TDDate", TDDate);

            Intent returnIntent = new Intent();


            returnIntent.putExtra("TDaddnreqmap", mTDMap);
            returnIntent.putExtra("TDaddnreq", "Y");


            // The result goes to listener's own target fragment with listener's request code, not
            // to the calendar fragment itself. popBackStack then removes the top back-stack entry.
            listener.getTargetFragment().onActivityResult(listener.getTargetRequestCode(), Activity.RESULT_OK, returnIntent);
            getFragmentManager().popBackStack();
        }
    }


    /**
     * Must run before the views are filled. fromDate is the 12-hour start text, toDate is the list
     * shown in the spinner, and mTDMap is null when the key is absent.
     */
    private void readArguments() {

        Bundle bundle = getArguments();
        startTimeStr = bundle.getString("fromDate");
        toData = bundle.getStringArrayList("toDate");
        isEdit = bundle.getString("isEdit");
        isAddTD = bundle.getString("isAddTD");
        day = bundle.getInt("day");
        consultantName = bundle.getString("consultantName");
        mTDMap = (TDAdditionMap) bundle.getSerializable("mTDMap");
        dateFormatForActiveCustomerApi = bundle.getString("dateFormatForActiveCustomerApi");
        tdDateFormat = bundle.getString("tdDateFormat");
    }

    /**
     * Converts 12-hour text to "HH.mm", for example "04:40 PM" becomes "16.40". On a parse failure
     * it returns an empty string. The AM/PM text is read with English markers.
     */
    private String convertTo24HourTime(String time12) {
        DateFormat inputFormat = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
        Date dateObj = null;
        String time24hrs = "";
        try {
            dateObj = inputFormat.parse(time12);
            DateFormat outputformat = new SimpleDateFormat("HH.mm", Locale.ENGLISH);
            time24hrs = outputformat.format(dateObj);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time24hrs;
    }

    public void setListener(FragmentTDCalender fragmentTDCalender) {
        this.listener = fragmentTDCalender;
    }

    /**
     * Shows a snackbar only when the fragment has a view; a duration of 0 is Snackbar.LENGTH_LONG.
     * Returns false when offline, so the submit handler stops before any conversion.
     */
    public boolean checkInternetConnection() {
        if (!CommonUtils.isNetworkConnected(getContext().getApplicationContext())) {
            if (getView() != null) {
                Snackbar.make(getView(), getString(R.string.no_internet_connection), 0).show();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must be an ActivityDashboardDrawer, or this cast throws ClassCastException;
        // addFragmentWithArgs is called on it later.
        this.mParentActivity = (ActivityDashboardDrawer) activity;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        final Dialog dialog = new Dialog(this.mParentActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.layout_td_popup);
        // Arguments are read here, before textViewFrom and the adapter use startTimeStr and
        // toData.
        readArguments();

        final TextView textViewFrom = (TextView) dialog.findViewById(R.id.textFrom);
        final Spinner spinnerTo = (Spinner) dialog.findViewById(R.id.spinnerTo);
        Button buttonSubmit = (Button) dialog.findViewById(R.id.btnSubmit);
        LinearLayout llspinner = (LinearLayout) dialog.findViewById(R.id.llspinner);

        // A tap anywhere on the row opens the spinner's dropdown.
        llspinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinnerTo.performClick();
            }
        });


        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkInternetConnection()) {
                    return;
                }
                // Both times are converted in place only after the network check, so a retry after
                // an offline tap does not convert startTimeStr twice. A second conversion could
                // not parse "HH.mm" text with the 12-hour pattern and would leave it empty.
                selectedEndDate = spinnerTo.getSelectedItem().toString();

                selectedEndDate = convertTo24HourTime(selectedEndDate);

                startTimeStr = convertTo24HourTime(startTimeStr);

                submitTimeSelection();
                getDialog().dismiss();
            }
        });

        textViewFrom.setText(startTimeStr);

        // Both the closed spinner and its dropdown rows use source_spinner_td_time_selector.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this.mParentActivity, R.layout.source_spinner_td_time_selector, toData);
        dataAdapter.setDropDownViewResource(R.layout.source_spinner_td_time_selector);
        spinnerTo.setAdapter(dataAdapter);

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Widens the dialog window to the screen width on each resume and keeps its height at the
        // content's height.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);


    }
}
