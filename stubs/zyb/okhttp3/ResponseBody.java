/*
 * Stand-in (zyb.okhttp3 over Square OkHttp 3.14.9): a response body over Square's.
 */
package zyb.okhttp3;

import java.io.Closeable;
import java.io.IOException;

public final class ResponseBody implements Closeable {
    private final okhttp3.ResponseBody delegate;

    ResponseBody(okhttp3.ResponseBody delegate) {
        this.delegate = delegate;
    }

    public MediaType contentType() {
        // Wraps anew on each call; equals is identity, unlike OkHttp's MediaType.
        return MediaType.of(delegate.contentType());
    }

    public String string() throws IOException {
        return delegate.string();
    }

    public byte[] bytes() throws IOException {
        return delegate.bytes();
    }

    @Override
    public void close() {
        delegate.close();
    }
}
