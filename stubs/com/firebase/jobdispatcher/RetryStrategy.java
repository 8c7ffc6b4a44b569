// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.RetryStrategy (jobs here are not retried).
package com.firebase.jobdispatcher;

public final class RetryStrategy {
    public static final RetryStrategy DEFAULT_EXPONENTIAL = new RetryStrategy();

    private RetryStrategy() {
    }
}
