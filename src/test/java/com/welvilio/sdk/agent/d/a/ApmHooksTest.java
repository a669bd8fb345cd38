package com.welvilio.sdk.agent.d.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.tortetra.android.common.utils.JsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApmHooksTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ApmRecorder.clear();
    }

    @Test
    public void inflateHookAttachesToRootAndRecordsLayout() {
        FrameLayout root = new FrameLayout(app);
        View result = x.h(LayoutInflater.from(app), android.R.layout.simple_list_item_1, root);
        assertSame(root, result);
        assertTrue(root.getChildAt(0) instanceof TextView);
        assertEquals("simple_list_item_1", ApmRecorder.last("inflate").target);
    }

    @Test
    public void appStartRunsFromAttachToEndOfOnCreate() {
        b.a(app, app);
        SystemClock.sleep(30);
        b.b();
        b.c("App");
        SystemClock.sleep(20);
        b.d("App");
        assertEquals(30, ApmRecorder.last("app.attach").durationMs);
        assertEquals(20, ApmRecorder.last("app.onCreate").durationMs);
        assertEquals(50, ApmRecorder.last("app.start").durationMs);
    }

    @Test
    public void jsonUtilsParseThroughGsonHooksAndKeepGsonErrors() {
        assertEquals(Arrays.asList(1, 2), JsonUtils.fromJsonArray("[1,2]", Integer.class));
        assertNull(JsonUtils.fromJsonOrNull("{\"a\":", Map.class));
        try {
            JsonUtils.fromJson("{\"a\":", Map.class);
            fail();
        } catch (JsonSyntaxException expected) {
        }
        assertEquals("java.lang.Integer", ApmRecorder.last("json.parse").target);
    }

    @Test
    public void handlerHooksSendAndTraceTheDispatch() {
        List<Integer> seen = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                c_2.a(this, msg);
                seen.add(msg.what);
                c_2.b();
            }
        };
        assertTrue(c_2.c(handler, 7));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(7), seen);
        assertTrue(ApmRecorder.last("handler.dispatch").target.endsWith("what=7"));
    }

    @Test
    public void clickEndsEvenWhenAnInnerTraceWasLeftOpen() {
        View view = new View(app);
        view.setId(android.R.id.text1);
        n.h(view, ApmHooksTest.class);
        a_2.w("Inner"); // its onCreate threw, so j never ran
        n.g();
        a_2.j("Inner");
        assertEquals(ApmHooksTest.class.getName() + "#text1", ApmRecorder.last("click").target);
        assertNull(ApmRecorder.last("activity.onCreate"));
    }
}
