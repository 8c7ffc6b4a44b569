/*
 * Describes one named feature group for the comparison list: a sort order and an array of Items.
 * Each Items entry is a row whose values array is read by index, one per compared car.
 */
package com.evraro.autobiz.activities.carcomparison;

public class FeaturesComparisonModelClass {

    private Items[] items;
    private String name;
    private int sortOrder;

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setItems(Items[] items) {
        this.items = items;
    }

    public Items[] getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public static class Items {

        private int sortOrder;
        private String itemMasterId;
        private String name;
        private String unitType;
        /**
         * The general adapter reads this by index: entry 0 fills the first car's column and entry
         * 1 fills the second car's.
         */
        private String[] values;

        public String getName() {
            return name;
        }

        public String[] getValues() {
            return values;
        }
    }

}
