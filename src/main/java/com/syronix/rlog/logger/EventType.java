/*
 * String constants naming each log record's type, such as app state, errors, performance, network
 * events and traces.
 */
package com.syronix.rlog.logger;

public interface EventType {
    String LOGTYPE_APPSTATE = "appState"; // App加载日志
    String LOGTYPE_APPDOT = "appDot";// 打点日志
    String LOGTYPE_APPERROR = "appError";// 错误和异常日志
    String LOGTYPE_APPPERFORMANCE = "appPerformance";
    String LOGTYPE_NETPERF = "NetPerf"; // 网络事件日志
    String LOGTYPE_TRACE = "trace";
}
