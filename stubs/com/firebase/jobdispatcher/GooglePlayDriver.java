// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.GooglePlayDriver.
package com.firebase.jobdispatcher;

import android.content.Context;

/**
 * Here it schedules jobs with Android's AlarmManager.
 */
public class GooglePlayDriver {
    final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
