/*
 * Stand-in (zyb.okhttp3 over Square OkHttp 3.14.9): the obfuscated name of Call, with execute and enqueue (a).
 */
package zyb.okhttp3;

import java.io.IOException;

public interface e_2 extends Call {
    Response execute() throws IOException;

    void a(f_2 responseCallback);
}
