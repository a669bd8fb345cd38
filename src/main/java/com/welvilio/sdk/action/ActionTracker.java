package com.welvilio.sdk.action;

import com.welvilio.sdk.agent.business.entity.ActionData;
import com.welvilio.sdk.agent.business.entity.AppStateData;
import com.welvilio.sdk.agent.business.entity.EventBean;
import com.welvilio.sdk.lifecycle.MethodEvent;
import com.welvilio.sdk.util.TimeUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Actions the app marks itself: begun (message 5) and ended (message 6) by id. An ended one
 * goes to the handler's queue with its duration; a flush (message 7, stop, background) sends
 * those still open as they are. A view event (message 4) names the page of the open ones.
 */
final class ActionTracker {

    static final class InstanceHolder {
        static final ActionTracker instance = new ActionTracker();
    }

    private final Map<String, EventBean> open = new LinkedHashMap<>();
    private final Map<String, Long> starts = new LinkedHashMap<>();
    private ActionHandler handler;

    synchronized void onEventStart(EventBean event, ActionHandler handler) {
        this.handler = handler;
        event.prepare();
        event.setTime(handler.resolveStartTime(event.getTime()));
        open.put(event.uuid, event);
        starts.put(event.uuid, TimeUtils.elapsedTime());
    }

    synchronized void onEventEnd(EventBean event) {
        EventBean begun = open.remove(event.uuid);
        Long start = starts.remove(event.uuid);
        if (begun == null) {
            return;
        }
        if (begun.data instanceof ActionData) {
            ((ActionData) begun.data).loadTime = (int) ((TimeUtils.elapsedTime() - start) * 1000L);
        }
        handler.addEvent(begun);
    }

    synchronized void onViewEvent(ActionHandler handler, MethodEvent event) {
        for (EventBean action : open.values()) {
            if (action.data instanceof ActionData && ((ActionData) action.data).pageName == null) {
                ((ActionData) action.data).pageName = event.getActivityName();
            }
        }
    }

    synchronized void flush(ActionHandler handler) {
        for (EventBean action : open.values()) {
            handler.addEvent(action);
        }
        open.clear();
        starts.clear();
    }

    synchronized void onAppStateChanged(AppStateData state) {
        if (state == AppStateData.BACKGROUND && handler != null) {
            flush(handler);
        }
    }
}
