package com.syronix.xiaolushizi.base

import com.dradenor.infra.napay.pay.params.NaPayRequestParams

/** 构造NaPay请求参数
 */
class BBSZNaPayRequestParams(
    userId: Long,
    payType: Int,
    payCounts: Int,
    svipSource: Int,
    payIds: String,
    payToken: String,
    sign: String,
    entranceChannelId: Long,
    timeStamp: Long,
    hyFrom: String = "-1"
) : NaPayRequestParams(
    userId,
    payType,
    payCounts,
    svipSource,
    payIds,
    payToken,
    sign,
    entranceChannelId,
    timeStamp,
    "app",
    "zyb_bbsz",
    "bbszcashier",
    "p-zf-zyb-bbsz",
    "app-bbsz",
    hyFrom
)
