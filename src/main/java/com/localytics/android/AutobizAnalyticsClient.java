/*
 * Sends screen views and named events to one analytics session, created on the first call from the
 * given context and then reused. Each call opens the session, tags one item, closes it and uploads
 * it. Timed events are accepted but do nothing.
 */
package com.localytics.android;

import android.app.Activity;
import android.content.Context;

import com.evraro.interfaces.IAnalyticsClient;

public class AutobizAnalyticsClient implements IAnalyticsClient {

    private static final String analyticsKey = "YOUR_LOCALYTICS_APP_KEY";
    private LocalyticsSession localyticsSession;

    @Override
    public void trackTimedEvent(Activity thisActivity, String category, String timedEventName, String timedEventId, long startTimeStamp, String startEventId) {
    }

    @Override
    public void trackScreenView(Context context, String screenName) {
        if (localyticsSession == null) {
            localyticsSession = new LocalyticsSession(context, analyticsKey);
        }
        localyticsSession.open();
        localyticsSession.tagScreen(screenName);
        localyticsSession.close();
        localyticsSession.upload();
    }

    @Override
    public void trackEvent(Context context, String category, String eventId, String eventName, String eventValue) {
        if (localyticsSession == null) {
            localyticsSession = new LocalyticsSession(context, analyticsKey);
        }
        localyticsSession.open();
        // Only eventName is tagged. The category, id and value arguments are not sent.
        localyticsSession.tagEvent(eventName);
        localyticsSession.close();
        localyticsSession.upload();
    }
}
