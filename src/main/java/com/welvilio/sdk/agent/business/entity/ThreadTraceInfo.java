package com.welvilio.sdk.agent.business.entity;

/** A thread whose method calls a trace collector gathers. */
public class ThreadTraceInfo {
    public String threadId;
    public String threadName;

    public ThreadTraceInfo(String threadId, String threadName) {
        this.threadId = threadId;
        this.threadName = threadName;
    }
}
