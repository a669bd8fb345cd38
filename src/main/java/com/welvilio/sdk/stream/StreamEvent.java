package com.welvilio.sdk.stream;

/** What a counted stream had passed when it closed or failed. */
public class StreamEvent {
    public final Object source;
    public final long count;
    public final Exception exception;

    public StreamEvent(Object source, long count) {
        this(source, count, null);
    }

    public StreamEvent(Object source, long count, Exception exception) {
        this.source = source;
        this.count = count;
        this.exception = exception;
    }
}
