package com.welvilio.sdk.trace;

import com.welvilio.sdk.agent.business.entity.MethodInfoBean;
import com.welvilio.sdk.agent.business.entity.ThreadMethodInfo;
import com.welvilio.sdk.agent.business.entity.ThreadTraceInfo;
import com.welvilio.sdk.lifecycle.MethodEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Gathers the traced calls (begin and end events) that a subclass does not filter out, and turns
 * them into per-thread method lists for a time range. Holds at most 500 events.
 */
public abstract class TraceCollector {

    private final List<MethodEvent> events = new ArrayList<>();

    /** An agent time (possibly pending) as server time. */
    protected abstract long convertTime(long time);

    /** True for an event that is not kept. */
    protected boolean isFiltered(MethodEvent event) {
        return false;
    }

    protected final synchronized void addEvent(MethodEvent event) {
        if (event != null && !isFiltered(event) && events.size() < 500) {
            events.add(event);
        }
    }

    /** Drops the events that began before start. */
    public synchronized void handleRange(long start, long end) {
        events.removeIf(e -> e.getTime() < start);
    }

    public synchronized void clearData() {
        events.clear();
    }

    public void reset() {
        clearData();
    }

    /** Called after a collection; nothing to do by default. */
    protected void afterCollect() {
    }

    /** The completed calls between start and end (times since boot) of every thread. */
    public List<ThreadMethodInfo> collectAllMethodInfo(long start, long end) {
        return collect(start, end, null);
    }

    public List<ThreadMethodInfo> collectMethodInfo(long start, long end, List<ThreadTraceInfo> threads) {
        List<String> ids = new ArrayList<>();
        for (ThreadTraceInfo thread : threads) {
            ids.add(thread.threadId);
        }
        return collect(start, end, ids);
    }

    private synchronized List<ThreadMethodInfo> collect(long start, long end, List<String> threadIds) {
        Map<String, ThreadMethodInfo> byThread = new LinkedHashMap<>();
        Map<String, MethodEvent> open = new LinkedHashMap<>();
        for (MethodEvent e : events) {
            String key = e.getThreadId() + "/" + (e.getKey() != null ? e.getKey() : e.getMethodName());
            if (e.getPhase() == 0) {
                open.put(key, e);
                continue;
            }
            MethodEvent begin = open.remove(key);
            if (begin == null || begin.getTime() < start || e.getTime() > end
                    || (threadIds != null && !threadIds.contains(e.getThreadId()))) {
                continue;
            }
            ThreadMethodInfo thread = byThread.get(e.getThreadId());
            if (thread == null) {
                thread = new ThreadMethodInfo();
                thread.id = e.getThreadId();
                thread.name = e.getThreadName();
                thread.isMain = e.isMain();
                thread.methodInfos = new ArrayList<>();
                byThread.put(thread.id, thread);
            }
            MethodInfoBean method = new MethodInfoBean();
            method.methodName = begin.getMethodName();
            method.methodType = begin.getType();
            method.startTimeUs = convertTime(begin.getStartTime()) * 1000L;
            method.endTimeUs = convertTime(e.getStartTime()) * 1000L;
            thread.methodInfos.add(method);
        }
        return new ArrayList<>(byThread.values());
    }
}
