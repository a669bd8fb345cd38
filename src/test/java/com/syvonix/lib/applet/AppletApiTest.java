package com.syvonix.lib.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Looper;

import com.pelvevo.homemoudle.HomeTestSupport;
import com.tortetra.android.common.AppletNavigator;

import com.syvonix.lib.applet.rest.model.AppRuntimeDomain;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** A started mini-program's API calls, made as its scripts make them, and the answers they get. */
@RunWith(RobolectricTestRunner.class)
public class AppletApiTest extends AppletServiceTest {

    @Test
    public void storageKeepsWhatThePageStores() throws Exception {
        start();
        assertEquals("setStorage:ok", call("setStorage", "{\"key\":\"city\",\"data\":\"杭州\"}").getString("errMsg"));
        assertEquals("杭州", callSync("getStorageSync", "{\"key\":\"city\"}").getString("data"));
        assertEquals("getStorage:ok", call("getStorage", "{\"key\":\"city\"}").getString("errMsg"));
        // an unknown API, a missing key, a value above the limit of one key
        assertEquals("noSuchApi:fail not supported", call("noSuchApi", "{}").getString("errMsg"));
        assertTrue(call("setStorage", "{\"data\":1}").getString("errMsg").startsWith("setStorage:fail"));
        String big = "x".repeat(1024 * 1024 + 1);
        assertEquals("setStorageSync:fail 单个key允许存储的最大数据长度为 1MB",
                callSync("setStorageSync", "{\"key\":\"big\",\"data\":\"" + big + "\"}").getString("errMsg"));
    }

    @Test
    public void deviceApisAnswerFromThePlatform() throws Exception {
        start();
        JSONObject network = call("getNetworkType", "{}");
        assertEquals("getNetworkType:ok", network.getString("errMsg"));
        assertTrue(network.getString("networkType").matches("wifi|[2-5]g|unknown"));
        JSONObject system = callSync("getSystemInfoSync", "{}");
        assertEquals("Android " + Build.VERSION.RELEASE, system.getString("system"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), system.getString("bundleId"));
        assertEquals("startAccelerometer:fail", call("startAccelerometer", "{}").getString("errMsg")); // no sensor
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        assertEquals("startAccelerometer:ok", call("startAccelerometer", "{\"interval\":\"game\"}").getString("errMsg"));
    }

    @Test
    public void pageApisActOnTheOpenPage() throws Exception {
        start();
        int page = activity.finAppletContainer.getCurrentPage().getWebViewId();
        assertEquals("pageScrollTo:ok", call("pageScrollTo", "{\"scrollTop\":100}").getString("errMsg"));
        assertEquals("hideKeyboard:ok", call("hideKeyboard", "{}").getString("errMsg"));
        assertEquals("enableAlertBeforeUnload:ok", call("enableAlertBeforeUnload",
                "{\"webviewId\":" + page + ",\"message\":\"确定离开？\"}").getString("errMsg"));
        assertEquals("enableAlertBeforeUnload:fail", call("enableAlertBeforeUnload", "{\"webviewId\":-5}").getString("errMsg"));
        assertEquals("演示小程序", call("getNonBusinessDomainHtmlParams", "{}").getString("appName"));
        String png = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=";
        assertTrue(call("base64ToTempFilePath", "{\"base64Data\":\"" + png + "\"}").getString("tempFilePath").endsWith(".png"));
        assertEquals("base64ToTempFilePath:fail - fileType must be jpg or png",
                call("base64ToTempFilePath", "{\"base64Data\":\"" + png + "\",\"fileType\":\"gif\"}").getString("errMsg"));
        send("setEnableDebug", "{\"enableDebug\":true}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("调试模式已启用", ShadowToast.getTextOfLatestToast());
        assertEquals("reportApmMonitor:fail", call("reportApmMonitor", "{\"eventType\":\"page\"}").getString("errMsg")); // no eventName
    }

    @Test
    public void hostApisAnswerFromTheSignedInUser() throws Exception {
        AppletNavigator.open(RuntimeEnvironment.getApplication(), "fin-demo"); // registers them; the licence check stops the launch
        start();
        assertEquals(false, call("checkLogin", "{}").getJSONObject("parameter").getBoolean("isLogin"));
        assertEquals("未登录", call("goAppLogin", "{}").getString("parameter"));
        boolean login = false;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            login |= i.getComponent().getClassName().endsWith(".LoginActivity");
        }
        assertTrue(login);
        HomeTestSupport.signIn();
        assertEquals("zhangsan", call("getProfile", "{}").getJSONObject("parameter").getJSONObject("user").getString("username"));
    }

