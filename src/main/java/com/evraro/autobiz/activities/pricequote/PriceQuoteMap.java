/*
 * Wraps a HashMap and offers only adding string values under a key.
 */
package com.evraro.autobiz.activities.pricequote;

import java.util.HashMap;

public class PriceQuoteMap {

    private HashMap<String, Object> mMap = new HashMap<>();

    public void put(String key, String value) {
        mMap.put(key, value);
    }
}
