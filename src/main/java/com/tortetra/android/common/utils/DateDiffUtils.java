package com.tortetra.android.common.utils;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Distances between dates.
 */
public class DateDiffUtils {

    /** Whole days from start to end (negative when end is earlier). */
    public long daysBetween(Date start, Date end) {
        return TimeUnit.MILLISECONDS.toDays(end.getTime() - start.getTime());
    }

    /**
     * Dates given as yyyy-MM-dd, or as a bare day number of baseDate's month (yyyy-MM-dd); a null
     * list gives an empty one and entries that are neither are skipped.
     */
    public static List<LocalDate> convertDates(List<String> dates, String baseDate) {
        List<LocalDate> out = new ArrayList<>();
        if (dates == null) return out;
        LocalDate base = LocalDate.parse(baseDate);
        for (String d : dates) {
            try {
                out.add(d.trim().matches("\\d{1,2}") ? base.withDayOfMonth(Integer.parseInt(d.trim())) : LocalDate.parse(d.trim()));
            } catch (IllegalArgumentException e) {
                Logger2.logError("not a date: " + d);
            }
        }
        return out;
    }
}
