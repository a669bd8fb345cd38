package com.welvilio.sdk.crashdata;

/** The main thread not answering for a while; the stack shows where it hangs. */
public class AnrEvent {
    public final long blockedMs;
    public final StackTraceElement[] mainStack;

    public AnrEvent(long blockedMs, StackTraceElement[] mainStack) {
        this.blockedMs = blockedMs;
        this.mainStack = mainStack;
    }
}
