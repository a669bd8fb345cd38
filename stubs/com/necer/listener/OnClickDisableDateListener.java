/*
 * Stand-in for the NCalendar library (com.necer): told when a date outside the
 * calendar's range is tapped.
 */
package com.necer.listener;

import org.joda.time.LocalDate;

public interface OnClickDisableDateListener {
    void onClickDisableDate(LocalDate disableDate);
}
