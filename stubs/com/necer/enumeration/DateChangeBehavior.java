/*
 * Stand-in for the NCalendar library (com.necer): what made the selected date change.
 */
package com.necer.enumeration;

public enum DateChangeBehavior {
    INITIALIZE, CLICK, PAGE, API
}
