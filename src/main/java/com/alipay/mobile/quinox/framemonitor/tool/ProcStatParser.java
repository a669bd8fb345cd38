/*
 * Turns raw procfs text into numbers. parseProcStat and parseThreadStat split a stat line at its
 * last ")" into a header, holding the id and name, and a tail of space-separated fields, and they
 * read tail tokens 12 and 13 as utime and stime. parseCpuLine reads the first seven counters of
 * the aggregate cpu line of /proc/stat with a regex. Each method returns null instead of throwing
 * when the input is empty or malformed.
 */
package com.alipay.mobile.quinox.framemonitor.tool;

import android.text.TextUtils;

import com.alipay.mobile.quinox.framemonitor.cpu.ParsedProcInfo;
import com.alipay.mobile.quinox.framemonitor.cpu.ParsedThreadInfo;
import com.alipay.mobile.quinox.framemonitor.cpu.TotalCpuTime;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ProcStatParser {
    /**
     * Matches only the aggregate line, which starts with "cpu" and two spaces, unlike per-core
     * lines such as "cpu0 ". Groups 1 to 7 map to user, nice, system, idle, iowait, irq and
     * softirq.
     */
    private Pattern cpuLinePattern = Pattern.compile("^cpu  (\\d+) (\\d+) (\\d+) (\\d+) (\\d+) (\\d+) (\\d+)");

    public static ParsedProcInfo parseProcStat(String procStat) {
        try {
            if (TextUtils.isEmpty(procStat)) {
                return null;
            }
            final int p = procStat.lastIndexOf(")");
            if (p == -1) {
                return null;
            }
            String startGroup = procStat.substring(0, p);
            // Example: "123 (app) S 1 ..." gives startGroup "123 (app", which splits into "123"
            // and "app". If the name contains " (", it splits into more parts and only its first
            // piece is kept.
            String[] startGroups = startGroup.split(" \\(");
            if (startGroups.length < 2) {
                return null;
            }
            String endGroup = procStat.substring(p + 1);
            // The tail begins with a space, so token 0 is empty and token 1 is the state. Token k
            // is stat field k+2, so tokens 12 and 13 are fields 14 and 15.
            String[] endGroups = endGroup.split(" ");
            // Fewer tokens means the utime and stime positions are absent.
            if (endGroups.length < 14) {
                return null;
            }
            ParsedProcInfo procInfo = new ParsedProcInfo();
            // A non-numeric pid throws here and is caught below, which gives null.
            procInfo.pid = Integer.parseInt(startGroups[0]);
            procInfo.name = startGroups[1];
            procInfo.utime = Long.parseLong(endGroups[12]);
            procInfo.stime = Long.parseLong(endGroups[13]);
            return procInfo;
        } catch (Throwable t) {
            TraceLogger.e("ProcStatParser", "fail parse " + procStat, t);
            return null;
        }
    }

    public static ParsedThreadInfo parseThreadStat(String threadStat) {
        try {
            if (TextUtils.isEmpty(threadStat)) {
                return null;
            }
            // Same splitting as parseProcStat: the last ")" separates the header from the tail.
            final int p = threadStat.lastIndexOf(")");
            if (p == -1) {
                return null;
            }
            String startGroup = threadStat.substring(0, p);
            String[] startGroups = startGroup.split(" \\(");
            if (startGroups.length < 2) {
                return null;
            }
            String endGroup = threadStat.substring(p + 1);
            String[] endGroups = endGroup.split(" ");
            if (endGroups.length < 14) {
                return null;
            }

            ParsedThreadInfo threadInfo = new ParsedThreadInfo();
            threadInfo.tid = Integer.parseInt(startGroups[0]);
            threadInfo.name = startGroups[1];
            threadInfo.stime = Long.parseLong(endGroups[13]);
            threadInfo.utime = Long.parseLong(endGroups[12]);
            return threadInfo;
        } catch (Throwable t) {
            TraceLogger.e("ProcStatParser", "fail parse " + threadStat, t);
            return null;
        }
    }

    /**
     * This is an instance method because the pattern is an instance field, so each parser object
     * compiles its own.
     */
    public final TotalCpuTime parseCpuLine(String procStatLine) {
        if (TextUtils.isEmpty(procStatLine)) {
            return null;
        }
        try {
            Matcher m = cpuLinePattern.matcher(procStatLine);
            // Without MULTILINE, "^" anchors find() to the start of the input, so a line not
            // beginning with "cpu  " yields null. Example: "cpu  10 0 5 100 2 0 1 0" gives user
            // 10, system 5 and idle 100, and the eighth counter is ignored.
            if (m.find()) {
                TotalCpuTime cpuTime = new TotalCpuTime();
                cpuTime.user = Long.parseLong(m.group(1));
                cpuTime.nice = Long.parseLong(m.group(2));
                cpuTime.system = Long.parseLong(m.group(3));
                cpuTime.idle = Long.parseLong(m.group(4));
                cpuTime.iowait = Long.parseLong(m.group(5));
                cpuTime.irq = Long.parseLong(m.group(6));
                cpuTime.softirq = Long.parseLong(m.group(7));
                return cpuTime;
            }
        } catch (Throwable t) {
           TraceLogger.w("ProcStatParser", "fail parse " + procStatLine);
        }
        return null;
    }
}
