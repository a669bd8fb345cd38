/*
 * Collects user-action events from several sources into the inherited bounded queue, on the action
 * thread's handler. Sources are native method hooks (through the cache), JS bridge messages, RN
 * data and webview bus data. Events whose time is still negative count as pending in pendingCount.
 * Once a non-negative start time is seen, dispatchReadyActions converts every pending event time,
 * and any method-node tree under it, with TimeUtils.convertTime. drainActions hands out a copy of
 * the queue and resets it. recentActionIds pairs webview action starts (status 1) with their ends
 * (status 2) and is cleared when the app goes to the background.
 */
package com.welvilio.sdk.action;

import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.welvilio.sdk.agent.business.entity.ActionData;
import com.welvilio.sdk.agent.business.entity.ActionMethodNode;
import com.welvilio.sdk.agent.business.entity.AppStateData;
import com.welvilio.sdk.agent.business.entity.EventBean;
import com.welvilio.sdk.attr.EventAttributes;
import com.welvilio.sdk.core.AgentConfig;
import com.welvilio.sdk.enrich.EventEnricher;
import com.welvilio.sdk.jsbridge.JsDataParser;
import com.welvilio.sdk.lifecycle.MethodEvent;
import com.welvilio.sdk.logging.LoggerFactory;
import com.welvilio.sdk.method.MethodData;
import com.welvilio.sdk.ai.BoundedEventQueue;
import com.welvilio.sdk.util.TimeUtils;
import com.welvilio.sdk.util.JsBridgeMessage;
import com.welvilio.sdk.webview.WebViewBusData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class ActionHandler extends BoundedEventQueue<ActionManager> {

    private final PendingActionCache cache;
    private final WebActionRecorder webRecorder;
    private final RNActionRecorder rnRecorder;
    /**
     * Counts event times added as pending; while it is zero or less, dispatchReadyActions returns
     * at once without scanning the queue.
     */
    private final AtomicInteger pendingCount;
    /**
     * Holds at most ten action ids, oldest first, because the add in case 9 drops index 0 once the
     * size reaches ten; the list is synchronized so each add, remove and clear locks it.
     */
    private final List<String> recentActionIds;

    public ActionHandler(Looper looper) {
        super(looper, ActionManager.getInstance());
        this.cache = new PendingActionCache(this);
        this.webRecorder = new WebActionRecorder(this);
        this.rnRecorder = new RNActionRecorder(this);
        this.pendingCount = new AtomicInteger(0);
        this.recentActionIds = Collections.synchronizedList(new ArrayList<>(10));
    }

    // With resolve set, negative (pending) times of the tree are converted; otherwise all times are negated.
    private void fixDurations(final ActionMethodNode actionMethodNode, final boolean resolve) {
        if (actionMethodNode == null) {
            return;
        }

        // Children are handled before their parent, so a whole subtree is converted in one call;
        // recursion depth equals the tree depth.
        final List<ActionMethodNode> children = actionMethodNode.getChildren();
        if (children != null) {
            for (final ActionMethodNode childNode : children) {
                fixDurations(childNode, resolve);
            }
        }

        if (resolve) {
            if (actionMethodNode.getStartTime() < 0) {
                actionMethodNode.setStartTime(TimeUtils.convertTime(actionMethodNode.getStartTime()));
            }
            if (actionMethodNode.getEndTime() < 0) {
                actionMethodNode.setEndTime(TimeUtils.convertTime(actionMethodNode.getEndTime()));
            }
        } else {
            // Negation flips the sign both ways, e.g. start 500 and end 800 become -500 and -800,
            // which a later call with resolve set converts.
            actionMethodNode.setStartTime(-actionMethodNode.getStartTime());
            actionMethodNode.setEndTime(-actionMethodNode.getEndTime());
        }
    }

    private void dispatchReadyActions() {
        // Both checks read without the lock, so this is only a fast exit; the scan itself runs
        // under the queue's lock.
        if (events.isEmpty() || pendingCount.get() <= 0) {
            return;
        }
        synchronized (events) {
            for (int i = 0; i < events.size(); i++) {
                final EventBean eventBean = events.get(i);
                // Events that already hold a non-negative time are skipped, so a second pass never
                // converts the same event twice.
                if (eventBean.getTime() >= 0) continue;
                // One pending unit is released per converted event, matching the increments in
                // resolveStartTime and case 9.
                pendingCount.decrementAndGet();
                eventBean.setTime(TimeUtils.convertTime(eventBean.getTime()));
                if (eventBean.data instanceof ActionData) {
                    final ActionMethodNode data = ((ActionData) eventBean.data).methodNode;
                    if (data != null) {
                        fixDurations(data, true);
                    }
                }
            }
        }
    }

    // A negative start time is still pending and gets counted until it can be resolved.
    final long resolveStartTime(final long time) {
        // Zero means "now", e.g. resolveStartTime(0) returns TimeUtils.currentTime(); any other
        // value is returned unchanged.
        final long resolved = (time == 0L) ? TimeUtils.currentTime() : time;
        if (resolved < 0L) {
            this.pendingCount.incrementAndGet();
        } else {
            // A known, non-negative time lets every event still queued with a negative time be
            // converted now.
            this.dispatchReadyActions();
        }
        return resolved;
    }

    public final List<EventBean> drainActions(final boolean force) {
        // On a forced drain, resolving "now" and flushing unfinished native actions happen
        // first, so nothing pending stays behind when the queue is copied and cleared. The flush
        // takes the cache's lock and then the queue's, as the action thread does, so it runs
        // before the queue is locked here.
        if (force) {
            // The end time for the flushed actions is read before anything else, so every flushed
            // action gets the same end.
            final long now = TimeUtils.elapsedTime();
            this.resolveStartTime(0L);
            this.cache.flushPending(now);
        }
        synchronized (this.events) {
            // This runs again under the lock because flushPending may just have queued events with
            // pending times.
            this.dispatchReadyActions();
            // The caller gets a separate list, so the reset below does not empty what was
            // returned.
            final List<EventBean> list = new ArrayList<>(this.events);
            this.reset();
            return list;
        }
    }

    /**
     * Routes each message by its what code: 1 native method data, 2 JS bridge web action, 3 RN
     * action, 4 view event, 5 and 6 event start and end, 7 tracker flush, 9 webview bus data;
     * unknown codes do nothing.
     */
    final void handleWork(final Message message) {
        try {
            final Object payload = message.obj;
            // Only code 7 may carry no object; a null payload for any other code is dropped.
            if (payload == null && message.what != 7) {
                return;
            }
            switch (message.what) {
                case 1: {
                    this.cache.recordAction((MethodData) payload);
                    break;
                }
                case 4: {
                    ActionTracker.InstanceHolder.instance.onViewEvent(this, (MethodEvent) payload);
                    break;
                }
                case 2: {
                    this.webRecorder.handleWebAction((JsBridgeMessage) payload);
                    break;
                }
                case 3: {
                    this.rnRecorder.handleRNAction((RNActionRecorder.RNActionData) payload);
                    break;
                }
                case 5: {
                    ActionTracker.InstanceHolder.instance.onEventStart((EventBean) payload, this);
                    break;
                }
                case 6: {
                    ActionTracker.InstanceHolder.instance.onEventEnd((EventBean) payload);
                    break;
                }
                case 9: {
                    final WebViewBusData webViewBusData = (WebViewBusData) payload;
                    for (final EventBean eventBean : JsDataParser.parseJsData(webViewBusData.getJsonArrayEvents(), "action")) {
                        if (eventBean.data instanceof ActionData) {
                            final ActionMethodNode methodNode = ((ActionData) eventBean.data).methodNode;
                            if (methodNode != null) {
                                // Node times are negated here so they stay pending until
                                // dispatchReadyActions resolves them along with the event.
                                this.fixDurations(methodNode, false);
                            }
                            // A started action (status 1) is remembered only while the app is in
                            // the foreground; with ten ids stored, the oldest is removed before
                            // the new one is added.
                            if (!TextUtils.isEmpty(((ActionData) eventBean.data).actionId) && ((ActionData) eventBean.data).actionStatus == 1 && !AgentConfig.getInstance().isBackground()) {
                                if (this.recentActionIds.size() >= 10) {
                                    this.recentActionIds.remove(0);
                                }
                                this.recentActionIds.add(((ActionData) eventBean.data).actionId);
                            }
                            // An ending action (status 2) is kept only if its id was recorded and
                            // is removed now; an end with no recorded start is skipped entirely.
                            if (!TextUtils.isEmpty(((ActionData) eventBean.data).actionId) && ((ActionData) eventBean.data).actionStatus == 2 && !this.recentActionIds.remove(((ActionData) eventBean.data).actionId)) {
                                continue;
                            }
                        }
                        // Positive times become negative so the event waits as pending; a zero
                        // time is left as it is.
                        if (eventBean.getTime() > 0) {
                            eventBean.setTime(-eventBean.getTime());
                        }
                        this.pendingCount.getAndIncrement();
                        eventBean.eventTime = eventBean.getEventTime();
                        // The event is prepared, given its bus data, enriched and filled with base
                        // and extra attributes before it enters the queue.
                        eventBean.prepare();
                        eventBean.busData = webViewBusData;
                        EventEnricher.enrich(eventBean);
                        EventAttributes.fillBase(eventBean);
                        EventAttributes.fillExtra(eventBean);
                        this.addEvent(eventBean);
                        LoggerFactory.getLogger().debug("eventBean :" + eventBean.toString(), new Object[0]);
                    }
                    break;
                }
                case 7: {
                    ActionTracker.InstanceHolder.instance.flush(this);
                    break;
                }
            }
        } catch (Exception ex) {
            // Any exception, including a cast failure from a payload of the wrong type, is logged
            // so the handler keeps working on later messages.
            LoggerFactory.getLogger().debug("ActionService handleWork is error %s.", ex);
        }
    }

    public final void onAppStateChanged(final AppStateData appStateData) {
        ActionTracker.InstanceHolder.instance.onAppStateChanged(appStateData);
        if (AppStateData.BACKGROUND == appStateData) {
            // Started web actions are forgotten on background, so their ends arriving later are
            // skipped by case 9.
            this.recentActionIds.clear();
        }
    }

    public final void clearAll() {
        // The cache is cleared first under its own lock, then the queue under its lock, so neither
        // lock is held while taking the other.
        this.cache.clearPending();
        synchronized (this.events) {
            this.events.clear();
        }
        this.recentActionIds.clear();
    }
}
