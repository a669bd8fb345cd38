/*
 * Keeps recent events for a handler on a given Looper in a list holding at most 200 entries,
 * evicting the oldest when full. Each stored event's time is first reported to the shared
 * AgentConfig, and reset drops everything.
 */
package com.welvilio.sdk.ai;

import android.os.Looper;

import com.welvilio.sdk.agent.business.entity.EventBean;
import com.welvilio.sdk.b.BaseHandler;
import com.welvilio.sdk.b.BaseService;
import com.welvilio.sdk.core.AgentConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BoundedEventQueue<T extends BaseService> extends BaseHandler<T> {
    /**
     * Synchronized list, but addEvent still locks on it explicitly so the size check, eviction and
     * add happen as one step.
     */
    protected final List<EventBean> events = Collections.synchronizedList(new ArrayList());

    public BoundedEventQueue(Looper looper, T t) {
        super(looper, t);
    }

    @Override
    public final void reset() {
        if (!this.events.isEmpty()) {
            synchronized (this.events) {
                this.events.clear();
            }
        }
    }

    public final void addEvent(EventBean eventBean) {
        if (eventBean != null) {
            synchronized (this.events) {
                // keep at most 200 events, dropping the oldest
                if (this.events.size() >= 200) {
                    this.events.remove(0);
                }
                AgentConfig.getInstance().recordEventTime(eventBean.getTime());
                this.events.add(eventBean);
            }
        }
    }
}
