/*
 * Sends a debug message to Android's Log.d only when isLoggable allows its behavior. isLoggable
 * returns false for every behavior, so log writes nothing.
 */
package com.evraro.autobiz.logger;

import android.util.Log;

public class Logger {
    public static boolean isLoggable(LoggingBehavior behavior) {
        return false;
    }

    public static void log(LoggingBehavior behavior, String tag, String string) {
        // The behavior and message are not checked here: tag and text go to Log.d only when the
        // check passes.
        if (isLoggable(behavior)) {
            logDebug(tag, string);
        }
    }

    private static void logDebug(String tag, String string) {
        Log.d(tag, string);
    }
}
