/*
 * Stand-in (zyb.okhttp3 over Square OkHttp 3.14.9): a call's answer, under the real name.
 */
package zyb.okhttp3;

import java.io.IOException;

public interface Callback {
    void onFailure(Call call, IOException e);

    void onResponse(Call call, Response response) throws IOException;
}
