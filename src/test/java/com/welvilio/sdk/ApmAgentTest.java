package com.welvilio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvevo.homemoudle.HomeTestSupport;
import com.tortetra.android.usermoudle.R;
import com.tortetra.android.usermoudle.ui.login.LoginActivity;
import com.welvilio.sdk.action.ActionHandler;
import com.welvilio.sdk.action.ActionManager;
import com.welvilio.sdk.agent.business.entity.ActionData;
import com.welvilio.sdk.agent.business.entity.EventBean;
import com.welvilio.sdk.agent.business.entity.ViewEntity;
import com.welvilio.sdk.ai.ObserverHub;
import com.welvilio.sdk.core.AgentConfig;
import com.welvilio.sdk.core.NetworkManager;
import com.welvilio.sdk.datacenter.DataCenterService;
import com.welvilio.sdk.datacenter.DataCenterStore;
import com.welvilio.sdk.datacenter.EventNode;
import com.welvilio.sdk.lifecycle.ActivityLifecycleDispatcher;
import com.welvilio.sdk.method.MethodData;
import com.welvilio.sdk.method.MethodDataDispatcher;
import com.welvilio.sdk.scroll.RecyclerScrollManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPInputStream;

import backend.BackendServer;

/** The APM agent starts with the app and reports to the collector stand-in (backend /apm/). */
@RunWith(RobolectricTestRunner.class)
public class ApmAgentTest {

    /** The agent starts while the app is created, so its collector is set before. */
    @BeforeClass
    public static void collector() {
        String base = BackendServer.start(0);
        System.setProperty("app.base.url", base);
        System.setProperty("app.apm.url", base + "apm");
        System.setProperty("app.apm.appkey", "smartpark");
    }

    @AfterClass
    public static void noCollector() {
        System.clearProperty("app.apm.url");
    }

    @Before
    public void setUp() {
        HomeTestSupport.startApp();
    }

    @Test
    public void startScreenClickAndRequestReachTheCollectorWithTheSignedInUser() {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = screen.get();
        ((CheckBox) login.findViewById(R.id.usr_login_agreecheck)).setChecked(true);
        ((EditText) login.findViewById(R.id.usr_login_phone)).setText("13800000001");
        login.findViewById(R.id.usr_tv_verification).performClick();
        await(() -> BackendServer.table("smsCodes").size() > 0);
        ((EditText) login.findViewById(R.id.usr_login_verification))
                .setText(BackendServer.table("smsCodes").get(0).getAsJsonObject().get("code").getAsString());
        login.findViewById(R.id.usr_login_btn).performClick();
        await(login::isFinishing);
        screen.pause().stop(); // to the background: the agent sends what it has

        await(() -> find("action", "usr_login_btn") != null && find("network", "/yazhou/user/user/selByUser") != null);
        assertTrue(find("launch", "") != null && find("view", LoginActivity.class.getName()) != null);
        List<JsonObject> uploads = uploads();
        // the user as the login screen identifies it to the agent (the phone number)
        assertEquals("13800000001", uploads.get(uploads.size() - 1).getAsJsonObject("ui").get("ui").getAsString());
    }

    @Test
    public void queuesAndActionTreesAreBounded() {
        ActionHandler queue = new ActionHandler(Looper.getMainLooper());
        for (int i = 1; i <= 201; i++) {
            EventBean action = new EventBean("action", new ActionData());
            action.setTime(i);
            queue.addEvent(action);
        }
        List<EventBean> kept = queue.drainActions(false);
        assertEquals(200, kept.size());
        assertEquals(2, kept.get(0).getTime()); // the oldest went
        EventNode root = new EventNode("a", "onClick");
        for (int i = 0; i < 200; i++) {
            assertTrue(root.addChild(new EventNode("n" + i, "inflate")));
        }
        assertFalse(root.addChild(new EventNode("n200", "inflate")));
    }

