/*
 * Converts a date-time string to epoch milliseconds. It returns -1 for null or empty text, for a
 * null format, or when parsing fails.
 */
package app.util.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    public static long parseDateTime(String dateTime) {
        // A new SimpleDateFormat is built on each call, so the text is read in the device's
        // default time zone.
        return parseDateTime(dateTime, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
    }

    public static long parseDateTime(String dateTime, SimpleDateFormat dateFormat) {
        if (dateTime == null || StringUtils.isEmpty(dateTime) || dateFormat == null) {
            return -1;
        }
        Date date = null;
        try {
            date = dateFormat.parse(dateTime);
        } catch (ParseException e) {
            // A parse error is only printed; date stays null, so the method falls through to -1.
            e.printStackTrace();
        }
        if (date != null) {
            return date.getTime();
        }
        return -1;
    }
}
