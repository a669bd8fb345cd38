package com.veltefen.idocr.card;

import java.io.IOException;
import java.io.InputStream;

public class WrappedInputStream extends InputStream {

    public DecryptStream decoder;
    public DecryptStream.DecryptStreamReader reader;

    public WrappedInputStream(InputStream stream, int tag) {
        this.decoder = new DecryptStream(stream, tag);
        this.reader = this.decoder.createReader();
    }

    public int available() {
        return this.reader.available();
    }

    public void close() {
        this.reader.close();
    }

    public synchronized void mark(int i) {
        this.reader.mark(i);
    }

    public boolean markSupported() {
        return this.reader.markSupported();
    }

    public int read() {
        return this.reader.read();
    }

    public synchronized void reset() throws IOException {
        this.reader.reset();
    }

    public long skip(long j) throws IOException {
        return this.reader.skip(j);
    }
}
