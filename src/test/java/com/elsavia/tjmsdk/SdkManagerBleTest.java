package com.elsavia.tjmsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;

import com.elsavia.tjmsdk.ble.entity.BleTask;
import com.elsavia.tjmsdk.ble.entity.DevicePair;
import com.tortetra.android.common.m1.M1Bridge;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import app.ble.callback.ResultListener;
import ble.config.BleUuids;
import ble.config.BleConnectionState;
import ble.connect.BleManager;
import ble.core.NetClient;

/** The BLE path of the device SDK against a fake device behind Robolectric's GATT shadow. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkManagerBleTest {

    /** Records what the phone writes and answers reads with the reply to the last full packet. */
    static class FakeDevice extends BluetoothGattCallback {
        final BluetoothGattCallback sdk = BleManager.getInstance().gattCallback;
        final List<byte[]> chunks = Collections.synchronizedList(new ArrayList<>());
        final List<String> packets = Collections.synchronizedList(new ArrayList<>());
        final ByteArrayOutputStream pending = new ByteArrayOutputStream();
        boolean silent;

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic ch, int status) {
            byte[] chunk = ch.getValue().clone();
            chunks.add(chunk);
            pending.write(chunk, 0, chunk.length);
            if (chunk[chunk.length - 1] == 0 || silent) {
                packets.add(pending.toString());
                pending.reset();
            }
            if (!silent) sdk.onCharacteristicWrite(gatt, ch, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic ch, byte[] value, int status) {
            try {
                String last = packets.get(packets.size() - 1);
                int opt = new JSONObject(last.substring(0, last.length() - 1)).getInt("opt");
                ch.setValue(opt == 0xf61a ? "{\"errcode\":0,\"status\":2}" : "{\"errcode\":0}");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            sdk.onCharacteristicRead(gatt, ch, status);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            sdk.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            sdk.onServicesDiscovered(gatt, status);
        }
    }

    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private FakeDevice device;

    @Before
    public void setUp() {
        assertEquals(0, SdkManager.init(RuntimeEnvironment.getApplication()));
        NetClient.instance = null;
        BleConnectionState.connected = false;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Connects through SdkManager; the fake device offers the SDK's service and characteristic. */
    private void connect() throws InterruptedException {
        SdkManager.connectDevice("00:11:22:33:44:55", new StatusCallback() {
            @Override public void onStatus(int status) { events.add("status " + status); }
            @Override public void onSuccess() { events.add("connected"); }
            @Override public void onError(int error) { events.add("error " + error); }
        });
        BluetoothGatt gatt = BleManager.getInstance().gatt;
        BluetoothGattService service = new BluetoothGattService(
                UUID.fromString(BleUuids.SERVICE_UUID), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(BleUuids.CHARACTERISTIC_UUID),
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(service);
        device = new FakeDevice();
        shadowOf(gatt).setGattCallback(device);
        shadowOf(gatt).notifyConnection("00:11:22:33:44:55");
        await(() -> events.contains("connected"));
        assertTrue(BleConnectionState.connected);
        events.clear();
    }

    @Test
    public void stoppingTheDeviceScanFromThePageKeepsTheDeviceConnected() throws InterruptedException {
        connect();
        new M1Bridge(null).stopScanDevice();
        assertTrue(BleConnectionState.connected);
    }

    @Test
    public void initRejectsNullContextAndKeepsTheEarlierOne() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(100013, SdkManager.init(null));
        assertEquals(app, SdkManager.getContext());
    }

    @Test
    public void wifiConfigIsSentInTwentyByteChunksThenStateIsPolledUntilConnected() throws Exception {
        connect();
        SdkManager.sendRequest("HomeNet", "secret-pass", 2, new ResultCallback() {
            @Override public void onSuccess() { events.add("wifi ok"); }
            @Override public void onError(int error) { events.add("wifi error " + error); }
        });
        await(() -> !events.isEmpty());
        assertEquals(Collections.singletonList("wifi ok"), events);

        assertEquals(2, device.packets.size());
        String config = device.packets.get(0);
        assertTrue(config.endsWith("\0"));
        JSONObject json = new JSONObject(config.substring(0, config.length() - 1));
        assertEquals(0xf61c, json.getInt("opt"));
        assertEquals("HomeNet", json.getString("ssid"));
        assertEquals("secret-pass", json.getString("psk"));
        assertEquals("WPA-PSK", json.getString("secu"));
        assertEquals("{\"opt\":63002}\0", device.packets.get(1));
        for (byte[] chunk : device.chunks) {
            assertTrue(chunk.length <= 20);
        }
        assertTrue(device.chunks.size() > 2);
    }

    @Test
    public void requestsRunOneAtATimeAndASilentDeviceTimesOutAfterThirtySeconds() throws Exception {
        connect();
        device.silent = true;
        NetClient.getInstance().send(new BleTask.Builder().withTag("A").build(), listener("A"));
        await(() -> device.packets.size() == 1);
        // B waits while A is in flight.
        NetClient.getInstance().send(new BleTask.Builder().withTag("B").build(), listener("B"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(29_900));
        Thread.sleep(100);
        assertEquals(Collections.singletonList("A"), device.packets);
        assertEquals(Collections.singletonList("A start"), events);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        await(() -> device.packets.size() == 2);
        assertEquals("B", device.packets.get(1));
        assertEquals("A start", events.get(0));
        assertEquals("A 103", events.get(1));
        assertTrue(events.contains("B start"));
    }

    private ResultListener listener(String name) {
        return new ResultListener() {
            @Override public void onStart() { events.add(name + " start"); }
            @Override public void onResult(DevicePair result) { events.add(name + " " + result.getFirst()); }
            @Override public void onCancelled() { events.add(name + " cancelled"); }
        };
    }
}
