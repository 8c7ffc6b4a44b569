// Stand-in for Google Tag Manager's com.google.android.gms.tagmanager.DataLayer: logs what is pushed.
package com.google.android.gms.tagmanager;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class DataLayer {
    public static final String EVENT_KEY = "event";
    DataLayer() {
    }

    public static Map<String, Object> mapOf(Object... objects) {
        if (objects.length % 2 != 0) {
            throw new IllegalArgumentException("expected an even number of arguments");
        }
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < objects.length; i += 2) {
            map.put(String.valueOf(objects[i]), objects[i + 1]);
        }
        return map;
    }

    /**
     * Only logs the push; the library's data layer also merges it and fires tags.
     */
    public void pushEvent(String eventName, Map<String, Object> update) {
        Map<String, Object> pushed = new HashMap<>(update);
        pushed.put(EVENT_KEY, eventName);
        Log.d("GoogleTagManager", "push " + pushed);
    }
}
