// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.JobService.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Started by the alarm that FirebaseJobDispatcher set, it hands the job's parameters to onStartJob
 * on the main thread and stops once no job of it is running.
 */
public abstract class JobService extends Service {
    private final Map<String, Integer> running = new HashMap<>();

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    /**
     * needsReschedule is ignored; the library reschedules the job when it is true.
     */
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        Integer startId = running.remove(job.getTag());
        if (startId != null && running.isEmpty()) {
            stopSelf(startId);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || !FirebaseJobDispatcher.ACTION_EXECUTE.equals(intent.getAction())) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        Bundle extras = intent.getBundleExtra(FirebaseJobDispatcher.EXTRA_EXTRAS);
        // These parameters carry only tag, extras and service; the library's also give trigger,
        // lifetime and retry settings.
        Job job = new Job.Builder()
                .setTag(intent.getStringExtra(FirebaseJobDispatcher.EXTRA_TAG))
                .setExtras(extras == null ? new Bundle() : extras)
                .setService(getClass())
                .build();
        running.put(job.getTag(), startId);
        if (!onStartJob(job)) {
            jobFinished(job, false);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        for (String tag : running.keySet().toArray(new String[0])) {
            onStopJob(new Job.Builder().setTag(tag).setService(getClass()).build());
        }
        running.clear();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
