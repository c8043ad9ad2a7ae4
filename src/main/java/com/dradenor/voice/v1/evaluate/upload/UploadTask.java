/*
 * Runs one cloud upload on its own looper thread. Callers post steps to the handler, the handler
 * calls the uploader, and the uploader's events come back through this task to the callback set
 * with setDataCallback. Nothing runs until start() prepares the looper, and before then and after
 * quitting, send drops steps. mQuit is set by quitTask on whatever thread calls it and is read by
 * senders, so once it is set no further step is queued.
 */
package com.dradenor.voice.v1.evaluate.upload;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.dradenor.voice.v1.evaluate.news.config.RequestConfig;

/**
 * The upload thread of a cloud evaluator. It owns the WebSocket uploader (V1 or V2 protocol) and runs
 * its steps in order: audio (message 1), connect, end, retry (resend the cache, else connect again).
 * It reports ready once the thread runs, checks the server heartbeat each second after the connect
 * timeout, and quits when the upload ends, is cancelled or destroyed.
 */
public class UploadTask extends HandlerThread implements IUploadResultCallBack {
    private static final int MSG_DATA = 1;
    private static final int MSG_CONNECT = 2;
    private static final int MSG_END = 3;
    private static final int MSG_RETRY = 4;
    private static final int MSG_CHECK = 5;

    private final RequestConfig mConfig;
    private final WsUploader mUploader;
    private volatile Handler mHandler;
    private volatile boolean mQuit;
    private volatile IUploadResultCallBack mCallback;

    public UploadTask(RequestConfig config) {
        super("UploadTask");
        mConfig = config;
        // The uploader gets this task as its result callback, so its events reach mCallback only
        // through the forwarding methods below.
        mUploader = config.zybRequestConfig.isSelectV2() ? new WsUploaderV2(config) : new WsUploader(config);
        mUploader.mResultCallBack = this;
    }

    public boolean isQuit() {
        return mQuit;
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * If the thread is already running, ready is posted again so a callback set late still hears
     * it on the upload thread; a callback set earlier hears it from onLooperPrepared.
     */
    public void setDataCallback(IUploadResultCallBack callback) {
        mCallback = callback;
        Handler handler = mHandler;
        if (handler != null && !mQuit) {
            handler.post(() -> onReady(0, "ready"));
        }
    }

    @Override
    protected void onLooperPrepared() {
        // Runs on the upload thread after start(); the handler exists before ready is reported, so
        // a callback can send steps at once.
        mHandler = new Handler(getLooper(), this::handle);
        onReady(0, "ready");
    }

    private boolean handle(Message msg) {
        switch (msg.what) {
            case MSG_DATA:
                // The audio chunk is expected as a byte[] in msg.obj.
                mUploader.addDataWrapper((byte[]) msg.obj);
                break;
            case MSG_CONNECT:
                mUploader.connect();
                // The first heartbeat check waits connectTimeout seconds, e.g. 10 * 1000 = 10000
                // ms.
                mHandler.sendEmptyMessageDelayed(MSG_CHECK, mConfig.zybRequestConfig.connectTimeout * 1000);
                break;
            case MSG_END:
                mUploader.end();
                // If a socket is still open or ready, the task stays up for the uploader's onEnd,
                // which quits it; otherwise it quits now.
                if (!mUploader.isConnected() && !mUploader.socketReady) {
                    quitTask();
                }
                break;
            case MSG_RETRY:
                // Resends the cache, and opens a new connection only when nothing was cached.
                if (!mUploader.errorRetryUpload()) {
                    mUploader.connect();
                }
                break;
            case MSG_CHECK:
                mUploader.connectCheck();
                // Rechecks every 1000 ms until the looper quits, which drops the pending check.
                mHandler.sendEmptyMessageDelayed(MSG_CHECK, 1000);
                break;
        }
        return true;
    }

    private void send(int what) {
        Handler handler = mHandler;
        if (handler != null && !mQuit) {
            handler.sendEmptyMessage(what);
        }
    }

    public void sendConnectMsg() {
        send(MSG_CONNECT);
    }

    public void sendEndMsg() {
        send(MSG_END);
    }

    public void sendRetryUploadMsg() {
        send(MSG_RETRY);
    }

    public void cancel() {
        // Quits the thread before cancelling the uploader; the uploader call runs on the caller's
        // thread, not the upload thread.
        quitTask();
        mUploader.cancel();
    }

    public void destroyVoice() {
        quitTask();
        mUploader.destroy();
    }

    private void quitTask() {
        mQuit = true;
        // quitSafely lets messages that are already due run and drops delayed ones such as the
        // next check; mQuit is set first so no new step is queued in between.
        quitSafely();
    }

    @Override
    public void onReady(int code, String msg) {
        // Read once into a local so a concurrent setDataCallback can't change it between the null
        // check and the call.
        IUploadResultCallBack callback = mCallback;
        if (callback != null) {
            callback.onReady(code, msg);
        }
    }

    @Override
    public void onReceiveData(UploadResultData data) {
        IUploadResultCallBack callback = mCallback;
        if (callback != null) {
            callback.onReceiveData(data);
        }
    }

    @Override
    public void onEnd(int code, String msg) {
        // The session is over, so the thread quits before the end is passed on.
        quitTask();
        IUploadResultCallBack callback = mCallback;
        if (callback != null) {
            callback.onEnd(code, msg);
        }
    }

    @Override
    public void onError(int errorID, String msg) {
        IUploadResultCallBack callback = mCallback;
        if (callback != null) {
            callback.onError(errorID, msg);
        }
    }

    @Override
    public void onConnecting() {
        IUploadResultCallBack callback = mCallback;
        if (callback != null) {
            callback.onConnecting();
        }
    }

    @Override
    public void onOpen() {
        IUploadResultCallBack callback = mCallback;
        if (callback != null) {
            callback.onOpen();
        }
    }

    @Override
    public void onClosing(int code, String reason) {
        IUploadResultCallBack callback = mCallback;
        if (callback != null) {
            callback.onClosing(code, reason);
        }
    }

    @Override
    public void onClosed(int code, String reason) {
        IUploadResultCallBack callback = mCallback;
        if (callback != null) {
            callback.onClosed(code, reason);
        }
    }

    @Override
    public void onSendData() {
        IUploadResultCallBack callback = mCallback;
        if (callback != null) {
            callback.onSendData();
        }
    }
}
