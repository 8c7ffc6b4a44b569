// Stand-in for Google Analytics' com.google.android.gms.analytics.GoogleAnalytics.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

/**
 * Makes trackers that log their hits. An analytics service, not rebuilt.
 */
public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final Logger logger = new Logger();
    boolean dryRun;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Logger getLogger() {
        return logger;
    }

    /**
     * No effect: hits are only logged here, while the library's dry run stops sending.
     */
    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId, logger);
    }

    public void reportActivityStop(Activity activity) {
        logger.log("activity stop " + activity.getClass().getSimpleName());
    }
}
