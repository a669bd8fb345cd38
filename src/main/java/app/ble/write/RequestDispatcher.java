/*
 * Runs BLE write requests one at a time on the main looper. sendRequest and onResult wrap their
 * payloads in messages 101 and 108, which RequestHandler routes to enqueue and handleResponse.
 * enqueue, processData and handleQueue then move the queue forward. handleQueue makes a dequeued
 * task current, looks up its listener in callbacks by task id, schedules a 107 timeout and starts
 * a BleWriteTask. handleResponse clears the task and current, then passes 106 to c_2.c, the code
 * that handleMessage routes to handleQueue. cancelRequest handles the timeout, and reset drops
 * every pending message, the task and all queued requests.
 */
package app.ble.write;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.ble.callback.EntityCallback;
import app.ble.callback.ResultListener;
import app.util.log.Logger2;

import ble.config.BleConnectionState;

import com.welvilio.sdk.agent.d.a.c_2;
import com.elsavia.tjmsdk.ble.entity.BleTask;
import com.elsavia.tjmsdk.ble.entity.DevicePair;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 *  请求调度器，实现 蓝牙 当前任务控制
 */

public class RequestDispatcher implements EntityCallback {
    public final String TAG = RequestDispatcher.class.getSimpleName();
    public RequestHandler handler;
    //请求队列
    public RequestQueue requestQueue;
    /**
     * Raw map from task id to ResultListener, written by putCallback and read by findCallback,
     * both synchronized on the dispatcher. Entries stay until clearCallbacks, so a reused task id
     * replaces the earlier listener.
     */
    public Map callbacks;//请求结果回调
    /**
     * Listener of the task handleQueue last dequeued. It is null when no listener was registered
     * for that id, and handleResponse then skips notifying.
     */
    public ResultListener callback;
    /**
     * Set by startRequest and dropped by handleResponse and reset; only reset also destroys it.
     */
    public BleWriteTask task;//当前写入任务

    public RequestDispatcher() {
        super();
        requestQueue = new RequestQueue();
        callbacks = new HashMap<>();
        // Bound to the main looper, so every routed step runs on the main thread in the order its
        // messages are handled.
        handler = new RequestHandler(Looper.getMainLooper(), RequestDispatcher.this);
    }


    //接收蓝牙返回的结果,分发到队列中的任务
    @Override
    public void onResult(DevicePair entity) {
        // The result is not processed here: message 108 carrying the entity goes with the handler
        // to c_2.d, and handleMessage routes 108 to handleResponse.
        if (handler != null) {
            Message message = new Message();
            message.what = 108;
            message.obj = entity;
            c_2.d(handler, message);
        }
    }

    //找到当前任务的回调方法
    public final synchronized ResultListener findCallback(int key) {
        if (callbacks == null)
            return null;
        // Linear scan comparing each unboxed key: for task id 5 with entries {3, 5} it returns the
        // listener stored under 5, and with 5 absent it returns null.
        Set<Map.Entry<Integer, Object>> envMap = callbacks.entrySet();
        for (Map.Entry<Integer, Object> entry : envMap) {
            int id = entry.getKey();
            if (key == id) {
                ResultListener obj = (ResultListener) entry.getValue();
                Logger2.info(TAG, " Key = " + id + "  ----  Value = " + obj);
                return obj;
            }
        }
        return null;
    }

    //单次请求/连接后，重置蓝牙任务
    public final void reset() {
        if (handler != null) {
            // A null token removes every pending message, including a queued 106 and the 107
            // timeout, so no stale step runs after a reset.
            handler.removeCallbacksAndMessages(null);
        }
        if (requestQueue != null) {
            requestQueue.clear();
        }
        if (task != null) {
            task.destroy();
            task = null;
        }
    }

    //将回调实例放入分发器
    public synchronized void putCallback(int id, ResultListener listener) {
        if (callbacks != null) {
            // HashMap.put replaces any listener already stored under the same id.
            callbacks.put(id, listener);
        }
    }

    //将请求加入队列
    public final void enqueue(BleTask requestParam) {
        Logger2.debug(TAG, "request offerBuff");
        if (requestQueue != null) {
            requestQueue.enqueue(requestParam);
        }
        if (handler != null) {
            // 104 goes to c_2.c; handleMessage routes it to processData, which starts the queue
            // only when no task is current.
            c_2.c(handler, 104);
        }
    }

    //清除回调
    public void clearCallbacks() {
        if (callbacks != null) {
            callbacks.clear();
        }
    }

    //提交请求
    public synchronized void sendRequest(BleTask requestParam) {
        Logger2.debug(TAG, "request sendRequestData");
        if (handler != null) {
            Message message = new Message();
            message.what = 101;
            message.obj = requestParam;
            c_2.d(handler, message);
        }
    }

