/*
 * Streams audio chunks and text markers to a speech service over a WebSocket, holding them in a
 * queue until the socket is open and then sending them in the order they were added. connect()
 * builds the URL from the RequestConfig, choosing recognition when the operation type is 1 and
 * evaluation otherwise, and may put the JSON params in the query. It then opens the socket with an
 * inner listener that sets the connection flags, sends the params on open when they were not in
 * the URL, and forwards messages and close or failure events to the IUploadResultCallBack.
 * addDataWrapper and end() append to a synchronized list and call sendChunks, which sends nothing
 * until socketReady is true. Server replies update preHeartbeatTime for connectCheck, and an
 * optional memory cache of chunks lets errorRetryUpload replay the audio.
 */
package com.dradenor.voice.v1.evaluate.upload;

import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.baidu.homework.common.net.IgnoreExpirationTrustManager;
import com.baidu.homework.common.net.core.http.GsonBuilderFactory;
import com.baidu.homework.common.utils.TextUtil;
import com.dradenor.base.ExceptionReporter;
import com.dradenor.net.OkHttpClientFactory;
import com.dradenor.voice.v1.evaluate.model_net.RespResult;
import com.dradenor.voice.v1.evaluate.news.EvaluateManager;
import com.dradenor.voice.v1.evaluate.news.config.RequestConfig;
import com.dradenor.voice.v1.evaluate.utils.LogUtils;
import com.dradenor.voice.v1.evaluate.utils.StatistUtils;
import com.dradenor.voice.v1.evaluate.utils.VoiceUtils;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okio.ByteString;

import org.json.JSONObject;

import zyb.okhttp3.OkHttpClient;
import zyb.okhttp3.Request;
import zyb.okhttp3.Response;
import zyb.okhttp3.WebSocket;
import zyb.okhttp3.WebSocketListener;
import zyb.okhttp3.cronet.f_2;
import zyb.okhttp3.internal.ws.RealWebSocket;

public class WsUploader extends WebSocketListener implements IDataUploader {
    protected static final String TAG = "WsUploader";
    /**
     * Used both to encode the "EOS" marker and to decode queued text messages back into a String
     * before sending.
     */
    protected static final Charset defCharset = Charset.forName("UTF-8");
    /**
     * Pending outgoing wrappers: appended by callers and drained from the head by sendChunks,
     * including from socket callbacks, so the list is synchronized.
     */
    protected List<UploadDataWrapper> list = Collections.synchronizedList(new LinkedList<UploadDataWrapper>());
    /**
     * Copy of each wrapper added while isMemoryCacheVoice is on, kept for errorRetryUpload; it is
     * touched only in addDataWrapper and errorRetryUpload.
     */
    protected List<UploadDataWrapper> listCache = new LinkedList<>();
    /**
     * Gates all sending: set only in onOpen, and cleared by connect, close, closing and failure.
     */
    protected volatile boolean socketReady;
    protected WebSocket mWebSocket;
    protected WebSocketListener mSocketListener;
    protected volatile boolean connected;
    /**
     * Set by end(), cancel() and destroy(); the close handlers use it to tell an expected close
     * from one that happens mid-stream.
     */
    protected volatile boolean ended;
    /**
     * When set, the close, closing and failure handlers return at once, so a deliberate cancel or
     * destroy raises no error or end callback.
     */
    protected volatile boolean isDestoryed;
    /**
     * Prefix for every log line and error reason; connect() replaces it with TAG plus the decoded
     * URL.
     */
    protected String errInfo = TAG;
    protected RequestConfig mConfig;
    /**
     * 0 until the first progress reply arrives, -1 after a reported connect error or a closing,
     * otherwise the millisecond time of the last progress reply; connect() does not reset it.
     */
    protected long preHeartbeatTime;
    /**
     * Status from the latest parsed server reply, reset to 0 by connect(); the close handlers
     * report it as the error code unless VoiceUtils.isSuccessResponse accepts it.
     */
    protected int serverStatus;

