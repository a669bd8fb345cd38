/*
 * Unparsed stat line of one process, with its pid and, as exeName, the text between the first " ("
 * and the last ")".
 */
package com.alipay.mobile.quinox.framemonitor.cpu;

public final class RawProcInfo {
    public int           pid;
    public String        exeName;
    public String        stat;

    @Override
    public final String toString() {
        return "RawProcInfo{" +
                "pid=" + pid +
                ", exeName='" + exeName + '\'' +
                ", stat='" + stat + '\'' +
                '}';
    }
}
