/*
 * Stand-in for the NCalendar library (com.necer): whether the folding calendar shows a
 * whole month or one week.
 */
package com.necer.enumeration;

public enum CalendarState {
    MONTH(100), WEEK(200);

    private final int value;

    CalendarState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
