/*
 * Repeatedly captures the main thread's stack as text through doSample, which the PeriodicSampler
 * base drives, and stores it keyed by System.currentTimeMillis in a ten-entry LruMap. The query
 * methods take a time window and read the same map: dumpStacks joins every sample in the window,
 * and getDominantStack returns a stack seen in more than 60% of them, falling back to the newest
 * one. Every read and write synchronizes on the map, because sampling and queries can come from
 * different threads.
 */
package com.alipay.mobile.quinox.framemonitor;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.mobile.quinox.framemonitor.tool.LruMap;
import com.alipay.mobile.quinox.framemonitor.tool.StackTraceException;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * periodically samples the main thread stack, keeping the 10 latest results.
 *
 */

public final class MainStackSampler extends PeriodicSampler {
      private final LinkedHashMap<Long, String> stackSamples = new LruMap<Long, String>(10);

      /**
       * Both ends of the window are inclusive; returns the value with the largest timestamp in
       * range, or null if none falls in it.
       */
      private String findLatestStack(long startTime, long endTime) {
            Map.Entry<Long, String> entry = null;
            synchronized (stackSamples) {
                  for (Map.Entry<Long, String> candidate : stackSamples.entrySet()) {
                        Long timestamp = candidate.getKey();
                        if (startTime <= timestamp && timestamp <= endTime) {
                              if (entry == null || entry.getKey() < timestamp) {
                                    entry = candidate;
                              }
                        }
                  }
            }
            return entry != null ? entry.getValue() : null;
      }

      /**
       * Uses the inclusive window and the map's iteration order, formatting each key with the base
       * class's timeFormat; returns an empty string when no sample matches.
       */
      public final String dumpStacks(long startTime, long endTime) {
            StringBuilder sb = new StringBuilder();
            synchronized (stackSamples) {
                  for (Long timestamp : stackSamples.keySet()) {
                        if (startTime <= timestamp && timestamp <= endTime) {
                              sb.append(timeFormat.format(timestamp))
                                  .append(" :").append("\n")
                                  .append(stackSamples.get(timestamp)).append("\n").append("\n");
                        }
                  }
            }
            return sb.toString();
      }

      /**
       * The start of the window is exclusive here but inclusive in the other queries. Example:
       * five samples in range with stack A four times gives 4/5 = 0.8 > 0.6, so A is returned;
       * three of five gives exactly 0.6, which fails, so the newest stack is returned instead.
       */
      public final String getDominantStack(long startTime, long endTime) {
            int count = 0;
            String stack = null;
            synchronized (stackSamples) {
                  LinkedHashMap<String, Integer> counter = new LinkedHashMap<String, Integer>();
                  int total = 0;
                  for (Long timestamp : stackSamples.keySet()) {
                        if (startTime < timestamp && timestamp <= endTime) {
                              total += 1;
                              String value = stackSamples.get(timestamp);
                              int vcount = counter.containsKey(value) ? counter.get(value) + 1 : 1;
                              counter.put(value, vcount);
                        }
                  }

                  for (Map.Entry<String, Integer> e : counter.entrySet()) {
                        int c = e.getValue();
                        // Because more than 60% is required, at most one stack can qualify, so
                        // ties never arise.
                        if (c >= count && ((double) c / total) > 0.6) {
                              count = c;
                              stack = e.getKey();
                        }
                  }
            }

            // With no samples in range, total stays 0 and the counter is empty, so no division
            // runs and the fallback returns null.
            if (count <= 0) {
                  stack = findLatestStack(startTime, endTime);
            }
            return stack;
      }

      @Override
      protected final void doSample() {
            TraceLogger.d("JerkMonitor", "MainStackSampler.doSample");
            // Wrapping the main thread's frames in an exception lets Log.getStackTraceString
            // format them as a normal trace under the given message.
            Throwable t = new StackTraceException("MainThread Stack Trace", Looper.getMainLooper().getThread().getStackTrace());
            String stack = Log.getStackTraceString(t);
            if (!TextUtils.isEmpty(stack)) {
                  synchronized (stackSamples) {
                        // Two samples in the same millisecond share a key, so the later one
                        // replaces the earlier.
                        stackSamples.put(System.currentTimeMillis(), stack);
                  }
            }
      }

      public MainStackSampler() {
            // Passes 222 to the PeriodicSampler constructor.
            super(222L);
      }
}
