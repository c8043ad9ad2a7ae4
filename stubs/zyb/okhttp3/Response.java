/*
 * Stand-in (zyb.okhttp3 over Square OkHttp 3.14.9): a response over Square's. Obfuscated members: m() isSuccessful,
 * e() body, g() code, n() message, k() headers, p() priorResponse, s() request.
 */
package zyb.okhttp3;

import java.io.Closeable;

public final class Response implements Closeable {
    final okhttp3.Response delegate;
    private final ResponseBody body;

    Response(okhttp3.Response delegate) {
        this.delegate = delegate;
        this.body = delegate.body() == null ? null : new ResponseBody(delegate.body());
    }

    public boolean m() {
        return delegate.isSuccessful();
    }

    public ResponseBody body() {
        return body;
    }

    public ResponseBody e() {
        return body;
    }

    public int code() {
        return delegate.code();
    }

    public int g() {
        return code();
    }

    public String message() {
        return delegate.message();
    }

    public String n() {
        return message();
    }

    public Headers k() {
        return new Headers(delegate.headers());
    }

    public Response p() {
        return delegate.priorResponse() == null ? null : new Response(delegate.priorResponse());
    }

    public Request s() {
        return new Request(delegate.request());
    }

    @Override
    public void close() {
        delegate.close();
    }

    @Override
    public String toString() {
        return delegate.toString();
    }

    /**
     * Unlike OkHttp's Response.Builder, this builder has no body setter, so a response built here
     * always has a null body() and e().
     */
    public static class Builder {
        private final okhttp3.Response.Builder delegate = new okhttp3.Response.Builder();

        public Builder request(Request request) {
            delegate.request(request.delegate);
            return this;
        }

        public Builder protocol(Protocol protocol) {
            delegate.protocol(protocol.toSquare());
            return this;
        }

        public Builder code(int code) {
            delegate.code(code);
            return this;
        }

        public Builder message(String message) {
            delegate.message(message);
            return this;
        }

        public Builder headers(Headers headers) {
            delegate.headers(headers.delegate);
            return this;
        }

        public Response build() {
            return new Response(delegate.build());
        }
    }
}
