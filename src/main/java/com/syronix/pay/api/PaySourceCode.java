package com.syronix.pay.api;

/** Where a payment comes from, as the mode passed to startPayByChannel (PaySource.getPaySource). */
public enum PaySourceCode {
    PAY_SINGLE_ORDER(1);

    public final int value;

    PaySourceCode(int value) {
        this.value = value;
    }
}
