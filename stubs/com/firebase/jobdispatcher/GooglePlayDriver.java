// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.GooglePlayDriver: here it schedules
// jobs with Android's AlarmManager.
package com.firebase.jobdispatcher;

import android.content.Context;

public class GooglePlayDriver {
    final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
