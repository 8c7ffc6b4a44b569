/*
 * Turns a scheduled job into a follow-up reminder notification. onStartJob copies the follow-up
 * time and next-action label from the job extras into fields, rebuilds the enquiry from its JSON
 * with Gson and passes it to showFollowUpNotification. That method reads those two fields, so they
 * must be set before it runs. It caches the customer, builds a tap intent to the dashboard, posts
 * the notification under an id taken from the lead id, logs an analytics event and then calls
 * jobFinished to end the job that onStartJob left running.
 */
package com.evraro.autobiz;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.AppConstants;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.datafactory.AnalyticsFactory;
import com.evraro.localdatautils.LocalDBCache;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.google.gson.Gson;

public class FirebaseFollowupNotificationService extends JobService {

    private String nextActionText;
    private String followUpTime;
    /**
     * Used as both the notification id and the PendingIntent request code. It is only replaced
     * when the lead id is non-empty, so otherwise the value 0 is used.
     */
    private int rowId = 0;
    /**
     * Serves as both the channel id and the channel name. It must match the id passed to the
     * builder so the notification lands on the channel created below.
     */
    private static final String FOLLOWUP_REMINDER = "FollowUpReminderNotification";

    public void showFollowUpNotification(Context context, EnquiryListObject enquiry, JobParameters jobParameters) {
        if (!TextUtils.isEmpty(enquiry.getTC_LeadId())) {
            rowId = CommonUtils.parseIntSafe(enquiry.getTC_LeadId());
        }
        // Stores the customer's name, mobile, email, lead id and customer id in the local
        // active-customer cache before the notification appears.
        LocalDBCache.getActiveCustomerCacheManager().insertCustomer(context, enquiry.getCustomerName(), enquiry.getMobile(), enquiry.getEmail(), enquiry.getTC_LeadId(), enquiry.getCustomerId());

        Intent intent;
        Intent notificationIntent = new Intent(context, ActivityDashboardDrawer.class);
        notificationIntent.setAction("");
        notificationIntent.removeExtra("notId");
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtra("notId", rowId);
        notificationIntent.putExtra("enqId", enquiry);
        notificationIntent.putExtra("notification_identifier", AppConstants.stockPerformanceCode);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            intent = notificationIntent;
        } else {
            intent = notificationIntent;
        }
        // setFlags replaces every flag set earlier, so the final set is SINGLE_TOP plus CLEAR_TOP.
        // An existing dashboard on the stack is brought forward and gets the new extras instead of
        // a fresh copy starting.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Using rowId as the request code keeps pending intents for different leads apart, and
        // FLAG_ONE_SHOT lets each one fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, rowId, intent, PendingIntent.FLAG_ONE_SHOT);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), FOLLOWUP_REMINDER);
        // 3 is DEFAULT_SOUND plus DEFAULT_VIBRATE; the priority 2 set below is PRIORITY_MAX.
        builder.setDefaults(3);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.drawable.abicon);
        builder.setAutoCancel(true);
        builder.setContentTitle(nextActionText + " at " + followUpTime +
                " with " + enquiry.getCustomerName());
        builder.setPriority(2);
        // The label is compared case-insensitively with the personal-visit string. A match asks
        // the user to plan the visit, and anything else asks for an immediate call.
        if (nextActionText.equalsIgnoreCase
                (getString(R.string.scheduler_notification_text_personal_visit))) {
            builder.setContentText("Please call " + enquiry.getCustomerName() + " to plan your visit");
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText("Please call " + enquiry.getCustomerName() + " to plan your visit"));
        } else {
            builder.setContentText("Please call " + enquiry.getCustomerName() + " now.");
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText("Please call " + enquiry.getCustomerName() + " now."));
        }

        builder.setColor(ContextCompat.getColor(context, R.color.notification_icon_color));
        final Notification notification = builder.build();

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a notification is only shown on a registered channel, so the channel is
        // created with default importance before notify.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(FOLLOWUP_REMINDER,FOLLOWUP_REMINDER,NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(mChannel);
        }
        if (notificationManager != null) {
            notificationManager.notify(rowId, notification);
        }
        AnalyticsFactory.getAnalyticsClient().trackEvent(context, "Notifications", "Push Notifications",
                "Showed follow up notifications", context.getResources().getString(R.string.fcmservice));
        // needsReschedule is false, so the dispatcher treats the job as done and does not retry
        // it.
        jobFinished(jobParameters, false);
    }

    @Override
    public boolean onStartJob(JobParameters job) {
        FirebaseJobDispatcher dispatcher =
                new FirebaseJobDispatcher(new GooglePlayDriver(getApplicationContext()));
        String enquiryJson = job.getExtras().getString("enquiryObject");
        followUpTime = job.getExtras().getString("followupTime");
        nextActionText = job.getExtras().getString("nextActionSelected");
        if (enquiryJson != null) {
            Gson gson = new Gson();
            EnquiryListObject enquiry = gson.fromJson(enquiryJson, EnquiryListObject.class);
            showFollowUpNotification(getApplicationContext(), enquiry, job);
        }
        // Returning true tells the dispatcher the work is still running until jobFinished is
        // called.
        return true;
    }

    /**
     * Returning false means a job stopped by the system is not rescheduled.
     */
    @Override
    public boolean onStopJob(JobParameters job) {
        return false;
    }
}
