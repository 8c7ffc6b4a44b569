// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.Trigger.
package com.firebase.jobdispatcher;

public final class Trigger {
    private Trigger() {
    }

    /** A window in seconds from now. */
    public static JobTrigger.ExecutionWindowTrigger executionWindow(int windowStart, int windowEnd) {
        if (windowStart < 0 || windowEnd < windowStart) {
            throw new IllegalArgumentException("bad execution window " + windowStart + ".." + windowEnd);
        }
        return new JobTrigger.ExecutionWindowTrigger(windowStart, windowEnd);
    }
}
