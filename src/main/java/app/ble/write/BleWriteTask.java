/*
 * Writes a string payload to a BLE characteristic and reports exactly one coded DevicePair result.
 * run checks the link, the gatt, the characteristic and the payload. It registers itself with
 * BleManager, then writes the UTF-8 bytes at once or in 20-byte blocks, waiting on writeDone
 * between blocks. The last write leads through onWriteStatus to a characteristic read, and
 * onReadData then calls finish. A timeout, a failure or destroy can also call finish first. The
 * listener is called only after both finish and markDone have run, in either order.
 */
package app.ble.write;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import app.ble.callback.EntityCallback;
import app.ble.callback.ResponseCallback;
import ble.config.BleConnectionState;
import app.util.time.StringUtils;
import app.util.log.Logger2;
import ble.connect.BleManager;
import com.welvilio.sdk.agent.d.a.c_2;
import com.elsavia.tjmsdk.ble.entity.BleTask;
import com.elsavia.tjmsdk.ble.entity.DevicePair;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

public class BleWriteTask extends Thread implements ResponseCallback {
    public final String tag = BleWriteTask.class.getSimpleName();

    /**
     * True while an intermediate block is in flight, so its successful write only releases the
     * wait loop; when false, a successful write is followed by a read.
     */
    public boolean chunked;
    /**
     * Cleared before each write and set by a successful write status; the block loop in run polls
     * it.
     */
    public boolean writeDone;
    /**
     * Set on every failure path; it also ends the block loop's wait.
     */
    public boolean failed;
    /**
     * Set only by markDone when run has ended, not by a completed read.
     */
    public boolean readDone;

    /**
     * Reused buffer for full 20-byte blocks; the final partial block gets its own array of exact
     * size.
     */
    public byte[] chunk;
    public BleTask params;
    public BluetoothGatt gatt;
    public BluetoothGattCharacteristic characteristic;
    public BleManager bleManager;
    public EntityCallback listener;

    static {
        new AtomicInteger(1);
    }


    /**
     * finished lets only the first finish call record a result; notified limits the listener to
     * one call.
     */
    public boolean finished;
    public boolean notified;
    public DevicePair result;

