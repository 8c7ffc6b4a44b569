/*
 * Sends analytics events to Firebase Analytics through one shared instance. Each public method
 * fills a Bundle under parameter keys taken from FirebaseAnalyticsConstants and passes it to
 * log(). log() fetches the FirebaseAnalytics instance for the application object on every call.
 * Screen views go out under the screen-viewed event name, while ordinary and timed events use the
 * category as the event name.
 */
package com.evraro.evraro.analytics.firebaseanalytics;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.evraro.autobiz.ApplicationTradingCars;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Mirrors the Google Analytics hits to Firebase Analytics, with the parameter keys of
 * FirebaseAnalyticsConstants. An empty label is sent as "na".
 */
public final class FirebaseAnalyticsClient {
    public static final FirebaseAnalyticsClient INSTANCE = new FirebaseAnalyticsClient();
    private final FirebaseAnalyticsConstants keys = FirebaseAnalyticsConstants.instance;

    private FirebaseAnalyticsClient() {
    }

    public final void logScreenView(String screenName) {
        Bundle params = new Bundle();
        params.putString(keys.getScreenViewedParam(), screenName);
        log(keys.getScreenViewed(), params);
    }

    public final void logEvent(String category, String action, String label, String screenName) {
        Bundle params = new Bundle();
        params.putString(keys.getEventAction(), action);
        // An empty or null label is replaced by the na value, so the label parameter is present on
        // every event.
        params.putString(keys.getEventLabel(), TextUtils.isEmpty(label) ? keys.getNa() : label);
        params.putString(keys.getScreenName(), screenName);
        log(category, params);
    }

    public final void logTimedEvent(Activity activity, String category, String name, String label, long value, String screenName) {
        Bundle params = new Bundle();
        params.putString(keys.getTimingName(), name);
        // The timing value is stored as a long parameter, not as text.
        params.putLong(keys.getTimingValue(), value);
        params.putString(keys.getEventLabel(), TextUtils.isEmpty(label) ? keys.getNa() : label);
        params.putString(keys.getScreenName(), screenName);
        log(category, params);
    }

    private void log(String event, Bundle params) {
        // The application object is used as the context, so no activity has to be alive when an
        // event is logged.
        FirebaseAnalytics.getInstance(ApplicationTradingCars.getInstance()).logEvent(event, params);
    }
}
