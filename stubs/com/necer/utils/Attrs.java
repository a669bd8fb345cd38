/*
 * Stand-in for the NCalendar library (com.necer): the calendar's settings that callers
 * may change.
 */
package com.necer.utils;

public class Attrs {

    /** Marker point above the day number. */
    public static final int UP = 200;
    /** Marker point below the day number. */
    public static final int DOWN = 201;

    /** Where painters put a date's marker point: UP or DOWN. */
    public int pointLocation = UP;
}
