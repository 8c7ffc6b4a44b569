/*
 * Plain holder pairing a condition name with a float value, both set once by the constructor.
 */
package com.evraro.autobiz.activities.stocks;

class CarConditionNameValuePair {
    String name;
    float value;

    public CarConditionNameValuePair(String name, float value) {
        this.name = name;
        this.value = value;
    }
}
