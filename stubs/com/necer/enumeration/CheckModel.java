/*
 * Stand-in for the NCalendar library (com.necer): how dates are selected. With
 * SINGLE_DEFAULT_CHECKED one date is always selected and paging selects a date on the new page.
 */
package com.necer.enumeration;

public enum CheckModel {
    SINGLE_DEFAULT_CHECKED
}
