// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.Job and its Builder.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.os.Bundle;

/**
 * A job runs once at its window: recurrence, lifetime and retry strategy are taken but unused.
 */
public final class Job implements JobParameters {
    private final Builder builder;

    private Job(Builder builder) {
        this.builder = builder;
    }

    @Override
    public String getTag() {
        return builder.tag;
    }

    @Override
    public String getService() {
        return builder.service;
    }

    @Override
    public Bundle getExtras() {
        return builder.extras;
    }

    public JobTrigger.ExecutionWindowTrigger getTrigger() {
        return builder.trigger;
    }

    public boolean shouldReplaceCurrent() {
        return builder.replaceCurrent;
    }

    public static final class Builder {
        private String service;
        private String tag;
        private Bundle extras;
        private JobTrigger.ExecutionWindowTrigger trigger = Trigger.executionWindow(0, 30);
        private boolean replaceCurrent;

        Builder() {
        }

        public Builder setService(Class<? extends Service> serviceClass) {
            service = serviceClass.getName();
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Ignored: the library keeps a recurring job scheduled, while here it runs once.
         */
        public Builder setRecurring(boolean recurring) {
            return this;
        }

        /**
         * Ignored, unlike the library, which can keep a job past a reboot.
         */
        public Builder setLifetime(int lifetime) {
            return this;
        }

        public Builder setTrigger(JobTrigger trigger) {
            this.trigger = (JobTrigger.ExecutionWindowTrigger) trigger;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            this.replaceCurrent = replaceCurrent;
            return this;
        }

        /**
         * Ignored; the library retries failed jobs by this strategy.
         */
        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public Job build() {
            if (service == null || tag == null) {
                throw new IllegalStateException("a job needs a service and a tag");
            }
            return new Job(this);
        }
    }
}
