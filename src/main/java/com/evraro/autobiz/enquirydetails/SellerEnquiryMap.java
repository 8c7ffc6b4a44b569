/*
 * Wraps a HashMap of string keys to values of any type; getMap returns the live map, so changes
 * made through it show up in get.
 */
package com.evraro.autobiz.enquirydetails;

import java.util.HashMap;

public class SellerEnquiryMap {
    private HashMap<String, Object> hashMap;

    public SellerEnquiryMap() {
        this.hashMap = new HashMap<>();
    }

    public Object get(String key) { return hashMap.get(key); }

    public HashMap<String, Object> getMap() { return hashMap; }

    public void put(String key, Object value) { hashMap.put(key, value); }
}
