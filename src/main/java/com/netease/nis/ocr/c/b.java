package com.netease.nis.ocr.c;

/**
 * Native crash reporting of the scan engine: keeps where native crash dumps go and the engine's
 * library folder; the dumps are written by the native engine itself.
 */
public class b {

    /** Set once the reporter is set up in this process. */
    public static boolean a;

    public String b;
    public String c;
    public long d;
    private String dumpDir;
    private String libDir;

    public static class a_2 {
        public static final b a = new b();
    }

    public void initialize(String crashDir, String nativeLibDir) {
        dumpDir = crashDir;
        libDir = nativeLibDir;
    }
}
