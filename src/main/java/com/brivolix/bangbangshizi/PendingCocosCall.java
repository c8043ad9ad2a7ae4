/*
 * Keeps at most one deferred Cocos script call on a shared instance. The setters record the event
 * name and the parameter string, and runPending evaluates them through CocosBridge. A later set
 * overwrites an earlier call that has not run.
 */
package com.brivolix.bangbangshizi;

import android.text.TextUtils;

import com.syronix.xiaolushizi.CocosBridge;

public class PendingCocosCall {

    private String scriptName = "";
    private String scriptParams = "";

    private static PendingCocosCall instance;

    public void clear(){
        this.scriptName = "";
        this.scriptParams = "";
    }
    public void runPending(){
        // Nothing runs while the name is empty; clearing afterwards makes each stored call run
        // only once.
        if(!TextUtils.isEmpty(this.scriptName)){
            CocosBridge.evalCocosTsScript(this.scriptName, this.scriptParams);
            this.clear();
        }
    }

    public void setScriptName(String scriptName){
        this.scriptName = scriptName;
    }

    public void setScriptParams(String scriptParams){
        this.scriptParams = scriptParams;
    }

    public static PendingCocosCall getInstance(){
        if(instance == null){
            instance = new PendingCocosCall();
        }
        return instance;
    }

}
