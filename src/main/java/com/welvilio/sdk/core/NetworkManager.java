package com.welvilio.sdk.core;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.welvilio.sdk.action.ActionManager;
import com.welvilio.sdk.agent.SdkHolder;
import com.welvilio.sdk.agent.business.entity.AppInfoBean;
import com.welvilio.sdk.agent.business.entity.AppStateData;
import com.welvilio.sdk.agent.business.entity.DeviceInfo2;
import com.welvilio.sdk.agent.business.entity.EventBean;
import com.welvilio.sdk.agent.business.entity.UserInfo2;
import com.welvilio.sdk.agent.business.entity.instruction.FileInstructionResult;
import com.welvilio.sdk.agent.business.entity.instruction.HttpRequestRecord;
import com.welvilio.sdk.agent.business.entity.instruction.InstructionEvent;
import com.welvilio.sdk.agent.business.entity.instruction.InstructionResult;
import com.welvilio.sdk.agent.business.entity.instruction.PingInstructionResult;
import com.welvilio.sdk.agent.business.entity.transfer.ConfigRequestBean;
import com.welvilio.sdk.agent.business.entity.transfer.ConfigResponse;
import com.welvilio.sdk.agent.business.entity.transfer.UploadDataResponseBean;
import com.welvilio.sdk.agent.engine.state.AppStateListener;
import com.welvilio.sdk.ai.ObserverHub;
import com.welvilio.sdk.common.onlineTools.ResponseCallback;
import com.welvilio.sdk.datacenter.DataCenterService;
import com.welvilio.sdk.device.DeviceInfoProvider;
import com.welvilio.sdk.environment.EnvironmentInfo;
import com.welvilio.sdk.logging.LoggerFactory;
import com.welvilio.sdk.report.ReportHandler;
import com.welvilio.sdk.sessionreplay.SessionReplayService;
import com.welvilio.sdk.thread.ThreadManager;
import com.welvilio.sdk.timing.callback.SessionRefreshListener;
import com.welvilio.sdk.util.TimeUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The agent's link with the collector, on its own thread (timed by the wall clock): asks for the
 * config (server time, switches, session replay settings, online instructions), then every
 * upload interval sends what the services gathered, tagged with the session and the signed-in
 * user. A batch the collector does not accept is kept and sent again before newer ones (at most
 * 10 are kept).
 */
public final class NetworkManager implements AppStateListener, ResponseCallback {

    private static final int MAX_QUEUED = 200;
    private static final int MAX_BATCHES = 10;
    /** Back after this long in the background, the app is in a new session. */
    private static final long SESSION_TIMEOUT_MS = 30 * 60 * 1000L;
    private static final String THREAD = "BR-Upload-Thread";
    private static final String REPORT_THREAD = "BR-Report-Thread";
    private static final NetworkManager INSTANCE = new NetworkManager();

    private final Gson gson = new Gson();
    private final HttpService httpService = new HttpService();
    private final SessionHolder sessionHolder = new SessionHolder();
    private final SessionIdFactory sessionIdFactory = new SessionIdFactory();
    private final List<EventBean> queue = new ArrayList<>();
    private final LinkedList<byte[]> batches = new LinkedList<>();
    private final Set<String> doneInstructions = new HashSet<>();
    private volatile ScheduledExecutorService executor;
    private volatile ReportHandler reportHandler;
    private volatile long uploadIntervalMs = 10_000;
    private volatile String sessionId;
    private long backgroundSince;
    private boolean replayStarted;

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    public HttpService getHttpService() {
        return httpService;
    }

    public SessionHolder getSessionHolder() {
        return sessionHolder;
    }

    public SessionIdFactory getSessionIdFactory() {
        return sessionIdFactory;
    }

    public String getSessionId() {
        return sessionId;
    }

    synchronized void start() {
        sessionIdFactory.newSessionId();
        synchronized (queue) {
            queue.clear();
        }
        synchronized (batches) {
            batches.clear();
        }
        replayStarted = false;
        doneInstructions.clear();
        reportHandler = new ReportHandler(ThreadManager.getInstance().getLooper(REPORT_THREAD));
        reportHandler.callback = this;
        executor = Executors.newSingleThreadScheduledExecutor(r -> new Thread(r, THREAD));
        executor.execute(this::fetchConfig);
        executor.schedule(this::cycle, uploadIntervalMs, TimeUnit.MILLISECONDS);
    }

