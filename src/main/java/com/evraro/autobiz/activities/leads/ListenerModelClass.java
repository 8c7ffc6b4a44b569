/*
 * Holds a network callback together with a data object, both read through getters.
 */
package com.evraro.autobiz.activities.leads;

import com.evraro.autobiz.activities.NetworkCallback;

public class ListenerModelClass {
    NetworkCallback callback;
    Object data;

    public Object getData() {
        return data;
    }

    public NetworkCallback getCallback() {
        return callback;
    }
}
