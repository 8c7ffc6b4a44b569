// Stand-in for Google Analytics' com.google.android.gms.analytics.Logger: logs at the level set.
package com.google.android.gms.analytics;

import android.util.Log;

public class Logger {
    private int logLevel = LogLevel.WARNING;

    public static class LogLevel {
        public static final int VERBOSE = 0;
        public static final int INFO = 1;
        public static final int WARNING = 2;
        public static final int ERROR = 3;
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }

    void log(String message) {
        if (logLevel <= LogLevel.INFO) {
            Log.i("GAv4", message);
        }
    }
}
