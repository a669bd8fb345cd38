package com.pelvevo.uniapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import io.dcloud.common.DHInterface.IWebview;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The uni-app runtime's part, which the DCloud host would do. The app is SmartParkApp, from the
 * uni-app manifest (uniapp/AndroidManifest.xml, given to Robolectric); Robolectric installs only the
 * content providers of the resource package (the main manifest's), so this installs the uni-app
 * manifest's providers as Android does (attachInfo with the manifest's provider info; here after
 * Application.onCreate, which SmartParkApp leaves to DCloudApplication). Then, on a page (an
 * activity), it registers the plug-ins the app lists (modules in assets dcloud_uniplugins.json,
 * features in data/dcloud_properties.xml), calls their methods with JSON options as the page's
 * JavaScript does, keeps what they answer, starts the screens they open and hands those screens'
 * results back.
 */
public final class UniAppHost {

    /** What the plug-ins answered: a module's callback data, a feature's callback script. */
    public final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
    public final Activity page;
    private final Map<String, Object> plugins = new LinkedHashMap<>();
    /** The activity that opened each screen, and the request it opened it with. */
    private final Map<Activity, Activity> openers = new HashMap<>();
    private final Map<Activity, ShadowActivity.IntentForResult> requests = new HashMap<>();
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    private int callbacks;

    public UniAppHost() throws Exception {
        installProviders(RuntimeEnvironment.getApplication());
        page = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject modules = JSON.parseObject(asset("dcloud_uniplugins.json"));
        for (Object group : modules.getJSONArray("nativePlugins")) {
            for (Object p : ((JSONObject) group).getJSONArray("plugins")) {
                JSONObject plugin = (JSONObject) p;
                WXModule module = (WXModule) Class.forName(plugin.getString("class")).getDeclaredConstructor().newInstance();
                module.mWXSDKInstance = new WXSDKInstance(page);
                plugins.put(plugin.getString("name"), module);
            }
        }
        Matcher features = Pattern.compile("<feature name=\"([^\"]+)\" value=\"([^\"]+)\"").matcher(asset("data/dcloud_properties.xml"));
        while (features.find()) {
            plugins.put(features.group(1), Class.forName(features.group(2)).getDeclaredConstructor().newInstance());
        }
    }

    private static void installProviders(Application app) throws Exception {
        Document manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(ClassLoader.getSystemResourceAsStream("uniapp/AndroidManifest.xml"));
        NodeList providers = manifest.getElementsByTagName("provider");
        for (int i = 0; i < providers.getLength(); i++) {
            Element p = (Element) providers.item(i);
            ProviderInfo info = new ProviderInfo();
            info.name = p.getAttribute("android:name");
            info.authority = p.getAttribute("android:authorities");
            info.exported = Boolean.parseBoolean(p.getAttribute("android:exported"));
            info.grantUriPermissions = Boolean.parseBoolean(p.getAttribute("android:grantUriPermissions"));
            info.packageName = app.getPackageName();
            info.applicationInfo = app.getApplicationInfo();
            info.metaData = new Bundle();
            NodeList meta = p.getElementsByTagName("meta-data");
            for (int j = 0; j < meta.getLength(); j++) {
                String[] res = ((Element) meta.item(j)).getAttribute("android:resource").substring(1).split("/");
                info.metaData.putInt(((Element) meta.item(j)).getAttribute("android:name"),
                        app.getResources().getIdentifier(res[1], res[0], app.getPackageName()));
            }
            shadowOf(app.getPackageManager()).addOrUpdateProvider(info);
            ((ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance()).attachInfo(app, info);
        }
    }

    private String asset(String name) throws Exception {
        try (InputStream in = page.getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * A module's method as uni.requireNativePlugin(name)[method](options, callback) calls it, or a
     * feature's as plus.bridge.exec(name, method, [callbackId, JSON.stringify([options])]) does.
     */
    public void call(String name, String method, String options) throws Exception {
        Object plugin = plugins.get(name);
        if (plugin instanceof WXModule) {
            JSCallback callback = data -> answers.add(String.valueOf(data));
            plugin.getClass().getMethod(method, JSONObject.class, JSCallback.class)
                    .invoke(plugin, JSON.parseObject(options), callback);
        } else {
            IWebview webview = new IWebview() {
                @Override
                public Activity getActivity() {
                    return page;
                }

                @Override
                public void executeScript(String script) {
                    answers.add(script);
                }
            };
            JSONArray args = new JSONArray().put("plus" + ++callbacks).put("[" + options + "]");
            plugin.getClass().getMethod(method, IWebview.class, JSONArray.class).invoke(plugin, webview, args);
        }
        idle();
    }

    /** The next answer of a plug-in; null when none comes within 10 s. */
    public String answer() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        String a;
        while ((a = answers.poll(20, TimeUnit.MILLISECONDS)) == null && System.currentTimeMillis() < end) {
            idle();
        }
        // what the plug-in posted to the main thread before answering runs too
        idle();
        return a;
    }

    /**
     * Starts, as Android does, the next screen that the activity (the page or a screen) opens,
     * waiting up to 10 s for it; null when none opens.
     */
    public Activity open(Activity from) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        // a start for a result is also queued as a plain start
        Intent intent = shadowOf(from).getNextStartedActivity();
        for (long end = System.currentTimeMillis() + 10000; intent == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            idle();
            request = shadowOf(from).getNextStartedActivityForResult();
            intent = shadowOf(from).getNextStartedActivity();
        }
        if (intent == null) {
            return null;
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        Activity screen = controller.get();
        controllers.put(screen, controller);
        openers.put(screen, from);
        requests.put(screen, request);
        idle();
        return screen;
    }

    /**
     * Hands a finished screen's result to its opener (the page hands it to its modules), then ends
     * the screen.
     */
    public void close(Activity screen) {
        Activity from = openers.get(screen);
        ShadowActivity.IntentForResult request = requests.get(screen);
        int code = shadowOf(screen).getResultCode();
        Intent data = shadowOf(screen).getResultIntent();
        if (request != null && from == page) {
            for (Object plugin : plugins.values()) {
                if (plugin instanceof WXModule) {
                    ((WXModule) plugin).onActivityResult(request.requestCode, code, data);
                }
            }
        } else if (request != null) {
            shadowOf(from).receiveResult(request.intent, code, data);
        }
        controllers.remove(screen).pause().stop().destroy();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
