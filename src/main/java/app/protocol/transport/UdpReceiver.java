/*
 * Listens for UDP broadcasts on port 9998 in its own thread and reports the sender's address when
 * a packet's text matches an expected message. open must run before start, because it creates the
 * buffer, packet and socket. open also resets the expected message to empty, so setExpected has to
 * come after open. run loops on a blocking receive until stopReceiving is called, a receive fails,
 * or the socket is missing or closed. It then calls closeSocket, which reports code 501 to the
 * listener.
 */
package app.protocol.transport;

import app.device.protocol.StringResultCallback;
import app.util.time.StringUtils;
import app.util.log.Logger2;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

/**
 * UDP 包获取
 */
public class UdpReceiver extends Thread {
    /**
     * 日志
     */
    private final String TAG = UdpReceiver.class.getSimpleName();
    /**
     * 结束标记
     */
    private volatile boolean stopped = false;
    /**
     * Udp服务对象
     */
    private DatagramSocket socket;
    /**
     * udp 包
     */
    private DatagramPacket packet = null;
    /**
     * 缓存区大小
     */
    private int bufferSize = 1024;
    /**
     * 获取的数据存放在buffer中
     */
    private byte[] buffer;
    /**
     * 期望得到的消息
     */
    private String expectedMessage = "";
    /**
     * UDP获取结果
     */
    private StringResultCallback listener;

    /**
     * 释放当前端口
     */
    private void closeSocket() {
        // Reached whenever the run loop exits, so the listener gets onFailure("501") on every
        // exit, including one requested through stopReceiving.
        if (socket != null && !socket.isClosed()) {
            socket.close();
            socket = null;
        }
        if (listener != null) {
            listener.onFailure("501");
        }
    }

    /**
     * 休息
     *
     * @param sleepTime 休眠时长，毫秒
     */
    private void pause(int sleepTime) {
        try {
            Thread.sleep(sleepTime);
        } catch (InterruptedException e) {
            Logger2.info(TAG, "InterruptedException");
        }
    }

    public void setExpected(String msg, StringResultCallback listener) {
        expectedMessage = msg;
        this.listener = listener;
    }

    /**
     * 接口广播的监听事件
     */
    public void open() {
        stopped = false;
        buffer = new byte[bufferSize];
        // 初始化期望监听
        expectedMessage = "";
        packet = new DatagramPacket(buffer, buffer.length);
        try {
            socket = new DatagramSocket(null);
            socket.setBroadcast(true);
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(9998));
        } catch (SocketException e) {
            Logger2.errorMessage(TAG, "initial exception");
        }
    }

    /**
     * 停止接受广播
     */
    public void stopReceiving() {
        // Closing the socket makes the blocked receive throw, which ends the loop in run.
        stopped = true;
        DatagramSocket s = socket;
        if (s != null) {
            s.close();
        }
    }

    /**
     * 运行接收广播消息
     */
    @Override
    public void run() {
        while (!stopped) {
            if (socket == null || packet == null) {
                Logger2.errorMessage(TAG, "initial empty");
                stopped = true;
            } else if (socket.isClosed()) {
                Logger2.errorMessage(TAG, "socket closed");
                stopped = true;
            } else {
                try {
                    // 阻塞方法，等待UDP返回信息
                    socket.receive(packet);
                    /* 按 utf-8 将字节转换成字符串 */
                    String s = new String(buffer, 0, packet.getLength(), "utf-8");
                    // The last character of the decoded text is dropped before the comparison; for
                    // example, a packet "hello\n" is compared as "hello". An empty packet leaves
                    // len at -1 and is only logged.
                    int len = s.length() - 1;
                    if (len < 0) {
                        Logger2.errorMessage(TAG, "===" + s);
                    } else {
                        // 去除末尾多余字符串
                        s = s.substring(0, len);
                        // An empty expected message never matches, so packets are ignored until
                        // setExpected supplies one.
                        if (!StringUtils.isEmpty(expectedMessage) && expectedMessage.equals(s)) {
                            if (listener != null) {
                                // InetAddress.toString starts with a slash when no host name is
                                // attached, and substring(1) removes that first character before
                                // the text is passed on.
                                String addr = packet.getAddress() + "";
                                // 去除前置字符
                                addr = addr.substring(1);
                                listener.onSuccess(addr);
                            }
                        }
                    }
                } catch (IOException e) {
                    Logger2.errorMessage(TAG, "=== exception");
                    stopped = true;
                }
            }
            // Every iteration waits 100 ms before the next receive, even one that just handled a
            // packet.
            pause(100);
        }
        Logger2.errorMessage(TAG, "========= disconnect：" + Thread.currentThread().getName() + "::::"
                + Thread.currentThread().getId());
        closeSocket();
    }
}
