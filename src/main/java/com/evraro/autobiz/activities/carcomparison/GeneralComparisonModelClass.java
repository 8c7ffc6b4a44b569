/*
 * Holds one comparison row: a name and a values array read by index, 0 for the first car and 1 for
 * the second.
 */
package com.evraro.autobiz.activities.carcomparison;

public class GeneralComparisonModelClass {

    private int sortOrder;
    private String itemMasterId;
    private String unitType;
    private String[] values;
    private String name;

    public String getName() {
        return name;
    }

    public String[] getValues() {
        return values;
    }
}
