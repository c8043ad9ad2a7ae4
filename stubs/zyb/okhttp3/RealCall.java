/*
 * Stand-in (zyb.okhttp3 over Square OkHttp 3.14.9): the one call type, wrapping a Square call. The Square request
 * carries this object as its tag, so interceptors and event listeners find their way back to it.
 */
package zyb.okhttp3;

import java.io.IOException;

/**
 * Unlike OkHttp's Call, there is no cancel(), clone() or isExecuted() here, so a call cannot be
 * cancelled through this type.
 */
public final class RealCall implements e_2 {
    private final Request request;
    private final okhttp3.Call delegate;
    private volatile EventListener eventListener = EventListener.NONE;

    RealCall(OkHttpClient client, Request request) {
        this.request = request;
        this.delegate = client.delegate.newCall(request.delegate.newBuilder().tag(RealCall.class, this).build());
    }

    static RealCall of(okhttp3.Call call) {
        return call.request().tag(RealCall.class);
    }

    void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    public EventListener eventListener() {
        return eventListener;
    }

    @Override
    public Request request() {
        return request;
    }

    @Override
    public Response execute() throws IOException {
        return new Response(delegate.execute());
    }

    @Override
    public void enqueue(final Callback responseCallback) {
        delegate.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                responseCallback.onFailure(RealCall.this, e);
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                responseCallback.onResponse(RealCall.this, new Response(response));
            }
        });
    }

    @Override
    public void a(final f_2 responseCallback) {
        enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                responseCallback.onFailure(RealCall.this, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                responseCallback.onResponse(RealCall.this, response);
            }
        });
    }
}
