/*
 * Holds a display name and two integer resource ids; it has no setters, and CarDetailsAdapter
 * loads getResId as a drawable, while the no-argument constructor leaves name null and both ids
 * zero.
 */
package com.evraro.autobiz.activities.testdrive.beans;

public class DrawerItem
{
    private String name;
    private int resId;
    private int selectedResId;

    public DrawerItem()
    {
    }
    public DrawerItem(String name, int resId, int selectedResId)
    {
        this.name = name;
        this.resId = resId;
        this.selectedResId = selectedResId;
    }
    public String getName()
    {
        return name;
    }
    public int getResId()
    {
        return resId;
    }
    public int getSelectedResId()
    {
        return selectedResId;
    }
}
