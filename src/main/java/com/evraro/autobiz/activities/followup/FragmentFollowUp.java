/*
 * Records a follow-up for one enquiry: the user picks a lead priority, a next action, a date and
 * time and a comment, and the screen sends these on to the presenter. Submitting runs
 * buildFollowUp, which checks the inputs, fills mFollowUpMap and may schedule a reminder job. For
 * a video call it may first ask the server whether a consultant is free, and it then passes the
 * map to FollowUpContract.Presenter.saveFollowUp. On success, showSuccess reports the priority to
 * the target fragment, queues a sync request and pops the back stack. The date and time selections
 * live in static fields, which the static nested picker dialogs read and write. A bottom sheet,
 * opened through the dashboard activity, offers call, SMS, email and messaging to the customer.
 */
package com.evraro.autobiz.activities.followup;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.FirebaseFollowupNotificationService;
import com.evraro.autobiz.GtmUtils;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.AppFlowController;
import com.evraro.autobiz.enquirydetails.EnquiryFollowUpMap;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;
import com.evraro.autobiz.fragments.ReactNative.ReactFragment;
import com.evraro.autobiz.pushnotifications.CustomPhoneStateListener;
import com.evraro.autobiz.restwebservice.RestFulMethods;
import com.evraro.autobiz.utils.AutobizCustomerContacter;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.autobiz.utils.Resources;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.autobiz.utils.VolleyClass;
import com.evraro.autobiz.utils.VolleyClassPost;
import com.evraro.datafactory.AnalyticsFactory;
import com.evraro.enums.NextCallActions;
import com.evraro.interfaces.IDataObj;
import com.evraro.interfaces.OnDialogResult;
import com.evraro.json.Parser;
import com.evraro.localdatautils.DataObj;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import io.invertase.firebase.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the presenter's view, the listener for the activity's share sheet and the receiver of
 * contact-dialog results. The host activity must be an ActivityDashboardDrawer, because onAttach
 * casts to it.
 */
public class FragmentFollowUp extends AutoBizFragment implements View.OnClickListener, OnDialogResult, ActivityDashboardDrawer.FollowUpBottomSheetListener, FollowUpContract.View {

    public static final String TAG = FragmentFollowUp.class.getSimpleName();

    ProgressDialog progressDialog;

    /**
     * The date and time are static so the static picker dialogs can update them. selectedDate uses
     * "dd/MM/yyyy" and selectedTime uses "hh:mm a". An empty string means nothing was chosen, and
     * buildFollowUp treats any value of five characters or fewer as unset. These fields outlive a
     * fragment instance: they change only when showSuccess clears them or the next onCreateView
     * writes the defaults.
     */
    static String selectedDate = "";
    static String selectedTime = "";
    /**
     * selectedCalendar holds the full chosen instant. The date picker changes only its date fields
     * and the time picker only its hour, minute and second. nowCalendar is a snapshot, not a live
     * clock: it is refreshed in buildFollowUp and onDestroyView, and the date picker compares
     * against whatever it last held.
     */
    static Calendar selectedCalendar = Calendar.getInstance();
    static Calendar nowCalendar = Calendar.getInstance();

    /**
     * Static so the picker dialogs can relabel them. They are assigned in setupViews, so
     * setDefaultDateTime and both pickers depend on setupViews having run.
     */
    static TextView dateView;
    static TextView timeView;
    private TextView txtEngName;
    /**
     * Rebuilt on every buildFollowUp call. The presenter saves it, and showSuccess later reads
     * InquiryStatus back from it.
     */
    private EnquiryFollowUpMap mFollowUpMap;
    private TextView next_follow_up;
    private Date callDate;
    private int callDuration;
    private TextView txtVidCall, txtPhCall, txtPVisit;
    /**
     * Set through setPresenter and used without a null check when saving and when attaching the
     * phone-state listener, so it must be set before the user can submit.
     */
    private FollowUpContract.Presenter mPresenter;
    Button addFollowUpButton;
    EditText commentEdit;
    TextView hotText, warmText, normalText;
    Cursor cursor;
    private boolean isOpen;
    private View mRootView;
    private Typeface tf;
    private LinearLayout llNextActionId;
    private boolean hideNextAction;

    /**
     * Created in onCreateView after setupViews, but used only when a submit tap reaches
     * buildFollowUp.
     */
    FirebaseJobDispatcher jobDispatcher;

    /**
     * Both hold the trimmed visible text of the chosen option, and an empty string means none is
     * chosen. buildFollowUp matches nextActionSelected against exact label literals.
     */
    private String leadSelected = "";
    private String nextActionSelected = "";

    private CustomPhoneStateListener customPhoneStateListener;
    private String phNum;
    private BottomSheetDialog mBottomSheetDialog;
    private ActivityDashboardDrawer mListener;
    private EnquiryListObject obj;

