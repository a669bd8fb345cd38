/*
 * A Throwable that carries a caller-supplied message and stack trace in place of the trace of its
 * own construction.
 */
package com.alipay.mobile.quinox.framemonitor.tool;

public final class StackTraceException extends Throwable {
    public StackTraceException(String message, StackTraceElement[] stackTrace) {
        super(message);
        setStackTrace(stackTrace);
    }
}
