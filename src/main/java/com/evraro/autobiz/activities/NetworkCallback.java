/*
 * Callback for a network request: either success with its request code, or an error.
 */
package com.evraro.autobiz.activities;

public interface NetworkCallback {

    void onSuccess(Object jsonObj, int requestCode);
    void onError(Object object);
}
