/*
 * Holds the display state of one sub-disposition row. The selected, expanded, enabled and visible
 * flags each start false and change only through their setters. The three section flags can only
 * be read. setParent stores nothing, so a child carries no parent flag.
 */
package com.evraro.autobiz.utils;

public class CloseLeadSubdispositionsChild {

    boolean selected;

    public boolean isExpanded() {
        return expanded;
    }

    boolean expanded;

    boolean enabled;

    // no-op: the parent flag is not stored
    public void setParent(boolean parent) {
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Has a setter but no getter.
     */
    boolean visible;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    // Sections of the row that CloseSubdispositionAdapter shows; nothing sets them yet, so they stay false.
    boolean notesEnabled, carSelectionEnabled, citySelectionEnabled;

    public boolean isNotesEnabled() {
        return notesEnabled;
    }

    public boolean isCarSelectionEnabled() {
        return carSelectionEnabled;
    }

    public boolean isCitySelectionEnabled() {
        return citySelectionEnabled;
    }
}
