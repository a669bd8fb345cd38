package com.welvilio.sdk.b;

import android.os.Message;

import com.welvilio.sdk.core.AgentCore;
import com.welvilio.sdk.logging.AgentLogger;
import com.welvilio.sdk.logging.LoggerFactory;
import com.welvilio.sdk.thread.ServiceStatus;
import com.welvilio.sdk.thread.ThreadManager;

/**
 * A service of the agent with its own worker thread: messages sent with sendMessage and the
 * like reach handleMessage on that thread. Messages sent while the thread is not started are
 * dropped.
 */
public abstract class BaseService {

    protected AgentCore core;
    protected AgentLogger log = LoggerFactory.getLogger();
    protected volatile boolean started;
    protected String threadName;
    protected volatile BaseHandler<BaseService> workerHandler;

    protected BaseService(AgentCore core) {
        this.core = core;
    }

    public abstract boolean stop();

    protected void handleMessage(Message msg) {
    }

    protected final void startThread(String name) {
        threadName = name;
        workerHandler = new BaseHandler<>(ThreadManager.getInstance().getLooper(name), this);
    }

    protected final void stopThread() {
        ThreadManager.getInstance().stopThread(threadName);
    }

    protected final void logState(String tag, ServiceStatus.Phase phase) {
        log.info("%s %s", tag, phase);
    }

    protected final void sendMessage(int what, Object obj) {
        BaseHandler<BaseService> handler = workerHandler;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, obj));
        }
    }

    protected final void sendEmptyMessage(int what) {
        sendEmptyMessageDelayed(what, 0);
    }

    protected final void sendEmptyMessageDelayed(int what, long delayMs) {
        BaseHandler<BaseService> handler = workerHandler;
        if (handler != null) {
            handler.sendEmptyMessageDelayed(what, delayMs);
        }
    }

    protected final void removeMessages(int what) {
        BaseHandler<BaseService> handler = workerHandler;
        if (handler != null) {
            handler.removeMessages(what);
        }
    }

    /** Drops every message still queued for this service. */
    protected final void release() {
        BaseHandler<BaseService> handler = workerHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
