package com.welvilio.sdk.stream;

public interface StreamListener {
    void onClosed(StreamEvent event);

    void onError(StreamEvent event);
}
