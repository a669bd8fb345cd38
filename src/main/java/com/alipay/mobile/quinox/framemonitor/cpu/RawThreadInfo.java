/*
 * Unparsed stat line of one thread of the current process, keyed by its tid.
 */
package com.alipay.mobile.quinox.framemonitor.cpu;

public final class RawThreadInfo {
    public int           tid;
    public String        stat;

    @Override
    public final String toString() {
        return "RawThreadInfo{" +
                "tid=" + tid +
                ", stat='" + stat + '\'' +
                '}';
    }
}