    @Test
    public void anActionStillRunningWhenTheNextBeginsIsHandedOut() {
        DataCenterStore store = new DataCenterStore();
        store.addMethodEvent(call("onClick", "first", 0));
        store.addMethodEvent(call("onClick", "second", 0));
        assertEquals(1, store.getAllEvents().size()); // the first can end no more; the second runs on
        MethodData end = call("onClick", "second", 1);
        end.setStartTime(2);
        store.addMethodEvent(end);
        assertEquals(1, store.getAllEvents().size());
    }

    @Test
    public void aLifecycleCallbackMayRegisterAnotherWhileItRuns() throws Exception {
        ActivityLifecycleDispatcher dispatcher = new ActivityLifecycleDispatcher();
        List<String> seen = new ArrayList<>();
        dispatcher.registerCallback((event, activity, state) -> dispatcher.registerCallback((e, a, s) -> seen.add(e)));
        Thread start = new Thread(() -> dispatcher.onActivityStarted(null));
        start.setDaemon(true);
        start.start();
        start.join(5_000);
        assertFalse(start.isAlive());
        dispatcher.onActivityStopped(null);
        assertEquals(List.of("onStop"), seen);
    }

    @Test
    public void aStoppedDataCenterTakesNoMoreSpans() {
        DataCenterService center = DataCenterService.getInstance();
        center.stop();
        try {
            EventBean span = new EventBean("span", null);
            span.prepare();
            ObserverHub.notifyListeners(ObserverHub.EventKind.SPAN, span, (known, bean) -> { });
            assertNull(span.callback); // nothing took it up for a worker thread that has ended
        } finally {
            center.start();
        }
    }

    @Test
    public void scrollListenersClearBeforeAnyRecyclerViewWasSeen() throws Exception {
        java.lang.reflect.Constructor<RecyclerScrollManager> fresh = RecyclerScrollManager.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        fresh.newInstance().clearListeners(); // nothing attached yet: nothing to remove
    }

    @Test
    public void collectorSwitchesDropPageSelectionsAndMaskSensitiveViews() {
        await(() -> !AgentConfig.getInstance().getSensitiveViewRules().isEmpty());
        dispatch(call("onPageSelected", null, 0), call("onPageSelected", null, 1)); // "ps" is off
        dispatch(call("onClick", "usr_login_verification", 0), call("onClick", "usr_login_verification", 1));
        List<EventBean> actions = new ArrayList<>();
        await(() -> actions.addAll(ActionManager.getInstance().drainActions(true)) || !actions.isEmpty());
        assertEquals(1, actions.size());
        ActionData click = (ActionData) actions.get(0).data;
        assertEquals("onClick(***)", click.info); // the collector's rule names this view: text and message masked
        assertEquals("***", click.viewInfo.text);
    }

