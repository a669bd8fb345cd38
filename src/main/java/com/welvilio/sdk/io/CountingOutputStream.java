/*
 * Wraps an output stream, passes each write, flush and close to it, and keeps a running count of
 * the bytes written. When the wrapped stream fails, the registered StreamListeners get an error
 * event with the count reached so far, and the exception is then rethrown. A successful close is
 * reported to the listeners in the same way.
 */
package com.welvilio.sdk.io;

import com.welvilio.sdk.stream.ObservableStream;
import com.welvilio.sdk.stream.StreamEvent;
import com.welvilio.sdk.stream.StreamListener;
import com.welvilio.sdk.stream.StreamListenerList;

import java.io.IOException;
import java.io.OutputStream;

public final class CountingOutputStream extends OutputStream implements ObservableStream {
    private final OutputStream out;
    private final StreamListenerList observers;
    /**
     * Counts the bytes accepted by the wrapped stream; a write that throws adds nothing.
     */
    private long count = 0;

    public CountingOutputStream(final OutputStream pStream) throws IOException {
        observers = new StreamListenerList();

        // A null stream is rejected at construction with an IOException.
        if (pStream == null) {
            throw new IOException("CountingOutputStream: output stream cannot be null");
        }
        out = pStream;
    }

    private void reportError(final Exception pException) {
        // An event is built only when at least one listener is registered.
        if (!observers.isEmpty()) {
            observers.notifyError(new StreamEvent(this, count, pException));
        }
    }

    @Override
    public void removeListener(final StreamListener pObserver) {
        observers.removeListener(pObserver);
    }

    @Override
    public void close() throws IOException {
        try {
            out.close();
            // The closed event is sent only after the wrapped close returns; if close throws,
            // listeners get an error event instead.
            if (!observers.isEmpty()) {
                observers.notifyClosed(new StreamEvent(this, count));
            }
        } catch (IOException e) {
            reportError(e);
            throw e;
        }
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    public long getCount() {
        return count;
    }

    public void addListener(final StreamListener pListener) {
        observers.addListener(pListener);
    }

    @Override
    public void write(final int b) throws IOException {
        try {
            out.write(b);
            count++;
        } catch (IOException e) {
            reportError(e);
            throw e;
        }
    }

    @Override
    public void write(final byte[] b) throws IOException {
        try {
            out.write(b);
            // The whole array length is added, so writing a 10-byte array raises the count by 10.
            count += b.length;
        } catch (IOException e) {
            reportError(e);
            throw e;
        }
    }

    @Override
    public void write(final byte[] b, final int pOffset, final int pLength) throws IOException {
        try {
            out.write(b, pOffset, pLength);
            // Only pLength is added, not the size of the array: writing 4 bytes from offset 2 of a
            // 10-byte array raises the count by 4.
            count += pLength;
        } catch (IOException e) {
            reportError(e);
            throw e;
        }
    }

}
