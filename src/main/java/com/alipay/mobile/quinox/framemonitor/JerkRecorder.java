/*
 * Watches the main looper for messages that take too long and reports what the main thread and the
 * CPU were doing during them. start() registers this object as a Printer through
 * MainLooperLoggerProxy, and println() then gets each looper log line. A line starting with ">>>"
 * starts the main-stack, whole-process-stack, CPU and timeout samplers; any other line ends the
 * message and stops them. notifyBlockEvent gathers the samples for a stalled window and hands a
 * ReportJerkTask to AsyncTaskExecutor. stop() unregisters, clears the per-message state and
 * reports a long session when more than five seconds passed since start().
 */
package com.alipay.mobile.quinox.framemonitor;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Printer;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.asynctask.AsyncTaskExecutor;
import com.alipay.mobile.quinox.framemonitor.cpu.ParsedCpuUsageInfo;
import com.alipay.mobile.quinox.framemonitor.cpu.ParsedProcInfo;
import com.alipay.mobile.quinox.framemonitor.cpu.ParsedThreadInfo;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * various stack/cpu time snapshot of main process, used for jerk measuring and analysis.
 *
 */

public final class JerkRecorder implements Printer {

      private static final String TAG = "JerkMonitor";
      /**
       * In milliseconds; stop() compares the elapsedRealtime span since start() against it.
       */
      private static final long LONG_STARTUP_MEASURE_THRESHOLD = 5 * 1000;
      /**
       * Gates println so that looper lines arriving after stop() are ignored.
       */
      private boolean running = false;
      /**
       * True from a ">>>" line until the next line, so the samplers are stopped only once for each
       * message.
       */
      private boolean inMessage = false;

      private final MainLooperLoggerProxy looperLogger = new MainLooperLoggerProxy();
      private final MainStackSampler mainStackSampler = new MainStackSampler();
      /**
       * whole process stack sampler, for detect background Executor thread affect
       */
      private final StackTraceSampler allStackSampler = new StackTraceSampler();
      private final CpuSampler cpuSampler = new CpuSampler();
      /**
       * The monitor holds this recorder, and its startTime is set to each message's start so it
       * can measure the message.
       */
      private final AnrTimeoutMonitor sampleTimer = new AnrTimeoutMonitor(this);
      private long startTimeMs;
      /**
       * Wall-clock start of the current message; notifyBlockEvent checks its window start against
       * this value.
       */
      private long messageStartTime = 0L;

      /**
       * Runs once for each dispatched message; stopSampling undoes it and stops the timer first.
       */
      private void startSampling() {
            mainStackSampler.start();
            allStackSampler.start();
            cpuSampler.start();
            sampleTimer.start();
      }

      private void stopSampling() {
            sampleTimer.stop();
            allStackSampler.stop();
            cpuSampler.stop();
            mainStackSampler.stop();
      }

      /**
       * A second start() only adds the logger again; it does not reset the CPU sampler or
       * startTimeMs. Sampling itself begins at the first ">>>" line, not here.
       */
      public final void start() {
            TraceLogger.d(TAG, "start");
            if (running) {
                  TraceLogger.w(TAG, "already started");
                  looperLogger.addLogger(this);
                  return;
            }
            running = true;
            // The CPU sampler is reset before the logger is added, so no message can start
            // sampling on data left from an earlier session.
            cpuSampler.reset();
            looperLogger.addLogger(this);
            startTimeMs = SystemClock.elapsedRealtime();
      }

      public final void stop() {
            TraceLogger.d(TAG, "stop");
            if (!running) {
                  TraceLogger.w(TAG, "already stopped");
                  return;
            }
            running = false;
            // Unregistering before stopSampling keeps a late ">>>" line from restarting the
            // samplers.
            looperLogger.removeLogger(this);
            stopSampling();
            // Clears the per-message state so that the next start() begins outside a message.
            messageStartTime = 0L;
            sampleTimer.startTime = 0L;
            inMessage = false;
            // Example: start at 1000 ms and stop at 7500 ms gives 6500 ms, which is over 5000, so
            // a long-startup report is sent.
            final long costTime = SystemClock.elapsedRealtime() - startTimeMs;
            if (costTime > LONG_STARTUP_MEASURE_THRESHOLD) {
                  reportLongStartup(costTime);
            }
      }

