/*
 * Container for parsed CPU counters, with two jiffy totals fixed at construction plus mutable
 * lists of parsed process and thread entries that callers append to.
 */
package com.alipay.mobile.quinox.framemonitor.cpu;

import java.util.ArrayList;
import java.util.List;

public final class ParsedCpuUsageInfo {
    public final long                    systemJiffies;
    public final long                    processJiffies;
    public final List<ParsedProcInfo>    processList = new ArrayList<>();
    public final List<ParsedThreadInfo>  threadList = new ArrayList<>();

    public ParsedCpuUsageInfo(long systemJiffies, long processJiffies) {
        this.systemJiffies = systemJiffies;
        this.processJiffies = processJiffies;
    }

    @Override
    public final String toString() {
        // The two jiffy totals are left out of this text, so only the lists show up in logs.
        return "ParsedCpuUsageInfo{" +
                "processList=" + processList +
                ", threadList=" + threadList +
                '}';
    }
}
