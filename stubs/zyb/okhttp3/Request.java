/*
 * Stand-in (zyb.okhttp3 over Square OkHttp 3.14.9): a request over Square's. Obfuscated members: i() url, g() method,
 * d() headers, a() body, f() the fork's "highest priority" mark (no builder member here sets it).
 */
package zyb.okhttp3;

public final class Request {
    final okhttp3.Request delegate;
    private final RequestBody body;

    Request(okhttp3.Request delegate) {
        this(delegate, delegate.body() == null ? null : new RequestBody(delegate.body()));
    }

    private Request(okhttp3.Request delegate, RequestBody body) {
        this.delegate = delegate;
        this.body = body;
    }

    public HttpUrl url() {
        // Each call makes a new HttpUrl, and this stub's HttpUrl keeps identity equals, so
        // url().equals(url()) is false, unlike OkHttp, where two equal URLs compare equal.
        return new HttpUrl(delegate.url());
    }

    public HttpUrl i() {
        return url();
    }

    public String g() {
        return delegate.method();
    }

    public boolean f() {
        return false;
    }

    public s d() {
        return new Headers(delegate.headers());
    }

    public y a() {
        return body;
    }

    public Builder newBuilder() {
        return new Builder(delegate.newBuilder(), body);
    }

    @Override
    public String toString() {
        return delegate.toString();
    }

    /** Request.Builder; Request.a is the same builder under its obfuscated name. */
    public static class Builder {
        private final okhttp3.Request.Builder delegate;
        private RequestBody body;

        public Builder() {
            this(new okhttp3.Request.Builder(), null);
        }

        Builder(okhttp3.Request.Builder delegate, RequestBody body) {
            this.delegate = delegate;
            this.body = body;
        }

        public Builder url(String url) {
            delegate.url(url);
            return this;
        }

        public Builder j(String url) {
            return url(url);
        }

        public Builder header(String name, String value) {
            delegate.header(name, value);
            return this;
        }

        public Builder a(String name, String value) {
            delegate.addHeader(name, value);
            return this;
        }

        public Builder d() {
            delegate.get();
            body = null;
            return this;
        }

        public Builder h(RequestBody body) {
            delegate.post(body.delegate);
            this.body = body;
            return this;
        }

        public Request build() {
            return new Request(delegate.build(), body);
        }

        public Request b() {
            return build();
        }
    }

    public static class a extends Builder {
    }
}
