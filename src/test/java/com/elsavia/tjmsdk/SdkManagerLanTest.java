package com.elsavia.tjmsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.protocols.Protocol;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The LAN path: the device is found by its UDP broadcast on port 9998, then commands go as Base64
 * text over the WebSocket on port 9999 of the address the broadcast came from (here this machine).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkManagerLanTest {

    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private WebSocketServer device;

    @After
    public void tearDown() throws Exception {
        SdkManager.stopSession();
        if (device != null) device.stop(1000);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private ResultCallback callback(String name) {
        return new ResultCallback() {
            @Override public void onSuccess() { events.add(name + " ok"); }
            @Override public void onError(int error) { events.add(name + " error " + error); }
        };
    }

    @Test
    public void sessionFindsDeviceByBroadcastAndReadsAFileOverWebSocket() throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        device = new WebSocketServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), 9999),
                Collections.singletonList(new Draft_6455(Collections.emptyList(),
                        Collections.singletonList(new Protocol("lan_communication"))))) {
            @Override public void onOpen(WebSocket conn, ClientHandshake handshake) {
                received.add(handshake.getResourceDescriptor());
            }
            @Override public void onMessage(WebSocket conn, String message) {
                received.add(new String(Base64.getDecoder().decode(message), StandardCharsets.UTF_8));
                String reply = "{\"errcode\":0,\"opt\":62018}\0";
                conn.send(Base64.getEncoder().encodeToString(reply.getBytes(StandardCharsets.UTF_8)));
            }
            @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
            @Override public void onError(WebSocket conn, Exception ex) { }
            @Override public void onStart() { started.countDown(); }
        };
        device.setReuseAddr(true);
        device.start();
        assertTrue(started.await(5, TimeUnit.SECONDS));

        assertEquals(0, SdkManager.init(RuntimeEnvironment.getApplication()));
        SdkManager.startSession("M1-0042", callback("session"));
        try (DatagramSocket udp = new DatagramSocket()) {
            byte[] beacon = "M1-0042\0".getBytes(StandardCharsets.UTF_8);
            udp.send(new DatagramPacket(beacon, beacon.length, InetAddress.getLoopbackAddress(), 9998));
        }
        await(() -> events.contains("session ok"));
        assertEquals("/123/pingPong", received.get(0));

        // A caller off the main thread, without a Looper (the H5 bridge calls in off the main thread).
        Thread bridge = new Thread(() -> SdkManager.readFile("rec_0001.wav", 4, callback("read")));
        bridge.start();
        bridge.join();
        await(() -> events.contains("read ok"));
        JSONObject sent = new JSONObject(received.get(1));
        assertEquals(0xF242, sent.getInt("opt"));
        assertEquals("rec_0001.wav", sent.getString("filename"));
        assertEquals(4, sent.getInt("location"));
    }

    @Test
    public void stoppingTheSessionWhileNoBroadcastArrivesFreesPort9998ForTheNextSearch() throws Exception {
        assertEquals(0, SdkManager.init(RuntimeEnvironment.getApplication()));
        SdkManager.startSession("M1-0042", callback("session"));
        // Let the search thread reach its blocking receive(); no broadcast is sent at all.
        Thread.sleep(300);
        SdkManager.stopSession();

        // The search's socket must be closed, so a plain (non-reusing) bind on 9998 succeeds again.
        await(() -> {
            try (DatagramSocket probe = new DatagramSocket(9998)) {
                return true;
            } catch (SocketException e) {
                return false;
            }
        });
    }

    @Test
    public void oddCommandTypeIsRejectedWithoutASession() {
        SdkManager.readFile("rec_0001.wav", 3, callback("read"));
        assertEquals(Collections.singletonList("read error 100004"), events);
    }
}
