/*
 * Holds pending BleTask requests in FIFO order plus the one currently being written.
 * RequestDispatcher sets current when it dequeues a task, clears it when a result arrives, and
 * reads it to decide whether to start the next task. When queue is null, enqueue returns false,
 * dequeue returns null and size returns zero.
 */
package app.ble.write;

import app.ble.callback.ResultListener;
import app.util.log.Logger2;

import com.elsavia.tjmsdk.ble.entity.BleTask;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class RequestQueue {
    public Queue<BleTask> queue = new LinkedBlockingQueue<>();
    public BleTask current;

    public void clear() {
        if (queue != null && queue.size() > 0) {
            try {
                queue.clear();
            } catch (Exception e) {
                Logger2.infoThrowable("BuffQueue", "", e);
            }
        }
        // current is cleared even when the queue was already empty.
        current = null;
    }

    public boolean enqueue(BleTask requestParam) {
        return queue != null && queue.offer(requestParam);

    }

    public void setResponseCallback(ResultListener resultListener) {

    }

    public BleTask getCurrent() {
        return current;
    }

    public void setCurrent(BleTask requestParam) {
        current = requestParam;
    }

    public BleTask dequeue() {
        return queue != null ? queue.poll() : null;
    }

    public int size() {
        return queue != null ? queue.size() : 0;
    }

}