      /**
       * see @ android.util.Printer
       *
       * @param x
       */
      @Override
      public final void println(String x) {
            if (!running) {
                  return;
            }

            // A null or empty line is taken as the end of a message.
            if (TextUtils.isEmpty(x)) {
                  if (inMessage) {
                        inMessage = false;
                        stopSampling();
                  }
                  return;
            }
            // Android Looper logs dispatch lines starting with ">>>>>" and finish lines starting
            // with "<<<<<".
            if (x.startsWith(">>>")) {
                  // If the previous message never got an end line, its sampling is stopped first
                  // so that the samplers restart with the new start time.
                  if (inMessage) {
                        inMessage = false;
                        stopSampling();
                  }

                  if (!inMessage) {
                        // sampling trigger start
                        messageStartTime = System.currentTimeMillis();
                        sampleTimer.startTime = messageStartTime;
                        inMessage = true;
                        startSampling();
                  }
            } else {
                  if (inMessage) {
                        inMessage = false;
                        stopSampling();
                  }
            }
      }

      /**
       * Collects the dominant main stack, every main stack sampled in the window, the
       * whole-process snapshot and the CPU report at endTime on the calling thread. Formatting and
       * reporting then run on AsyncTaskExecutor, and any Throwable is only logged.
       */
      final void notifyBlockEvent(long startTime, long endTime) {
            long deltaTime = endTime - startTime;
            TraceLogger.w(TAG, "notifyBlockEvent, jerk time: " + deltaTime);
            // A mismatch means the window belongs to another message; it is logged and the report
            // still goes ahead.
            if (messageStartTime != startTime) {
                  TraceLogger.e(TAG, "mStartTimestamp != startTime: " + messageStartTime + ", " + startTime);
            }
            try {
                  String stack = mainStackSampler.getDominantStack(startTime, endTime);
                  String stacks = mainStackSampler.dumpStacks(startTime, endTime);
                  String allStacks = allStackSampler.findSnapshot(startTime, endTime);
                  ParsedCpuUsageInfo cpuUsage = cpuSampler.getReportAt(endTime);
                  AsyncTaskExecutor.getInstance().execute(new ReportJerkTask(stack, allStacks, stacks, cpuUsage, deltaTime), "save-jerk-stacktrace");
            } catch (Throwable e) {
                  TraceLogger.w(TAG, e);
            }

      }

      /**
       * Builds the CPU report on the calling thread, after stopSampling in stop(), and leaves only
       * the upload to the executor.
       */
      private void reportLongStartup(long costTime) {
            ParsedCpuUsageInfo cpuUsage = cpuSampler.computeReport();
            AsyncTaskExecutor.getInstance().execute(new ReportLongStartupTask(costTime, cpuUsage), "report-long-startup");
      }

      /**
       * 异步保存
       */
      private static final class ReportJerkTask implements Runnable {
            /**
             * This is the dominant stack, or the latest one in the window; it may be null when
             * there was no sample.
             */
            private final String mostThreadStack;
            private final String mainStacks;
            private final ParsedCpuUsageInfo cpuInfo;
            private final String allStack;
            private final long jerkDuration;

            /**
             * The constructor takes allStack second and mainStacks third, unlike the field order;
             * notifyBlockEvent passes them in this order.
             */
            ReportJerkTask(String mostThreadStack, String allStack, String mainStacks, ParsedCpuUsageInfo cpuInfo, long deltaTime) {
                  this.mostThreadStack = mostThreadStack;
                  this.allStack = allStack;
                  this.mainStacks = mainStacks;
                  this.cpuInfo = cpuInfo;
                  jerkDuration = deltaTime;
            }

