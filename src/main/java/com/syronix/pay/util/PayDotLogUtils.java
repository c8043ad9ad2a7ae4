package com.syronix.pay.util;

import com.baidu.homework.common.statistics.StatisticsBase;

/** Tracking of the pay SDK: records the order each payment starts with. */
public class PayDotLogUtils {
    public static final String PAY_SDK_START = "PAY_SDK_START";

    public static void setPayInfo(String payInfo) {
        StatisticsBase.onNlogStatEvent(PAY_SDK_START, "payInfo", payInfo);
    }
}
