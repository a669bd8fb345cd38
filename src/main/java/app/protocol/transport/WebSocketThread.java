/*
 * Runs one consumer thread over a command deque. startSession queues a connect (100), sendRequest
 * queues outgoing text (101), and requestStop clears the deque and queues a shutdown (102), so
 * commands are handled strictly in order on this thread. The WebSocketListener callbacks update
 * state and start the ping watchdog. They also turn incoming text into results for the
 * ResponseCallback and event messages for the ResponseListener. Any error, close or ping timeout
 * goes through notifyError, which reports the code, informs the completion listener and requests a
 * stop. init must run first, because it creates the deque and the ping handler.
 */
package app.protocol.transport;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.device.protocol.CompletionCallback;
import app.device.protocol.DeviceEventOps;
import app.device.protocol.ResponseCallback;
import app.device.protocol.StateCallback;
import app.util.time.Codec;
import app.util.time.StringUtils;
import app.util.log.Logger2;
import com.elsavia.tjmsdk.ble.entity.DevicePair;
import com.elsavia.tjmsdk.callback.ResponseListener;

import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;
import org.java_websocket.protocols.Protocol;
import websocket.client.WebSocketClient;
import websocket.client.WebSocketListener;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 局域网 websocket 通信线程
 */
public class WebSocketThread extends Thread {

    private static AtomicInteger counter = new AtomicInteger(1);

    /**
     * 日志标记
     */
    private final String TAG = WebSocketThread.class.getSimpleName();

    /**
     * 是否结束通信线程
     */
    private boolean stopped = false;
    /**
     * web socket 客户端
     */
    private WebSocketClient client = null;

    /**
     * 等待操作队列
     * 存储请求队列
     */
    private LinkedBlockingDeque<Command> commands;
    /**
     * 设备ip
     */
    private String ip;
    /**
     * 连接设备的 url
     */
    private String url;
    /**
     * socket 连接完成监听
     */
    private CompletionCallback listener;
    /**
     * 请求命令的监听
     */
    private ResponseCallback responseListener;
    /**
     * socket 连接生命周期回调
     */
    private StateCallback lifecycleListener;
    /**
     * 服务器数据监听
     */
    private ResponseListener messageListener;
    /**
     * 处理心跳
     */
    private PingHandler pingHandler;
    /**
     * 连接状态
     * 空闲：-1   初始化后的状态
     * 正在连接：2  开始建立连接
     * 连接成功：1  连接成功回调
     * 已经关闭：3  关闭连接后
     */
    private int state = -1;

    /**
     * 连接
     */
    private void connect() {
        // State 2 keeps openConnection from starting another connect while this one is pending,
        // since it connects only from state -1 or 3.
        state = 2;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Sec-WebSocket-Protocol", "lan_communication");
        // The subprotocol is offered both as a header and through the draft; the last argument,
        // Integer.MAX_VALUE, is the draft's input buffer limit.
        Draft_6455 draft = new Draft_6455(
                Collections.emptyList(),
                Collections.singletonList(new Protocol("lan_communication")),
                Integer.MAX_VALUE);
        client = new WebSocketClient(URI.create(url), draft, hashMap);
        client.setListener(new WebSocketListener() {
            // 收到PONG回复
            @Override
            public void onPong() {
                Logger2.errorMessage("onPong", "---");
            }

            @Override
            public void onHandshake(ServerHandshake handshakedata) {
                Logger2.errorMessage("********** 内网 client success", "---UDP socket启动成功");
                // State 1 is what lets sendCommand transmit. The watchdog starts here, so a server
                // that never pings causes a 503 after 13 seconds.
                state = 1;
                if (listener != null) {
                    listener.onDone();
                }
                beginPing();
            }

            @Override
            public void onError(Exception ex) {
                Logger2.errorMessage("websocket onError", "---");
                notifyError("502", ex.getMessage() + " | " + ex.getCause());
            }

            @Override
            public void onDisconnect(int code, String reason, boolean remote) {
                Logger2.errorMessage("websocket onClosed", "code: " + code + "--- reason: " + reason);
                // The close code becomes the reported error code; for example, a close with code
                // 1000 reaches deliverResult and onFail as "1000".
                String errcode = "502";
                try {
                    errcode = String.valueOf(code);
                } catch (Exception e) {
                    Logger2.errorThrowable(TAG, "", e);
                }
                notifyError(errcode, reason);
            }

            @Override
            public void onPing() {
                // Each ping from the server pushes the 13-second watchdog forward, so the
                // connection stays alive while pings arrive at least that often.
                schedulePing();
            }

            @Override
            public void onMessage(String message) {
                Logger2.errorMessage("onMessage", "---");
                String msg = "";
                try {
                    // A decode failure leaves msg empty, which notifyMessage ignores but
                    // deliverResult still reports as code "000" with empty data.
                    byte[] bytes = Codec.decode(message);
                    msg = new String(bytes);
                } catch (Exception e) {
                    Logger2.errorMessage(TAG, "" + e.getMessage());
                }
                // Drops the last character of the decoded text; for example, "abc;" becomes "abc".
                msg = msg.length() >= 1 ? msg.substring(0, msg.length() - 1) : msg;
                // Every text message goes both ways: event ops go to the message listener, and a
                // "000" result always goes to the response listener, which RequestDispatcher
                // treats as the reply to its current command.
                notifyMessage(msg);
                deliverResult("000", msg);
            }

            @Override
            public void onBinary(ByteBuffer bytes) {
                if (bytes.limit() <= 0) {
                    return;
                }
                // Copies limit bytes into a new array for the message listener; an empty buffer is
                // ignored.
                byte[] binary = new byte[bytes.limit()];
                bytes.get(binary);
                if (messageListener != null) {
                    messageListener.onBytes(binary, binary.length);
                }
            }

        });
        client.setAttachment(System.currentTimeMillis());
        client.connect();
    }

