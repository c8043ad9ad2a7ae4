/*
 * Stand-in (zyb.okhttp3 over Square OkHttp 3.14.9): d(s) parses (null when malformed); f() type, e() subtype,
 * a() charset.
 */
package zyb.okhttp3;

import java.nio.charset.Charset;

public final class MediaType implements v {
    final okhttp3.MediaType delegate;

    MediaType(okhttp3.MediaType delegate) {
        this.delegate = delegate;
    }

    static MediaType of(okhttp3.MediaType type) {
        return type == null ? null : new MediaType(type);
    }

    public static MediaType d(String string) {
        return of(okhttp3.MediaType.parse(string));
    }

    public String f() {
        return delegate.type();
    }

    public String e() {
        return delegate.subtype();
    }

    public Charset a() {
        return delegate.charset();
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
