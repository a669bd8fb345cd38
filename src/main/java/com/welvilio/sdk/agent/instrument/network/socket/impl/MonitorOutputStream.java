/*
 * Forwards writes to a wrapped OutputStream and brackets each one on the given StreamMonitor.
 * startWrite gets the time before the delegate write, and recordWrite gets the time and byte count
 * after it. flush and close pass through.
 */
package com.welvilio.sdk.agent.instrument.network.socket.impl;

import java.io.IOException;
import java.io.OutputStream;

import com.welvilio.sdk.util.TimeUtils;
import com.welvilio.sdk.netdata.StreamMonitor;

/**
 * {@link OutputStream} that reports the number of bytes written and timing information into a
 * {@link StreamMonitor}.
 */
public final class MonitorOutputStream extends OutputStream {

    private OutputStream out;
    private StreamMonitor monitor;

    public MonitorOutputStream(StreamMonitor monitor, OutputStream outputStream) {
        if (outputStream == null || monitor == null)
            throw new NullPointerException("outputStream delegate or monitorStreamReadWrite was null");
        this.out = outputStream;
        this.monitor = monitor;
    }

    /**
     * Recorded on the shared StreamMonitor, the same one that startWrite goes to.
     */
    private void recordDataSentThenNotify(int bytesWritten) {
        final long timestamp = TimeUtils.now();
        monitor.recordWrite(timestamp, bytesWritten);
    }

    @Override
    public void close() throws IOException {
        out.close();
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void write(int oneByte) throws IOException {
        // If the delegate write throws, startWrite has already been recorded but recordWrite never
        // runs for this call.
        monitor.startWrite(TimeUtils.now());
        out.write(oneByte);
        recordDataSentThenNotify(1);
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        monitor.startWrite(TimeUtils.now());
        out.write(buffer);
        // Counts the whole array. The ranged write below counts only count: offset 4 and count 10
        // in a 64-byte buffer reports 10.
        recordDataSentThenNotify(buffer.length);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        monitor.startWrite(TimeUtils.now());
        out.write(buffer, offset, count);
        recordDataSentThenNotify(count);
    }

}
