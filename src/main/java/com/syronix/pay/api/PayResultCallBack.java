package com.syronix.pay.api;

/** Hears each pay result once: status is a PayResultStatusCode value. */
public interface PayResultCallBack {
    void payStatus(int status, int channel, String result);
}
