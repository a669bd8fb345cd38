package com.syvonix.lib.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.syvonix.lib.applet.db.entity.ReportEvent;
import com.syvonix.lib.applet.externallib.subscaleview.SubsamplingScaleGifImageView;
import com.syvonix.lib.applet.modules.common.CommonKt;
import com.syvonix.lib.applet.modules.mediaviewer.MediaViewerActivity;
import com.syvonix.lib.applet.report.EventRecorder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The applet screen's tools: its crash handler and the media viewer's GIF subsampling view. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppletToolsTest extends AppletServiceTest {

    @Before
    @Override
    public void start() {
        super.start();
    }

    @Test
    public void aCrashInTheAppletIsRecordedAsACrashEvent() throws Exception {
        List<ReportEvent> events = new ArrayList<>();
        CommonKt.eventRecorder().registerCallback(new EventRecorder.EventInterceptor() {
            public boolean acceptsEvent(ReportEvent event) { return true; }
            public void handleEvent(ReportEvent event, Function1<? super Boolean, Unit> callback) {
                events.add(event);
                callback.invoke(false);
            }
            public void confirmEvent(ReportEvent event, Function1<? super Boolean, Unit> callback) { }
            public void onEventStored(ReportEvent event) { }
        });
        // a crash outside the applet's code is left to the previous handler
        RuntimeException other = new RuntimeException("other");
        other.setStackTrace(new StackTraceElement[]{new StackTraceElement("java.lang.Thread", "run", "Thread.java", 1)});
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), other);
        assertTrue(events.isEmpty());
        Thread crashing = new Thread(() -> { throw new IllegalStateException("applet crash"); });
        crashing.start();
        crashing.join();
        assertEquals(1, events.size());
        assertEquals("applet_crash", events.get(0).getEventType());
        assertTrue(events.get(0).getContent().contains("applet crash"));
    }

    @Test
    public void thePreviewedGifIsShownInTheSubsamplingView() throws Exception {
        File gif = new File(activity.finAppletContainer.getAppConfig().getMiniAppSourcePath(activity), "img/a.gif");
        gif.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "gif", gif);
        assertEquals("previewImage:ok", call("previewImage", "{\"urls\":[\"img/a.gif\"]}").getString("errMsg"));
        Intent preview = shadowOf(activity).getNextStartedActivity();
        MediaViewerActivity viewer = Robolectric.buildActivity(MediaViewerActivity.class, preview).setup().get();
        SubsamplingScaleGifImageView view = (SubsamplingScaleGifImageView)
                ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(30, view.getGifWidth());
        assertEquals(30, view.getSWidth());
        assertEquals(20, view.getSHeight());
    }
}
