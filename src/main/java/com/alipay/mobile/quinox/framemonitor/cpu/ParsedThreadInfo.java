/*
 * Per-thread values from ProcStatParser.parseThreadStat, with the tid and name taken from the
 * header and utime and stime from tail tokens 12 and 13.
 */
package com.alipay.mobile.quinox.framemonitor.cpu;

public final class ParsedThreadInfo {
    public int    tid;
    public String name;
    public long   utime;
    public long   stime;

    @Override
    public final String toString() {
        return "ParsedThreadInfo{" +
                "tid=" + tid +
                ", name='" + name + '\'' +
                ", utime=" + utime +
                ", stime=" + stime +
                '}';
    }
}