    protected static final int MEMORY_CACHE_LIST_SIZE=100;

    protected OkHttpClient mOkHttpClient;

    protected IUploadResultCallBack mResultCallBack;


    public WsUploader(RequestConfig config) {
        mConfig = config;
    }

    protected JSONObject getEvalParam() {
        return UploadUtil.getEvalParamV1(mConfig);
    }

    protected JSONObject getRecogParam() {
        return UploadUtil.getRecogParamV1(mConfig);
    }
    protected static final String ONCLOSING_EX_MESSAGE = "zyb mWebSocket onClosing";
    /**
     * Combines the response code and message, when there is a response, with the cause message and
     * stack trace; returns "" if building the text throws.
     */
    private String getFailureMsg(Throwable t, Response response) {
        String msg = "";
        try {
            String stackTrace = Log.getStackTraceString(t);
            if (response != null) {
                msg = "ws-responseCode = " + response.code() + ",ws-responseMsg = " + response.message() + ",ws-CauseMessage = " + t.getMessage() + ",ws-StackTrace = " + stackTrace;
            } else {
                msg = "ws-CauseMessage = " + t.getMessage() + ",ws-StackTrace = " + stackTrace;
            }
        } catch (Exception e) {
            ExceptionReporter.report(e);
        }
        return msg;
    }


    public IUploadResultCallBack getResultCallBack() {
        return mResultCallBack;
    }

    /**
     * With no callback set, nothing happens, not even the heartbeat reset; otherwise -1 stops
     * connectCheck from reporting again before the error is forwarded.
     */
    private void onConnectError(int code, String msg) {
        if (mResultCallBack != null) {
            preHeartbeatTime = -1;
            mResultCallBack.onError(code, msg);
        }
    }

    @Override
    public void setConfig(RequestConfig config) {
        mConfig = config;
    }

    @Override
    public void addDataWrapper(byte[] data) {
        addDataWrapper(data, false);
    }

