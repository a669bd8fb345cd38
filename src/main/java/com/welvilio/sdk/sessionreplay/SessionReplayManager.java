/*
 * Queues session-replay data paths and uploads each one as a multipart POST on a single handler
 * thread. The public methods scanCache, addCachedSessions and postRealtimeUpload post messages.
 * MessageHandler dispatches them by what code: 0 scans a cache directory and drains the queue, 1
 * uploads one path, and 2 uploads a realtime session described by a request bean. The shared state
 * is pendingFiles, an insertion-ordered set. A path is added when the app is in the background,
 * uploads are suspended or an upload fails. It is removed on success or when its data is
 * unreadable. init must run before any other public method, because it creates the handler, logger
 * and Gson. After a successful upload the file is deleted, a parent directory left empty is
 * pruned, and the new queue head is scheduled.
 */
package com.welvilio.sdk.sessionreplay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.welvilio.sdk.agent.business.entity.sessionreplay.SessionReplayUploadResponse;
import com.welvilio.sdk.agent.business.entity.sessionreplay.SessionReplayRequest;
import com.google.gson.Gson;
import com.welvilio.sdk.core.AgentConfig;
import com.welvilio.sdk.core.NetworkManager;
import com.welvilio.sdk.logging.AgentLogger;
import com.welvilio.sdk.logging.LoggerFactory;
import com.welvilio.sdk.thread.ThreadManager;
import com.welvilio.sdk.util.TimeUtils;
import com.welvilio.sdk.util.FileUtils;
import com.welvilio.sdk.util.JsonEncoder;
import com.welvilio.sdk.util.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SessionReplayManager {
    /**
     * Lazily created single instance returned by getInstance.
     */
    private static SessionReplayManager instance;
    /**
     * Id of the current session. It is static and set by init, and deleteEmptyDirectory never
     * removes a directory with this name.
     */
    private static String sessionId;
    AgentLogger logger;
    private String threadName = "SessionReplay";
    private Gson gson;
    /**
     * Created once in init on the looper named by threadName. All message-driven uploads and scans
     * run on it.
     */
    private volatile MessageHandler handler;
    private volatile String replayUrl = "";
    /**
     * When false, a request is sent only if NetworkUtils reports "WiFi". On any other network type
     * the path is re-queued without a request.
     */
    private volatile boolean allowCellularUploading = false;
    /**
     * Set only through init. While false, uploads are queued instead of sent, and a cached-upload
     * pass stops at its head entry.
     */
    private AtomicBoolean foreground = new AtomicBoolean(false);
    /**
     * Appended to replayUrl. If it is empty when a request is made, it is reloaded from
     * AgentConfig.
     */
    private String urlParams;
    /**
     * No duplicates and insertion order kept, so the first element is always the next path to try.
     */
    private LinkedHashSet<String> pendingFiles = new LinkedHashSet<>();
    /**
     * True while uploadCachedSessions is running from a scan, so a second scan only adds paths
     * instead of starting another pass.
     */
    private volatile AtomicBoolean isUploadingCache = new AtomicBoolean(false);
    /**
     * Set to 200 whenever any response body arrives, whatever its response code, and to -1 when
     * the uploader returns null. It is left unchanged when no request is made.
     * uploadCachedSessions reads it to decide whether to continue.
     */
    private int lastResponseCode = 200;

    private SessionReplayManager() {

    }

    public static SessionReplayManager getInstance() {
        if (instance == null) {
            instance = new SessionReplayManager();
        }
        return instance;
    }

    private void deleteEmptyDirectory(File sessionFile) {
        if (sessionFile == null) {
            return;
        }
        if (sessionFile.getName().equals(sessionId)) {
            // 当前会话的目录不删除
            return;
        }

        File[] listFiles = sessionFile.listFiles();
        // listFiles returns null for a non-directory or on an I/O error, and then nothing is
        // deleted. Deletion happens only if the directory has no entries or only its deviceInfo
        // file.
        if (listFiles != null
            && (listFiles.length == 0 || listFiles.length == 1 && listFiles[0].getName()
                .equals("deviceInfo"))) {
            logger.info("deleteEmptyFile %s ", sessionFile.getAbsolutePath());
            FileUtils.deleteFile(sessionFile);
        }
    }

    /**
     * 每条消息代表一个session数据生成的数据包，将其上传至服务端
     */
    private boolean uploadSession(String fileName, boolean uploadSuspended) {
        // Returns true once a body has been built and handed to uploadSessionFile, even if that
        // upload or the body build failed. Returns false for an empty name, unreadable data, a
        // null parse result, or when the path is only queued.
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        // When the app is in the background or uploads are suspended, the file is only queued. It
        // is retried later through scheduleNextUpload or uploadCachedSessions.
        if (foreground.get() && !uploadSuspended) {
            logger.info("uploadSessionSub %s ", fileName);

            byte[] touchEvents = SessionReplayFileUtils.readTouchEvents(fileName);

            byte[] sessionImages = SessionReplayFileUtils.readSessionImages(fileName);

            String deviceInfoJson = SessionReplayFileUtils.readDeviceInfo(fileName);

            // Missing device info or images make the entry unusable. It is deleted from disk and
            // dropped from the queue so it is never retried.
            if (TextUtils.isEmpty(deviceInfoJson)) {
                logger.error("read bean is empty, delete " + fileName);
                FileUtils.deleteFile(new File(fileName));
                pendingFiles.remove(fileName);
                return false;
            }

            if (sessionImages == null) {
                logger.error("read image is empty, delete " + fileName);
                FileUtils.deleteFile(new File(fileName));
                pendingFiles.remove(fileName);
                return false;
            }

            if (gson == null) {
                gson = new Gson();
            }

            try {
                SessionReplayRequest request = gson
                    .fromJson(deviceInfoJson, SessionReplayRequest.class);

                // A null parse result returns false but leaves the files and any queue entry in
                // place.
                if (request == null) {
                    logger.error("gson fromJson is null! info: %s", deviceInfoJson);
                    return false;
                }

                HashMap<String, Object> paramMap = new HashMap<>();
                paramMap.put("s", request.session);

                paramMap.put("v", request.version);
                // The monitor time is taken at upload time, as an absolute value, not read from
                // the stored request.
                paramMap.put("mt",
                    Math.abs(TimeUtils.getMonitorTime()));

                paramMap.put("cmt", request.configMonitorTime);

                paramMap.put("di",
                    gson.toJson(request.deviceInfo));
                paramMap.put("ai", gson.toJson(request.appInfo));

                // The user info part is sent only when present. The fingerprint part below is sent
                // only when its appFusionInfo is non-empty.
                if (request.userInfo != null) {
                    paramMap.put("ui",
                        gson.toJson(request.userInfo));
                }

                paramMap.put("st", request.startTime);
                paramMap.put("ud", request.unitDuration);

                if (request.fingerprintInfo != null) {
                    if (!TextUtils.isEmpty(request.fingerprintInfo.appFusionInfo)) {
                        paramMap.put("dfi",
                            gson.toJson(request.fingerprintInfo));
                    }
                }

                // touchEvents may be null here. buildMultipartBody then writes only the boundary
                // line for this key.
                paramMap.put("event", touchEvents);
                paramMap.put("image", sessionImages);

                byte[] multipartBody = buildMultipartBody(paramMap,
                    "session_replay_data");
                // The result is not used here, because uploadSessionFile updates the queue itself.
                uploadSessionFile(fileName, multipartBody);
            } catch (IOException e) {
                logger.info("SessionReplayExecutor- uploadSessionSub", e);
            }

            return true;
        } else {
            pendingFiles.add(fileName);
            logger.debug("not upload session %s ", fileName);
        }
        return false;
    }

    private synchronized boolean uploadSessionFile(String fileName, byte[] data) {
        boolean uploadResult = false;

        // On failure, including no request being made because the network is not WiFi, the path is
        // added back to pendingFiles. A path already there keeps its position.
        if (!allowCellularUploading) {
            if (NetworkUtils.getNetworkType().equals("WiFi")) {
                String uuid = generateUuid(fileName);
                uploadResult = postSessionData(data, uuid);
            }
        } else {
            String uuid = generateUuid(fileName);
            uploadResult = postSessionData(data, uuid);
        }

        // Success deletes the file and prunes its parent if empty. It then posts message 1 for the
        // new queue head, so queued files drain one message at a time.
        if (uploadResult) {
            logger.info("upload session file succeed and delete ,file path " + fileName);
            FileUtils.deleteFile(new File(fileName));
            deleteEmptyDirectory(new File(fileName).getParentFile());
            pendingFiles.remove(fileName);
            scheduleNextUpload();
        } else {
            logger.info("upload session file fail,file path " + fileName);
            pendingFiles.add(fileName);
        }

        return uploadResult;
    }

    private synchronized boolean postSessionData(byte[] data,
                                                 String uuid) {
        // Posts data to replayUrl + urlParams, tagged with the path-derived uuid. Any exception,
        // for example during decoding, is logged and yields false.
        boolean uploadResult = false;
        try {
            if (TextUtils.isEmpty(urlParams)) {
                urlParams = AgentConfig.getInstance().getUrlParams();
            }
            logger.info("SessionReplay urlParams str:: \n %s", urlParams);
            String url = replayUrl + urlParams;
            byte[] response = NetworkManager.getInstance().getHttpService().getClient().getUploader()
                .upload(data, url, uuid);

            if (response != null) {
                // Decoded with the platform default charset.
                String str = new String(response);

                logger.info("SessionReplay Response origin str:: \n %s", str);

                SessionReplayUploadResponse result = (SessionReplayUploadResponse) JsonEncoder.decode(str,
                    SessionReplayUploadResponse.class);


                logger.info("SessionReplay Response : \n %s", AgentLogger.LogFormat.JSON, result);

                // This is set before the response code is checked, so a rejected code still leaves
                // 200.
                lastResponseCode = 200;
                // Only response codes 10000 and 20105 count as accepted. Any other value keeps the
                // file for a retry.
                if (result.responseCode == 10000
                    || result.responseCode == 20105) {
                    logger.info("SessionReplay response ok，response code %d",
                        Integer.valueOf(result.responseCode));
                    uploadResult = true;
                } else {
                    logger.info("SessionReplay response failed");
                }
            } else {
                lastResponseCode = -1;
            }
        } catch (Exception e) {
            logger.info("Upload parse exception :  ", e);
        }
        return uploadResult;
    }

    private static byte[] buildMultipartBody(Map<String, Object> paramMap,
                                             String boundary) throws IOException {
        // Writes multipart/form-data. Each entry gets a boundary line, a Content-Disposition
        // header naming the key, and then the value. Byte arrays also get filename=key and an
        // octet-stream type. For example, the entry ("s", "abc") becomes --session_replay_data,
        // then Content-Disposition: form-data; name="s", a blank line, then abc, with CRLF line
        // ends. Part order follows HashMap iteration. A value of any other type, including null,
        // produces only its boundary line.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
            bos.write(("--" + boundary + "\r\n").getBytes());
            if (entry.getValue() instanceof String) {
                bos.write(
                    ("Content-Disposition: form-data; name=" + "\"" + entry.getKey() + "\"\r\n\r\n")
                        .getBytes());
                bos.write(((String) entry.getValue()).getBytes(StandardCharsets.UTF_8));
                bos.write("\r\n".getBytes());
            } else if (entry.getValue() instanceof byte[]) {
                bos.write((
                    "Content-Disposition: form-data; name=" + "\""
                        + entry.getKey() + "\"" + "; filename=" + "\""
                        + entry.getKey() + "\"" + "\r\n").getBytes());
                bos.write("Content-Type: application/octet-stream\r\n\r\n".getBytes());
                bos.write((byte[]) entry.getValue());
                bos.write("\r\n".getBytes());
            } else if (entry.getValue() instanceof Long) {
                bos.write(
                    ("Content-Disposition: form-data; name=" + "\"" + entry.getKey() + "\"\r\n\r\n")
                        .getBytes());
                bos.write(Long.toString((long) entry.getValue()).getBytes(StandardCharsets.UTF_8));
                bos.write("\r\n".getBytes());
            }
        }
        // The closing delimiter is the boundary with a trailing "--".
        bos.write(("--" + boundary + "--\r\n").getBytes());
        return bos.toByteArray();
    }

    private boolean uploadRealtimeSession(String realtimeSessionDir, SessionReplayRequest requestBean) {
        // A null bean or empty directory returns false without queuing anything.
        if (requestBean == null || TextUtils.isEmpty(realtimeSessionDir)) {
            logger.debug("SessionReplayRequestBean is null,stop upload!");
            return false;
        }
        // Suspension is read from AgentConfig here, while uploadSession gets it from its caller.
        if (foreground.get() && !AgentConfig.getInstance().isUploadSuspended()) {
            if (gson == null) {
                gson = new Gson();
            }
            byte[] multipartBody;
            Map<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("s", requestBean.session);

            paramMap.put("v", requestBean.version);
            paramMap.put("mt", Math.abs(TimeUtils.getMonitorTime()));
            paramMap.put("cmt", requestBean.configMonitorTime);
            paramMap.put("di", gson.toJson(requestBean.deviceInfo));

            if (requestBean.userInfo != null) {
                paramMap.put("ui", gson.toJson(requestBean.userInfo));
            }

            paramMap.put("ai", gson.toJson(requestBean.appInfo));
            paramMap.put("st", requestBean.startTime);
            paramMap.put("ud", requestBean.unitDuration);

            if (requestBean.fingerprintInfo != null) {
                if (!TextUtils.isEmpty(requestBean.fingerprintInfo.appFusionInfo)) {
                    paramMap.put("dfi",
                        gson.toJson(requestBean.fingerprintInfo));
                }
            }

            // Event and image bytes carried by the bean take priority. Files in the directory are
            // read only when the bean lacks them.
            if (requestBean.eventData == null) {
                byte[] touchEvents = SessionReplayFileUtils
                    .readTouchEvents(realtimeSessionDir);

                // Missing events are simply left out of the form, unlike missing images.
                if (touchEvents != null) {
                    paramMap.put("event", touchEvents);
                }
            } else {
                paramMap.put("event", requestBean.eventData);
            }

            if (requestBean.imageData == null) {
                byte[] sessionImages = SessionReplayFileUtils
                    .readSessionImages(realtimeSessionDir);
                // Without images the whole directory is deleted and not queued.
                if (sessionImages == null) {
                    logger.debug("real time read image is empty,delete %s: ", realtimeSessionDir);
                    FileUtils.deleteFile(new File(realtimeSessionDir));
                    return false;
                } else {
                    paramMap.put("image", sessionImages);
                }
            } else {
                paramMap.put("image", requestBean.imageData);
            }

            try {
                multipartBody = buildMultipartBody(paramMap,
                    "session_replay_data");
                uploadSessionFile(realtimeSessionDir, multipartBody);
            } catch (IOException e) {
                logger.info("SessionReplayExecutor-uploadSessionSub", e);
            }

            // True means a body was built and handed over, not that the upload succeeded.
            return true;
        } else {
            // Queued for the next cached-upload pass when the app is in the background or uploads
            // are suspended.
            pendingFiles.add(realtimeSessionDir);
        }

        return false;
    }

    /**
     * 依次上传缓存队列中的会话文件
     */
    private void uploadCachedSessions() {
        // Works on the queue head and then calls itself while entries remain, so recursion depth
        // grows with the number of entries handled in one pass. For example, with the queue [a
        // (missing), b], a is dropped, the method recurses, and b is uploaded.
        if (pendingFiles.size() == 0) {
            return;
        }
        pendingFiles.size();
        String fileName = "";
        Iterator<String> iterator = pendingFiles.iterator();
        if (iterator.hasNext()) {
            fileName = iterator.next();
        }
        File file = new File(fileName);
        // A missing head file is dropped from the queue and the pass moves on to the next entry.
        if (!file.exists()) {
            pendingFiles.remove(fileName);
            uploadCachedSessions();
            return;
        }

        // In the background the pass stops with the head still queued.
        if (!foreground.get()) {
            return;
        }
        logger.info("executeUploadCacheSession %s ", fileName);
        // The return value is not used. Whether the pass continues depends only on
        // lastResponseCode.
        uploadSession(fileName, false);

        // A failed upload stops the pass and leaves the entry for a later scan to retry.
        if (lastResponseCode != 200) {
            return;
        }
        // This runs whenever lastResponseCode is 200, which includes a response with a rejected
        // code. In that case the file stays on disk, and the next scan adds its path again.
        pendingFiles.remove(fileName);
        deleteEmptyDirectory(file.getParentFile());
        if (pendingFiles.size() > 0) {
            uploadCachedSessions();
        }
    }

    private static String generateUuid(String path) {

        // The name-based UUID comes from the path bytes, so the same path always yields the same
        // id across retries.
        UUID uuid = UUID.nameUUIDFromBytes(path.getBytes());

        return uuid.toString();
    }

    private synchronized void scheduleNextUpload() {
        // Only the head is scheduled, as message 1. It is uploaded later on the handler thread,
        // subject to the suspension flag read at that time.
        if (pendingFiles.size() > 0) {
            Iterator<String> iterator = pendingFiles.iterator();
            if (iterator.hasNext()) {
                String firstRecord = iterator.next();
                Message message = handler.obtainMessage(1);
                message.obj = firstRecord;
                handler.sendMessage(message);
            }
        }
    }

    public final void scanCache(String sessionCacheDir) {
        // Posted as message 0, so the directory listing and the draining pass run on the handler
        // thread.
        Message message = handler.obtainMessage(0);
        message.obj = sessionCacheDir;
        handler.sendMessage(message);
    }

    public final void postRealtimeUpload(String realtimeDir, SessionReplayRequest requestBean) {
        // The bean travels in obj and the directory in the bundle under "path". MessageHandler
        // reads both for code 2.
        Message message = handler.obtainMessage(2);
        message.obj = requestBean;
        Bundle data = new Bundle();
        data.putString("path", realtimeDir);
        message.setData(data);
        handler.sendMessage(message);
    }

    public final void init(String sessionReplayUrl,
                           boolean allowCellularUploading, boolean foreground, String session) {
        // These fields are overwritten on every call. The handler, logger, Gson and urlParams are
        // created only on the first call, so init can be called again to update the URL, cellular
        // flag, session and foreground state.
        replayUrl = sessionReplayUrl;
        this.allowCellularUploading = allowCellularUploading;
        sessionId = session;
        // Clears the pass guard so a later scan can start a new cached-upload pass.
        isUploadingCache.set(false);
        this.foreground.set(foreground);
        if (handler == null) {
            Looper looper = ThreadManager.getInstance().getLooper(threadName);
            handler = new MessageHandler(looper);
            logger = LoggerFactory.getLogger();
            gson = new Gson();
            urlParams = AgentConfig.getInstance().getUrlParams();
        }
        logger.info("sessionReplay init sessionReplayUrl %s, allowCellularUploading %b, isConfig %b, sessionId %s",
            sessionReplayUrl, allowCellularUploading, foreground, session);

    }

    public final void addCachedSessions(
        final LinkedHashSet<String> pendingFiles) {
        // Given paths go ahead of the current queue. Duplicates keep their first position. For
        // example, a queue of [b, c] plus the given [a, b] becomes [a, b, c]. Message 1 for the
        // new head is then posted.
        if (pendingFiles.size() == 0) {
            return;
        }
        Message message = handler.obtainMessage(1);

        if (this.pendingFiles.size() == 0) {
            this.pendingFiles.addAll(pendingFiles);
        } else {
            LinkedHashSet<String> fileSet = new LinkedHashSet<>();
            fileSet.addAll(pendingFiles);
            fileSet.addAll(this.pendingFiles);
            this.pendingFiles = fileSet;
        }

        Iterator<String> iterator = this.pendingFiles.iterator();
        if (iterator.hasNext()) {
            message.obj = iterator.next();
        }
        handler.sendMessage(message);
    }

    public final synchronized void clearPendingFiles() {
        if (pendingFiles != null) {
            pendingFiles.clear();
        }
    }

    public final class MessageHandler extends Handler {

        protected MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }

            try {
                // 0 scans a directory, 1 uploads one path, and 2 uploads a realtime session. Other
                // codes are ignored.
                switch (msg.what) {
                    case 0: {
                        String sessionCacheDir = (String) msg.obj;
                        if (!TextUtils.isEmpty(sessionCacheDir)) {
                            File rootDir = new File(sessionCacheDir);
                            if (rootDir.exists()) {
                                File[] files = rootDir.listFiles();
                                if (files != null && files.length != 0) {
                                    for (File file : files) {
                                        if (file != null) {
                                            // Every entry of the cache directory except deviceInfo
                                            // is queued by absolute path. Entries already present
                                            // keep their place.
                                            if (!file.getName().equals("deviceInfo")) {
                                                pendingFiles.add(file.getAbsolutePath());
                                            }
                                        }
                                    }
                                    // Only one cached-upload pass runs at a time. Newly found
                                    // paths join the queue that is already draining. However the
                                    // pass stops, a later scan may start the next one.
                                    if (!isUploadingCache.get()) {
                                        isUploadingCache.set(true);
                                        try {
                                            uploadCachedSessions();
                                        } finally {
                                            isUploadingCache.set(false);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                    case 1: {
                        String key = (String) msg.obj;
                        // Suspension is read when the message is handled, not when it was posted.
                        uploadSession(key, AgentConfig.getInstance().isUploadSuspended());
                    }
                    break;

                    case 2: {
                        Bundle bundle = msg.getData();
                        String realtimeSessionDir = bundle.getString("path");
                        uploadRealtimeSession(realtimeSessionDir, (SessionReplayRequest) msg.obj);
                    }
                    break;
                    default:
                        break;
                }

            } catch (Exception e) {
                // Exceptions, such as a cast failure on msg.obj, are logged here so the handler
                // thread keeps processing later messages.
                logger.info("SessionReplayExecutor- handleMessage", e);
            }
        }
    }
}
