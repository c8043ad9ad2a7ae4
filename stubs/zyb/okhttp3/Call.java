/*
 * Stand-in for the relocated OkHttp 3 fork (zyb.okhttp3), handing on to com.squareup.okhttp3:okhttp 3.14.9.
 * Call under its real name; e_2 is the same call under its obfuscated name.
 */
package zyb.okhttp3;

public interface Call {
    Request request();

    void enqueue(Callback responseCallback);
}
