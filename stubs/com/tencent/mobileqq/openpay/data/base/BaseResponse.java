/* Stand-in for the QQ wallet open-pay SDK (not served): the base of a payment answer from QQ. */
package com.tencent.mobileqq.openpay.data.base;

public abstract class BaseResponse {
    public int retCode;
    public String retMsg;
}
