/*
 * Stand-in (zyb.okhttp3 over Square OkHttp 3.14.9): RequestBody under its obfuscated name: b() content type,
 * g() whether the body is a file, f() that file, h(sink) writes the body.
 */
package zyb.okhttp3;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;

public interface y {
    v b();

    boolean g();

    File f();

    void h(BufferedSink sink) throws IOException;
}