    synchronized void stop() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        ThreadManager.getInstance().stopThread(REPORT_THREAD);
    }

    /** Every upload interval: the config (new instructions, switches), then the upload. */
    private void cycle() {
        fetchConfig();
        upload();
        ScheduledExecutorService e = executor;
        if (e != null && !e.isShutdown()) {
            e.schedule(this::cycle, uploadIntervalMs, TimeUnit.MILLISECONDS);
        }
    }

    /** Sends what was gathered now, without waiting for the interval. */
    public void uploadNow() {
        ScheduledExecutorService e = executor;
        if (e != null && !e.isShutdown()) {
            e.execute(this::upload);
        }
    }

    /** An event the observers of its kind did not take is kept here for the next upload. */
    public void addEvent(ObserverHub.EventKind kind, EventBean event) {
        event.prepare();
        if (!ObserverHub.applyFilters(kind, event)) {
            keep(event);
        }
    }

    private void keep(EventBean event) {
        synchronized (queue) {
            if (queue.size() >= MAX_QUEUED) {
                queue.remove(0);
            }
            queue.add(event);
        }
    }

    @Override
    public void onAppStateChanged(AppStateData state) {
        if (state == AppStateData.BACKGROUND) {
            backgroundSince = TimeUtils.elapsedTime();
            uploadNow();
        } else if (backgroundSince > 0 && TimeUtils.elapsedTime() - backgroundSince > SESSION_TIMEOUT_MS) {
            SessionRefreshListener listener = sessionHolder.sessionRefreshListener;
            if (listener != null) {
                listener.onSessionRefresh(); // it takes the new session id from the factory
            } else {
                sessionIdFactory.newSessionId();
            }
        }
    }

    /** An online instruction's result, reported for the next upload. */
    @Override
    public void onResult(String taskId, InstructionResult result) {
        InstructionEvent event = new InstructionEvent();
        event.setTaskID(taskId);
        event.setInstructionResult(result);
        event.setStatus(result == null ? 2 : 1);
        event.setType(result instanceof PingInstructionResult ? 1 : result instanceof HttpRequestRecord ? 2
                : result instanceof FileInstructionResult ? 3 : 0);
        EventBean bean = new EventBean("instruction", event);
        bean.setTime(TimeUtils.currentTime());
        bean.prepare();
        keep(bean);
    }

    private void fetchConfig() {
        ConfigRequestBean request = new ConfigRequestBean();
        request.mVersion = SdkHolder.getVersion();
        request.mDeviceInfo = DeviceInfoProvider.getInstance().getDeviceInfo();
        request.mAppInfo = AgentConfig.getInstance().getAppInfo();
        request.mUserInfo = sessionHolder.userConfig.getUserInfo();
        request.mNetStateInfo = EnvironmentInfo.getInstance().getEnvironmentData();
        byte[] answer = post(url("/config"), "application/json", gson.toJson(request).getBytes(StandardCharsets.UTF_8), null);
        ConfigResponse config = answer == null ? null : gson.fromJson(new String(answer, StandardCharsets.UTF_8), ConfigResponse.class);
        if (config == null || !config.isSuccess()) {
            LoggerFactory.getLogger().warn("no config from the collector");
            return;
        }
        ConfigResponse.Data data = config.data;
        if (data.serverTime > 0) {
            TimeUtils.sync(data.serverTime);
        }
        if (data.uploadInterval > 0) {
            uploadIntervalMs = data.uploadInterval * 1000L;
        }
        AgentConfig.getInstance().apply(data);
        SessionReplayService replay = SessionReplayService.getInstance();
        if (data.sessionReplay != null && !replayStarted) {
            replay.setConfig(data.sessionReplay, sessionId, AgentConfig.getInstance().isBackground());
            replayStarted = replay.start();
        } else if (data.sessionReplay == null && replayStarted) {
            replayStarted = !replay.stop();
        }
        if (data.instructions != null) {
            for (ConfigResponse.Data.Instruction instruction : data.instructions) {
                if (instruction.taskId != null && doneInstructions.add(instruction.taskId)) {
                    reportHandler.post(() -> reportHandler.report(instruction.taskId, Instructions.run(instruction)));
                }
            }
        }
    }

    private void upload() {
        List<EventBean> events = new ArrayList<>(DataCenterService.getInstance().drainEvents());
        List<EventBean> actions = ActionManager.getInstance().drainActions(true);
        if (actions != null) {
            events.addAll(actions);
        }
        synchronized (queue) {
            events.addAll(queue);
            queue.clear();
        }
        for (EventBean event : events) {
            event.setTime(TimeUtils.convertTime(event.getTime()));
        }
        synchronized (batches) {
            if (!events.isEmpty()) {
                UploadRequest request = new UploadRequest();
                request.version = SdkHolder.getVersion();
                request.session = sessionId;
                request.monitorTime = TimeUtils.getMonitorTime();
                request.deviceInfo = DeviceInfoProvider.getInstance().getDeviceInfo();
                request.appInfo = AgentConfig.getInstance().getAppInfo();
                request.userInfo = sessionHolder.userConfig.getUserInfo();
                request.events = events;
                if (batches.size() >= MAX_BATCHES) {
                    batches.removeFirst();
                }
                batches.add(gson.toJson(request).getBytes(StandardCharsets.UTF_8));
            }
            if (AgentConfig.getInstance().isUploadSuspended()) {
                return;
            }
            while (!batches.isEmpty()) {
                byte[] answer = post(url("/upload"), "application/json", batches.getFirst(), null);
                UploadDataResponseBean result = answer == null ? null
                        : gson.fromJson(new String(answer, StandardCharsets.UTF_8), UploadDataResponseBean.class);
                if (result == null || !result.isSuccess()) {
                    LoggerFactory.getLogger().warn("upload not accepted (%s), %d batches kept", result, batches.size());
                    return;
                }
                batches.removeFirst();
            }
        }
    }

    private static String url(String path) {
        return AgentConfig.getInstance().getCollectorUrl() + path + AgentConfig.getInstance().getUrlParams();
    }

    /** POSTs the body; the answer's body when the collector answers 2xx, else null. */
    static byte[] post(String url, String contentType, byte[] body, String uuid) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            if (uuid != null) {
                connection.setRequestProperty("uuid", uuid);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, n);
                }
            }
            return answer.toByteArray();
        } catch (Exception e) {
            LoggerFactory.getLogger().warn("collector %s not reached: %s", url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The body of an upload: who sends (session, device, app, user) and the events. */
    static final class UploadRequest {
        @SerializedName("v")
        String version;
        @SerializedName("s")
        String session;
        @SerializedName("mt")
        long monitorTime;
        @SerializedName("di")
        DeviceInfo2 deviceInfo;
        @SerializedName("ai")
        AppInfoBean appInfo;
        @SerializedName("ui")
        UserInfo2 userInfo;
        @SerializedName("e")
        List<EventBean> events;
    }

    public static final class HttpService {
        private final HttpClient client = new HttpClient();

        public HttpClient getClient() {
            return client;
        }
    }

    public static final class HttpClient {
        private final Uploader uploader = new Uploader();

        public Uploader getUploader() {
            return uploader;
        }
    }

    /** Sends session replay packages (multipart, boundary session_replay_data). */
    public static final class Uploader {
        public byte[] upload(byte[] data, String url, String uuid) {
            return post(url, "multipart/form-data; boundary=session_replay_data", data, uuid);
        }
    }

    /** The session's listener (session replay) and the user the data is tagged with. */
    public static final class SessionHolder {
        public volatile SessionRefreshListener sessionRefreshListener;
        public final UserConfig userConfig = new UserConfig();
    }

    public static final class UserConfig {
        private volatile UserInfo2 userInfo = new UserInfo2();

        public UserInfo2 getUserInfo() {
            return userInfo;
        }

        public void setUserId(String userId) {
            UserInfo2 info = new UserInfo2();
            info.userId = userId;
            userInfo = info;
        }
    }

    /** Begins a new session: its id is the one uploads carry from then on. */
    public final class SessionIdFactory {
        public String newSessionId() {
            sessionId = "br" + UUID.randomUUID().toString().replace("-", "");
            return sessionId;
        }
    }
}
