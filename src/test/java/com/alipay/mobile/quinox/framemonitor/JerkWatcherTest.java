package com.alipay.mobile.quinox.framemonitor;

import static com.pelvevo.homemoudle.HomeTestSupport.waitFor;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Printer;

import com.alipay.mobile.quinox.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The jank monitor reports a main-thread message that runs past its window, not a short one. */
@RunWith(RobolectricTestRunner.class)
public class JerkWatcherTest {

    private static boolean jerkReported() {
        return ShadowLog.getLogsForTag("MonitorLogger").stream().anyMatch(l -> l.msg.startsWith("BIZ_APM/APM_QUINOX_ANR/jerk"));
    }

    /** One main-thread message of that length, with the lines Looper.loop logs around it (Robolectric's looper logs none). */
    private static void message(long millis) throws InterruptedException {
        Printer log = ReflectionHelpers.getField(Looper.getMainLooper(), "mLogging");
        log.println(">>>>> Dispatching to Handler (android.os.Handler) {0} null: 0");
        SystemClock.sleep(millis);
        Thread.sleep(300);
        log.println("<<<<< Finished to Handler (android.os.Handler) {0} null");
    }

    @Test
    public void longMainThreadMessageIsReportedAndAShortOneIsNot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferenceUtil.getInstance().getDefaultSharedPreference(app).edit().putBoolean("enable_quinox_jerk_monitor", true).commit();
        JerkWatcher.getInstance().start(app);

        message(50);
        SystemClock.sleep(2000);
        Thread.sleep(300);
        assertFalse(jerkReported());

        message(1500);
        waitFor(JerkWatcherTest::jerkReported);
        JerkWatcher.getInstance().stop(app);
    }
}