    synchronized public void requestStop() {
        // Pending sends are discarded and a single 102 is left. If the run loop is blocked in
        // take, it receives the 102, shuts the client down and then exits because stopped is now
        // true.
        stopped = true;
        commands.clear();
        Command command = new Command();
        // 结束线程
        command.type = 102;
        commands.add(command);
    }

    public void init() {
        // Each init creates a fresh deque and ping handler and resets state to -1, so
        // openConnection will connect again.
        commands = new LinkedBlockingDeque<>();
        pingHandler = new WebSocketThread.PingHandler(Looper.getMainLooper(), this);
        state = -1;
        ip = "";
        url = "";
    }

    private synchronized void notifyMessage(String message) {
        // Only JSON objects with a non-null "opt" accepted by DeviceEventOps.isEventOp reach the
        // message listener; other JSON is ignored, and text that is not JSON is logged and
        // dropped.
        if (StringUtils.isEmpty(message)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(message);
            if (!jsonObject.isNull("opt")) {
                int opt = jsonObject.getInt("opt");
                if (DeviceEventOps.isEventOp(opt)) {
                    if (messageListener != null) {
                        messageListener.onResponse(message);
                    }
                    return;
                }
            }


        } catch (JSONException e) {
            Logger2.errorThrowable(TAG, "", e);
        }

    }

    private void cancelPendingMessage(int whatMessage) {
        if (pingHandler == null) {
            return;
        }
        if (pingHandler.hasMessages(whatMessage)) {
            pingHandler.removeMessages(whatMessage);
        }
    }

    private void schedulePing() {
        cancelPendingMessage(2001);
        // Cancels the previous 2001 and arms a new one, so the watchdog fires only 13 seconds
        // after the last ping or handshake.
        long pingTimeout = 13000L;
        pingHandler.sendEmptyMessageDelayed(2001, pingTimeout);
    }

    private void sendCommand(Command command) {
        // A missing client stops the thread, while a client that is not in state 1, for example
        // one still connecting, only logs and drops the command.
        if ((client == null) || (command == null)) {
            Logger2.errorMessage(TAG, "  mHearWebSocketClient == null");
            requestStop();
            return;
        }
        if (state != 1) {
            Logger2.errorMessage(TAG, "=== 当前socket不处于连接状态:" + command.payload + "  ，不发送");
            return;
        }
        String payload = command.payload;
        Logger2.info(TAG, "***********websocket send：" + command.payload);
        try {
            // Outgoing text is encoded as UTF-8 bytes and passed through Codec.encode, the
            // counterpart of Codec.decode in onMessage.
            String message = Codec.encode(payload.getBytes("utf-8"));
            client.send(message);
        } catch (UnsupportedEncodingException e) {
            Logger2.errorMessage(TAG, "" + e.getMessage());
        }
    }

    public void sendRequest(String command) {
        // Nothing is queued while the socket is not open, so requests made before the handshake
        // completes are dropped rather than held.
        if (!isConnected()) {
            Logger2.info(TAG, "sendRequest isConnected false");
            return;
        }
        if (command == null) {
            Logger2.info(TAG, "sendRequest NULL body");
            return;
        }
        Command c = new Command();
        // 发送数据
        c.type = 101;
        c.payload = command;
        commands.add(c);
    }

    /**
     * 返回 结果
     *
     * @param errCode 返回状态
     * @param value   返回内容
     */
    private synchronized void deliverResult(String errCode, String value) {
        DevicePair devicePair = new DevicePair(errCode, value);
        // RequestDispatcher.sendPayload sets this listener on every send; if none is set, the
        // result is lost.
        if (responseListener != null) {
            responseListener.onResponse(devicePair);
        }
    }

    public boolean isConnected() {
        return client != null && client.isOpen();
    }

