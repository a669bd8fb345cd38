package com.welvilio.sdk.hook;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A hooked system service: the hook is in place while the service has observers. */
public abstract class SystemServiceHook {

    /** Hears what the hook sees; subtypes say what. */
    public interface Observer {
    }

    protected final List<Observer> observers = new CopyOnWriteArrayList<>();
    protected ServiceProxy serviceProxy;

    public void addObserver(Observer observer) {
        if (observer == null || observers.contains(observer)) {
            return;
        }
        observers.add(observer);
        if (observers.size() == 1 && serviceProxy != null) {
            serviceProxy.install();
        }
    }

    public void removeObserver(Observer observer) {
        if (observers.remove(observer) && observers.isEmpty() && serviceProxy != null) {
            serviceProxy.uninstall();
        }
    }
}
