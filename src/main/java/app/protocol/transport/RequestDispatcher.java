/*
 * Lets only one request to the WebSocket client be outstanding at a time, with every queue step
 * running in DispatchHandler on the main looper. postRequest and onResponse(DevicePair) only build
 * messages (codes 101 and 108). The handler enqueues a command, checks that nothing is in flight,
 * and dequeues it in sendNext. sendNext looks up the callback by request type, arms a delayed
 * timeout (107) and sends the payload. A reply or timeout result comes back through
 * onResponse(String, String), which clears the current command, hands code and data to the
 * callback and moves on to the next queued command.
 */
package app.protocol.transport;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.device.protocol.ReplyCallback;
import app.device.protocol.ResponseCallback;
import app.util.log.Logger2;
import com.elsavia.tjmsdk.ble.entity.BleCommand;
import com.elsavia.tjmsdk.ble.entity.DevicePair;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 接口发起调度类
 */
public class RequestDispatcher implements ResponseCallback {
    /**
     * 日志标记
     */
    private final String TAG = RequestDispatcher.class.getSimpleName();

    /**
     * 客户端请求队列
     * 存储处理请求队列
     */
    private SendQueue requestQueue;

    /**
     * 事件监听器
     */
    private ReplyCallback currentCallback;

    /**
     * 回调集合，通过请求类型找到对应的回调
     * 注册接口时会记录
     */
    private Map callbacks;

    /**
     * 消息处理器
     */
    private Handler handler;

    /**
     * web socket 客户端对象
     */
    private WebSocketThread socketClient;

    /**
     * Callbacks are keyed by Integer request type. The handler is bound to the main looper, so the
     * dispatch cases run on the main thread whichever thread calls postRequest or onResponse.
     */
    public RequestDispatcher(WebSocketThread client) {
        socketClient = client;
        requestQueue = new SendQueue();
        callbacks = new HashMap<Integer, ReplyCallback>();
        handler = new DispatchHandler(Looper.getMainLooper(), this);
    }

    /**
     * 接口发送前线程管理
     */
    private class DispatchHandler extends Handler {

        private WeakReference<RequestDispatcher> owner;

        DispatchHandler(Looper looper, RequestDispatcher parent) {
            super(looper);
            owner = new WeakReference<>(parent);
        }

        @Override
        public void handleMessage(Message msg) {
            com.welvilio.sdk.agent.d.a.c_2.a(this, msg);
            super.handleMessage(msg);
            switch (msg.what) {
                // 业务请求入队
                case 101:
                    handleRequest((BleCommand) msg.obj);
                    break;

                // 检查是否有正在处理的请求
                case 104:
                    checkProcessing();
                    break;

                // 发送下一个请求
                case 106:
                    sendNext();
                    break;

                // 响应超时
                case 107:
                    handleTimeout();
                    break;

                // 收到响应
                case 108: {
                    DevicePair devicePair = (DevicePair) msg.obj;
                    onResponse(devicePair.getFirst(), devicePair.getSecond());
                    break;
                }

                default:
                    break;
            }
            com.welvilio.sdk.agent.d.a.c_2.b();
        }
    }