    /**
     * 运行启动方法
     */
    @Override
    public void run() {
        Logger2.info(TAG, "websocket thread run start.");
        if (lifecycleListener != null) {
            lifecycleListener.onStart();
        }
        while (!stopped) {
            Command command = null;
            try {
                // Blocks until a command arrives; an interrupt leaves command null and the loop
                // just checks stopped again.
                command = commands.take();
            } catch (InterruptedException e) {
                Logger2.errorMessage(TAG, "InterruptedException");
            }
            if (command == null) {
                continue;
            }
            // Types other than 100, 101 and 102 are ignored.
            if (command.type == 100) {
                openConnection();
            } else if (command.type == 101) {
                sendCommand(command);
            } else if (command.type == 102) {
                shutdown();
            }
        }
        // onStop runs once the loop ends after a stop request, pairing with onStart above.
        if (lifecycleListener != null) {
            lifecycleListener.onStop();
        }
    }

    /**
     * 开始连接socket
     */
    private void openConnection() {
        // With no ip the thread stops itself; init resets ip to empty, so setIp must come after
        // init and before startSession.
        if (StringUtils.isEmpty(ip)) {
            Logger2.errorMessage(TAG, "ip为空");
            requestStop();
            return;
        }

        url = "ws://" + ip + ":9999/123/pingPong";
        // Only the idle (-1) or closed (3) state connects, so a second 100 during connecting (2)
        // or connected (1) rebuilds the url but does nothing else.
        if (state == -1 || state == 3) {
            connect();
        }
    }

    /**
     * 异常提前结束 通知 结果
     *
     * @param code 返回数据状态
     * @param msg  返回数据
     */
    private void notifyError(String code, String msg) {
        // The result goes to the response listener first, so RequestDispatcher sees the error as
        // the reply to its current command; only then does onFail run and the stop begin.
        deliverResult(code, msg);
        if (listener != null) {
            listener.onFail(code, msg);
        }
        requestStop();
    }

    private void shutdown() {
        // State 3 lets a later openConnection connect again. The ping handler is dropped along
        // with any pending watchdog message, and init creates a new one.
        state = 3;
        if (pingHandler != null) {
            pingHandler.removeCallbacksAndMessages(null);
            pingHandler = null;
        }
        if (client != null && client.isOpen()) {
            try {
                client.close();
            } catch (Exception e) {
                Logger2.errorThrowable(TAG, "", e);
            }
            client = null;
        }
    }

    /**
     * 初始化ping
     */
    private void beginPing() {
        schedulePing();
    }

    /**
     * 请求回调
     *
     * @param code 返回数据状态
     * @param data 返回数据
     */
    public void reportResult(String code, String data) {
        // Lets RequestDispatcher.handleTimeout send a timeout code down the same listener path as
        // a real reply.
        deliverResult(code, data);
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * 回调
     *
     * @param responseListener 回调
     */
    public void setResponseListener(ResponseCallback responseListener) {
        this.responseListener = responseListener;
    }

    /**
     * 开始连接 socket
     *
     * @param listener 连接完成监听
     */
    public void startSession(CompletionCallback listener) {
        // Resets stopped so a previously stopped loop can run again, then queues the connect
        // command; init and setIp must already have run.
        this.listener = listener;
        stopped = false;
        com.welvilio.sdk.agent.d.a.c_2.e(this);
        Command command = new Command();
        // 开始连接
        command.type = 100;
        commands.add(command);
    }

    /**
     * 设置生命周期回调
     *
     * @param lifecycleListener 生命周期回调
     */
    public void setLifecycleListener(StateCallback lifecycleListener) {
        this.lifecycleListener = lifecycleListener;
    }

    /**
     * 设置服务器消息回调
     *
     * @param messageListener 服务器数据监听
     */
    public void setMessageListener(ResponseListener messageListener) {
        this.messageListener = messageListener;
    }

    private class Command {

        int type;
        String payload;

        Command() {
            counter.incrementAndGet();
        }
    }

    /**
     * 可以推迟指定任务的 Handler
     */
    private class PingHandler extends Handler {

        private WeakReference<WebSocketThread> sender;

        PingHandler(Looper looper, WebSocketThread receiver) {
            super(looper);
            sender = new WeakReference<>(receiver);
        }

        @Override
        public void handleMessage(Message msg) {
            com.welvilio.sdk.agent.d.a.c_2.a(this, msg);
            super.handleMessage(msg);
            // Messages that arrive after the owning thread object has been collected are ignored.
            if (sender == null) {
                com.welvilio.sdk.agent.d.a.c_2.b();
                return;
            }
            WebSocketThread sock = sender.get();
            if (sock == null) {
                com.welvilio.sdk.agent.d.a.c_2.b();
                return;
            }
            switch (msg.what) {
                // 心跳超时
                case 2001:
                    Logger2.errorMessage(WebSocketThread.this.TAG, "~~~~  ping timeout more than 13 seconds.");
                    // A 2001 fires only when no ping or handshake re-armed it within 13 seconds;
                    // it is reported as code 503, and notifyError also stops the thread.
                    sock.notifyError("503", "ping timeout more than 13 seconds.");
                    break;
                default:
                    break;
            }
            com.welvilio.sdk.agent.d.a.c_2.b();
        }
    } // PingHandler
}  //WebSocketThread