    @Test
    public void requestsReachTheDomainsTheAppletMayCall() throws Exception {
        start();
        try (ServerSocket silent = new ServerSocket(0)) {
            String store = backend.BackendServer.baseUrl(), slow = "http://127.0.0.1:" + silent.getLocalPort();
            // the store serves the demo applet's domains: its backend is listed, other hosts are not
            JSONObject answer = call("request", "{\"url\":\"" + store + "applet-store/api/v1/mop/runtime/gray-release/app\","
                    + "\"method\":\"POST\",\"data\":\"{\\\"appId\\\":\\\"fin-demo\\\"}\",\"header\":{\"X-Page\":\"index\"}}");
            assertEquals("request:ok", answer.getString("errMsg"));
            assertTrue(answer.getString("data").contains("演示小程序"));
            List<backend.BackendServer.Recorded> got = backend.BackendServer.requests();
            assertEquals("index", got.get(got.size() - 1).headers.get("x-page"));
            assertEquals("request:fail url not in domain list", call("request", "{\"url\":\"http://elsewhere.example/x\"}").getString("errMsg"));
            // a download the page aborts while the server has not answered
            activity.finAppletContainer.setAppRuntimeDomain(new AppRuntimeDomain(
                    new AppRuntimeDomain.Service(Collections.singletonList(slow), null, null, null), null, null, null));
            int download = send("downloadFile", "{\"url\":\"" + slow + "/a.bin\",\"taskId\":\"t1\"}");
            shadowOf(Looper.getMainLooper()).idle();
            send("taskAbort", "{\"type\":\"downloadFile\",\"taskId\":\"t1\"}");
            assertEquals("downloadFile:fail abort", answer(download).getString("errMsg"));
        }
    }

    @Test
    public void uploadsSendTheAppletsOwnFilesOnly() throws Exception {
        start();
        String upload = "{\"url\":\"" + backend.BackendServer.baseUrl() + "files/upload\",\"name\":\"file\",\"filePath\":\"file:%s\"}";
        File own = new File(activity.finAppletContainer.getAppConfig().getMiniAppUserDataPath(activity), "note.txt");
        own.getParentFile().mkdirs();
        Files.write(own.toPath(), "applet note".getBytes());
        assertEquals("uploadFile:ok", call("uploadFile", String.format(upload, own.getPath())).getString("errMsg"));
        List<backend.BackendServer.Recorded> got = backend.BackendServer.requests();
        assertTrue(got.get(got.size() - 1).body.contains("applet note"));
        // a file of the host app, beside the applets' folders
        File host = new File(activity.getFilesDir(), "note.txt");
        Files.write(host.toPath(), "host note".getBytes());
        assertTrue(call("uploadFile", String.format(upload, host.getPath())).getString("errMsg").startsWith("uploadFile:fail"));
        for (backend.BackendServer.Recorded r : backend.BackendServer.requests()) assertFalse(r.body.contains("host note"));
    }

    @Test
    public void udpSocketsSendWhatThePageGives() throws Exception {
        start();
        try (DatagramSocket peer = new DatagramSocket()) {
            peer.setSoTimeout(5000);
            assertTrue(callSync("createUDPSocket", "{\"socketId\":\"u1\"}").toString().contains("createUDPSocket:ok"));
            assertTrue(callSync("bindUDPPort", "{\"socketId\":\"u1\"}").getInt("port") > 0);
            assertTrue(callSync("sendUDPMessage", "{\"socketId\":\"u1\",\"address\":\"127.0.0.1\",\"port\":"
                    + peer.getLocalPort() + ",\"message\":\"5L2g5aW9\"}").toString().contains("sendUDPMessage:ok"));
            DatagramPacket got = new DatagramPacket(new byte[16], 16);
            peer.receive(got);
            assertEquals("你好", new String(got.getData(), 0, got.getLength(), "UTF-8"));
            assertTrue(callSync("closeUDPSocket", "{\"socketId\":\"u1\"}").toString().contains("closeUDPSocket:ok"));
            assertTrue(callSync("createUDPSocket", "{\"socketId\":\"u1\"}").toString().contains("createUDPSocket:fail"));
        }
    }

    @Test
    public void webSocketsTellThePageWhyTheyFailed() throws Exception {
        start();
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        List<String> allowed = Collections.singletonList("ws://127.0.0.1:" + port);
        activity.finAppletContainer.setAppRuntimeDomain(new AppRuntimeDomain(
                new AppRuntimeDomain.Service(null, null, allowed, null), null, null, null));
        assertEquals("createSocketTask:fail url not in domain list",
                call("createSocketTask", "{\"url\":\"ws://elsewhere.example\",\"socketId\":\"s1\"}").getString("errMsg"));
        assertEquals("createSocketTask:ok", call("createSocketTask", "{\"url\":\"" + allowed.get(0) + "\",\"socketId\":\"s1\"}").getString("errMsg"));
        HomeTestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            String js = shadowOf(service).getLastEvaluatedJavascript();
            return js.contains("onSocketError") && js.contains("1004");
        });
        assertEquals("sendSocketMessage:fail failed to send",
                call("sendSocketMessage", "{\"socketId\":\"s1\",\"data\":\"hi\"}").getString("errMsg"));
    }
}
