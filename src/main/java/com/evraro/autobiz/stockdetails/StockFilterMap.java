/*
 * Wraps a HashMap of stock filter values and drops blank strings on ordinary writes.
 */
package com.evraro.autobiz.stockdetails;

import com.evraro.autobiz.utils.Resources;

import java.io.Serializable;
import java.util.HashMap;

public class StockFilterMap implements Serializable {
    public static final String KEY_FROM_INDEX = "FromIndex";
    public static final String KEY_TO_INDEX = "ToIndex";
    private static final long serialVersionUID = -3725273396245953400L;

    private HashMap<String, Object> mMap = new HashMap<String, Object>();

    public Object get(String key) {
        return mMap.get(key);
    }

    /**
     * Returns the live backing map, so changes made through it bypass the blank check in set.
     */
    public HashMap<String, Object> getMap() {
        return mMap;
    }

    public void remove(String key) {
        mMap.remove(key);
    }

    /**
     * Strings that Resources.isBlankValue reports as blank are not stored, and any earlier value
     * under the key stays. Every other value, null included, is put.
     */
    public void set(String key, Object value) {
        if (value instanceof String) {
            if (!Resources.isBlankValue((String) value)) {
                mMap.put(key, value);
            }
        } else {
            mMap.put(key, value);
        }
    }

    /**
     * Stores the value even when it is blank.
     */
    public void setBlank(String key, Object value) {
        mMap.put(key, value);
    }


}
