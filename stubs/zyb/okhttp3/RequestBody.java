/*
 * Stand-in (zyb.okhttp3 over Square OkHttp 3.14.9): a request body over Square's. The bodies made here are held in
 * memory, never a file.
 */
package zyb.okhttp3;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;

public class RequestBody implements y {
    final okhttp3.RequestBody delegate;

    RequestBody(okhttp3.RequestBody delegate) {
        this.delegate = delegate;
    }

    public static RequestBody create(MediaType contentType, String content) {
        return new RequestBody(okhttp3.RequestBody.create(contentType == null ? null : contentType.delegate, content));
    }

    public static RequestBody create(MediaType contentType, byte[] content) {
        return new RequestBody(okhttp3.RequestBody.create(contentType == null ? null : contentType.delegate, content));
    }

    @Override
    public v b() {
        return MediaType.of(delegate.contentType());
    }

    @Override
    public boolean g() {
        return false;
    }

    @Override
    public File f() {
        return null;
    }

    @Override
    public void h(BufferedSink sink) throws IOException {
        delegate.writeTo(sink);
    }
}
