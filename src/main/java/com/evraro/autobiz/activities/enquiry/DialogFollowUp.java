/*
 * Collects a follow-up comment and a next follow-up date and time in a dialog, checks them, packs
 * them into an EnquiryFollowUpMap and hands it to the presenter to save. onCreateView reads the
 * "enquiry" and "callEndFromApp" arguments, builds the wait dialog, wires the views, seeds
 * tomorrow at the current clock time and creates the presenter, in that order, because
 * setDefaultDateTime writes to views that initViews looks up. The date and time listeners share
 * mCalendar and the formatted dateSelected and timeSelected strings that fillFollowUpMap reads on
 * submit. When a visible dialog gets a result that passes its checks, showSuccess tells the target
 * fragment (unless the flag is set), queues a sync request and finishes the host activity;
 * showError only re-enables the add button.
 */
package com.evraro.autobiz.activities.enquiry;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.followup.FollowUpContract;
import com.evraro.autobiz.activities.followup.FollowUpPresenter;
import com.evraro.autobiz.enquirydetails.EnquiryFollowUpMap;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;
import com.evraro.autobiz.utils.Resources;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.datafactory.AnalyticsFactory;
import com.evraro.interfaces.IDataObj;
import com.evraro.interfaces.IWebService;
import com.evraro.json.Parser;
import com.evraro.localdatautils.DataObj;
import com.evraro.webservice.WebService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DialogFollowUp extends DialogFragment implements FollowUpContract.View {


    /**
     * Assigned from getContext() in onCreateView and used for toasts and shared preferences, so it
     * is null before the view is created.
     */
    private Context mContext;

    public static final String TAG = DialogFollowUp.class.getSimpleName();
    /**
     * setDefaultDateTime fills both strings on load and showSuccess clears them back to empty;
     * fillFollowUpMap treats five characters or fewer as no choice made.
     */
    private String dateSelected = "";                       //To store user selected date (dd/MM/yyyy)
    private String timeSelected = "";                       //To store user selected time (hh:mm a)

    private TextView btnDate;                                   //To open date picker dialog
    private TextView btnTime;                                   //To open time picker dialog
    private EditText edtTextComments;                              //User enter their comments here

    private Button btnAddFollowUp;                          //To add user entered data as a follow up

    private View mRootView;
    /**
     * Stays null unless the "callEndFromApp" argument is present; only while it is null is the
     * result sent back to the target fragment.
     */
    private String flag = null;

    /**
     * mCalendar holds the follow-up moment being edited. currentCal is the lower bound every chosen
     * date is checked against; it is set when the dialog is created and refreshed to the present
     * when the follow-up is submitted.
     */
    private Calendar mCalendar = Calendar.getInstance();
    private Calendar currentCal = Calendar.getInstance();
    private UploadFollowUp mUploader;
    /**
     * Rebuilt on every fillFollowUpMap call and then passed to the presenter.
     */
    private EnquiryFollowUpMap mFollowUpMap;
    /**
     * Built by initProgressDialog as non-cancelable; showSuccess dismisses it only if it is
     * showing.
     */
    private ProgressDialog mWaitDialog;
    /**
     * Read from the "enquiry" argument; it may be null, and fillFollowUpMap then falls back to the
     * auto-call lead id.
     */
    private EnquiryListObject enquiryData;
    private FollowUpContract.Presenter mPresenter;

    /**
     * Builds a calendar with the present clock time and the picked date, and rejects it if it is
     * earlier than currentCal. Because selectedDate is taken now and currentCal earlier, picking
     * today passes, while yesterday shows a toast and leaves mCalendar, dateSelected and the
     * button text unchanged. Only an accepted date is written into mCalendar, and its hour and
     * minute stay as they were.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The three numbers are joined with no separator, and the month is zero-based.
            Log.e(TAG, "Output Date: " + year + monthOfYear + dayOfMonth);

            Calendar selectedDate = Calendar.getInstance();
            selectedDate.set(Calendar.YEAR, year);
            // The picker delivers a zero-based month, which is what Calendar.MONTH expects, so it
            // goes in unchanged.
            selectedDate.set(Calendar.MONTH, monthOfYear);
            selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            if (selectedDate.before(currentCal)) {
                Toast.makeText(getActivity(), R.string.follow_up_date_before_current, Toast.LENGTH_SHORT).show();
            } else {
                mCalendar.set(Calendar.YEAR, year);
                mCalendar.set(Calendar.MONTH, monthOfYear);
                mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // The map gets the dd/MM/yyyy form; the button shows the shorter d MMM yyyy form.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                SimpleDateFormat displayDateFormat = new SimpleDateFormat("d MMM yyyy", Locale.US);
                dateSelected = dateFormat.format(mCalendar.getTime());
                btnDate.setText(displayDateFormat.format(mCalendar.getTime()));

            }
        }
    };
    /**
     * No past-time check happens here; a time earlier than now is caught only on submit, when
     * fillFollowUpMap compares the whole of mCalendar against the present.
     */
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            Log.e(TAG, "Output Time: " + hourOfDay + minute);
            mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            mCalendar.set(Calendar.MINUTE, minute);
            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
            timeSelected = timeFormat.format(mCalendar.getTime());
            // Removes any periods from the formatted twelve-hour text, so an AM/PM marker written
            // with dots is reduced to letters before it is shown and sent.
            timeSelected = timeSelected.replace(".", "");
            btnTime.setText(timeSelected);
        }
    };

    // Fill Follow up HashMap with (key,value) pairs
    private boolean fillFollowUpMap(EnquiryListObject enquiryListObject) {
        // A new map on each attempt, so values from an earlier failed submit never carry over.
        mFollowUpMap = new EnquiryFollowUpMap();
        boolean followupValid = true;

        // These fixed status, disposition and next-action codes are written on every call,
        // whatever the user entered.
        mFollowUpMap.putValue("InquiryStatus", "3");

        // An empty comment does not stop the method; the map is still filled and false is returned
        // at the end, which the click handler turns into the "Comment is mandatory" toast.
        if (edtTextComments.getText().toString().length() > 0) {
            mFollowUpMap.putValue("Comments", edtTextComments.getText().toString());
        } else {
            followupValid = false;
            mFollowUpMap.putValue("Comments", "");
        }

        mFollowUpMap.putValue("TC_LeadDispositionId", "-1");
        mFollowUpMap.putValue("TC_CallDispositionId", 3 + "");
        mFollowUpMap.putValue("TC_NextActionId", 2 + "");

        // After a successful save both strings are empty, so a later pass sends an empty
        // NextFollowUpDate.
        if (this.dateSelected == null || this.dateSelected.length() <= 5) {
            mFollowUpMap.putValue("NextFollowUpDate", "");
        } else {
            String date = this.dateSelected;
            String cdate = date;


            // currentCal is refreshed to now so that a dialog left open past the chosen moment is
            // caught; mCalendar holds both the picked date and the picked time.
            currentCal = Calendar.getInstance();
            if (mCalendar.before(currentCal)) {
                Toast.makeText(mContext, R.string.follow_up_date_before_current, Toast.LENGTH_SHORT).show();
                return false;
            }

            // With no usable time, mCalendar is moved up to the next full hour. Example: at minute
            // 50, minutes is 10 and it lands on :00; at minute 58, minutes is 2, which is under 4,
            // so 32 is added and it lands on :30 of the next hour; at minute 0 it moves a full
            // hour. mCalendar itself is advanced, so each pass through this branch moves it again.
            if (this.timeSelected == null || this.timeSelected.length() <= 5) {
                int minutes = 60 - mCalendar.get(Calendar.MINUTE);
                //If fewer than 4 minutes remain to the next full hour, move 30 minutes further
                if (minutes < 4) {
                    minutes = 30 + minutes;
                }
                mCalendar.add(Calendar.MINUTE, minutes);
                SimpleDateFormat calendarTime = new SimpleDateFormat("hh:mm a", Locale.UK);
                // The value sent has the form dd/MM/yyyy/hh:mm a, the date and the time joined by
                // a slash.
                cdate += "/" + calendarTime.format(mCalendar.getTime()).replace(".", "");
                mFollowUpMap.putValue("NextFollowUpDate", cdate);
            } else {
                // Same dd/MM/yyyy/hh:mm a shape as the branch above, built from the time the user
                // picked.
                date += "/" + this.timeSelected;
                if (mCalendar.before(currentCal)) {
                    Toast.makeText(mContext, R.string.follow_up_date_before_current, Toast.LENGTH_SHORT).show();
                    return false;
                }

                mFollowUpMap.putValue("NextFollowUpDate", date);
            }
        }

        // The enquiry's lead id wins; without it, the id stored in shared preferences (default "")
        // is used only in auto-call mode, and otherwise no TC_LeadId key is added.
        if (enquiryListObject != null && enquiryListObject.getTC_LeadId() != null) {
            mFollowUpMap.putValue("TC_LeadId", enquiryListObject.getTC_LeadId());
        } else {
            if (ActivityDashboardDrawer.isAutoCall) {
                String callLeadIdStr = SharedPrefs.getStringPref(getContext(), SharedPrefs.authenticationDetailsKey, SharedPrefs.callLeadIdKey, "");
                mFollowUpMap.putValue("TC_LeadId", callLeadIdStr);
            }
        }
        mFollowUpMap.putValue("PlatformId", "2");

        // By this point false means only an empty comment; past dates have already returned false
        // with their own toast.
        return followupValid;

    }

    // Create Progress Dialog
    private void initProgressDialog() {
        // Needs the host activity, so it is created inside onCreateView, before initViews.
        mWaitDialog = new ProgressDialog(getActivity());
        mWaitDialog.setTitle("");
        mWaitDialog.setMessage(getString(R.string.msg_dialog_please_wait));
        mWaitDialog.setCancelable(false);
    }

    // On load, add default followup date as one day ahead (24 hrs/ One day) and time to now
    private void setDefaultDateTime() {
        // mCalendar still holds the creation moment here, so the default is the same clock time
        // one day later; for example, opening at 3:20 PM gives tomorrow at 03:20 PM.
        mCalendar.add(Calendar.DAY_OF_YEAR, 1);
        SimpleDateFormat displayDateFormat = new SimpleDateFormat("d MMM yyyy", Locale.US);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

        dateSelected = dateFormat.format(mCalendar.getTime());
        btnDate.setText(displayDateFormat.format(mCalendar.getTime()));


        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
        timeSelected = timeFormat.format(mCalendar.getTime());
        timeSelected = timeSelected.replace(".", "");
        btnTime.setText(timeSelected);
    }

    // To initialize and set data to view components
    private void initViews() {
        // One typeface loaded from assets is shared by the date, time and comment fields.
        Typeface NormalFont = Resources.loadTypefaceFromAsset(mContext, "fonts/OpenSans-Regular.ttf");

        btnDate = (TextView) mRootView.findViewById(R.id.dfu_btnDate);
        btnDate.setTypeface(NormalFont);

        btnTime = (TextView) mRootView.findViewById(R.id.dfu_btnTime);
        btnTime.setTypeface(NormalFont);

        btnAddFollowUp = (Button) mRootView.findViewById(R.id.dfu_btnAddFollowUp);

        edtTextComments = (EditText) mRootView.findViewById(R.id.dfu_edtFollowupComment);
        edtTextComments.setTypeface(NormalFont);


        btnDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens on mCalendar, so it shows the last accepted date or the
                // default.
                int year = mCalendar.get(Calendar.YEAR);
                int month = mCalendar.get(Calendar.MONTH);
                int day = mCalendar.get(Calendar.DAY_OF_MONTH);

                new DatePickerDialog(getContext(), dateSetListener, year, month,
                        day).show();
            }
        });

        btnTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
                int minute = mCalendar.get(Calendar.MINUTE);

                // The picker follows the device's 24-hour setting, but the stored and displayed
                // string is always twelve-hour.
                new TimePickerDialog(getContext(), timeSetListener, hour, minute,
                        DateFormat.is24HourFormat(getActivity())).show();
            }
        });

        btnAddFollowUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled to block a second submit while the save is in flight; it is re-enabled
                // below on a failed check or by showError.
                btnAddFollowUp.setClickable(false);
                // Send follow up Data in background
                boolean isMandatoryFieldsFilled = fillFollowUpMap(enquiryData);
                if (isMandatoryFieldsFilled) {
                    mPresenter.saveFollowUp(mFollowUpMap);
                    AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), "My Tasks ", "Add follow up", "Added follow up from the pop up", "Followup Dialog");
                } else {
                    btnAddFollowUp.setClickable(true);
                    // Past-date failures have already shown their own toast in fillFollowUpMap, so
                    // only the empty-comment case is reported here.
                    if (edtTextComments.getText().toString().length() == 0) {
                        Toast.makeText(mContext, "Comment is mandatory", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }


    @Override
    public void showError() {
        btnAddFollowUp.setClickable(true);
    }

    @Override
    public void setPresenter(FollowUpContract.Presenter presenter) {

        mPresenter = presenter;
    }

    @Override
    public void showSuccess(String response, int responseType) {
        // If the dialog is no longer visible the result is dropped whole, including the prefs
        // update and finishing the activity.
        if (isVisible()) {
            if (mWaitDialog.isShowing()) {
                mWaitDialog.dismiss();
            }
            // The response is parsed only for responseType 2; any other type goes straight to the
            // success path.
            if (responseType == 2) {
                if (response != null) {
                    if (!Parser.isSuccessStatus(Parser.parseResponseStatus(response))) {
                        //server reported a failure
                        Toast toast = Toast.makeText(mContext, Parser.parseMessage(response), Toast.LENGTH_SHORT);
                        toast.show();
                        return;
                    }

                } else {
                    //connection failure
                    Toast toast = Toast.makeText(mContext, "Connection Error", Toast.LENGTH_SHORT);
                    toast.show();

                    return;
                }
            }
            // Marks the dashboard for refresh on its next load.
            SharedPrefs.putBooleanPref(mContext, SharedPrefs.authenticationDetailsKey, SharedPrefs.dashboardUpdateRequiredKey, true);
            if (flag == null) {
                Intent intent = new Intent();
                intent.putExtra("FUPADDED", response);
                // Needs a target fragment set by whoever showed this dialog.
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
            }
            Toast.makeText(mContext, "Followup Added !!", Toast.LENGTH_SHORT).show();
            IDataObj tempDataObj = new DataObj();
            tempDataObj.setData("FllwUpSyncRQST");
            // Puts a sync-request token on the application's shared data queue.
            ApplicationTradingCars.getInstance().getDataQueue().offer(tempDataObj);
            dateSelected = "";
            timeSelected = "";

            Log.e(TAG, "Data Uploaded");

            // Any exception while setting the flag or finishing the activity is ignored.
            try {
                SharedPrefs.putBooleanPref(mContext, SharedPrefs.authenticationDetailsKey, SharedPrefs.refreshEnquiryDetailsMenuKey, true);
                getActivity().finish();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Send Added Follow Up to the server in background using async task
     */
    private class UploadFollowUp extends AsyncTask<EnquiryFollowUpMap, Void, String> {
        DialogFollowUp followUpFragment;

        @Override
        protected String doInBackground(EnquiryFollowUpMap... param) {
            String response = null;
            try {
                final IWebService webService = WebService.getInstance(followUpFragment.mContext);
                if (webService!=null) {
                    response = webService.queryStatusWithParams(ApplicationTradingCars.getInstance().getKey(), followUpFragment.mFollowUpMap.getMap());
                }
            } catch (Throwable e) {
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            if (followUpFragment.isVisible()) {
                if (followUpFragment.mWaitDialog.isShowing()) {
                    followUpFragment.mWaitDialog.dismiss();
                }
                if (response != null) {

                    if (!Parser.isSuccessStatus(Parser.parseResponseStatus(response))) {
                        //server reported a failure
                        Toast toast = Toast.makeText(followUpFragment.mContext, Parser.parseMessage(response), Toast.LENGTH_SHORT);
                        toast.show();

                        return;
                    } else {
                        SharedPrefs.putBooleanPref(followUpFragment.mContext, SharedPrefs.authenticationDetailsKey, SharedPrefs.dashboardUpdateRequiredKey, true);
                        if (followUpFragment.flag == null) {
                            Intent intent = new Intent();
                            intent.putExtra("FUPADDED", response);
                            followUpFragment.getTargetFragment().onActivityResult(followUpFragment.getTargetRequestCode(), Activity.RESULT_OK, intent);
                        }
                        Toast.makeText(followUpFragment.mContext, "Followup Added !!", Toast.LENGTH_SHORT).show();
                        IDataObj tempDataObj = new DataObj();
                        tempDataObj.setData("FllwUpSyncRQST");
                        ApplicationTradingCars.getInstance().getDataQueue().offer(tempDataObj);
                        followUpFragment.dateSelected = "";
                        followUpFragment.timeSelected = "";

                        Log.e(TAG, "Data Uploaded");
                        followUpFragment.getActivity().getSupportFragmentManager().popBackStack();
                        SharedPrefs.putBooleanPref(followUpFragment.mContext, SharedPrefs.authenticationDetailsKey, SharedPrefs.refreshEnquiryDetailsMenuKey, true);
                        followUpFragment.getActivity().finish();
                    }

                } else {
                    //connection failure
                    Toast toast = Toast.makeText(followUpFragment.mContext, "Connection Error", Toast.LENGTH_SHORT);
                    toast.show();

                    return;
                }
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            followUpFragment.mWaitDialog.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Drops the dialog's title bar; this must happen before the dialog is shown.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRootView = inflater.inflate(R.layout.dialog_follow_up, container, false);

        mContext = getContext();

        Bundle args = getArguments();
        // The arguments bundle must be present; a missing "enquiry" entry just leaves enquiryData
        // null.
        enquiryData = (EnquiryListObject) args.getSerializable("enquiry");
        if (args.getString("callEndFromApp") != null)
            flag = args.getString("callEndFromApp");

        // The order matters: initViews needs mContext and mRootView, and setDefaultDateTime needs
        // the views found by initViews.
        initProgressDialog();
        initViews();
        setDefaultDateTime();
        // Replaces any presenter given earlier through setPresenter.
        mPresenter = new FollowUpPresenter(this);

        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closing the dialog's view also finishes the host activity; both calendars are reset so a
        // recreated view starts from the present.
        getActivity().finish();
        mCalendar = Calendar.getInstance();
        currentCal = Calendar.getInstance();
    }

}
