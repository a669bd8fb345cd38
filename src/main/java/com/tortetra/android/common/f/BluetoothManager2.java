package com.tortetra.android.common.f;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tortetra.android.common.event.JsCallbackRegistry;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Generic BLE for the web page (JsBridge's openBluetoothAdapter, createBLEConnection, ...).
 * Each call reads the page's arguments (deviceId, serviceId, characteristicId, value as hex,
 * state, mtu) from what JsBridge stored under its event in JsCallbackRegistry, and answers that event;
 * found devices, link state and characteristic values go to the page's listener events. Error
 * codes: 10001 no adapter / off, 10002 no device, 10003 link failed, 10004 no service,
 * 10005 no characteristic, 10006 not connected, 10007 property not supported, 10008 system error.
 */
@SuppressLint("MissingPermission")
public class BluetoothManager2 {

    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final WebView webView;
    private final Context context;
    private final BluetoothAdapter adapter;
    private final Map<String, BluetoothGatt> gatts = new HashMap<>();
    private final Map<String, BluetoothDevice> found = new HashMap<>();
    private boolean discovering;
    private BroadcastReceiver stateReceiver;

    public BluetoothManager2(WebView webView) {
        this.webView = webView;
        this.context = webView.getContext().getApplicationContext();
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
    }

    public void openAdapter() {
        if (ready("js_bt_open_adapter")) answer("js_bt_open_adapter", "{}");
    }

    public void closeAdapter() {
        stopScan();
        closeAll();
        answer("js_bt_close_adapter", "{}");
    }

    public void getAdapterState() {
        answer("js_bt_get_adapter_state", adapterState());
    }

