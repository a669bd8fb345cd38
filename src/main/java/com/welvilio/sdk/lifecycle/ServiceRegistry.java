/*
 * Abstract registry of distinct services that calls the onFirstService hook when an add leaves
 * exactly one service and onLastService when a remove leaves none. Both changes and hooks run
 * under the write lock, so other threads' adds and removes wait for the hook to finish.
 */
package com.welvilio.sdk.lifecycle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Keeps a list of services and notifies when the first one is added
 * and when the last one is removed.
 *
 * @param <SERVICE> service class
 */

public abstract class ServiceRegistry<DATA, SERVICE> {

    protected ReadWriteLock lock = new ReentrantReadWriteLock();

    protected List<SERVICE> services = Collections.synchronizedList(new ArrayList<SERVICE>());

    public boolean isEmpty(){
        return (services == null || services.isEmpty());
    }
    public void addService(SERVICE service) {
        lock.writeLock().lock();
        try {
            if (!services.contains(service)) {
                // 检测重复计数
                services.add(service);
            }
            // Also true when the single existing service is added again, so onFirstService runs
            // again in that case.
            if (services.size() == 1) {
                onFirstService();
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

     protected void onFirstService() {
    }

    public void removeService(SERVICE service) {
        lock.writeLock().lock();
        try {
            if (!services.isEmpty()) {
                services.remove(service);
            }
            // Also true when removing from an already empty list, which calls onLastService again.
            if (isEmpty()) {
                onLastService();
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    protected void onLastService() {

    }
}
