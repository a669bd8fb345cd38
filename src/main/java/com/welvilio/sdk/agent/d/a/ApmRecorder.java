package com.welvilio.sdk.agent.d.a;

import android.content.res.Resources;
import android.os.SystemClock;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * In-memory record of what the APM hooks of this package saw: a bounded list of events (the
 * oldest is dropped first) and, per thread, the traces begun but not yet ended.
 */
public final class ApmRecorder {

    public static final int CAPACITY = 256;

    /** One event; durationMs is -1 for a point event. timeMs is the wall-clock start. */
    public static final class Event {
        public final String name;
        public final String target;
        public final long timeMs;
        public final long durationMs;

        Event(String name, String target, long timeMs, long durationMs) {
            this.name = name;
            this.target = target;
            this.timeMs = timeMs;
            this.durationMs = durationMs;
        }

        @Override
        public String toString() {
            return name + " " + target + (durationMs < 0 ? "" : " " + durationMs + "ms");
        }
    }

    private static final class Open {
        final String name;
        final String target;
        final long startMs;

        Open(String name, String target, long startMs) {
            this.name = name;
            this.target = target;
            this.startMs = startMs;
        }
    }

    private static final ArrayDeque<Event> EVENTS = new ArrayDeque<>();
    private static final ThreadLocal<ArrayDeque<Open>> OPEN = new ThreadLocal<ArrayDeque<Open>>() {
        @Override
        protected ArrayDeque<Open> initialValue() {
            return new ArrayDeque<>();
        }
    };

    private ApmRecorder() {
    }

    public static synchronized List<Event> events() {
        return new ArrayList<>(EVENTS);
    }

    /** The newest event with this name, or null. */
    public static synchronized Event last(String name) {
        for (Iterator<Event> it = EVENTS.descendingIterator(); it.hasNext(); ) {
            Event e = it.next();
            if (e.name.equals(name)) {
                return e;
            }
        }
        return null;
    }

    public static synchronized void clear() {
        EVENTS.clear();
        OPEN.get().clear();
    }

    static void mark(String name, String target) {
        add(new Event(name, target, System.currentTimeMillis(), -1));
    }

    /** Records an event that began at startMs (SystemClock.uptimeMillis) and ends now. */
    static void since(String name, String target, long startMs) {
        long duration = SystemClock.uptimeMillis() - startMs;
        add(new Event(name, target, System.currentTimeMillis() - duration, duration));
    }

    static void begin(String name, String target) {
        OPEN.get().push(new Open(name, target, SystemClock.uptimeMillis()));
    }

    /**
     * Ends the newest open trace with this name (and target, unless null). Traces begun after
     * it were never ended (their code threw) and are dropped.
     */
    static void end(String name, String target) {
        ArrayDeque<Open> open = OPEN.get();
        for (Open o : open) {
            if (o.name.equals(name) && (target == null || target.equals(o.target))) {
                while (open.pop() != o) {
                }
                since(name, o.target, o.startMs);
                return;
            }
        }
    }

    private static synchronized void add(Event e) {
        if (EVENTS.size() == CAPACITY) {
            EVENTS.removeFirst();
        }
        EVENTS.addLast(e);
    }

    static String resName(Resources res, int id) {
        try {
            return res.getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return "0x" + Integer.toHexString(id);
        }
    }
}