    //蓝牙请求结果处理方法
    public final void handleResponse(DevicePair entity) {
        if (task != null) {
            task = null;
        }

        // Removing the pending 107 stops a timeout from reaching cancelRequest for a task that has
        // already answered.
        if (handler.hasMessages(107)) {
            handler.removeMessages(107);
        }
        // With no listener the result is dropped, but current is still cleared and 106 passed so
        // the next queued task is taken.
        if (callback == null) {
            requestQueue.setCurrent(null);
            c_2.c(handler, 106);
            return;
        }
        Logger2.errorMessage(TAG, "onResponse: errcode: " + entity.getFirst() + "  data: " + entity.getSecond());
        callback.onResult(entity);

        // Current is cleared only after the listener has seen the result.
        requestQueue.setCurrent(null);

        // An empty queue ends the chain after onStart. A non-empty queue continues only while
        // BleConnectionState.connected is true; otherwise the queue is reset and all listeners are
        // forgotten.
        if (requestQueue == null || requestQueue.size() == 0) {
            callback.onStart();
        } else {
            if (!BleConnectionState.connected) {//蓝牙未连接，终止传输
                callback.onStart();
                reset();
                clearCallbacks();
            } else {
                c_2.c(handler, 106);
            }
        }
    }

    //开始请求, 蓝牙写入
    public final void startRequest(BleTask requestParam) {
        Logger2.debug(TAG, "request startRequest");
        // Each call replaces task with a new BleWriteTask built from the request and this
        // dispatcher.
        task = new BleWriteTask(requestParam, RequestDispatcher.this);
        task.start();
    }

    //处理队列中的任务
    public final void processData() {
        Logger2.debug(TAG, "request getProcessData");
        if (requestQueue == null)
            return;
        // A current task means a write is in flight, so the new request waits in the queue until
        // handleResponse asks for the next one.
        BleTask current = requestQueue.getCurrent();
        if (null != current) {
            Logger2.errorMessage(TAG, "processing:" + current.getTag());
            return;
        }
        c_2.c(handler, 106);
    }

    //控制向队列发送任务
    public final void handleQueue() {
        Logger2.debug(TAG, "request handleQueue");
        if (requestQueue == null)
            return;
        BleTask dequeue = requestQueue.dequeue();
        if (dequeue == null) {
            return;
        }
        // Setting current before the write starts makes processData refuse to start a second task
        // meanwhile.
        requestQueue.setCurrent(dequeue);
        callback = findCallback(dequeue.getTaskId());
        requestQueue.setResponseCallback(callback);
        if (callback != null) {
            // A notify task gets onCancelled instead of onStart.
            if (dequeue.isNotify()) {
                callback.onCancelled();
            } else {
                callback.onStart();
            }
        }
        long timeOut = dequeue.getTimeoutMillis();
        //设置超时定时器，到时间会取消请求
        if (handler.hasMessages(107)) {
            // Only one 107 is pending at a time. For a 3000 ms timeout, cancelRequest runs 3000 ms
            // later unless handleResponse removes the message first.
            handler.removeMessages(107);
        }
        handler.sendEmptyMessageDelayed(107, timeOut);
        startRequest(dequeue);
    }

    //取消一次蓝牙请求任务
    public final void cancelRequest() {
        if (handler != null) {
            // 是否具有指定消息
            if (handler.hasMessages(107)) {
                // 移除超时消息
                handler.removeMessages(107);
            }
        }
        // The task reference stays set after onTimeout.
        if (task != null) {
            // 回调
            task.onTimeout();
        }
    }


    /**
     * 自定义消息事件处理器
     */
    public class RequestHandler extends Handler {

        /**
         * As an inner class, the handler calls the enclosing dispatcher's methods directly.
         */
        public RequestHandler(Looper looper, RequestDispatcher queue) {
            super(looper);
            new WeakReference<>(queue);
        }

        @Override
        public void handleMessage(Message msg) {
            c_2.a(this, msg);
            super.handleMessage(msg);
            // Routes 101 to enqueue, 104 to processData, 106 to handleQueue, 108 to handleResponse
            // and 107 to cancelRequest; other codes are ignored.
            switch (msg.what) {
                case 101: {      //入队
                    BleTask entity = (BleTask) msg.obj;
                    enqueue(entity);
                    break;
                }
                case 104: {      //检查当前任务
                    processData();
                    break;
                }
                case 106: {      //队列处理
                    handleQueue();
                    break;
                }
                case 108: {      //处理结果
                    DevicePair entity = (DevicePair) msg.obj;
                    handleResponse(entity);
                    break;
                }
                case 107: {      //请求超时
                    cancelRequest();
                    break;
                }
            }
            c_2.b();
        }
    }

}
