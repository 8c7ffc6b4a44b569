package com.evraro.autobiz.activities.carcomparison;

/**
 * Holds one color: a display name and its value, to which the colors adapter prepends '#' before
 * parsing it as a hex code.
 */
public class CompareCarColorsModelClass {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
