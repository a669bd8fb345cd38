package com.alipay.mobile.quinox.framemonitor.cpu;

/**
 * The machine's CPU time from the "cpu" line of /proc/stat, in clock ticks.
 */
public final class TotalCpuTime {
    public long user;
    public long nice;
    public long system;
    public long idle;
    public long iowait;
    public long irq;
    public long softirq;

    public final long getTotalTime() {
        return user + nice + system + idle + iowait + irq + softirq;
    }
}