    public BleWriteTask(BleTask params, EntityCallback listener) {
        bleManager = BleManager.getInstance();
        chunk = new byte[20];
        chunked = false;
        writeDone = false;
        failed = false;
        readDone = false;
        finished = false;
        notified = false;

        this.params = params;
        this.listener = listener;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onWriteStatus(int status, String info) {
        // Status 0 is success; any other status ends the task with code 504 and the given info.
        if (status == 0) {
            writeDone = true;
            // Only the single or final write triggers the read, after a 200 ms pause; intermediate
            // blocks just set writeDone.
            if (!chunked) {
                sleep(200);
                readValue();
            }
        } else {
            failed = true;
            finish("504", info);
        }
    }

    @Override
    public void onReadData(int status, String data) {
        Logger2.debug(tag, "onRead status:" + status + " data:" + data);
        // Status 0 gives code 000 with the read data; any other status gives 505.
        if (status == 0) {
            finish("000", data);
        } else {
            failed = true;
            finish("505", data);
        }
    }

    public final void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt only cuts the pause short and is logged.
            Logger2.info(tag, "InterruptedException");
        }
    }

    // Only the first result is kept; later ones are ignored.
    public final synchronized void finish(String key, String result) {
        if (finished) return;
        finished = true;
        this.result = new DevicePair(key, result);
        tryNotify();
    }

    public final void readValue() {
        Logger2.info(tag, "~~~~~~~~~~~读取特征值");
        gatt.readCharacteristic(characteristic);
    }

    public void onTimeout() {
        Logger2.errorMessage(tag, "请求超时");
        failed = true;
        // Records code 103 with an empty message; this has no effect if a result was already
        // recorded.
        finish("103", "");
    }

    // Reports the result once both the write loop has ended and a result is known.
    public final synchronized void tryNotify() {
        if (notified) return;

        // Both are required: a result that arrives while run is still writing waits for markDone,
        // and a run that ends before any result waits for finish.
        if (readDone && finished) {
            notified = true;
            if (listener != null)
                listener.onResult(result);
        }
    }

    public void launch() {
        c_2.e(this);
    }

    public void destroy() {
        Logger2.errorMessage(tag, "destroy");
        failed = true;
        finish(" 507", "");
    }

    public void writeChunk() {
        // writeDone is cleared before each write so the wait loop in run sees only the callback
        // for this block.
        writeDone = false;
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        gatt.writeCharacteristic(characteristic);
    }

    public final void markDone() {
        readDone = true;
        tryNotify();
    }

    @Override
    public void run() {
        super.run();
        Logger2.debug(tag, "request run");
        Logger2.info(tag + "****", Thread.currentThread().getId() + " :thread：" + Thread.currentThread().getName());
        gatt = params.getGatt();
        characteristic = params.getCharacteristic();
        final String payload = params.getTag();
        // Each failed precondition finishes with its own code: 506 when not connected, 502 when
        // gatt or characteristic is missing, 503 for an empty payload. run then still reaches
        // markDone, so the listener fires.
        if (!BleConnectionState.connected) {
            finish("506", "");
        } else if (gatt == null || characteristic == null) {
            finish("502", "");
        } else if (StringUtils.isEmpty(payload)) {
            finish("503", "");
        } else {
            bleManager.setGattListener(this);
            Logger2.info(tag, "内容为：" + payload + " \n 内容长度为：" + payload.length());
            byte[] data;
            try {
                data = payload.getBytes("utf-8");
                Logger2.info(tag, data + "字节数组长度  " + data.length + " : " + Arrays.toString(data));
                int len = data.length;
                if (len > 20) {
                    // Payloads longer than 20 bytes are written in 20-byte blocks.
                    int ret = 0;
                    // Full blocks are written while another full block still follows. For 45
                    // bytes, blocks start at 0 and 20, ret becomes 40, the check 60 < 45 fails,
                    // and the last write carries 5 bytes. For exactly 40 bytes, the loop writes
                    // one block and the last write carries bytes 20 to 39.
                    do {
                        System.arraycopy(data, ret, chunk, 0, 20);
                        characteristic.setValue(chunk);
                        Logger2.info(tag, "***** " + new String(chunk) + " 分块写入数据：position :" + chunk.length + "===" + Arrays.toString(chunk));
                        sleep(30);
                        // chunked stays true so the write status for this block does not start a
                        // read.
                        chunked = true;
                        writeChunk();
                        ret += 20;
                        // Wait for the write callback, a failure or loss of the link.
                        while (BleConnectionState.connected && !failed && !writeDone) {
                            sleep(30);
                        }
                        // Loss of the link ends the task with 506 and leaves the loop; a write
                        // failure ends it with 504, which is ignored if onWriteStatus has already
                        // recorded its own 504.
                        if (!BleConnectionState.connected) {
                            finish("506", "");
                            break;
                        }

                        if (failed) {
                            finish("504", "");
                            break;
                        }
                    } while (ret + 20 < len);
                    if (!failed && ret < len) {
                        if (ret + 20 >= len) {
                            int left = len - ret;
                            byte[] newData = new byte[left];
                            System.arraycopy(data, ret, newData, 0, left);
                            characteristic.setValue(newData);
                            sleep(30);
                            // Clearing chunked makes the status of this final write start the
                            // read.
                            chunked = false;
                            Logger2.info(tag, "***** " + new String(newData) + " 分块写入数据最后一笔：position :" + left + "===" + Arrays.toString(newData));
                            writeChunk();
                        }
                    }
                } else {
                    // Payloads of 20 bytes or fewer go out in one write, which also leads to the
                    // read.
                    characteristic.setValue(data);
                    Logger2.info(tag, "***** " + new String(data) + "一次性写入数据" + data.length + "===" + Arrays.toString(chunk));
                    chunked = false;
                    writeChunk();
                }

            } catch (UnsupportedEncodingException e) {
                // An encoding failure records no result, so only a later timeout or destroy can
                // finish the task.
                Logger2.errorMessage(tag, e.getMessage() + "  write出现异常");
            }
        }
        Logger2.errorMessage(tag, "+++++++++++ 写入结束");
        // Reached on every path out of run, including early failures; run does not wait for the
        // read, so the result usually arrives after this.
        markDone();
    }
}
