/*
 * Wraps BleManager for scanning, connection-state listeners, the adapter check, connecting with a
 * 30 second limit and sending BleTask requests. connect starts a CountdownTimer and opens a GATT
 * connection; onConnected or onMtuChanged cancel the timer, and if the timer fires first the
 * status callback gets 100005 and the link is disconnected. send stamps each request with the
 * discovered GATT and characteristic, registers its listener by task id, and hands it to a
 * RequestDispatcher created on first use. getInstance supplies one shared instance.
 */
package ble.core;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.text.TextUtils;

import ble.connect.BleManager;
import com.elsavia.tjmsdk.DeviceCallback;
import com.elsavia.tjmsdk.StateCallback;
import com.elsavia.tjmsdk.StatusCallback;
import com.elsavia.tjmsdk.ble.entity.BleTask;
import app.ble.callback.GattCallback;
import app.ble.callback.ResultListener;
import ble.config.BleUuids;
import ble.config.BleConnectionState;
import app.ble.write.RequestDispatcher;
import app.util.time.CountdownTimer;
import app.util.time.StringUtils;
import app.util.log.Logger2;

public class NetClient {
    public final String TAG = NetClient.class.getSimpleName();

    public BleManager bleClient;
    public static NetClient instance;
    public BluetoothGatt gatt;
    public BluetoothGattCharacteristic characteristic;
    public RequestDispatcher dispatcher;

    public NetClient() {
        bleClient = BleManager.getInstance();
        // The UUIDs are set once here, before any connection attempt.
        BleManager.getInstance().setUuids(BleUuids.SERVICE_UUID, BleUuids.CHARACTERISTIC_UUID);
    }

    public static NetClient getInstance() {
        if (instance == null) {
            synchronized (NetClient.class) {
                // The second check inside the lock keeps a thread that waited on the lock from
                // building another instance.
                if (instance == null) {
                    instance = new NetClient();
                }
            }
        }
        return instance;
    }

    public void scan(DeviceCallback entityCallback){
        // scan delegates to BleManager.connect with the device callback.
        bleClient.connect(entityCallback);
    }
    public void addStateListener(StateCallback connectCallback) {
        bleClient.addListener(connectCallback);
    }

    public void removeStateListener(StateCallback connectCallback){
        bleClient.removeListener(connectCallback);
    }
    public boolean isAdapterEnabled() {
        // True only when checkAdapterState returns 3.
        return 3 == bleClient.checkAdapterState();
    }
    public void stopScan() {
        bleClient.stopScan();
    }

    public void connect(String address, StatusCallback statusCallback) {
        // A null or empty address reports 100004 and starts neither the timer nor a connection.
        if (TextUtils.isEmpty(address)){
            if (statusCallback != null){
                statusCallback.onStatus(100004);
            }
            return;
        }
        //开启连接定时器，30秒连接不上就断开蓝牙
        CountdownTimer.startTimer(30 * 1000, new CountdownTimer.TimeoutListener() {
            @Override
            public void onTimeout() {
                if (statusCallback != null){
                    statusCallback.onStatus(100005);
                }
                disconnect();
            }
        });
        //连接设备
        bleClient.connectWithListener(address, new GattCallback() {
            @Override
            public void onConnected() { ;
                // Cancelling on success keeps the timer from disconnecting a live link.
                CountdownTimer.cancelTimer();
                if (statusCallback!=null){
                    statusCallback.onSuccess();
                }
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                // These fields keep the pair from the latest change notification; send does not
                // read them and takes its pair from bleClient instead.
                NetClient.this.gatt = gatt;
                NetClient.this.characteristic = characteristic;
            }

            @Override
            public void onMtuChanged(int status) {
                // An MTU change also cancels the timer and passes its status through unchanged.
                CountdownTimer.cancelTimer();
                if (statusCallback != null){
                    statusCallback.onStatus(status);
                }
            }
        });
    }

    public void disconnect(){
        bleClient.disconnect();
    }

    /**
     * The request is dropped without calling the listener when it is null, when
     * BleConnectionState.connected is false, or when its tag is empty.
     */
    public void send(BleTask requestParam,ResultListener listener) {
        Logger2.debug(TAG, "request sendRequestData");
        if (requestParam == null) {
            Logger2.debug(TAG, "request requestParam is null");
            return;
        }
        if (!BleConnectionState.connected) {
            Logger2.debug(TAG, "request ble unconnected");
            return;
        }
        if (StringUtils.isEmpty(requestParam.getTag())) {
            Logger2.debug(TAG, "request param is null");
            return;
        }
        // The discovered GATT and characteristic are attached to the request before it is queued.
        requestParam.setGatt(bleClient.getDiscoveredGatt());
        requestParam.setCharacteristic(bleClient.getDiscoveredCharacteristic());
        // The dispatcher is created on the first request that passes the checks above.
        if (dispatcher == null) {
            dispatcher = new RequestDispatcher();
        }
        // The listener is registered before the request is sent so findCallback can find it when
        // the task is dequeued. A null listener is stored too, and handleResponse then skips
        // notifying.
        dispatcher.putCallback(requestParam.getTaskId(),listener);
        dispatcher.sendRequest(requestParam);
    }

}
