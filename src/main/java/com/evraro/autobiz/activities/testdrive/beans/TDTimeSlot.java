/*
 * Describes one cell of a test-drive schedule, linked back to the TDSlot it came from through
 * getParentSlot and setParentSlot.
 */
package com.evraro.autobiz.activities.testdrive.beans;

import com.evraro.json.TDSlot;

import java.util.ArrayList;

public class TDTimeSlot {
    private TDSlot parentSlot;
    private ArrayList<Integer> slotsContained;
    private boolean isFree;
    private boolean isBooked;
    private boolean isReadOnly;
    private String areaName;
    private String customerName;
    private String mobileNumber;
    private int durationSlots;

    private int startTime;
    private int endTime;

    private int startTimeHour;
    private int startTimeMinute;

    private int slotNumber;
    private int indication;

    /**
     * A new slot starts free, unbooked, editable and one slot long, with all times zero, while
     * parentSlot and the text fields are null.
     */
    public TDTimeSlot() {
        isFree = true;
        isBooked = false;
        isReadOnly = false;

        durationSlots = 1;

        startTime = 0;
        endTime = 0;
        startTimeHour = 0;
        startTimeMinute = 0;
    }

    public TDSlot getParentSlot() {
        return parentSlot;
    }

    public void setParentSlot(TDSlot parentSlot) {
        this.parentSlot = parentSlot;
    }
}