    /**
     * A text wrapper is sent as a WebSocket text frame, otherwise as a binary frame. The size
     * check runs before adding, so the cache grows to 101 entries; the 102nd add clears it and
     * switches caching off, although that chunk still goes into the send queue.
     */
    private void addDataWrapper(byte[] data, boolean textMsg) {
        UploadDataWrapper dataWrapper = new UploadDataWrapper();
        dataWrapper.setBytes(data);
        dataWrapper.setTextMsg(textMsg);
        list.add(dataWrapper);
        if (mConfig.isMemoryCacheVoice){
            if (listCache.size()>MEMORY_CACHE_LIST_SIZE){
                listCache.clear();
                mConfig.setMemoryCacheVoice(false);
            }else{
                listCache.add(dataWrapper);
            }
        }
        // Before the socket is open this returns at once, leaving the data queued until onOpen
        // flushes it.
        sendChunks();
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void cancel() {
        // Both flags are set before cancelling so that the listener ignores the events the cancel
        // triggers; if connect() never ran, mWebSocket is null and the exception is reported, not
        // thrown.
        try {
            ended = true;
            isDestoryed = true;
            StatistUtils.onCustomStatis(mConfig, "webSocket is canceled");
            mWebSocket.cancel();
        } catch (Exception e) {
            ExceptionReporter.report(e);
        }

    }

    @Override
    public void destroy() {

        // Same as cancel() without the statistics event.
        try {
            ended = true;
            isDestoryed = true;
            mWebSocket.cancel();
        } catch (Exception e) {
            ExceptionReporter.report(e);
        }
    }
    @Override
    public boolean errorRetryUpload() {
        if (mConfig.isMemoryCacheVoice&&listCache.size()>0){
            list.clear();
            list.addAll(listCache);
            if (!isConnected()){
                connect();
            }
            return true;
        }
        return false;
    }
    @Override
    public void end() {
        LogUtils.printLog("voice_evaluate_send_eos", mConfig, errInfo,
                System.currentTimeMillis());
        mConfig.setSendEOSTime(System.currentTimeMillis());
        addDataWrapper("EOS".getBytes(defCharset), true);
        ended = true;
    }

    @Override
    public boolean connectCheck() {
        // Example: if the last progress reply came at 10000 ms and now is 15000 ms, the gap of
        // 5000 is at least 5000, so error 108 is raised; -1 skips both branches, and the method
        // always returns false.
        if (preHeartbeatTime == 0) {
            String reason = errInfo + ",ws preHeartbeatTime equal 0";
            LogUtils.printLog("voice_evaluate_receive_first_timeout",
                    mConfig, reason, System.currentTimeMillis());
            onConnectError(107, reason);
        } else if (preHeartbeatTime > 0
                && (System.currentTimeMillis() - preHeartbeatTime >= 5000L)) {
            String reason = errInfo + ",ws preHeartbeatTime more than 5000";
            LogUtils.printLog("voice_evaluate_receive_timeout",
                    mConfig, reason, System.currentTimeMillis());
            onConnectError(108, reason);
        }
        return false;
    }


    @Override
    public void connect() {
        // Resets the flags and status for a fresh socket; a connect while one is already open
        // creates a new client and socket without closing the old one here.
        connected = false;
        socketReady = false;
        serverStatus = 0;
        Request request;
        String requestInfo;
        String baseUrl;
        // When params are not sent on the query, requestInfo is sent as the first text frame from
        // onOpen instead.
        if (mConfig.getOperationType() == 1) {
            if (mConfig.zybRequestConfig.isSendParamsOnQuery()){
                String strQueryUrl = VoiceUtils.getRecognizeUrl(mConfig) + "?content-type=" + Uri.encode("audio/x-raw");
                requestInfo = getRecogParam().toString();
                strQueryUrl += "&param=" + Uri.encode(requestInfo);
                baseUrl = strQueryUrl;
            }else{
                baseUrl = VoiceUtils.getRecognizeUrl(mConfig);
                requestInfo = getRecogParam().toString();
            }

        } else {
        	String strQueryUrl = VoiceUtils.getEvalWssUrl(mConfig);
            requestInfo = getEvalParam().toString();
            // A URL that already contains '?' gets '&' before content-type, otherwise '?'; the
            // tips flag and the encoded params follow as further '&' pairs.
            strQueryUrl += (strQueryUrl.contains("?") ? "&" : "?") + "content-type=" + Uri.encode("audio/x-raw");
            strQueryUrl += mConfig.zybRequestConfig.isTipsUrl() ? "&__tips__=1" : "";
            strQueryUrl += mConfig.zybRequestConfig.isSendParamsOnQuery() ? "&param=" + Uri.encode(requestInfo) : "";
            baseUrl = strQueryUrl;
            
        }
        // Stored on the config so that onOpen can send it after the socket opens.
        mConfig.requestInfo = requestInfo;

        errInfo = LogUtils.stringFormat("%s,connectUrl = %s", TAG,
                Uri.decode(baseUrl));
        // An invalid URL reports code 100 and returns before any client or socket is created.
        if (!VoiceUtils.isUrlValid(baseUrl)) {
            String reason = errInfo + ",reason = url valid not startWith http/https/ws/wss:";
            onConnectError(100, reason);
            return;
        }

        long beginConnectTime = System.currentTimeMillis();
        LogUtils.printLog("voice_evaluate_start_connect", mConfig, errInfo,
                beginConnectTime);
        OkHttpClient.Builder builder = OkHttpClientFactory.getInstance().createClientBuilder();

        // 是否使用 Cronet 的 WebSocket
        final boolean isUseCronet = EvaluateManager.getInstance().isUseCronetWebSocket();
        builder.q(isUseCronet);

        // Both timeouts come from the config in seconds.
        builder.connectTimeout(mConfig.zybRequestConfig.connectTimeout, TimeUnit.SECONDS);
        builder.readTimeout(mConfig.zybRequestConfig.serverTimeout,TimeUnit.SECONDS);
        /**
         * Android 7.0 以下的 wss 连接：如果isUseCronet，设置相对应的host，
         * 否则使用忽略证书过期的 SSLSocketFactory
         */

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                && baseUrl.startsWith("wss://")) {
            // Any exception in this setup is reported, and the connection goes on with the builder
            // as it stands.
            try {

                if (isUseCronet) {
                    final Uri uri = Uri.parse(baseUrl);
                    final String host = uri.getHost();
                    f_2.m(host);
                } else {
                    builder.sslSocketFactory(IgnoreExpirationTrustManager.getSSLSocketFactory());
                }
            } catch (Exception e) {
                ExceptionReporter.report(e);
            }
        }
        mOkHttpClient = builder.build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(baseUrl);
        request = requestBuilder.build();


        // A new listener is built for each connect and captures that call's isUseCronet value.
        mSocketListener = new WebSocketListener() {
            @Override
            public void onOpen(final WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                LogUtils.printLog("voice_evaluate_connect_success", mConfig,
                        LogUtils.stringFormat("%s,%s", errInfo, response.toString()),
                        System.currentTimeMillis());
                if (mResultCallBack != null) {
                    mResultCallBack.onOpen();
                }
                // The flags are raised only after the onOpen callback, and the params are sent
                // before the queue is flushed so that the server receives them first.
                connected = true;
                mConfig.zybRequestConfig.setConnectTime(System.currentTimeMillis());
                socketReady = true;
                if (!mConfig.zybRequestConfig.isSendParamsOnQuery()){
                    sendParams(mConfig.requestInfo);
                }

                sendChunks();

            }



            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                super.onMessage(webSocket, bytes);
                String msg = "";
                if (mResultCallBack != null) {
                    // The bytes are decoded only when a callback exists; otherwise msg stays ""
                    // and setHeartbeatTime returns at once, leaving the heartbeat and status
                    // unchanged.
                    msg = bytes.utf8();
                    mResultCallBack.onReceiveData(UploadResultData.socketMsg(msg));
                }
                setHeartbeatTime(msg);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);
                if (mResultCallBack != null) {
                    mResultCallBack.onReceiveData(UploadResultData.socketMsg(text));
                }
                setHeartbeatTime(text);
            }


            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                if (isDestoryed)
                    return;
                String log = LogUtils.stringFormat("%s,isErrorToClosed = %s,code = %d,reason = %s",
                        errInfo, socketReady && !ended, code, reason);
                LogUtils.printLog("voice_evaluate_closed", mConfig, log,System.currentTimeMillis());
                connected = false;
                // A close while streaming (ready and not ended) becomes error 105, or serverStatus
                // if that is not a success status; any other close reports onEnd with 102.
                if (socketReady && !ended && mResultCallBack != null) {
                    if (VoiceUtils.isSuccessResponse(serverStatus)) {
                        onConnectError(105, log);
                    } else {
                        onConnectError(serverStatus, log);
                    }
                } else if (mResultCallBack != null) {
                    mResultCallBack.onEnd(102, log);
                }
                socketReady = false;
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
                if (isDestoryed)
                    return;
                String log = LogUtils.stringFormat("%s,isErrorToClosing = %s,code = %d,reason = %s",
                        errInfo, socketReady && !ended, code, reason);
                LogUtils.printLog("voice_evaluate_closing", mConfig, log,System.currentTimeMillis());
                connected = false;
                //the Cronet ws do NOT execute the method<failWebSocket>;
                if(!isUseCronet){
                    if (mWebSocket instanceof RealWebSocket) {
                        ((RealWebSocket) mWebSocket).failWebSocket(new Exception(ONCLOSING_EX_MESSAGE), null);
                    }
                }
                // Same rule as onClosed, using 101 and 103 instead of 105 and 102.
                if (socketReady && !ended && mResultCallBack != null) {
                    if (VoiceUtils.isSuccessResponse(serverStatus)) {
                        onConnectError(101, log);
                    } else {
                        onConnectError(serverStatus, log);
                    }
                } else if (mResultCallBack != null) {
                    mResultCallBack.onEnd(103, log);
                }
                socketReady = false;
                // Set to -1 so that connectCheck stops reporting timeouts after the close.
                preHeartbeatTime = -1;

            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);
                if (isDestoryed)
                    return;
                if (!isUseCronet){
                    //忽略 onClosing 中主动触发的失败
                    if (t != null) {
                        // Matched by message text, so any other failure carrying the same message
                        // would be dropped too.
                        if (ONCLOSING_EX_MESSAGE.equals(t.getMessage())) {
                            return;
                        }
                    }
                }
                connected = false;
                socketReady = false;
                // 获取报错信息
                String reason = getFailureMsg(t, response);
                reason = LogUtils.stringFormat("%s,%s", errInfo, reason);
                LogUtils.printLog("voice_evaluate_connect_fail", mConfig, reason,
                        System.currentTimeMillis());
                // Every real failure is reported as 106, with the response details when there are
                // any.
                onConnectError(106, reason);
            }
        };
        // socketReady was just cleared, so this call normally returns without sending anything.
        sendChunks();


        mWebSocket = mOkHttpClient.newWebSocket(request,mSocketListener);
        // Announced after the socket is requested; onOpen or onFailure follows asynchronously.
        if (mResultCallBack != null) {
            mResultCallBack.onConnecting();
        }
    }

    /**
     * Synchronized so that only one drain runs at a time and frames keep their queue order.
     * sendDataSize counts every byte sent, the EOS marker included. An exception ends the loop and
     * is reported, and the items not yet removed stay queued.
     */
    private synchronized void sendChunks() {
        try {
            if (!socketReady) {
                return;
            }

            while (list.size() > 0) {
                UploadDataWrapper dataWrapper = list.remove(0);
                byte[] data = dataWrapper.getBytes();
                mConfig.sendDataSize += data.length;
                if (dataWrapper.isTextMsg()) {
                    String eos = new String(data, defCharset);
                    mWebSocket.send(eos);
                } else {
                    mWebSocket.send(ByteString.of(data, 0, data.length));
                }
                if (mResultCallBack != null) {
                    mResultCallBack.onSendData();
                }
            }


        } catch (Exception e) {
            ExceptionReporter.report(e);
        }
    }

    //发送参数，ws的param
    private void sendParams(String msg) {
        // Params given before the socket is ready are dropped, not queued.
        try {
            if (!socketReady) {
                return;
            }
            mWebSocket.send(msg);
        } catch (Exception e) {
            ExceptionReporter.report(e);
        }
    }



    /**
     * Each non-empty reply is parsed as RespResult. In V2 mode a reply with is_final 0 counts as
     * progress; otherwise only type "HEARTBEAT" does. The status is stored for every parsed reply,
     * and parse errors are reported.
     */
    private void setHeartbeatTime(String msg) {
        if (TextUtil.isEmpty(msg)) {
            return;
        }
        try {
            RespResult respResult = GsonBuilderFactory.createBuilder().fromJson(msg, RespResult.class);
            if (respResult == null) {
                return;
            }
            if (mConfig.zybRequestConfig.isSelectV2()) {
                if (respResult.is_final==0){
                    preHeartbeatTime = System.currentTimeMillis();
                }
            }else {
                if ("HEARTBEAT".equals(respResult.type)){
                    preHeartbeatTime = System.currentTimeMillis();
                }
            }
            serverStatus = respResult.status;
        } catch (Exception e) {
            ExceptionReporter.report(e);
        }
    }
}
