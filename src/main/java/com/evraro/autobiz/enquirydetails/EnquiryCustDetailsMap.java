/*
 * Collects customer detail values under string keys; readers go through getMap, which returns the
 * live map itself.
 */
package com.evraro.autobiz.enquirydetails;

import java.util.HashMap;

public class EnquiryCustDetailsMap {

    private HashMap<String, Object> mMap;

    public EnquiryCustDetailsMap() {
        mMap = new HashMap<String, Object>();
    }

    public HashMap<String, Object> getMap() {
        return mMap;

    }

    public void putValue(String key, Object value) {
        mMap.put(key, value);
    }

}
