/*
 * Gathers SDK events from method, app-state, network and ObserverHub sources and builds per-action
 * event trees from them, which drainEvents later hands back. start registers the service with each
 * source and gives the store the worker handler; stop removes every one of those registrations.
 * Most incoming events are posted as numbered messages to a worker thread. There handleMessage
 * either passes them to DataCenterStore or calls insertEvent, which attaches an event to the
 * EventNode stored under its uuid. drainEvents takes the store's top-level events, walks each tree
 * to convert negative times and copy action page names onto network children, then clears the
 * buffered events list.
 */
package com.welvilio.sdk.datacenter;

import android.os.Message;
import android.text.TextUtils;

import com.welvilio.sdk.agent.business.entity.ActionData;
import com.welvilio.sdk.agent.business.entity.ActionMethodNode;
import com.welvilio.sdk.agent.business.entity.AppStateData;
import com.welvilio.sdk.agent.business.entity.BaseEventBean;
import com.welvilio.sdk.agent.business.entity.CrashEntity;
import com.welvilio.sdk.agent.business.entity.EventBean;
import com.welvilio.sdk.agent.business.entity.EventInfo;
import com.welvilio.sdk.agent.business.entity.ViewEntity;
import com.welvilio.sdk.agent.engine.state.AppStateListener;
import com.welvilio.sdk.agent.engine.state.AppStateMonitor;
import com.welvilio.sdk.thread.ServiceStatus;
import com.welvilio.sdk.thread.ThreadManager;
import com.welvilio.sdk.core.AgentConfig;
import com.welvilio.sdk.core.NetworkManager;
import com.welvilio.sdk.launch.LaunchEvent;
import com.welvilio.sdk.lifecycle.MethodEvent;
import com.welvilio.sdk.method.MethodData;
import com.welvilio.sdk.method.MethodDataListener;
import com.welvilio.sdk.method.MethodDataDispatcher;
import com.welvilio.sdk.network.NetworkEvent;
import com.welvilio.sdk.network.NetworkListener;
import com.welvilio.sdk.network.NetworkMonitor;
import com.welvilio.sdk.ai.EventBuffer;
import com.welvilio.sdk.ai.ObserverHub;
import com.welvilio.sdk.util.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DataCenterService extends EventBuffer implements NetworkListener, AppStateListener,
        ObserverHub.Filter, ObserverHub.Listener, MethodDataListener {

    /**
     * Number of consecutive duplicate phase-0 network events still waiting for a phase-1 event to
     * cancel them; reset to 0 whenever a new phase-0 key arrives.
     */
    private int repeatCount;

    /**
     * True while the most recent network event was a "finish"; a second consecutive "finish" is
     * dropped.
     */
    private boolean finishing = false;

    private DataCenterStore store;

    /**
     * Method name plus phase of the last network event that was not a "finish"; it starts empty,
     * so the first event never matches it.
     */
    private String lastEventKey = "";

    /**
     * Written by accept on whichever thread delivers view events and read by getCurrentPage;
     * volatile makes the latest page visible across threads.
     */
    private volatile String currentPage;

    private DataCenterService() {
        this(null);
    }

    private DataCenterService(NetworkManager networkManager) {
        super(null);
        this.store = DataCenterStore.DefaultStore.INSTANCE;
        // Every call on this list is synchronized on the list itself, so adds and the clear in
        // drainEvents or stop do not interleave.
        this.events = Collections.synchronizedList(new ArrayList<EventBean>());
    }

    public static DataCenterService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public final void onConfig(boolean limitActionNetwork, boolean activitySelected, boolean includeUrl) {
        this.store.applyConfig(limitActionNetwork, activitySelected, includeUrl);
    }

    public final void onEvent(LaunchEvent event) {
        this.dispatch(event);
    }

    /**
     * Filtered method events reach store.addMethodEvent either way: directly before start, or
     * through message 1 on the worker thread once started.
     */
    private void dispatch(MethodEvent event) {
        if (event == null) {
            return;
        }
        if (!isDispatchable(event)) {
            return;
        }
        if (!this.started) {
            this.store.addMethodEvent(event);
            return;
        }
        this.sendMessage(1, event);
    }

    /**
     * Only "onPageSelected" is filtered; it passes when the user triggered it or page-select
     * tracking is enabled in AgentConfig.
     */
    private static boolean isDispatchable(MethodEvent event) {
        if (!TextUtils.equals("onPageSelected", event.getMethodName())) {
            return true;
        }
        return event.isUserTriggered() || AgentConfig.isPageSelectEnabled();
    }

    /**
     * Runs on the worker thread (message 0 or 4) and links an event into the tree of the action
     * that has the same uuid.
     */
    public final void insertEvent(EventBean event) {
        ActionData actionBean;
        boolean findEvent = this.store.findActionData(event.uuid) != null;

        // The callback is told whether matching action data exists before any other check, so it
        // fires even when the node lookup later fails.
        if (event.callback != null) {
            event.callback.onResult(findEvent, event);
        }

        if (!findEvent) {
            return;
        }
        String uuid = event.uuid;
        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        actionBean = this.store.findActionData(uuid);
        if (actionBean == null) {
            return;
        }
        // Without a node registered for this uuid the event is not attached and not counted.
        EventNode eventNode = this.store.getEventNode(event.uuid);
        if (eventNode == null) {
            return;
        }
        eventNode.setEvent(event);
        EventNode parent = eventNode.getParent();
        // A "view" event whose parent is a root node with a method name starting with
        // "startActivity" is detached, so the view becomes its own top-level event instead of a
        // child of the launch call. A "view" event with no parent is left as it is.
        if (TextUtils.equals(event.type, "view") && parent != null && parent.getParent() == null &&
                !TextUtils.isEmpty(parent.getMethodName()) && parent.getMethodName().startsWith("startActivity")) {
            eventNode.clearParent(null);
            parent = null;
        }

        // A child event is appended to its parent's events list, and that same list becomes the
        // parent event's children, so later siblings show up there as well.
        if (parent != null) {
            List<EventBean> parentEvents = parent.getEvents();
            if (parentEvents == null) {
                parent.setEvents(new ArrayList<EventBean>());
            }
            parent.getEvents().add(event);
            if (parent.getEvent() != null) {
                parent.getEvent().children = parent.getEvents();
            }
        } else {
            // A root node that has child nodes gets an empty events list, so the event below
            // receives a non-null children list and its children can still be added later.
            if (eventNode.getChildren() != null && eventNode.getChildren().size() > 0 && eventNode.getEvents() == null) {
                eventNode.setEvents(new ArrayList<EventBean>());
            }
            eventNode.setEvent(event);
        }
        List<EventBean> list = eventNode.getEvents();
        event.children = list;
        // Only events with no collected children, such as leaves or roots without children, are
        // passed to store.attachEvent.
        if (list == null || list.size() == 0){
            this.store.attachEvent(eventNode.getUuid(), event);
        }
        // A negative time is treated as relative and not yet converted; addEvent counts it as pending.
        if (event.getTime() < 0) {
            this.addEvent(event);
        }
    }

    /**
     * Returns true only when the event has a uuid with known action data and was queued for
     * insertEvent; view and crash handling happen before that check, whatever is returned.
     */
    @Override
    public final boolean accept(ObserverHub.EventKind kind, EventBean event) {
        if (kind == null || event == null) {
            return false;
        }
        if (kind == ObserverHub.EventKind.VIEW) {
            BaseEventBean data = event.data;
            if (data != null && (data instanceof ViewEntity) && ((ViewEntity) event.data).type == 1) {
                this.currentPage = ((ViewEntity) event.data).pageName;
            }
        }
        // Fatal crashes are stored through the worker thread (message 3); non-fatal ones are
        // stored at once on the calling thread.
        if (kind == ObserverHub.EventKind.CRASH) {
            BaseEventBean data = event.data;
            if (data != null && (data instanceof CrashEntity)) {
                if (((CrashEntity) data).fatal) {
                    this.sendMessage(3, event);
                }else{
                    store.storeEvent(event);
                }
            }
        }
        if (TextUtils.isEmpty(event.uuid)) {
            return false;
        }
        if (this.store.findActionData(event.uuid) == null) {
            return false;
        }
        this.sendMessage(0, event);
        return true;
    }

    @Override
    public final void onMethodData(MethodData methodData) {
        if (methodData == null) {
            return;
        }
        dispatch(methodData);
    }

    /**
     * Message codes: 0 and 4 insert an event (4 carries it as the first element of an Object
     * array), 1 stores a method event, 2 a node, 3 an event; any other code is ignored.
     */
    @Override
    protected final void handleMessage(Message e) {
        super.handleMessage(e);
        if (e == null) {
            return;
        }
        switch (e.what) {
            case 0:
                this.insertEvent((EventBean) e.obj);
                break;
            case 1:
                this.store.addMethodEvent((MethodEvent) e.obj);
                break;
            case 2:
                this.store.storeNode((EventNode) e.obj);
                break;
            case 3:
                this.store.storeEvent((EventBean) e.obj);
                break;
            case 4:
                this.insertEvent((EventBean) ((Object[]) e.obj)[0]);
                break;
        }
    }

    /**
     * Returns the store's top-level events; the flattened result list is only used for fixing
     * times, and those changes reach the returned trees because the same objects are shared.
     */
    public final List<EventBean> drainEvents() {
        List<EventBean> collectedEvents = this.store.getAllEvents();
        List<EventBean> result = new ArrayList<EventBean>();
        for (EventBean bean : collectedEvents) {
            if (TextUtils.equals(bean.type, "action")) {
                ActionMethodNode methodNode = ((ActionData) bean.data).methodNode;
                // Negative start or end times are turned into absolute ones by
                // TimeUtils.convertTime before the event leaves the service.
                if (methodNode.getStartTime() < 0) {
                    methodNode.setStartTime(TimeUtils.convertTime(methodNode.getStartTime()));
                }
                if (methodNode.getEndTime() < 0) {
                    methodNode.setEndTime(TimeUtils.convertTime(methodNode.getEndTime()));
                }
                // An empty children list becomes null, so collectEvents and propagatePageName
                // treat the action as a leaf.
                if (bean.children != null && bean.children.size() == 0) {
                    bean.children = null;
                }
            }
            // For example, an action A with network child N gives result [A, N], and N takes A's
            // page name.
            this.collectEvents(bean, result);
            // 给事件上挂载页面
            propagatePageName(bean, null);
        }
        for (EventBean eventBean : result) {
            if (eventBean.getTime() < 0) {
                eventBean.setTime(toAgentTime(eventBean.getTime()));
            }
            normalizeTimes(eventBean);
        }
        // Clearing happens after the time fixes, so events buffered through addEvent are dropped
        // only once the drain is done.
        this.events.clear();
        return collectedEvents;
    }

    /**
     * Depth-first, parent before children: each event is marked collected and appended to result.
     */
    private void collectEvents(EventBean event, List<EventBean> result) {
        event.markCollected();
        result.add(event);
        if (event.children == null || event.children.size() == 0) {
            return;
        }
        for (EventBean child : event.children) {
            collectEvents(child, result);
        }
    }

    public final String getCurrentPage() {
        return this.currentPage;
    }

    /**
     * Span listener: with no callback the event is dropped silently; otherwise it is rejected at
     * once for a null kind, null event or empty uuid, or queued so that insertEvent reports the
     * real result later.
     */
    @Override
    public final void onEvent(ObserverHub.EventKind kind, EventBean event, ObserverHub.ResultCallback callback) {
        if (callback == null) {
            return;
        }
        if (kind == null || event == null) {
            callback.onResult(false, event);
            return;
        }
        if (TextUtils.isEmpty(event.uuid)) {
            callback.onResult(false, event);
            return;
        }
        event.callback = callback;
        // 调用子线程方法insertEvent
        this.sendMessage(0, event);
    }

    /**
     * Removes duplicates from start/end pairs of network events before dispatching them; any
     * exception thrown while doing so is swallowed.
     */
    @Override
    public final void onNetworkEvent(NetworkEvent event) {
        if (event == null) {
            return;
        }
        try {
            // 连续重复的finish事件只处理第一次；连续重复的开始事件只下发一次并计数，
            // 结束事件在计数为0时下发，否则抵消一次计数
            if (TextUtils.equals(event.getMethodName(), "finish")) {
                if (this.finishing) {
                    return;
                }
                this.finishing = true;
            } else {
                this.finishing = false;
            }
            // Trace: start phase 0 is dispatched, a second start phase 0 raises the count to 1,
            // the first phase 1 lowers it to 0 and is skipped, and the second phase 1 is
            // dispatched, so exactly one pair gets through.
            if (event.getPhase() == 0) {
                String key = event.getMethodName() + event.getPhase();
                if (!this.lastEventKey.equals(key)) {
                    this.repeatCount = 0;
                    this.dispatch(event);
                } else {
                    this.repeatCount++;
                }
            } else if (event.getPhase() == 1) {
                if (this.repeatCount == 0) {
                    this.dispatch(event);
                } else {
                    this.repeatCount--;
                }
            }
            // A finish event never updates lastEventKey, so the key still holds the event that
            // came before it.
            if (this.finishing) {
                return;
            }
            this.lastEventKey = event.getMethodName() + event.getPhase();
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onAppStateChanged(AppStateData data) {
        if (data == null) {
            return;
        }
        this.store.onAppStateChanged(data);
    }

    /**
     * 开启数据处理线程
     *
     * @return 总是返回true
     */
    public final boolean start() {
        // started is set before the thread starts and before store.init gets workerHandler, so
        // events that arrive meanwhile are queued rather than stored directly.
        if (!this.started) {
            // 界定日志
            logState("BRSDK-DataCenterService", ServiceStatus.Phase.STARTING);
            // 设置数据收集服务状态为启动
            this.started = true;
            // 初始化子线程
            this.startThread("BR-DataCenter-Thread");
            // 注册调用方法监听
            MethodDataDispatcher.getInstance().register(this);
            // 注册app状态监听
            AppStateMonitor.getInstance().register(this);
            // 注册网络事件监听
            NetworkMonitor.getInstance().register(this);
            // 添加网络事件监听
            ObserverHub.addFilter(ObserverHub.EventKind.NETWORK, this);
            // 添加启动事件监听
            ObserverHub.addFilter(ObserverHub.EventKind.LAUNCH, this);
            // 添加操作Action监听
            ObserverHub.addFilter(ObserverHub.EventKind.ACTION, this);
            // 添加页面展示View监听
            ObserverHub.addFilter(ObserverHub.EventKind.VIEW, this);
            // 添加Crash监听
            ObserverHub.addFilter(ObserverHub.EventKind.CRASH, this);
            // 添加Span事件监听
            ObserverHub.addListener(ObserverHub.EventKind.SPAN, this);
            // 初始化数据存储
            this.store.init(this.workerHandler);
            // 界定日志
            logState("BRSDK-DataCenterService", ServiceStatus.Phase.STARTED);
        } else {
            // 界定日志
            logState("BRSDK-DataCenterService", ServiceStatus.Phase.ALREADY_STARTED);
        }
        return true;
    }


    /**
     * Always returns true and logs STOPPED, even when the service was not running.
     */
    @Override
    public final boolean stop() {
        if (this.started) {
            logState("BRSDK-DataCenterService", ServiceStatus.Phase.STOPPING);
            this.started = false;
            ThreadManager.getInstance().stopThread("BR-DataCenter-Thread");
            MethodDataDispatcher.getInstance().unregister(this);
            AppStateMonitor.getInstance().unregister(this);
            NetworkMonitor.getInstance().unregister(this);
            ObserverHub.removeFilter(ObserverHub.EventKind.NETWORK, this);
            ObserverHub.removeFilter(ObserverHub.EventKind.LAUNCH, this);
            ObserverHub.removeListener(ObserverHub.EventKind.SPAN, this);
            ObserverHub.removeFilter(ObserverHub.EventKind.ACTION, this);
            ObserverHub.removeFilter(ObserverHub.EventKind.VIEW, this);
            ObserverHub.removeFilter(ObserverHub.EventKind.CRASH, this);
            this.currentPage = null;
            // release and the events clear come after all listeners are removed, so no new events
            // come in once the buffer is emptied.
            this.release();
            this.events.clear();
        } else {
            log.debug("DataCenterService no need stoped!");
        }
        logState("BRSDK-DataCenterService", ServiceStatus.Phase.STOPPED);
        return true;
    }

    /**
     * The page name comes from the nearest action ancestor: each action replaces it with its own,
     * network children receive it, and any other child is walked recursively; network children are
     * not descended into.
     */
    private static void propagatePageName(EventBean bean, String pageName) {
        if (TextUtils.equals(bean.type, "action")) {
            pageName = ((ActionData) bean.data).pageName;
        }
        List<EventBean> children = bean.children;
        if (children == null || children.size() == 0) {
            return;
        }
        for (EventBean child : bean.children) {
            if (TextUtils.equals(child.type, "network")) {
                ((EventInfo) child.data).pageName = pageName;
            } else {
                propagatePageName(child, pageName);
            }
        }
    }

    /**
     * Holder-class idiom: the JVM creates INSTANCE once, when getInstance first loads this class.
     */
    static final class InstanceHolder {
        static final DataCenterService INSTANCE = new DataCenterService();
    }
}
