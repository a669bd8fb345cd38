/*
 * Stand-in for the NCalendar library (com.necer): what a painter may ask of the
 * calendar it draws.
 */
package com.necer.calendar;

import com.necer.utils.Attrs;

public interface ICalendar {

    /** Redraws the dates, e.g. after a painter's marks changed. */
    void notifyCalendar();

    Attrs getAttrs();
}
