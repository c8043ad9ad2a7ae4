/*
 * Connects phone-number login between the Cocos script layer and JiguangLoginProxy. perLogin
 * initializes the SDK and, on success, pre-fetches a masked number and an operator and stores them
 * on the singleton; loginFast requests the login token. Each outcome goes to two places: to Cocos
 * through CocosBridge.evalCocosTsScript, as a JSON string under a fixed event name, and to the
 * Java callback when one is given. Both flows pass the activity stored by setActivity to the
 * proxy.
 */
package com.brivolix.bangbangshizi;

import android.text.TextUtils;
import android.util.Log;

import com.syronix.xiaolushizi.CocosBridge;
import com.syronix.xiaolushizi.CommonData;
import com.dradenor.approve.JiguangCallback;
import com.dradenor.approve.VerifyResult;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginCocosUtils {
    /**
     * The context handed to the proxy; it stays null until setActivity is called.
     */
    private AppActivity activity = null;
    /**
     * Counts every loginFast call, including calls the proxy drops for coming within 1000 ms of
     * the previous one.
     */
    public int attemptCount = 0;
    /**
     * Returned by getAppId and passed as the app id when initJiguang sets up the SDK.
     */
    public String appId = "YOUR_APP_ID";

    //以下参数仅临时保存
    private String secureNum = "";
    /**
     * Filled, together with secureNum, by a successful pre-login and serialized by toLoginJson for
     * the preLoginFinish event.
     */
    private int operator = 0;

    private static LoginCocosUtils instance;

    private void logInfo(String msg){
        Log.i("logincocosutils",msg);
    }

    public static void clearPreLoginCache(){
        JiguangLoginProxy.clearPreLoginCache();
    }

    /**
     * Creates the shared instance on first use; the callbacks below always reach state through
     * this method rather than through a captured reference.
     */
    public static LoginCocosUtils getInstance(){
        if(instance == null){
            instance = new LoginCocosUtils();
        }
        return instance;
    }

    public static void loginFast(LoginCallback callBack){
        getInstance().attemptCount = getInstance().attemptCount + 1;
        getInstance().logInfo("startLoginFast");
        JiguangLoginProxy.authLogin(getInstance().getActivity(), new JiguangCallback() {
            @Override
            public void loginResult(VerifyResult result) {
                // A null result counts as a network failure, and a result without a zybss token
                // counts as an authentication failure; both send a fixed message with error code
                // 1.
                if(result!=null){
                    if(!TextUtils.isEmpty(result.getZybss())){
                        String cuid = CommonData.getCUID();
                        String validate = result.getZybss();
                        int newUser = result.isNewUser() ? 1 : 0;
                        // The code argument, which becomes phoneNum, is sent empty, and newUser is
                        // sent as 1 or 0.
                        getInstance().notifyLoginFastFinish(validate, cuid, "", newUser);
                        if (callBack != null){
                            callBack.onLoginSuccess(validate, cuid, "", newUser);
                        }
                    }else{
                        getInstance().notifyLoginFastFail("认证失败，请稍后重试！");
                        if (callBack != null){
                            callBack.onLoginFail("认证失败，请稍后重试！", 1);
                        }
                    }
                }else{
                    getInstance().notifyLoginFastFail("网络请求失败~");
                    if (callBack != null){
                        callBack.onLoginFail("网络请求失败~", 1);
                    }
                }
            }
        }, "");
    }

    public static void perLogin(PerLoginCallback callBack){
        // Pre-login starts only after init reports successCode. The preLogin result code is
        // checked against the same constant, and a code of -1 means the proxy caught an exception.
        JiguangLoginProxy.initJiguang(getInstance().getActivity(), (code, msg) -> {
            if(code == JiguangLoginProxy.successCode){
                getInstance().setLoginFlag(true);
                getInstance().setPreLoginFlag(true);
                JiguangLoginProxy.preLogin(new JiguangCallback() {
                    @Override
                    public void loginResult(VerifyResult result) {
                        if(result.getCode() == JiguangLoginProxy.successCode){
                            int operatorInt = result.getOperator();
                            String securtyNumStr = result.getSecureNum();
                            getInstance().setSecureNum(securtyNumStr);
                            getInstance().setOperator(operatorInt);
                            getInstance().notifyPreLoginFinish();
                            if (callBack != null){
                                callBack.onPerLoginSuccess(securtyNumStr, operatorInt);
                            }
                        }else{
                            // The helper's content text becomes the error description for both
                            // listeners.
                            String message = result.getContent();
                            getInstance().notifyPreLoginFail(message, result.getCode());
                            if (callBack != null){
                                callBack.onPerLoginFail(message, result.getCode());
                            }
                        }
                    }
                });
            }else{
                getInstance().setPreLoginFlag(true);
                getInstance().setLoginFlag(false);
                // Cocos gets a fixed message here while the Java callback gets the helper's own
                // msg; both receive the init code.
                getInstance().notifyPreLoginFail("Init失败~", code);
                if (callBack != null){
                    callBack.onPerLoginFail(msg, code);
                }
            }
        });
    }

    public interface PerLoginCallback {
        void onPerLoginSuccess(String secureNum, int operator);

        void onPerLoginFail(String errDesc, int errorCode);
    }

    public interface LoginCallback {
        void onLoginSuccess(String zybss, String cuid, String code, int isNewUser);

        void onLoginFail(String errMsg, int errorCode);
    }

    public AppActivity getActivity() {
        return activity;
    }

    public void setActivity(AppActivity activity) {
        this.activity = activity;
    }

    public String getAppId() {
        return appId;
    }

    public void setSecureNum(String secureNum){
        this.secureNum = secureNum;
    }

    public void setOperator(int operator){
        this.operator = operator;
    }

    /**
     * Builds a JSON object with secureNum and operator from the last successful pre-login; before
     * one has succeeded, these are an empty string and 0.
     */
    public String toLoginJson(){
        JSONObject obj = new JSONObject();
        try {
            obj.put("secureNum", this.secureNum);
            obj.put("operator", this.operator);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public void notifyPreLoginFinish(){
        CocosBridge.evalCocosTsScript("preLoginFinish", toLoginJson());
    }

    public void notifyPreLoginFail(String errDesc, int errCode){
        getInstance().logInfo("preLoginFail");
        JSONObject obj = new JSONObject();
        try {
            // Double quotes, single quotes and newlines are stripped from the description, and the
            // code is sent as a string, so code 2 becomes "2".
            obj.put("errDesc", errDesc.replaceAll("\"", "").replaceAll("'", "").replaceAll("\n", ""));
            obj.put("errCode", errCode + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("errDesc", obj.toString());
        CocosBridge.evalCocosTsScript("preLoginFail", obj.toString());
    }


    public void notifyLoginFastFinish(String validate, String cuid, String code, int isNewUser){
        getInstance().logInfo("loginFastFinish");
        JSONObject obj = new JSONObject();
        try {
            obj.put("zybss", validate);
            obj.put("cuid", cuid);
            // phoneNum carries the code argument, which loginFast passes as an empty string.
            obj.put("phoneNum", code);
            obj.put("isNewUser", isNewUser);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CocosBridge.evalCocosTsScript("loginFastFinish", obj.toString());
    }

    /**
     * Sends only the description, with no error code and no quote stripping, unlike
     * notifyPreLoginFail.
     */
    public void notifyLoginFastFail(String errDesc){
        getInstance().logInfo("loginFastFail");
        JSONObject obj = new JSONObject();
        try {
            obj.put("errDesc", errDesc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CocosBridge.evalCocosTsScript("loginFastFail", obj.toString());
    }

    public void setPreLoginFlag(boolean flag){
    }

    public void setLoginFlag(boolean flag){
    }
}
