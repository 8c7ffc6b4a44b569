/*
 * Holds arbitrary objects in one synchronized map, lowercasing every key with the US locale on
 * both put and get so that lookups ignore case whatever the device locale.
 */
package com.evraro.autobiz.cachemanager;

import java.util.HashMap;
import java.util.Locale;

/**
 * Simple in-memory cache; keys are compared case-insensitively.
 */

public class CacheManager {
    private HashMap<String, Object> cache = new HashMap<>();

    /**
     * A null key returns null without touching the map; put has no such check, so it needs a
     * non-null key.
     */
    public synchronized Object get(String key) {
        if (key != null)
            return cache.get(key.toLowerCase(Locale.US));
        else return null;
    }

    public synchronized void clear() {
        cache.clear();
    }

    public synchronized void put(String key, Object value) {
        cache.put(key.toLowerCase(Locale.US), value);
    }

}
