/* Stand-in for the QQ wallet open-pay SDK (not served): the API object of one app id. */
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

public interface IOpenApi {
    boolean isMobileQQInstalled();

    /** Hands the request to the QQ app; false when it cannot be sent. */
    boolean execApi(PayApi api);
}
