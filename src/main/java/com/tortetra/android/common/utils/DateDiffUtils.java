package com.tortetra.android.common.utils;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Distances between dates.
 */
public class DateDiffUtils {

    /** Whole days from start to end (negative when end is earlier). */
    public long daysBetween(Date start, Date end) {
        return TimeUnit.MILLISECONDS.toDays(end.getTime() - start.getTime());
    }
}
