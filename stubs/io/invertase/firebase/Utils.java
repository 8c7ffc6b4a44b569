// Stand-in for react-native-firebase's io.invertase.firebase.Utils.
package io.invertase.firebase;

import android.util.Log;

import com.facebook.react.bridge.ReactContext;

/**
 * Sends an event to JS, of which there is none here, so the event is logged.
 */
public class Utils {
    public static void sendEvent(ReactContext reactContext, String eventName, Object body) {
        Log.d("RNFirebase", "event " + eventName + " (" + body + ") not sent: no JS instance");
    }
}
