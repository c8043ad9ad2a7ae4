package com.syronix.pay.pay;

/** Hears the result of a payment that PayInstance started. */
public interface PayCallBack {
    void handleStatus(PayResultStatus status, int channel);
}
