package com.netease.nis.ocr.c;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Crash log of the scanner: an uncaught exception is written to a file in the crash folder
 * (with business id, install uuid and start time), then handed to the previous handler.
 */
public class a_2 implements Thread.UncaughtExceptionHandler {

    /** Set once the reporter is installed in this process. */
    public static boolean a;

    public String b;
    public String c;
    public long d;
    private File dir;
    private Thread.UncaughtExceptionHandler previous;

    public static class a_3 {
        public static final a_2 a = new a_2();
    }

    public void initialize(String crashDir) {
        dir = new File(crashDir);
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try (PrintWriter w = new PrintWriter(new FileWriter(new File(dir, "crash_" + System.currentTimeMillis() + ".log")))) {
            w.println("appId=" + b + " uuid=" + c + " start=" + d);
            e.printStackTrace(w);
        } catch (IOException ignored) {
            // the crash is still handed on
        }
        if (previous != null) {
            previous.uncaughtException(t, e);
        }
    }
}