            @Override
            public final void run() {
                  // Builds a map of string fields, renders the CPU info as text through
                  // printCpuInfo into a byte buffer, and sends it as a "jerk" event. Any failure
                  // is only logged.
                  try {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("JerkDuration", String.valueOf(jerkDuration));
                        ByteArrayOutputStream bo = new ByteArrayOutputStream();
                        PrintStream so = new PrintStream(bo);
                        printCpuInfo(so, cpuInfo);

                        // Flushes so that all of the printed text is in the buffer before it is
                        // read.
                        so.flush();
                        map.put("CpuUsage", bo.toString());
                        map.put("MainStack" + ".MostThreadStackEntry", mostThreadStack);
                        map.put("AllStack", allStack);
                        map.put("MainStack" + ".Stacks", mainStacks);
                        LoggerFactory.getMonitorLogger().mtBizReport("BIZ_APM", "APM_QUINOX_ANR", "jerk", map);
                  } catch (Throwable t) {
                        TraceLogger.e(TAG, "fail save jerk result", t);
                  }
            }

      }

      /**
       * Same as ReportJerkTask but sends only the session time and CPU usage, as a "long_startup"
       * event.
       */
      private static final class ReportLongStartupTask implements Runnable {
            private final long startupTime;
            private final ParsedCpuUsageInfo cpuInfo;

            ReportLongStartupTask(long costTime, ParsedCpuUsageInfo cpuInfo) {
                  startupTime = costTime;
                  this.cpuInfo = cpuInfo;
            }

            @Override
            public final void run() {
                  try {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("StartupTime", String.valueOf(startupTime));
                        // The 2048-byte starting size is only a hint; the buffer grows if needed.
                        ByteArrayOutputStream bo = new ByteArrayOutputStream(2048);
                        PrintStream so = new PrintStream(bo);
                        printCpuInfo(so, cpuInfo);

                        so.flush();
                        map.put("CpuUsage", bo.toString());
                        LoggerFactory.getMonitorLogger().mtBizReport("BIZ_APM", "APM_QUINOX_ANR", "long_startup", map);
                  } catch (Throwable t) {
                        TraceLogger.e(TAG, "fail report long start", t);
                  }

            }
      }

      /**
       * Writes a header, then at most 15 processes and 15 threads in the order of their lists.
       * Example: utime + stime = 30 with systemJiffies = 200 prints 15.00%. A null report prints
       * "null" after the header.
       */
      private static void printCpuInfo(PrintStream ps, ParsedCpuUsageInfo cpuInfo) {
            ps.println("#ParsedCpuInfo");
            if (cpuInfo == null) {
                  ps.println("null");
                  return;
            }

            List<ParsedProcInfo> procList = cpuInfo.processList;
            // Capped at 15 entries; an empty list prints "Top 0 process" and no rows.
            List<ParsedProcInfo> subprocList = procList.subList(0, Math.min(15, procList.size()));
            ps.println("Top " + subprocList.size() + " process");
            double totalProcJiffies = cpuInfo.systemJiffies;
            for (ParsedProcInfo apInfo : subprocList) {
                  // When there is no positive system total, the raw jiffies are printed and marked
                  // "(*)" instead of a percentage.
                  if (totalProcJiffies > 0) {
                        ps.printf(Locale.US, "pid: %d, %.2f%%, %s\n", apInfo.pid, (apInfo.utime + apInfo.stime) / totalProcJiffies * 100, apInfo.name);
                  } else {
                        ps.printf(Locale.US, "pid: %d, %d(*), %s\n", apInfo.pid, (apInfo.utime + apInfo.stime), apInfo.name);
                  }
            }


            // Thread shares are taken against processJiffies, not systemJiffies.
            List<ParsedThreadInfo> threadLittleList = cpuInfo.threadList;
            List<ParsedThreadInfo> topthreads = threadLittleList.subList(0, Math.min(15, threadLittleList.size()));
            ps.println("Top " + topthreads.size() + " thread in my process");
            for (ParsedThreadInfo gtInfo : topthreads) {
                  // The cast makes this a floating-point division, so a zero processJiffies gives
                  // Infinity or NaN rather than an exception.
                  ps.printf(Locale.US, "tid: %d, %.2f%%, %s\n", gtInfo.tid, (double) (gtInfo.utime + gtInfo.stime) / cpuInfo.processJiffies * 100, gtInfo.name);
            }
      }
}
