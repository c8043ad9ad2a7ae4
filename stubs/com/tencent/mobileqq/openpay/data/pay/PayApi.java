/* Stand-in for the QQ wallet open-pay SDK (not served): one pay request. */
package com.tencent.mobileqq.openpay.data.pay;

public class PayApi {
    public String appId;
    public String callbackScheme;
    public String tokenId;
    public String nonce;
    public long timeStamp;
    public String bargainorId;
    public String sig;
    public String sigType;

    public boolean checkParams() {
        return notEmpty(appId) && notEmpty(tokenId) && notEmpty(nonce) && timeStamp > 0
                && notEmpty(bargainorId) && notEmpty(sig);
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
