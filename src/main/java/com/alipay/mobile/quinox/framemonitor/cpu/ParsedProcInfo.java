/*
 * Per-process values from ProcStatParser.parseProcStat: pid and name come from the stat header,
 * and utime and stime from tail tokens 12 and 13.
 */
package com.alipay.mobile.quinox.framemonitor.cpu;

public final class ParsedProcInfo {
    public int     pid;
    public String  name;
    public long    utime;
    public long    stime;

    @Override
    public final String toString() {
        return "ParsedProcInfo{" +
                "pid=" + pid +
                ", name='" + name + '\'' +
                ", utime=" + utime +
                ", stime=" + stime +
                '}';
    }
}
