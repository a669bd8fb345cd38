package com.welvilio.sdk.logging;

import android.util.Log;

import java.util.Arrays;

/**
 * The APM SDK's logger: messages go to the Android log under one tag, formatted with
 * String.format when arguments are given (a Throwable argument is logged with its stack).
 */
public final class AgentLogger {

    /** How an argument is meant to be shown; the log prints it with toString in every case. */
    public enum LogFormat { JSON }

    private final String tag;

    AgentLogger(String tag) {
        this.tag = tag;
    }

    public void debug(String message, Object... args) {
        print(Log.DEBUG, message, args);
    }

    public void info(String message, Object... args) {
        print(Log.INFO, message, args);
    }

    public void warn(String message, Object... args) {
        print(Log.WARN, message, args);
    }

    public void error(String message, Object... args) {
        print(Log.ERROR, message, args);
    }

    public void log(String message, Object... args) {
        print(Log.VERBOSE, message, args);
    }

    private void print(int level, String message, Object... args) {
        Throwable thrown = null;
        String text = message;
        if (args != null && args.length > 0) {
            if (args[args.length - 1] instanceof Throwable) {
                thrown = (Throwable) args[args.length - 1];
            }
            try {
                text = String.format(message, args);
            } catch (RuntimeException e) {
                text = message + " " + Arrays.toString(args);
            }
        }
        Log.println(level, tag, thrown == null ? text : text + "\n" + Log.getStackTraceString(thrown));
    }
}
