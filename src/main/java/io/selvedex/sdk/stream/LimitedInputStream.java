/*
 * Every read, skip, mark, reset and close call goes straight to the wrapped BufferedInputStream,
 * so position and mark state live only in the source. The limit is never enforced on reads; it
 * only changes what callers see from available, so a caller sizing a buffer from available gets
 * limit bytes no matter how many remain.
 */
package io.selvedex.sdk.stream;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>원본 스트림에 위임하고, available() 은 생성 시 받은 값을 돌려준다.
 */
public final class LimitedInputStream extends InputStream {
    public final InputStream source;
    public final int limit;

    public LimitedInputStream(BufferedInputStream source, int limit) {
        this.source = source;
        this.limit = limit;
    }

    @Override
    public int available() {
        // Ignores how many bytes remain, so after any amount of reading this still returns limit.
        return limit;
    }

    @Override
    public void close() throws IOException {
        source.close();
    }

    @Override
    public void mark(int readLimit) {
        source.mark(readLimit);
    }

    @Override
    public boolean markSupported() {
        return source.markSupported();
    }

    @Override
    public int read() throws IOException {
        return source.read();
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return source.read(buffer);
    }

    @Override
    public int read(byte[] buffer, int offset, int byteCount) throws IOException {
        return source.read(buffer, offset, byteCount);
    }

    @Override
    public void reset() throws IOException {
        source.reset();
    }

    @Override
    public long skip(long byteCount) throws IOException {
        return source.skip(byteCount);
    }
}
