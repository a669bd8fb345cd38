package com.welvilio.sdk.util;

import android.os.SystemClock;

/**
 * The agent's clock, in milliseconds. Until the collector has told the server time, a current
 * time is the negated time since boot: such a pending time is turned into server time by
 * convertTime once the clock is synced.
 */
public final class TimeUtils {

    /** Server time minus local wall time at the sync; -1 until synced. */
    private static volatile long serverOffsetMs = -1;
    private static volatile long syncServerMs;
    private static volatile long syncElapsedMs;
    private static volatile boolean synced;

    private TimeUtils() {
    }

    /** Syncs the clock with the server's time, as the collector reported it. */
    public static void sync(long serverTimeMs) {
        syncElapsedMs = SystemClock.elapsedRealtime();
        syncServerMs = serverTimeMs;
        serverOffsetMs = serverTimeMs - System.currentTimeMillis();
        synced = true;
    }

    private static boolean isSynced() {
        return synced;
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long elapsedTime() {
        return SystemClock.elapsedRealtime();
    }

    /** Server time, or the negated time since boot before the sync. */
    public static long currentTime() {
        long elapsed = SystemClock.elapsedRealtime();
        return isSynced() ? syncServerMs + elapsed - syncElapsedMs : -elapsed;
    }

    public static long currentTimeUs() {
        return currentTime() * 1000L;
    }

    /** A pending (negative) time as server time; other times, and all before the sync, stay. */
    public static long convertTime(long time) {
        if (time >= 0 || !isSynced()) {
            return time;
        }
        return syncServerMs + (-time - syncElapsedMs);
    }

    /** The time the monitor runs on: the server's time once synced, the local time before. */
    public static long getMonitorTime() {
        return isSynced() ? currentTime() : now();
    }

    public static long getServerTimeOffset() {
        return serverOffsetMs;
    }

    /** A local wall time in microseconds, passed negated, as the server's microseconds. */
    public static long toServerTime(long negatedLocalUs) {
        return -negatedLocalUs + (isSynced() ? serverOffsetMs : 0) * 1000L;
    }
}
