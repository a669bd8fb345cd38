package com.welvilio.sdk.stream;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The listeners of one stream. */
public class StreamListenerList {

    private final List<StreamListener> listeners = new CopyOnWriteArrayList<>();

    public boolean isEmpty() {
        return listeners.isEmpty();
    }

    public void addListener(StreamListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(StreamListener listener) {
        listeners.remove(listener);
    }

    public void notifyClosed(StreamEvent event) {
        for (StreamListener listener : listeners) {
            listener.onClosed(event);
        }
    }

    public void notifyError(StreamEvent event) {
        for (StreamListener listener : listeners) {
            listener.onError(event);
        }
    }
}
