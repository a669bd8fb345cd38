package com.syvonix.lib.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Base64;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.pelvevo.homemoudle.HomeTestSupport;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

/** A mini-program's audio, location and canvas API calls, made as its service's script makes them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppletAudioLocationApiTest.Scripts.class)
public class AppletAudioLocationApiTest extends AppletServiceTest {

    private static final String EVENT = "ServiceJSBridge.subscribeHandler(";

    @Override
    void start() {
        Scripts.all.clear();
        super.start();
    }

    /** Calls an API as the service's script does, and returns the answer its callback receives. */
    @Override
    JSONObject call(String api, String params) throws Exception {
        String prefix = "ServiceJSBridge.invokeCallbackHandler(" + send(api, params) + ",";
        HomeTestSupport.waitFor(() -> script(prefix) != null);
        String js = script(prefix);
        return new JSONObject(js.substring(prefix.length(), js.length() - 1));
    }

    /** The last script the service was given that starts with prefix. */
    private static String script(String prefix) {
        for (int i = Scripts.all.size() - 1; i >= 0; i--) {
            if (Scripts.all.get(i).startsWith(prefix)) return Scripts.all.get(i);
        }
        return null;
    }

    /** Keeps every script the web views are given, not only the last. */
    @Implements(WebView.class)
    public static class Scripts extends ShadowWebView {
        static final List<String> all = new CopyOnWriteArrayList<>();

        @Override
        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            all.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    @Test
    public void audioPlaysAndPausesOnThePlatformPlayer() throws Exception {
        String src = "https://media.example/welcome.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(src), new ShadowMediaPlayer.MediaInfo(8000, 0));
        AtomicReference<ShadowMediaPlayer> player = new AtomicReference<>();
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player.set(shadow));
        start();
        String audio = "{\"method\":\"%s\",\"innerAudioContextId\":\"%s\",\"data\":{\"src\":\"" + src + "\"}}";
        assertEquals("innerAudio:ok", call("innerAudio", String.format(audio, "create", "a1")).getString("errMsg"));
        HomeTestSupport.waitFor(() -> script(EVENT + "'onInnerAudio',{\"method\":\"onCanplay\",\"innerAudioContextId\":\"a1\"}") != null);
        call("innerAudio", String.format(audio, "play", "a1"));
        assertEquals(ShadowMediaPlayer.State.STARTED, player.get().getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertTrue(script(EVENT + "'onInnerAudio',{\"method\":\"onTimeUpdate\"").contains("\"paused\":false"));
        call("innerAudio", String.format(audio, "pause", "a1"));
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.get().getState());
        // an id no context has is let pass; a call without an id, an unknown method and a voice never played fail
        assertEquals("innerAudio:ok", call("innerAudio", String.format(audio, "play", "a9")).getString("errMsg"));
        assertEquals("innerAudio:fail innerAudioContextId is ", call("innerAudio", String.format(audio, "play", "")).getString("errMsg"));
        assertEquals("innerAudio:fail", call("innerAudio", String.format(audio, "rewind", "a1")).getString("errMsg"));
        assertEquals("stopVoice:fail", call("stopVoice", "{}").getString("errMsg"));
    }

    @Test
    public void locationUpdatesComeFromThePlatformAfterScopeAndPermission() throws Exception {
        start();
        String refused = "ServiceJSBridge.invokeCallbackHandler(" + send("startLocationUpdate", "{\"type\":\"wgs84\"}") + ",";
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // the scope is allowed
        answerPermissions(false);
        HomeTestSupport.waitFor(() -> script(refused) != null);
        assertTrue(script(refused).contains("startLocationUpdate:fail unauthorized, permissions not granted"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2741);
        fix.setLongitude(120.1551);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        assertEquals("startLocationUpdate:ok", call("startLocationUpdate", "{\"type\":\"wgs84\"}").getString("errMsg"));
        HomeTestSupport.waitFor(() -> script(EVENT + "'onLocationChange',{\"type\":\"wgs84\",\"latitude\":30.2741,\"longitude\":120.1551") != null);
        assertEquals("stopLocationUpdate:ok", call("stopLocationUpdate", "{}").getString("errMsg"));
        assertEquals("stopLocationUpdate:fail location update not enabled", call("stopLocationUpdate", "{}").getString("errMsg"));
    }

    @Test
    public void anOffscreenCanvasDrawsWhatThePageSends() throws Exception {
        start();
        send("invokeCanvasApi", "{\"method\":\"createOffscreenCanvas\",\"canvasId\":\"o1\",\"width\":40,\"height\":20}");
        assertEquals("drawCanvas:ok", call("drawCanvas", "{\"canvasId\":\"o1\",\"actions\":[{\"method\":\"setFillStyle\",\"data\":[\"normal\",[255,0,0,255]]},"
                + "{\"method\":\"fillPath\",\"data\":[{\"method\":\"rect\",\"data\":[0,0,20,20]}]}]}").getString("errMsg"));
        // the page reads the pixels back synchronously, from its script's thread
        AtomicReference<String> read = new AtomicReference<>();
        Object core = shadowOf(service).getJavascriptInterface("FinAppJSCore");
        new Thread(() -> {
            try {
                read.set((String) core.getClass().getMethod("invokeSync", String.class, String.class).invoke(core, "drawCanvasSync",
                        "{\"canvasId\":\"o1\",\"method\":\"getImageData\",\"data\":{\"x\":0,\"y\":0,\"width\":40,\"height\":20}}"));
            } catch (ReflectiveOperationException e) {
                read.set(e.toString());
            }
        }).start();
        HomeTestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return read.get() != null;
        });
        byte[] rgba = Base64.decode(new JSONObject(read.get()).getJSONObject("data").getString("data"), Base64.NO_WRAP);
        assertEquals(0xFF0000FF, java.nio.ByteBuffer.wrap(rgba, (10 * 40 + 10) * 4, 4).getInt());
        assertEquals(0, java.nio.ByteBuffer.wrap(rgba, (10 * 40 + 30) * 4, 4).getInt());
        // an offscreen canvas is not exported to a file
        assertEquals("invokeCanvasApi:fail Offscreen canvas do not support this function.",
                call("invokeCanvasApi", "{\"method\":\"canvasToTempFilePath\",\"canvasId\":\"o1\"}").getString("errMsg"));
    }

    @Test
    public void aSecondOffscreenCanvasInTheSameSessionIsCreatedAndDrawnOn() throws Exception {
        start();
        send("invokeCanvasApi", "{\"method\":\"createOffscreenCanvas\",\"canvasId\":\"o1\",\"width\":40,\"height\":20}");
        send("invokeCanvasApi", "{\"method\":\"createOffscreenCanvas\",\"canvasId\":\"o2\",\"width\":40,\"height\":20}");
        assertEquals("drawCanvas:ok", call("drawCanvas", "{\"canvasId\":\"o2\",\"actions\":[{\"method\":\"setFillStyle\",\"data\":[\"normal\",[0,0,255,255]]},"
                + "{\"method\":\"fillPath\",\"data\":[{\"method\":\"rect\",\"data\":[0,0,20,20]}]}]}").getString("errMsg"));
    }
}