    /** Reports every later switch of the phone's Bluetooth to the page. */
    public void onAdapterStateChange() {
        if (stateReceiver != null) return;
        stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                answer("js_bt_adapter_state_change", adapterState());
            }
        };
        context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    public void startDevicesDiscovery() {
        if (!ready("js_bt_start_scan")) return;
        try {
            adapter.getBluetoothLeScanner().startScan(scanCallback);
            discovering = true;
            answer("js_bt_start_scan", "{}");
        } catch (RuntimeException e) {
            fail("js_bt_start_scan", 10008);
        }
    }

    public void stopDevicesDiscovery() {
        stopScan();
        answer("js_bt_stop_scan", "{}");
    }

    public void getConnectedDevices() {
        String event = "js_bt_get_connected_devices";
        JSONArray list = new JSONArray();
        try {
            for (BluetoothGatt gatt : gatts.values()) {
                list.put(new JSONObject().put("deviceId", gatt.getDevice().getAddress()).put("name", gatt.getDevice().getName()));
            }
            answer(event, new JSONObject().put("devices", list).toString());
        } catch (JSONException e) {
            fail(event, 10008);
        }
    }

    /** Every device the page's scans have found. */
    public void getDevices() {
        String event = "js_bt_devices";
        JSONArray list = new JSONArray();
        try {
            for (BluetoothDevice device : found.values()) {
                list.put(new JSONObject().put("deviceId", device.getAddress()).put("name", device.getName() == null ? "" : device.getName()));
            }
            answer(event, new JSONObject().put("devices", list).toString());
        } catch (JSONException e) {
            fail(event, 10008);
        }
    }

    public void createConnection() {
        String event = "js_ble_create_connection";
        if (!ready(event)) return;
        String id = arg(event, "deviceId");
        if (gatts.containsKey(id)) {
            answer(event, "{}");
            return;
        }
        BluetoothDevice device = found.get(id);
        if (device == null && BluetoothAdapter.checkBluetoothAddress(id)) device = adapter.getRemoteDevice(id);
        if (device == null) {
            fail(event, 10002);
            return;
        }
        try {
            gatts.put(id, device.connectGatt(context, false, gattCallback));
        } catch (RuntimeException e) {
            fail(event, 10003);
        }
    }

    public void closeConnection() {
        String event = "js_ble_close_connection";
        BluetoothGatt gatt = gatts.remove(arg(event, "deviceId"));
        if (gatt == null) {
            fail(event, 10006);
            return;
        }
        gatt.disconnect();
        gatt.close();
        answer(event, "{}");
    }

    public void getDeviceServices() {
        String event = "js_ble_get_device_services";
        BluetoothGatt gatt = gatt(event);
        if (gatt == null) return;
        if (gatt.getServices().isEmpty()) {
            // answered in onServicesDiscovered
            if (!gatt.discoverServices()) fail(event, 10008);
            return;
        }
        answerServices(gatt);
    }

    public void getDeviceCharacteristics() {
        String event = "js_ble_get_device_characteristics";
        BluetoothGatt gatt = gatt(event);
        if (gatt == null) return;
        BluetoothGattService service = service(event, gatt);
        if (service == null) return;
        try {
            JSONArray list = new JSONArray();
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                int p = c.getProperties();
                list.put(new JSONObject().put("uuid", c.getUuid().toString().toUpperCase())
                        .put("properties", new JSONObject()
                                .put("read", (p & BluetoothGattCharacteristic.PROPERTY_READ) != 0)
                                .put("write", (p & (BluetoothGattCharacteristic.PROPERTY_WRITE
                                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0)
                                .put("notify", (p & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0)
                                .put("indicate", (p & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0)));
            }
            answer(event, new JSONObject().put("characteristics", list).toString());
        } catch (JSONException e) {
            fail(event, 10008);
        }
    }

    public void readCharacteristicValue() {
        String event = "js_ble_read_characteristic";
        BluetoothGatt gatt = gatt(event);
        BluetoothGattCharacteristic c = gatt == null ? null : characteristic(event, gatt);
        if (c != null && !gatt.readCharacteristic(c)) fail(event, 10007);
    }

    public void writeCharacteristicValue() {
        String event = "js_ble_write_characteristic";
        BluetoothGatt gatt = gatt(event);
        BluetoothGattCharacteristic c = gatt == null ? null : characteristic(event, gatt);
        if (c == null) return;
        try {
            c.setValue(fromHex(arg(event, "value")));
        } catch (NumberFormatException e) {
            fail(event, 10008);
            return;
        }
        if (!gatt.writeCharacteristic(c)) fail(event, 10007);
    }

    public void notifyCharacteristicValueChange() {
        String event = "js_ble_notify_characteristic_value_change";
        BluetoothGatt gatt = gatt(event);
        BluetoothGattCharacteristic c = gatt == null ? null : characteristic(event, gatt);
        if (c == null) return;
        JSONObject args = JsCallbackRegistry.getInstance().get(event);
        boolean on = args == null || args.optBoolean("state", true);
        BluetoothGattDescriptor d = c.getDescriptor(CCC);
        if (!gatt.setCharacteristicNotification(c, on) || d == null) {
            fail(event, 10007);
            return;
        }
        boolean indicate = (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
        d.setValue(!on ? BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
                : indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        // answered in onDescriptorWrite
        if (!gatt.writeDescriptor(d)) fail(event, 10008);
    }

    public void setMtu() {
        String event = "js_ble_set_mtu";
        BluetoothGatt gatt = gatt(event);
        JSONObject args = JsCallbackRegistry.getInstance().get(event);
        // answered in onMtuChanged
        if (gatt != null && !gatt.requestMtu(args == null ? 23 : args.optInt("mtu", 23))) fail(event, 10008);
    }

    public void release() {
        stopScan();
        closeAll();
        if (stateReceiver != null) {
            context.unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            found.put(device.getAddress(), device);
            try {
                JSONObject d = new JSONObject().put("deviceId", device.getAddress())
                        .put("name", device.getName() == null ? "" : device.getName()).put("RSSI", result.getRssi());
                answer("js_bt_on_device_found", new JSONObject().put("devices", new JSONArray().put(d)).toString());
            } catch (JSONException ignored) {
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            discovering = false;
            fail("js_bt_start_scan", 10008);
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String id = gatt.getDevice().getAddress();
            boolean connected = newState == BluetoothProfile.STATE_CONNECTED;
            if (connected) {
                answer("js_ble_create_connection", "{}");
            } else {
                if (gatts.remove(id) != null) fail("js_ble_create_connection", 10003);
                gatt.close();
            }
            answer("js_ble_on_connect_state_change", "{\"deviceId\":\"" + id + "\",\"connected\":" + connected + "}");
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) answerServices(gatt);
            else fail("js_ble_get_device_services", 10004);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                fail("js_ble_read_characteristic", 10008);
                return;
            }
            answer("js_ble_read_characteristic", "{}");
            onCharacteristicChanged(gatt, c);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) answer("js_ble_write_characteristic", "{}");
            else fail("js_ble_write_characteristic", 10008);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor d, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) answer("js_ble_notify_characteristic_value_change", "{}");
            else fail("js_ble_notify_characteristic_value_change", 10008);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
            try {
                answer("js_ble_on_characteristic_value_change", new JSONObject()
                        .put("deviceId", gatt.getDevice().getAddress())
                        .put("serviceId", c.getService().getUuid().toString().toUpperCase())
                        .put("characteristicId", c.getUuid().toString().toUpperCase())
                        .put("value", toHex(c.getValue())).toString());
            } catch (JSONException ignored) {
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) answer("js_ble_set_mtu", "{\"mtu\":" + mtu + "}");
            else fail("js_ble_set_mtu", 10008);
        }
    };

    private boolean ready(String event) {
        if (adapter == null || !adapter.isEnabled()) {
            fail(event, 10001);
            return false;
        }
        return true;
    }

    private BluetoothGatt gatt(String event) {
        BluetoothGatt gatt = gatts.get(arg(event, "deviceId"));
        if (gatt == null) fail(event, 10006);
        return gatt;
    }

    private BluetoothGattService service(String event, BluetoothGatt gatt) {
        BluetoothGattService service = null;
        try {
            service = gatt.getService(UUID.fromString(arg(event, "serviceId")));
        } catch (IllegalArgumentException ignored) {
        }
        if (service == null) fail(event, 10004);
        return service;
    }

    private BluetoothGattCharacteristic characteristic(String event, BluetoothGatt gatt) {
        BluetoothGattService service = service(event, gatt);
        if (service == null) return null;
        BluetoothGattCharacteristic c = null;
        try {
            c = service.getCharacteristic(UUID.fromString(arg(event, "characteristicId")));
        } catch (IllegalArgumentException ignored) {
        }
        if (c == null) fail(event, 10005);
        return c;
    }

    private void answerServices(BluetoothGatt gatt) {
        JSONArray list = new JSONArray();
        try {
            for (BluetoothGattService s : gatt.getServices()) {
                list.put(new JSONObject().put("uuid", s.getUuid().toString().toUpperCase())
                        .put("isPrimary", s.getType() == BluetoothGattService.SERVICE_TYPE_PRIMARY));
            }
            answer("js_ble_get_device_services", new JSONObject().put("services", list).toString());
        } catch (JSONException e) {
            fail("js_ble_get_device_services", 10008);
        }
    }

    private String adapterState() {
        return "{\"available\":" + (adapter != null && adapter.isEnabled()) + ",\"discovering\":" + discovering + "}";
    }

    private void stopScan() {
        if (!discovering) return;
        discovering = false;
        try {
            adapter.getBluetoothLeScanner().stopScan(scanCallback);
        } catch (RuntimeException ignored) {
            // adapter already off
        }
    }

    private void closeAll() {
        for (BluetoothGatt gatt : gatts.values()) {
            gatt.disconnect();
            gatt.close();
        }
        gatts.clear();
    }

    private static String arg(String event, String name) {
        JSONObject args = JsCallbackRegistry.getInstance().get(event);
        return args == null ? "" : args.optString(name);
    }

    private void answer(String event, String data) {
        JsCallbackRegistry.getInstance().callJs(webView, event, data, true, -1);
    }

    private void fail(String event, int code) {
        JsCallbackRegistry.getInstance().callJs(webView, event, null, false, code);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static byte[] fromHex(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
