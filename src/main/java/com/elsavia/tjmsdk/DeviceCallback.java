/*
 * Callback for device scanning that receives each found Bluetooth device with its signal strength,
 * or an error code.
 */
package com.elsavia.tjmsdk;

import android.bluetooth.BluetoothDevice;

public interface DeviceCallback {

    /**
     * Device found callback
     */
    void onDeviceFound(BluetoothDevice device, int rssi);

    /**
     * Error callback
     */
    void onError(int error);
}
