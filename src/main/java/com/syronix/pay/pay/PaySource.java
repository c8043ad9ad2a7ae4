/*
 * Maps an integer payment-source code to a constant by scanning values() in declaration order.
 */
package com.syronix.pay.pay;

import com.syronix.pay.api.PaySourceCode;

/** Where a payment comes from; unknown codes give UNKNOWN. */
public enum PaySource {
    UNKNOWN(0),
    PAY_SINGLE_ORDER(PaySourceCode.PAY_SINGLE_ORDER.value);

    private final int pos;

    PaySource(int pos) {
        this.pos = pos;
    }

    /**
     * The first constant with a matching code wins, so getPaySource(0) gives UNKNOWN, and so does
     * any unmatched code.
     */
    public static PaySource getPaySource(int pos) {
        for (PaySource source : values()) {
            if (source.pos == pos) {
                return source;
            }
        }
        return UNKNOWN;
    }
}
