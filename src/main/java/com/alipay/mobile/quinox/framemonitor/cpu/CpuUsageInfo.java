/*
 * Holds one raw CPU snapshot filled by ProcFsReader.readCpuUsage: the first line of /proc/stat,
 * per-process stat lines, and stat lines for the current process's threads.
 */
package com.alipay.mobile.quinox.framemonitor.cpu;

import java.util.ArrayList;
import java.util.List;

public final class CpuUsageInfo {
    /**
     * Null when /proc/stat could not be read.
     */
    public String               totalProcStat;
    public final List<RawProcInfo> processList = new ArrayList<>();
    public final List<RawThreadInfo> myThreadList = new ArrayList<>();

    @Override
    public final String toString() {
        return "CpuUsageInfo{" +
                "totalProcStat='" + totalProcStat + '\'' +
                ", processList=" + processList +
                ", myThreadList=" + myThreadList +
                '}';
    }
}
