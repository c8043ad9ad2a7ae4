/*
 * Turns a Cronet WebSocket handshake response into an OkHttp Response tied to the original
 * request, copying the protocol, status code, status text and headers.
 */
package zyb.okhttp3.cronet;

import android.text.TextUtils;

import com.dradenor.org.chromium.net.WebSocketResponse;

import java.io.IOException;
import java.util.Map;

import zyb.okhttp3.Headers;
import zyb.okhttp3.Protocol;
import zyb.okhttp3.Request;
import zyb.okhttp3.Response;

class CronetResponseConverter {
    static Response toOkHttpResponse(Request request, WebSocketResponse cronetResponse) {
        // A null response still yields a valid Response with HTTP/1.1, code 0 and an empty
        // message, so callers never receive null.
        if (cronetResponse == null) {
            Response.Builder builder = new Response.Builder();
            // 将原始请求赋值给response
            builder.request(request);

            builder.protocol(Protocol.HTTP_1_1);

            builder.code(0);
            builder.message("");
            return builder.build();
        }

        String protocolStr = cronetResponse.getProtocol();
        Protocol protocol = Protocol.HTTP_1_1;
        if (!TextUtils.isEmpty(protocolStr)) {
            // An unknown protocol string makes Protocol.get throw IOException, which leaves the
            // HTTP/1.1 default; for example "h2" maps to HTTP_2.
            try {
                protocol = Protocol.get(protocolStr);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Headers.Builder headersBuilder = new Headers.Builder();
        // Header lines are copied in order with add, so repeated names keep every value.
        for (int i = 0; i < cronetResponse.getAllHeadersAsList().size(); i++) {
            Map.Entry<String, String> headLine = cronetResponse.getAllHeadersAsList().get(i);
            headersBuilder.add(headLine.getKey(), headLine.getValue());
        }
        Headers headers = headersBuilder.build();
        Response.Builder builder = new Response.Builder();
        // 将原始请求赋值给response
        builder.request(request);

        builder.protocol(protocol);
        builder.code(cronetResponse.getHttpStatusCode());
        builder.message(cronetResponse.getHttpStatusText());
        builder.headers(headers);

        Response response = builder.build();
        return response;
    }

}
