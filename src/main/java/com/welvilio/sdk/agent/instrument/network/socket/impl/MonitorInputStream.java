/*
 * Forwards every InputStream call to a wrapped stream and, after each read, reports the byte count
 * with an end timestamp through reportRead. mark, reset, skip, available and close pass through
 * without reporting. Both the delegate and the monitor must be non-null at construction.
 */
package com.welvilio.sdk.agent.instrument.network.socket.impl;

import java.io.IOException;
import java.io.InputStream;

import com.welvilio.sdk.util.TimeUtils;
import com.welvilio.sdk.netdata.StreamMonitor;

/**
 * A {@link InputStream} that reports the number of bytes read and timing information into a
 * {@link StreamMonitor}.
 */
public final class MonitorInputStream extends InputStream {

    private InputStream delegate;
    private StreamMonitor monitor;

    public MonitorInputStream(StreamMonitor monitor, InputStream inputStream) {
        if (inputStream == null || monitor == null)
            throw new NullPointerException("inputStream delegate or monitorStreamReadWrite was null");
        this.delegate = inputStream;
        this.monitor = monitor;
    }

    private void reportRead(int bytesRead) {
        final long endTime = TimeUtils.now();
        // The read is recorded on a new StreamMonitor constructed from the held monitor, not by a
        // call on the held monitor itself.
        StreamMonitor newMonitor = new StreamMonitor(monitor);
        newMonitor.recordRead(endTime, bytesRead);
    }

    @Override
    public int available() throws IOException {
        return delegate.available();
    }

    @Override
    public void close() throws IOException {
        delegate.close();
    }

    @Override
    public synchronized void mark(int readlimit) {
        delegate.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return delegate.markSupported();
    }

    @Override
    public int read() throws IOException {
        int b = delegate.read();
        // The single-byte read reports a count of one, and -1 at end of stream.
        reportRead(b == -1 ? -1 : 1);
        return b;
    }

    @Override
    public synchronized void reset() throws IOException {
        delegate.reset();
    }

    @Override
    public long skip(long byteCount) throws IOException {
        // Skipped bytes are not reported as read.
        return delegate.skip(byteCount);
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        int readCount = delegate.read(buffer);
        // An end-of-stream -1 is passed to the monitor as-is, like the single-byte read; a count
        // of 0 is also reported.
        reportRead(readCount);
        return readCount;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount)
            throws IOException {
        int readCount = delegate.read(buffer, byteOffset, byteCount);
        reportRead(readCount);
        return readCount;
    }
}
