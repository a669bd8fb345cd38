/*
 * Samples system, process and thread CPU counters on a fixed period and turns two samples into a
 * per-process and per-thread usage report. Each doSample reads a CpuUsageInfo and stores it under
 * its wall-clock time. The first sample since construction or the last reset is also pinned as a
 * baseline. computeReport diffs that baseline against the newest stored sample, while getReportAt
 * diffs the adjacent pair around a given time; both go through buildReport, which parses the raw
 * stat text and subtracts counters. The map is shared between the sampling thread and callers, so
 * every access to it locks on the map itself.
 */
package com.alipay.mobile.quinox.framemonitor;

import android.util.Pair;
import android.util.SparseArray;

import com.alipay.mobile.quinox.framemonitor.cpu.CpuUsageInfo;
import com.alipay.mobile.quinox.framemonitor.cpu.ParsedCpuUsageInfo;
import com.alipay.mobile.quinox.framemonitor.cpu.ParsedProcInfo;
import com.alipay.mobile.quinox.framemonitor.cpu.ParsedThreadInfo;
import com.alipay.mobile.quinox.framemonitor.cpu.RawProcInfo;
import com.alipay.mobile.quinox.framemonitor.cpu.RawThreadInfo;
import com.alipay.mobile.quinox.framemonitor.cpu.TotalCpuTime;
import com.alipay.mobile.quinox.framemonitor.tool.LruMap;
import com.alipay.mobile.quinox.framemonitor.tool.ProcFsReader;
import com.alipay.mobile.quinox.framemonitor.tool.ProcStatParser;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CpuSampler extends PeriodicSampler {

    private final ProcFsReader                      cpuReader     = new ProcFsReader();
    /**
     * Samples are keyed by the millisecond they were taken, so two samples in the same millisecond
     * share a key and the later one replaces the earlier.
     */
    private final LinkedHashMap<Long, CpuUsageInfo> samples       = new LruMap<>(10);
    /**
     * Baseline for computeReport, held in its own field so it does not depend on what the map
     * still holds; cleared by reset and refilled by the next sample.
     */
    private       Pair<Long, CpuUsageInfo>          firstSample   ;
    public CpuSampler() {
        // Sampling interval in milliseconds for the base class's repeating task.
        super(222);
    }

    @Override
    protected final void doSample() {
        // Failures are logged here rather than thrown, because the base task only reschedules
        // itself after doSample returns normally.
        try {
            CpuUsageInfo sample = cpuReader.readCpuUsage();
            long                                now    = System.currentTimeMillis();
            // Only the first sample after construction or reset becomes the baseline; later ones
            // leave it untouched.
            if (firstSample == null) {
                firstSample = Pair.create(now, sample);
            }
            synchronized (samples) {
                samples.put(now, sample);
            }
        } catch (Throwable ex) {
            TraceLogger.e("CpuSampler", "fail do cpu sample", ex);
        }
    }

    /**
     * The next doSample becomes the new baseline, so a following computeReport covers only time
     * after this call; stored samples are kept.
     */
    public final void reset() {
        firstSample = null;
    }

    /**
     * Returns null unless a baseline exists and the newest stored sample is a different object
     * from it, that is, unless at least one sample has arrived after the baseline.
     */
    public final ParsedCpuUsageInfo computeReport() {
        CpuUsageInfo lastSample = null;
        int size;
        synchronized (samples) {
            for (CpuUsageInfo sample : samples.values()) {
                lastSample = sample;
            }
            size = samples.size();
        }
        // Read once into a local so a concurrent reset between the check and the use cannot null
        // it.
        Pair<Long, CpuUsageInfo> first = firstSample;
        if (lastSample != null && first != null && first.second != lastSample) {
            return buildReport(first.second, lastSample);
        }
        TraceLogger.i("CpuSampler", "not enough sample, size = " + size);
        return null;
    }

    /**
     * Matches threads by tid across the two snapshots and returns the utime and stime each spent
     * in between, largest total first. For example, a thread at utime 10 and stime 5 before, and
     * at 14 and 6 after, yields 4 and 1. A tid only in the newer snapshot keeps its full counters,
     * and tids only in the older one are dropped. Stat lines the parser rejects are skipped.
     */
    private static List<ParsedThreadInfo> diffThreads(CpuUsageInfo older, CpuUsageInfo newer) {
        // If either side is empty no pairing is possible, so no threads are reported.
        if (older.myThreadList.isEmpty() || newer.myThreadList.isEmpty()) {
            return Collections.emptyList();
        }

        SparseArray<ParsedThreadInfo> oldProcs = new SparseArray<>(older.myThreadList.size());
        for (RawThreadInfo threadInfo : older.myThreadList) {
            ParsedThreadInfo parsedInfo = ProcStatParser.parseThreadStat(threadInfo.stat);
            if (parsedInfo != null) {
                oldProcs.put(parsedInfo.tid, parsedInfo);
            }
        }

        SparseArray<ParsedThreadInfo> procs = new SparseArray<>(newer.myThreadList.size());

        for (RawThreadInfo threadInfo : newer.myThreadList) {
            ParsedThreadInfo parsedInfo = ProcStatParser.parseThreadStat(threadInfo.stat);
            if (parsedInfo != null) {
                procs.put(parsedInfo.tid, parsedInfo);
            }
        }

        int procSize = procs.size();
        List<ParsedThreadInfo> thisTime = new ArrayList<>(procSize);
        for (int i = 0; i < procSize; i++) {
            ParsedThreadInfo thisInfo = procs.valueAt(i);
            ParsedThreadInfo lastInfo = oldProcs.get(thisInfo.tid);

            if (lastInfo != null && thisInfo.tid != lastInfo.tid) {
                continue;
            }

            ParsedThreadInfo diffInfo = new ParsedThreadInfo();
            diffInfo.tid = thisInfo.tid;
            diffInfo.name = thisInfo.name;
            if (lastInfo == null) { // this thread is created now
                diffInfo.stime = thisInfo.stime;
                diffInfo.utime = thisInfo.utime;
            } else {
                diffInfo.stime = thisInfo.stime - lastInfo.stime;
                diffInfo.utime = thisInfo.utime - lastInfo.utime;
            }
            thisTime.add(diffInfo);
        }

        // sort desc
        Collections.sort(thisTime, new Comparator<ParsedThreadInfo>() {
            // Orders by combined utime + stime, larger first, so the busiest thread leads the
            // list.
            private int compareThreads(ParsedThreadInfo pit0, ParsedThreadInfo pit1) {
                long time0 = pit0.utime + pit0.stime;
                long time1 = pit1.utime + pit1.stime;
                if (time1 > time0) {
                    return 1;
                } else if (time1 == time0) {
                    return 0;
                } else {
                    return -1;
                }
            }

            @Override
            public final int compare(ParsedThreadInfo pit0, ParsedThreadInfo pit1) {
                return compareThreads(pit0, pit1);
            }
        });
        return thisTime;
    }

    /**
     * Finds the last stored sample taken at or before timestamp and diffs it against the sample
     * just before it. With samples at 100, 322 and 544, a timestamp of 400 diffs 100 against 322
     * and 600 diffs 322 against 544. A timestamp of 50, before every sample, falls back to 100
     * against 322. Returns null with fewer than two stored samples.
     */
    @SuppressWarnings("unchecked")
    public final ParsedCpuUsageInfo getReportAt(long timestamp) {
        Map.Entry<Long, CpuUsageInfo>[] infos;
        synchronized (samples) {
            // Copies the entries under the lock so the sort and search run on a stable array while
            // sampling continues.
            infos = samples.entrySet().toArray(new Map.Entry[0]);
        }

        if (infos.length < 2) {
            return null;
        }

        Arrays.sort(infos, new Comparator<Map.Entry<Long, CpuUsageInfo>>() {
            private int compareEntries(Map.Entry<Long, CpuUsageInfo> info0, Map.Entry<Long, CpuUsageInfo> info1) {
                return info0.getKey().compareTo(info1.getKey());
            }

            @Override
            public final int compare(Map.Entry<Long, CpuUsageInfo> info0, Map.Entry<Long, CpuUsageInfo> info1) {
                return compareEntries(info0, info1);
            }
        });
        // last sample taken at or before the timestamp
        int idx = -1;
        for (int i = infos.length - 1; i >= 0; i--) {
            long thisTs = infos[i].getKey();
            if (timestamp >= thisTs) {
                idx = i;
                break;
            }
        }
        // Index 0 has no earlier neighbour, and -1 means the timestamp precedes every sample; both
        // cases use the first pair instead.
        if (idx <= 0) idx = 1;
        Map.Entry<Long, CpuUsageInfo> before = infos[idx - 1];

        Map.Entry<Long, CpuUsageInfo> after  = infos[idx];
        return buildReport(before.getValue(), after.getValue());
    }

    /**
     * Same pairing as diffThreads, but over process stat lines keyed by pid: a pid new in the
     * later sample keeps its full counters, and the result is sorted by utime + stime, largest
     * first.
     */
    private static List<ParsedProcInfo> diffProcesses(CpuUsageInfo older, CpuUsageInfo newer) {
        if (older.processList.isEmpty() || newer.processList.isEmpty()) {
            return Collections.emptyList();
        }

        SparseArray<ParsedProcInfo> oldProcs = new SparseArray<>(older.processList.size());
        for (RawProcInfo procInfo : older.processList) {
            ParsedProcInfo parsedInfo = ProcStatParser.parseProcStat(procInfo.stat);
            if (parsedInfo != null) {
                oldProcs.put(parsedInfo.pid, parsedInfo);
            }
        }

        SparseArray<ParsedProcInfo> procs = new SparseArray<>(newer.processList.size());
        for (RawProcInfo procInfo : newer.processList) {
            ParsedProcInfo parsedInfo = ProcStatParser.parseProcStat(procInfo.stat);
            if (parsedInfo != null) {
                procs.put(parsedInfo.pid, parsedInfo);
            }
        }

        int procSize = procs.size();

        List<ParsedProcInfo> thisTime = new ArrayList<>(procSize);
        for (int i = 0; i < procSize; i++) {
            ParsedProcInfo thisInfo = procs.valueAt(i);
            ParsedProcInfo lastInfo = oldProcs.get(thisInfo.pid);

            if (lastInfo != null && thisInfo.pid != lastInfo.pid) {
                continue;
            }

            ParsedProcInfo diffInfo = new ParsedProcInfo();
            diffInfo.pid = thisInfo.pid;
            diffInfo.name = thisInfo.name;
            if (lastInfo == null) { // this process is created now
                diffInfo.stime = thisInfo.stime;
                diffInfo.utime = thisInfo.utime;
            } else {
                diffInfo.stime = thisInfo.stime - lastInfo.stime;
                diffInfo.utime = thisInfo.utime - lastInfo.utime;
            }
            thisTime.add(diffInfo);
        }

        // sort desc
        Collections.sort(thisTime, new Comparator<ParsedProcInfo>() {
            private int compareProcs(ParsedProcInfo ppi0, ParsedProcInfo ppi1) {
                long time0 = ppi0.utime + ppi0.stime;
                long time1 = ppi1.utime + ppi1.stime;
                if (time1 > time0) {
                    return 1;
                } else if (time1 == time0) {
                    return 0;
                } else {
                    return -1;
                }
            }

            @Override
            public final int compare(ParsedProcInfo ppi0, ParsedProcInfo ppi1) {
                return compareProcs(ppi0, ppi1);
            }
        });
        return thisTime;
    }

    /**
     * systemJiffies is the change in total CPU time between the two samples, or 0 if either total
     * line fails to parse.
     */
    private static ParsedCpuUsageInfo buildReport(CpuUsageInfo first, CpuUsageInfo last) {
        ProcStatParser   parser      = new ProcStatParser();
        TotalCpuTime     firstTct    = parser.parseCpuLine(first.totalProcStat);
        TotalCpuTime     lastTct     = parser.parseCpuLine(last.totalProcStat);
        long             systemJiffies = firstTct != null && lastTct != null ?
                lastTct.getTotalTime() - firstTct.getTotalTime() : 0L;
        List<ParsedProcInfo>   procInfos   = diffProcesses(first, last);
        List<ParsedThreadInfo> threadInfos = diffThreads(first, last);

        long             myProcCpuTime = 0;
        int              myPid         = android.os.Process.myPid();
        for (ParsedProcInfo proc : procInfos) {
            if (proc.pid == myPid) {
                myProcCpuTime = proc.utime + proc.stime;
                break;
            }
        }
        // The value is floored at 1 when this process's pid was not among the deltas or used no
        // time, so the report never holds zero here.
        if (myProcCpuTime == 0) {
            myProcCpuTime = 1;
        }
        ParsedCpuUsageInfo report = new ParsedCpuUsageInfo(systemJiffies, myProcCpuTime);
        if (!procInfos.isEmpty()) {
            report.processList.addAll(procInfos);
        }
        if (!threadInfos.isEmpty()) {
            report.threadList.addAll(threadInfos);
        }
        return report;
    }
}
