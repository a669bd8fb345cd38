/*
 * Service and characteristic UUID strings that the NetClient constructor passes to
 * BleManager.setUuids.
 */
package ble.config;

public class BleUuids {

    //蓝牙uuid
    public static String SERVICE_UUID = "0000b002-0000-1000-8000-00805f9b34fb";
    public static String CHARACTERISTIC_UUID = "0000b003-0000-1000-8000-00805f9b34fb";
}
