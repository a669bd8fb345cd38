package app.util.time;

/**
 * String checks used across the device SDK.
 */
public class StringUtils {

    /** True for null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
