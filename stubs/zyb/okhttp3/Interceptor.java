/*
 * Stand-in (zyb.okhttp3 over Square OkHttp 3.14.9): an application interceptor; OkHttpClient.Builder hands it to
 * Square's chain through an adapter.
 */
package zyb.okhttp3;

import java.io.IOException;

public interface Interceptor {
    Response intercept(Chain chain) throws IOException;

    interface Chain {
        Request request();

        Call call();

        Response proceed(Request request) throws IOException;
    }
}
