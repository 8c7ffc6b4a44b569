/*
 * Checks that follow-up reminders are scheduled as alarms and that each alarm's job posts a call
 * notification. Each test signs in against the stub back end, supplies leads built by lead()
 * through a source such as the Firebase database on boot or push intents, polls the shadow
 * AlarmManager until alarms appear, then starts FirebaseFollowupNotificationService with each
 * alarm's saved intent, as if the alarm had fired. The test then reads the posted notifications
 * from the shadow NotificationManager. The idle helper, which sleeps and then drains the main
 * looper, is the only way worker threads and queued callbacks get to run.
 */
package com.evraro.autobiz.pushnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.FCMMessagingService;
import com.evraro.autobiz.FirebaseFollowupNotificationService;
import com.evraro.stubserver.BackEndStub;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.Gson;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class JobRescheduleReceiverTest {
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    /**
     * Builds one lead map with the keys that the boot path and the pushes read. No NotificationId
     * is set, and the third test relies on that.
     */
    private static Map<String, Object> lead(String leadId, String name, Calendar followUp) {
        Map<String, Object> lead = new HashMap<>();
        lead.put("TC_LeadId", leadId);
        lead.put("CustomerName", name);
        lead.put("Mobile", "9876543210");
        lead.put("TC_NextActionId", "2");
        // The follow-up time is written as a 12-hour US-locale string, so a time of 14:45 is
        // stored as 02:45:00 PM after the date part.
        lead.put("NextFollowUpDate", new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).format(followUp.getTime()));
        return lead;
    }

    /**
     * Each round sleeps 50 ms so background threads can progress, then runs what they posted to
     * the main looper; idle(20) gives about one second.
     */
    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * After a restart, a signed-in user's follow-up for today that is more than ten minutes away gets a
     * reminder, which posts "Call scheduled at <time> with <name>"; one only five minutes away gets none.
     */
    @Test
    public void bootSchedulesTodaysFollowUpReminderThatNotifies() throws Exception {
        Calendar later = Calendar.getInstance();
        later.add(Calendar.MINUTE, 30);
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.MINUTE, 5);
        // The test is skipped, not failed, when the 30-minute follow-up falls on the next day, for
        // example when run at 23:40, because the boot path is expected to schedule only today's
        // follow-ups.
        assumeTrue(later.get(Calendar.DAY_OF_YEAR) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR));

        Context context = RuntimeEnvironment.getApplication();
        // seed: user "field" (UserId 102, branch 5) works in Firebase mode
        assertTrue(ApplicationTradingCars.getInstance().loginWithContext(context, "field", "field123"));
        // Leads are stored under the branch id and then the user id, each keyed by its own lead
        // id.
        DatabaseReference leads = FirebaseDatabase.getInstance().getReference("Leads").child("5").child("102");
        leads.child("3001").setValue(lead("3001", "Asha", later));
        leads.child("3002").setValue(lead("3002", "Ravi", soon));
        // setValue completes asynchronously, so the writes get time to land before the boot
        // broadcast reads them.
        idle(20);

        // The receiver is called directly with the boot action, standing in for the system
        // broadcast after a restart.
        new JobRescheduleReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        for (int i = 0; i < 200 && alarms.getScheduledAlarms().isEmpty(); i++) {
            idle(1);
        }
        // After the first alarm shows up, a further wait lets any second alarm, such as one for
        // the five-minute lead, be scheduled before the count is checked.
        idle(10);
        assertEquals(1, alarms.getScheduledAlarms().size());

        // The alarm's PendingIntent holds the job intent; starting the service with it plays the
        // alarm going off.
        Intent job = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        Robolectric.buildService(FirebaseFollowupNotificationService.class, job).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The expected time drops the seconds, so a follow-up at 14:45 appears as 02:45 PM.
        String time = new SimpleDateFormat("hh:mm a", Locale.US).format(later.getTime());
        assertEquals(context.getString(com.evraro.autobiz.R.string.scheduler_notification_text_call) + " at " + time + " with Asha",
                shadowOf(notification).getContentTitle().toString());
    }

    /**
     * A DailyFollowupAlert push (a list of follow-ups) and a FollowupChangeAlert push (one follow-up), as the push
     * host delivers them to a signed-in user, each schedule a reminder, whose job posts "Call scheduled at <time>
     * with <name>".
     */
    @Test
    public void followUpPushesScheduleTheirRemindersThatNotify() throws Exception {
        Calendar later = Calendar.getInstance();
        later.add(Calendar.MINUTE, 30);
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(ApplicationTradingCars.getInstance().loginWithContext(context, "sales", "sales123"));

        // The push data travels as intent extras, as FCM delivers it: DailyFollowupAlert is a JSON
        // array of leads, while FollowupChangeAlert is a single lead object.
        Intent daily = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("DailyFollowupAlert", new Gson().toJson(Collections.singletonList(lead("4001", "Asha", later))));
        Intent change = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("FollowupChangeAlert", new Gson().toJson(lead("4002", "Ravi", later)));
        // create() followed by startCommand(0, 1) runs onCreate and then onStartCommand with flags
        // 0 and start id 1, and each push gets its own service instance.
        Robolectric.buildService(FCMMessagingService.class, daily).create().startCommand(0, 1);
        Robolectric.buildService(FCMMessagingService.class, change).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // The loop polls until both alarms exist or 200 rounds pass, since scheduling may finish
        // on another thread.
        for (int i = 0; i < 200 && alarms.getScheduledAlarms().size() < 2; i++) {
            idle(1);
        }
        assertEquals(2, alarms.getScheduledAlarms().size());

        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent job = shadowOf(alarm.operation).getSavedIntent();
            Robolectric.buildService(FirebaseFollowupNotificationService.class, job).create().startCommand(0, 1);
        }
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A TreeSet makes the comparison independent of the order in which the two jobs posted
        // their notifications.
        Set<String> titles = new TreeSet<>();
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            titles.add(shadowOf(notification).getContentTitle().toString());
        }
        String call = context.getString(com.evraro.autobiz.R.string.scheduler_notification_text_call) + " at "
                + new SimpleDateFormat("hh:mm a", Locale.US).format(later.getTime());
        assertEquals(new TreeSet<>(Arrays.asList(call + " with Asha", call + " with Ravi")), titles);
    }

    /**
     * A NewInquiryAlert push whose lead carries no NotificationId (the new-lead notification falls back to its own id)
     * still reaches the push's later keys: its FollowupChangeAlert schedules its reminder.
     */
    @Test
    public void aNewLeadWithoutANotificationIdLeavesThePushsFollowUpScheduled() throws Exception {
        Calendar later = Calendar.getInstance();
        later.add(Calendar.MINUTE, 30);
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(ApplicationTradingCars.getInstance().loginWithContext(context, "sales", "sales123"));

        // A single push carries both keys, so the FollowupChangeAlert is reached only if handling
        // the NewInquiryAlert lets processing go on.
        Intent push = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("NewInquiryAlert", new Gson().toJson(Collections.singletonList(lead("4003", "Kiran", later))))
                .putExtra("FollowupChangeAlert", new Gson().toJson(lead("4002", "Ravi", later)));
        Robolectric.buildService(FCMMessagingService.class, push).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        for (int i = 0; i < 200 && alarms.getScheduledAlarms().isEmpty(); i++) {
            idle(1);
        }
        assertEquals(1, alarms.getScheduledAlarms().size());
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // No alarm job is started in this test, so the single notification must be posted while
        // the push itself is handled.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }
}