    private final String sdformat = "dd/MM/yyyy";
    /**
     * Taken from the TC_NextActionId argument only when it is positive, and otherwise left at 0.
     * It drives the preselection in setupViews and the video-call message in showSuccess.
     * buildFollowUp declares a local variable with the same name, so submitting never changes this
     * field.
     */
    private int nextActionId = 0;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException for any other host. The reference is later used for
        // the action bar title and to disable the drawer.
        mListener = (ActivityDashboardDrawer) activity;
    }

    /**
     * Wraps VolleyClass, passing null for its last two arguments, with a 5000 ms timeout, 2
     * retries and Volley's default backoff multiplier, then queues it. The video-call availability
     * check is its only caller.
     */
    private void sendRequest(final int requestMothod, String url,
                             Response.Listener<String> responseListener,
                             Response.ErrorListener errorListener) {

        VolleyClass volleyRequest = new VolleyClass(requestMothod, url,
                responseListener, errorListener, null, null);
        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        volleyRequest.addToRequestQueue();
    }

    /**
     * A toggle over the three next-action views. Tapping the selected view clears it and empties
     * nextActionSelected but leaves the next_follow_up label as it was. Tapping another view
     * selects it, records its text, sets the label to "Next <text> *" and clears the other two
     * views. Example: with Phone Call selected, tapping Personal Visit deselects Phone Call and
     * shows "Next Personal Visit *".
     */
    private void selectNextAction(TextView textView) {
        TextView[] views = {txtVidCall, txtPhCall, txtPVisit};
        for (TextView view : views) {
            if (view.getId() == textView.getId()) {
                if (view.isSelected()) {
                    view.setSelected(false);
                    nextActionSelected = "";
                } else {
                    view.setSelected(true);
                    nextActionSelected = view.getText().toString().trim();
                    next_follow_up.setText("Next " + nextActionSelected+" *");
                    Log.e(TAG, nextActionSelected + " is selected");
                }
            } else {
                // The index lookup returns the loop's own view, so this deselects every view that
                // was not tapped.
                views[Arrays.asList(views).indexOf(view)].setSelected(false);
            }
        }
    }

    /**
     * Returns true unless PackageManager throws NameNotFoundException for the name. Any other
     * exception propagates to the caller.
     */
    private boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        boolean is_installed = true;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);

        } catch (PackageManager.NameNotFoundException e) {
            is_installed = false;
        }
        return is_installed;
    }

    @Override
    public void onShareRequested(ActivityDashboardDrawer drawer) {
        // Builds a new sheet on the drawer's context for every request, and the four rows send
        // their clicks to this fragment's onClick. The dismiss listener nulls the field, so the
        // next request builds a fresh sheet.
        mBottomSheetDialog = new BottomSheetDialog(drawer);
        View sheetView = drawer.getLayoutInflater().inflate(R.layout.bottom_sheet_followup, null);
        LinearLayout callLayout = (LinearLayout) sheetView.findViewById(R.id.ll_call);
        LinearLayout whatsappLayout = (LinearLayout) sheetView.findViewById(R.id.ll_whatsapp);
        LinearLayout emailLayout = (LinearLayout) sheetView.findViewById(R.id.ll_email);
        LinearLayout smsLayout = (LinearLayout) sheetView.findViewById(R.id.ll_sms);
        callLayout.setOnClickListener(this);
        whatsappLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        smsLayout.setOnClickListener(this);
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBottomSheetDialog = null;
            }
        });
    }

    @Override
    public void onClick(View v) {
        Toast toast;
        switch (v.getId()) {
            case R.id.ll_email:


                // An address longer than three characters is treated as usable, and null or
                // shorter values show a toast. The body is the template start, the customer name
                // and a comma, two platform line separators, then the template end.
                if (obj.getEmail() != null && obj.getEmail().length() > 3) {
                    mBottomSheetDialog.dismiss();
                    AutobizCustomerContacter.sendEmail(getActivity(), obj.getEmail(),
                            getResources().getString(R.string.email_template_subject),
                            getResources().getString(R.string.email_template_body_start) +
                                    " " + obj.getCustomerName() + "," +
                                    System.getProperty("line.separator") + System.getProperty("line.separator") +
                                    getResources().getString(R.string.email_template_body_end));
                } else {
                    toast = Toast.makeText(getActivity(), R.string.enq_has_no_email, Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;


            // The mobile number is passed on as-is, without a check like the one the email branch
            // does.
            case R.id.ll_sms:
                mBottomSheetDialog.dismiss();
                AutobizCustomerContacter.sendSms(getActivity(), obj.getMobile(),
                        getResources().getString(R.string.sms_template_body));

                break;


            case R.id.ll_whatsapp:

                // setPackage limits the chooser to the package named by the literal, and the
                // shared text is a single space.
                if (isPackageInstalled(getContext(), "com.whatsapp")) {
                    mBottomSheetDialog.dismiss();
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.setPackage("com.whatsapp");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, " ");
                    startActivity(Intent.createChooser(sendIntent, "Share with"));
                } else {
                    toast = Toast.makeText(getActivity(), getString(R.string.whatsappnotinstalled), Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;


            // Dials first. When isSqlMode is true it sends the lead disposition at once. Otherwise
            // it attaches the lead id and presenter to the shared CustomPhoneStateListener
            // instance and registers it for call-state changes, and onDestroy unregisters it.
            case R.id.ll_call:
                mBottomSheetDialog.dismiss();
                AutobizCustomerContacter.callCustomer(getActivity(), obj.getMobile());
                if (AppFlowController.isSqlMode()) {
                    sendDisposition(obj.getTC_LeadId());
                } else {
                    TelephonyManager telephonyManager = ((TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE));
                    customPhoneStateListener = CustomPhoneStateListener.getInstance();
                    customPhoneStateListener.attachFollowUp(obj.getTC_LeadId(), mPresenter, getContext());
                    telephonyManager.listen(customPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

                }
                break;

            default:
                break;
        }
    }

    /**
     * Checks the inputs in this order: priority, comment, date set, then date not in the past. It
     * returns true only if all of them pass, and also fills mFollowUpMap and may schedule a
     * reminder. The empty-comment path shows its own toast and carries on; every other failure
     * shows one toast and returns false.
     */
    private boolean buildFollowUp(final EnquiryListObject data) {
        mFollowUpMap = new EnquiryFollowUpMap();
        // The index is the position of leadSelected among R.array.Priorities, and a negative
        // index, which includes "" when nothing is selected, leads to the select_eagernes toast.
        // The id sent comes from R.array.PrioritiesIds at the same position, so the two arrays
        // must stay in the same order.
        int priorityIndx = Resources.indexOfResourceString(getActivity(), R.array.Priorities, leadSelected);
        Toast toast;
        if (priorityIndx >= 0) {
            String priorityid = "" + getPriorityId(priorityIndx);
            mFollowUpMap.putValue("InquiryStatus", priorityid);
            boolean ableToAdd = true;
            // An empty comment shows a toast and sets the result to false, but the date checks
            // and the map entries below still run. The reminder is then not scheduled.
            if (commentEdit.getText().toString().length() > 0) {
                mFollowUpMap.putValue("Comments", commentEdit.getText().toString());
            } else {
                mFollowUpMap.putValue("Comments", "");
                ableToAdd = false;
                toast = Toast.makeText(getActivity(), R.string.follow_up_not_valid, Toast.LENGTH_SHORT);
                toast.show();
            }
            // These two disposition values are the same for every follow-up saved from this
            // screen.
            mFollowUpMap.putValue("TC_LeadDispositionId", "-1");
            mFollowUpMap.putValue("TC_CallDispositionId", 2 + "");
            // This local variable hides the field of the same name. "Phone Call" maps to 2,
            // "Personal Visit" to 1 and "Video Call" to 6. Any other text, including no selection,
            // sends -1 and uses the generic follow-up notification text.
            int nextActionId = -1;
            String nextActionString = "";
            if (nextActionSelected.equals("Phone Call")) {
                nextActionId = 2;
                nextActionString = getString(R.string.scheduler_notification_text_call);
            } else if (nextActionSelected.equals("Personal Visit")) {
                nextActionId = 1;
                nextActionString = getString(R.string.scheduler_notification_text_personal_visit);
            }else if (nextActionSelected.equals("Video Call")) {
                nextActionId = 6;
                nextActionString = getString(R.string.scheduler_notification_text_video_call);
            }else{
                nextActionString = getString(R.string.scheduler_notification_text_followup);
            }
            if (nextActionId > -1) {
                mFollowUpMap.putValue("TC_NextActionId", "" + nextActionId);

            } else {
                mFollowUpMap.putValue("TC_NextActionId", "-1");

            }
            if (selectedDate != null && selectedDate.length() > 5) {
                // The check is against nowCalendar, which is refreshed from the live clock here.
                // The live clock is read again further down, when the reminder delay is computed.
                nowCalendar = Calendar.getInstance();
                // Compares the full chosen instant. A default of tomorrow passes, while today at a
                // time that has already gone falls through to the date_before_current toast below.
                if (!selectedCalendar.before(nowCalendar)) {
                    String followUpDateTime = selectedDate;
                    if (selectedTime != null && selectedTime.length() > 5) {
                        // With a time, the stored value becomes "dd/MM/yyyy/hh:mm a", joined by a
                        // slash rather than a space.
                        followUpDateTime = followUpDateTime + "/" + selectedTime;
                        if (selectedCalendar.before(nowCalendar)) {
                            toast = Toast.makeText(getActivity(), R.string.follow_up_date_before_current, Toast.LENGTH_SHORT);
                            toast.show();
                            return false;
                        }
                    } else {
                        // Works on selectedCalendar's minute, not the clock's, and moves
                        // selectedCalendar itself. For example, 10:20 plus 40 gives 11:00, and
                        // 10:58 plus 2 plus 30 gives 11:30.
                        int minute = 60 - selectedCalendar.get(Calendar.MINUTE);
                        if (minute < 4) minute += 30; // next full hour, or half past it when that is under 4 minutes away
                        selectedCalendar.add(Calendar.MINUTE, minute);
                        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
                        String defaultTime = timeFormat.format(selectedCalendar.getTime()).replace(".", "");
                        followUpDateTime = followUpDateTime + "/" + defaultTime;
                    }
                    Date now = null;
                    Date followupTime = null;

                    SimpleDateFormat followupFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.US);
                    try {
                        now = Calendar.getInstance().getTime();
                        // The delay is parsed from selectedDate and selectedTime joined by a
                        // space, not from followUpDateTime.
                        followupTime = followupFormat.parse(selectedDate+" "+selectedTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The millisecond difference is divided by 1000, so the value is in seconds.
                    // For example, a follow-up two hours away gives 7200.
                    long secondsDelay = (followupTime.getTime() - now.getTime()) / 1000;
                    Log.e(TAG, secondsDelay + " ms");

                    //creating notification if time difference is more than 10 minutes
                    if (ableToAdd && secondsDelay > 600 && !nextActionSelected.equals("Video Call")) {
                        String enquiryObject = new Gson().toJson(data);
                        Bundle bundle = new Bundle();
                        bundle.putString("enquiryObject", enquiryObject);
                        bundle.putString("followupTime", selectedTime);
                        bundle.putString("nextActionSelected",nextActionString);

                        // The job tag is the lead id and replaceCurrent is set, so a later
                        // follow-up for the same lead replaces a pending reminder. The trigger
                        // window opens secondsDelay minus 600 seconds from now and lasts 60
                        // seconds, so 7200 gives a window from 6600 to 6660. The check above that
                        // the delay exceeds 600 keeps the window start positive.
                        Job myJob = jobDispatcher.newJobBuilder()
                                .setService(FirebaseFollowupNotificationService.class)
                                .setTag(data.getTC_LeadId())
                                .setRecurring(false)
                                .setLifetime(2)
                                .setTrigger(Trigger.executionWindow((int) (secondsDelay - 600), (int) (secondsDelay - 600) + 60))
                                .setReplaceCurrent(true).setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
                                .setExtras(bundle)
                                .build();

                        jobDispatcher.mustSchedule(myJob);
                    }

                    // These keys are written even when ableToAdd is false. The false result still
                    // stops the save.
                    mFollowUpMap.putValue("NextFollowUpDate", followUpDateTime);
                    mFollowUpMap.putValue("TC_LeadId", data.getTC_LeadId());
                    mFollowUpMap.putValue("PlatformId", "2");
                    mFollowUpMap.putValue("FirebaseTempKey", data.getFirebaseTempKey());
                    return ableToAdd;
                }
                // Reached when the chosen instant is before the refreshed nowCalendar.
                toast = Toast.makeText(getActivity(), R.string.follow_up_date_before_current, Toast.LENGTH_SHORT);
            } else {
                toast = Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.followup_date_select), Toast.LENGTH_SHORT);
            }
        } else {
            toast = Toast.makeText(getActivity(), R.string.select_eagernes, Toast.LENGTH_SHORT);
        }
        toast.show();

        return false;
    }

    private void registerBottomSheetListener() {
        View include = mRootView.findViewById(R.id.sharingContainer);
        // The activity keeps this fragment through a static setter, and onShareRequested is
        // invoked through it.
        ActivityDashboardDrawer.setFollowUpListener((ActivityDashboardDrawer.FollowUpBottomSheetListener) this);
    }

    /**
     * Throws ArrayIndexOutOfBoundsException if PrioritiesIds is shorter than the index found in
     * Priorities.
     */
    private String getPriorityId(int priorityIndex) {
        String[] ids = getResources().getStringArray(R.array.PrioritiesIds);
        return ids[priorityIndex];
    }

    /**
     * The same toggle as selectNextAction, applied to the hot, warm and normal views and
     * leadSelected, with no label update.
     */
    private void selectLead(TextView textView) {
        TextView[] views = {hotText, warmText, normalText};
        for (TextView view : views) {
            if (view.getId() == textView.getId()) {
                if (view.isSelected()) {
                    view.setSelected(false);
                    leadSelected = "";

                } else {
                    view.setSelected(true);
                    leadSelected = view.getText().toString().trim();
                    Log.e(TAG, leadSelected + "  is selected");
                }
            } else {
                views[Arrays.asList(views).indexOf(view)].setSelected(false);
            }
        }
    }

    /**
     * Needs mRootView to be inflated already. It looks up the views, applies the asset font to
     * most text views and fills in the customer's name and interest. It then wires the pickers,
     * the submit button and the two option groups, and preselects the status and next action. It
     * assigns the static dateView and timeView that setDefaultDateTime and the pickers depend on.
     */
    public void setupViews(final EnquiryListObject data) {
        tf = Resources.loadTypefaceFromAsset(getContext(), "fonts/OpenSans-Regular.ttf");
        txtEngName = (TextView) mRootView.findViewById(R.id.tvEnqName);
        txtEngName.setTypeface(tf);
        TextView txtIntrestedIn = (TextView) mRootView.findViewById(R.id.tvEnqDetails);
        txtIntrestedIn.setTypeface(tf);
        TextView followUpDate = (TextView) mRootView.findViewById(R.id.tvDate);
        followUpDate.setTypeface(tf);
        dateView = (TextView) mRootView.findViewById(R.id.btnDate);
        dateView.setTypeface(tf);
        timeView = (TextView) mRootView.findViewById(R.id.btnTime);
        timeView.setTypeface(tf);

        addFollowUpButton = (Button) mRootView.findViewById(R.id.btnAddFollowUp);
        commentEdit = (EditText) mRootView.findViewById(R.id.edtFollowupComment);
        commentEdit.setTypeface(tf);
        normalText = (TextView) mRootView.findViewById(R.id.tv_normal);
        normalText.setTypeface(tf);
        hotText = (TextView) mRootView.findViewById(R.id.tv_hot);
        hotText.setTypeface(tf);
        warmText = (TextView) mRootView.findViewById(R.id.tv_warm);
        warmText.setTypeface(tf);
        txtVidCall = (TextView) mRootView.findViewById(R.id.tv_video_call);
        txtPhCall = (TextView) mRootView.findViewById(R.id.tv_phone_call);
        txtPVisit = (TextView) mRootView.findViewById(R.id.tv_personal_visit);

        txtEngName.setText(data.getCustomerName());
        txtIntrestedIn.setText(data.getInterestedIn());
        // formatDisplayDate expects month-first slash text and throws on other shapes.
        if (data.getNextFollowUpDate() != null) {
            String nextFollowUpDate = data.getNextFollowUpDate();
            followUpDate.setText(formatDisplayDate(nextFollowUpDate));
        }

        addFollowUpButton.setVisibility(View.VISIBLE);

        TextView nextActionText = (TextView) mRootView.findViewById(R.id.next_action);
        nextActionText.setTypeface(tf);

        next_follow_up = mRootView.findViewById(R.id.next_follow_up);
        next_follow_up.setTypeface(tf);

        TextView txtDate = (TextView) mRootView.findViewById(R.id.txtDate);
        txtDate.setTypeface(tf);
        TextView txtTime = (TextView) mRootView.findViewById(R.id.txtTime);
        txtTime.setTypeface(tf);

        llNextActionId = (LinearLayout) mRootView.findViewById(R.id.ll_next_action);

        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pickers are static nested classes, so they reach this screen only through
                // the static fields.
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getActivity().getSupportFragmentManager(), "followupDatePicker");
            }
        });
        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new TimePickerFragment();
                newFragment.show(getActivity().getSupportFragmentManager(), "followupTimePicker");
            }
        });
        addFollowUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Making the button unclickable blocks repeat submits while validation or the
                // network call runs. Every failure path below makes it clickable again, and
                // showError does the same after a presenter failure.
                addFollowUpButton.setClickable(false);
                // When isSqlMode is true a connection is required first. Otherwise the tap goes
                // ahead without a connectivity check.
                if (!AppFlowController.isSqlMode() || checkInternetConnection()) {
                    AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), "My Tasks", "Add follow up", "Added follow up", "Followup Screen");
                    if (buildFollowUp(data)) {
                        // The availability request is made only when video call is selected and a
                        // connection exists. In every other case, including video call while
                        // offline, the map goes straight to the presenter. The date sent is the
                        // two visible labels joined by a space, for example "5 Jun 2030 03:00 PM",
                        // and the lead id is parsed to an integer.
                        if (checkInternetConnection() && txtVidCall.isSelected()) {
                            String date = dateView.getText() + " " + timeView.getText();
                            sendRequest(Request.Method.GET,
                                    RestFulMethods.userAvailabilityUrl(date, Parser.parseInteger(data.getTC_LeadId())),
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            boolean status = false;
                                            if (response != null && !response.isEmpty()) {
                                                try {
                                                    JSONObject jsonObject = new JSONObject(response);
                                                    // Only a JSON boolean false in "status" counts as
                                                    // unavailable, and any other value, including the
                                                    // string "false", counts as available. A missing
                                                    // "status" key throws JSONException, which makes the
                                                    // button clickable again.
                                                    status =jsonObject.get("status").equals(false)?false:true;
                                                    if (!status){
                                                        getActivity().runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Toast.makeText(getActivity(),R.string.consultant_not_available_for_video_call,Toast.LENGTH_SHORT).show();
                                                            }
                                                        });
                                                        addFollowUpButton.setClickable(true);
                                                    }else {
                                                        mPresenter.saveFollowUp(mFollowUpMap);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    addFollowUpButton.setClickable(true);
                                                }
                                            } else {
                                                // A null or empty body makes the button clickable
                                                // again without saving.
                                                addFollowUpButton.setClickable(true);
                                            }
                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            Log.e(TAG,error.getStackTrace().toString());
                                            addFollowUpButton.setClickable(true);
                                        }
                                    });
                        }else{
                            mPresenter.saveFollowUp(mFollowUpMap);
                        }
                    } else {
                        addFollowUpButton.setClickable(true);
                    }
                } else {
                    addFollowUpButton.setClickable(true);
                }
            }
        });

        hotText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLead(hotText);
            }
        });
        normalText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLead(normalText);

            }
        });
        warmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLead(warmText);
            }
        });
        txtVidCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){ selectNextAction(txtVidCall); }
        });
        txtPhCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectNextAction(txtPhCall);
            }
        });
        txtPVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectNextAction(txtPVisit);
            }
        });
        // The priority is preselected from the enquiry's status id. The next action comes from the
        // argument id: PERSONAL_VISIT and VIDEO_CALL values select their views, and any other
        // positive id, or none, selects Phone Call. The label text comes from the enum name, while
        // nextActionSelected takes the view's text.
        selectLeadStatus(data.getTC_InquiryStatusId());
        if (nextActionId > 0) {
            if (nextActionId == NextCallActions.PERSONAL_VISIT.getValue()) {
                txtPVisit.setSelected(true);
                nextActionSelected = txtPVisit.getText().toString().trim();
                next_follow_up.setText("Next " + NextCallActions.PERSONAL_VISIT.getName()+" *");
            }else if (nextActionId == NextCallActions.VIDEO_CALL.getValue()){
                txtVidCall.setSelected(true);
                nextActionSelected = txtVidCall.getText().toString().trim();
                next_follow_up.setText("Next " + NextCallActions.VIDEO_CALL.getName()+" *");
            }
            else {
                txtPhCall.setSelected(true);
                nextActionSelected = txtPhCall.getText().toString().trim();
                next_follow_up.setText("Next " + NextCallActions.PHONE_CALL.getName()+" *");
            }
        } else {
            txtPhCall.setSelected(true);
            nextActionSelected = txtPhCall.getText().toString().trim();
            next_follow_up.setText("Next " + NextCallActions.PHONE_CALL.getName()+" *");
        }

        // When rescheduling a video call with HideNextAction set, the whole next-action row is
        // hidden, so the preselected video call cannot be changed.
        if (nextActionId == NextCallActions.VIDEO_CALL.getValue() && hideNextAction){
            llNextActionId.setVisibility(View.GONE);
        }
    }

    /**
     * "1" is hot, "2" warm and "3" normal. Any other value, null included, selects nothing and
     * leaves leadSelected as it was, which makes buildFollowUp prompt for a priority.
     */
    private void selectLeadStatus(String data) {
        // preselect the lead status view

        if ("1".equals(data)) {
            hotText.setSelected(true);
            leadSelected = hotText.getText().toString().trim();
        } else if ("2".equals(data)) {
            warmText.setSelected(true);
            leadSelected = warmText.getText().toString().trim();
        } else if ("3".equals(data)) {
            normalText.setSelected(true);
            leadSelected = normalText.getText().toString().trim();
        }

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are read without a null check before the later check. setupViews runs before
        // setDefaultDateTime because it assigns the static labels. The defaults overwrite the
        // static date and time each time the screen opens, so an earlier instance's choices do not
        // carry over.
        mRootView = inflater.inflate(R.layout.activity_follow_up, container, false);
        Bundle args = getArguments();
        if (args.getInt("TC_NextActionId")>0){
            nextActionId = args.getInt("TC_NextActionId");
        }
        hideNextAction = args.getBoolean("HideNextAction");
        getActivity().overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
        initProgressDialog();
        registerBottomSheetListener();
        if (getArguments() != null) {
            obj = (EnquiryListObject) getArguments().getSerializable("enqLeadId");
            setupViews(obj);
        }
        jobDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(getContext()));

        setHasOptionsMenu(true);
        setDefaultDateTime();
        AnalyticsFactory.getAnalyticsClient().trackScreenView(getActivity(), getString(R.string.fragmentfollowup));
        GtmUtils.pushGtmOpenScreen(getActivity(), ApplicationTradingCars.getInstance().getUserName(), getString(R.string.fragmentfollowup));
        return mRootView;
    }

    /**
     * Sets the default follow-up to tomorrow at the current clock time. For example, opening the
     * screen at 14:05 gives selectedTime "02:05 PM" and a date label such as "6 Jun 2030".
     * selectedDate gets the sdformat form used by buildFollowUp's parser.
     */
    private void setDefaultDateTime() {
        selectedCalendar = Calendar.getInstance();
        selectedCalendar.add(Calendar.DAY_OF_YEAR, 1);
        SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM yyyy", Locale.US);
        SimpleDateFormat sdf = new SimpleDateFormat(sdformat, Locale.US);
        selectedDate = sdf.format(selectedCalendar.getTime());
        dateView.setText(dateFormat.format(selectedCalendar.getTime()));
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
        SimpleDateFormat timeFormat2 = new SimpleDateFormat("hh:mm a", Locale.US);
        selectedTime = timeFormat.format(selectedCalendar.getTime());
        selectedTime = selectedTime.replace(".", "");
        timeView.setText(timeFormat2.format(selectedCalendar.getTime()));
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("");
        progressDialog.setMessage(getString(R.string.msg_dialog_please_wait));
        progressDialog.setCancelable(false);

    }

    /**
     * Called after a successful save. It clears all six views, selects Phone Call, and sets
     * leadSelected to the warm label without marking the warm view as selected.
     */
    private void resetSelections() {
        TextView[] views = {hotText, warmText, normalText};
        TextView[] nextActionViews = {txtVidCall,txtPhCall, txtPVisit};
        for (TextView view : views) {
            if (view.isSelected()) view.setSelected(false);
        }
        for (TextView view : nextActionViews) {
            if (view.isSelected()) view.setSelected(false);
        }
        // setting default selections
        leadSelected = warmText.getText().toString().trim();
        txtPhCall.setSelected(true);
        nextActionSelected = txtPhCall.getText().toString().trim();
    }

    @Override
    public void onDestroy() {
        if (isOpen) {
            cursor.close();
        }
        isOpen = false;
        // LISTEN_NONE stops the shared listener from receiving call-state changes through this
        // registration.
        if(customPhoneStateListener!=null){
            TelephonyManager telephonyManager = ((TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE));
            telephonyManager.listen(customPhoneStateListener,PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    private void sendDisposition(String enqLeadId) {
        // A null, "0" or "-1" lead id sends nothing. Otherwise a PUT goes out with form params
        // from the current session (key, user id, dealer branch) plus the lead id, with a fixed
        // disposition and inquiry type.
        if (enqLeadId != null && !"0".equals(enqLeadId) && !"-1".equals(enqLeadId)) {
            String URL = RestFulMethods.dispositionUrl();
            Map<String, String> params = new HashMap<>();
            params.put("key", ApplicationTradingCars.getInstance().getKey());
            params.put("dispostion", "149");
            params.put("userId", ApplicationTradingCars.getInstance().getLoginUserId());
            params.put("dispositionReason", "");
            params.put("branchId", ApplicationTradingCars.getInstance().getDealerId());
            params.put("inqType", "3");
            params.put("leadId", String.valueOf(enqLeadId));

            VolleyClassPost request = new VolleyClassPost(Request.Method.PUT, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The response body is ignored on success. Errors appear in a Snackbar only
                    // while the root view exists.
                    String message = CommonUtils.getErrorMessage(error);
                    if (mRootView != null) {
                        Snackbar.make(mRootView, message, Snackbar.LENGTH_LONG).show();
                    }
                }
            }, params, null);
            request.addToRequestQueue();
        }
    }

    @Override
    public void showError() {
        // The presenter calls this on failure, so the user can submit again.
        addFollowUpButton.setClickable(true);
    }

    @Override
    public void onDialogCodeResult(int dialogCode, int result) {

    }

    @Override
    public void onDialogTextResult(int dialogCode, String textResult) {
        // The dialog code is the id of the chosen contact row, and textResult is the number or
        // address. The email greeting here has no customer name, only " ," after the start text.
        if (dialogCode == R.id.tvCall) {
            AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), "FollowUp", "call", "Tried to Call", getString(R.string.fragmentfollowup));
            AutobizCustomerContacter.callCustomer(getActivity(), textResult);
        } else if (dialogCode == R.id.tvSms) {
            AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), "FollowUp", "SMS", "Tried to send SMS", getString(R.string.fragmentfollowup));
            AutobizCustomerContacter.sendSms(getActivity(), textResult,
                    getString(R.string.sms_template_body));
        } else if (dialogCode == R.id.tvEmail) {
            AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), "FollowUp", "Email", "Tried to send Email", getString(R.string.fragmentfollowup));
            AutobizCustomerContacter.sendEmail(getActivity(), textResult,
                    getString(R.string.email_template_subject),
                    getString(R.string.email_template_body_start) + " ," +
                            System.getProperty("line.separator") + System.getProperty("line.separator") +
                            getString(R.string.email_template_body_end));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Resets both static calendars to the current clock, so the next date picker opens on
        // today. selectedDate and selectedTime are not cleared here.
        super.onDestroyView();
        Log.e("OnDestroy", "OnDestroy");
        selectedCalendar = Calendar.getInstance();
        nowCalendar = Calendar.getInstance();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing removes items added by other fragments before this screen's menu is inflated.
        menu.clear();
        inflater.inflate(R.menu.menu_followup, menu);
        mListener.getSupportActionBar().setTitle("Add Followup");
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        mListener.getSupportActionBar().setTitle("Add Followup");
        // The drawer is disabled on every prepare pass, and nothing in this class enables it
        // again.
        mListener.setDrawerEnabled(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void setPresenter(FollowUpContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Expects "M/d/yyyy" optionally followed by a space and a time: the first field is the month
     * from 1 to 12, the second the day, the third the year. For example, "12/5/2030 10:30 AM"
     * gives "5 December, 2030". A non-numeric month, a month outside 1 to 12, or fewer than three
     * fields throws.
     */
    private String formatDisplayDate(String date) {
        String[] months = {"January", "February", "March", "April",
                "May", "June", "July", "August", "September", "October", "November", "December"};
        String[] vals = date.split("/");
        String[] vals2 = vals[2].split(" ");

        int monthNum = Integer.parseInt(vals[0]);
        return vals[1] + " " + months[monthNum - 1] + ", " + vals2[0];
    }

    @Override
    public void showSuccess(String message, int type) {
        // Does nothing unless the fragment is visible. In that case the result, the toast, the
        // sync request, the reset and the back-stack pop are all skipped.
        if (isVisible()) {
            AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), "FollowUp", "add FollowUp", "Added Follow Up", TAG);
            SharedPrefs.putBooleanPref(getActivity(), SharedPrefs.authenticationDetailsKey, SharedPrefs.dashboardUpdateRequiredKey, true);
            if(isVisible()) {
                Intent returnIntent = new Intent();
                // InquiryStatus is the priority id that buildFollowUp stored. Id is 2 when
                // isSqlMode is true and 1 otherwise, and it goes to the target fragment with
                // RESULT_OK only when a target is set.
                returnIntent.putExtra("priority", (String) mFollowUpMap.getValue("InquiryStatus"));
                if (AppFlowController.isSqlMode()) {
                    returnIntent.putExtra("Id", 2);
                } else {
                    returnIntent.putExtra("Id", 1);
                }

                if (getTargetFragment() != null) {
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, returnIntent);
                }
            }

            if (nextActionId == NextCallActions.VIDEO_CALL.getValue() && hideNextAction){
                // The message shows selectedCalendar's day and month plus the time label. The
                // React side is then sent the vc_meeting_onresume event.
                String scheduledDate = new SimpleDateFormat("dd MMMM", Locale.US).format(selectedCalendar.getTime())+" "+timeView.getText();
                Toast.makeText(getActivity(),"Video consultation has been reschedule for "+ scheduledDate , Toast.LENGTH_SHORT).show();
                Utils.sendEvent(ReactFragment.getReactInstanceManager().getCurrentReactContext(),
                        "vc_meeting_onresume", true);

            }else {
                Toast.makeText(getActivity(), "Followup Added !!", Toast.LENGTH_SHORT).show();
            }
            // Queues a request tagged FllwUpSyncRQST on the application's data queue, and offer
            // returns without blocking.
            IDataObj DataObj = new DataObj();
            DataObj.setData("FllwUpSyncRQST");
            ApplicationTradingCars.getInstance().getDataQueue().offer(DataObj);
            // Clears the static selections so they do not reach the next screen before
            // onCreateView writes new defaults.
            selectedDate = "";
            selectedTime = "";
            resetSelections();
            Log.e(TAG, "Data Uploaded");
            getFragmentManager().popBackStack();
        }
    }

    //date picker fragment
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the selected follow-up date as the default date in the picker
            Calendar c = selectedCalendar;
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            Log.e(TAG, "Output Date: " + year + month + day);
            // The picker calendar starts at the current clock time with the picked date. A day
            // later than today, or today itself, is therefore not before the older nowCalendar
            // snapshot and is accepted, so only past days are rejected. For example, a snapshot
            // taken at 09:00 and today's date picked at 11:00 is accepted.
            Calendar pickerCalendar = Calendar.getInstance();
            pickerCalendar.set(Calendar.YEAR, year);
            pickerCalendar.set(Calendar.MONTH, month);
            pickerCalendar.set(Calendar.DAY_OF_MONTH, day);
            if (pickerCalendar.before(nowCalendar)) {
                Toast.makeText(getActivity(), R.string.follow_up_date_before_current, Toast.LENGTH_SHORT).show();
                // Clearing selectedDate makes buildFollowUp ask the user to pick a date.
                dateView.setText(R.string.select_date);
                selectedDate = "";
            } else {
                // Only the date fields change, so the time of day from the default or the time
                // picker is kept.
                selectedCalendar.set(Calendar.YEAR, year);
                selectedCalendar.set(Calendar.MONTH, month);
                selectedCalendar.set(Calendar.DAY_OF_MONTH, day);
                SimpleDateFormat buttonFormat = new SimpleDateFormat("d MMM yyyy", Locale.US);
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                selectedDate = sdf.format(selectedCalendar.getTime());
                dateView.setText(buttonFormat.format(selectedCalendar.getTime()));
            }
        }
    }

    /**
     * Opens at the current clock time, using the device's 12- or 24-hour setting. Past times are
     * not checked here, because buildFollowUp does that check.
     */
    public static class TimePickerFragment extends DialogFragment
            implements TimePickerDialog.OnTimeSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            return new TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            Log.e(TAG, "Output Time: " + hourOfDay + minute);
            // Writes hour, minute and zero seconds into selectedCalendar and keeps its date.
            selectedCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            selectedCalendar.set(Calendar.MINUTE, minute);
            selectedCalendar.set(Calendar.SECOND, 0);
            SimpleDateFormat buttonFormat = new SimpleDateFormat("hh:mm a", Locale.US);
            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
            // Always stored as 12-hour "hh:mm a" whatever the picker mode, so 15:07 becomes "03:07
            // PM".
            selectedTime = timeFormat.format(selectedCalendar.getTime());
            selectedTime = selectedTime.replace(".", "");
            timeView.setText(buttonFormat.format(selectedCalendar.getTime()));
        }
    }


}
