/*
 * Keeps one WebSocket session to a device found by UDP broadcast and sends commands over it.
 * startUdpSearch opens a UdpReceiver for an identifier. Its success text goes into a message with
 * what 1001 for MainHandler, which calls connectWebSocket with that text as the IP.
 * connectWebSocket creates or reuses the WebSocketThread and tracks its start and stop in
 * connected. send routes commands through a RequestDispatcher built lazily on the current socket.
 * release sets interrupted, clears handler messages and stops the receiver and the socket, so
 * further connects are blocked until startUdpSearch runs again.
 */
package app.command;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.device.protocol.CompletionCallback;
import app.device.protocol.ReplyCallback;
import app.device.protocol.StateCallback;
import app.device.protocol.StringResultCallback;
import app.protocol.transport.RequestDispatcher;
import app.protocol.transport.UdpReceiver;
import app.protocol.transport.WebSocketThread;
import app.util.time.StringUtils;
import app.util.log.Logger2;
import com.welvilio.sdk.agent.d.a.c_2;
import com.elsavia.tjmsdk.ble.entity.BleCommand;
import com.elsavia.tjmsdk.callback.ResponseListener;

import java.lang.ref.WeakReference;

public class SocketManager {
    public final String tag = SocketManager.class.getSimpleName();

    /**
     * Set by the socket's onStart and cleared by its onStop; while it is true, connectWebSocket
     * starts no second session.
     */
    public boolean connected = false;
    /**
     * Set by release and cleared by startUdpSearch; while it is set, connectWebSocket returns at
     * once.
     */
    public boolean interrupted = false;
    public MainHandler mainHandler;
    public UdpReceiver udpSearcher;
    public WebSocketThread wsClient;
    /**
     * Built on the wsClient present at creation and dropped together with that socket, so send
     * builds a fresh one for the next session.
     */
    public RequestDispatcher sender;
    public CompletionCallback messageListener;
    public ResponseListener deviceListener;

    public static final SocketManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Holder idiom: INSTANCE is created the first time InstanceHolder is used, and the JVM
     * initializes the class only once.
     */
    public static class InstanceHolder {
        public static final SocketManager INSTANCE = new SocketManager();

        public static SocketManager get() {
            return INSTANCE;
        }
    }

    public void send(final BleCommand entity, final ReplyCallback callback) {
        // A null command, no socket, an unconnected socket or empty data all answer code 300 with
        // empty text; with a null callback the command is simply dropped.
        if (entity == null || (wsClient == null || !wsClient.isConnected())) {
            if (callback != null)
                callback.onReply("300", "");
            return;
        }
        if (StringUtils.isEmpty(entity.getData())) {
            if (callback != null)
                callback.onReply("300", "");
            return;
        }

        if (null == sender) {
            sender = new RequestDispatcher(wsClient);
        }
        // The callback is stored under the command type before the request is posted.
        sender.putCallback(entity.getType(), callback);
        sender.postRequest(entity);
    }

    public void setDeviceListener(ResponseListener listener) {
        this.deviceListener = listener;
        if (wsClient != null)
            wsClient.setMessageListener(deviceListener);
    }

    public void startUdpSearch(final String identifier, final CompletionCallback listener) {
        // Clearing interrupted re-enables connectWebSocket after an earlier release.
        interrupted = false;
        messageListener = listener;
        if (mainHandler == null)
            mainHandler = new MainHandler(Looper.getMainLooper(), this);
        if (udpSearcher == null)
            udpSearcher = new UdpReceiver();
        udpSearcher.open();
        udpSearcher.setExpected(identifier, new StringResultCallback() {
            @Override
            public void onFailure(String message) {
                Logger2.errorMessage(tag, "udp interrupt:" + message);
                // Dropping the receiver makes the next startUdpSearch create a new one.
                udpSearcher = null;
            }


            @Override
            public void onSuccess(String result) {
                Logger2.info(tag, "udp broadcast get:" + result);
                // Any pending 1001 message is removed first, so only the latest broadcast result
                // leads to a connect.
                removeMessage(1001);
                if (mainHandler != null) {
                    Message msg = Message.obtain();
                    msg.what = 1001;
                    msg.obj = result;
                    c_2.d(mainHandler, msg);
                }
            }
        });
        c_2.e(udpSearcher);
    }

    public final void connectWebSocket(String ip, CompletionCallback listener) {
        if (interrupted) {
            Logger2.errorMessage(tag, "==== force interrupt");
            return;
        }
        // Returns early if a connected socket exists or a session start is already under way.
        if (null != wsClient) {
            if (wsClient.isConnected()) {
                return;
            }
        }

        if (connected) return;
        Logger2.errorMessage(tag, "null == websocketThread :" + (null == wsClient) + "\n" + (null !=
                wsClient && wsClient.isConnected()) + "  isStartConn:" + connected);
        if (null == wsClient) {
            wsClient = new WebSocketThread();
        }
        // init and the device listener are applied on every call, so a reused thread also picks up
        // the current deviceListener.
        wsClient.init();
        if (null != deviceListener) wsClient.setMessageListener(deviceListener);

        wsClient.setIp(ip);
        wsClient.setLifecycleListener(new StateCallback() {
            @Override
            public void onStop() {
                connected = false;
                Logger2.errorMessage(tag, " onStop  isStartConn:" + connected);
                // Nulling wsClient makes the next connect build a new WebSocketThread; until then
                // send answers 300.
                wsClient = null;
            }

            @Override
            public void onStart() {
                connected = true;
                Logger2.errorMessage(tag, " onStart  isStartConn:" + connected);
            }
        });
        wsClient.startSession(listener);
    }


    public final void removeMessage(int what) {
        // Does nothing before startUdpSearch has created the handler.
        if (null == mainHandler) return;
        if (mainHandler.hasMessages(what)) {
            mainHandler.removeMessages(what);
        }
    }

    public final void closeWebSocket() {
        if (wsClient != null)
            wsClient.requestStop();
        // The dispatcher is bound to the old socket, so it is dropped as well.
        releaseSender();
    }

    public void release() {
        interrupted = true;
        deviceListener = null;
        // Clears any pending 1001 message so a queued broadcast result cannot reconnect after
        // release.
        if (mainHandler != null) mainHandler.removeCallbacksAndMessages(null);
        if (udpSearcher != null) udpSearcher.stopReceiving();
        closeWebSocket();
        releaseSender();
    }

    public final void releaseSender() {
        if (sender != null) {
            sender.reset();
            sender = null;
        }
    }

    // Opens the WebSocket on the main thread once the UDP broadcast has delivered the address.
    public class MainHandler extends Handler {
        /**
         * The owner is held weakly, but messageListener is read from the enclosing instance.
         */
        public WeakReference<SocketManager> ownerRef;

        public MainHandler(Looper myLooper, SocketManager ownerRef) {
            super(myLooper);
            this.ownerRef = new WeakReference<>(ownerRef);
        }

        @Override
        public void handleMessage(Message msg) {
            c_2.a(this, msg);
            super.handleMessage(msg);
            if (null == ownerRef) {
                c_2.b();
                return;
            }
            // Only what 1001 is handled, and its msg.obj is the broadcast text used as the IP.
            switch (msg.what) {
                case 1001:
                    String result = (String) msg.obj;
                    ownerRef.get().connectWebSocket(result, messageListener);
                    break;
            }
            c_2.b();
        }
    }
}
