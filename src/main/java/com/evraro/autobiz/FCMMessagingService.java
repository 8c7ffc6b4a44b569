/*
 * Receives Firebase data messages and turns each recognised payload key into a system
 * notification, a scheduled follow-up job or a background lead-assignment task. onMessageReceived
 * first drops every message unless a username and password are stored, then checks the keys one
 * after another, so one message can raise several notifications. Several handlers use the shared
 * static notificationCounter as notification id and PendingIntent request code, and the lead and
 * report handlers advance it. Lead-assignment, new-inquiry and video-call alerts are acknowledged
 * to the server through sendNotificationAck. When Firebase issues a new token, onNewToken saves it
 * to preferences and re-registers it if a user is logged in.
 */
package com.evraro.autobiz;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.ActivityEODReport;
import com.evraro.autobiz.activities.AppConstants;
import com.evraro.autobiz.activities.testdrive.FCMRegistration;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;
import com.evraro.autobiz.pushnotifications.AssignedLeadInfoObj;
import com.evraro.autobiz.restwebservice.RestFulMethods;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.datafactory.AnalyticsFactory;
import com.evraro.json.Parser;
import com.evraro.localdatautils.LocalDBCache;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class FCMMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCMMessagingService";
    private boolean mNotificationFlag = false;
    private String mRegistrationId = null;
    /**
     * Static, so it is shared by every instance of the service. Each enquiry shown from a lead
     * payload is stored under the counter value it held when it was shown. The shown code only
     * adds entries, so the map grows for the life of the process.
     */
    private static final Map<Integer, EnquiryListObject> mEnqObjList = new HashMap<Integer, EnquiryListObject>();
    /**
     * Shared id source. The report and daily-tasks notifications use its current value as
     * notification id and request code. The lead loops and the follow-up report path increment it
     * after each item, so later counter-based notifications get new ids.
     */
    public static int notificationCounter = 0;
    /**
     * JSON field names that showDailyTasksNotification reads from the daily-tasks payload.
     */
    private static final String dailyTasksSummary = "DailyTasksSummary";
    private static final String notificationTitle = "Title";
    private static final String notificationDescription = "Description";
    /**
     * Each of these strings serves as both the channel id and the channel name for its
     * notification type. VIDEO_CALL_ALERT is also the data-map key that onMessageReceived checks.
     */
    private static final String NEW_LEAD_NOTIFICATION = "NewLeadNotification";
    private static final String LEAD_TRANSFER_NOTIFICATION = "LeadTransferNotification";
    private static final String DAILY_SUMMARY_TASK = "DailySummaryTaskNotification";
    private static final String FOLLOWUP_ALERT = "FollowUpAlert";
    private static final String VIDEO_CALL_ALERT = "VideoCallAlert";
    private boolean notificationFlagShow = true;

    /**
     * Rebuilt on every onMessageReceived call and handed to
     * CommonUtils.scheduleFollowupNotification. It is only set once a message gets past the
     * credential check.
     */
    FirebaseJobDispatcher jobDispatcher;

    /**
     * Posts a JSON body with NotificationKey, LeadId and RequestType, all as strings, to the
     * acknowledgement URL. A key of zero or below sends nothing, so callers can pass an unparsed
     * or missing id without sending a bogus ack.
     */
    private void sendNotificationAck(int notificationKey, int leadId) {
        if (notificationKey > 0) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("NotificationKey", String.valueOf(notificationKey));
                jsonObject.put("LeadId", String.valueOf(leadId));
                jsonObject.put("RequestType", "2");
                String url = RestFulMethods.notificationAcknowledgementUrl();
                RestFulMethods.executeJsonRequest(url, 3, jsonObject.toString());
            } catch (Exception e) {
                Log.e("Exception", e.getLocalizedMessage());
            }
        }
    }

    /**
     * Parses a NotificationsAlert payload and posts the lead-assigned notification off the thread
     * that delivered the message. The same JSON string is read three times: once for the lead
     * object, once for the title and once for the description.
     */
    class leadAssignmentThread extends Thread {
        Context context;
        String assignmentJson;

        leadAssignmentThread(Context context, String assignmentJson) {
            this.context = context;
            this.assignmentJson = assignmentJson;
        }

        @Override
        public void run() {
            super.run();
            // A null payload does nothing, so the thread ends without a notification or an ack.
            if (assignmentJson != null) {
                final AssignedLeadInfoObj assignedLeadInfoObj = Parser.parseAssignedLeadInfo(assignmentJson);
                String title = Parser.parseTitle(assignmentJson);
                String description = Parser.parseDescription(assignmentJson);
                showLeadAssignedNotification(context, assignedLeadInfoObj, title, description);
            }
        }
    }

    public FCMMessagingService() {
    }

    /**
     * Builds the follow-up report notification from a Map holding htmlContent, AlertDate and
     * PageHeading. It only acts when reportType is 1 and the map is non-null, so any other type is
     * ignored. The whole map goes to ActivityEODReport as the eod_rep extra, which is why it must
     * be Serializable.
     */
    private void showEodReportNotification(Context context, int reportType, Object reportObject) {
        if (reportType == 1 && reportObject != null) {
            Map EODObject = (Map) reportObject;
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            String notificationHeading = null;
            String notificationMessage = null;
            // PageHeading becomes the title and "Report Date: <AlertDate>" becomes the body. For
            // example, AlertDate 2 Jan gives the body "Report Date: 2 Jan". A missing key leaves
            // that line null.
            if (EODObject.containsKey("PageHeading")) {
                notificationMessage = (String) EODObject.get("PageHeading");
            }
            if (EODObject.containsKey("AlertDate")) {
                notificationHeading = "Report Date: " + EODObject.get("AlertDate");
            }
            Intent i = new Intent(context, ActivityEODReport.class);
            i.setAction("");
            i.removeExtra("notId");
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("eod_rep", (Serializable) EODObject);
            // Uses the current notificationCounter without advancing it. The caller in
            // onMessageReceived increments the counter afterwards, so the next report gets a
            // different request code and id.
            int reqId = notificationCounter;
            // setFlags replaces the flags set by addFlags above. The final flags are SINGLE_TOP
            // plus CLEAR_TOP.
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // FLAG_ONE_SHOT makes the PendingIntent usable once, so tapping the same notification
            // a second time cannot launch the activity again.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, reqId,
                    i, PendingIntent.FLAG_ONE_SHOT);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, FOLLOWUP_ALERT);
            builder.setSmallIcon(R.drawable.abicon);
            builder.setAutoCancel(true);
            builder.setDefaults(3);
            builder.setContentTitle(notificationMessage);
            builder.setContentText(notificationHeading);
            builder.setContentIntent(pendingIntent);
            builder.setOnlyAlertOnce(true);
            builder.setColor(ContextCompat.getColor(context, R.color.notification_icon_color));
            Notification newNotification = builder.build();

            // On Android 8.0 and later a notification is not shown unless its channel exists.
            // Creating a channel with an id that is already registered does not add a second one,
            // so doing this on every call is harmless.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(FOLLOWUP_ALERT,
                        FOLLOWUP_ALERT, NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            if (notificationManager != null) {
                // Posting with an id that is already showing replaces that notification instead of
                // adding a new one.
                notificationManager.notify(notificationCounter, newNotification);
            }
            mNotificationFlag = true;
        }
    }

    /**
     * Shows the lead-assigned notification with a tap action and a Call action, then logs an
     * analytics event and acknowledges the server with the notification and lead ids. It runs on
     * leadAssignmentThread, not on the messaging callback thread.
     */
    private void showLeadAssignedNotification(Context context, AssignedLeadInfoObj leadInfoObj, String title, String description) {
        // Request code for the Call action: the notification id, so each lead keeps its own Call
        // intent. The two pending intents differ by action ("" versus "CALL_ACTION").
        int callReqId = leadInfoObj.getNotificationId();

        // The tap intent carries clickReportCode, and the Call intent below carries
        // leadReportCode. Both carry the same notId and enquiry extras, so the dashboard can tell
        // which button was used from the identifier.
        Intent i = new Intent(context, ActivityDashboardDrawer.class);
        i.setAction("");
        i.removeExtra("notId");
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("notId", leadInfoObj.getNotificationId());
        i.putExtra("enqId", leadInfoObj.getEnqListObj());
        i.putExtra("notification_identifier", AppConstants.clickReportCode);
        i.putExtra("DontShowCoachMarks", true);
        int reqId = leadInfoObj.getNotificationId();
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        final PendingIntent pendingIntent = PendingIntent.getActivity(context, reqId,
                i, PendingIntent.FLAG_ONE_SHOT);

        Intent intent = new Intent(context, ActivityDashboardDrawer.class);
        intent.removeExtra("notId");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("notId", leadInfoObj.getNotificationId());
        intent.putExtra("enqId", leadInfoObj.getEnqListObj());
        intent.putExtra("notification_identifier", AppConstants.leadReportCode);
        intent.putExtra("DontShowCoachMarks", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("CALL_ACTION");
        final PendingIntent callPendingIntent = PendingIntent.getActivity(context, callReqId,
                intent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), LEAD_TRANSFER_NOTIFICATION);
        builder.setDefaults(3);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.drawable.abicon);
        builder.setAutoCancel(true);
        // With no title in the payload, the title is built from who made the assignment, e.g. "New
        // lead assigned by Ravi".
        if (TextUtils.isEmpty(title)) {
            builder.setContentTitle("New lead assigned by " + leadInfoObj.getActionTakenBy());
        } else {
            builder.setContentTitle(title);
        }
        builder.setPriority(2);
        builder.setColor(ContextCompat.getColor(context, R.color.notification_icon_color));
        builder.addAction(R.drawable.notification_call, context.getString(R.string.call), callPendingIntent);

        // Inquiry source id "6" takes the called-via-advertisement wording, chosen by application
        // id. In this branch only the collapsed content text is set and no BigTextStyle is
        // applied.
        if (leadInfoObj.getEnqListObj().getTC_InquirySourceId().equals("6")) {
            if (TextUtils.isEmpty(description)) {
                if (ApplicationTradingCars.getInstance().getApplicationId().equalsIgnoreCase("1")) {
                    description = leadInfoObj.getEnqListObj().getMobile() + " has called via EvraRo advertisement.";

                } else if (ApplicationTradingCars.getInstance().getApplicationId().equalsIgnoreCase("2")) {
                    description = leadInfoObj.getEnqListObj().getMobile() + " has called via BikeWale advertisement.";
                } else {
                    description = leadInfoObj.getEnqListObj().getMobile() + " has called via advertisement.";
                }
            }
            builder.setContentText(description);

        } else {

            // Without a payload description, the text is built from the enquiry. For example, name
            // Asha, mobile 98xxx and an empty interest give "Asha (98xxx) has shown interest.";
            // with interest "SUV" it ends "is interested in SUV". The same text is used for the
            // collapsed and the expanded view.
            if (TextUtils.isEmpty(description)) {
                if (TextUtils.isEmpty(leadInfoObj.getEnqListObj().getInterestedIn()))
                    builder.setContentText(leadInfoObj.getEnqListObj().getCustomerName() + " (" + leadInfoObj.getEnqListObj().getMobile() + ") has shown interest.");
                else
                    builder.setContentText(leadInfoObj.getEnqListObj().getCustomerName() + " (" + leadInfoObj.getEnqListObj().getMobile() + ") is interested in " + leadInfoObj.getEnqListObj().getInterestedIn());
                if (TextUtils.isEmpty(leadInfoObj.getEnqListObj().getInterestedIn()))
                    builder.setStyle(new NotificationCompat.BigTextStyle().
                            bigText(leadInfoObj.getEnqListObj().getCustomerName() + " (" + leadInfoObj.getEnqListObj().getMobile() + ") has shown interest."));
                else
                    builder.setStyle(new NotificationCompat.BigTextStyle().
                            bigText(leadInfoObj.getEnqListObj().getCustomerName() + " (" + leadInfoObj.getEnqListObj().getMobile() + ") is interested in " + leadInfoObj.getEnqListObj().getInterestedIn()));

            } else {
                builder.setContentText(description);
                builder.setStyle(new NotificationCompat.BigTextStyle().bigText(description));
            }
        }

        Notification newNotification = builder.build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(LEAD_TRANSFER_NOTIFICATION,
                    LEAD_TRANSFER_NOTIFICATION, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The notification id comes from the lead info, so a second message for the same id
        // replaces the earlier notification.
        if (notificationManager != null)
            notificationManager.notify(leadInfoObj.getNotificationId(), newNotification);
        AnalyticsFactory.getAnalyticsClient().trackEvent(this,
                "Notifications",
                "Push Notifications",
                "Showed Lead assignment notification",
                getString(R.string.fcmservice));
        // The ack is sent after the notification is posted. sendNotificationAck skips it when the
        // id is zero or below.
        sendNotificationAck(leadInfoObj.getNotificationId(), leadInfoObj.getLeadId());
    }

    /**
     * Caches the customer locally, then shows a new-lead notification with a tap action and a Call
     * action. This method sends no acknowledgement; onMessageReceived sends it for the
     * NewInquiryAlert path.
     */
    public void showNewLeadNotification(Context context, EnquiryListObject enqObj, String title, String description) {
        int callReqId;
        int reqId;
        try {
            reqId = Integer.parseInt(enqObj.getNotificationId());
        } catch (Exception e) {
            e.printStackTrace();
            // If the notification id string is missing or not a number, a random id from 20 to 99
            // is used instead (nextInt(80) gives 0–79, plus 20). Two such fallbacks can collide
            // and replace each other.
            reqId = new Random().nextInt(80) + 20;
        }
        callReqId = reqId;
        // The customer is written to the local cache before the notification is built, so the
        // cache holds the lead even if the user never taps it.
        LocalDBCache.getActiveCustomerCacheManager().insertCustomer(context, enqObj.getCustomerName(), enqObj.getMobile(), enqObj.getEmail(), enqObj.getTC_LeadId(), enqObj.getCustomerId());

        Intent i = new Intent(context, ActivityDashboardDrawer.class);
        i.setAction("");
        i.removeExtra("notId");
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("notId", reqId);
        i.putExtra("enqId", enqObj);
        i.putExtra("notification_identifier", AppConstants.leadReportCode);
        i.putExtra("DontShowCoachMarks", true);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
        }
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Both PendingIntents use reqId as their request code. The Call intent's "CALL_ACTION"
        // action below keeps it distinct from this one's empty action, so neither overwrites the
        // other.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, reqId, i, PendingIntent.FLAG_ONE_SHOT);

        Intent intent = new Intent(context, ActivityDashboardDrawer.class);
        intent.removeExtra("notId");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("notId", reqId);
        intent.putExtra("enqId", enqObj);
        intent.putExtra("notification_identifier", AppConstants.leadReportCode);
        intent.putExtra("DontShowCoachMarks", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("CALL_ACTION");
        final PendingIntent callPendingIntent = PendingIntent.getActivity(context, callReqId,
                intent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), NEW_LEAD_NOTIFICATION);
        builder.setDefaults(3);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.drawable.abicon);
        builder.setAutoCancel(true);
        if (TextUtils.isEmpty(title)) {
            builder.setContentTitle("New Lead");
        } else {
            builder.setContentTitle(title);
        }

        builder.setPriority(2);

        builder.addAction(R.drawable.notification_call, "Call", callPendingIntent);
        builder.setAutoCancel(true);
        // For inquiry source "6", a payload description also gets BigTextStyle, while the
        // generated advertisement sentence sets only the collapsed text.
        if (enqObj.getTC_InquirySourceId().equals("6")) {
            if (TextUtils.isEmpty(description)) {
                if (ApplicationTradingCars.getInstance().getApplicationId().equalsIgnoreCase("1")) {
                    description = enqObj.getMobile() + " has called via EvraRo advertisement.";
                } else if (ApplicationTradingCars.getInstance().getApplicationId().equalsIgnoreCase("2")) {
                    description = enqObj.getMobile() + " has called via BikeWale advertisement.";
                } else {
                    description = enqObj.getMobile() + " has called via advertisement.";
                }
                builder.setContentText(description);
            } else {
                builder.setContentText(description);
                builder.setStyle(new NotificationCompat.BigTextStyle().bigText(description));
            }
        } else {

            // Same wording as the lead-assigned notification. For example, name Vik, mobile 99xxx
            // and interest "Hatchback" give "Vik (99xxx) is interested in Hatchback" for both the
            // collapsed and the expanded text.
            if (TextUtils.isEmpty(description)) {
                if (TextUtils.isEmpty(enqObj.getInterestedIn()))
                    builder.setContentText(enqObj.getCustomerName() + " (" + enqObj.getMobile() + ") has shown interest.");
                else
                    builder.setContentText(enqObj.getCustomerName() + " (" + enqObj.getMobile() + ") is interested in " + enqObj.getInterestedIn());
                if (TextUtils.isEmpty(enqObj.getInterestedIn()))
                    builder.setStyle(new NotificationCompat.BigTextStyle().
                            bigText(enqObj.getCustomerName() + " (" + enqObj.getMobile() + ") has shown interest."));
                else
                    builder.setStyle(new NotificationCompat.BigTextStyle().
                            bigText(enqObj.getCustomerName() + " (" + enqObj.getMobile() + ") is interested in " + enqObj.getInterestedIn()));

            } else {
                builder.setContentText(description);
                builder.setStyle(new NotificationCompat.BigTextStyle().bigText(description));
            }
        }
        builder.setColor(ContextCompat.getColor(context, R.color.notification_icon_color));
        Notification newNotification = builder.build();

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NEW_LEAD_NOTIFICATION,
                    NEW_LEAD_NOTIFICATION, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        if (notificationManager != null)
            notificationManager.notify(reqId, newNotification);
        mNotificationFlag = true;
        AnalyticsFactory.getAnalyticsClient().trackEvent(this,
                "Notifications",
                "Push Notifications",
                "Showed New Lead notification",
                getString(R.string.fcmservice));
    }

    /**
     * Reads the DailyTasksSummary and Title fields from the JSON string and shows them on the
     * DailySummaryTaskNotification channel. Tapping opens the dashboard with stockReportCode.
     */
    public void showDailyTasksNotification(Context context, String notificationObject) {

        String dailyTasksMessage = Parser.readJsonString(notificationObject, dailyTasksSummary);
        String titleMessage = Parser.readJsonString(notificationObject, notificationTitle);

        Intent i = new Intent(context, ActivityDashboardDrawer.class);
        i.setAction("");
        i.removeExtra("notId");
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        i.putExtra("notification_identifier", AppConstants.stockReportCode);
        i.putExtra("DontShowCoachMarks", true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
        }
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The current notificationCounter is used as request code here and as the id below, and
        // the counter is not advanced in this method.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationCounter,
                i, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), DAILY_SUMMARY_TASK);
        builder.setDefaults(3);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.drawable.abicon);
        builder.setAutoCancel(true);
        // Only a null title falls back to "Daily Notification"; an empty string is kept as the
        // title.
        if (titleMessage != null) {
            builder.setContentTitle(titleMessage);
        } else {
            builder.setContentTitle("Daily Notification");
        }
        builder.setPriority(2);
        builder.setContentText(dailyTasksMessage);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(dailyTasksMessage));
        builder.setColor(ContextCompat.getColor(context, R.color.notification_icon_color));
        Notification newNotification = builder.build();

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(DAILY_SUMMARY_TASK, DAILY_SUMMARY_TASK, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        if (notificationManager != null)
            notificationManager.notify(notificationCounter, newNotification);
        mNotificationFlag = true;
        AnalyticsFactory.getAnalyticsClient().trackEvent(context,
                "Notifications",
                "Push Notifications",
                "Showed daily tasks notifications",
                getString(R.string.fcmservice));
    }

    /**
     * Handles each payload key in a fixed order: price, NewInquiryAlert, NotificationsAlert,
     * FollowupAlert, DailyFollowupAlert, FollowupChangeAlert, DailyTasksAlert, VideoCallAlert. An
     * early return inside any of them skips every handler after it.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.i("FCMMessagingService", "Received message");
        Map<String, String> data = remoteMessage.getData();
        jobDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(getApplicationContext()));

        String username = SharedPrefs.getStringPref(getApplicationContext(), SharedPrefs.authenticationDetailsKey, SharedPrefs.usernameKey, null);
        String password = SharedPrefs.getStringPref(getApplicationContext(), SharedPrefs.authenticationDetailsKey, SharedPrefs.passwordKey, null);

        boolean showNotification = false;
        // Both stored credentials must be non-null; otherwise the whole message is ignored and no
        // handler runs.
        if (username != null && password != null) {
            showNotification = true;
        }
        if (!showNotification) {
            return;
        }

        //New Lead Alert
        boolean showNLAnotifs = SharedPrefs.getBooleanPref(this, SharedPrefs.authenticationDetailsKey, SharedPrefs.showNewLeadAlertsKey, true);
        // The price payload is handled only while the new-lead-alerts preference is on, which
        // defaults to true when unset.
        if (showNLAnotifs) {
            String priceData = data.get("price");
            ArrayList<EnquiryListObject> enquiryObjectList = null;
            ArrayList<Integer> indexOfObjsToRemove = new ArrayList<>();
            if (priceData != null) {
                enquiryObjectList = Parser.parseEnquiryList(priceData);
            }

            if (enquiryObjectList != null) {

                for (int i = 0; i < enquiryObjectList.size(); i++) {
                    EnquiryListObject currObj = enquiryObjectList.get(i);
                    // The title and description are parsed from the whole payload, so every
                    // enquiry in one message shares the same title and description.
                    String notificationMessage = Parser.parseTitle(priceData);
                    String description = Parser.parseDescription(priceData);
                    showNewLeadNotification(getApplicationContext(), currObj, notificationMessage, description);
                    // The counter is incremented once per enquiry. For example, starting at 4 with
                    // three enquiries, they are stored under 4, 5 and 6 and the counter ends at 7.
                    mEnqObjList.put(notificationCounter++, currObj);
                }
                // If no user name is held in memory, the session is restored from storage. If that
                // fails, the method returns and no later keys in this message are handled.
                if (ApplicationTradingCars.getInstance().getUserName() == null || ApplicationTradingCars.getInstance().getUserName().length() == 0) {
                    if (!ApplicationTradingCars.getInstance().restoreSession(getApplicationContext())) {
                        return;
                    }
                }
                for (Object objToRemove : enquiryObjectList) {
                    int index = enquiryObjectList.indexOf(objToRemove);
                    if (index > -1)
                        indexOfObjsToRemove.add(index);
                }
                enquiryObjectList.removeAll(indexOfObjsToRemove);
                enquiryObjectList.clear();
            }
        }

        //new Lead Alert
        String message = data.get("NewInquiryAlert");
        // Unlike the price key, NewInquiryAlert is not gated by the new-lead-alerts preference.
        // The earlier list was scoped to the block above, so this declaration is a separate
        // variable.
        ArrayList<EnquiryListObject> enquiryObjectList = null;
        if (message != null) {
            enquiryObjectList = Parser.parseEnquiryList(message);
        }

        if (enquiryObjectList != null) {
            for (int i = 0; i < enquiryObjectList.size(); i++) {
                EnquiryListObject currObj = enquiryObjectList.get(i);
                String notificationMessage = Parser.parseTitle(message);
                String description = Parser.parseDescription(message);
                showNewLeadNotification(getApplicationContext(), currObj, notificationMessage, description);
                // An ack is sent only when the lead id is non-empty. Both ids must parse as
                // integers; otherwise the error is logged, that enquiry's ack is skipped, and the
                // loop goes on to the next enquiry.
                if (currObj.getTC_LeadId() != null && !currObj.getTC_LeadId().isEmpty()) {
                    try {
                        sendNotificationAck(Integer.parseInt(currObj.getNotificationId()), Integer.parseInt(currObj.getTC_LeadId()));
                    } catch (NumberFormatException e) {
                        Log.e(TAG, "Invalid notification or lead id", e);
                    }
                }
                mEnqObjList.put(notificationCounter++, currObj);
            }
        }

        if (enquiryObjectList != null) {
            if (ApplicationTradingCars.getInstance().getUserName() == null ||
                    ApplicationTradingCars.getInstance().getUserName().length() == 0) {
                if (!ApplicationTradingCars.getInstance().restoreSession(getApplicationContext())) {
                    return;
                }
            }
            // The loop walks a copy and removes from the original. Removing from the list being
            // iterated would throw ConcurrentModificationException.
            ArrayList<EnquiryListObject> enquiryObjectListNLA = new ArrayList<>(enquiryObjectList);
            for (Object objToRemove : enquiryObjectListNLA) {
                int index = enquiryObjectList.indexOf(objToRemove);
                if (index > -1)
                    enquiryObjectList.remove(index);
            }
            enquiryObjectList.clear();
            Log.d("New Lead", "NL Addition");
        }

        if (data.containsKey("NotificationsAlert")) {
            // The assignment is parsed and shown on a new thread. This method does not wait for
            // it, so later handlers can finish first.
            leadAssignmentThread leadAssignmentThread = new leadAssignmentThread(this, data.get("NotificationsAlert"));
            leadAssignmentThread.start();
        }

        // FollowupAlert reports are handled only while the reports preference is on, which
        // defaults to true.
        boolean showAutobizReports = SharedPrefs.getBooleanPref(this, SharedPrefs.authenticationDetailsKey, SharedPrefs.showAutobizReportsKey, true);
        if (showAutobizReports) {
            String followupJson = data.get("FollowupAlert");
            String alertDate = data.get("AlertDate");
            String pageHeading = data.get("PageHeading");
            String decodedhtmlContent = null;
            try {
                // The report body arrives URL-encoded and is decoded as UTF-8. A null or malformed
                // payload throws here; the empty catch absorbs it and leaves the decoded content
                // null.
                decodedhtmlContent = URLDecoder.decode(followupJson, "UTF-8");
            } catch (Exception e) {
            }
            // With no FollowupAlert key, no report is built. The other values are stored as given,
            // even if null.
            if (followupJson != null) {
                Map eodObject = new HashMap();
                eodObject.put("htmlContent", decodedhtmlContent);
                eodObject.put("AlertDate", alertDate);
                eodObject.put("PageHeading", pageHeading);

                showEodReportNotification(getApplicationContext(), 1, eodObject);
                // The counter advances after the report. For example, a report shown with counter
                // 5 uses id and request code 5, and the counter becomes 6 for the next one.
                notificationCounter++;
            }
        }

        // Every enquiry in the daily follow-up list is scheduled as a follow-up job through the
        // dispatcher. A list that fails to parse schedules nothing.
        message = data.get("DailyFollowupAlert");
        if (message != null) {
            ArrayList<EnquiryListObject> followUpObj = Parser.parseEnquiryList(message);
            if (followUpObj != null) {
                if (ApplicationTradingCars.getInstance().getUserName() == null ||
                        ApplicationTradingCars.getInstance().getUserName().length() == 0) {
                    if (!ApplicationTradingCars.getInstance().restoreSession(getApplicationContext())) {
                        return;
                    }
                }

                for (EnquiryListObject currFollowUpObj : followUpObj) {
                    CommonUtils.scheduleFollowupNotification(this.getApplicationContext(), currFollowUpObj, jobDispatcher);
                }
            }
        }

        message = data.get("FollowupChangeAlert");
        if (message != null) {
            // FollowupChangeAlert carries one enquiry object, not a list. It is scheduled through
            // the same helper as the daily follow-ups.
            EnquiryListObject followUpObj = Parser.parseEnquiryObject(message, EnquiryListObject.class);
            if (followUpObj != null) {
                if (ApplicationTradingCars.getInstance().getUserName() == null ||
                        ApplicationTradingCars.getInstance().getUserName().length() == 0) {
                    if (!ApplicationTradingCars.getInstance().restoreSession(getApplicationContext())) {
                        return;
                    }
                }
                CommonUtils.scheduleFollowupNotification(this.getApplicationContext(), followUpObj, jobDispatcher);
            }
        }

        //Daily Tasks Notification
        if (data.containsKey("DailyTasksAlert")) {
            // containsKey alone is not enough because the map can hold the key with a null value;
            // the null check avoids passing null to the parser.
            String dailyTasks = data.get("DailyTasksAlert");
            if (dailyTasks != null) {
                showDailyTasksNotification(getApplicationContext(), dailyTasks);
            }
        }

        //Video Call Alert
        if (data.containsKey(VIDEO_CALL_ALERT)) {
            // Same key-then-null check as the daily tasks alert, using the channel constant as the
            // data key.
            String videoCallAlert = data.get(VIDEO_CALL_ALERT);
            if (videoCallAlert != null) {
                showVideoCallNotification(getApplicationContext(), videoCallAlert);
            }
        }
    }

    /**
     * Shows a video-call alert. LeadId and NotificationId are parsed with Parser.parseInteger. The id
     * serves as request code and notification id, and an acknowledgement is sent only when it is
     * positive.
     */
    public void showVideoCallNotification(Context context, String videoCallObject) {


        String videoCallMsg = Parser.parseTitle(videoCallObject);
        String message = Parser.parseDescription(videoCallObject);
        String leadIdToShow = Parser.readJsonString(videoCallObject, "LeadId");
        String notificationToShow = Parser.readJsonString(videoCallObject, "NotificationId");

        int leadId = Parser.parseInteger(leadIdToShow);
        int notificationId = Parser.parseInteger(notificationToShow);

        Intent i = new Intent(context, ActivityDashboardDrawer.class);
        i.setAction("");
        i.removeExtra("notId");
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("notification_identifier", AppConstants.videoCallReportCode);
        i.putExtra("DontShowCoachMarks", true);
        i.putExtra(AppConstants.videoCallFlagExtra, true);
        // The LeadId extra is added only for a positive id, so the dashboard sees no lead id when
        // none was parsed.
        if (leadId > 0)
            i.putExtra("LeadId", leadId);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
        }
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // notificationId is also the request code. Together with FLAG_ONE_SHOT, each video-call
        // alert gets its own single-use intent, as long as the ids differ.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId,
                i, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), VIDEO_CALL_ALERT);
        builder.setDefaults(3);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.drawable.abicon);
        builder.setAutoCancel(true);
        // Only a null parsed title falls back to the default video-consultation title.
        if (videoCallMsg != null) {
            builder.setContentTitle(videoCallMsg);
        } else {
            builder.setContentTitle("Scheduled New Video Consultation!");
        }
        builder.setPriority(2);
        // The collapsed text is set only when the description is non-empty, but the expanded
        // BigTextStyle always gets it.
        if (!message.isEmpty())
            builder.setContentText(message);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        builder.setColor(ContextCompat.getColor(context, R.color.notification_icon_color));
        Notification newNotification = builder.build();

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(VIDEO_CALL_ALERT, VIDEO_CALL_ALERT, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        if (notificationManager != null)
            notificationManager.notify(notificationId, newNotification);
        mNotificationFlag = true;
        AnalyticsFactory.getAnalyticsClient().trackEvent(context,
                "Notifications",
                "Push Notifications",
                "Showed video call alert notifications",
                getString(R.string.fcmservice));

        if (notificationId > 0)
            sendNotificationAck(notificationId, leadId);
    }

    /**
     * Firebase calls this when it issues a token. The token is stored first, then sent to the
     * server only if a username is stored and the application holds a non-null key. Otherwise
     * registration is left for later.
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        saveRegistrationId(s);
        Log.e("RegistrationId", s);
        String userName = SharedPrefs.getStringPref(this, SharedPrefs.authenticationDetailsKey, SharedPrefs.usernameKey, null);
        if (userName != null && ApplicationTradingCars.getInstance().getKey() != null) {

            FCMRegistration fcmRegistration = new FCMRegistration(getApplicationContext());
            fcmRegistration.registerFcmToken(true);
        }
    }

    /**
     * Stores the token under registrationId in the mySharedPreferen file. Any reader must use the
     * same file name and key.
     */
    protected void saveRegistrationId(final String regid) {
        SharedPreferences prefs = getSharedPreferences(
                "mySharedPreferen", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registrationId", regid);
        // commit writes synchronously, so the token is on disk before the registration call in
        // onNewToken runs. Its boolean result is ignored.
        editor.commit();
    }
}
