/*
 * Process-wide flag for whether the BLE link is up, read by NetClient.send and
 * RequestDispatcher.handleResponse.
 */
package ble.config;

public class BleConnectionState {
    public static boolean connected = false;
}
