/*
 * Reads raw CPU accounting text from procfs. readCpuUsage takes the first line of /proc/stat,
 * lists numeric entries under /proc and reads each one's stat line, then lists the current
 * process's task directory and reads each thread's stat line. Directory listing goes through
 * PidFilter, which collects ids as a side effect. Any read or header failure yields null for that
 * entry, and the caller drops it, so the result holds only the entries that could be read.
 */
package com.alipay.mobile.quinox.framemonitor.tool;

import android.os.Build;
import android.text.TextUtils;

import com.alipay.mobile.quinox.framemonitor.cpu.CpuUsageInfo;
import com.alipay.mobile.quinox.framemonitor.cpu.RawProcInfo;
import com.alipay.mobile.quinox.framemonitor.cpu.RawThreadInfo;
import com.alipay.mobile.quinox.utils.StreamUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;

import collection.primitive.PidList;

public final class ProcFsReader {
    private final int myPid = android.os.Process.myPid();

    private static PidList listProcessIds() {
        int initialCapacity = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? 8 : 64;
        PidList pids = new PidList(initialCapacity);
        File procDir = new File("/proc");
        // The array list() returns is discarded; the ids arrive only through the filter adding to
        // pids.
        procDir.list(new PidFilter(pids));
        return pids;
    }

    // The own process is addressed through /proc/self
    private String procSegment(int pid) {
        if (myPid == pid) {
            return "self";
        }
        return String.valueOf(pid);
    }

    public final CpuUsageInfo readCpuUsage() {
        final CpuUsageInfo usage = new CpuUsageInfo();

        // Only the first line is kept, which is the aggregate cpu line that
        // ProcStatParser.parseCpuLine expects.
        usage.totalProcStat = readFileLine("/proc/stat");

        PidList pids = listProcessIds();
        int count = pids.size();
        // A process may exit between listing and reading; its stat file is then missing,
        // readProcInfo returns null and the pid is skipped.
        for (int i = 0; i < count; i++) {
            RawProcInfo procInfo = readProcInfo(pids.get(i));
            if (procInfo != null) {
                usage.processList.add(procInfo);
            }
        }

        // Threads are gathered for the own process only, which procSegment turns into
        // /proc/self/task.
        PidList tids = listThreadIds(myPid);
        int threadCount = tids.size();
        for (int i = 0; i < threadCount; i++) {
            int tid = tids.get(i);
            RawThreadInfo threadInfo = readThreadInfo(myPid, tid);
            if (threadInfo != null) {
                usage.myThreadList.add(threadInfo);
            }
        }

        return usage;
    }

    private PidList listThreadIds(int pid) {
        PidList pids = new PidList(128);
        File procDir = new File("/proc/" + procSegment(pid) + "/task");
        procDir.list(new PidFilter(pids));
        return pids;
    }

    private RawProcInfo readProcInfo(int pid) {
        String path = "/proc/" + procSegment(pid) + "/stat";
        try {
            String stat = readFileLine(path);
            if (TextUtils.isEmpty(stat)) {
                TraceLogger.i("ProcFsReader", "fail read " + path);
                return null;
            }
            // The name field can itself contain ")" or spaces, so the last ")" is taken as its
            // end.
            int end = stat.lastIndexOf(")");
            if (end == -1) {
                TraceLogger.e("ProcFsReader", "invalid " + path + ": " + stat);
                return null;
            }

            // Example: "123 (app) S ..." gives start 3 and end 8, so exeName is "app". Headers
            // with no " (" are rejected here, and a substring failure on an odd header is caught
            // below.
            int start = stat.indexOf(" (");
            if (start == -1 || (start - 2) >= end) {
                TraceLogger.e("ProcFsReader", "invalid header, " + path + ": " + stat);
                return null;
            }
            RawProcInfo procInfo = new RawProcInfo();
            procInfo.pid = pid;
            procInfo.exeName = stat.substring(start + 2, end);
            procInfo.stat = stat;
            return procInfo;
        } catch (Throwable t) {
            TraceLogger.e("ProcFsReader", "parse " + path + " fail", t);
            return null;
        }
    }

    private RawThreadInfo readThreadInfo(int pid, int tid) {
        // Callers pass myPid, so this resolves to /proc/self/task/<tid>/stat.
        String path = "/proc/" + procSegment(pid) + "/task/" + tid + "/stat";
        try {
            String stat = readFileLine(path);
            // A thread that ended after listing leaves no file, and it is dropped.
            if (TextUtils.isEmpty(stat)) {
                TraceLogger.i("ProcFsReader", "fail read " + path);
                return null;
            }
            RawThreadInfo threadInfo = new RawThreadInfo();
            threadInfo.tid = tid;
            threadInfo.stat = stat;
            return threadInfo;
        } catch (Throwable t) {
            TraceLogger.e("ProcFsReader", "parse " + path + " fail", t);
            return null;
        }
    }

    /**
     * Returns only the first line, or null when the file is missing, disappears before opening, or
     * reading fails, so callers only need an emptiness check.
     */
    private static String readFileLine(String path) {
        BufferedReader br = null;
        try {
            File file = new File(path);
            if (!file.exists()) {
                return null;
            }
            br = new BufferedReader(new FileReader(file), 256);
            return br.readLine();
        } catch (FileNotFoundException fe) {
            return null;
        } catch (Throwable t) {
            TraceLogger.w("ProcFsReader", "fail read " + path);
            return null;
        } finally {
            // Also runs on the early missing-file return, when br is still null.
            StreamUtil.closeSafely(br);
        }
    }

    // Collects numeric entry names into the list; always rejects so list() keeps nothing itself
    private static final class PidFilter implements FilenameFilter {
        private final PidList pids;
        PidFilter(PidList pids) {
            this.pids = pids;
        }

        @Override
        public final boolean accept(File file, String name) {
            if (TextUtils.isEmpty(name)) {
                return false;
            }
            try {
                // Non-numeric entries such as "self" fail to parse and are skipped.
                int pid = Integer.parseInt(name);
                pids.add(pid);
            } catch (NumberFormatException ne) {
                //ignore
            }
            return false;
        }
    }
}
