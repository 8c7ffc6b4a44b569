// Stand-in for Localytics' com.localytics.android.LocalyticsSession.
package com.localytics.android;

import android.content.Context;
import android.util.Log;

/**
 * Accepts the session's calls and logs them. An analytics service, not rebuilt.
 */
public class LocalyticsSession {
    private static final String TAG = "Localytics";
    private final String appKey;
    private boolean open;

    /**
     * The context is ignored here; Localytics keeps its session data through it.
     */
    public LocalyticsSession(Context context, String appKey) {
        this.appKey = appKey;
    }

    public void open() {
        open = true;
    }

    public void close() {
        open = false;
    }

    public void tagScreen(String screen) {
        Log.d(TAG, appKey + " screen " + screen + (open ? "" : " (session closed)"));
    }

    public void tagEvent(String event) {
        Log.d(TAG, appKey + " event " + event + (open ? "" : " (session closed)"));
    }

    public void upload() {
        Log.d(TAG, appKey + " upload");
    }
}
