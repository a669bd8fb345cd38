/*
 * Provides one process-wide point where events tagged with a kind are tested against registered
 * filters and delivered to registered listeners. A single lazily created Registry holds per-kind
 * lists of each, and the static methods forward to it, so every subclass instance shares the same
 * registrations. Registration and removal are protected, while applyFilters and notifyListeners
 * are public. Filters and listeners are guarded by separate locks, and each lock is held for a
 * whole iteration.
 */
package com.welvilio.sdk.ai;

import com.welvilio.sdk.agent.business.entity.EventBean;
import com.welvilio.sdk.b.BaseService;
import com.welvilio.sdk.logging.LoggerFactory;
import com.welvilio.sdk.core.AgentCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ObserverHub extends BaseService {

    public enum EventKind {
        /**
         * Each kind keys its own filter and listener lists, so an event sent under one kind
         * reaches only observers registered for that kind.
         */
        NETWORK, CRASH, LAG, LAUNCH, VIEW, ACTION, SPAN, H5, ROUTE_CHANGE_TO_NETWORK, H5_TO_NETWORK, JS_ACTION_TO_NETWORK, JS_ACTION_TO_ROUTECHANGE, JS_ACTION_TO_SPAN, ROUTE_CHANGE_TO_SPAN,
    }

    /**
     * Passed unchanged to every listener in dispatch; nothing in this file invokes it.
     */
    public interface ResultCallback {
        void onResult(boolean known, EventBean eventBean);
    }

    public interface Filter {
        boolean accept(EventKind eventKind, EventBean eventBean);
    }

    public interface Listener {
        void onEvent(EventKind eventKind, EventBean eventBean, ResultCallback resultCallback);
    }

    /**
     * A kind's list is created on its first registration and is kept, possibly empty, after
     * removals.
     */
    static final class Registry {
        private Map<EventKind, List<Filter>> filters = new HashMap();
        private Map<EventKind, List<Listener>> listeners = new HashMap();



        /**
         * Class initialization of the holder creates the single Registry on first use, and the JVM
         * makes that thread-safe without extra locking.
         */
        static final class Holder {
            private static final Registry INSTANCE = new Registry();

            Holder() {
            }
        }

        Registry() {
            new ArrayList<>();
        }

        protected final void dispatch(EventKind eventKind, EventBean eventBean, ResultCallback resultCallback) {
            // Listeners run while this lock is held, so a slow listener delays registration from
            // other threads. A listener must not add or remove listeners of the same kind from
            // within onEvent, because that list is being iterated and ArrayList would throw
            // ConcurrentModificationException.
            synchronized (this.listeners) {
                List<Listener> list = this.listeners.get(eventKind);
                if (list != null) {
                    for (Listener listener : list) {
                        listener.onEvent(eventKind, eventBean, resultCallback);
                    }
                }
            }
        }

        protected final void registerListener(EventKind eventKind, Listener listener) {
            // Null kinds or listeners are ignored, and a listener already present by equals is not
            // added again, so it is notified once per dispatch.
            if (eventKind != null && listener != null) {
                synchronized (this.listeners) {
                    List<Listener> list = this.listeners.get(eventKind);
                    if (list == null) {
                        list = new ArrayList<>();
                        this.listeners.put(eventKind, list);
                    }
                    if (!list.contains(listener)) {
                        list.add(listener);
                    }
                }
            }
        }

        protected final void registerFilter(EventKind eventKind, Filter filter) {
            // Same rules as for listeners: nulls are ignored and duplicates by equals are kept
            // once.
            if (eventKind != null && filter != null) {
                synchronized (this.filters) {
                    List<Filter> list = this.filters.get(eventKind);
                    if (list == null) {
                        list = new ArrayList<>();
                        this.filters.put(eventKind, list);
                    }
                    if (!list.contains(filter)) {
                        list.add(filter);
                    }
                }
            }
        }

        /**
         * Returns true as soon as any filter for the kind accepts, skipping the rest; with no
         * filters registered, or a null kind, the result is false. Example: if filter A rejects
         * and filter B accepts, both are called and the result is true; if A accepts, B is never
         * called.
         */
        protected final boolean test(EventKind eventKind, EventBean eventBean) {
            boolean accepted = false;
            synchronized (this.filters) {
                List<Filter> list = this.filters.get(eventKind);
                if (list != null) {
                    for (Filter filter : list) {
                        accepted = filter.accept(eventKind, eventBean);
                        if (accepted) {
                            break;
                        }
                    }
                }
            }
            return accepted;
        }

        protected final void unregisterFilter(EventKind eventKind, Filter filter) {
            // Removing from an unknown kind or removing an absent filter does nothing; remove
            // matches by equals and drops the first match.
            if (eventKind != null && filter != null) {
                synchronized (this.filters) {
                    List<Filter> list = this.filters.get(eventKind);
                    if (list != null) {
                        list.remove(filter);
                    }
                }
            }
        }

        protected final void unregisterListener(EventKind eventKind, Listener listener) {
            if (eventKind != null && listener != null) {
                synchronized (this.listeners) {
                    List<Listener> list = this.listeners.get(eventKind);
                    if (list != null) {
                        list.remove(listener);
                    }
                }
            }
        }
    }

    public ObserverHub(AgentCore agentCore) {
        super(agentCore);
        this.core = agentCore;
        this.log = LoggerFactory.getLogger();
    }

    public static boolean applyFilters(EventKind eventKind, EventBean eventBean) {
        return Registry.Holder.INSTANCE.test(eventKind, eventBean);
    }

    public static void notifyListeners(EventKind eventKind, EventBean eventBean, ResultCallback resultCallback) {
        Registry.Holder.INSTANCE.dispatch(eventKind, eventBean, resultCallback);
    }

    protected static void addListener(EventKind eventKind, Listener listener) {
        Registry.Holder.INSTANCE.registerListener(eventKind, listener);
    }

    protected static void addFilter(EventKind eventKind, Filter filter) {
        Registry.Holder.INSTANCE.registerFilter(eventKind, filter);
    }

    protected static void removeFilter(EventKind eventKind, Filter filter) {
        Registry.Holder.INSTANCE.unregisterFilter(eventKind, filter);
    }

    protected static void removeListener(EventKind eventKind, Listener listener) {
        Registry.Holder.INSTANCE.unregisterListener(eventKind, listener);
    }


}
