// Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs each hit with the screen name set.
 */
public class Tracker {
    private final String trackingId;
    private final Logger logger;
    private String screenName;

    Tracker(String trackingId, Logger logger) {
        this.trackingId = trackingId;
        this.logger = logger;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Only logs the hit; the library sends it to Google Analytics.
     */
    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("&tid", trackingId);
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        logger.log("hit " + hit);
    }
}
