/*
 * Callback contract for a GATT link: connection set up, MTU change status, and characteristic
 * change events with their gatt and characteristic.
 */
package app.ble.callback;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public interface GattCallback {
    void onConnected();

    void onMtuChanged(int status);

    void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic);
}
