package com.welvilio.sdk.stream;

/** A stream whose close and failure can be heard. */
public interface ObservableStream {
    void addListener(StreamListener listener);

    void removeListener(StreamListener listener);
}
