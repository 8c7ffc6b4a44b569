// Stand-in for Google Analytics' com.google.android.gms.analytics.ExceptionReporter.
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Sends an uncaught exception as a fatal exception hit, then hands it on to the handler it wraps.
 */
public class ExceptionReporter implements Thread.UncaughtExceptionHandler {
    private final Tracker tracker;
    private final Thread.UncaughtExceptionHandler originalHandler;
    private ExceptionParser exceptionParser = (threadName, throwable) ->
            throwable.getClass().getSimpleName() + " (@" + threadName + ")";

    /**
     * The context is ignored; the library uses it for its default exception parser.
     */
    public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler originalHandler, Context context) {
        this.tracker = tracker;
        this.originalHandler = originalHandler;
    }

    public void setExceptionParser(ExceptionParser exceptionParser) {
        this.exceptionParser = exceptionParser;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        tracker.send(new HitBuilders.ExceptionBuilder()
                .setDescription(exceptionParser.getDescription(thread.getName(), throwable))
                .setFatal(true)
                .build());
        if (originalHandler != null) {
            originalHandler.uncaughtException(thread, throwable);
        }
    }
}
