/*
 * Sends analytics hits to a Google Analytics tracker and mirrors each hit to
 * FirebaseAnalyticsClient. Screen views and events attach the same six custom dimensions, read
 * from ApplicationTradingCars, plus an offline flag. That flag is refreshed from network state
 * only in SQL mode. The tracker is built lazily with whatever context is stored at the first
 * getTracker call. That first call also installs a process-wide uncaught exception handler that
 * reports crashes with a trimmed stack trace. trackScreenView and trackEvent store their context
 * before sending, while sendScreenView, sendEvent and trackTimedEvent use whichever context was
 * stored last.
 */
package com.evraro.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.AppFlowController;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.evraro.analytics.firebaseanalytics.FirebaseAnalyticsClient;
import com.evraro.interfaces.IAnalyticsClient;
import com.google.android.gms.analytics.ExceptionParser;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

import java.io.PrintWriter;
import java.io.StringWriter;

public class AutobizGAnalyticsClient implements IAnalyticsClient {
    private static final String analyticsKey = "UA-XXXXXXXX-X";
    private Context context;
    private Tracker mGaTracker;
    /**
     * Last known offline state, sent as dimension 6. It is refreshed only when a context is set
     * and the app is in SQL mode; otherwise the previous value is reused, which starts as false.
     */
    private boolean isOffline = false;

    public String getApplicationId() {
        // Maps the application type to an id string: "1" gives application_id_evraro, "2" gives
        // the other application-id resource, and any other type gives an empty string. A context
        // must already be set, since the result is read from its resources.
        return ApplicationTradingCars.getInstance().getApplicationType().equalsIgnoreCase("1") ? context.getResources().getString(R.string.application_id_evraro) : ApplicationTradingCars.getInstance().getApplicationType().equalsIgnoreCase("2") ? context.getResources().getString(R.string.application_id_bikewale) : "";
    }

    public void reportActivityStop(Activity activity){
        GoogleAnalytics.getInstance(context).reportActivityStop(activity);
    }

    @Override
    public void trackTimedEvent(Activity activity, String category, String name, String label, long value, String screenName) {
        // Timing hits carry no custom dimensions, unlike screen views and events. The screen name
        // set here stays on the shared tracker for later hits.
        Tracker tracker = getTracker();
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.TimingBuilder()
                                .setCategory(category)
                                .setValue(value)
                                .setLabel(label)
                                .setVariable(name)
                                .build());
        FirebaseAnalyticsClient.INSTANCE.logTimedEvent(activity, category, name, label, value, screenName);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void trackScreenView(Context context, String screenName) {
        // The context is stored first because sendScreenView, and a first getTracker call, read
        // it.
        setContext(context);
        sendScreenView(screenName);
    }

    @Override
    public void trackEvent(Context context, String category, String action, String label, String screenName) {
        setContext(context);
        // Events sent through this path always carry a value of 0.
        sendEvent(action, category, label, 0, screenName);
    }

    public void sendScreenView(String screenName) {
        if(context != null && AppFlowController.isSqlMode()) {
            isOffline = !CommonUtils.isNetworkConnected(context);
        }
        Tracker tracker = getTracker();
        tracker.setScreenName(screenName);
        // The dimension slots 1 to 6 are dealer, device id, app version, login user, application
        // id and offline flag. They match sendEvent, so both hit types report the same data in the
        // same slots.
        tracker.send(new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(1, ApplicationTradingCars.getInstance().getDealerId())
                .setCustomDimension(2, ApplicationTradingCars.getInstance().getAndroidId())
                .setCustomDimension(3, ApplicationTradingCars.getInstance().getAppVersion())
                .setCustomDimension(4, ApplicationTradingCars.getInstance().getLoginUserId())
                .setCustomDimension(5, getApplicationId())
                .setCustomDimension(6, String.valueOf(isOffline))
                .build());
        FirebaseAnalyticsClient.INSTANCE.logScreenView(screenName);
    }

    public void sendEvent(String action, String category, String label, long value, String screenName) {
        if(context != null && AppFlowController.isSqlMode()) {
            isOffline = !CommonUtils.isNetworkConnected(context);
        }
        Tracker tracker = getTracker();
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.EventBuilder()
                .setAction(action)
                .setCategory(category)
                .setLabel(label)
                .setValue(value)
                .setCustomDimension(1, ApplicationTradingCars.getInstance().getDealerId())
                .setCustomDimension(2, ApplicationTradingCars.getInstance().getAndroidId())
                .setCustomDimension(3, ApplicationTradingCars.getInstance().getAppVersion())
                .setCustomDimension(4, ApplicationTradingCars.getInstance().getLoginUserId())
                .setCustomDimension(5, getApplicationId())
                .setCustomDimension(6, String.valueOf(isOffline))
                .build());
        // Firebase gets a normalized category: trimmed, lowercased, with spaces turned into
        // underscores, so " Car List" becomes "car_list". category must be non-null, or trim
        // throws.
        String updatedCategory=category.trim().toLowerCase().replace(' ','_');
        FirebaseAnalyticsClient.INSTANCE.logEvent(updatedCategory, action,label, screenName);
    }

    /**
     * Synchronized so that concurrent first calls create only one tracker and install only one
     * exception handler for each client instance.
     */
    synchronized public Tracker getTracker() {
        if (mGaTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);

            // Verbose logging is on and dry run is off, so hits are actually dispatched.
            analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
            analytics.setDryRun(false);
            mGaTracker = analytics.newTracker(analyticsKey);
            // The previous default handler is handed to the reporter as its original handler, so
            // the existing handler chain is kept rather than replaced.
            Thread.setDefaultUncaughtExceptionHandler(      // Provide unhandled exception reports.
                    new AnalyticsExceptionReporter(
                            mGaTracker,
                            Thread.getDefaultUncaughtExceptionHandler(),
                            context));
        }
        return mGaTracker;
    }


    /**
     * ExceptionReporter that swaps in AnalyticsExceptionParser to build crash descriptions.
     */
    private class AnalyticsExceptionReporter extends ExceptionReporter {
        public AnalyticsExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler originalHandler, Context context) {
            super(tracker, originalHandler, context);

            // Use the custom parser to build crash descriptions.
            setExceptionParser(new AnalyticsExceptionParser());
        }
    }

    private class AnalyticsExceptionParser implements ExceptionParser {
        @Override
        public String getDescription(String threadName, Throwable t) {
                StringWriter writer = new StringWriter();
            t.printStackTrace(new PrintWriter(writer));
            String fullTrace = writer.toString();
            // Caps the trace at 600 characters: a 2000-character trace keeps only its first 600,
            // and a 250-character trace is kept whole.
            int end = Math.min(600, fullTrace.length());
            String stacktrace = fullTrace.substring(0, end);
            // The description is the app version, followed by the thread name and the trimmed
            // trace on the lines after it.
            return ApplicationTradingCars.getInstance().getAppVersion() + "\nThread:" + threadName + ":" + "Exception: \n" + stacktrace;
        }
    }
}
