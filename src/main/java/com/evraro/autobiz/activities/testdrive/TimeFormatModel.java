package com.evraro.autobiz.activities.testdrive;

/**
 * One half-hour boundary of the test-drive day: its display time, its row position, and its hour
 * and minute.
 */
class TimeFormatModel {
    String time;
    int position;
    int hour;
    int minute;

    TimeFormatModel(String time, int position, int hour, int minute) {
        this.time = time;
        this.position = position;
        this.hour = hour;
        this.minute = minute;
    }
}
