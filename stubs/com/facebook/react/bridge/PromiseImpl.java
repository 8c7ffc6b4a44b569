// Stand-in for React Native's com.facebook.react.bridge.PromiseImpl.
package com.facebook.react.bridge;

/**
 * Keeps what it was resolved or rejected with (no JS to hand it to).
 */
public class PromiseImpl implements Promise {
    private boolean settled;
    private Object value;
    private String code;
    private String message;

    @Override
    public synchronized void resolve(Object value) {
        if (!settled) {
            settled = true;
            this.value = value;
            notifyAll();
        }
    }

    @Override
    public synchronized void reject(String code, String message) {
        if (!settled) {
            settled = true;
            this.code = code;
            this.message = message;
            notifyAll();
        }
    }

    @Override
    public void reject(String code, Throwable throwable) {
        reject(code, throwable.getMessage());
    }

    public synchronized Object getValue() {
        return value;
    }

    /** The rejection's code; null if resolved or not yet settled. */
    public synchronized String getCode() {
        return code;
    }

    public synchronized String getMessage() {
        return message;
    }
}
