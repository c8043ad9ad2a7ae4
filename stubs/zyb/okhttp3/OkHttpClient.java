/*
 * Stand-in (zyb.okhttp3 over Square OkHttp 3.14.9): the client over Square's. Obfuscated members: s(request) newCall,
 * e()/D()/I() connect/read/write timeouts in ms, x() the proxy; B(), C(), z() are the fork's Cronet proxy url and
 * credentials, which nothing here sets. Every client sends through LoopbackServer.INTERCEPTOR, so the one host
 * setting (LoopbackServer.HOST_PROPERTY) points all requests at this machine.
 */
package zyb.okhttp3;

import com.dradenor.net.server.LoopbackServer;

import java.io.IOException;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import zyb.okhttp3.cronet.CronetBridge;
import zyb.okhttp3.cronet.CronetEngineHolder;

public class OkHttpClient {
    final okhttp3.OkHttpClient delegate;
    private final boolean cronetWebSocket;

    OkHttpClient(Builder builder) {
        delegate = builder.delegate.build().newBuilder().addInterceptor(LoopbackServer.INTERCEPTOR).build();
        cronetWebSocket = builder.cronetWebSocket;
    }

    public Call newCall(Request request) {
        return new RealCall(this, request);
    }

    public e_2 s(Request request) {
        return new RealCall(this, request);
    }

    /** Through Cronet when the builder asked for it (q) and the engine is ready; else OkHttp's own socket. */
    public WebSocket newWebSocket(Request request, WebSocketListener listener) {
        if (cronetWebSocket && CronetEngineHolder.getInstance().isReady()) {
            return CronetBridge.newWebSocket(this, request, listener);
        }
        WebSocketListener.Adapter adapter = new WebSocketListener.Adapter(listener);
        return adapter.socket(delegate.newWebSocket(request.delegate, adapter));
    }

    public int e() {
        return delegate.connectTimeoutMillis();
    }

    public int D() {
        return delegate.readTimeoutMillis();
    }

    public int I() {
        return delegate.writeTimeoutMillis();
    }

    public Proxy x() {
        return delegate.proxy();
    }

    public String B() {
        return null;
    }

    public String C() {
        return null;
    }

    public String z() {
        return null;
    }

    /**
     * e/m connect/read timeout, b build, c cache, h/i follow redirects / SSL redirects, n retry on connection
     * failure, p/q the fork's switches for Cronet HTTP / Cronet web sockets (HTTP stays on OkHttp here: the
     * Cronet stand-in is never ready).
     */
    public static class Builder {
        final okhttp3.OkHttpClient.Builder delegate = new okhttp3.OkHttpClient.Builder();
        boolean cronetWebSocket;

        public Builder connectTimeout(long timeout, TimeUnit unit) {
            delegate.connectTimeout(timeout, unit);
            return this;
        }

        public Builder e(long timeout, TimeUnit unit) {
            return connectTimeout(timeout, unit);
        }

        public Builder readTimeout(long timeout, TimeUnit unit) {
            delegate.readTimeout(timeout, unit);
            return this;
        }

        public Builder m(long timeout, TimeUnit unit) {
            return readTimeout(timeout, unit);
        }

        public Builder sslSocketFactory(SSLSocketFactory sslSocketFactory) {
            delegate.sslSocketFactory(sslSocketFactory);
            return this;
        }

        public Builder c(okhttp3.Cache cache) {
            delegate.cache(cache);
            return this;
        }

        public Builder h(boolean followRedirects) {
            delegate.followRedirects(followRedirects);
            return this;
        }

        public Builder i(boolean followSslRedirects) {
            delegate.followSslRedirects(followSslRedirects);
            return this;
        }

        public Builder n(boolean retryOnConnectionFailure) {
            delegate.retryOnConnectionFailure(retryOnConnectionFailure);
            return this;
        }

        public Builder p(boolean useCronet) {
            return this;
        }

        public Builder q(boolean useCronetWebSocket) {
            cronetWebSocket = useCronetWebSocket;
            return this;
        }

        public Builder addInterceptor(final Interceptor interceptor) {
            delegate.addInterceptor(new okhttp3.Interceptor() {
                @Override
                public okhttp3.Response intercept(final okhttp3.Interceptor.Chain chain) throws IOException {
                    return interceptor.intercept(new Interceptor.Chain() {
                        @Override
                        public Request request() {
                            return new Request(chain.request());
                        }

                        @Override
                        public Call call() {
                            return RealCall.of(chain.call());
                        }

                        @Override
                        public Response proceed(Request request) throws IOException {
                            return new Response(chain.proceed(request.delegate));
                        }
                    }).delegate;
                }
            });
            return this;
        }

        public Builder eventListenerFactory(EventListener.Factory factory) {
            delegate.eventListenerFactory(EventListener.adapt(factory));
            return this;
        }

        public OkHttpClient build() {
            return new OkHttpClient(this);
        }

        public OkHttpClient b() {
            return build();
        }
    }
}
