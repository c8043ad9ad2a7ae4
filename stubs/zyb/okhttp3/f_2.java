/*
 * Stand-in (zyb.okhttp3 over Square OkHttp 3.14.9): Callback under its obfuscated name, for e_2 calls.
 */
package zyb.okhttp3;

import java.io.IOException;

public interface f_2 {
    void onFailure(e_2 call, IOException e);

    void onResponse(e_2 call, Response response) throws IOException;
}
