package com.syronix.pay.pay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Brings a result that a pay channel reports (obj = PayResultStatus, arg1 = channel) to the
 * callback on the main thread.
 */
public class PayResultHandler extends Handler {
    private final WeakReference<PayCallBack> mCallBack;

    public PayResultHandler(WeakReference<PayCallBack> callBack) {
        super(Looper.getMainLooper());
        mCallBack = callBack;
    }

    static void send(Handler handler, PayResultStatus status, int channel) {
        handler.obtainMessage(0, channel, 0, status).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        PayCallBack callBack = mCallBack.get();
        if (callBack != null && msg.obj instanceof PayResultStatus) {
            callBack.handleStatus((PayResultStatus) msg.obj, msg.arg1);
        }
    }
}
