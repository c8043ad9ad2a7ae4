/*
 * Fixed set of payment outcomes, each pairing the status number handed to callbacks with a display
 * text that getPos and getText return unchanged.
 */
package com.syronix.pay.pay;

import com.syronix.pay.api.PayResultStatusCode;

/** A pay result: pos is the status a PayResultCallBack receives, text its description. */
public enum PayResultStatus {
    PAY_SUCCESS(PayResultStatusCode.PAY_SUCCESS.value, "支付成功"),
    PAY_CANCEL(PayResultStatusCode.PAY_CANCEL.value, "支付取消"),
    /**
     * The remaining statuses use literal numbers instead of PayResultStatusCode values.
     */
    PAY_FAIL(2, "支付失败"),
    PAY_NOT_INSTALL(3, "未安装支付客户端"),
    PAY_NOT_SUPPORT_PAT(4, "不支持的支付方式"),
    PAY_WAITING(5, "支付结果确认中");

    private final int pos;
    private final String text;

    PayResultStatus(int pos, String text) {
        this.pos = pos;
        this.text = text;
    }

    public int getPos() {
        return pos;
    }

    public String getText() {
        return text;
    }
}
