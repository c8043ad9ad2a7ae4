/*
 * Stand-in (zyb.okhttp3 over Square OkHttp 3.14.9): FormBody under its obfuscated name; q.a is its builder
 * (a(name, value) adds a field, b() builds).
 */
package zyb.okhttp3;

public final class q extends RequestBody {
    q(okhttp3.FormBody delegate) {
        super(delegate);
    }

    public static final class a {
        private final okhttp3.FormBody.Builder delegate = new okhttp3.FormBody.Builder();

        public a a(String name, String value) {
            delegate.add(name, value);
            return this;
        }

        public q b() {
            return new q(delegate.build());
        }
    }
}
