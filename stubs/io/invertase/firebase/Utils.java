// Stand-in for react-native-firebase's io.invertase.firebase.Utils: sends an event to JS, of which
// there is none here, so the event is logged.
package io.invertase.firebase;

import android.util.Log;

import com.facebook.react.bridge.ReactContext;

public class Utils {
    public static void sendEvent(ReactContext reactContext, String eventName, Object body) {
        Log.d("RNFirebase", "event " + eventName + " (" + body + ") not sent: no JS instance");
    }
}