    /**
     * 根据回调返回结果，request 进行回调
     */
    @Override
    public void onResponse(DevicePair devicePair) {
        // Called from WebSocketThread.deliverResult, because sendPayload registers this dispatcher
        // as the client's response listener. The pair is wrapped under code 108, so case 108 of
        // DispatchHandler processes the reply alongside the other queue steps.
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = 108;
            msg.obj = devicePair;
            com.welvilio.sdk.agent.d.a.c_2.d(handler, msg);
        }
    }

    /**
     * 获取当前要发送请求的回调函数
     *
     * @param type 唯一事件标识
     * @return 回调接口
     */
    private synchronized ReplyCallback findCallback(int type) {
        // Scans the entries linearly and compares each unboxed key with type. It returns null when
        // no callback was registered for that type, and sendNext then stores null as
        // currentCallback.
        if (callbacks == null) {
            return null;
        }
        Iterator iter = callbacks.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            int key = (int) entry.getKey();
            if (type == key) {
                ReplyCallback callback = (ReplyCallback) entry.getValue();
                Logger2.info(TAG, " Key = " + key + "  ----  Value = " + callback);
                return callback;
            }
        }
        return null;
    }

    /**
     * 取消所有的请求
     */
    private void cancelAll() {
        // removeCallbacksAndMessages(null) drops every pending message, including queued
        // 101/104/106 steps and an armed 107 timeout. reset then empties the queue and clears the
        // current command.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (requestQueue != null) {
            requestQueue.reset();
        }
    }

    /**
     * 设置回调
     * @param cbHash 唯一事件标识
     */
    public synchronized void putCallback(int cbHash, ReplyCallback callback) {
        if (callbacks != null) {
            callbacks.put(cbHash, callback);
        }
    }

    /**
     * 将请求加入队列并检查是否可以发送
     *
     * @param request 业务对象
     */
    private void handleRequest(BleCommand request) {
        Logger2.errorMessage(TAG, "===1");
        if (requestQueue != null) {
            // The command is enqueued first, and only then is code 104 used to ask checkProcessing
            // whether it can go out; a command already in flight makes it wait.
            requestQueue.enqueue(request);
        }
        if (handler != null) {
            com.welvilio.sdk.agent.d.a.c_2.c(handler, 104);
        }
    }

    /**
     * 请求回调
     *
     * @param code 返回数据状态
     * @param data 返回数据
     */
    private void onResponse(String code, String data) {
        // Whether a real reply or a timeout report arrives, the pending 107 is cancelled so it
        // cannot fire for a command that has already been answered.
        if (handler.hasMessages(107)) {
            handler.removeMessages(107);
        }
        // With no command in flight the result has nothing to match and is dropped, for example a
        // timeout report that arrives after the command was already cleared.
        BleCommand req = requestQueue.getCurrent();
        if (req == null) {
            return;
        }
        // No callback was registered for this type, so the command is cleared and code 106 moves
        // on without reporting the result anywhere.
        if (currentCallback == null) {
            // 将当前请求置空
            requestQueue.setCurrent(null);
            com.welvilio.sdk.agent.d.a.c_2.c(handler, 106);
            return;
        }
        // 通过这一层将数据回调回业务端
        Logger2.errorMessage(TAG, "onResponse: errcode: " + code + "  data: " + data);
        // Trace for a timeout: handleTimeout calls reportResult("504", "response timeout"), and
        // deliverResult wraps that in a DevicePair. onResponse(DevicePair) then sends it through
        // case 108, so the callback here receives code 504.
        currentCallback.onReply(code, data);
        requestQueue.setCurrent(null);
        // An empty queue ends the chain here; the next postRequest restarts it through
        // checkProcessing.
        if (requestQueue == null || requestQueue.size() == 0) {
            return;
        }

        // A null client or an open connection lets the next command go out. A closed connection
        // instead drops pending messages, queued commands and all registered callbacks.
        if (socketClient == null || socketClient.isConnected()) {
            com.welvilio.sdk.agent.d.a.c_2.c(handler, 106);
        } else {
            cancelAll();
            clearCallbacks();
        }

    }

    /**
     * 移除回调
     */
    public void clearCallbacks() {
        if (callbacks != null) {
            callbacks.clear();
        }
    }

    /**
     * 业务调用进来 进行发送请求
     *
     * @param request 业务数据
     */
    public synchronized void postRequest(BleCommand request) {
        if (handler != null) {
            Message msg = new Message();
            msg.what = 101;
            msg.obj = request;
            com.welvilio.sdk.agent.d.a.c_2.d(handler, msg);
        }
    }

    /**
     * 取消所有请求并移除回调
     */
    public void reset() {
        // Registered callbacks are forgotten as well, so putCallback must run again before new
        // requests get a reply.
        cancelAll();
        clearCallbacks();
    }

    /**
     * 发送数据
     *
     * @param req 业务数据
     */
    private void sendPayload(BleCommand req) {
        if (socketClient != null) {
            // The listener is set again on every send, so replies and reportResult calls always
            // come back to this dispatcher.
            socketClient.setResponseListener(this);
            socketClient.sendRequest(req.getData());
        }
    }

    /**
     * 检测是否在处理其他请求，没有就发送
     */
    private void checkProcessing() {
        if (requestQueue == null) {
            return;
        }
        // A command still in flight blocks sending; it stays current until onResponse clears it.
        BleCommand request = requestQueue.getCurrent();
        if (request != null) {
            Logger2.errorMessage(TAG, "processing:" + request.getData());
            return;
        }
        com.welvilio.sdk.agent.d.a.c_2.c(handler, 106);
    }

    /**
     * 发送请求
     */
    private void sendNext() {
        if (requestQueue == null) {
            return;
        }
        BleCommand request = requestQueue.dequeue();
        if (request == null) {
            return;
        }
        // The dequeued command becomes current before it is sent, so checkProcessing holds back
        // later commands until its reply or timeout arrives.
        requestQueue.setCurrent(request);
        currentCallback = findCallback(request.getType());
        requestQueue.setListener(currentCallback);
        long timeout = request.getTimeoutMillis();
        // At most one 107 is pending. For example, a command whose getTimeoutMillis() is 5000 gets
        // a 107 five seconds later unless onResponse removes it first.
        if (handler.hasMessages(107)) {
            handler.removeMessages(107);
        }
        handler.sendEmptyMessageDelayed(107, timeout);
        sendPayload(request);
    }

    /**
     * 超时处理
     */
    private void handleTimeout() {
        if (handler != null && handler.hasMessages(107)) {
            handler.removeMessages(107);
        }
        // The timeout does not touch the queue itself; it reports code 504 through the client so
        // that the normal reply path clears the current command.
        if (socketClient != null) {
            socketClient.reportResult("504", "response timeout");
        }
    }
}
