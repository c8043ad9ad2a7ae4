/*
 * Stand-in (zyb.okhttp3 over Square OkHttp 3.14.9): headers over Square's; i() is toMultimap, k(name) values(name).
 */
package zyb.okhttp3;

import java.util.List;
import java.util.Map;

/**
 * Unlike OkHttp's Headers, equals and hashCode are not overridden, so two wrappers of the same
 * headers are never equal.
 */
public final class Headers implements s {
    final okhttp3.Headers delegate;

    Headers(okhttp3.Headers delegate) {
        this.delegate = delegate;
    }

    @Override
    public int h() {
        return delegate.size();
    }

    @Override
    public String f(int index) {
        return delegate.name(index);
    }

    @Override
    public String j(int index) {
        return delegate.value(index);
    }

    public Map<String, List<String>> i() {
        return delegate.toMultimap();
    }

    public List<String> k(String name) {
        return delegate.values(name);
    }

    @Override
    public String toString() {
        return delegate.toString();
    }

    public static final class Builder {
        private final okhttp3.Headers.Builder delegate = new okhttp3.Headers.Builder();

        public Builder add(String name, String value) {
            delegate.add(name, value);
            return this;
        }

        public Headers build() {
            return new Headers(delegate.build());
        }
    }
}
