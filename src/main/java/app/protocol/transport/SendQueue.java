/*
 * Keeps pending commands in FIFO order together with the single command currently in flight.
 * RequestDispatcher sets that command when it dequeues it and clears it when a reply arrives.
 * setListener does nothing, so callbacks are held only by the dispatcher.
 */
package app.protocol.transport;

import app.device.protocol.ReplyCallback;
import app.util.log.Logger2;
import com.elsavia.tjmsdk.ble.entity.BleCommand;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 设备请求接口缓存队列
 */
public class SendQueue {

    /**
     * 存储命令的队列
     */
    private Queue<BleCommand> queue;

    /**
     * 当前正在执行的命令
     */
    private BleCommand current;

    public SendQueue() {
        queue = new LinkedBlockingQueue<>();
    }

    /**
     * 重置队列
     */
    public void reset() {
        // Pending commands are cleared and the current command is always dropped, so the next
        // check sees nothing in flight.
        if (queue != null && queue.size() > 0) {
            try {
                queue.clear();
            } catch (Exception e) {
                Logger2.infoThrowable("BuffQueue", "", e);
            }
        }
        current = null;
    }

    /**
     * 添加命令到队列
     */
    public boolean enqueue(BleCommand e) {
        if (queue != null) {
            return queue.offer(e);
        }
        return false;
    }

    public BleCommand getCurrent() {
        return current;
    }

    public void setCurrent(BleCommand current) {
        this.current = current;
    }

    /**
     * 拿出命令执行
     */
    public BleCommand dequeue() {
        // poll returns null on an empty queue instead of blocking, and sendNext treats null as
        // nothing to send.
        if (queue != null) {
            return queue.poll();
        }
        return null;
    }

    public int size() {
        if (queue != null) {
            return queue.size();
        } else {
            return 0;
        }
    }

    /**
     * 设置当前命令的回调，空实现
     */
    public void setListener(ReplyCallback listener) {
    }
}
