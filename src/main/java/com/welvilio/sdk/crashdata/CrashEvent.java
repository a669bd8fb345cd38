package com.welvilio.sdk.crashdata;

/** An uncaught exception that ends the app. */
public class CrashEvent {
    public final Thread thread;
    public final Throwable throwable;

    public CrashEvent(Thread thread, Throwable throwable) {
        this.thread = thread;
        this.throwable = throwable;
    }
}
