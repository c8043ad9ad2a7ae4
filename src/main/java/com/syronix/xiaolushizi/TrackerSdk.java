/*
 * Reports analytics from the Cocos layer through two channels: key-value events through the
 * statistics library, and remote-log dot, error, performance and state events built from JSON
 * objects. The helpers are static; pubInit only records mSelf. Each remote-log method reads "name"
 * and either "params" or "time_points". Dot, error and state events add DeviceSdk memory figures
 * to params. All four copy the optional ext1 and ext2 fields, and dot events also copy step,
 * before sending through RLog. A static map of global key-value parameters is appended to arrays
 * by wrapGlobalParams.
 */
package com.syronix.xiaolushizi;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.homework.common.statistics.StatisticsBase;
import com.syronix.rlog.logger.AppDotEvent;
import com.syronix.rlog.logger.AppErrorEvent;
import com.syronix.rlog.logger.AppPerformanceEvent;
import com.syronix.rlog.logger.AppStateEvent;
import com.syronix.rlog.logger.RLog;
import com.syronix.xiaolushizi.base.BaseSdk;
import com.dradenor.nlog.core.Constants;
import com.dradenor.nlog.statistics.Statistics;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TrackerSdk extends BaseSdk {
    public static String TAG = "TrackerSdk";
    public static TrackerSdk mSelf;

    //application层全局参数
    public static Map<String, String> customGlobalParams = new HashMap<>();

    /**
     * Message, trace and time of the last JS exception actually sent, used by trackJSException to
     * drop repeats.
     */
    private static String msgStr = "";
    private static String traceStr = "";
    private static long lastStamp = 0;

    /**
     * 获取指定字段,字段为null时返回空字符串
     */
    public static String getStringFromJsonObj(JSONObject obj,String fieldName){
        // Also returns "" when the field is absent, since getString yields null for a missing key.
        String r = obj.getString(fieldName);
        if(r==null) r = "";
        return r;
    }

    /**
     * 为了统计自动过滤空字符串，因为空字符串会影响查询
     */
    public static void logStatEventIgnoreEmpty(String sEvent, String... argsRaw){
        ArrayList<String> argsList = new ArrayList<>();
        // Walks the arguments as key, value pairs and keeps a pair only when both are non-empty; a
        // trailing unpaired element is dropped. Example: ("a","1","b","","c") keeps only "a","1".
        for(int i=0;i+1<argsRaw.length;i+=2){
            if(argsRaw[i] != null && !argsRaw[i].isEmpty() && argsRaw[i+1] != null && !argsRaw[i+1].isEmpty()){
                argsList.add(argsRaw[i]);
                argsList.add(argsRaw[i+1]);
            }
        }

        String [] args =  argsList.toArray(new String[argsList.size()]);

        Statistics.INSTANCE.onNlogStatEvent(sEvent,args);
    }


    public static void trackJSException(String msg, String trace){
        long currStamp = System.currentTimeMillis();
        //防止重复打点
        if(msg.equals(msgStr) && trace.equals(traceStr) && currStamp - lastStamp < 200) return;
        JSONObject sceneInfo = CommonData.sceneInfo;
        // Without scene info nothing is reported and the repeat-check state is left unchanged.
        if(sceneInfo!=null) {
            trackerEvent(
                    "view",
                    "ZSJ-0023",
                    "scene",
                    getStringFromJsonObj(sceneInfo, "scene"),
                    "wid",
                    getStringFromJsonObj(sceneInfo, "wid"),
                    "round",
                    getStringFromJsonObj(sceneInfo, "round"),
                    "msg",
                    msg,
                    "traceStack",
                    trace
            );
            lastStamp = currStamp;
            msgStr = msg;
            traceStr = trace;
        }
    }

    /**
     * 上报 NLog 事件
     */
    public static void trackerEvent(String viewType,String event,String... kvParamRaw){
        String[] kvParam = kvParamRaw;
        // viewType is mapped to an action type by the statistics constants; the key-value
        // arguments pass through unchanged.
        StatisticsBase.onNlogEvent(event, Constants.ActionType.getType(viewType), kvParam);
    }

    /**
     * Appends to and returns the same array. Pair order follows HashMap iteration and is
     * unspecified, though each key is directly followed by its value.
     */
    public static JSONArray wrapGlobalParams (JSONArray pArrayRaw){
        Map<String, String> gParams = customGlobalParams;
        for (String name : gParams.keySet()) {
            String value = gParams.get(name);
            pArrayRaw.add(name);
            pArrayRaw.add(value);
        }

        return pArrayRaw;
    }

    /**
     * 在应用初始化时调用
     */
    @Override
    public void pubInit(Context context) {
        super.pubInit(context);
        mSelf = this;
    }

    public static void trackerRLogDot(JSONObject pObjRaw){

        // The caller's params object is changed in place by the memory fields put below.
        String name = pObjRaw.getString("name");
        JSONObject content = pObjRaw.getJSONObject("params");

        long memoryTotal = DeviceSdk.getSystemTotalMemorySize();

        //默认参数
        content.put("total_memory",memoryTotal);

        AppDotEvent idot = new AppDotEvent(name);
        // Content is serialized here, after total_memory is added; later changes to content are
        // not sent.
        idot.setContent(content.toJSONString());

        idot.setErrorCode(0);
        // The key's presence is enough; even a false value sends immediately.
        if (pObjRaw.containsKey("isImmediately")) {
            idot.sendImmediately(true);
        }

        //附加参数
        try{
            if (pObjRaw.containsKey("ext1")) {
                String ext=pObjRaw.getString("ext1");
                if (ext != null && ext.length() > 0) {
                    idot.setExt1(ext);
                }
            }
            if (pObjRaw.containsKey("ext2")) {
                String ext=pObjRaw.getString("ext2");
                if (ext != null && ext.length() > 0) {
                    idot.setExt2(ext);
                }
            }
            // Of the remote-log methods here, only dot events carry step.
            if (pObjRaw.containsKey("step")) {
                String step = pObjRaw.getString("step");
                if (step != null && step.length() > 0) {
                    idot.setStep(step);
                }
            }
        }catch (Exception e) {
        }
        RLog.send(idot);
    }

    public static void trackerRLogError(JSONObject pObjRaw){
        String name = pObjRaw.getString("name");
        JSONObject content = pObjRaw.getJSONObject("params");
        long memoryTotal = DeviceSdk.getSystemTotalMemorySize();
        // Error events carry system total and available memory plus the app's memory total and
        // usage, where dot events carry total memory alone.
        long memoryAval = DeviceSdk.getSystemAvaialbeMemorySize();


        //默认参数
        content.put("total_memory",memoryTotal);
        content.put("available_memory",memoryAval);


        long appTotal = DeviceSdk.getAppMemoryTotalSize();
        int appPercent = DeviceSdk.getAppMemoryUsageSize();

        //默认参数
        content.put("app_memory_all",appTotal);
        content.put("app_memory_usage",appPercent);

        AppErrorEvent idot = new AppErrorEvent(name, 0);
        idot.setContent(content.toJSONString());
        // Error events are always sent immediately, whatever isImmediately says.
        idot.sendImmediately(true);

        //错误附加参数
        try{
            if (pObjRaw.containsKey("ext1")) {
                String ext=pObjRaw.getString("ext1");
                if (ext != null && ext.length() > 0) {
                    idot.setExt1(ext);
                }
            }
            if (pObjRaw.containsKey("ext2")) {
                String ext=pObjRaw.getString("ext2");
                if (ext != null && ext.length() > 0) {
                    idot.setExt2(ext);
                }
            }
        }catch (Exception e){
        }

        RLog.send(idot);
    }

    public static void trackerRLogPerf(JSONObject pObjRaw){
        String name = pObjRaw.getString("name");
        JSONArray jsonArray = pObjRaw.getJSONArray("time_points");
        // An empty time_points array sends nothing.
        if(jsonArray.size() <= 0) return;
        long t1 = jsonArray.getLong(0);
        AppPerformanceEvent idot = new AppPerformanceEvent(name, t1);
        // 其余时间点通过反射依次设置到 setT2、setT3 ...
        for(int i=2;i<=jsonArray.size();i++){
            try {
                // The lookup matches only a setter declared with a boxed Long parameter.
                Method method = AppPerformanceEvent.class.getMethod("setT"+i, Long.class);
                method.invoke(idot,jsonArray.getLong(i-1));
            }catch (Exception e){
                //记录出错的时间点
                Log.e(TAG,"error time point index:"+i);
            }
        }

        if (pObjRaw.containsKey("isImmediately")) {
            idot.sendImmediately(true);
        }

        //附加参数
        try{
            if (pObjRaw.containsKey("ext1")) {
                String ext=pObjRaw.getString("ext1");
                if (ext != null && ext.length() > 0) {
                    idot.setExt1(ext);
                }
            }
            if (pObjRaw.containsKey("ext2")) {
                String ext=pObjRaw.getString("ext2");
                if (ext != null && ext.length() > 0) {
                    idot.setExt2(ext);
                }
            }
        }catch (Exception e){
        }
        RLog.send(idot);
    }

    public static void trackerRLogState(JSONObject pObjRaw){
        String name = pObjRaw.getString("name");
        JSONObject content = pObjRaw.getJSONObject("params");
        long memoryTotal = DeviceSdk.getSystemTotalMemorySize();
        long memoryAval = DeviceSdk.getSystemAvaialbeMemorySize();

        //默认参数
        content.put("total_memory",memoryTotal);
        content.put("available_memory",memoryAval);


        long appTotal = DeviceSdk.getAppMemoryTotalSize();
        int appPercent = DeviceSdk.getAppMemoryUsageSize();

        //默认参数
        content.put("app_memory_all",appTotal);
        content.put("app_memory_usage",appPercent);

        // Carries the same memory fields as error events, but sends immediately only when
        // isImmediately is present, as dot events do.
        AppStateEvent idot = new AppStateEvent(name);
        idot.setErrorCode(0);
        idot.setContent(content.toJSONString());
        if (pObjRaw.containsKey("isImmediately")) {
            idot.sendImmediately(true);
        }

        //附加参数
        try{
            if (pObjRaw.containsKey("ext1")) {
                String ext=pObjRaw.getString("ext1");
                if (ext != null && ext.length() > 0) {
                    idot.setExt1(ext);
                }
            }
            if (pObjRaw.containsKey("ext2")) {
                String ext=pObjRaw.getString("ext2");
                if (ext != null && ext.length() > 0) {
                    idot.setExt2(ext);
                }
            }
        }catch (Exception e){
        }
        RLog.send(idot);
    }

}
