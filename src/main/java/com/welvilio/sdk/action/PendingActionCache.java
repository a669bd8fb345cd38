/*
 * Pairs start (phase 0) and end (phase 1) method data by key into a single action event with a
 * load time. Starts wait in pendingActions. currentKey and currentCount track repeated starts of
 * the same key, so only the outermost end emits the action. flushPending emits every waiting start
 * with one given end time. Each built event takes its time through the handler's resolveStartTime
 * and is added to the handler's queue.
 */
package com.welvilio.sdk.action;

import android.view.View;

import com.welvilio.sdk.agent.business.entity.ActionData;
import com.welvilio.sdk.agent.business.entity.EventBean;
import com.welvilio.sdk.core.AgentConfig;
import com.welvilio.sdk.logging.LoggerFactory;
import com.welvilio.sdk.method.MethodData;
import com.welvilio.sdk.util.CacheMap;
import com.welvilio.sdk.util.JsonEncoder;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class PendingActionCache {

    /**
     * Keyed by getKey(); only the first start per key is stored, and every read or write takes
     * this map's lock.
     */
    private final Map<String, MethodData> pendingActions;
    private final ActionHandler handler;
    private volatile String currentKey;
    /**
     * Starts of currentKey minus its ends; it is changed only in recordAction.
     */
    private int currentCount;

    public PendingActionCache(ActionHandler actionHandler) {
        this.currentCount = 0;
        this.handler = actionHandler;
        this.pendingActions = new CacheMap<>();
    }

    private void buildAndSendAction(final MethodData methodData, final long endTime) {
        if (methodData == null) {
            return;
        }
        final EventBean eventBean = new EventBean();
        eventBean.type = "action";
        // Passing the start through the handler counts a negative (pending) time or converts
        // queued pending events.
        eventBean.setTime(this.handler.resolveStartTime(methodData.getStartTime()));
        eventBean.eventTime = eventBean.getEventTime();
        final ActionData actionData = new ActionData();
        // Methods starting with onItemSelected get neither an action id nor a status; others reuse
        // the data's id or get a random UUID, which is written back to the data.
        if (!methodData.getMethodName().startsWith("onItemSelected")) {
            if (!JsonEncoder.isEmpty(methodData.getActionId())) {
                actionData.actionId = methodData.getActionId();
            } else {
                methodData.setActionId(UUID.randomUUID().toString());
                actionData.actionId = methodData.getActionId();
            }
            actionData.actionStatus = 1;
        }
        // A long click gives action type 2; any other click gives type 1.
        if (methodData.isLongClick()) {
            actionData.actionType = 2;
        } else {
            actionData.actionType = 1;
        }
        actionData.sourceType = 0;
        // The simple name of View stands in when the view has no tag, here and for viewType below.
        actionData.name = methodData.getViewTag() == null ? View.class.getSimpleName() : methodData.getViewTag();
        actionData.viewName = methodData.getViewName();
        if (methodData.getPageInfo() != null) {
            methodData.getPageInfo().getName();
        }
        // info joins the method name with a suffix built from the extra message and the view id,
        // so masked text appears as "***".
        actionData.info = methodData.getMethodName() + JsonEncoder.formatSuffix(methodData.getExtraMessage(), methodData.getViewId());
        actionData.isSlow = false;
        actionData.isCustom = false;
        // endTime is the end and getTime() the start, e.g. ending at 1250 after starting at 1000
        // gives a loadTime built from 250.
        actionData.loadTime = JsonEncoder.msToMicros(endTime - methodData.getTime());
        actionData.viewInfo = new ActionData.ViewInfo();
        actionData.viewInfo.stringId = methodData.getStringId();
        actionData.viewInfo.viewType = methodData.getViewTag() == null ? View.class.getSimpleName() : methodData.getViewTag();
        actionData.viewInfo.text = methodData.getText();
        eventBean.data = actionData;
        eventBean.prepare();
        this.handler.addEvent(eventBean);
    }

    public final void clearPending() {
        synchronized (this.pendingActions) {
            this.pendingActions.clear();
        }
    }

    /**
     * Sends every unfinished action with endTime as its end time, then resets nesting so the next
     * start begins a new count.
     */
    public final void flushPending(final long endTime) {
        synchronized (this.pendingActions) {
            if (this.pendingActions.isEmpty()) {
                return;
            }
            final Iterator<Map.Entry<String, MethodData>> iterator = this.pendingActions.entrySet().iterator();
            while (iterator.hasNext()) {
                final MethodData value = iterator.next().getValue();
                iterator.remove();
                this.buildAndSendAction(value, endTime);
            }
            this.currentKey = null;
        }
    }

    public final void recordAction(final MethodData methodData) {
        // Masking happens before the data is stored or emitted, so no unmasked text reaches an
        // event.
        ActionSensitiveFilter.checkSensitive(methodData);
        if (methodData.getPhase() == 0) {
            final String key = methodData.getKey();
            if (key == null) {
                return;
            }
            // The last action time is updated for every start that has a key.
            AgentConfig.getInstance().setLastActionTime(methodData.getStartTime());
            // Nesting example: start A, start A gives count 2; the first end A leaves 1 and emits
            // nothing, and the second end emits one event.
            if (this.currentKey == null) {
                this.currentKey = key;
                this.currentCount = 1;
            } else if (key.equals(this.currentKey)) {
                ++this.currentCount;
            } else {
                // A start with a different key while another key is open only logs; the count is
                // left alone, but the start is still stored below.
                LoggerFactory.getLogger().warn("miKey=%s,mCurrentDataKey=%s", key, this.currentKey);
            }
            synchronized (this.pendingActions) {
                // A repeated start for a stored key keeps the first one, so the load time is
                // measured from the earliest start.
                if (!this.pendingActions.containsKey(key)) {
                    this.pendingActions.put(key, methodData);
                }
            }
        } else if (methodData.getPhase() == 1) {
            synchronized (this.pendingActions) {
                final String key = methodData.getKey();
                if (key == null) {
                    return;
                }
                final MethodData started = this.pendingActions.get(key);
                // An end without a stored start is ignored.
                if (started == null) {
                    return;
                }
                if (key.equals(this.currentKey)) {
                    --this.currentCount;
                    if (this.currentCount == 0) {
                        this.currentKey = null;
                        this.pendingActions.remove(key);
                        this.buildAndSendAction(started, methodData.getTime());
                    }
                } else {
                    // An end for a key other than currentKey emits its action at once and clears
                    // the nesting state.
                    this.currentKey = null;
                    this.pendingActions.remove(key);
                    this.buildAndSendAction(started, methodData.getTime());
                }
            }
        }
    }
}
