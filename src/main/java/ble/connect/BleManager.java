/*
 * Manages one BLE link for the SDK. It checks the adapter, runs an LE scan that reports only
 * devices named with the XFTJ_ prefix, opens a GATT connection to a chosen address, and looks for
 * the configured service and characteristic once services are discovered. The GATT callback drives
 * discovery and hands the matching characteristic to the GattCallback, while read and write
 * results go to the ResponseCallback. The shared fields disconnecting, adapterEnabled and
 * connectionState are set by disconnect, the adapter-state receiver and the connection callback,
 * and together they decide whether a dropped link is retried.
 */
package ble.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.ble.callback.GattCallback;
import app.ble.callback.ResponseCallback;
import ble.config.BleConnectionState;
import app.util.time.StringUtils;
import app.util.log.Logger2;

import com.elsavia.tjmsdk.DeviceCallback;
import com.elsavia.tjmsdk.SdkManager;
import com.elsavia.tjmsdk.StateCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * All state sits in public mutable fields shared by callers, the GATT callback and the broadcast
 * receiver; only registerStateReceiver and disconnect are synchronized.
 */
public class BleManager {

    public final String logTag = BleManager.class.getSimpleName();
    public DeviceCallback connectCallback;
    public GattCallback connectionListener;
    public ResponseCallback gattListener;
    public BluetoothAdapter bluetoothAdapter = null;
    public BluetoothManager bluetoothManager = null;
    /**
     * Set by checkAdapterState and by StateReceiver; a false value stops the status-133 retry in
     * onConnectionStateChange.
     */
    public boolean adapterEnabled = false;
    public BluetoothGatt gatt = null;
    /**
     * Only connectWithListener sets this; the status-133 retry reconnects to it, so it stays empty
     * if connectDevice was called directly.
     */
    public String address = "";
    /**
     * Compared by exact string equality with UUID.toString(), which gives lower-case hyphenated
     * text, so an upper-case value never matches; an empty value matches nothing.
     */
    public String serviceUuid = "";
    public String characteristicUuid = "";
    /**
     * Only setUuids changes it, and only to true; it decides whether a failed discovery is
     * reported as a null characteristic.
     */
    public boolean uuidsSet = false;
    public boolean scanning = false;
    public BluetoothAdapter.LeScanCallback leScanCallback =
            new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    Logger2.debug(logTag, "onLeScan ");
                    // isDeviceFiltered returns true to reject, so only unfiltered devices reach
                    // onDeviceFound.
                    if (connectCallback != null && !isDeviceFiltered(device)) {
                        connectCallback.onDeviceFound(device, rssi);
                    }
                }
            };
    /**
     * Set by disconnect and cleared by connectDevice; while true, a status-133 drop is not
     * retried.
     */
    public boolean disconnecting = false;
    /**
     * Holds BluetoothProfile state values or the marker 0x13, which stays set until the connected
     * branch overwrites it.
     */
    public int connectionState = BluetoothGatt.STATE_DISCONNECTED;
    public final BluetoothGattCallback
            gattCallback =
            new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                    Logger2.errorMessage(logTag, "-------- onConnectionStateChange: thread " + Thread.currentThread() + " status " + status + " ++ " + newState);
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        connectionState = BluetoothProfile.STATE_DISCONNECTED;
                        Logger2.errorMessage(logTag, "Connected to GATT server.");
                        // Uses the manager's gatt field rather than the callback parameter;
                        // discovery results come back in onServicesDiscovered.
                        BleManager.this.gatt.discoverServices();
                        if (connectionListener != null) {
                            connectionListener.onConnected();
                        }
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        if (status == 0x13) {
                            /**远程用户终止了连接***/
                            connectionState = 0x13;
                            BleManager.this.disconnect();
                            Logger2.errorMessage("=========","不再进行重连");
                        } else if (connectionState == 0x13) {
                            Logger2.errorMessage("=========","不再进行重连22");
                            BleManager.this.disconnect();
                        } else if (status == 133) {
                            String
                                    errorState =
                                    "Cannot connect device with error status: " + status + " === " + newState;
                            Logger2.errorMessage("蓝牙释放所有资源1","蓝牙释放所有资源1");
                            //关闭连接
                            gatt.close();
                            Logger2.errorMessage(logTag, errorState);
                            // Example: after disconnect() sets disconnecting, or after the adapter
                            // is switched off, a status-133 drop only closes the handle and does
                            // not reconnect.
                            if (!disconnecting && adapterEnabled) {
                                connectDevice(address);
                            }
                        }else{
                            Logger2.errorMessage("=========","不再进行重连33");
                            /**这里无论什么错误原因都不进行重连****/
                            BleManager.this.disconnect();
                        }
                    }
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        List<BluetoothGattService> gattServices = gatt.getServices();
                        if (gattServices == null) {
                            return;
                        }
                        // Loops through available GATT Services.
                        for (BluetoothGattService gattService : gattServices) {
                            String serviceUuid = gattService.getUuid().toString();
                            Logger2.errorMessage("---------- BLE", "Services UUID: " + serviceUuid);
                            // Services are skipped unless their UUID text equals serviceUuid
                            // exactly; no partial or case-insensitive match is done.
                            if (StringUtils.isEmpty(BleManager.this.serviceUuid) || !BleManager.this.serviceUuid.equals(serviceUuid)) {
                                continue;
                            }
                            List<BluetoothGattCharacteristic>
                                    gattCharacteristics =
                                    gattService.getCharacteristics();
                            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                                String uuid = gattCharacteristic.getUuid().toString();
                                Logger2.errorMessage("---------- BLE", "Characteristic UUID :" + uuid);
                                if (StringUtils.isEmpty(characteristicUuid) || !characteristicUuid
                                        .equals(uuid)) {
                                    continue;
                                }
                                // This is set before the listener check, so it becomes true even
                                // when no connectionListener is registered.
                                BleConnectionState.connected = true;
                                if (connectionListener != null) {
                                    // The discovered fields are stored only when a listener
                                    // exists, so without one the getters keep returning their
                                    // earlier values.
                                    discoveredGatt = gatt;
                                    discoveredCharacteristic = gattCharacteristic;
                                    connectionListener
                                            .onCharacteristicChanged(gatt, gattCharacteristic);
                                }
                                // Returning here means a successful match never triggers the null
                                // report below.
                                return;
                            }
                        }
                    }
                    // Reached when the status is not GATT_SUCCESS or no service/characteristic
                    // pair matched; a null services list returns earlier without any report.
                    if (connectionListener != null && uuidsSet) {
                        connectionListener.onCharacteristicChanged(null, null);
                    }
                }

                @Override
                public void onCharacteristicChanged(BluetoothGatt gatt,
                                                    BluetoothGattCharacteristic characteristic) {
                    // Notifications are only logged and are not passed to any listener.
                    Logger2.errorMessage(logTag, "接收通知" + new String(characteristic.getValue()));
                }

                @Override
                public void onCharacteristicRead(BluetoothGatt gatt,
                                                 BluetoothGattCharacteristic characteristic, int status) {
                    // A null value is reported as an empty string.
                    String value = characteristic.getValue() == null ? "" : new String(characteristic.getValue());
                    Logger2.info(logTag, "读成功 status =" + status + "  :: " + value);
                    if (gattListener != null) {
                        gattListener.onReadData(status, value);
                    }
                }

                @Override
                public void onCharacteristicWrite(BluetoothGatt gatt,
                                                  BluetoothGattCharacteristic characteristic, int status) {
                    String value = new String(characteristic.getValue());
                    Logger2.info(logTag, "写成功 status =" + status + "  :: " + value);
                    if (gattListener != null) {
                        gattListener.onWriteStatus(status, value);
                    }
                }
            };
    public StateReceiver stateReceiver = null;
    /**
     * Duplicates are kept out by addListener's contains check, which relies on equals.
     */
    public List<StateCallback> listeners = new ArrayList<>();
    public BluetoothGattCharacteristic discoveredCharacteristic;
    public BluetoothGatt discoveredGatt;

    /**
     * Registering here requires SdkManager.getContext() to return a usable context when the
     * instance is created.
     */
    public BleManager() {
        registerStateReceiver();
    }

    /**
     * The holder class creates the instance when getInstance first loads it, so the receiver is
     * registered at that point.
     */
    public static final BleManager getInstance() {
        return InstanceHolder.get();
    }

    public final synchronized void registerStateReceiver() {
        // The guard means repeated calls on the same instance register only one receiver.
        if (stateReceiver != null) return;
        stateReceiver = new StateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        SdkManager.getContext().registerReceiver(stateReceiver, filter);
    }

    public void stopScan() {
        // stopLeScan is called only when this manager started the scan, so a second call does
        // nothing.
        if (scanning && bluetoothAdapter != null) {
            Logger2.errorMessage(logTag, "stop scan");
            scanning = false;
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
    }

    // Returns 1 if BLE is not supported, 2 if the adapter is off, 3 if it is on.
    public int checkAdapterState() {
        // Each call fetches the manager and adapter again and overwrites the cached fields that
        // connect, connectDevice and stopScan use.
        if (!SdkManager.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return 1;
        }
        bluetoothManager =
                (BluetoothManager) SdkManager.getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            return 1;
        }
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            return 1;
        }
        if (bluetoothAdapter.isEnabled()) {
            Logger2.errorMessage(logTag, "ble opened");
            adapterEnabled = true;
            return 3;
        } else {
            adapterEnabled = false;
            return 2;
        }
    }

    public void setGattListener(ResponseCallback listener) {
        this.gattListener = listener;
    }

    public void addListener(StateCallback callback) {
        if (!listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    public void connect(DeviceCallback callback) {
        connectCallback = callback;
        int checkResult = checkAdapterState();
        // Only result 3 starts scanning. Example: with the adapter off, the result is 2, so any
        // running scan is stopped and onError receives 100002.
        if (3 == checkResult) {
            Logger2.errorMessage(logTag, "start scan");
            if (bluetoothAdapter != null) {
                scanning = true;
                // The scan keeps running until stopScan is called, either by the caller or by
                // StateReceiver when the adapter turns off.
                bluetoothAdapter.startLeScan(leScanCallback);
            }
        } else {
            stopScan();
            if (null != callback) {
                callback.onError(toErrorCode(checkResult));
            }
        }
    }

    public final void connectDevice(String address) {
        Logger2.errorMessage("--- 请求连接设备", "请求连接设备 ： " + address);
        // Fills the manager and adapter lazily when checkAdapterState has not run, so a direct
        // connect by address works without scanning first.
        if (bluetoothManager == null) {
            bluetoothManager =
                    (BluetoothManager) SdkManager.getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        }
        if (bluetoothAdapter == null) {
            Logger2.errorMessage(logTag, "BluetoothAdapter not initialized or unspecified address.");
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            Logger2.errorMessage(logTag, "Device not found.  Unable to connect.");
        }
        // autoConnect is false, so this is a direct attempt; its outcome arrives in
        // gattCallback.onConnectionStateChange.
        gatt = device.connectGatt(SdkManager.getContext(), false, gattCallback);
        Logger2.errorMessage(logTag, "Trying to create a new connection.");
        // Clearing the flag re-enables the status-133 retry for this new connection.
        disconnecting = false;
    }

    public void connectWithListener(String address, GattCallback listener) {
        this.connectionListener = listener;
        // Stored so that the status-133 branch can reconnect to the same device.
        this.address = address;
        connectDevice(address);
    }

    public void setUuids(String serviceUuids, String characteristicUuids) {
        uuidsSet = true;
        this.serviceUuid = serviceUuids;
        this.characteristicUuid = characteristicUuids;
    }

    public void notifyStateChanged(boolean isConnected) {
        for (StateCallback listener : listeners) {
            listener.onStateChanged(isConnected);
        }
    }

    public final boolean isDeviceFiltered(BluetoothDevice device) {
        if (device == null) {
            return true;
        }
        boolean filterResult = false;
        Logger2.debug(logTag, "filterResult");
        String deviceName = null;
        if (TextUtils.isEmpty(device.getName())) {
            return true;
        }
        deviceName = device.getName();
        if (StringUtils.isEmpty(deviceName) || deviceName.length() < 5) {
            Logger2.debug(logTag, "filterResult, name length not right");
            return true;
        }
        // Example: "XFTJ_01" passes and is reported, while "ABC" or a device with no name is
        // rejected.
        if (!deviceName.startsWith("XFTJ_")) {
            Logger2.debug(logTag, "filterResult, name not start with xftj");
            return true;
        }
        return filterResult;
    }

    public void removeListener(StateCallback callback) {
        if (listeners.contains(callback)) {
            listeners.remove(callback);
        }
    }

    public synchronized void disconnect() {
        // When nothing has connected yet, the method only logs, and BleConnectionState and
        // disconnecting stay unchanged.
        if (bluetoothAdapter == null || gatt == null) {
            Logger2.errorMessage(logTag, "BluetoothAdapter not initialized");
            return;
        }
        BleConnectionState.connected = false;
        // Set before closing so that a later status-133 callback for this link does not reconnect.
        disconnecting = true;
        //关闭连接
        gatt.close();
        Logger2.errorMessage("断开蓝牙连接", "断开蓝牙连接scan");
        if (gattListener != null) {
            // Both listeners are told about the teardown: onStart on the response listener, and
            // onMtuChanged with the fixed value 100006 on the connection listener.
            gattListener.onStart();
        }
        if (connectionListener != null) {
            connectionListener.onMtuChanged(100006);
        }
    }

    public BluetoothGattCharacteristic getDiscoveredCharacteristic() {
        return discoveredCharacteristic;
    }

    public BluetoothGatt getDiscoveredGatt() {
        return discoveredGatt;
    }

    // Maps a result of checkAdapterState() to the error code reported to the scan callback.
    public final int toErrorCode(int code) {
        // Example: 1 maps to 100001 and 2 to 100002, while 3 or any other value falls through to
        // 100003.
        switch (code) {
            case 1:
                return 100001;
            case 2:
                return 100002;
            case 3:
                break;
        }
        return 100003;
    }

    /**
     * Holder idiom: the JVM runs the static initializer once, on first access, so INSTANCE is
     * created lazily and only once.
     */
    public static class InstanceHolder {
        public static final BleManager INSTANCE = new BleManager();

        public static BleManager get() {
            return INSTANCE;
        }
    }

    public class StateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                // A missing extra yields -1, which matches no case; the transitional states only
                // log, and turning off the adapter stops scanning but does not close the GATT link
                // here.
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        Logger2.errorMessage("蓝牙", "off");
                        adapterEnabled = false;
                        stopScan();
                        notifyStateChanged(false);
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Logger2.errorMessage("蓝牙", "turning off");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Logger2.errorMessage("蓝牙", "on");
                        adapterEnabled = true;
                        notifyStateChanged(true);
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Logger2.errorMessage("蓝牙", "turning on");
                        break;
                }
            }
        }
    }
}
