/*
 * Adds performance tracing to each OkHttp client builder that OkHttpClientFactory passes to the
 * observer registered in init. init first compiles the include and exclude URL regexes, then
 * registers that observer, which adds an interceptor and an event listener factory to the builder.
 * The factory returns an HttpEventListener only for URLs that pass isMatch. The interceptor stamps
 * each request with a fresh trace id and device headers taken from mConfig, then passes the same
 * id to that listener through reflectCall. Until initConfig is called, the device headers are sent
 * as empty strings.
 */
package com.dradenor.net.perf;

import android.text.TextUtils;

import com.dradenor.net.OkHttpClientFactory;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zyb.okhttp3.Call;
import zyb.okhttp3.EventListener;
import zyb.okhttp3.Interceptor;
import zyb.okhttp3.OkHttpClient;
import zyb.okhttp3.RealCall;
import zyb.okhttp3.Request;
import zyb.okhttp3.Response;

/**
 * 接口性能观测，按url白名单/黑名单为请求挂载EventListener
 *
 */

public class HttpPerfManager {

    /**
     * Stays null until init receives a non-empty includes array; while it is null, isMatch rejects
     * every URL.
     */
    private List<Pattern> mIncludePatternList;
    /**
     * Null means no URL is excluded.
     */
    private List<Pattern> mExcludePatternList;
    private IHttpPerfConfig mConfig;

    /**
     * Holder class: the JVM creates the instance only on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class INSTANCE {
        private final static HttpPerfManager sInstance = new HttpPerfManager();
    }

    /**
     * 获取HttpPerfManager实例
     */
    public static HttpPerfManager getInstance() {
        return INSTANCE.sInstance;
    }

    /**
     * 获取此次请求的唯一id 'md5(uuid)':'md5(uuid)':0:1
     */
    private String getUUid(){
        // md5 yields 16 hex characters, so the result is that tag twice followed by ":0:1", 38
        // characters in all.
        String traceTag = md5(UUID.randomUUID().toString());
        StringBuilder sb = new StringBuilder();
        sb.append(traceTag).append(":").append(traceTag).append(":").append("0").append(":").append("1");
        return sb.toString();
    }

    /**
     * 根据白名单和黑名单初始化正则列表
     */
    private void initPatterns(String[] includes, String[] excludes){
        // An invalid regex throws here and is caught. Patterns compiled before it are kept and
        // later ones are dropped, and a failure among includes also skips all excludes.
        try {
            if(includes != null && includes.length > 0){
                mIncludePatternList = new ArrayList<Pattern>();
                for(String include : includes){
                    if(!TextUtils.isEmpty(include)){
                        mIncludePatternList.add(Pattern.compile(include));
                    }
                }
            }
            if(excludes != null && excludes.length > 0){
                mExcludePatternList = new ArrayList<Pattern>();
                for(String exclude : excludes){
                    if(!TextUtils.isEmpty(exclude)){
                        mExcludePatternList.add(Pattern.compile(exclude));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 匹配规则
     * @param url 需要匹配的url地址
     * @return true 匹配成功, false 匹配失败
     */
    private boolean isMatch(final String url){
        // With no include list nothing is traced, whatever the excludes say.
        if(mIncludePatternList == null || TextUtils.isEmpty(url)){
            return false;
        }
        boolean bIncludeMatch = false;
        for(Pattern pattern : mIncludePatternList){
            String ptStr = pattern.pattern();
            // 特殊处理^.*$全匹配的情况
            if(ptStr != null && ptStr.equals("^.*$")){
                bIncludeMatch = true;
                break;
            }
            Matcher match = pattern.matcher(url);
            if(match.matches()){
                bIncludeMatch = true;
                break;
            }
        }
        // An exclude match overrides an include match.
        if(bIncludeMatch){
            if(mExcludePatternList == null){
                return  true;
            }else{
                for(Pattern expt : mExcludePatternList){
                    Matcher match =  expt.matcher(url);
                    if(match.matches()){
                        return false;
                    }
                }
                return true;
            }
        }else{
            return false;
        }
    }


    /**
     * String 转 MD5
     * @param str String
     * @return md5 string
     */
    private String md5(String str) {
        try {
            MessageDigest m=MessageDigest.getInstance("MD5");
            byte[] digest = m.digest(str.getBytes());
            StringBuilder hexString = new StringBuilder();
            for(int i = 0; i < digest.length; i++){
                // OR-ing 0x100 forces three hex digits, so byte 0x0A becomes "10a" and
                // substring(1) keeps "0a" with its leading zero.
                String shaHex = Integer.toHexString(digest[i] & 0xFF | 0x100);
                hexString.append(shaHex.substring(1));
            }
            // Keeps 16 of the 32 hex characters, which covers the first 8 digest bytes.
            return hexString.substring(0, 16);
        } catch (NoSuchAlgorithmException e) {
            // For a 36-character UUID this returns its first 16 characters, dashes included.
            if(str.replace("-", "").length() > 16){
                return  str.substring(0, 16);
            }
            return str;
        }
    }

    private void reflectCall(Call call,String perfMeterId){
        try {
            // Only a RealCall exposes its listener here; other Call types get no id.
            if (call instanceof RealCall) {
                RealCall realCall = (RealCall) call;
                EventListener eventListener = realCall.eventListener();
                // The listener is EventListener.NONE when the URL failed isMatch, so the id is
                // then dropped.
                if(eventListener instanceof HttpEventListener){
                    HttpEventListener httpLisener = (HttpEventListener) eventListener;
                    httpLisener.setPerfMeterIDData(perfMeterId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     *
     * @return return IHttpPerfConfig
     */
    public IHttpPerfConfig getHttpPerfConfig(){
        return mConfig;
    }

    public void init(String[] includes, String[] excludes, final IHttpPerfCallback callback){
        initPatterns(includes,excludes);

        OkHttpClientFactory.getInstance().registerObserver(new OkHttpClientFactory.IObserver() {
            @Override
            public void onCreated(OkHttpClient.Builder builder) {
                builder.addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        String id = getUUid();
                        Request.Builder builder = chain.request().newBuilder();
                        builder.header("X-Zyb-Trace-Id",id);//覆盖已有的同名header
                        // mConfig is read on every request, so a later initConfig call affects
                        // subsequent requests.
                        builder.header("zyb-cuid", mConfig == null ? "" : mConfig.getCuid());
                        builder.header("zyb-did", mConfig == null ? "" : mConfig.getDid());
                        builder.header("zyb-adid", mConfig == null ? "" : mConfig.getAdid());
                        Request newRequest = builder.build();
                        // The event listener was created together with the call, before
                        // interceptors run, so it can already receive the id here.
                        reflectCall(chain.call(), id);
                        return chain.proceed(newRequest);
                    }
                });
                builder.eventListenerFactory(new EventListener.Factory() {
                    @Override
                    public EventListener create(Call call) {
                        String url = "";
                        try {
                            // If the URL cannot be read, url stays empty and isMatch returns
                            // false.
                            url = call.request().url().toString();
                        } catch (Throwable t) {

                        }
                        if (isMatch(url)) {
                            // Each matching call gets its own listener and callback wrapper around
                            // the shared callback.
                            return new HttpEventListener(new HttpPerfExpandCallbackImpl(callback));
                        }
                        return EventListener.NONE;
                    }
                });
            }
        });
    }

    /**
     * 插入配置
     */
    public void initConfig(final IHttpPerfConfig config) {
        // getHttpPerfConfig returns this same reference.
        mConfig = config;
    }

}
