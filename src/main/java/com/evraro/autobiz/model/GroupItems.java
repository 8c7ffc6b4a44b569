package com.evraro.autobiz.model;

/**
 * One group of the navigation drawer: its name and its icon resource.
 */
public class GroupItems {
    String name;
    int icon;

    public GroupItems(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}
