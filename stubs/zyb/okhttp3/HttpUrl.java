/*
 * Stand-in (zyb.okhttp3 over Square OkHttp 3.14.9): s(url) parses (get), q() is newBuilder; Builder a(k, v) adds a
 * query parameter, b() builds.
 */
package zyb.okhttp3;

public final class HttpUrl {
    final okhttp3.HttpUrl delegate;

    HttpUrl(okhttp3.HttpUrl delegate) {
        this.delegate = delegate;
    }

    public static HttpUrl s(String url) {
        return new HttpUrl(okhttp3.HttpUrl.get(url));
    }

    public Builder q() {
        return new Builder(delegate.newBuilder());
    }

    @Override
    public String toString() {
        return delegate.toString();
    }

    public static final class Builder {
        private final okhttp3.HttpUrl.Builder delegate;

        Builder(okhttp3.HttpUrl.Builder delegate) {
            this.delegate = delegate;
        }

        public Builder a(String name, String value) {
            delegate.addQueryParameter(name, value);
            return this;
        }

        public HttpUrl b() {
            return new HttpUrl(delegate.build());
        }
    }
}
