// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.FirebaseJobDispatcher.
package com.firebase.jobdispatcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

/**
 * Sets an AlarmManager alarm at the job's execution window that starts its JobService with the
 * job's tag and extras (the service needs the action com.firebase.jobdispatcher.ACTION_EXECUTE in
 * the manifest); one alarm per tag, so a job replaces the one with its tag.
 */
public class FirebaseJobDispatcher {
    static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";
    static final String EXTRA_TAG = "tag";
    static final String EXTRA_EXTRAS = "extras";
    private final Context context;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        context = driver.context;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void mustSchedule(Job job) {
        Intent intent = intent(job.getTag()).setClassName(context, job.getService());
        if (job.getExtras() != null) {
            intent.putExtra(EXTRA_EXTRAS, job.getExtras());
        }
        if (!job.shouldReplaceCurrent() && pendingIntent(intent(job.getTag()), PendingIntent.FLAG_NO_CREATE) != null) {
            return;
        }
        long start = SystemClock.elapsedRealtime() + Math.max(0, job.getTrigger().getWindowStart()) * 1000L;
        long length = Math.max(0, job.getTrigger().getWindowEnd() - job.getTrigger().getWindowStart()) * 1000L;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setWindow(AlarmManager.ELAPSED_REALTIME_WAKEUP, start, length,
                pendingIntent(intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /** 0 on success, as the library answers. */
    public int cancel(String tag) {
        PendingIntent pendingIntent = pendingIntent(intent(tag), PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
            pendingIntent.cancel();
        }
        return 0;
    }

    /** The tag is in the data, so that alarms of different tags are different PendingIntents. */
    private static Intent intent(String tag) {
        return new Intent(ACTION_EXECUTE).setData(Uri.fromParts("job", tag, null)).putExtra(EXTRA_TAG, tag);
    }

    private PendingIntent pendingIntent(Intent intent, int flags) {
        return PendingIntent.getService(context, 0, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }
}
