/*
 * Runs action collection as a singleton service on a dedicated looper thread named
 * "BR-Action-Thread". Method-data, app-state and JS-bridge callbacks are turned into numbered
 * messages with sendMessage. handleMessage hands each message to ActionHandler.handleWork on that
 * thread. start marks the service started, starts the thread, rebuilds the handler if the thread's
 * looper changed and registers the listeners. stop clears pending data, unregisters the listeners,
 * flushes the tracker and stops the thread. drainActions returns null unless the service has been
 * started.
 */
package com.welvilio.sdk.action;

import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.welvilio.sdk.agent.business.entity.AppStateData;
import com.welvilio.sdk.agent.business.entity.EventBean;
import com.welvilio.sdk.agent.engine.state.AppStateListener;
import com.welvilio.sdk.agent.engine.state.AppStateMonitor;
import com.welvilio.sdk.agent.jsbridge.JsBridgeManager;
import com.welvilio.sdk.agent.jsbridge.ReportCallback;
import com.welvilio.sdk.core.AgentConfig;
import com.welvilio.sdk.core.NetworkManager;
import com.welvilio.sdk.datacenter.DataCenterStore;
import com.welvilio.sdk.thread.ServiceStatus;
import com.welvilio.sdk.thread.ThreadManager;
import com.welvilio.sdk.method.MethodData;
import com.welvilio.sdk.method.MethodDataDispatcher;
import com.welvilio.sdk.method.MethodDataListener;
import com.welvilio.sdk.ai.ObserverHub;
import com.welvilio.sdk.webview.BusDataHolder;

import java.util.List;
import java.util.Objects;

public final class ActionManager extends ObserverHub implements AppStateListener, ReportCallback, MethodDataListener {

    private ActionHandler actionHandler;

    public ActionManager(NetworkManager networkManager) {
        super(null);
        threadName = "BR-Action-Thread";
        // The handler is built on whatever looper is registered under the thread name at
        // construction time; start checks it again.
        Looper looper = ThreadManager.getInstance().getLooper(threadName);
        actionHandler = new ActionHandler(looper);
    }

    public static ActionManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Callers must handle null, which is returned before start, after stop, or when no handler
     * exists.
     */
    public final List<EventBean> drainActions(final boolean force) {
        if (this.started && this.actionHandler != null) {
            return this.actionHandler.drainActions(force);
        }
        return null;
    }

    public final boolean start() {
        logState("action", ServiceStatus.Phase.STARTING);
        if (!started) {
            started = true;
            startThread(threadName);
            // A handler bound to an older looper would process messages on the wrong thread, so it
            // is replaced once the thread is running.
            if (ThreadManager.getInstance().getLooper(threadName) != actionHandler.getLooper()) {
                actionHandler = new ActionHandler(ThreadManager.getInstance().getLooper(threadName));
            }
            MethodDataDispatcher.getInstance().register(this);
            AppStateMonitor.getInstance().register(this);
            JsBridgeManager.getInstance().register(this);
            logState("action", ServiceStatus.Phase.STARTED);
            return true;
        }
        logState("action", ServiceStatus.Phase.ALREADY_STARTED);
        return false;
    }

    @Override
    public final void onReport(final BusDataHolder holder) {
        if (holder == null) {
            return;
        }
        if (holder.getBusData() != null) {
            if (Objects.equals(holder.getBusData().getEventType(), "action")) {
                this.sendMessage(9, holder.getBusData());
            }
        } else if (holder.getConfig() != null) {
            this.sendMessage(2, holder.getConfig());
        }
    }

    @Override
    public final void onMethodData(final MethodData methodData) {
        if (methodData == null) {
            return;
        }
        // Only action-type method data is queued, as code 1.
        if (methodData.getType() == DataCenterStore.ACTION) {
            boolean countsAsAction = true;
            // A plain onPageSelected call is dropped unless page selection is enabled; a long
            // click still counts.
            if (TextUtils.equals(("onPageSelected"), methodData.getMethodName()) && !methodData.isLongClick() && !AgentConfig.isPageSelectEnabled()) {
                countsAsAction = false;
            }
            if (countsAsAction) {
                this.sendMessage(1, methodData);
            }
        }
    }

    @Override
    public final void onAppStateChanged(final AppStateData appStateData) {
        this.actionHandler.onAppStateChanged(appStateData);
    }

    public final void onEventIgnored(final int n, final int n2, final int n3) {
    }

    @Override
    protected final void handleMessage(final Message message) {
        this.actionHandler.handleWork(message);
    }

    @Override
    public final boolean stop() {
        // started is cleared first so drainActions returns null while the service shuts down.
        logState("action", ServiceStatus.Phase.STOPPING);
        started = false;
        this.actionHandler.clearAll();
        MethodDataDispatcher.getInstance().unregister(this);
        AppStateMonitor.getInstance().unregister(this);
        // The tracker is flushed after the handler's data is cleared and the method and state
        // listeners are removed.
        ActionTracker.InstanceHolder.instance.flush(this.actionHandler);
        JsBridgeManager.getInstance().unregister(this);
        stopThread();
        logState("action", ServiceStatus.Phase.STOPPED);
        return true;
    }

    /**
     * The singleton is created when getInstance first loads this holder class; the JVM runs that
     * class initialisation only once.
     */
    static final class InstanceHolder {
        static final ActionManager instance;

        static {
            instance = new ActionManager(null);
        }
    }
}
