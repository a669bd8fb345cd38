/*
 * Records app sessions as screenshots plus swipe and keyboard events, gzips each item and stores
 * it under filesDir/sessionReplay/<sessionId>/<package index>, then uploads size- or time-bounded
 * packages. Callbacks from lifecycle, app state, crash, ANR, lag and session refresh mostly become
 * numbered messages that handleMessage dispatches; codes 10 to 16 drive upload, init, foreground,
 * background, deviceInfo refresh, ANR and lag work. The open package is shared state
 * (sessionIndex, currentSession.startTime, imagePackets, touchPackets, totalImageSize) that
 * splitPackage uploads and resets. setConfig must run before start, because start refuses a null
 * config and every later step reads sessionConfig.
 */
package com.welvilio.sdk.sessionreplay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.welvilio.sdk.agent.SdkHolder;
import com.welvilio.sdk.agent.SensitiveViewRule;
import com.welvilio.sdk.agent.business.entity.AppStateData;
import com.welvilio.sdk.agent.business.entity.EventBean;
import com.welvilio.sdk.agent.business.entity.sessionreplay.Location2;
import com.welvilio.sdk.agent.business.entity.sessionreplay.MobileSessionReplayData;
import com.welvilio.sdk.agent.business.entity.sessionreplay.Rect2;
import com.welvilio.sdk.agent.business.entity.sessionreplay.SessionReplayImage;
import com.welvilio.sdk.agent.business.entity.sessionreplay.SessionReplayRequest;
import com.welvilio.sdk.agent.business.entity.transfer.ConfigResponse.Data.SessionReplayConfig;
import com.welvilio.sdk.agent.engine.crash.AnrListener;
import com.welvilio.sdk.agent.engine.crash.CrashEngine;
import com.welvilio.sdk.agent.engine.crash.CrashListener;
import com.welvilio.sdk.agent.engine.crash.NativeCrashEngine;
import com.welvilio.sdk.agent.engine.crash.NativeCrashListener;
import com.welvilio.sdk.agent.engine.crash.anr.AnrEngine;
import com.welvilio.sdk.agent.engine.state.AppStateListener;
import com.welvilio.sdk.agent.engine.state.AppStateMonitor;
import com.google.gson.Gson;
import com.welvilio.sdk.core.AgentConfig;
import com.welvilio.sdk.core.NetworkManager;
import com.welvilio.sdk.crashdata.AnrEvent;
import com.welvilio.sdk.crashdata.CrashEvent;
import com.welvilio.sdk.device.AlternateStorageInfo;
import com.welvilio.sdk.codec.ByteUtils;
import com.welvilio.sdk.device.DefaultStorageInfo;
import com.welvilio.sdk.device.DeviceInfoProvider;
import com.welvilio.sdk.device.StorageInfo;
import com.welvilio.sdk.environment.EnvironmentInfo;
import com.welvilio.sdk.inputmethod.ReplayEventListener;
import com.welvilio.sdk.inputmethod.SessionReplayData;
import com.welvilio.sdk.lifecycle.LifecycleEvent;
import com.welvilio.sdk.lifecycle.LifecycleListener;
import com.welvilio.sdk.lifecycle.LifecycleMonitor;
import com.welvilio.sdk.ai.EventBuffer;
import com.welvilio.sdk.ai.ObserverHub;
import com.welvilio.sdk.thread.ServiceStatus;
import com.welvilio.sdk.thread.ThreadManager;
import com.welvilio.sdk.util.TimeUtils;
import com.welvilio.sdk.timing.callback.SessionRefreshListener;
import com.welvilio.sdk.util.AppContext;
import com.welvilio.sdk.util.FileUtils;
import com.welvilio.sdk.util.JsonEncoder;
import com.welvilio.sdk.agent.system.ReceivePacketData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class SessionReplayService extends EventBuffer implements LifecycleListener, CrashListener,
        NativeCrashListener, AnrListener, AppStateListener, ObserverHub.Filter,
        SessionRefreshListener, ReplayEventListener {
    /**
     * Holder idiom: the JVM creates INSTANCE only when getInstance first touches this class, and
     * class initialization makes that creation happen once.
     */
    static final class SingletonHolder {
        private static final SessionReplayService INSTANCE = new SessionReplayService(null);
    }
    /**
     * Whether uploads may go out; set from setConfig's inBackground flag, cleared by
     * onSessionRefresh, and required together with needUpload by uploadSession.
     */
    private AtomicBoolean foreground = new AtomicBoolean(false);;
    /**
     * Id of the current session; names the session folder and is replaced with a fresh id in
     * onSessionRefresh.
     */
    volatile String sessionId;

    /**
     * One-based number of the open package; each package is a subfolder of sessionDir named by
     * this number, and splitPackage bumps it.
     */
    private final AtomicInteger sessionIndex = new AtomicInteger(1);
    /**
     * Absolute path filesDir/sessionReplay/<sessionId>, set by initSession; empty until then, and
     * the event handlers drop input while it is empty.
     */
    private volatile String sessionDir;
    /**
     * Set when message 13 arrives; appForegrounded measures the background stay from it, and
     * onSessionRefresh uses it as the final package's end time.
     */
    private volatile long lastBackgroundTime; // μs
    /**
     * Configuration normalized in setConfig; read both on the handler path and from the screenshot
     * and lifecycle callbacks.
     */
    private volatile SessionReplayConfig sessionConfig;

    /**
     * Chosen lazily by hasEnoughFreeSpace from AgentConfig's storage choice and reused afterwards.
     */
    private StorageInfo storageInfo;

    // 目前图片累计数据大小
    private long totalImageSize = 0L;

    /**
     * Most recent encoded image; its screenSize bounds swipe coordinates and addImageToNewPackage
     * replays it as the first frame of a new package.
     */
    private SessionReplayImage lastImage = new SessionReplayImage();
    private final Gson gson = new Gson();

    /**
     * True when the configured triggers or an abnormal event (ANR, lag, crash) ask for packages to
     * be uploaded; message 10 and uploadSession check it.
     */
    private final AtomicBoolean needUpload = new AtomicBoolean(false);
    /**
     * ScreenEdge code of the last known rotation; kept when an event reports -1 so later images
     * reuse it.
     */
    private final AtomicInteger orientation = new AtomicInteger(1);
    // 是否发生过ANR，用于决定下次初始化时是否恢复未结束的会话
    private final AtomicBoolean anrOccurred = new AtomicBoolean(false);
    /**
     * Package folders of a "br" session that still await recovery; filled by buildSessionInfo and
     * drained by recoverUnfinishedSessions.
     */
    private final HashSet<String> pendingDirs = new HashSet<>();

    /**
     * Microsecond times of encoded images, used as the frame-rate window in takeScreenshot, which
     * compares against the oldest entry.
     */
    private volatile List<Long> imageTimestamps = new ArrayList<>();
    /**
     * Period of the upload timer (message 10) in milliseconds once initSession sets it; 15 here
     * before init.
     */
    private long uploadIntervalMillis = 15L;
    // 检测上传定时器是 uc 的10分之一
    private long uploadTimerDelay = uploadIntervalMillis / 10L;


    // 上一张图片已补入新数据包，之后尚无新截图
    private AtomicBoolean hasNewImage = new AtomicBoolean(false);
    /**
     * Single Runnable instance so removeCallbacks can cancel exactly what postScreenshotDelayed
     * posted.
     */
    private Runnable screenshotRunnable;

    /**
     * Latest screenshot request; ScreenshotRunnable retries it when a capture is skipped or
     * deferred.
     */
    private volatile SessionReplayData pendingScreenshot;
    
    /**
     * gzip fragments of the open package's images in capture order; uploadSession joins them into
     * a JSON array and clears the list.
     */
    private final List<byte[]> imagePackets = Collections.synchronizedList(new ArrayList<byte[]>());
    /**
     * gzip fragments of swipe events for the open package; capped at 1000 per package by the SWIPE
     * handler and wrapped into {"msd":[...]} at upload.
     */
    private final List<byte[]> touchPackets = Collections.synchronizedList(new ArrayList<byte[]>());

    /**
     * Masking rules loaded in initSession; null until then, so drawSensitiveMasks then masks only
     * by maskMode and WebView class.
     */
    private ArrayList<SensitiveViewRule> sensitiveRules;

    /**
     * Template for every package header: session id, package start time in µs, SDK version, user
     * and device info. splitPackage moves its startTime forward.
     */
    private final SessionReplayRequest currentSession = new SessionReplayRequest();
    /**
     * Keyboard area shared across events; KEYBOARD_SHOWN copies into it, KEYBOARD_HIDDEN,
     * KEYBOARD_CLEAN and finished view data clear it, and each image stores a copy.
     */
    private static final Rect2 sensitiveRect = new Rect2();

    /**
     * Passes null to the EventBuffer base and creates the reusable screenshot Runnable.
     */
    public SessionReplayService(NetworkManager networkManager) {
        super(null);
        screenshotRunnable = new ScreenshotRunnable();
    }

    /**
     * Returns the process-wide instance held by SingletonHolder.
     */
    public static SessionReplayService getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Ignores a null config or one without triggers, leaving any earlier config in place.
     * Otherwise clamps values in place on the caller's object: imageQuality into 0..100 (150
     * becomes 100, -3 becomes 0), maxFps and captureInterval at least 1, maxPackageSizeMb at least
     * 1, and any maskMode other than 1 becomes 2.
     */
    public final void setConfig(SessionReplayConfig config, String sessionId, boolean inBackground) {
        if (config == null || config.triggers == null) {
            return;
        }

        foreground.set(!inBackground);

        sessionConfig = config;

        if (sessionConfig != null) {
            if (sessionConfig.imageQuality < 0) {
                sessionConfig.imageQuality = 0;
            } else if (sessionConfig.imageQuality > 100) {
                sessionConfig.imageQuality = 100;
            }
            if (sessionConfig.maxFps <= 0) {
                sessionConfig.maxFps = 1;
            }
            if (sessionConfig.captureInterval <= 0) {
                sessionConfig.captureInterval = 1;
            }
            if (sessionConfig.maskMode != 1) {
                // 默认遮蔽输入、EditText
                sessionConfig.maskMode = 2;
            }
            if (sessionConfig.maxPackageSizeMb <= 0) {
                sessionConfig.maxPackageSizeMb = 1; //  默认切包1M
            }
        }

        this.sessionId = sessionId;
    }

    /**
     * Refuses to run without a config, or in a process whose reported name differs from the
     * package name, calling stop in both cases. Registration happens only on the first successful
     * call, but message 11 is sent on every successful call, so each start re-runs initSession.
     */
    public final boolean start() {
        if (sessionConfig == null) {
            log.warn("mSessionReplayConfiguration is null!");
            stop();
            return false;
        }

        // 仅在主进程中启动
        Context context = AppContext.getContext();
        if (context != null) {
            String packageName = context.getPackageName();
            String curProcess = ReceivePacketData.getProcessName();
            if (!JsonEncoder.isEmpty(curProcess) && !packageName.equals(curProcess)) {
                log.warn("SessionReplay-Only start main process!  curProcess =" + curProcess);
                log.warn("SessionReplay-Only start main process! curProcess =" + curProcess);
                stop();
                return false;
            }
        }
        if (!started) {
            logState("SessionReplay-", ServiceStatus.Phase.STARTING);
            started = true;
            startThread("BR-SessionReplay-Thread");
            AppStateMonitor.getInstance().register(this);
            com.welvilio.sdk.inputmethod.SessionReplayManager.getInstance().addService(this);
            LifecycleMonitor.getInstance().addListener(this);
            NetworkManager.getInstance().getSessionHolder().sessionRefreshListener = this;
            logState("SessionReplay-", ServiceStatus.Phase.STARTED);
        } else {
            logState("SessionReplay-", ServiceStatus.Phase.ALREADY_STARTED);
        }
        // Message 11 reaches initSession through handleMessage, which builds the session folder
        // and starts the timers.
        sendEmptyMessage(11);
        return true;
    }

    /**
     * Undoes what start and registerListeners attached, stops the worker thread and cancels the
     * upload timer (10), pending captures and the deviceInfo timer (14) before release. Returns
     * true whether or not the service was running.
     */
    @Override
    public final boolean stop() {
        if (!started) {
            log.warn("SessionReplayService no need stoped!");
            logState("SessionReplay-", ServiceStatus.Phase.STOPPED);
            return true;
        }

        logState("SessionReplay-", ServiceStatus.Phase.STOPPING);
        started = false;
        CrashEngine.getInstance().removeListener(this);
        NativeCrashEngine.getInstance().removeListener(this);
        AnrEngine.getInstance().removeListener(this);
        AppStateMonitor.getInstance().unregister(this);
        com.welvilio.sdk.inputmethod.SessionReplayManager.getInstance().removeService(this);
        ObserverHub.removeFilter(ObserverHub.EventKind.LAG, this);
        LifecycleMonitor.getInstance().removeListener(this);
        NetworkManager.getInstance().getSessionHolder().sessionRefreshListener = null;
        ThreadManager.getInstance().stopThread("BR-SessionReplay-Thread");
        removeMessages(10);
        removeScreenshotCallbacks();
        removeMessages(14);
        release();
        logState("SessionReplay-", ServiceStatus.Phase.STOPPED);
        return true;
    }

    /**
     * Wraps touch fragments as {"msd":[e1,e2,...]}; each piece is its own gzip member, so a reader
     * that decodes concatenated gzip members gets the joined JSON text. Returns null for null or
     * empty input or on any failure.
     */
    private byte[] buildTouchEventsJson(List<byte[]> allEvents) {
        if (allEvents == null || allEvents.isEmpty()) {
            return null;
        }

        try {
            byte[] finalByte = ByteUtils.gzip("]}".getBytes());
            byte[] initIntroduceByte = ByteUtils.gzip("{\"msd\":[".getBytes());
            return appendByteArray(allEvents, initIntroduceByte, finalByte);
        } catch (Exception e) {}

        return null;
    }

    /**
     * Same scheme as buildTouchEventsJson but a bare array [img1,img2,...]; null or empty input
     * gives null.
     */
    private byte[] buildImagesJson(List<byte[]> allImages) {
        if (allImages == null || allImages.isEmpty()) {
            return null;
        }

        try {
            byte[] finalByte = ByteUtils.gzip("]".getBytes());
            byte[] initIntroduceByte = ByteUtils.gzip("[".getBytes());
            return appendByteArray(allImages, initIntroduceByte, finalByte);
        } catch (Exception e) {
            log.debug("SessionReplay- appendImageByteArray", e);
        }

        return null;
    }

    /**
     * 拼接不同段的byte数组
     * 添加前缀
     * 添加分隔符
     */
    private byte[] appendByteArray(List<byte[]> cacheByteArrays, byte[] initIntroduceByte, byte[] finalByte) {
        // Joins prefix, items separated by a gzipped comma, then suffix, each a separate gzip
        // member. Example with three items a, b, c: prefix, a, ",", b, ",", c, suffix. Zero and
        // one items skip the loop; any Throwable yields null.
        try {
            byte[] splitByte = ByteUtils.gzip(",".getBytes());
            if (cacheByteArrays.size() == 0) {
                return SessionReplayFileUtils.concatBytes(initIntroduceByte, finalByte);
            } else if (cacheByteArrays.size() == 1) {
                byte[] targetArray0 = SessionReplayFileUtils.concatBytes(initIntroduceByte, cacheByteArrays.get(0));
                return SessionReplayFileUtils.concatBytes(targetArray0, finalByte);
            }

            byte[] targetArrayInit = initIntroduceByte;
            for (int i = 0; i < cacheByteArrays.size(); i++) {
                byte[] cacheEvent = cacheByteArrays.get(i);

                targetArrayInit = SessionReplayFileUtils.concatBytes(targetArrayInit, cacheEvent);
                // No separator after the last item, so the decompressed text has no trailing
                // comma.
                if (i < cacheByteArrays.size() - 1) {
                    targetArrayInit = SessionReplayFileUtils.concatBytes(targetArrayInit, splitByte);
                }
            }

            return SessionReplayFileUtils.concatBytes(targetArrayInit, finalByte);
        } catch (Throwable e) {
            log.debug("SessionReplay- appendByteArray", e);
        }

        return null;
    }

    /**
     * Paints opaque black over descendants of root that must be hidden: all TextViews (EditText
     * included, as a TextView subclass) when maskMode is 1, EditTexts when maskMode is 2, WebViews
     * by type or by a second WebView class name in every mode, and otherwise views matched by a
     * rule on class name, numeric id or resource entry name. absoluteLocation picks screen
     * position plus size; otherwise the view's global visible rect is used.
     */
    private void drawSensitiveMasks(View root, Canvas canvas, Paint paint, boolean absoluteLocation) {
        List<View> allViews = collectChildViews(root);
        for (int i = 0; i < allViews.size(); i++) {
            View sensitiveView = allViews.get(i);
            // 遮蔽输入
            if (sessionConfig.maskMode == 1 && sensitiveView instanceof TextView) {
                // 遮蔽输入
            } else if (sessionConfig.maskMode == 2 && sensitiveView instanceof EditText) {
                // 遮蔽输入和EditText
            } else if (sensitiveView instanceof WebView
                    || "com.tencent.smtt.sdk.WebView".equals(sensitiveView.getClass().getName())) {
                // WebView内容遮罩
            } else {
                // 其它角色
                boolean needSkip = true;
                // A view is masked if any rule matches; null rules and rules with a null type are
                // passed over.
                if (sensitiveRules != null && sensitiveView != null) {
                    for (SensitiveViewRule rule : sensitiveRules) {
                        if (rule == null) {
                            continue;
                        }
                        if (rule.sensitiveType == null) {
                            continue;
                        }
                        if (rule.sensitiveType == SensitiveViewRule.SensitiveType.VIEW && TextUtils.equals(rule.content, sensitiveView.getClass().getName())) {
                            needSkip = false;
                        }
                        if (rule.sensitiveType == SensitiveViewRule.SensitiveType.ID && rule.id == sensitiveView.getId()) {
                            needSkip = false;
                        }
                        if (rule.sensitiveType == SensitiveViewRule.SensitiveType.STRING_ID && TextUtils.equals(rule.content, getViewEntryName(sensitiveView))) {
                            needSkip = false;
                        }
                    }
                }
                if (needSkip) {
                    continue;
                }
            }

            // 动态添加遮蔽区域
            canvas.save();
            int[] location = new int[2];
            sensitiveView.getLocationOnScreen(location);
            // Color.BLACK is opaque, so this overrides the zero alpha the caller set and drawPaint
            // fully covers the clip.
            paint.setColor(Color.BLACK);
            if (absoluteLocation) {
                int[] absolutLocation = new int[2];
                sensitiveView.getLocationOnScreen(absolutLocation);
                canvas.clipRect(absolutLocation[0], absolutLocation[1], absolutLocation[0] + sensitiveView.getWidth(), absolutLocation[1] + sensitiveView.getHeight());
            } else {
                Rect visibleRect = new Rect();
                sensitiveView.getGlobalVisibleRect(visibleRect);
                canvas.clipRect(visibleRect.left, visibleRect.top, visibleRect.right, visibleRect.bottom);
            }
            // drawPaint fills only the current clip; restore then drops that clip so the next view
            // starts from the full canvas.
            canvas.drawPaint(paint);
            canvas.restore();
        }
    }

    /**
     * Returns the resource entry name of v's id, "" when the view has no id, no context or the
     * lookup throws, and null only for a null view; compared against STRING_ID rules.
     */
    private static String getViewEntryName(View v) {
        if (v == null) {
            return null;
        }
        String name = "";
        try {
            Context context = v.getContext();
            if (context == null) {
                return "";
            }
            if (v.getId() != View.NO_ID && context.getResources() != null) {
                name = context.getResources().getResourceEntryName(v.getId());
            }
        } catch (Exception e) {
            name = "";
        }

        return name;
    }

    /**
     * Depth-first pre-order list of all descendants, excluding view itself; a non-ViewGroup gives
     * an empty list. Example: root(A(B), C) yields A, B, C.
     */
    private static List<View> collectChildViews(View view) {
        List<View> views = new ArrayList<View>();
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup)view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                views.add(child);
                views.addAll(collectChildViews(child));
            }
        }
        return views;
    }

    /**
     * Draws the root view of data into a bitmap on the calling thread and queues it as message
     * data.getEventType() for handleViewData. Any missing piece (no data, reference, view or
     * session folder) keeps the request in pendingScreenshot and retries after captureInterval
     * seconds.
     */
    private void takeScreenshot(SessionReplayData data) {
        log.debug("SessionReplay-takeScreenshot: " + Thread.currentThread(), new Object[0]);
        log.debug("SessionReplay-takeScreenshot: " + data, new Object[0]);

        if (data == null || data.getReference() == null || data.getReference().getView() == null || TextUtils.isEmpty(sessionDir)) {
            pendingScreenshot = data;
            postScreenshotDelayed();
            return ;
        }

        pendingScreenshot = data;
        // Cancel any queued retry so only one capture loop stays scheduled; handleViewData reposts
        // once it finishes.
        removeScreenshotCallbacks();
        try {
            log.debug("handleViewData cacheImageTime.size(): %d", imageTimestamps.size());
            // Frame-rate guard in microseconds: once maxFps images are recorded, the oldest must
            // be more than 1,000,000 µs old to be dropped and let this capture through. Example:
            // maxFps 2, oldest 10,000,000 µs, now 10,600,000 µs: the 600,000 gap defers the
            // capture.
            if (imageTimestamps.size() >= sessionConfig.maxFps) {
                Iterator<Long> iterator = imageTimestamps.iterator();
                Long longValue = iterator.next();
                // 是否在一秒以内， 超过fps直接返回
                if (System.currentTimeMillis() * 1000L - longValue > 1000L * 1000L) {
                    iterator.remove();
                } else {
                    log.warn("handleViewData: out of fps!");
                    postScreenshotDelayed();
                    return ;
                }
            }

            // Clear any bitmap from an earlier attempt so a failure below leaves no stale image
            // attached.
            data.setScreenshot(null);
            View rootView = data.getReference().getView();
            if (rootView == null) {
                return ;
            }
            DisplayMetrics metric = rootView.getContext().getResources().getDisplayMetrics();
            int width = 0;
            int height = 0;
            int captureStatus = 0; //0 正常1 不正常状态

            // Within two pixels of the display size counts as full screen (captureStatus 0).
            // Example: a 1080x2338 root on a 1080x2340 display passes since 2338+2 reaches 2340.
            // Smaller roots get a display-sized canvas instead.
            if (rootView.getWidth() + 2 >= metric.widthPixels && rootView.getHeight() + 2 >= metric.heightPixels) {
                width = rootView.getWidth();
                height = rootView.getHeight();
                captureStatus = 0;
            } else {
                width = metric.widthPixels;
                height = metric.heightPixels;
                captureStatus = 1;
            }

            log.debug("SessionReplay-takeScreenshot: createBitmap start", new Object[0]);
            // RGB_565 has no alpha and uses two bytes per pixel, half of ARGB_8888.
            Bitmap snapshotBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            log.debug("SessionReplay-takeScreenshot: createBitmap end", new Object[0]);
            Canvas canvas = new Canvas(snapshotBitmap);
            // Opaque white gives a white background for areas outside the view.
            canvas.drawColor(Color.WHITE);

            // Paint with zero alpha; drawPaint with it leaves pixels unchanged, and
            // drawSensitiveMasks later switches it to opaque black.
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setFilterBitmap(true);
            paint.setARGB(0, 255, 255, 255);

            // captureStatus=1时按视图在屏幕上的位置绘制
            if (captureStatus != 0) {
                // Draw the smaller root at its screen position on the display-sized canvas,
                // leaving the rest white, then mask using screen coordinates to match.
                int[] location = new int[2];
                rootView.getLocationOnScreen(location);
                canvas.save();
                canvas.drawPaint(paint);
                canvas.translate(location[0], location[1]);
                rootView.draw(canvas);
                canvas.restore();
                canvas.drawPaint(paint);
                drawSensitiveMasks(rootView, canvas, paint, true);
            } else {
                // Full-screen case: clip to the root's bounds in its parent and mask by each
                // view's global visible rect.
                canvas.clipRect(rootView.getLeft(), rootView.getTop(), rootView.getRight(), rootView.getBottom());
                rootView.draw(canvas);
                canvas.drawPaint(paint);
                drawSensitiveMasks(rootView, canvas, paint, false);
            }

            // The bitmap travels with data; handleViewData recycles it after encoding.
            data.setScreenshot(snapshotBitmap);
            sendMessage(data.getEventType(), data);
        } catch (Throwable e) {
            log.error("takeScreenshot error!" + e);
            postScreenshotDelayed();
        }
        log.debug("SessionReplay-takeScreenshot: end!", new Object[0]);
    }

    /**
     * Encodes a captured bitmap for the open package: checks free space, JPEG-compresses at
     * imageQuality, builds a base64 data URI, splits the package when needed, then gzips the JSON
     * image record into imagePackets and onto disk as <timestamp>.image. The finally block
     * recycles the bitmap and schedules the next capture, so the loop continues after errors; the
     * return before the try schedules nothing.
     */
    private void handleViewData(SessionReplayData data) {
        log.debug("SessionReplay-handleViewData: " + Thread.currentThread(), new Object[0]);

        if (data == null || data.getReference() == null || data.getReference().getView() == null || TextUtils.isEmpty(sessionDir)) {
            return ;
        }

        Bitmap snapshotBitmap = null;

        try {
            boolean enoughFreeSpace = hasEnoughFreeSpace();
            if (!enoughFreeSpace) {
                log.warn("handleViewData: freeSpace is not enough! ,SessionReplayService need stop!");
                // Low storage: the whole session folder is deleted and the service stops.
                FileUtils.deleteFile(new File(sessionDir));
                stop();
                return ;
            }

            snapshotBitmap = data.getScreenshot();
            if (snapshotBitmap == null) {
                return ;
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Timestamps in this class are microseconds: milliseconds times 1000.
            long timeStamp = System.currentTimeMillis() * 1000L;
            String curImageDir = sessionDir + File.separator + sessionIndex.get();
            FileUtils.createDir(curImageDir);

            // 压缩bitmap
            log.debug("SessionReplay-handleViewData compress start", new Object[0]);
            snapshotBitmap.compress(Bitmap.CompressFormat.JPEG, sessionConfig.imageQuality, baos);
            log.debug("SessionReplay-handleViewData compress end", new Object[0]);

            log.debug("SessionReplay-handleViewData toBase64 start", new Object[0]);
            String imgStr = "data:Image/jpeg;base64,";
            imgStr += Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            // Estimated decoded size in bytes. The package is split first when this would push it
            // past maxPackageSizeMb MiB and it already holds more than one image. Example: limit 1
            // MiB = 1,048,576 bytes, 1,000,000 stored, 60,000 new: 1,060,000 exceeds, so the old
            // package is uploaded and this image opens the next one.
            int singleImageSize = estimateImageSize(imgStr);
            log.debug("SessionReplay-handleViewData toBase64 end", new Object[0]);

            // 超出maxImageSize，需要重新打包
            if (totalImageSize + singleImageSize > (long) sessionConfig.maxPackageSizeMb * 1024 * 1024 && imagePackets.size() > 1) {
                log.warn("handleViewData splitPackage: image total size out of : %d ", ((long) sessionConfig.maxPackageSizeMb * 1024 * 1024));
                splitPackage(timeStamp);
            }
            // Added after a possible split, so the image counts toward the package it lands in.
            totalImageSize += singleImageSize;

            SessionReplayImage sessionImage = new SessionReplayImage();
            sessionImage.image = imgStr;
            // Offset from the package start in µs; splitPackage resets currentSession.startTime,
            // so offsets restart at each package.
            sessionImage.timeOffsetUs = timeStamp - currentSession.startTime;

            // -1 means no rotation reported and the previous orientation is kept; each Surface
            // rotation maps to the edge code for top, left, bottom or right.
            if (data.getScreenOrientation() != -1) {
                if (data.getScreenOrientation() == Surface.ROTATION_0) {
                    orientation.set(SessionReplayData.ScreenEdge.top.getCode());
                } else if (data.getScreenOrientation() == Surface.ROTATION_90) {
                    orientation.set(SessionReplayData.ScreenEdge.left.getCode());
                } else if (data.getScreenOrientation() == Surface.ROTATION_180) {
                    orientation.set(SessionReplayData.ScreenEdge.bottom.getCode());
                } else if (data.getScreenOrientation() == Surface.ROTATION_270){
                    orientation.set(SessionReplayData.ScreenEdge.right.getCode());
                }
            }

            // 屏幕角度默认竖屏
            sessionImage.screenOrientation = orientation.get();
            // Bitmap size, which is the display size when captureStatus was 1; swipe coordinates
            // are clamped to it.
            sessionImage.screenSize = new Rect2(0f, 0f, snapshotBitmap.getWidth(), snapshotBitmap.getHeight());

            // Finished view data clears the shared keyboard area, so this image and later ones
            // carry an empty area until a new KEYBOARD_SHOWN.
            if (data.isFinished()) {
                sensitiveRect.clear();
            }
            // A copy is stored so later changes to the shared rect do not alter this image.
            sessionImage.setKeyboardArea(new Rect2(sensitiveRect));

            log.debug("SessionReplay-handleViewData gzip start", new Object[0]);
            byte[] gzipSessionImage = ByteUtils.gzip(gson.toJson(sessionImage).getBytes());
            log.debug("SessionReplay-handleViewData gzip end", new Object[0]);
            String nativeImagePath = sessionDir + File.separator + sessionIndex.get() + File.separator + timeStamp + ".image";
            // The same gzip bytes go to memory for upload and to disk, so the package remains on
            // disk after the in-memory list is cleared.
            imagePackets.add(gzipSessionImage);

            log.debug("SessionReplay-handleViewData writeSessionImage start", new Object[0]);
            SessionReplayFileUtils.saveImage(gzipSessionImage, nativeImagePath);
            log.debug("SessionReplay-handleViewData writeSessionImage end", new Object[0]);
            lastImage = sessionImage;
            imageTimestamps.add(timeStamp);
            // Cleared here so message 10 knows a real capture happened since the last carried-over
            // frame.
            hasNewImage.set(false);

        } catch (Exception e) {
            log.error("SessionReplay-handleViewData error: " + e);
        } finally {
            if (snapshotBitmap != null) {
                snapshotBitmap.recycle();
            }

            postScreenshotDelayed();
        }

        log.debug("SessionReplay-handleViewData: end!", new Object[0]);
    }


    /**
     * Decides whether capturing may continue. freeSpaceState above 0 means yes and 0 means no; -1
     * checks the storage path directly and refuses at or below 1 MiB (1,048,576 bytes) free. Any
     * other value, a null path or a failed check lets capture go on.
     */
    private boolean hasEnoughFreeSpace() {
        if (storageInfo == null) {
            if (AgentConfig.useAlternateStorage()) {
                storageInfo = AlternateStorageInfo.getInstance();
            } else {
                storageInfo = DefaultStorageInfo.getInstance();
            }
        }
        if (storageInfo.freeSpaceState > 0) {
            return true;
        }

        if (storageInfo.freeSpaceState == 0) {
            return false;
        }

        if (storageInfo.freeSpaceState == -1) {
            String externalFileDir = JsonEncoder.getStoragePath();
            if (externalFileDir != null) {
                try {
                    File dir = new File(externalFileDir);
                    double allSize = dir.getFreeSpace();
                    // 剩余空间不足1M
                    if (allSize <= 1024 * 1024) {
                        return false;
                    }
                } catch (Throwable e){}
            }
        }
        return true;
    }

    /**
     * Cancels a pending ScreenshotRunnable on the handler from AppContext.getHandler.
     */
    private void removeScreenshotCallbacks() {
            AppContext.getHandler().removeCallbacks(screenshotRunnable);
    }

    /**
     * Schedules ScreenshotRunnable after captureInterval seconds; 3 becomes 3000 ms. Requires
     * sessionConfig to be set.
     */
    private void postScreenshotDelayed() {
        AppContext.getHandler().postDelayed(screenshotRunnable, TimeUnit.SECONDS.toMillis(sessionConfig.captureInterval));
    }

    /**
     * Moves the packages of the previous "br" session into the new sessionDir. Each pending path
     * keeps its last segment, the package number, so .../old/2 becomes <sessionDir>/2. Its
     * deviceInfo header is rewritten with the new session id, current user info and converted
     * start time, the old header is deleted, and the files listed through DeviceInfoExcludeFilter
     * are renamed into place. pendingDirs is cleared afterwards even if something throws.
     */
    private void recoverUnfinishedSessions() {
        String currDir = "";
        try {
            for (Iterator<String> iterator = pendingDirs.iterator(); iterator.hasNext(); ) {
                currDir = iterator.next();
                // Last path component, e.g. "2" for .../sessionReplay/brX/2.
                String replaceDir = currDir.split(File.separator)[currDir.split(File.separator).length - 1];
                String parentPath = sessionDir + File.separator + replaceDir;
                FileUtils.createDir(parentPath);
                File previousSessionFile = new File(currDir);
                if (previousSessionFile.exists()) {
                    // 1.写入deviceInfo
                    String strDeviceInfo = SessionReplayFileUtils.readDeviceInfo(currDir);
                    SessionReplayRequest devBean = gson.fromJson(strDeviceInfo, SessionReplayRequest.class);
                    if (devBean != null) {
                        devBean.session = sessionId;
                        devBean.userInfo = NetworkManager.getInstance().getSessionHolder().userConfig.getUserInfo();
                        devBean.startTime = TimeUtils.toServerTime(-devBean.startTime);

                        SessionReplayFileUtils.writeSessionBean(devBean, parentPath + File.separator + "deviceInfo");
                        // Dropped from the pending set only once its header was parsed.
                        iterator.remove();

                        new File(currDir + File.separator + "deviceInfo").delete();
                    }

                    File[] imageFiles = previousSessionFile.listFiles(new DeviceInfoExcludeFilter(this));
                    // listFiles returns null if the folder cannot be listed; the catch below then
                    // ends the whole pass.
                    for (File file : imageFiles) {
                        if (file != null) {
                            // 移动文件
                            file.renameTo(new File(parentPath + File.separator + (file.getName())));
                        }
                    }
                }
            }

            // The parent of the last package path is the old session folder; its root deviceInfo
            // marker, if present, is carried over to the new folder via markNeedUpload.
            // File.delete then removes the old folder only if it is empty.
            if (!TextUtils.isEmpty(currDir)) {
                String fileDir = currDir.substring(0, currDir.lastIndexOf(File.separator));
                File file = new File(fileDir + File.separator + "deviceInfo");
                if (file.exists()) {
                    markNeedUpload();
                    file.delete();
                }

                // 删除文件夹
                new File(fileDir).delete();
            }
        } catch (Throwable e) {
            log.debug("SessionReplay-", new Object[]{e});
        }
        pendingDirs.clear();
    }

    /**
     * Runs on message 11 and from onSessionRefresh. Creates the session folder, sets the upload
     * and deviceInfo timer periods, recovers a previous "br" session unless an ANR occurred,
     * initializes the upload manager, hands leftover local sessions to it when foreground,
     * registers trigger listeners, resets the package header and starts the timers and capture
     * loop. Any Throwable is logged and skips the remaining steps.
     */
    private void initSession() {
        try {
            String sessionReplayDirName = AppContext.getContext().getFilesDir().getPath() + File.separator + "sessionReplay";
            File sessionReplayDir = FileUtils.createDir(sessionReplayDirName);
            if (sessionReplayDir == null || !sessionReplayDir.isDirectory()) {
                log.debug("SessionReplay init filed: mSessionReplayDir is null;", new Object[0]);
                return ;
            }

            sessionDir = sessionReplayDir.getAbsolutePath() + File.separator + sessionId;

            // uploadInterval of 5 s or less becomes 15 s; the deviceInfo timer runs at a tenth.
            // Example: 60 gives 60,000 ms and 6,000 ms; 3 gives 15,000 ms and 1,500 ms.
            uploadIntervalMillis = TimeUnit.SECONDS.toMillis(sessionConfig.uploadInterval <= 5 ? 15 : sessionConfig.uploadInterval);
            // 检测上传定时器是 uc 的10分之一
            uploadTimerDelay = uploadIntervalMillis / 10L;

            // Recovery runs only when the previous currentSession had a "br" sessionId. On first
            // init currentSession.session is still unset, so nothing is recovered.
            if (!TextUtils.isEmpty(currentSession.session) && currentSession.session.startsWith("br")) {
                // 未发生ANR时恢复未结束的会话，否则只重置ANR标记
                if (!anrOccurred.get()) {
                    // Recovery must run before initCurrentSession below, which overwrites
                    // currentSession.session with the new id.
                    recoverUnfinishedSessions();
                } else {
                    anrOccurred.set(false);
                }
                // 清除pending状态
                SessionReplayManager.getInstance().clearPendingFiles();
            }

            SessionReplayManager.getInstance().init(sessionConfig.uploadUrl, sessionConfig.allowCellularUpload, foreground.get(), sessionId);
            FileUtils.createDir(sessionReplayDirName);

            // Leftover session folders are swept and handed to the upload manager only when the
            // foreground flag is set.
            if (foreground.get()) {
                uploadLocalSessions();
            }

            FileUtils.createDir(sessionDir);
            registerListeners();
            initCurrentSession();
            // 初始化定时器
            removeMessages(14);
            // The deviceInfo timer (14) starts only while AgentConfig reports foreground; message
            // 12 restarts it later.
            if (!AgentConfig.getInstance().isBackground()) {
                sendEmptyMessageDelayed(14, uploadTimerDelay);
            }
            // Cancel before posting so only one capture loop runs.
            removeScreenshotCallbacks();
            postScreenshotDelayed();

            sensitiveRules = AgentConfig.getInstance().getSensitiveViewRules();

            log.debug("init: uc: %d ", TimeUnit.SECONDS.toMillis(sessionConfig.captureInterval));
        } catch (Throwable e) {
            log.error("init error!" + e);
        }
    }

    /**
     * Attaches or detaches the lag, crash and ANR callbacks according to trigger names. "onlaunch"
     * marks the session for upload and starts the upload timer right away; without it needUpload
     * is cleared and the timer cancelled, so uploads then wait for an abnormal event.
     */
    private void registerListeners() {
        if (sessionConfig == null) {
            return;
        }

        String[] triggers = sessionConfig.triggers;
        if (triggers == null || triggers.length <= 0) {
            return;
        }

        List<String> triggerList = Arrays.asList(triggers);
        // 注册
        if (triggerList.contains("lag")) {
            ObserverHub.addFilter(ObserverHub.EventKind.LAG, this);
        } else {
            ObserverHub.removeFilter(ObserverHub.EventKind.LAG, this);
        }
        if (triggerList.contains("crash")) {
            CrashEngine.getInstance().addListener(this);
            NativeCrashEngine.getInstance().addListener(this);
        } else {
            CrashEngine.getInstance().removeListener(this);
            NativeCrashEngine.getInstance().removeListener(this);
        }
        if (triggerList.contains("anr")) {
            AnrEngine.getInstance().addListener(this);
        } else {
            AnrEngine.getInstance().removeListener(this);
        }
        if (triggerList.contains("onlaunch")) {
            markNeedUpload();
            needUpload.set(true);
            removeMessages(10);
            sendEmptyMessageDelayed(10, uploadIntervalMillis);
            return ;
        }

        needUpload.set(false);
        removeMessages(10);
    }

    /**
     * Starts the first package's header with the current time in µs and fresh user and device
     * data.
     */
    private void initCurrentSession() {
        currentSession.session = sessionId;
        currentSession.startTime = System.currentTimeMillis() * 1000L;
        currentSession.version = SdkHolder.getVersion();
        currentSession.userInfo = NetworkManager.getInstance().getSessionHolder().userConfig.getUserInfo();
        currentSession.deviceInfo = DeviceInfoProvider.getInstance().getDeviceInfo();
        currentSession.deviceState = DeviceInfoProvider.getInstance().getDeviceState();
    }

    /**
     * Builds the header for the open package and writes it to <sessionDir>/<index>/deviceInfo.
     * unitDuration is elapsed µs since package start, plus 3,000,000 when needCount is set
     * (message 14). Example: start 5,000,000, now 9,000,000, needCount true gives 7,000,000. For
     * "br" sessions it also records package folders for later recovery.
     */
    private SessionReplayRequest buildSessionInfo(long timeStamp, boolean needCount) {
        long serverTimeOffset = TimeUtils.getServerTimeOffset();
        SessionReplayRequest sessionBean = new SessionReplayRequest();
        DateFormat formatForName = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String name = formatForName.format(timeStamp / 1000L);
        sessionBean.unitDuration = timeStamp - currentSession.startTime + (needCount ? (3 * 1000 * 1000) : 0);
        sessionBean.session = currentSession.session;
        sessionBean.version = currentSession.version;
        sessionBean.userInfo = currentSession.userInfo;
        sessionBean.deviceInfo = currentSession.deviceInfo;
        sessionBean.deviceState = DeviceInfoProvider.getInstance().getDeviceState();
        sessionBean.environment = EnvironmentInfo.getInstance().getEnvironmentData();
        sessionBean.appInfo = AgentConfig.getInstance().getAppInfo();

        // 会话ID以br开头时，记录待恢复的目录
        if (!TextUtils.isEmpty(currentSession.session) && currentSession.session.startsWith("br")) {
            String prevSessiondDir = null;
            // The current package folder is recorded once, and the next-numbered folder on every
            // call, so the folder splitPackage opens next is already listed.
            if (pendingDirs.isEmpty()) {
                prevSessiondDir = sessionDir + File.separator + sessionIndex;
                pendingDirs.add(prevSessiondDir);
            }

            prevSessiondDir = sessionDir + File.separator + (sessionIndex.get() + 1);
            pendingDirs.add(prevSessiondDir);
        }

        // A negative server time offset keeps the local start time; otherwise user info is
        // refreshed and the start time is converted with TimeUtils.toServerTime on its negated
        // value.
        if (serverTimeOffset < 0L) {
            sessionBean.startTime = currentSession.startTime;
            SessionReplayFileUtils.writeSessionBean(sessionBean, sessionDir + File.separator + sessionIndex + File.separator + "deviceInfo");
        } else {
            currentSession.userInfo = NetworkManager.getInstance().getSessionHolder().userConfig.getUserInfo();
            sessionBean.userInfo = currentSession.userInfo;
            sessionBean.startTime = TimeUtils.toServerTime(-currentSession.startTime);
            SessionReplayFileUtils.writeSessionBean(sessionBean, sessionDir + File.separator + sessionIndex + File.separator + "deviceInfo");
        }
        return sessionBean;
    }

    /**
     * Crash path: stops the deviceInfo timer, marks the folder for upload and uploads the open
     * package on the calling thread instead of queueing.
     */
    private void saveSessionOnCrash() {
        removeMessages(14);

        markNeedUpload();

        uploadSession(System.currentTimeMillis() * 1000L);
    }

    /**
     * ANR and lag path: marks the folder, enables uploading, fires message 10 at once in the
     * foreground, and hands the completed packages 1 to sessionIndex-1 to the manager. Example:
     * sessionIndex 3 gives .../1 and .../2.
     */
    private void saveSessionOnAbnormal() {
        markNeedUpload();

        if (!needUpload.get()) {
            needUpload.set(true);
        }
        if (!AgentConfig.getInstance().isBackground()) {
            sendEmptyMessage(10);
        }

        if (sessionIndex.get() > 1) {
            LinkedHashSet cacheSession = new LinkedHashSet();
            for (int i = 1; i < sessionIndex.get(); i++) {
                cacheSession.add(sessionDir + File.separator + i);
            }
            SessionReplayManager.getInstance().addCachedSessions(cacheSession);
        }
    }

    /**
     * Creates an empty deviceInfo file at the session folder root; uploadLocalSessions and
     * recoverUnfinishedSessions treat its presence as the upload flag. Failures are only logged.
     */
    private void markNeedUpload() {
        try {
            File deviceInfoFile = new File(sessionDir + File.separator + "deviceInfo");
            if (!deviceInfoFile.exists()) {
                deviceInfoFile.createNewFile();
            }
        } catch (Throwable e) {
            log.error("setNeedUploadFlag error!" + e);
        }
    }

    /**
     * Closes the package's touchEvent file and rewrites its header, then posts the joined
     * fragments for realtime upload only when needUpload and foreground are both true. The
     * in-memory lists are cleared in every case, so fragments not posted remain only on disk.
     */
    private void uploadSession(long timeStamp) {
        SessionReplayFileUtils.endSessionEvents(sessionDir + File.separator + sessionIndex + File.separator + "touchEvent");

        SessionReplayRequest sessionBean = buildSessionInfo(timeStamp, false);
        if (needUpload.get() && foreground.get()) {
            byte[] allEventsData = buildTouchEventsJson(touchPackets);
            byte[] allImagesData = buildImagesJson(imagePackets);

            sessionBean.eventData = allEventsData;
            sessionBean.imageData = allImagesData;

            log.debug("uploadSession %s", sessionDir + File.separator + sessionIndex);
            SessionReplayManager.getInstance().postRealtimeUpload(sessionDir + File.separator + sessionIndex, sessionBean);
        }

        touchPackets.clear();
        imagePackets.clear();
    }

    /**
     * Handles return from background: reschedules the upload timer if uploads are wanted, restarts
     * the deviceInfo timer and resumes capture. Within 30 s (30,000,000 µs) of going to background
     * only needUpload is checked; after that the foreground flag must also be set.
     */
    private void appForegrounded() {
        try {
            long duration = System.currentTimeMillis() * 1000L - lastBackgroundTime;
            removeMessages(10);
            removeScreenshotCallbacks();

            // 进入后台30s内回到前台
            if (duration <= 30L * 1000L * 1000L) {
                if (needUpload.get()) {
                    sendEmptyMessageDelayed(10, uploadIntervalMillis);
                }
            } else if (needUpload.get() && foreground.get()) {
                sendEmptyMessageDelayed(10, uploadIntervalMillis);
            }

            // 切包定时器事件
            removeMessages(14);
            sendEmptyMessageDelayed(14, uploadTimerDelay);

            // 触发截屏
            postScreenshotDelayed();
        } catch (Exception e) {
            log.debug("appForegrounded", e);
        }
    }

    /**
     * 上传当前数据包并开始新的数据包
     */
    private void splitPackage(long curTimeStamp) {
        // Upload must precede the index bump because uploadSession builds its paths from
        // sessionIndex.
        uploadSession(curTimeStamp);
        sessionIndex.addAndGet(1);

        FileUtils.createDir(sessionDir + File.separator + sessionIndex.get());
        // 累计图片数据大小重置
        totalImageSize = 0L;

        // New package times start here, so later image offsets and swipe times are relative to
        // this moment.
        currentSession.startTime = curTimeStamp;
    }

    /**
     * Seeds a new package with the last image at offset 0 so playback of the package opens with a
     * frame. Its estimated size counts toward the new package, and hasNewImage becomes true until
     * a real capture clears it.
     */
    private void addImageToNewPackage(long currentTime) {
        if (lastImage == null) {
            return ;
        }

        try {
            lastImage.timeOffsetUs = 0;
            byte[] gzipSessionImage = ByteUtils.gzip(gson.toJson(lastImage).getBytes());
            imagePackets.add(gzipSessionImage);
            String nativeImagePath = sessionDir + File.separator + sessionIndex.get() + File.separator + currentTime + ".image";
            SessionReplayFileUtils.saveImage(gzipSessionImage, nativeImagePath);

            int currentImageSize = estimateImageSize(lastImage.image);
            totalImageSize += currentImageSize;
            hasNewImage.set(true);
        } catch (Exception e) {
            log.debug("SessionReplay- addImageToNewPackage", e);
        }
    }

    /**
     * 去掉前缀和填充字符后，按base64长度估算图片字节数
     */
    private static int estimateImageSize(String imageStr) {
        // Null or empty gives 0. Otherwise strips the data URI prefix and '=' padding and takes
        // about three quarters of the remaining base64 length.
        if (TextUtils.isEmpty(imageStr)) {
            return 0;
        }

        imageStr = imageStr.replaceAll("data:Image/jpeg;base64,", "");
        imageStr = imageStr.replaceAll("=", "");
        int result = imageStr.length();
        // Subtracts 2 × floor(n/8), i.e. n − n/4 for multiples of 8. Example: 800 characters gives
        // 800 − 200 = 600 bytes.
        result = result - (result >> 3 << 1);
        return result;
    }


    /**
     * Sweeps filesDir/sessionReplay. After the expiry pass, each session folder is deleted if
     * empty, if it holds no package subfolder, or if it lacks the root deviceInfo marker; a folder
     * with the marker and at least one package is handed to scanCache.
     */
    private void uploadLocalSessions() {
        File sessionReplayDir = FileUtils.createDir(
                AppContext.getContext().getFilesDir().getPath() + File.separator + "sessionReplay");
        if (sessionReplayDir == null || !sessionReplayDir.isDirectory()) {
            return ;
        }
        File[] allFiles = sessionReplayDir.listFiles(new SuffixExcludeFilter(this));
        if (allFiles == null || allFiles.length == 0) {
            return ;
        }

        // 避免大量回传历史数据，清除过期的数据
        FileUtils.deleteExpiredFiles(allFiles, TimeUnit.HOURS.toMillis(AgentConfig.getInstance().cacheExpireHours));

        for (int i = 0; i < allFiles.length; i++) {
            File curFile = allFiles[i];
            if (curFile == null || !curFile.isDirectory()) {
                continue;
            }

            File[] subFiles = curFile.listFiles();
            if (subFiles == null || subFiles.length == 0) {
                FileUtils.deleteFile(curFile);
                continue;
            }

            boolean hasSubFiles = false;
            for (File subFile : subFiles) {
                if (subFile.isDirectory()) {
                    hasSubFiles = true;
                }
            }

            if (!hasSubFiles) {
                log.debug("SessionReplay- handleUploadTimer isBackground, not need upload!", new Object[0]);
                FileUtils.deleteFile(curFile);
                continue;
            }

            boolean hasUploadFlag = false;
            // 是否含有切包完成标记
            for (File subFile : subFiles) {
                if ("deviceInfo".equals(subFile.getName())) {
                    hasUploadFlag = true;
                    log.debug("checkLocalFiles uploadLocalSession: %s ",curFile.getAbsolutePath());
                    SessionReplayManager.getInstance().scanCache(curFile.getAbsolutePath());
                }
            }
            if (!hasUploadFlag) {
                FileUtils.deleteFile(curFile);
            }
        }
    }

    /**
     * 处理定时器、初始化、前后台切换、ANR及卡顿消息
     */
    private void handleControlMessage(Message msg) {
        // Message codes: 10 upload timer, 11 init, 12 foreground, 13 background, 14 deviceInfo
        // timer, 15 ANR, 16 lag.
        switch (msg.what) {
            case 10:
                removeMessages(10);
                if (AgentConfig.getInstance().isBackground()) {
                    log.debug("SessionReplay- handleUploadTimer isBackground, not need upload!", new Object[0]);
                    return ;
                }

                // Rescheduled before the checks below, so the timer keeps ticking even when
                // nothing is uploaded this round.
                sendEmptyMessageDelayed(10, uploadIntervalMillis);
                // 不需要上传
                if (!needUpload.get()) {
                    log.debug("SessionReplay- handleUploadTimer not need upload!", new Object[0]);
                    return ;
                }
                // Skip when no images exist, or when the only image since the last split is the
                // carried-over one and no swipes arrived, so idle time does not produce packages.
                if (imagePackets.isEmpty()) {
                    log.debug("SessionReplay- handleUploadTimer mSessionReplayImages is empty!", new Object[0]);
                    return ;
                }
                // 有数据才需要切包
                if (hasNewImage.get() && touchPackets.isEmpty()) {
                    log.debug("SessionReplay- handleUploadTimer no new image and no events!", new Object[0]);
                    return ;
                }

                // Upload the open package, open the next, and seed it with the last frame under
                // the same timestamp.
                long curTimestamp = System.currentTimeMillis() * 1000L;
                // 重新打包
                splitPackage(curTimestamp);

                // 添加图片到新的数据包中
                addImageToNewPackage(curTimestamp);
                return;
            case 13:
                // Going to background stops both timers and capture and records the time for
                // appForegrounded.
                removeMessages(10);
                removeScreenshotCallbacks();
                removeMessages(14);
                lastBackgroundTime = System.currentTimeMillis() * 1000L;
                return;
            case 12:
                // 进入前台，恢复截屏
                appForegrounded();
                return ;
            case 14:
                // Periodic header refresh: while foreground, rewrites the open package's
                // deviceInfo with a 3 s margin in unitDuration, then reschedules itself at
                // uploadTimerDelay.
                removeMessages(14);
                if (!AgentConfig.getInstance().isBackground()) {
                    buildSessionInfo(System.currentTimeMillis() * 1000L, true);
                }
                sendEmptyMessageDelayed(14, uploadTimerDelay);
                break;
            case 15:
                // ANR also sets anrOccurred, so the next initSession for a "br" session skips
                // recovery once and resets the flag.
                saveSessionOnAbnormal();
                anrOccurred.set(true);
                return ;
            case 16:
                saveSessionOnAbnormal();
                return;
            case 11:
                initSession();
                return;
            default:
                break;
        }
    }

    /**
     * VIEW events are drawn immediately on the calling thread because takeScreenshot reads the
     * live view; other event types are queued with their type code as the message code. Dropped
     * when null or not started.
     */
    @Override
    public final void onEvent(SessionReplayData data) {
        if (data == null) {
            return;
        }
        if (!started) {
            return;
        }

        if (data.getEventType() == SessionReplayData.EventType.VIEW.getCode()) {
            takeScreenshot(data);
        } else {
            sendMessage(data.getEventType(), data);
        }
    }

    /**
     * Dispatches queued work: screenshot event codes go to image, swipe and keyboard handling,
     * codes 10 to 16 go to handleControlMessage. Any Throwable is logged so one bad message does
     * not block later ones.
     */
    @Override
    protected final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg == null) {
            return;
        }

        try {
            if (msg.what == SessionReplayData.EventType.VIEW.getCode()) {
                // 处理截图
                handleViewData((SessionReplayData) msg.obj);
            } else if (msg.what == SessionReplayData.EventType.SWIPE.getCode()) {
                SessionReplayData sessionData = (SessionReplayData) msg.obj;
                if (sessionData == null || sessionData.getLocations() == null || TextUtils.isEmpty(sessionDir)) {
                    return ;
                }
                // At most 1000 swipes per package; extra ones are dropped until the next upload
                // clears the list.
                if (touchPackets.size() >= 1000) {
                    return;
                }

                MobileSessionReplayData data = new MobileSessionReplayData();
                // Event time minus its move duration, made relative to the package start.
                data.setTimestamp(sessionData.getTimeStamp() - sessionData.getMoveDuration() - currentSession.startTime);
                data.setType(SessionReplayData.EventType.SWIPE.getCode());



                // 越界的位置可能出现负数
                if (sessionData.getLocations() != null) {
                    // Clamp each point into [0, width] x [0, height] of the last image. Example: x
                    // 1200 on a 1080-wide image becomes 1080, x -5 becomes 0. The !(x > 0) form
                    // also turns NaN into 0.
                    for (Location2 location: sessionData.getLocations()) {
                        if (lastImage != null && lastImage.screenSize != null) {
                            if (location.positionX > lastImage.screenSize.width) {
                                // 宽度修正
                                location.positionX = lastImage.screenSize.width;
                            }
                            if (location.positionY > lastImage.screenSize.height) {
                                // 高度修正
                                location.positionY = lastImage.screenSize.height;
                            }
                        }
                        if (!(location.positionX > 0f)) {
                            location.positionX = 0f;
                        }
                        if (!(location.positionY > 0f)) {
                            location.positionY = 0f;
                        }
                    }
                }

                data.setLocations(sessionData.getLocations());
                data.setMoveDuration(sessionData.getMoveDuration());

                try {
                    // Appended to the package's touchEvent file before the in-memory list, so disk
                    // holds the event even when it is not posted.
                    byte[] gzipSessionEvent = ByteUtils.gzip(gson.toJson(data).getBytes());
                    SessionReplayFileUtils.appendSessionEvent(gzipSessionEvent,
                            sessionDir + File.separator + sessionIndex + File.separator + "touchEvent");
                    touchPackets.add(gzipSessionEvent);
                } catch (Throwable e) {
                    log.error("SessionReplay-handleTouchEvent error!" + e);
                }
            } else if (msg.what == SessionReplayData.EventType.KEYBOARD_SHOWN.getCode()) {
                SessionReplayData sessionData = (SessionReplayData) msg.obj;
                if (sessionData == null || sessionData.getKeyboardArea() == null
                        || TextUtils.isEmpty(sessionDir)) {
                    return ;
                }

                // The shown keyboard area replaces the shared rect, then the accompanying
                // screenshot is encoded so it carries that area.
                Rect2 fromSession = sessionData.getKeyboardArea();
                sensitiveRect.copyFrom(fromSession);

                handleViewData(sessionData);
            } else if (msg.what == SessionReplayData.EventType.KEYBOARD_HIDDEN.getCode()) {
                SessionReplayData sessionData = (SessionReplayData) msg.obj;
                if (sessionData == null || TextUtils.isEmpty(sessionDir)) {
                    return ;
                }

                // Clear then encode, so the frame after hiding has an empty keyboard area.
                sensitiveRect.clear();
                handleViewData(sessionData);
            } else if (msg.what == SessionReplayData.EventType.KEYBOARD_CLEAN.getCode()) {
                sensitiveRect.clear();
            } else if (msg.what == 10
                    || msg.what == 11
                    || msg.what == 12
                    || msg.what == 13
                    || msg.what == 14
                    || msg.what == 15
                    || msg.what == 16) {
                handleControlMessage(msg);
            }
        } catch (Throwable e) {
            log.error("handleWork error!" + e);
        }
    }

    /**
     * Lag events from ObserverHub are queued as message 16; returns false for every kind.
     */
    @Override
    public final boolean accept(ObserverHub.EventKind eventKind, EventBean eventBean) {
        if (eventKind == ObserverHub.EventKind.LAG) {
            log.debug("SessionReplay-onLagCallback", new Object[0]);
            sendEmptyMessage(16);
        }
        return false;
    }

    /**
     * A fragment event with state 0 schedules another capture after captureInterval seconds.
     */
    @Override
    public final void onLifecycleEvent(LifecycleEvent event) {
        if (event == null) {
            return;
        }

        if (LifecycleEvent.TYPE_FRAGMENT.equals(event.getType()) && event.getState() == 0) {
            postScreenshotDelayed();
            log.debug("handleViewData onFragmentCallback %d", TimeUnit.SECONDS.toMillis(sessionConfig.captureInterval));
        }
    }

    /**
     * Queued as message 15 so saving runs in handleMessage rather than in the ANR callback.
     */
    @Override
    public final void onAnr(AnrEvent anrEvent) {
        if (!started) {
            return;
        }
        log.debug("SessionReplay-onAnrCallback", new Object[0]);
        sendEmptyMessage(15);
    }

    /**
     * Unlike ANR, a crash saves synchronously through saveSessionOnCrash.
     */
    @Override
    public final void onCrash(CrashEvent crashEvent) {
        if (!started) {
            return;
        }
        log.debug("SessionReplay-onJavaCrashCallback", new Object[0]);
        saveSessionOnCrash();
    }

    /**
     * Ends the session: with foreground and needUpload cleared, uploadSession only closes the last
     * package and writes its header, using lastBackgroundTime as its end. Then a fresh id and
     * package 1 are set and initSession builds the new session; foreground stays false, so
     * leftover folders are not swept in this call.
     */
    @Override
    public final void onSessionRefresh() {
        foreground.set(false);
        needUpload.set(false);
        uploadSession(lastBackgroundTime);
        sessionId = NetworkManager.getInstance().getSessionIdFactory().newSessionId();
        sessionIndex.set(1);
        log.debug("SessionReplay-appForegrounded: start new Session!", new Object[0]);
        initSession();
    }

    /**
     * Foreground and background changes become messages 12 and 13; other states are ignored.
     */
    @Override
    public final void onAppStateChanged(AppStateData state) {
        if (!started) {
            return;
        }

        if (state == null) {
            return;
        }
        if (state == AppStateData.FOREGROUND) {
            sendEmptyMessage(12);
        } else if (state == AppStateData.BACKGROUND) {
            sendEmptyMessage(13);
        }
    }

    /**
     * Capture loop body posted by postScreenshotDelayed: in the foreground it retries
     * pendingScreenshot; in the background it only reschedules itself, keeping the loop alive.
     */
    final class ScreenshotRunnable implements Runnable {
        @Override
        public final void run() {
            try {
                if (!AgentConfig.getInstance().isBackground()) {
                    takeScreenshot(pendingScreenshot);
                    return;
                }
                postScreenshotDelayed();
            } catch (Throwable e) {
                log.error("SessionRunnable error!" + e);
            }
        }
    }
}
