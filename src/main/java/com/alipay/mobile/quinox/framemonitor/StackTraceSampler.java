/*
 * Periodically dumps the stack of every live thread into one text snapshot, and keeps recent
 * snapshots by wall-clock time so a caller can fetch the one matching a time window. doSample runs
 * on the sampler's handler while findSnapshot may be called from elsewhere, so both lock on the
 * snapshot map.
 */
package com.alipay.mobile.quinox.framemonitor;

import android.text.TextUtils;

import com.alipay.mobile.quinox.framemonitor.tool.LruMap;
import com.alipay.mobile.quinox.framemonitor.tool.StackTraceException;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 堆栈采集
 *
 */
public final class StackTraceSampler extends PeriodicSampler {

    /**
     * Snapshots are keyed by capture time in milliseconds; the map is created with a capacity of
     * 3.
     */
    private final LinkedHashMap<Long, String> stackSnapshots = new LruMap<>(3);

    public StackTraceSampler() {
        super(444);
    }

    @Override
    protected final void doSample() {
        String trace = dumpAllThreads();
        // Skips the null returned by a failed dump as well as empty text.
        if (!TextUtils.isEmpty(trace)) {
            synchronized (stackSnapshots) {
                stackSnapshots.put(System.currentTimeMillis(), trace);
            }
        }
    }

    /**
     * Builds a "ThreadCount:" line followed by one block per thread, each made by passing a
     * tid/name header and the thread's frames to StackTraceException and printing it through
     * printStackTrace. A failure on one thread writes a note and continues; a failure of the whole
     * dump returns null.
     */
    private static String dumpAllThreads() {
        try {
            StringWriter stringWriter = new StringWriter();
            PrintWriter writer = new PrintWriter(stringWriter);
            Map<Thread, StackTraceElement[]> stackTraces = Thread.getAllStackTraces();
            writer.print("ThreadCount: ");
            writer.println(stackTraces.size());
            for (Map.Entry<Thread, StackTraceElement[]> entry : stackTraces.entrySet()) {
                try {
                    Thread   thread = entry.getKey();

                    StackTraceElement[] stes   = entry.getValue();
                    String              header = "tid=" + thread.getId() + ", ThreadName=" + thread.getName();

                    new StackTraceException(header, stes).printStackTrace(writer);
                } catch (Throwable tr) {
                    writer.println("fail to dump thread: " + entry.getKey());
                    TraceLogger.e("AllThreadsSampler", "getThreadsStackTrace", tr);
                }
                writer.println();
            }
            writer.flush();
            return stringWriter.toString();
        } catch (Throwable ex) {
            TraceLogger.e("AllThreadsSampler", "getThreadsStackTrace", ex);
            return null;
        }
    }

    /**
     * Returns the newest snapshot whose time lies in [from, to], both ends inclusive, or null when
     * none does. With snapshots at 1000, 1444 and 1888, from 1100 and to 1900 returns the one at
     * 1888.
     */
    public final String findSnapshot(long from, long to) {
        Map.Entry<Long, String> target = null;
        synchronized (stackSnapshots) {
            for (Map.Entry<Long, String> stackSnapshot : stackSnapshots.entrySet()) {
                Long traceTs = stackSnapshot.getKey();
                if (to >= traceTs && traceTs >= from) {
                    if (target == null || target.getKey() < traceTs) {
                        target = stackSnapshot;
                    }
                }
            }
        }
        return target != null ? target.getValue() : null;
    }
}
