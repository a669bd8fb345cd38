/*
 * Stand-in for the NCalendar library (com.necer): told when the calendar folds to a
 * week or opens to a month.
 */
package com.necer.listener;

import com.necer.enumeration.CalendarState;

public interface OnCalendarStateChangedListener {
    void onCalendarStateChange(CalendarState calendarState);
}
