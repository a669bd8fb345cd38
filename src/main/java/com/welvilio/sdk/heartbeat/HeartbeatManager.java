/*
 * Keeps one process-wide manager that starts, pauses or triggers heartbeat reporting by posting
 * what-codes to a handler tied to the "BR-HeartbeatHandlerThread" thread. Each action first asks
 * ThreadManager whether that handler is still valid for the thread. Nothing happens while
 * transferData is null.
 */
package com.welvilio.sdk.heartbeat;

import com.welvilio.sdk.agent.business.entity.AppStateData;
import com.welvilio.sdk.agent.business.entity.transfer.OnlineTrackingInfo;
import com.welvilio.sdk.thread.ThreadManager;
import com.welvilio.sdk.logging.AgentLogger;
import com.welvilio.sdk.logging.LoggerFactory;

public final class HeartbeatManager {
    private final AgentLogger log;
    private HeartbeatHandler heartbeatHandler;
    private volatile OnlineTrackingInfo transferData;

    private HeartbeatManager() {
        log = LoggerFactory.getLogger();//日志打印工厂类->创建HeartbeatManager日志打印类
    }

    public static HeartbeatManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public final OnlineTrackingInfo getTransferData() {
        return transferData;
    }

    /**
     * When immediate is true it takes precedence over appState: message 2 is queued and the queue
     * is not cleared. Otherwise, BACKGROUND empties the queue. FOREGROUND empties it and then
     * queues one message 1, so repeated foreground events leave a single pending 1. Any other
     * state does nothing.
     */
    public final void onAppStateChanged(AppStateData appState, boolean immediate) {
        if (transferData == null) return;
        if (immediate) {
            if (ThreadManager.getInstance().isHandlerValid("BR-HeartbeatHandlerThread", heartbeatHandler)) {
                heartbeatHandler.sendEmptyMessage(2);
            }
        } else if (appState == AppStateData.BACKGROUND) {//后台暂停
            if (ThreadManager.getInstance().isHandlerValid("BR-HeartbeatHandlerThread", heartbeatHandler)) {
                heartbeatHandler.removeCallbacksAndMessages(null);
            }
        } else if (appState == AppStateData.FOREGROUND) {//前台启动
            if (ThreadManager.getInstance().isHandlerValid("BR-HeartbeatHandlerThread", heartbeatHandler)) {//前台时重新开始心跳上报
                heartbeatHandler.removeCallbacksAndMessages(null);
                heartbeatHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * The holder class delays building the instance until getInstance first runs, and JVM class
     * initialization makes that creation thread-safe.
     */
    static final class SingletonHolder {
        private static final HeartbeatManager INSTANCE = new HeartbeatManager();

        private SingletonHolder() {
        }
    }
}
