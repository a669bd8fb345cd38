package com.welvilio.sdk.netdata;

/**
 * Counts the bytes a monitored socket moves for the request bound to it. Copies share the
 * request, so counts made through a copy reach it too.
 */
public class StreamMonitor {

    private NetworkTransaction transaction;
    private int port;
    private long writeStartMs;

    public StreamMonitor() {
    }

    public StreamMonitor(StreamMonitor other) {
        this.transaction = other.transaction;
        this.port = other.port;
        this.writeStartMs = other.writeStartMs;
    }

    public void setTransaction(NetworkTransaction transaction) {
        this.transaction = transaction;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    public void startWrite(long timeMs) {
        writeStartMs = timeMs;
    }

    public void recordWrite(long timeMs, int bytes) {
        if (transaction != null && bytes > 0) {
            transaction.addBytesSent(bytes);
        }
    }

    public void recordRead(long timeMs, int bytes) {
        if (transaction != null && bytes > 0) {
            transaction.addBytesReceived(bytes);
        }
    }
}