    @Test
    public void failedUploadIsKeptAndSentWhenTheCollectorIsBack() {
        ViewEntity page = new ViewEntity();
        page.pageName = "KeptPage";
        NetworkManager.getInstance().addEvent(ObserverHub.EventKind.VIEW, new EventBean("view", page));
        int port = URI.create(BackendServer.baseUrl()).getPort();
        BackendServer.stop();
        NetworkManager.getInstance().uploadNow();
        await(() -> ShadowLog.getLogsForTag("APM-SDK").stream().anyMatch(l -> l.msg.startsWith("upload not accepted")));
        BackendServer.start(port);
        NetworkManager.getInstance().uploadNow();
        await(() -> find("view", "KeptPage") != null);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sessionReplayMasksInputFields() throws Exception {
        File session = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sessionReplay/" + NetworkManager.getInstance().getSessionId());
        await(session::isDirectory);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        File pack = new File(session, "1");
        await(() -> pack.list((dir, name) -> name.endsWith(".image")) != null && pack.list((dir, name) -> name.endsWith(".image")).length > 0);
        File image = pack.listFiles((dir, name) -> name.endsWith(".image"))[0];
        String json;
        try (GZIPInputStream in = new GZIPInputStream(new FileInputStream(image))) {
            json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String jpeg = JsonParser.parseString(json).getAsJsonObject().get("i").getAsString().replace("data:Image/jpeg;base64,", "");
        byte[] bytes = Base64.decode(jpeg, Base64.DEFAULT);
        Bitmap shot = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        View phone = login.findViewById(R.id.usr_login_phone);
        int[] at = new int[2];
        phone.getLocationOnScreen(at);
        int masked = shot.getPixel(at[0] + phone.getWidth() / 2, at[1] + phone.getHeight() / 2);
        assertTrue(Color.red(masked) < 40 && Color.green(masked) < 40 && Color.blue(masked) < 40);
    }

    @Test
    public void onlineInstructionsRunWhenTheCollectorAsksForThem() throws Exception {
        String base = BackendServer.baseUrl();
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "apm-note.txt").toPath(), "note".getBytes());
        instruct("{\"tki\":\"http-1\",\"t\":2,\"c\":{\"url\":\"" + base + "api/newIndex\",\"rm\":0,\"to\":5,\"bs\":100000}}");
        instruct("{\"tki\":\"file-1\",\"t\":3,\"c\":{\"px\":0,\"fp\":\"apm-note.txt\",\"url\":\"" + base + "apm/file?k=smartpark\"}}");
        instruct("{\"tki\":\"ping-1\",\"t\":1,\"c\":{\"h\":\"127.0.0.1\",\"t\":1}}");
        await(() -> result("http-1") != null && result("file-1") != null && result("ping-1") != null);
        assertEquals(200, result("http-1").getAsJsonObject("ir").get("sc").getAsInt());
        assertEquals(1, result("file-1").get("sta").getAsInt());
        assertTrue(BackendServer.requests().stream().anyMatch(r -> r.path.equals("/apm/file") && r.body.equals("note")));
        assertEquals(2, result("ping-1").get("sta").getAsInt()); // no native ping library here
    }

    private static MethodData call(String method, String stringId, int phase) {
        MethodData call = new MethodData();
        call.setType(5);
        call.setMethodName(method);
        call.setKey(method + stringId);
        call.setStringId(stringId);
        call.setText("123456");
        call.setPhase(phase);
        return call;
    }

    private static void dispatch(MethodData... calls) {
        for (MethodData call : calls) {
            MethodDataDispatcher.getInstance().dispatch(call);
        }
    }

    private static void instruct(String instruction) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.baseUrl() + "apm/instructions?k=smartpark").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(instruction.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    private static List<JsonObject> uploads() {
        List<JsonObject> uploads = new ArrayList<>();
        for (BackendServer.Recorded r : BackendServer.requests()) {
            if (r.path.equals("/apm/upload")) {
                uploads.add(JsonParser.parseString(r.body).getAsJsonObject());
            }
        }
        return uploads;
    }

    /** The first uploaded event of the kind (children too) whose text holds the given text. */
    private static JsonObject find(String kind, String text) {
        List<JsonElement> events = new ArrayList<>();
        for (JsonObject upload : uploads()) {
            upload.getAsJsonArray("e").forEach(events::add);
        }
        for (int i = 0; i < events.size(); i++) {
            JsonObject event = events.get(i).getAsJsonObject();
            if (event.has("ch")) {
                event.getAsJsonArray("ch").forEach(events::add);
            }
            if (event.get("k").getAsString().equals(kind) && event.toString().contains(text)) {
                return event;
            }
        }
        return null;
    }

    private static JsonObject result(String task) {
        JsonObject event = find("instruction", "\"tki\":\"" + task + "\"");
        return event == null ? null : event.getAsJsonObject("v");
    }

    /** Runs the main looper, its clock moving on, until the condition holds. */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep(20);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
