package com.syronix.pay.api;

/** The status values a PayResultCallBack receives (PayResultStatus.getPos of the same result). */
public enum PayResultStatusCode {
    PAY_SUCCESS(0),
    PAY_CANCEL(1);

    public final int value;

    PayResultStatusCode(int value) {
        this.value = value;
    }
}
