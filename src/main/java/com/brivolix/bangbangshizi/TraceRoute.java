/*
 * Runs a native traceroute on a background thread and reports the result to Cocos. start2 builds
 * the arguments {"traceroute", host}, loads the native library and calls executeAsync.
 * executeAsync runs the native execute on a new thread and maps status 0 to onEnd and any other
 * status to onError.
 */
package com.brivolix.bangbangshizi;

import com.syronix.xiaolushizi.CocosBridge;

import java.util.HashMap;

/**
 * 执行nativeJni函数调用
 */
public class TraceRoute {

    public void init(){
        // Has to run before execute, because the native method is bound from this library.
        System.loadLibrary("traceroute");
    }

    public void executeAsync(final String[] cmd, final TraceCallback callback){

        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = execute(cmd);
                if (status == 0) {
                    // Callbacks fire on the worker thread, not on the thread that called
                    // executeAsync.
                    callback.onEnd();
                } else {
                    callback.onError("jni c code call raise error!");
                }
            }
        }).start();
    }

    /**
     * 调用nativejni函数，输入命令参数，执行traceroute
     * @param command 命令参数
     * @return 执行错误会返回非0
     */
    public native int  execute(String[] command);

    public static void start2(String host){

        TraceRoute traceRoute = new TraceRoute();
        TraceCallback callback = new TraceCallback() {
            @Override
            public void onEnd() {
                CocosBridge.callCocosWithObj("TraceRouteCallback", new HashMap<String,String>() {{put("evt","success");put("msg","traceroute success");}});
            }

            @Override
            public void onError(String msg) {
                // Carriage returns and line feeds in the message are turned into backslash escape
                // text before it is sent.
                CocosBridge.callCocosWithObj("TraceRouteCallback", new HashMap<String,String>() {{put("evt","error");put("msg",msg.replace("\n","\\n").replace("\r","\\r"));}});
            }
        };
        String[] args = {"traceroute", host};
        traceRoute.init();
        traceRoute.executeAsync(args,callback);
    }
}
