/*
 * Presents one sub-stream of a JMRTD InputStreamBuffer as an ordinary InputStream. The constructor
 * wraps the source stream with tag in the buffer and takes its input stream once; every override
 * delegates to that reader, so reads, marks, resets and skips all share its position.
 */
package com.veltefen.idocr.card;

import java.io.IOException;
import java.io.InputStream;

import org.jmrtd.io.InputStreamBuffer;

public class WrappedInputStream extends InputStream {

    public InputStreamBuffer decoder;
    public InputStreamBuffer.SubInputStream reader;

    public WrappedInputStream(InputStream stream, int tag) {
        this.decoder = new InputStreamBuffer(stream, tag);
        this.reader = this.decoder.getInputStream();
    }

    public int available() throws IOException {
        return this.reader.available();
    }

    public void close() throws IOException {
        this.reader.close();
    }

    public synchronized void mark(int readlimit) {
        this.reader.mark(readlimit);
    }

    public boolean markSupported() {
        return this.reader.markSupported();
    }

    /**
     * Bulk reads are not overridden, so InputStream's default read(byte[], int, int) calls this
     * once per byte.
     */
    public int read() throws IOException {
        return this.reader.read();
    }

    public synchronized void reset() throws IOException {
        this.reader.reset();
    }

    public long skip(long n) throws IOException {
        return this.reader.skip(n);
    }
}
