package com.evraro.enums;

/**
 * This enum is declared to define predefined date ranges
 *
 */
public enum PreDefineDateEnum {
    /**
     * The range is a code from 1 to 3, not a day count: NINETY_DAYS is 1.
     */
    NINETY_DAYS(1),
    SIXTY_DAYS(2),
    THIRTY_DAYS(3);

    /**
     * number associated with each range
     */
    private int range;

    private PreDefineDateEnum(int range) {
        this.range = range;
    }

    public int getRange() {
        return this.range;
    }

}
